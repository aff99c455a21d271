/*
 * A small working replacement, written for this project, of the calendar view library's
 * CalendarUtil (the library is not served here): day stepping and week arithmetic.
 */
package com.haibin.calendarview;

public final class CalendarUtil {

    public CalendarUtil() {
    }

    public static Calendar getNextCalendar(Calendar calendar) {
        return addDays(calendar, 1);
    }

    public static Calendar getPreCalendar(Calendar calendar) {
        return addDays(calendar, -1);
    }

    private static Calendar addDays(Calendar calendar, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        c.add(java.util.Calendar.DATE, days);
        Calendar result = new Calendar();
        result.setYear(c.get(java.util.Calendar.YEAR));
        result.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        result.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return result;
    }

    /**
     * 星期几，0 为周日，6 为周六
     */
    public static int getWeekFormCalendar(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 两个日期之间跨越的周数（含两端所在的周）
     *
     * @param weekStart 周起始：1 周日，2 周一，7 周六
     */
    public static int getWeekCountBetweenBothCalendar(int minYear, int minYearMonth, int minYearDay,
                                                      int maxYear, int maxYearMonth, int maxYearDay,
                                                      int weekStart) {
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.clear();
        from.set(minYear, minYearMonth - 1, minYearDay);
        java.util.Calendar to = java.util.Calendar.getInstance();
        to.clear();
        to.set(maxYear, maxYearMonth - 1, maxYearDay);
        int offset = (from.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        long days = Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
        return (int) ((offset + days) / 7) + 1;
    }
}
