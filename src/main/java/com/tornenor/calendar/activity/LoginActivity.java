/*
 * Shows a login screen, or skips it when a previous login response is cached in preferences:
 * onCreate then reads the user's TYPE from that cache and opens Main2Activity directly. Otherwise
 * it inflates the layout, wires the listeners, refills the account and password fields when their
 * remember flags are "1", and requests runtime permissions through PermissionHelper. The login
 * button sends the trimmed account and password to the web service through JsonAsynTaskXml. On
 * return code "000" the first user record is written to preferences and the main screen is opened.
 * The checkbox listeners keep the remember flags in both preferences and fields, and the login
 * callback reads the field value when deciding whether to store the password.
 */
package com.tornenor.calendar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tornenor.calendar.R;
import com.tornenor.calendar.app.Const;
import com.tornenor.calendar.app.MyApplication;
import com.tornenor.calendar.bean.User;
import com.tornenor.calendar.ifc.PermissionInterface;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.net.WebServiceListenerXml;
import com.tornenor.calendar.utils.LogUtils;
import com.tornenor.calendar.utils.NetworkUtils;
import com.tornenor.calendar.utils.PermissionHelper;
import com.tornenor.calendar.utils.PrefsUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity  implements PermissionInterface {
    public static ProgressDialog updateDialog;
    private String account;
    private String pass;
    /**
     * Remember flags mirrored from preferences, where "1" means checked and any other value,
     * including an unread one, counts as unchecked in initData and in the login callback.
     */
    private String accountIsCheck;
    private String passIsCheck;
    private Button bt_set;
    private Button bt_login;
    private TextView et_accounts;
    private TextView et_password;
    private CheckBox cb_account;
    private CheckBox cb_pass;
    private TextView tv_register;
    private TextView tv_forget_pass;
    /**
     * Stored password read in onCreate; it is put in the field only when the password flag is "1".
     */
    private String passWord;
    private ProgressDialog progressDialog;
    private Gson gson = new Gson();
    /**
     * Set from the cached TYPE in onCreate and forwarded as the "rose" extra when login is
     * skipped.
     */
    private String rose;
    private PermissionHelper mPermissionHelper;

    //adroid 6.0 6.0以上适配需要用户手动赋权
    @Override
    public String[] getPermissions() {
        // Handed to PermissionHelper, which requests them from onCreate once the views are set up.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE};
    }

    //请求码
    @Override
    public int getPermissionsRequestCode() {
        // Request code given to PermissionHelper through PermissionInterface.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
    //adroid 6.0 6.0以上适配需要用户手动赋权 end————————————————————


    String loginData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //账号
        account = PrefsUtils.readPrefs(this, Const.mAccounts);
        //密码
        passWord = PrefsUtils.readPrefs(this, Const.pass_word);
        // Holds the full JSON response that the login callback stores after a successful login.
        loginData = PrefsUtils.readPrefs(this, Const.login_data);
        if (!TextUtils.isEmpty(loginData)) {
            try {
                // Expects an object with a selectUserInfo array and takes its first element; bad
                // JSON, a missing key or an empty array throws, and the catch lets the normal
                // login form be shown.
                JSONObject jsonObject = (JSONObject) new JSONObject(loginData).getJSONArray("selectUserInfo").
                    get(0);
                rose = jsonObject.getString("TYPE");
                Intent intent = new Intent(this, Main2Activity.class);
                intent.putExtra("rose",rose);
                // false here versus true after a fresh login lets Main2Activity tell an automatic
                // login from a manual one.
                intent.putExtra("isFirst", false);
                startActivity(intent);
                finish();
                // Returning after finish keeps the layout, registration and permission request
                // below from running for a screen that is closing.
                return;
            } catch (Exception e) {

            }
        }
        setContentView(R.layout.activity_login);
        // Registered only on this path; onDestroy removes it again.
        MyApplication.activitys.add(this);
        //初始化View
        initView();
        //初始化点击事件
        initListener();
        //初始化数据
        initData();

        // 适配 android 6.0 权限问题
        mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
    }
    //初始化数据
    private void initData() {
        //密码是否被记住了 1 打√了
        passIsCheck = PrefsUtils.readPrefs(this, Const.pass_isCheck);
        //账号是否被记住了 1 打√了
        accountIsCheck = PrefsUtils.readPrefs(this, Const.account_isCheck);
        // initListener has already run, so setChecked(true) fires the listener and writes the same
        // "1" back to preferences. Example: flag "1" with stored password "abc" checks the box and
        // shows "abc"; flag "0" leaves both empty.
        if ("1".equals(passIsCheck)) {
            cb_pass.setChecked(true);
            et_password.setText(passWord);
        }
        if ("1".equals(accountIsCheck)) {
            cb_account.setChecked(true);
            et_accounts.setText(account);
        }

    }
    //初始化View
    private void initView() {
        bt_set = (Button) findViewById(R.id.bt_set);
        bt_login = (Button) findViewById(R.id.bt_login);
        et_accounts = (TextView) findViewById(R.id.et_accounts);
        et_password = (TextView) findViewById(R.id.et_password);
        cb_account = (CheckBox) findViewById(R.id.cb_account);
        cb_pass = (CheckBox) findViewById(R.id.cb_pass);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_pass = (TextView) findViewById(R.id.tv_forget_pass);
    }

    //初始化点击事件
    private void initListener() {
        tv_register.setOnClickListener(listener);
        tv_forget_pass.setOnClickListener(listener);
        cb_account.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updating the field as well as preferences lets the login callback see the
                // current choice without rereading preferences.
                if (isChecked) {
                    //记住账号
                    PrefsUtils.writePrefs(LoginActivity.this, Const.account_isCheck, "1");
                    accountIsCheck = "1";
                } else {
                    //不记住账号
                    PrefsUtils.writePrefs(LoginActivity.this, Const.account_isCheck, "0");
                    accountIsCheck = "0";
                }
            }
        });
        cb_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //记住密码
                    PrefsUtils.writePrefs(LoginActivity.this, Const.pass_isCheck, "1");
                    passIsCheck = "1";
                } else {
                    //不记住密码
                    PrefsUtils.writePrefs(LoginActivity.this, Const.pass_isCheck, "0");
                    passIsCheck = "0";
                }
            }
        });
        bt_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals shadow the account and pass fields; only the typed, trimmed values
                // are sent.
                String account = et_accounts.getText().toString().trim();
                String pass = et_password.getText().toString().trim();
                //验证用户名和密码是否为空
                if (!account.equals("") && !TextUtils.isEmpty(pass)) {
                    PrefsUtils.writePrefs(LoginActivity.this, Const.mAccounts, account);
                    login(account, pass, true, true, true);
                } else {
                    Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 登录
     *
     * @param account  账号
     * @param password 密码
     * @param isShow   是否显示进度对话框
     * @param isRemAcc 是否记录用户名
     * @param isFirst  登录成功后是否进入主界面
     */
    public void login(final String account, final String password, boolean
        isShow, boolean isRemAcc, final boolean isFirst) {
        // With no network only a toast appears and no request or dialog is started.
        if (NetworkUtils.checkNet(LoginActivity.this)) {
            if (isShow) {
                showProgressDialog(LoginActivity.this, "正在登录，请稍后...");
            }
            JsonAsynTaskXml asynTaskXml = new JsonAsynTaskXml(new WebServiceListenerXml() {

                @Override
                public void onComplete(String str) {
                    // A null result is treated as a network problem.
                    if (str == null) {
                        Toast.makeText(LoginActivity.this, "网络有问题 ，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // Only "000" counts as success, for a response shaped like
                            // {"returnCode":"000","selectUserInfo":[{...}]}; any other code falls
                            // to the msg branch.
                            if (jsonObject.getString("returnCode").trim().equals("000")) {
                                JSONObject jsonObj = (JSONObject) jsonObject.getJSONArray
                                    ("selectUserInfo").get(0);
                                User user = gson.fromJson(jsonObj.toString(), User.class);
                                // All four getString calls run before any write, so a missing key
                                // throws into the catch and nothing from this response is saved.
                                String str_cuid = jsonObj.getString("CUID");        //用户CUID
                                String str_nickname = jsonObj.getString("NICKNAME");  //用户昵称
                                String str_photo = jsonObj.getString("PHOTO");  //图片地址
                                String str_rose = jsonObj.getString("TYPE");  //用户类型
                                PrefsUtils.writePrefs(LoginActivity.this, Const.nick_name,
                                    str_nickname);
                                PrefsUtils.writePrefs(LoginActivity.this, Const.photo, str_photo);
                                PrefsUtils.writePrefs(LoginActivity.this, Const.rose, str_rose);
                                PrefsUtils.writePrefs(LoginActivity.this, Const.user_cuid,
                                    str_cuid);
                                // This cached response is what lets the next onCreate skip the
                                // form. The password is then stored only when the password flag is
                                // "1" at callback time; otherwise an empty string overwrites any
                                // earlier saved password.
                                PrefsUtils.writePrefs(LoginActivity.this, Const.login_data,
                                    str);
                                //保存密码
                                PrefsUtils.writePrefs(LoginActivity.this, Const.pass_word,
                                    "1".equals(passIsCheck) ? password : "");
                                LogUtils.i(str);
                                // The button always passes true. With false the activity would
                                // just finish without opening the main screen.
                                if (isFirst) {
                                    //跳转界面
                                    Intent intent = new Intent(LoginActivity.this, Main2Activity.class);
                                    intent.putExtra("isFirst", true);
                                    intent.putExtra("rose",str_rose);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                // A failure code without msg gives no message; the dialog still
                                // closes below.
                                if (jsonObject.has("msg")) {
                                    Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs on every path after the null check, including the exception path, so
                    // the non-cancelable dialog is always dismissed.
                    cancelProgressDialog();
                }
            }, LoginActivity.this, false, false);
            // Service and method names that JsonAsynTaskXml uses for the call.
            asynTaskXml.setArg0("txyUserinfo");
            asynTaskXml.setArg1("selectLoginInfoService");
            // LinkedHashMap keeps insertion order, so phone always comes before password when the
            // parameters are iterated.
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("phone", account);
            map.put("password", password);
            asynTaskXml.setParams(map);
            asynTaskXml.execute();
        } else {
            Toast.makeText(LoginActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    //显示进度对话框

    private void showProgressDialog(Context context, String message) {
        // A dialog that is showing is cancelled and reused with the new message; otherwise a new
        // one replaces whatever instance was held.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        } else {
            progressDialog = new ProgressDialog(LoginActivity.this);
        }
        progressDialog.setMessage(message);
        // Not cancelable, so the user cannot dismiss it before the login callback calls
        // cancelProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    //取消进度对话框

    private void cancelProgressDialog() {
        // Both checks are needed because login can finish with no dialog created or shown when
        // isShow is false.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns true when it has handled the result, so super is called only for
        // results it did not handle.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        MyApplication.activitys.remove(this);
    }

}
