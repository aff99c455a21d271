/*
 * Checks the weather call. While the test server runs, the listener must get one line for 郑州 with
 * sky, temperatures and wind; once the server is stopped it must get null.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.net.JsonAsynTaskXml_weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends AppTest {

    private String weather() throws InterruptedException {
        // Reuses SoapCallTest's listener, whose done flag tells a null answer apart from no
        // answer.
        SoapCallTest.Answer a = new SoapCallTest.Answer();
        JsonAsynTaskXml_weather task =
                new JsonAsynTaskXml_weather(a, RuntimeEnvironment.getApplication(), false, false);
        task.setEndPoint(Const.endPoint);
        task.execute();
        assertTrue(waitFor(() -> a.done));
        return a.result;
    }

    @Test
    public void answerForZhengzhou() throws Exception {
        assertEquals("郑州 晴 -2℃/8℃ 北风3级", weather());
    }

    @Test
    public void deadAddressGivesNull() throws Exception {
        server.stop(0);
        assertNull(weather());
    }
}
