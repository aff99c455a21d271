package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.net.JsonAsynTaskXml_weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Job 14: the weather call for 郑州, pointed by setEndPoint at the server replacement (it is
 * never run without setEndPoint: its own default address is outside this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** 郑州's row of the server's weather table, as the server words it. */
    private static String zhengzhou() throws Exception {
        try (Reader r = new InputStreamReader(
                WeatherTest.class.getResourceAsStream("/stubserver/data/weather.json"),
                StandardCharsets.UTF_8)) {
            JsonObject row = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("郑州");
            return "郑州 " + row.get("weather").getAsString() + " "
                    + row.get("temperature").getAsString() + " " + row.get("wind").getAsString();
        }
    }

    @Test
    public void listenerGetsTheWeatherOfZhengzhou() throws Exception {
        SoapCallTest.Answer answer = new SoapCallTest.Answer();
        JsonAsynTaskXml_weather task = new JsonAsynTaskXml_weather(answer, app, false, false);
        task.setEndPoint(Const.endPoint);
        task.execute();
        assertTrue("no answer", waitFor(answer.done::get));
        assertEquals(zhengzhou(), answer.result.get());
        assertTrue(answer.result.get().startsWith("郑州 "));
    }

    @Test
    public void spinnerShowsUntilTheWeatherArrives() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SoapCallTest.Answer answer = new SoapCallTest.Answer();
        JsonAsynTaskXml_weather task = new JsonAsynTaskXml_weather(answer, screen, true, true);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        task.setEndPoint(Const.endPoint);
        task.execute();
        assertTrue(waitFor(answer.done::get));
        assertEquals(zhengzhou(), answer.result.get());
        assertFalse(spinner.isShowing());
    }

    @Test
    public void deadAddressGivesNullAndALogFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String address = Const.endPoint;
        server.stop(0);
        File logs = new File(Const.filePath + "logs/");
        Set<String> before = names(logs);

        SoapCallTest.Answer answer = new SoapCallTest.Answer();
        JsonAsynTaskXml_weather task = new JsonAsynTaskXml_weather(answer, app, false, false);
        task.setEndPoint(address);
        task.execute();
        assertTrue(waitFor(answer.done::get));
        assertNull(answer.result.get());

        Set<String> after = names(logs);
        after.removeAll(before);
        assertEquals(1, after.size());
    }

    @Test
    public void addressWithoutTheServiceGivesNull() throws Exception {
        // the server answers there, but with no SOAP envelope (404)
        SoapCallTest.Answer answer = new SoapCallTest.Answer();
        JsonAsynTaskXml_weather task = new JsonAsynTaskXml_weather(answer, app, false, false);
        task.setEndPoint(Const.endPoint.replace("/agent", "/nothing-here"));
        task.execute();
        assertTrue(waitFor(answer.done::get));
        assertNull(answer.result.get());
    }

    private static Set<String> names(File dir) {
        String[] names = dir.list();
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }
}
