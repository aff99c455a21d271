/*
 * Tests the update path against the test server. Starting Main2Activity runs a version check whose
 * answer becomes an offer dialog. Accepting the offer downloads calendar-2.apk under the progress
 * dialog held in the static AutoUpdateUtils.updateDialog, and a later Main2Activity must get its
 * own dialog. An answer with the installed version, or with a returnCode other than 000, must
 * bring no offer. Both downloaders must report a 404 as a toast and must open a finished file
 * through a FileProvider content URI.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.tornenor.calendar.activity.AboutActivity;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.download.ApkDownloader;
import com.tornenor.calendar.download.ApkDownloader2;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.utils.AutoUpdateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File downloaded = new File(Environment.getExternalStorageDirectory(),
            "Android/data/com.tornenor.calendar/calendar-2.apk");
    private Intent view;

    /**
     * Reference bytes, the same file the server serves, read from the test classpath. A missing
     * resource gives a null stream and so a NullPointerException.
     */
    private static byte[] apk() throws IOException {
        try (InputStream in = UpdateTest.class.getResourceAsStream("/stubserver/data/files/calendar-2.apk")) {
            return in.readAllBytes();
        }
    }

    /** The latest offer shown. */
    private static AlertDialog offer() {
        AlertDialog offer = null;
        // ProgressDialog is itself an AlertDialog, so it is skipped. The last match in show order
        // wins, and null means no offer has been shown yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                offer = (AlertDialog) d;
            }
        }
        return offer;
    }

    private String file(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    @Test
    public void otherVersionIsOfferedAndTheForeignDownloadIsNotInstalled() throws Exception {
        ActivityController<Main2Activity> first = Robolectric.buildActivity(Main2Activity.class).setup();
        assertTrue(waitFor(() -> offer() != null));
        AlertDialog offer = offer();
        assertEquals("新版本说明： \r\n1. 修复已知问题\n2. 优化黄历显示", shadowOf(offer).getMessage().toString());

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread; after that the offer must be closed
        // and the download started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        ProgressDialog progress = AutoUpdateUtils.updateDialog;
        // The dialog is captured first because the static field is replaced later. When the dialog
        // closes, its last message must read 100% and the file on disk must equal the served
        // bytes.
        assertTrue(waitFor(() -> !progress.isShowing()));
        assertEquals("已下载100%", ((ShadowProgressDialog) Shadow.extract(progress)).getMessage().toString());
        assertArrayEquals(apk(), Files.readAllBytes(downloaded.toPath()));
        // No activity may be started after this download, so nothing is opened for install.
        assertNull(shadowOf(app).getNextStartedActivity());

        first.pause().stop().destroy();
        Main2Activity second = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // offer() returns the latest dialog, so a different instance means the second activity
        // made its own offer. Its progress dialog must then be owned by the second activity, not
        // the destroyed first one.
        assertTrue(waitFor(() -> offer() != offer));
        offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, AutoUpdateUtils.updateDialog.getOwnerActivity());
        assertTrue(waitFor(() -> !AutoUpdateUtils.updateDialog.isShowing()));
    }

    @Test
    public void sameVersionOrAnotherReturnCodeShowsNothing() throws Exception {
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // These are two answers that must not lead to an offer: the installed versionCode with
        // code 000, and a version one higher with code 001. Single quotes become double quotes
        // before sending.
        for (String json : new String[] {
                "{'returnCode':'000','selectLastVersion':[{'VERSION_ID':'" + installed + "'}]}",
                "{'returnCode':'001','selectLastVersion':[{'VERSION_ID':'" + (installed + 1) + "'}]}"}) {
            AtomicInteger asked = new AtomicInteger();
            server.removeContext("/agent");
            // Answers every request with the case's JSON as text inside a SOAP envelope, and
            // counts only the requests whose body names selectLastVersionService.
            server.createContext("/agent", ex -> {
                if (new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                        .contains("selectLastVersionService")) {
                    asked.incrementAndGet();
                }
                byte[] body = ("<Envelope><Body><r><return>" + json.replace('\'', '"')
                        + "</return></r></Body></Envelope>").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            Robolectric.buildActivity(Main2Activity.class).setup();
            SoapCallTest.Answer later = new SoapCallTest.Answer();
            // The test waits for a call of its own before checking. After it, the activity launch
            // must have made exactly one version query and shown no offer.
            new JsonAsynTaskXml(later, app, false, false).execute();
            assertTrue(waitFor(() -> later.done));
            assertEquals(1, asked.get());
            assertNull(offer());
        }
    }

    @Test
    public void downloadersHandTheFileToAboutAndMainWhichOpenItThroughTheFileProvider() throws Exception {
        // The provider must exist for the content resolver to open the URI that the downloaders
        // hand out.
        Robolectric.buildContentProvider(FileProvider.class).create();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new ApkDownloader(about, file("no-such.apk"), 0, "", "1").downLoadApp(about);
        assertTrue(waitFor(() -> "下载失败：HTTP 404".equals(ShadowToast.getTextOfLatestToast())));

        new ApkDownloader(about, file("calendar-2.apk"), 0, "", "1").downLoadApp(about);
        assertOpened();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        new ApkDownloader2(main, file("calendar-2.apk"), 0, "", "1").downLoadApp(main);
        assertOpened();
    }

    private void assertOpened() throws Exception {
        // getNextStartedActivity takes each intent off the queue, so other started activities are
        // passed over until a VIEW intent comes. view is a field because the lambda cannot assign
        // a local variable.
        assertTrue(waitFor(() -> (view = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view.getAction())));
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        // The URI must be a content URI under this authority with read permission granted, and
        // reading it back must give the served bytes.
        assertEquals("com.tornenor.listen.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(apk(), in.readAllBytes());
        }
    }
}
