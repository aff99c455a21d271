/*
 * Checks Main2Activity when the ad service answers with no ad. The express and banner containers
 * stay empty, a toast names each code id, and the stored show sequence moves up by one.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.adutils.ShowSeqUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    @Test
    public void noAdLeavesContainersEmptyAfterThreeBannerTriesAndStoresTheNextSequence() {
        ShowSeqUtils seq = new ShowSeqUtils(RuntimeEnvironment.getApplication());
        // Seeds the sequence at 41 so the test can see it become 42 once the activity has run.
        seq.writeToFile(41);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();

        assertEquals(0, ((ViewGroup) main.findViewById(R.id.express_container)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
        assertTrue(ShadowToast.showedToast("load error : 20001, no ad: stand-in ad service (code id YOUR_EXPRESS_AD_CODE_ID)"));
        assertTrue(ShadowToast.showedToast("load error : 20001, no ad: stand-in ad service (code id YOUR_BANNER_CODE_ID)"));
        // Only two toast texts are matched, but the count pins the total at four.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(42, seq.loadShowSeq());
    }
}
