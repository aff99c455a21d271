/*
 * Shared base for the main-screen tests. It opens Main2Activity the way the app does and works out
 * the expected almanac with the lunar library instead of the app's own code. `open` waits until
 * the 宜 and 忌 fields match the library, which means the server's day info has arrived, before any
 * test reads the screen. `assertShows`, `assertOpensPage` and `click` then check the screen, the
 * page it opens and its buttons.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.fragment.Fragment2;
import com.tornenor.calendar.webview.ByWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Base of the tests of Main2Activity and the screens it opens: opens the main screen as the app
 * does, and works out with cn.6tail:lunar, apart from the app's code, what it must show.
 */
public abstract class Main2Screen extends AppTest {

    /** The first hour of each of the 13 时辰 cells: early 子, 丑 ... 亥, late 子. */
    protected static final int[] SLOT_HOURS = {0, 1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23};

    /** Main2Activity showing day (today when null), once the server's day info has arrived. */
    protected Main2Activity open(Calendar day) throws InterruptedException {
        // With no calendar extra the activity shows today, which is why the expected lunar day
        // falls back to today() below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class);
        if (day != null) {
            intent.putExtra("calendar", day);
        }
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        Lunar lunar = lunar(day == null ? today() : day);
        // The day info comes from the server, so the fields are polled. An empty 宜 or 忌 list is
        // shown as 无, so the expected text is mapped the same way.
        assertTrue("the server's day info arrives", waitFor(() ->
                text(main, R.id.tv_yi).equals(orNone(String.join(" ", lunar.getDayYi())))
                        && text(main, R.id.tv_ji).equals(orNone(String.join(" ", lunar.getDayJi())))));
        return main;
    }

    protected static Fragment2 fragment(Activity main) {
        // Looked up through the framework fragment manager, so Fragment2 has to be a framework
        // fragment declared with that id.
        return (Fragment2) main.getFragmentManager().findFragmentById(R.id.fragment2);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    protected static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // java.util.Calendar counts months from 0, while the calendar view counts them from 1,
        // hence the +1.
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    protected static Lunar lunar(Calendar day) {
        return Solar.fromYmd(day.getYear(), day.getMonth(), day.getDay()).getLunar();
    }

    protected static Lunar lunarAt(Calendar day, int hour) {
        return Solar.fromYmdHms(day.getYear(), day.getMonth(), day.getDay(), hour, 0, 0).getLunar();
    }

    /** The cell of the 时辰 the clock is in now. */
    protected static int currentSlot() {
        // Each 时辰 spans two hours that start at an odd hour, and midnight is early 子, so (hour +
        // 1) / 2 picks the cell. Hour 0 gives 0, hours 1 and 2 give 1, and hour 23 gives 12, late
        // 子, matching SLOT_HOURS.
        return (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 1) / 2;
    }

    /** A list as the app joins it: every item followed by a space. */
    protected static String joined(List<String> items) {
        // For example, [嫁娶, 出行] becomes "嫁娶 出行 ", keeping the trailing space, where String.join
        // would drop it.
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            text.append(item).append(' ');
        }
        return text.toString();
    }

    private static String orNone(String text) {
        return text.isEmpty() ? "无" : text;
    }

    /** A year of four digits in Chinese numerals, as 4721 is 四千七百二十一. */
    private static String chinese(int year) {
        // Reads exactly four characters, so the year must have four digits: 4721 gives 四千, 七百, 二十
        // and 一. Zero digits take no unit.
        String digits = "零一二三四五六七八九", units = "千百十";
        String text = "";
        for (int i = 0; i < 4; i++) {
            int digit = String.valueOf(year).charAt(i) - '0';
            text += digits.charAt(digit) + (digit > 0 && i < 3 ? units.substring(i, i + 1) : "");
        }
        // Runs of 零 collapse and a trailing 零 is dropped: 4002 goes from 四千零零二 to 四千零二, and 4720
        // from 四千七百二十零 to 四千七百二十.
        return text.replaceAll("零+", "零").replaceAll("零$", "");
    }

