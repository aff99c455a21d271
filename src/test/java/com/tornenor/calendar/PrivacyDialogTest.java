/*
 * Tests the privacy agreement shown on the first start of the main screen and the user-agreement
 * text that DialogUtils.setText2 builds. Dialogs are found by their message view, and
 * `assertLinks` checks that the clickable spans cover exactly the expected words, in text order,
 * and that the view routes taps to them. Each tapped link must open ByWebViewActivity with its
 * address and title.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 12: the privacy agreement on the first start, and the user agreement text. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest extends Main2Screen {

    @Test
    public void theFirstStartOnlyShowsTheAgreementWithItsLink() throws Exception {
        Main2Activity main = open(null);
        List<Dialog> agreements = agreements();
        assertEquals(1, agreements.size());
        Dialog agreement = agreements.get(0);
        assertTrue(agreement.isShowing());
        // The dialog cannot be cancelled, so only its own buttons close it.
        assertFalse(shadowOf(agreement).isCancelable());

        TextView msg = agreement.findViewById(R.id.tv_msg);
        ClickableSpan[] links = assertLinks(msg, "《隐私权政策》");
        links[0].onClick(msg);
        assertOpensPage(main, "http://www.vendor-one.example/yinsi.html", "隐私权政策");

        // tv_del closes the dialog; its click must be handled.
        assertTrue(agreement.findViewById(R.id.tv_del).performClick());
        assertFalse(agreement.isShowing());

        // The shown-dialogs list keeps every dialog shown so far, so a count still at 1 proves the
        // second start showed no new agreement.
        open(null);
        assertEquals(1, agreements().size());
    }

    @Test
    public void setText2LinksTheUserAgreementAndThePrivacyPolicy() throws Exception {
        Main2Activity main = open(null);
        TextView text = new TextView(main);
        DialogUtils.setText2(main, text);
        ClickableSpan[] links = assertLinks(text, "《用户协议》", "《隐私政策》");
        links[0].onClick(text);
        assertOpensPage(main, "http://www.vendor-two.example/html/yhxy.html", "用户协议");
        links[1].onClick(text);
        assertOpensPage(main, "http://www.vendor-two.example/html/yinsi.html", "隐私政策");
    }

    /** The dialogs shown so far that hold the agreement text. */
    private static List<Dialog> agreements() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_msg) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    /** The text's clickable spans, in order, cover exactly these words; taps reach them. */
    private static ClickableSpan[] assertLinks(TextView view, String... words) {
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(words.length, links.length);
        // getSpans gives no ordering, so the spans are sorted by start offset to match words in
        // reading order.
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
        }
        return links;
    }
}
