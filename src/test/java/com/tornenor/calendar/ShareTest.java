/*
 * Tests the main screen's share button. It opens a day, steps forward, opens the share board and
 * checks its nine targets, then picks one. The pick must start a chooser titled with that target,
 * wrapping a plain-text send whose text is the shown day's 宜 list.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.tornenor.calendar.activity.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10: the share button's board and the share of the shown day's 宜. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends Main2Screen {

    @Test
    public void aPickOnTheShareBoardSharesTheShownDaysYi() throws Exception {
        Main2Activity main = open(day(2024, 12, 31));
        // Stepping forward from 2024-12-31 moves the screen to 2025-01-01, so the shared text must
        // follow the day shown, not the day the screen was opened with.
        click(main, R.id.ib_right);
        click(main, R.id.iv_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"微信", "朋友圈", "微信收藏", "企业微信", "新浪微博", "QQ",
                "QQ空间", "支付宝", "更多"}, shadowOf(board).getItems());

        // Item 1 is 朋友圈, which becomes the chooser's title.
        shadowOf(board).clickOnItem(1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("朋友圈", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("今日黄历宜：" + joined(lunar(day(2025, 1, 1)).getDayYi()),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
