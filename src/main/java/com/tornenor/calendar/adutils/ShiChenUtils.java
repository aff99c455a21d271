/*
 * Builds text for the Chinese double-hour (shichen) slots from a given Date using the lunar
 * calendar library's Lunar object. It can list each slot's stem-branch with its luck label or only
 * the lucky ones, map the current hour to a slot index from 0 to 12, and produce clash/sha and
 * deity-direction strings. Both list builders return 13 entries whose order matches the indexes
 * from getShiChenPosition and the range labels in the private getShiChenToday(int).
 */
package com.tornenor.calendar.adutils;

import com.nlf.calendar.Lunar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShiChenUtils {

    /**
     * Returns 13 entries in slot order, each the stem-branch plus luck label computed at half past
     * the listed hour. The caller's Date is changed in place and ends up at 23:30.
     */
    public static ArrayList<String> getShiChenToday(Date date) {
        ArrayList<String> shiChen = new ArrayList<String>();

        shiChen.add(getTimeGanZhi(date, 0));
        shiChen.add(getTimeGanZhi(date, 2));
        shiChen.add(getTimeGanZhi(date, 4));
        shiChen.add(getTimeGanZhi(date, 5));
        shiChen.add(getTimeGanZhi(date, 8));
        shiChen.add(getTimeGanZhi(date, 10));
        shiChen.add(getTimeGanZhi(date, 12));
        shiChen.add(getTimeGanZhi(date, 14));
        shiChen.add(getTimeGanZhi(date, 16));
        shiChen.add(getTimeGanZhi(date, 18));
        shiChen.add(getTimeGanZhi(date, 20));
        shiChen.add(getTimeGanZhi(date, 22));
        shiChen.add(getTimeGanZhi(date, 23));
        return shiChen;
    }

    /**
     * Setting the minutes to 30 puts the sampled time inside the hour before Lunar.fromDate reads
     * it.
     */
    private static String getTimeGanZhi(Date date, int hour) {
        date.setHours(hour);
        date.setMinutes(30);
        Lunar lunar = Lunar.fromDate(date);
        return lunar.getTimeInGanZhi() + lunar.getTimeTianShenLuck();
    }

    /**
     * Same 13 slots and the same in-place change to the Date as getShiChenToday, but a slot whose
     * luck is not "吉" becomes an empty string, so positions stay aligned.
     */
    public static ArrayList<String> getShiChenToday_ji(Date date) {
        ArrayList<String> shiChen = new ArrayList<String>();

        shiChen.add(getTimeGanZhi_ji(date, 0));
        shiChen.add(getTimeGanZhi_ji(date, 2));
        shiChen.add(getTimeGanZhi_ji(date, 4));
        shiChen.add(getTimeGanZhi_ji(date, 5));
        shiChen.add(getTimeGanZhi_ji(date, 8));
        shiChen.add(getTimeGanZhi_ji(date, 10));
        shiChen.add(getTimeGanZhi_ji(date, 12));
        shiChen.add(getTimeGanZhi_ji(date, 14));
        shiChen.add(getTimeGanZhi_ji(date, 16));
        shiChen.add(getTimeGanZhi_ji(date, 18));
        shiChen.add(getTimeGanZhi_ji(date, 20));
        shiChen.add(getTimeGanZhi_ji(date, 22));
        shiChen.add(getTimeGanZhi_ji(date, 23));

        return shiChen;
    }

    private static String getTimeGanZhi_ji(Date date, int hour) {
        date.setHours(hour);
        date.setMinutes(30);
        Lunar lunar = Lunar.fromDate(date);
        String str;
        // Comparing the literal with equals guards against a null luck value.
        if ("吉".equals(lunar.getTimeTianShenLuck())) {
            str = lunar.getTimeInGanZhi();
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 获取当前时间对应时辰在时辰列表中的位置
     */
    public static int getShiChenPosition() {
        // Uses the device's local clock. For example, 14:xx gives index 7, and 23:xx gives index
        // 12, matching the label "23:00-23:59".
        Date date = new Date();
        int hours = date.getHours();
        if (hours == 0) return 0;
        if (hours == 1 || hours == 2) return 1;
        if (hours == 3 || hours == 4) return 2;
        if (hours == 5 || hours == 6) return 3;
        if (hours == 7 || hours == 8) return 4;
        if (hours == 9 || hours == 10) return 5;
        if (hours == 11 || hours == 12) return 6;
        if (hours == 13 || hours == 14) return 7;
        if (hours == 15 || hours == 16) return 8;
        if (hours == 17 || hours == 18) return 9;
        if (hours == 19 || hours == 20) return 10;
        if (hours == 21 || hours == 22) return 11;
        if (hours == 23) return 12;
        return 0;
    }

    /**
     * 获取时辰冲煞
     */
    public static String getShiChenChongSha(Lunar lunar, int position) {

        // position selects only the time-range label, while the clash and sha text comes from the
        // Lunar passed in. Position 7 gives "13:00-14:59冲…煞…", and a position outside 0–12 gives
        // an empty label.
        return getShiChenToday(position)
                + "冲" + lunar.getTimeChongDesc()
                + "煞" + lunar.getTimeSha();
    }

    /**
     * 获取时辰吉神方位
     */
    public static String getShiChenJiShenFangWei(Lunar lunar) {
        return "财神|" + lunar.getTimePositionCaiDesc()
                + " 喜神|" + lunar.getTimePositionXiDesc()
                + " 福神|" + lunar.getTimePositionFuDesc()
                + " 阳贵|" + lunar.getTimePositionYangGuiDesc();
    }

    /**
     * 将列表转换成字符串
     */
    public static String listToString(List<String> strList) {
        // Each item is followed by one space, so the result ends with a space, an empty list
        // returns "", and empty entries from the _ji list show up as extra spaces.
        String str = "";
        for (int i = 0; i < strList.size(); i++) {
            str += strList.get(i) + " ";
        }
        return str;

    }

    /**
     * 获取指定位置的时辰的表示
     */
    private static String getShiChenToday(int position) {
        // Private overload by position, separate from the Date version. Any index not in the
        // switch leaves the empty default.
        String str = "";
        switch (position) {
            case 0:
                str = "0:00-00:59";
                break;
            case 1:
                str = "1:00-2:59";
                break;
            case 2:
                str = "3:00-4:59";
                break;
            case 3:
                str = "5:00-6:59";
                break;
            case 4:
                str = "7:00-8:59";
                break;
            case 5:
                str = "9:00-10:59";
                break;
            case 6:
                str = "11:00-12:59";
                break;
            case 7:
                str = "13:00-14:59";
                break;
            case 8:
                str = "15:00-16:59";
                break;
            case 9:
                str = "17:00-18:59";
                break;
            case 10:
                str = "19:00-20:59";
                break;
            case 11:
                str = "21:00-22:59";
                break;
            case 12:
                str = "23:00-23:59";
                break;
        }
        return str;
    }
}
