package com.tornenor.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tornenor.calendar.activity.AboutActivity;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.dialog.CustomProgressDialog;
import com.tornenor.calendar.download.ApkDownloader;
import com.tornenor.calendar.download.ApkDownloader2;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.utils.AutoUpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 13: the update check that Main2Activity starts (AutoUpdateUtils), its download through
 * AsyncDownLoadManager, and ApkDownloader / ApkDownloader2 handing downloads to AboutActivity
 * and Main2Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final String AUTHORITY = "com.tornenor.listen.fileprovider";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> started = new ArrayList<>();
    private HttpServer front;

    @Before
    public void forgetWhatEarlierTestsLeft() throws Exception {
        // static fields outlive a test in Robolectric: a dialog of an earlier test's screen is
        // gone, and FileProvider keeps the folders of the first test's external storage, which
        // Robolectric makes anew for each test
        AutoUpdateUtils.updateDialog = null;
        AboutActivity.updateDialog = null;
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** Clicks a button of a dialog and lets the dialog act on it (it does so through a message). */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void stopFront() {
        if (front != null) {
            front.stop(0);
        }
    }

    // ---- helpers ----

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = UpdateTest.class.getResourceAsStream(path)) {
            return in.readAllBytes();
        }
    }

    /** The server's version answer (its data file). */
    private static JsonObject servedVersion() throws IOException {
        try (Reader r = new InputStreamReader(
                UpdateTest.class.getResourceAsStream("/stubserver/data/version.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private int installedVersionCode() throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    /** Activities started so far (the app keeps one queue for all its screens), oldest first. */
    private List<Intent> started() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    private Intent startedView() {
        for (Intent i : started()) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** The update offer: an AlertDialog that is no progress dialog. */
    private static AlertDialog offer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The progress dialogs shown that are not the spinner of a SOAP call. */
    private static List<ProgressDialog> downloadDialogs() {
        List<ProgressDialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && !(d instanceof CustomProgressDialog)) {
                list.add((ProgressDialog) d);
            }
        }
        return list;
    }

    private static String message(ProgressDialog d) {
        ShadowProgressDialog s = Shadow.extract(d);
        return String.valueOf(s.getMessage());
    }

    private static File downloaded() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.tornenor.calendar/calendar-2.apk");
    }

    /**
     * Runs one more SOAP call of the app and waits for it: the app's calls run one after
     * another, so when this one has been answered the calls started before it have been too.
     */
    private void waitForEarlierCalls() throws InterruptedException {
        SoapCallTest.Answer answer = new SoapCallTest.Answer();
        JsonAsynTaskXml task = new JsonAsynTaskXml(answer, app, false, false);
        task.setArg0("UmiWanNianLi");
        task.setArg1("dayInfoService");
        task.setParams2("solar_year=2024;solar_month=1;solar_day=1;");
        task.execute();
        assertTrue("the app's calls did not finish", waitFor(answer.done::get));
    }

    /**
     * Puts a front before the server replacement, for answers its data files don't hold: the
     * server reads its version answer from data/version.json on the class path, with no way to
     * point it at other data. The front answers the version call with the given JSON and hands
     * every other request on to the server unchanged. Returns a counter of version calls.
     */
    private AtomicInteger versionAnswer(String json) throws IOException {
        String real = Const.endPoint;
        AtomicInteger asked = new AtomicInteger();
        front = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        front.createContext("/agent", ex -> {
            try (ex) {
                byte[] body = ex.getRequestBody().readAllBytes();
                if (new String(body, StandardCharsets.UTF_8).contains("selectLastVersionService")) {
                    asked.incrementAndGet();
                    reply(ex, 200, "text/xml; charset=utf-8", envelope(json));
                } else {
                    relay(ex, real, body);
                }
            }
        });
        front.start();
        Const.endPoint = "http://127.0.0.1:" + front.getAddress().getPort() + "/agent";
        return asked;
    }

    private static byte[] envelope(String json) {
        String text = json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns:executeResponse xmlns:ns=\"http://agent.service.emss.example/\"><return>"
                + text + "</return></ns:executeResponse></soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void relay(HttpExchange ex, String to, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(to).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        for (String h : new String[] {"Content-Type", "SOAPAction"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) {
                c.setRequestProperty(h, v);
            }
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        byte[] answer = in == null ? new byte[0] : in.readAllBytes();
        reply(ex, status, c.getContentType(), answer);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static String versionJson(String returnCode, String versionId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", returnCode);
        if (versionId != null) {
            JsonObject v = new JsonObject();
            v.addProperty("VERSION_ID", versionId);
            v.addProperty("FILE_PATH", "http://127.0.0.1:1/files/calendar-x.apk");
            v.addProperty("REMARK", "测试说明");
            v.addProperty("ADIMG", "");
            v.addProperty("ADURL", "");
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            list.add(v);
            answer.add("selectLastVersion", list);
        } else {
            answer.addProperty("msg", "没有版本信息");
        }
        return answer.toString();
    }

    // ---- AutoUpdateUtils, from Main2Activity ----

    @Test
    public void otherVersionIsOfferedDownloadedAndNotInstalledWhenItIsNoApkOfThisApp() throws Exception {
        JsonObject served = servedVersion();
        assertFalse(served.get("VERSION_ID").getAsString().equals("" + installedVersionCode()));

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertTrue("no update offer", waitFor(() -> offer() != null));
        AlertDialog offer = offer();
        assertTrue(offer.isShowing());
        assertEquals("温馨提示", shadowOf(offer).getTitle().toString());
        assertEquals("新版本说明： \r\n" + served.get("REMARK").getAsString(),
                shadowOf(offer).getMessage().toString());
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals("更新", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("暂不更新", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        click(offer, AlertDialog.BUTTON_POSITIVE);
        assertFalse(offer.isShowing());
        ProgressDialog progress = AutoUpdateUtils.updateDialog;
        assertNotNull("no download progress shown", progress);
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        assertEquals(100, progress.getMax());

        assertTrue("the download did not finish", waitFor(() -> !progress.isShowing()));
        assertEquals(100, progress.getProgress());
        assertEquals("已下载100%", message(progress));

        // FILE_PATH was fetched whole
        File file = downloaded();
        assertTrue(file + " missing", file.isFile());
        assertArrayEquals(resource("/stubserver/data/files/calendar-2.apk"), Files.readAllBytes(file.toPath()));
        // it is no package of this app (no APK at all), so nothing is installed
        assertNull(app.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES));
        assertNull("an install was started", startedView());
        assertTrue(started().isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void notNowClosesTheOfferWithoutDownloading() throws Exception {
        File file = downloaded();
        file.delete();
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertTrue(waitFor(() -> offer() != null));
        AlertDialog offer = offer();
        click(offer, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        waitForEarlierCalls();
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(AutoUpdateUtils.updateDialog);
        assertFalse(file.exists());
        assertTrue(started().isEmpty());
    }

    @Test
    public void anyOtherVersionIsOffered() throws Exception {
        // the front works as the server does: an older version is offered too
        AtomicInteger asked = versionAnswer(versionJson("000", "" + (installedVersionCode() - 1)));
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertTrue(waitFor(() -> offer() != null));
        assertEquals(1, asked.get());
        assertEquals("新版本说明： \r\n测试说明", shadowOf(offer()).getMessage().toString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        AtomicInteger asked = versionAnswer(versionJson("000", "" + installedVersionCode()));
        Robolectric.buildActivity(Main2Activity.class).setup();
        waitForEarlierCalls();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("the version was not asked for", 1, asked.get());
        assertNull(offer());
        assertTrue(downloadDialogs().isEmpty());
    }

    @Test
    public void sameVersionWithSpacesShowsNothing() throws Exception {
        AtomicInteger asked = versionAnswer(versionJson("000", " " + installedVersionCode() + " "));
        Robolectric.buildActivity(Main2Activity.class).setup();
        waitForEarlierCalls();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, asked.get());
        assertNull(offer());
    }

    @Test
    public void returnCodeOtherThan000ShowsNothing() throws Exception {
        AtomicInteger asked = versionAnswer(versionJson("001", null));
        Robolectric.buildActivity(Main2Activity.class).setup();
        waitForEarlierCalls();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, asked.get());
        assertNull(offer());
        assertTrue(downloadDialogs().isEmpty());
    }

    @Test
    public void otherVersionUnderAnotherReturnCodeShowsNothing() throws Exception {
        JsonObject answer = JsonParser.parseString(versionJson("000", "" + (installedVersionCode() + 1)))
                .getAsJsonObject();
        answer.addProperty("returnCode", "999");
        AtomicInteger asked = versionAnswer(answer.toString());
        Robolectric.buildActivity(Main2Activity.class).setup();
        waitForEarlierCalls();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, asked.get());
        assertNull(offer());
    }

    @Test
    public void emptyVersionListShowsNothing() throws Exception {
        AtomicInteger asked = versionAnswer("{\"returnCode\":\"000\",\"selectLastVersion\":[]}");
        Robolectric.buildActivity(Main2Activity.class).setup();
        waitForEarlierCalls();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, asked.get());
        assertNull(offer());
    }

    // ---- ApkDownloader / ApkDownloader2 ----

    /** Checks the install that a screen started for the downloaded file, through the FileProvider. */
    private void assertInstallOfDownloadedFile(Intent view) throws Exception {
        assertNotNull("the downloaded file was not opened", view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK_MIME, view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(FileProvider.getUriForFile(app, AUTHORITY, downloaded()), uri);

        Robolectric.buildContentProvider(FileProvider.class).create();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertArrayEquals(resource("/stubserver/data/files/calendar-2.apk"), out.toByteArray());
        }
    }

    @Test
    public void apkDownloaderHandsTheDownloadToAboutActivity() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new ApkDownloader(about, base() + "/files/calendar-2.apk", R.mipmap.ic_launcher,
                about.getString(R.string.app_name), "1").downLoadApp(about);

        assertTrue("no install started", waitFor(() -> startedView() != null));
        ProgressDialog progress = AboutActivity.updateDialog;
        assertNotNull("no progress shown", progress);
        // the percent is shown in the message; the bar is not checked: a ProgressDialog drops a
        // progress set before its first show(), and this small file arrives in one report
        assertEquals("已下载100%", message(progress));
        assertFalse(progress.isShowing());
        assertInstallOfDownloadedFile(startedView());
    }

    @Test
    public void apkDownloader2HandsTheDownloadToMain2Activity() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        new ApkDownloader2(main, base() + "/files/calendar-2.apk", R.mipmap.ic_launcher,
                main.getString(R.string.app_name), "1").downLoadApp(main);

        assertTrue("no install started", waitFor(() -> startedView() != null));
        List<ProgressDialog> shown = downloadDialogs();
        assertEquals(1, shown.size());
        ProgressDialog progress = shown.get(0);
        assertEquals("已下载100%", message(progress));
        assertFalse(progress.isShowing());
        assertInstallOfDownloadedFile(startedView());
    }

    @Test
    public void missingFileIsReportedToAboutActivity() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new ApkDownloader(about, base() + "/files/no-such.apk", R.mipmap.ic_launcher,
                about.getString(R.string.app_name), "1").downLoadApp(about);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("下载失败：HTTP 404", ShadowToast.getTextOfLatestToast());
        assertNull(startedView());
    }

    @Test
    public void unreachableServerIsReportedToMain2Activity() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        waitForEarlierCalls();
        String url = base() + "/files/calendar-2.apk";
        server.stop(0);
        ShadowToast.reset();
        new ApkDownloader2(main, url, R.mipmap.ic_launcher, main.getString(R.string.app_name), "1")
                .downLoadApp(main);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载失败："));
        assertNull(startedView());
    }
}
