/*
 * Tests the login screen against the stub server and stored preferences that AppTest provides.
 * Each test opens LoginActivity, fills and clicks through the `logIn` helper, then reads the
 * outcome three ways: the latest toast, the preferences the activity wrote, and the next activity
 * started on the application. `next` drops permission-request intents so that only real screen
 * changes count. `assertMainOpened` waits for that screen and keeps it in `started`, and the test
 * then reads its extras.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by assertMainOpened to the Main2Activity intent it waited for, so each test can check
     * that intent's extras afterwards.
     */
    private Intent started;

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void logIn(LoginActivity a, String phone, String pass) {
        view(a, R.id.et_accounts).setText(phone);
        view(a, R.id.et_password).setText(pass);
        view(a, R.id.bt_login).performClick();
    }

    /** The next screen started, leaving out the permission requests. */
    private Intent next() {
        Intent i;
        do {
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        return i;
    }

    private void assertMainOpened() throws InterruptedException {
        // Login goes through the stub server, so the main screen starts later; waitFor polls until
        // the queue yields a non-permission intent.
        assertTrue(waitFor(() -> (started = next()) != null));
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
    }

    private String pref(String key) {
        return PrefsUtils.readPrefs(app, key);
    }

    @Test
    public void emptyPasswordShowsToast() {
        // A password of only spaces counts as empty, so the toast appears, no account is stored
        // and no screen starts.
        logIn(open(), "13800000001", "  ");
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref(Const.mAccounts));
        assertNull(next());
    }

    @Test
    public void rightLoginStoresTheUserOpensMainAndTheTickedFieldsFillNextTime() throws Exception {
        LoginActivity login = open();
        view(login, R.id.cb_account).performClick();
        view(login, R.id.cb_pass).performClick();
        // The account has spaces around it and is stored trimmed, as the refilled field further
        // down shows.
        logIn(login, " 13800000001 ", "123456");
        assertMainOpened();
        assertTrue(started.getBooleanExtra("isFirst", false));
        assertEquals("1", started.getStringExtra("rose"));
        assertTrue(login.isFinishing());
        assertEquals("张三", pref(Const.nick_name));
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/files/avatar.jpg",
                pref(Const.photo));
        assertEquals("1", pref(Const.rose));
        assertEquals("10001", pref(Const.user_cuid));
        assertEquals("123456", pref(Const.pass_word));
        assertEquals("10001", new JSONObject(pref(Const.login_data))
                .getJSONArray("selectUserInfo").getJSONObject(0).getString("CUID"));

        // Clearing the stored login keeps the next open from going straight to the main screen,
        // while the ticked boxes still make it fill both fields.
        PrefsUtils.writePrefs(app, Const.login_data, "");
        LoginActivity again = open();
        assertNull(next());
        assertTrue(((CheckBox) view(again, R.id.cb_account)).isChecked());
        assertTrue(((CheckBox) view(again, R.id.cb_pass)).isChecked());
        assertEquals("13800000001", view(again, R.id.et_accounts).getText().toString());
        assertEquals("123456", view(again, R.id.et_password).getText().toString());
    }

    @Test
    public void passwordUnstoredWhenNotTickedAndStoredLoginGoesStraightToMain() throws Exception {
        logIn(open(), "13800000002", "abc123");
        assertMainOpened();
        assertEquals("10002", pref(Const.user_cuid));
        // Only the account box was ticked here, so the password is not kept.
        assertEquals("", pref(Const.pass_word));

        // With a stored login the screen skips the form, starts the main screen with isFirst false
        // and finishes itself.
        LoginActivity again = open();
        assertMainOpened();
        assertFalse(started.getBooleanExtra("isFirst", true));
        assertEquals("2", started.getStringExtra("rose"));
        assertTrue(again.isFinishing());

        // Stored login data without the user list must not count as logged in, so the screen stays
        // and starts nothing.
        PrefsUtils.writePrefs(app, Const.login_data, "{\"returnCode\":\"000\"}");
        assertFalse(open().isFinishing());
        assertNull(next());
    }

    @Test
    public void wrongPasswordOrNoServerShowsToastAndStays() throws Exception {
        LoginActivity login = open();
        logIn(login, "13800000001", "654321");
        assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Stopping the stub server turns the second, correct attempt into the network-failure
        // toast.
        server.stop(0);
        logIn(login, "13800000001", "123456");
        assertTrue(waitFor(() -> "网络有问题 ，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(next());
        assertFalse(login.isFinishing());
        assertEquals("", pref(Const.login_data));
    }

    @Test
    public void permissionsAreAskedThroughPermissionHelper() {
        Recording login = Robolectric.buildActivity(Recording.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(4, asked.requestedPermissions.length);
        // Unset entries stay 0, which is PERMISSION_GRANTED, so only the second of the four is
        // denied, and that one denial is enough to give just the fail callback.
        int[] answer = new int[4];
        answer[1] = PackageManager.PERMISSION_DENIED;
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        assertEquals(List.of("fail"), login.calls);

        // Once every permission is already granted, a new screen asks for nothing and reports
        // success straight away.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        Recording again = Robolectric.buildActivity(Recording.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(List.of("success"), again.calls);
    }

    /**
     * Records which permission callback LoginActivity calls, so the test can see it without the
     * effects of the real callbacks.
     */
    public static class Recording extends LoginActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public void requestPermissionsSuccess() {
            calls.add("success");
        }

        @Override
        public void requestPermissionsFail() {
            calls.add("fail");
        }
    }
}
