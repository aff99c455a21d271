/*
 * Starts the screen through loadUrl from a bare activity, then builds it from the captured intent.
 * Robolectric's startActivity only records the intent, so the screen must be built this way.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tornenor.calendar.webview.ByWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11: ByWebViewActivity.loadUrl opens a screen with the title that loads the url. */
@RunWith(RobolectricTestRunner.class)
public class ByWebViewActivityTest {

    @Test
    public void loadUrlShowsTheTitleAndLoadsTheUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ByWebViewActivity.loadUrl(caller, "https://www.example.com/cesuan/bazi", "八字精批", 0);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(ByWebViewActivity.class.getName(), next.getComponent().getClassName());

        ByWebViewActivity page = Robolectric.buildActivity(ByWebViewActivity.class, next).setup().get();
        assertEquals("八字精批", Main2Screen.text(page, R.id.tv_title));
        WebView web = page.findViewById(R.id.webview);
        // The shadow WebView records loadUrl calls without fetching anything.
        assertEquals("https://www.example.com/cesuan/bazi", shadowOf(web).getLastLoadedUrl());
        // JavaScript must be switched on for the loaded page.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Clicking the back label finishes the screen directly, without walking page history.
        Main2Screen.click(page, R.id.tv_back);
        assertTrue(page.isFinishing());
    }
}
