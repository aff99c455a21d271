/*
 * Tests the good-day flow. GoodDayTypeActivity fills six category grids, and a tap on 嫁娶 opens
 * GoodDayActivity. That screen lists the coming days whose lunar yi list contains the type. The
 * expected list is recomputed with the lunar library for 30, 180 and 365 days as the radio buttons
 * switch. Expanding a row shows its lucky hours, and tapping the detail opens Main2Activity on
 * that day.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;
import com.tornenor.calendar.activity.GoodDayActivity;
import com.tornenor.calendar.activity.GoodDayTypeActivity;
import com.tornenor.calendar.activity.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoodDayTest extends AppTest {

    /**
     * Set inside the test and read by assertListed, so assertListed works only after the activity
     * exists.
     */
    private GoodDayActivity good;

    /**
     * Counts from i = 1, so today is never included; with days = 30, it scans the next thirty days
     * in order.
     */
    private static List<Solar> goodDays(String type, int days) {
        List<Solar> list = new ArrayList<>();
        Solar today = Solar.fromDate(new java.util.Date());
        for (int i = 1; i <= days; i++) {
            Solar day = today.next(i);
            if (day.getLunar().getDayYi().contains(type)) {
                list.add(day);
            }
        }
        return list;
    }

    private void assertListed(int days) {
        List<Solar> expected = goodDays("嫁娶", days);
        // The header holds the type and the count; five matching days would give 适合嫁娶的日子5天.
        assertEquals("适合嫁娶的日子" + expected.size() + "天",
                ((TextView) good.findViewById(R.id.tv_jiri_days)).getText().toString());
        ListView list = good.findViewById(R.id.lv_jiri);
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            // Each adapter item is a map whose "date" entry is a Calendar with a 1-based month;
            // going through Solar compares only the year, month and day.
            Calendar c = (Calendar) ((Map<?, ?>) list.getAdapter().getItem(i)).get("date");
            Solar s = expected.get(i);
            assertEquals(s.toYmd(), Solar.fromYmd(c.getYear(), c.getMonth(), c.getDay()).toYmd());
        }
    }

    @Test
    public void typeListsItsGoodDaysWithTheirLuckyHoursAndOpensTheDay() {
        GoodDayTypeActivity types = Robolectric.buildActivity(GoodDayTypeActivity.class).setup().get();
        for (int id : new int[]{R.id.gv_remen, R.id.gv_hunyin, R.id.gv_shenghuo, R.id.gv_gongshang, R.id.gv_jianzhu, R.id.gv_jisi}) {
            assertTrue(((AdapterView<?>) types.findViewById(id)).getAdapter().getCount() > 0);
        }
        // Idling lays out the grid, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = ((AdapterView<?>) types.findViewById(R.id.gv_remen)).getChildAt(0);
        assertEquals("嫁娶", ((TextView) cell.findViewById(R.id.text)).getText().toString());
        cell.performClick();
        Intent intent = shadowOf(types).getNextStartedActivity();
        assertEquals(GoodDayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("嫁娶", intent.getStringExtra("type"));

        good = Robolectric.buildActivity(GoodDayActivity.class, intent).setup().get();
        assertListed(30);

        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) good.findViewById(R.id.lv_jiri)).getChildAt(0);
        row.findViewById(R.id.rl_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = row.findViewById(R.id.ll_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        // Expects at least one 嫁娶 day in the next thirty; get(0) throws otherwise.
        Solar first = goodDays("嫁娶", 30).get(0);
        List<String> luckyHours = new ArrayList<>();
        // The lucky hours are those whose tian shen luck is 吉, kept in the library's hour order.
        for (LunarTime t : first.getLunar().getTimes()) {
            if ("吉".equals(t.getTianShenLuck())) {
                luckyHours.add(t.getGanZhi());
            }
        }
        String jishi = ((TextView) row.findViewById(R.id.tv_jishi)).getText().toString();
        assertTrue(jishi.startsWith("吉时："));
        // After the three-character prefix, runs of spaces separate the hour names.
        assertEquals(luckyHours, Arrays.asList(jishi.substring(3).trim().split(" +")));
        ListView lv = good.findViewById(R.id.lv_jiri);
        // Rebinding the expanded row to position 1 must collapse it, and rebinding it to 0 must
        // expand it again with the same hours, so the expansion follows the position, not the
        // reused view.
        assertEquals(View.GONE, lv.getAdapter().getView(1, row, lv).findViewById(R.id.ll_detail).getVisibility());
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, row, lv).findViewById(R.id.ll_detail).getVisibility());
        assertEquals(jishi, ((TextView) row.findViewById(R.id.tv_jishi)).getText().toString());

        detail.performClick();
        Intent main = shadowOf(good).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        Calendar day = (Calendar) main.getSerializableExtra("calendar");
        assertEquals(first.toYmd(), Solar.fromYmd(day.getYear(), day.getMonth(), day.getDay()).toYmd());

        // The radio buttons widen the range to 180 and to 365 days, and assertListed recomputes
        // from today each time.
        good.findViewById(R.id.radio2).performClick();
        assertListed(180);
        good.findViewById(R.id.radio3).performClick();
        assertListed(365);
    }
}
