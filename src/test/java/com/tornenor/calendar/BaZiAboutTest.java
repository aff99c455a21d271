/*
 * Tests two screens and a presenter. BaZiActivity shows the eight characters for the current
 * moment. AboutActivity shows DataUtil's Renyou list once loading ends. MvpPresenterV1 calls its
 * view with showLoading and then with showDatas.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.tornenor.calendar.activity.AboutActivity;
import com.tornenor.calendar.activity.BaZiActivity;
import com.tornenor.calendar.bean.Renyou;
import com.tornenor.calendar.data.DataUtil;
import com.tornenor.calendar.presenter.MvpPresenterV1;
import com.tornenor.calendar.view.Mvpview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaZiAboutTest extends AppTest {

    /**
     * Computed anew on each call, so two calls can differ if the clock crosses a boundary between
     * them.
     */
    private static String baZiNow() {
        return EightChar.fromLunar(Lunar.fromDate(new Date())).toString();
    }

    @Test
    public void baZiShowsTheEightCharactersOfNowAndBackCloses() {
        // Reading before and after the build brackets the moment the activity computed, so a
        // boundary crossed during setup still passes.
        String before = baZiNow();
        BaZiActivity bazi = Robolectric.buildActivity(BaZiActivity.class).setup().get();
        String after = baZiNow();
        String shown = ((TextView) bazi.findViewById(R.id.tv)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        bazi.findViewById(R.id.tv_back).performClick();
        assertTrue(bazi.isFinishing());
    }

    @Test
    public void aboutShowsTheRenyouListAfterLoading() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling runs posted work, so loading has ended and the rows exist before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, about.findViewById(R.id.tv_loading).getVisibility());
        ListView list = about.findViewById(R.id.lv_renyou);
        List<Renyou> data = DataUtil.getIntance().getData();
        // Every data item needs a row, matched by name and content in the same order.
        assertEquals(data.size(), list.getChildCount());
        for (int i = 0; i < data.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(data.get(i).getName(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(data.get(i).getContent(), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        }

        List<String> calls = new ArrayList<>();
        MvpPresenterV1 presenter = new MvpPresenterV1();
        // The view records each call, so the test checks both the order and the size passed.
        presenter.attachView(new Mvpview() {
            public void showLoading() {
                calls.add("showLoading");
            }

            public void showDatas(List<Renyou> datas) {
                calls.add("showDatas " + datas.size());
            }
        });
        presenter.fetch();
        // Both calls must have happened by the time fetch returns, with no idling in between.
        assertEquals(Arrays.asList("showLoading", "showDatas " + data.size()), calls);
    }
}
