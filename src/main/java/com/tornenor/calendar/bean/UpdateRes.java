/*
 * Holds a return code and a list of LatestVersion records, each reachable only through a getter.
 */
package com.tornenor.calendar.bean;

import java.util.List;

/**
 * 版本查询的返回
 */
public class UpdateRes {
    private String returnCode;
    private List<LatestVersion> selectLastVersion;

    public String getReturnCode() {
        return returnCode;
    }

    public List<LatestVersion> getSelectLastVersion() {
        return selectLastVersion;
    }
}
