/*
 * Turns a Gregorian date given as strings into lunar calendar text through the library's Solar and
 * Lunar classes.
 */
package com.tornenor.calendar.calendarutils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * 农历日期文字
 */
public class Lauar {

    /**
     * 公历年月日转农历，如 丙午年冬月初八 ，末尾留一个空格接星期
     */
    public static String getLunar(String year, String month, String day) {
        // Non-numeric parts throw NumberFormatException from parseInt.
        Lunar lunar = Solar.fromYmd(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day)).getLunar();
        return lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese() + " ";
    }
}