    /** Every almanac field of main is the one of day; its current 时辰 red only when marked. */
    protected static void assertShows(Activity main, Calendar day, boolean marked) {
        Lunar l = lunar(day);
        assertEquals(day.getYear() + "年" + day.getMonth() + "月" + day.getDay() + "日", text(main, R.id.textView));
        // The 黄帝 year is the Gregorian year plus 2697, so 2024 gives 4721.
        assertEquals("黄帝纪年" + chinese(day.getYear() + 2697) + "年", text(main, R.id.tv_huangdijinian));
        String term = l.getJieQi();
        // The solar-term label is only visible on a day that is a term; otherwise it is gone and
        // its text is not checked.
        assertEquals(term.isEmpty() ? View.GONE : View.VISIBLE, main.findViewById(R.id.tv_jieqi).getVisibility());
        if (!term.isEmpty()) {
            assertEquals(term, text(main, R.id.tv_jieqi));
        }
        // the server's text or the app's own: the same items
        assertEquals(orNone(String.join(" ", l.getDayYi())), text(main, R.id.tv_yi).trim());
        assertEquals(orNone(String.join(" ", l.getDayJi())), text(main, R.id.tv_ji).trim());
        // The app shows the two 彭祖 sayings run together, without the full-width comma and full
        // stop.
        assertEquals((l.getPengZuGan() + l.getPengZuZhi()).replaceAll("[，。]", ""), text(main, R.id.tv_pengzubaiji));
        assertEquals(l.getDayNaYin(), text(main, R.id.tv_wuxing));
        assertEquals(l.getDayTianShen(), text(main, R.id.tv_zhishen));
        assertEquals("冲" + l.getDayChongShengXiao() + " 煞" + l.getDaySha(), text(main, R.id.tv_chongsha));
        assertEquals(l.getXiu() + l.getZheng() + l.getAnimal(), text(main, R.id.tv_xingsu));
        assertEquals(String.join(" ", l.getDayJiShen()), text(main, R.id.tv_jishenyiqu).trim());
        assertEquals(String.join(" ", l.getDayXiongSha()), text(main, R.id.tv_xiongshenyiji).trim());
        assertEquals(l.getZhiXing() + "日", text(main, R.id.tv_jianchushiershen));
        assertEquals(l.getDayPositionTai(), text(main, R.id.tv_taishen));
        assertEquals(l.getDayPositionCaiDesc(), text(main, R.id.fangwei_cai));
        assertEquals(l.getDayPositionXiDesc(), text(main, R.id.fangwei_xi));
        assertEquals(l.getDayPositionFuDesc(), text(main, R.id.fangwei_fu));
        assertEquals(l.getDayPositionYangGuiDesc(), text(main, R.id.fangwei_yang));

        GridView cells = main.findViewById(R.id.gv_shichen);
        assertEquals(13, cells.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            Lunar hour = lunarAt(day, SLOT_HOURS[i]);
            TextView cell = cells.getAdapter().getView(i, null, cells).findViewById(R.id.tv_class);
            assertEquals(hour.getTimeInGanZhi() + hour.getTimeTianShenLuck(), cell.getText().toString());
            // Red marks the current 时辰 only on the screen for today, which the caller says through
            // `marked`; every other cell is black.
            assertEquals("cell " + i, main.getColor(marked && i == currentSlot() ? R.color.red : R.color.black),
                    cell.getCurrentTextColor());
        }
    }

    /** The next screen main started is ByWebViewActivity for url, titled title. */
    protected static void assertOpensPage(Activity main, String url, String title) {
        // Takes the intent off the queue, so each call checks the next page in turn and fails if
        // nothing was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ByWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        assertEquals(title, next.getStringExtra("title"));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so this also proves the view
        // has one.
        assertTrue(view.performClick());
    }
}
