/*
 * Tests the 时辰宜忌 screen in both ways it opens: from a cell of today's grid and from the 时辰 row
 * after stepping to another day. `shown` checks the extras Main2Activity passed and builds the
 * screen from that same intent. `assertRows` compares all 13 rows with the lunar library and
 * checks which row is highlighted, then that the back button finishes the screen.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.haibin.calendarview.Calendar;
import com.nlf.calendar.Lunar;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.activity.ShiChenYiJiActivity;
import com.tornenor.calendar.adapter.ShiChenYiJiAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Job 6: 时辰宜忌, opened from a 时辰 cell or the 时辰 row of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShiChenYiJiActivityTest extends Main2Screen {

    @Test
    public void fromACellOfTodayTheCurrentRowIsMarked() throws Exception {
        Main2Activity main = open(null);
        GridView cells = main.findViewById(R.id.gv_shichen);
        // Cell 4 is clicked, but the marked row is still the clock's current 时辰, not the clicked
        // cell.
        assertTrue(cells.performItemClick(cells.getChildAt(4), 4, 0));
        assertRows(shown(main, today(), true), today(), currentSlot());
    }

    @Test
    public void fromTheRowOfAnotherDayNoRowIsMarked() throws Exception {
        Main2Activity main = open(day(2024, 12, 31));
        click(main, R.id.ib_right);
        click(main, R.id.ll_shichen);
        // Another day has no current 时辰; -1 matches no row index, so every row must be white.
        assertRows(shown(main, day(2025, 1, 1), false), day(2025, 1, 1), -1);
    }

    /** The screen main opened, for day, after checking the extras it was given. */
    private static ShiChenYiJiActivity shown(Main2Activity main, Calendar day, boolean isToday) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShiChenYiJiActivity.class.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing.
        assertEquals(isToday, next.getBooleanExtra("isToday", !isToday));
        // The date extra must carry the same instant as the calendar day.
        assertEquals(new Date(day.getTimeInMillis()), next.getSerializableExtra("date"));
        return Robolectric.buildActivity(ShiChenYiJiActivity.class, next).setup().get();
    }

    private static void assertRows(ShiChenYiJiActivity screen, Calendar day, int marked) {
        ListView list = screen.findViewById(R.id.lv_shichen);
        assertTrue(list.getAdapter() instanceof ShiChenYiJiAdapter);
        assertEquals(13, list.getAdapter().getCount());
        int ji = color(screen.getDrawable(R.drawable.oval_shichen_ji));
        int xiong = color(screen.getDrawable(R.drawable.oval_shichen_xiong));
        // If both ovals had the same color, the per-row luck color check would prove nothing.
        assertTrue(ji != xiong);
        for (int i = 0; i < 13; i++) {
            Lunar hour = lunarAt(day, SLOT_HOURS[i]);
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(hour.getTimeInGanZhi() + "时", text(row, R.id.tv_shichen_ganzhi));
            String luck = hour.getTimeTianShenLuck();
            assertEquals(luck, text(row, R.id.tv_shichen_jixiong));
            // Only 凶 takes the 凶 oval; any other luck text takes the 吉 one.
            assertEquals("row " + i, "凶".equals(luck) ? xiong : ji,
                    color(row.findViewById(R.id.tv_shichen_jixiong).getBackground()));
            assertEquals(joined(hour.getTimeYi()), text(row, R.id.tv_shichen_yi));
            assertEquals(joined(hour.getTimeJi()), text(row, R.id.tv_shichen_ji));
            assertEquals("财神|" + hour.getTimePositionCaiDesc() + " 喜神|" + hour.getTimePositionXiDesc()
                            + " 福神|" + hour.getTimePositionFuDesc() + " 阳贵|" + hour.getTimePositionYangGuiDesc(),
                    text(row, R.id.tv_shichen_jishen));
            // Only the end is checked; the text before 冲 is not compared.
            assertTrue(text(row, R.id.tv_shichen_chongsha)
                    .endsWith("冲" + hour.getTimeChongDesc() + "煞" + hour.getTimeSha()));
            assertEquals("row " + i, screen.getColor(i == marked ? R.color.shichen_curr : R.color.white),
                    ((ColorDrawable) row.findViewById(R.id.ll_adapter_shichen).getBackground()).getColor());
        }
        assertFalse(screen.isFinishing());
        click(screen, R.id.tv_back);
        assertTrue(screen.isFinishing());
    }

    private static int color(Drawable oval) {
        return ((GradientDrawable) oval).getColor().getDefaultColor();
    }
}
