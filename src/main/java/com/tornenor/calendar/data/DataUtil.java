/*
 * Lazy synchronized singleton whose getData builds a fresh list of three fixed entries on each
 * call.
 */
package com.tornenor.calendar.data;

import com.tornenor.calendar.bean.Renyou;

import java.util.ArrayList;
import java.util.List;

/**
 * 人友列表的数据来源
 */
public class DataUtil {

    private static DataUtil instance;

    private DataUtil() {
    }

    public static synchronized DataUtil getIntance() {
        if (instance == null) {
            instance = new DataUtil();
        }
        return instance;
    }

    public List<Renyou> getData() {
        // A new list each time, so a caller changing it does not affect later calls.
        List<Renyou> list = new ArrayList<Renyou>();
        list.add(new Renyou("李明", "生日 农历三月初八"));
        list.add(new Renyou("王芳", "生日 农历七月十五"));
        list.add(new Renyou("张伟", "生日 农历腊月廿三"));
        return list;
    }
}
