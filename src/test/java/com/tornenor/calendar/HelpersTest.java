/*
 * Tests the app's helpers against hand-written cases or values from the lunar library. They cover
 * Chinese numerals, week names, JSON filtering, the two-hour shichen lists, table ids,
 * preferences, and the text setLunar writes into six views. Tests that read the clock sample it
 * before and after the call, so a boundary crossed in between does not fail them.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;
import com.tornenor.calendar.adutils.ShiChenUtils;
import com.tornenor.calendar.utils.KeyUtil;
import com.tornenor.calendar.utils.PrefsUtils;
import com.tornenor.calendar.utils.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void toChineseCharIWritesChineseNumerals() {
        // Each pair is an input and its expected text; a run of zeros inside the number reads as a
        // single 零, and ten reads 一十, not 十. For example, 105 gives 一百零五, and 100010000 gives
        // 一亿零一万.
        String[][] cases = {{"0", "零"}, {"7", "七"}, {"10", "一十"}, {"105", "一百零五"}, {"1000", "一千"},
                {"4723", "四千七百二十三"}, {"10001", "一万零一"}, {"101000", "一十万一千"}, {"1000000", "一百万"}, {"100010000", "一亿零一万"},
                {"100000000", "一亿"}, {"100001000", "一亿零一千"}, {"20000000000", "二百亿"}, {"1000000000000", "一万亿"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], Utils.toChineseCharI(c[0]));
        }
        // Anything other than plain digits, including a sign or a leading space, must throw
        // NumberFormatException.
        for (String bad : new String[]{"12a", "-5", " 3"}) {
            try {
                Utils.toChineseCharI(bad);
                fail(bad);
            } catch (NumberFormatException expected) {
            }
        }
    }

    @Test
    public void weekOfADayStartsWithSunday() {
        // Seven consecutive days from a Sunday, so each weekday name is checked once.
        for (int i = 0; i < 7; i++) {
            Solar day = Solar.fromYmd(2024, 3, 10).next(i);
            Calendar c = new Calendar();
            c.setYear(day.getYear());
            c.setMonth(day.getMonth());
            c.setDay(day.getDay());
            // getWeekStr turns the week index into 周 followed by the same character the lunar
            // library gives.
            assertEquals("周" + day.getWeekInChinese(), Utils.getWeekStr(CalendarUtil.getWeekFormCalendar(c)));
        }
    }

    @Test
    public void listFromJsonKeepsOnlyTypeZero() throws Exception {
        // The type 1 item and the item with no type are dropped; both type 0 items stay in order,
        // with their name, icon and link.
        JSONArray json = new JSONArray("[{type:'0',name:'a',icon:'i1',link:'l1'},{type:'1',name:'b',icon:'i2',link:'l2'},"
                + "{name:'c',icon:'i3',link:'l3'},{type:'0',name:'d',icon:'i4',link:'l4'}]");
        List<HashMap<String, String>> list = Utils.getListFromJson(json);
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).get("name"));
        assertEquals("i1", list.get(0).get("icon"));
        assertEquals("l1", list.get(0).get("link"));
        assertEquals("d", list.get(1).get("name"));
    }

    @Test
    public void shiChenListsTheThirteenHoursAndKeepsOnlyTheLuckyOnes() {
        Solar day = Solar.fromYmd(2025, 6, 15);
        List<LunarTime> times = day.getLunar().getTimes();
        // There are 13 slots rather than 12 because the rat hour is split across midnight and
        // appears at both ends of the day.
        assertEquals(13, times.size());
        // The deprecated Date constructor takes years since 1900 and a zero-based month, so this
        // is the same day as above.
        ArrayList<String> all = ShiChenUtils.getShiChenToday(new Date(2025 - 1900, 5, 15));
        ArrayList<String> ji = ShiChenUtils.getShiChenToday_ji(new Date(2025 - 1900, 5, 15));
        assertEquals(13, all.size());
        assertEquals(13, ji.size());
        for (int i = 0; i < 13; i++) {
            LunarTime t = times.get(i);
            assertEquals(t.getGanZhi() + t.getTianShenLuck(), all.get(i));
            // The lucky list keeps all 13 slots, with an empty string where an hour is not 吉, so
            // its indexes line up with the full list.
            assertEquals("吉".equals(t.getTianShenLuck()) ? t.getGanZhi() : "", ji.get(i));
        }
        int hour = new Date().getHours();
        int position = ShiChenUtils.getShiChenPosition();
        int later = new Date().getHours();
        // The position is (hour + 1) / 2: 23:00 gives 12, 0:00 gives 0 and 2:00 gives 1.
        assertTrue(position == (hour + 1) / 2 || position == (later + 1) / 2);
    }

    @Test
    public void tableIdsAreSeventeenDigitsAfterYearAndMonthAndDiffer() {
        // Ids must start with the two-digit year and month and run to 17 digits in all.
        String prefix = new SimpleDateFormat("yyMM").format(new Date());
        String last = "";
        // Each of 150 calls in a row must give an id different from the one before it; only
        // neighbouring ids are compared.
        for (int i = 0; i < 150; i++) {
            String id = "" + KeyUtil.getTableID();
            assertEquals(id, 17, id.length());
            assertTrue(id, id.startsWith(prefix));
            assertNotEquals(last, id);
            last = id;
        }
    }

    @Test
    public void prefsKeepWhatIsWrittenAndGiveDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // Unwritten keys give an empty string, zero for longs, and the passed default for
        // booleans.
        assertEquals("", PrefsUtils.readPrefs(context, "s"));
        assertEquals(Long.valueOf(0), PrefsUtils.readPrefs_long(context, "l"));
        assertTrue(PrefsUtils.readBooleanPrefs(context, "b", true));
        PrefsUtils.writePrefs(context, "s", "值");
        // A value above the int range shows that longs are stored whole.
        PrefsUtils.writePrefs(context, "l", 1234567890123L);
        PrefsUtils.writeBooleanPrefs(context, "b", false);
        assertEquals("值", PrefsUtils.readPrefs(context, "s"));
        assertEquals(Long.valueOf(1234567890123L), PrefsUtils.readPrefs_long(context, "l"));
        assertFalse(PrefsUtils.readBooleanPrefs(context, "b", true));
    }

    @Test
    public void setLunarShowsTheFestivalOrLunarDateTermAndWeek() {
        Context context = RuntimeEnvironment.getApplication();
        TextView up = new TextView(context), down = new TextView(context), week = new TextView(context),
                lunarWeek = new TextView(context), yi = new TextView(context), ji = new TextView(context);
        // Each check computes both of its branches from the library, so it holds whether or not a
        // day has a festival or a solar term.
        for (Solar day : new Solar[]{Solar.fromYmd(2025, 10, 6), Solar.fromYmd(2025, 12, 21)}) {
            Calendar c = new Calendar();
            c.setYear(day.getYear());
            c.setMonth(day.getMonth());
            c.setDay(day.getDay());
            Utils.setLunar(c, up, down, week, lunarWeek, yi, ji);
            Lunar lunar = day.getLunar();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            // Weeks starting on Sunday, with a one-day first week, give the week-of-year number
            // that setLunar is expected to print.
            cal.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
            cal.setMinimalDaysInFirstWeek(1);
            cal.set(day.getYear(), day.getMonth() - 1, day.getDay());
            assertEquals("第" + cal.get(java.util.Calendar.WEEK_OF_YEAR) + "周 周" + day.getWeekInChinese() + " "
                    + day.getXingZuo() + "座", week.getText().toString());
            // Without a festival, the line is the ganzhi year, the month and the day plus a
            // trailing space; with one, it is only the first festival.
            assertEquals(lunar.getFestivals().isEmpty() ? lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月"
                    + lunar.getDayInChinese() + " " : lunar.getFestivals().get(0), lunarWeek.getText().toString());
            assertEquals(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), up.getText().toString());
            // down is hidden on days without a solar term.
            assertEquals(lunar.getJieQi().isEmpty() ? View.GONE : View.VISIBLE, down.getVisibility());
            // trim removes any padding, so only the single-space joins are compared.
            assertEquals(String.join(" ", lunar.getDayYi()), yi.getText().toString().trim());
            assertEquals(String.join(" ", lunar.getDayJi()), ji.getText().toString().trim());
        }
        // down keeps the text from the last day in the loop, which falls on 冬至.
        assertEquals("冬至", down.getText().toString());
    }
}
