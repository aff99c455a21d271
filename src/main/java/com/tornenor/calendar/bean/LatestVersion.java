/*
 * Holds one version record in five upper-case string fields, each exposed through a getter; the
 * class has no setters or constructor that fills them.
 */
package com.tornenor.calendar.bean;

/**
 * 最新版本信息
 */
public class LatestVersion {
    private String VERSION_ID;
    private String FILE_PATH;
    private String REMARK;
    private String ADIMG;
    private String ADURL;

    public String getVERSION_ID() {
        return VERSION_ID;
    }

    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public String getREMARK() {
        return REMARK;
    }

    public String getADIMG() {
        return ADIMG;
    }

    public String getADURL() {
        return ADURL;
    }
}
