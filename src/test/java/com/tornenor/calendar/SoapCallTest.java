package com.tornenor.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.dialog.CustomProgressDialog;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.net.SoapHeader;
import com.tornenor.calendar.utils.Base64;
import com.tornenor.calendar.utils.PrefsUtils;
import com.tornenor.calendar.utils.VcodeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.SoapServer;

/** Job 15: the app's SOAP call (JsonAsynTaskXml) with its SoapHeader, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SoapCallTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetLastHeader() {
        SoapServer.lastUsername = null;
        SoapServer.lastVcode = null;
    }

    /** What the listener was handed: set once onComplete has run. */
    static class Answer implements com.tornenor.calendar.net.WebServiceListenerXml {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<String> result = new AtomicReference<>();

        @Override
        public void onComplete(String r) {
            result.set(r);
            done.set(true);
        }
    }

    private static JsonAsynTaskXml login(Answer answer, Context context, boolean spinner,
                                         String phone, String password) {
        JsonAsynTaskXml task = new JsonAsynTaskXml(answer, context, spinner, false);
        task.setArg0("txyUserinfo");
        task.setArg1("selectLoginInfoService");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        task.setParams(params);
        return task;
    }

    private static Set<File> logFiles() {
        File[] files = new File(Const.filePath + "logs/").listFiles();
        return files == null ? new HashSet<>() : new HashSet<>(Arrays.asList(files));
    }

    @Test
    public void headerCarriesTheStoredAccountAndAFreshVcode() throws Exception {
        PrefsUtils.writePrefs(app, Const.mAccounts, "13800000001");
        Answer answer = new Answer();
        long before = System.currentTimeMillis();
        login(answer, app, false, "13800000001", "123456").execute();
        assertTrue("no answer", waitFor(answer.done::get));
        long after = System.currentTimeMillis();

        assertNotNull("the request had no MySoapHeader/username", SoapServer.lastUsername);
        assertNotEquals("13800000001", SoapServer.lastUsername);
        assertEquals("13800000001", SoapHeader.decode(SoapServer.lastUsername));

        // vcode: the time of the call (yyyyMMddHHmmss) and four random digits, encoded the same way
        String vcode = SoapHeader.decode(SoapServer.lastVcode);
        assertTrue(vcode, vcode.matches("\\d{18}"));
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        long stamp = f.parse(vcode.substring(0, 14)).getTime();
        assertTrue(vcode + " is not the time of the call",
                stamp >= before - 1000 && stamp <= after);
    }

    @Test
    public void headerOfAnUnknownAccountIsTheEncodedEmptyText() throws Exception {
        Answer answer = new Answer();
        login(answer, app, false, "13800000001", "123456").execute();
        assertTrue(waitFor(answer.done::get));
        assertEquals("", SoapHeader.decode(SoapServer.lastUsername));
    }

    @Test
    public void listenerGetsTheServersJson() throws Exception {
        Answer answer = new Answer();
        login(answer, app, false, "13800000001", "123456").execute();
        assertTrue(waitFor(answer.done::get));
        JSONObject json = new JSONObject(answer.result.get());
        assertEquals("000", json.getString("returnCode"));
        JSONObject user = json.getJSONArray("selectUserInfo").getJSONObject(0);
        assertEquals("10001", user.getString("CUID"));
        assertEquals("张三", user.getString("NICKNAME"));
        assertEquals("1", user.getString("TYPE"));

        Answer refused = new Answer();
        login(refused, app, false, "13800000001", "654321").execute();
        assertTrue(waitFor(refused.done::get));
        JSONObject no = new JSONObject(refused.result.get());
        assertEquals("002", no.getString("returnCode"));
        assertEquals("密码错误", no.getString("msg"));
    }

    @Test
    public void paramsAreSentAsKeyValuePairsOfTheService() throws Exception {
        // the almanac service reads solar_year, solar_month and solar_day from arg2
        Answer answer = new Answer();
        JsonAsynTaskXml task = new JsonAsynTaskXml(answer, app, false, true);
        task.setArg0("UmiWanNianLi");
        task.setArg1("dayInfoService");
        task.setParams2("solar_year=2024;solar_month=2;solar_day=10;");
        task.execute();
        assertTrue(waitFor(answer.done::get));
        JSONObject json = new JSONObject(answer.result.get());
        assertEquals("000", json.getString("returnCode"));
        // 2024-02-10 is 春节, 甲辰年正月初一; the server computes its 冲 from the lunar library
        JSONObject day = json.getJSONArray("dayInfo").getJSONObject(0);
        assertEquals(com.nlf.calendar.Solar.fromYmd(2024, 2, 10).getLunar().getDayChongShengXiao(),
                day.getString("CHONG"));

        Answer bad = new Answer();
        JsonAsynTaskXml badTask = new JsonAsynTaskXml(bad, app, false, false);
        badTask.setArg0("UmiWanNianLi");
        badTask.setArg1("dayInfoService");
        badTask.setParams2("solar_year=2024;solar_month=2;solar_day=30;");
        badTask.execute();
        assertTrue(waitFor(bad.done::get));
        assertEquals("003", new JSONObject(bad.result.get()).getString("returnCode"));
    }

    @Test
    public void spinnerShowsWhileTheCallRuns() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Answer answer = new Answer();
        login(answer, screen, true, "13800000001", "123456").execute();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof CustomProgressDialog);
        assertTrue(spinner.isShowing());
        assertTrue(waitFor(answer.done::get));
        assertFalse(spinner.isShowing());
    }

    @Test
    public void setEndPointOverridesConstEndPoint() throws Exception {
        String live = Const.endPoint;
        Const.endPoint = "http://127.0.0.1:1/agent";
        try {
            Answer answer = new Answer();
            JsonAsynTaskXml task = login(answer, app, false, "13800000002", "abc123");
            task.setEndPoint(live);
            task.execute();
            assertTrue(waitFor(answer.done::get));
            assertEquals("10002", new JSONObject(answer.result.get())
                    .getJSONArray("selectUserInfo").getJSONObject(0).getString("CUID"));
        } finally {
            Const.endPoint = live;
        }
    }

    @Test
    public void unreachableServerGivesNullAndWritesTheFailureToTheLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.stop(0);
        Set<File> logsBefore = logFiles();

        Answer answer = new Answer();
        login(answer, app, false, "13800000001", "123456").execute();
        assertTrue(waitFor(answer.done::get));
        assertNull(answer.result.get());

        Set<File> written = logFiles();
        written.removeAll(logsBefore);
        assertEquals("one log file for the failure", 1, written.size());
        File log = written.iterator().next();
        assertTrue(log.getName(), log.getName().matches("\\d{17}\\.txt"));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("java.net.ConnectException"));
        assertTrue(text, text.contains("JsonAsynTaskXml"));
    }

    @Test
    public void spinnerClosesWhenTheServerCannotBeReached() throws Exception {
        server.stop(0);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Answer answer = new Answer();
        login(answer, screen, true, "13800000001", "123456").execute();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(answer.done::get));
        assertNull(answer.result.get());
        assertFalse(spinner.isShowing());
    }

    // ---- SoapHeader, Base64, VcodeUtil ----

    @Test
    public void decodeReversesEncode() throws Exception {
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            longText.append((char) ('a' + i % 26)).append('黄');
        }
        for (String x : new String[] {"", "1", "13800000001", "1234567", "12345678",
                "张三 & <李四>;=", "20240210123456" + "0042", longText.toString()}) {
            String enc = SoapHeader.encode(x);
            assertEquals(x, SoapHeader.decode(enc));
            // 3DES blocks (8 bytes, padded), carried as Base64 without line breaks
            byte[] raw = java.util.Base64.getDecoder().decode(enc);
            assertEquals(0, raw.length % 8);
            assertTrue(raw.length > x.getBytes(StandardCharsets.UTF_8).length);
            assertFalse(enc.contains("\n"));
            // the same text always gives the same code (a fixed key and iv)
            assertEquals(enc, SoapHeader.encode(x));
        }
        assertNotEquals(SoapHeader.encode("13800000001"), SoapHeader.encode("13800000002"));
    }

    @Test(expected = Exception.class)
    public void decodeRefusesTextThatWasNotEncoded() throws Exception {
        // five bytes: no whole 3DES block
        SoapHeader.decode(java.util.Base64.getEncoder().encodeToString("12345".getBytes()));
    }

    @Test
    public void signedQueryString() throws Exception {
        String url = "http://example.com/api/getUser";
        String uids = "10001,10002";
        long before = System.currentTimeMillis();
        String query = SoapHeader.decode(url, uids);
        long after = System.currentTimeMillis();

        assertTrue(query, query.startsWith("?"));
        String[] pairs = query.substring(1).split("&");
        assertEquals(6, pairs.length);
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), Arrays.asList(q.keySet().toArray()));

        assertEquals(url, q.get("a"));
        assertEquals(SoapHeader.encode(uids), q.get("b"));
        assertEquals(uids, SoapHeader.decode(q.get("b")));
        String nonce = q.get("c");
        assertTrue(nonce, nonce.matches("\\d{4}"));
        String timestamp = q.get("e");
        assertTrue(timestamp, timestamp.matches("\\d+"));
        long t = Long.parseLong(timestamp);
        assertTrue(t >= before && t <= after);
        // d: MD5 of url + nonce + timestamp, as upper-case hex, computed here on its own
        assertEquals(md5(url + nonce + timestamp), q.get("d"));
        assertEquals(q.get("d"), SoapHeader.MD5(url + nonce + timestamp));
        // f: MD5 of a five-digit salt
        String f = q.get("f");
        assertTrue(f, f.matches("[0-9A-F]{32}"));
        boolean found = false;
        for (int salt = 0; salt < 100000 && !found; salt++) {
            found = md5(String.format("%05d", salt)).equals(f);
        }
        assertTrue("f is not the MD5 of a five-digit salt", found);
    }

    @Test
    public void md5IsUpperCaseHex() throws Exception {
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", SoapHeader.MD5(""));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SoapHeader.MD5("abc"));
        assertEquals(md5("13800000001"), SoapHeader.MD5("13800000001"));
    }

    @Test
    public void base64MatchesTheStandardWithoutLineBreaks() {
        Random random = new Random(7);
        for (int n = 0; n < 200; n++) {
            byte[] data = new byte[n];
            random.nextBytes(data);
            String enc = Base64.encode(data);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), enc);
            assertArrayEquals(data, Base64.decode(enc));
        }
        assertEquals("5byg5LiJ", Base64.encode("张三".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void vcodeIsTheTimeAndFourDigits() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        Set<String> tails = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            long before = System.currentTimeMillis() / 1000 * 1000;
            String v = VcodeUtil.createVcode();
            long after = System.currentTimeMillis();
            assertTrue(v, v.matches("\\d{18}"));
            long t = f.parse(v.substring(0, 14)).getTime();
            assertTrue(v, t >= before && t <= after);
            tails.add(v.substring(14));
        }
        assertTrue("the last four digits should vary", tails.size() > 1);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
