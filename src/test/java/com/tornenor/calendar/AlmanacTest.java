/*
 * Tests the day almanac in Main2Activity against the local test server and the lunar library.
 * Offline, the screen shows yi and ji lists computed on the device; online, the server's fields
 * replace them. The today button shows only when the shown day is not today. Day steps cross month
 * and year ends and a leap February. Days are also picked through the date picker, and the luopan
 * section and the options menu are checked. open, assertShows, day, today, lunar, joined, text and
 * click come from Main2Screen.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;

import com.haibin.calendarview.Calendar;
import com.tornenor.calendar.activity.AboutActivity;
import com.tornenor.calendar.activity.BaZiActivity;
import com.tornenor.calendar.activity.LoginActivity;
import com.tornenor.calendar.activity.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 3 and 5: the day's almanac in Main2Activity's Fragment2, and a chosen day; its menu. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacTest extends Main2Screen {

    @Test
    public void todayWithoutNetworkShowsTheLocallyComputedAlmanac() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app report no connection and fall back to the lunar
        // library.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue(ShadowToast.showedToast("没有网络"));

        // One simulated second lets posted work settle before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Calendar today = today();
        assertShows(main, today, true);
        // the app's own lists, not the server's
        assertEquals(joined(lunar(today).getDayYi()), text(main, R.id.tv_yi));
        assertEquals(joined(lunar(today).getDayJi()), text(main, R.id.tv_ji));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_today).getVisibility());
    }

    @Test
    public void theServersDayInfoOverwritesTheFields() throws Exception {
        // open() waits until tv_yi and tv_ji hold the server's lists (joined without a last space)
        Main2Activity main = open(day(2024, 3, 1));
        assertShows(main, day(2024, 3, 1), false);
    }

    @Test
    public void aChosenDayShowsThatDayWithTheTodayButton() throws Exception {
        Main2Activity main = open(day(2024, 12, 21)); // 冬至
        assertShows(main, day(2024, 12, 21), false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_today).getVisibility());

        // Opening today hides the button again, so its visibility follows whether the shown day is
        // today.
        Main2Activity onToday = open(today());
        assertShows(onToday, today(), true);
        assertEquals(View.INVISIBLE, onToday.findViewById(R.id.iv_today).getVisibility());
    }

    @Test
    public void nextAndPreviousDayCrossTheEndsOfYearAndMonth() throws Exception {
        Main2Activity main = open(day(2024, 12, 31));
        // Right moves one day forward and left one day back; from the last day of the year, right
        // lands on January 1 of the next year, and two lefts land on December 30.
        click(main, R.id.ib_right);
        assertShows(main, day(2025, 1, 1), false);
        click(main, R.id.ib_left);
        click(main, R.id.ib_left);
        assertShows(main, day(2024, 12, 30), false);

        main = open(day(2024, 3, 1));
        click(main, R.id.ib_left);
        // 2024 is a leap year, so the day before March 1 is February 29.
        assertShows(main, day(2024, 2, 29), false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_today).getVisibility());

        // iv_today jumps from any shown day back to the current one.
        click(main, R.id.iv_today);
        assertShows(main, today(), true);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_today).getVisibility());
    }

    @Test
    public void stepsOntoTodayMarkTheCurrentHourAndHideTheTodayButton() throws Exception {
        Main2Activity main = open(null);
        // One step away from today shows the button, and stepping back hides it again.
        click(main, R.id.ib_right);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_today).getVisibility());
        click(main, R.id.ib_left);
        assertShows(main, today(), true);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_today).getVisibility());
    }

    @Test
    public void theDatePickerOpensOnTheShownDayAndShowsThePickedOne() throws Exception {
        Main2Activity main = open(day(2024, 3, 1));
        click(main, R.id.textView);
        DatePicker picker = pickerShown().getDatePicker();
        assertEquals(2024, picker.getYear());
        // DatePicker months count from zero, so March reads as 2.
        assertEquals(2, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());

        pick(2023, 6, 15);
        assertShows(main, day(2023, 6, 15), false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_today).getVisibility());

        click(main, R.id.textView);
        // Reopening starts on the last picked day, June, which reads as 5.
        assertEquals(5, pickerShown().getDatePicker().getMonth());
        Calendar today = today();
        // today() carries a 1-based month, which pick converts.
        pick(today.getYear(), today.getMonth(), today.getDay());
        assertShows(main, today, true);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_today).getVisibility());
    }

    /**
     * Fails unless the latest dialog is a showing DatePickerDialog.
     */
    private static DatePickerDialog pickerShown() {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Sets the date on the picker shown and presses its OK button (its click is posted). */
    private static void pick(int year, int month, int day) {
        DatePickerDialog dialog = pickerShown();
        // updateDate takes a zero-based month, so pick(2023, 6, 15) passes 5 for June.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted OK handler, so the screen has changed before pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreShowsTheLuopanPartAndHidesItself() throws Exception {
        // The luopan section starts out GONE.
        Main2Activity main = open(null);
        assertEquals(View.GONE, main.findViewById(R.id.ll_luopan).getVisibility());
        // Tapping tv_more reveals the section and hides the more link itself.
        click(main, R.id.tv_more);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_luopan).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_more).getVisibility());
    }

    @Test
    public void theMenuOpensBaZiLoginAndAbout() throws Exception {
        Main2Activity main = open(null);
        Menu menu = shadowOf(main).getOptionsMenu();
        String[] titles = {"八字", "登录", "关于"};
        Class<?>[] screens = {BaZiActivity.class, LoginActivity.class, AboutActivity.class};
        // The items must keep this order, and each must start its own screen.
        assertEquals(3, menu.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            // clickMenuItem returns true only when the activity handled the item; each started
            // intent is popped in turn.
            assertTrue(shadowOf(main).clickMenuItem(menu.getItem(i).getItemId()));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
