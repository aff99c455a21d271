package com.tornenor.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tornenor.calendar.activity.LoginActivity;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.utils.PrefsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the login screen against the server replacement's users (data/users.json). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private static final String[] ASKED = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static TextView account(LoginActivity a) {
        return (TextView) a.findViewById(R.id.et_accounts);
    }

    private static TextView password(LoginActivity a) {
        return (TextView) a.findViewById(R.id.et_password);
    }

    private static CheckBox rememberAccount(LoginActivity a) {
        return (CheckBox) a.findViewById(R.id.cb_account);
    }

    private static CheckBox rememberPassword(LoginActivity a) {
        return (CheckBox) a.findViewById(R.id.cb_pass);
    }

    /** Types the account and password and clicks 登录. */
    private static void logIn(LoginActivity a, String phone, String pass) {
        account(a).setText(phone);
        password(a).setText(pass);
        ((Button) a.findViewById(R.id.bt_login)).performClick();
    }

    private final List<Intent> opened = new ArrayList<>();

    /**
     * The screens started so far, oldest first. Robolectric keeps one queue of started
     * activities for the whole app; the permission requests it also puts there are left out.
     */
    private List<Intent> opened() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                opened.add(i);
            }
        }
        return opened;
    }

    /** Waits for one more screen to be opened and gives it. */
    private Intent nextOpened() throws InterruptedException {
        int before = opened().size();
        assertTrue("no screen was opened", waitFor(() -> opened().size() > before));
        return opened.get(before);
    }

    private String pref(String key) {
        return PrefsUtils.readPrefs(app, key);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void emptyAccountOrPasswordShowsToastAndAsksNothing() throws Exception {
        LoginActivity login = open();
        SoapServerWatch watch = new SoapServerWatch();

        logIn(login, "", "123456");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        logIn(login, "13800000001", "   ");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());

        // nothing went to the server, nothing was stored, the screen stays
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(watch.serverWasAsked());
        assertEquals("", pref(Const.mAccounts));
        assertEquals("", pref(Const.login_data));
        assertTrue(opened().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightLoginStoresTheUserAndOpensMain() throws Exception {
        LoginActivity login = open();
        rememberPassword(login).performClick();
        assertTrue(rememberPassword(login).isChecked());

        logIn(login, " 13800000001 ", "123456");
        Intent next = nextOpened();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirst", false));
        assertEquals("1", next.getStringExtra("rose"));
        assertTrue(login.isFinishing());

        assertEquals("13800000001", pref(Const.mAccounts));
        assertEquals("张三", pref(Const.nick_name));
        assertEquals(base() + "/files/avatar.jpg", pref(Const.photo));
        assertEquals("1", pref(Const.rose));
        assertEquals("10001", pref(Const.user_cuid));
        assertEquals("123456", pref(Const.pass_word));
        JSONObject stored = new JSONObject(pref(Const.login_data));
        assertEquals("000", stored.getString("returnCode"));
        JSONObject user = stored.getJSONArray("selectUserInfo").getJSONObject(0);
        assertEquals("10001", user.getString("CUID"));
        assertEquals("张三", user.getString("NICKNAME"));
        assertEquals("1", user.getString("TYPE"));
    }

    @Test
    public void passwordIsNotStoredWhileRememberPasswordIsNotTicked() throws Exception {
        LoginActivity login = open();
        assertFalse(rememberPassword(login).isChecked());

        logIn(login, "13800000002", "abc123");
        Intent next = nextOpened();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("rose"));
        assertEquals("李四", pref(Const.nick_name));
        assertEquals("10002", pref(Const.user_cuid));
        assertEquals("", pref(Const.pass_word));
        assertEquals("", pref(Const.photo));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheScreen() throws Exception {
        LoginActivity login = open();
        rememberPassword(login).performClick();

        logIn(login, "13800000001", "wrong-password");
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        assertTrue(opened().isEmpty());
        assertFalse(login.isFinishing());
        assertEquals("", pref(Const.login_data));
        assertEquals("", pref(Const.user_cuid));
        assertEquals("", pref(Const.pass_word));
        // the account typed is kept for the next try
        assertEquals("13800000001", pref(Const.mAccounts));
    }

    @Test
    public void unknownUserShowsTheServersMessage() throws Exception {
        LoginActivity login = open();
        logIn(login, "13000000000", "123456");
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(opened().isEmpty());
    }

    @Test
    public void serverNotReachedShowsNetworkToast() throws Exception {
        server.stop(0);
        LoginActivity login = open();
        logIn(login, "13800000001", "123456");
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("网络有问题 ，请检查网络！", ShadowToast.getTextOfLatestToast());
        assertTrue(opened().isEmpty());
        assertEquals("", pref(Const.login_data));
    }

    @Test
    public void rememberedTickBoxesFillTheFieldsNextTime() throws Exception {
        LoginActivity first = open();
        assertEquals("", account(first).getText().toString());
        assertEquals("", password(first).getText().toString());
        rememberAccount(first).performClick();
        rememberPassword(first).performClick();
        logIn(first, "13900000003", "pass8888");
        nextOpened();

        // the app has no sign-out: the stored login is taken away by hand, the remembered
        // fields stay
        PrefsUtils.writePrefs(app, Const.login_data, "");
        LoginActivity next = open();
        assertEquals("the login screen should stay", 1, opened().size());
        assertTrue(rememberAccount(next).isChecked());
        assertTrue(rememberPassword(next).isChecked());
        assertEquals("13900000003", account(next).getText().toString());
        assertEquals("pass8888", password(next).getText().toString());

        // unticking both: the screen after that starts empty
        rememberAccount(next).performClick();
        rememberPassword(next).performClick();
        LoginActivity third = open();
        assertFalse(rememberAccount(third).isChecked());
        assertFalse(rememberPassword(third).isChecked());
        assertEquals("", account(third).getText().toString());
        assertEquals("", password(third).getText().toString());
    }

    @Test
    public void onlyTheAccountIsFilledWhenOnlyRememberAccountIsTicked() throws Exception {
        LoginActivity first = open();
        rememberAccount(first).performClick();
        logIn(first, "13800000001", "123456");
        nextOpened();

        PrefsUtils.writePrefs(app, Const.login_data, "");
        LoginActivity next = open();
        assertTrue(rememberAccount(next).isChecked());
        assertFalse(rememberPassword(next).isChecked());
        assertEquals("13800000001", account(next).getText().toString());
        assertEquals("", password(next).getText().toString());
    }

    @Test
    public void storedLoginGoesStraightToMain() throws Exception {
        LoginActivity first = open();
        logIn(first, "13800000002", "abc123");
        nextOpened();

        int before = opened().size();
        LoginActivity again = open();
        assertEquals("a stored login should open Main2Activity at once", before + 1, opened().size());
        Intent next = opened.get(before);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("rose"));
        assertFalse(next.getBooleanExtra("isFirst", true));
        assertTrue(again.isFinishing());
    }

    @Test
    public void brokenStoredLoginKeepsTheLoginScreen() {
        PrefsUtils.writePrefs(app, Const.login_data, "{\"returnCode\":\"000\"}");
        LoginActivity login = open();
        assertTrue(opened().isEmpty());
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.bt_login));
    }

    @Test
    public void permissionsAreAskedOnceThroughPermissionHelper() {
        Recording login = Robolectric.buildActivity(Recording.class).setup().get();
        assertArrayEquals(ASKED, login.getPermissions());

        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertNotNull("no permission was asked for", asked);
        assertEquals(10000, asked.requestCode);
        assertArrayEquals(ASKED, asked.requestedPermissions);

        // the user allows all: the answer goes back through onRequestPermissionsResult
        shadowOf(app).grantPermissions(ASKED);
        login.onRequestPermissionsResult(10000, ASKED, results(ASKED, PackageManager.PERMISSION_GRANTED));
        assertEquals(List.of("success"), login.calls);

        // next time nothing is asked, and the screen hears at once that all are granted
        Recording again = Robolectric.buildActivity(Recording.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(List.of("success"), again.calls);
    }

    @Test
    public void refusedPermissionIsReportedAndAskedAgainAlone() {
        Recording login = Robolectric.buildActivity(Recording.class).setup().get();
        assertTrue(login.calls.isEmpty());

        // the user allows all but the camera
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        int[] answer = results(ASKED, PackageManager.PERMISSION_GRANTED);
        answer[1] = PackageManager.PERMISSION_DENIED;
        login.onRequestPermissionsResult(10000, ASKED, answer);
        assertEquals(List.of("fail"), login.calls);

        // an interrupted request (empty results) counts as refused
        login.onRequestPermissionsResult(10000, new String[0], new int[0]);
        assertEquals(List.of("fail", "fail"), login.calls);

        // another request code is not the helper's: it reports nothing
        login.onRequestPermissionsResult(42, ASKED, results(ASKED, PackageManager.PERMISSION_GRANTED));
        assertEquals(List.of("fail", "fail"), login.calls);

        Recording again = Robolectric.buildActivity(Recording.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(again).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
    }

    private static int[] results(String[] permissions, int value) {
        int[] r = new int[permissions.length];
        java.util.Arrays.fill(r, value);
        return r;
    }

    /** The login screen, noting what PermissionHelper reports to it. */
    public static class Recording extends LoginActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public void requestPermissionsSuccess() {
            calls.add("success");
            super.requestPermissionsSuccess();
        }

        @Override
        public void requestPermissionsFail() {
            calls.add("fail");
            super.requestPermissionsFail();
        }
    }

    /** Tells whether a SOAP request reached the server replacement since it was made. */
    private static class SoapServerWatch {
        SoapServerWatch() {
            stubserver.SoapServer.lastUsername = null;
            stubserver.SoapServer.lastVcode = null;
        }

        boolean serverWasAsked() {
            return stubserver.SoapServer.lastUsername != null || stubserver.SoapServer.lastVcode != null;
        }
    }
}
