/*
 * Drives the launch screen AdActivity by advancing Robolectric's main looper through simulated
 * time. Without an ad image, the screen starts Main2Activity at the one-second mark, and
 * Main2Activity shows today's date. With an image in Const.filePath, it shows the picture and a
 * clock that counts down to Main2Activity. A tap on the picture hands an ad url to Main2Activity,
 * which opens it in ByWebViewActivity. The back key stops the count and closes the screen.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornenor.calendar.activity.AdActivity;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.webview.ByWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest extends AppTest {

    @Test
    public void launcherWithoutAdImageOpensMainShowingToday() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent must resolve to AdActivity, so it is the app's entry screen.
        assertEquals(AdActivity.class.getName(), launch.getComponent().getClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, launch).setup().get();

        // Nothing has started at 900 ms; the next 100 ms cross the one-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(ad).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the plus one; none of the numbers are
        // zero-padded.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"
                        + today.get(Calendar.DAY_OF_MONTH) + "日",
                ((TextView) main.findViewById(R.id.textView)).getText().toString());
    }

    private AdActivity ad;

    private AdActivity startWithImage() throws Exception {
        // The 8x6 JPEG must exist before the activity is built so that AdActivity finds it;
        // removeImage deletes it after each test.
        File file = new File(Const.filePath + "ad.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        idle(1000);
        return ad;
    }

    @After
    public void removeImage() {
        new File(Const.filePath + "ad.jpg").delete();
    }

    /**
     * Advances simulated time and pops the next started intent, or returns null; it needs ad to
     * have been set by startWithImage first.
     */
    private Intent idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(ad).getNextStartedActivity();
    }

    private String count() {
        return ((TextView) ad.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void adImageShowsWithClockThatCountsDownToMain() throws Exception {
        startWithImage();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.lin_clock).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.welcome)).getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(6, shown.getHeight());
        // From one second in, the next four seconds show 4, 3, 2 and 1; the fifth second, six
        // seconds after setup, starts Main2Activity.
        for (int n = 4; n >= 1; n--) {
            assertNull(idle(1000));
            assertEquals("" + n, count());
        }
        assertEquals(Main2Activity.class.getName(), idle(1000).getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // Three more seconds start nothing and the label stays at "0", so the timer has stopped.
        assertNull(idle(3000));
        assertEquals("0", count());
    }

    @Test
    public void tapOnAdOpensMainWhichOpensTheAdUrl() throws Exception {
        startWithImage();
        ad.findViewById(R.id.welcome).performClick();
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(AdActivity.ISADV, false));
        String url = main.getStringExtra("url");
        assertFalse(url.isEmpty());
        assertTrue(ad.isFinishing());
        // No second start within six seconds shows that the tap cancelled the countdown.
        assertNull(idle(6000));

        Main2Activity opened = Robolectric.buildActivity(Main2Activity.class, main).setup().get();
        Intent web = shadowOf(opened).getNextStartedActivity();
        assertEquals(ByWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void backKeyStopsTheCountAndClosesTheSplash() throws Exception {
        startWithImage();
        idle(1000);
        // Two seconds in, with the label at 4, the back key returns true; ten more seconds start
        // nothing and the label stays at 4.
        assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(idle(10000));
        assertEquals("4", count());
        assertTrue(ad.isFinishing());
    }
}
