/*
 * A small working replacement, written for this project, of the calendar view library's
 * LunarCalendar (the library is not served here); the calendar work is handed on to cn.6tail:lunar.
 */
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.List;

public final class LunarCalendar {

    /**
     * 农历月日，如 冬月初八
     */
    public static String getLunarText_date(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * 当天的节日，农历节日在先；没有时为 ""
     */
    public static String getLunarText_jieri(Calendar calendar) {
        Solar solar = Solar.fromYmd(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        List<String> festivals = new ArrayList<String>(solar.getLunar().getFestivals());
        festivals.addAll(solar.getFestivals());
        return festivals.isEmpty() ? "" : festivals.get(0);
    }

    /**
     * 当天的节气；不是节气当天时为 ""
     */
    public static String getSolarTerm(int year, int month, int day) {
        return Solar.fromYmd(year, month, day).getLunar().getJieQi();
    }
}
