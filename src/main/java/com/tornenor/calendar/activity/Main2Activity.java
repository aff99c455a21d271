/*
 * Main screen: finds the Fragment2 declared in the layout, gives it the bundled action list, and
 * asks it for the almanac data of either the date passed in the intent or today. On start it may
 * open an ad link, starts the update check, shows the privacy dialog once on first launch, and
 * sets up the bottom banner through AddAdUtils, which is destroyed in onDestroy. The options menu
 * opens three other screens, and the back key goes to the fragment first. As a download listener
 * it shows progress in its own ProgressDialog and installs the finished file.
 */
package com.tornenor.calendar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.haibin.calendarview.Calendar;
import com.tornenor.calendar.R;
import com.tornenor.calendar.adutils.AddAdUtils;
import com.tornenor.calendar.adutils.ShowSeqUtils;
import com.tornenor.calendar.app.MyApplication;
import com.tornenor.calendar.download.AsyncDownLoadManager;
import com.tornenor.calendar.download.WebResource;
import com.tornenor.calendar.fragment.Fragment2;
import com.tornenor.calendar.utils.AutoUpdateUtils;
import com.tornenor.calendar.utils.DialogUtils;
import com.tornenor.calendar.utils.PrefsUtils;
import com.tornenor.calendar.webview.ByWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 主界面：今日黄历（Fragment2）和底部广告
 */
public class Main2Activity extends Activity implements AsyncDownLoadManager.OnDownLoadListener {

    private Fragment2 fragment2;
    private AddAdUtils mAddAdUtils;
    /**
     * Created on the first progress update and kept for this instance; unlike AboutActivity there
     * is no static holder.
     */
    private ProgressDialog downloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_main2);
        // The fragment comes from the layout, so it exists once setContentView has run.
        fragment2 = (Fragment2) getFragmentManager().findFragmentById(R.id.fragment2);
        //测算列表
        fragment2.setActionJson(readAsset("cesuan.json"));

        //从吉日列表进入时显示那一天
        Calendar calendar = (Calendar) getIntent().getSerializableExtra("calendar");
        // Only an intent calendar is passed to setCalendar; the today branch just builds the date
        // used for the data request.
        if (calendar != null) {
            fragment2.setCalendar(calendar);
        } else {
            java.util.Calendar today = java.util.Calendar.getInstance();
            calendar = new Calendar();
            calendar.setYear(today.get(java.util.Calendar.YEAR));
            // java.util.Calendar months start at 0, so March comes back as 2 and is stored as 3.
            calendar.setMonth(today.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(today.get(java.util.Calendar.DAY_OF_MONTH));
        }
        fragment2.getHuangLiData("" + calendar.getYear(), "" + calendar.getMonth(), "" + calendar.getDay());

        //点击开屏广告进入时打开广告链接
        if (getIntent().getBooleanExtra(AdActivity.ISADV, false)) {
            ByWebViewActivity.loadUrl(this, getIntent().getStringExtra("url"), getString(R.string.app_name), 0);
        }

        AutoUpdateUtils.getInstance(this).startUpdate();

        //首次启动显示隐私协议
        if (PrefsUtils.readBooleanPrefs(this, "isFirstStart", true)) {
            // The flag is written false before the dialog shows, so the dialog appears only on the
            // first start even if it is closed without a choice.
            PrefsUtils.writeBooleanPrefs(this, "isFirstStart", false);
            DialogUtils.alertDialog(this, "隐私政策", "");
        }

        mAddAdUtils = new AddAdUtils((FrameLayout) findViewById(R.id.banner_container), new ShowSeqUtils(this), this, this);
        mAddAdUtils.init("YOUR_BANNER_CODE_ID", 350, 0);
    }

    private String readAsset(String name) {
        try {
            InputStream in = getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are collected whole and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads is not broken.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //八字、登录、关于
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, 1, "八字");
        menu.add(Menu.NONE, 2, 2, "登录");
        menu.add(Menu.NONE, 3, 3, "关于");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Ids 1 to 3 match the items added in onCreateOptionsMenu.
            case 1:
                startActivity(new Intent(this, BaZiActivity.class));
                return true;
            case 2:
                startActivity(new Intent(this, LoginActivity.class));
                return true;
            case 3:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Fragment2 gets the back key first; the activity closes only when the fragment reports
        // that it did not handle it.
        if (!fragment2.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdataDownLoadProgross(WebResource res, int progressPercentage) {
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog(this);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setTitle("温馨提示");
            downloadDialog.setMax(100);
        }
        downloadDialog.show();
        downloadDialog.setMessage("已下载" + progressPercentage + "%");
        downloadDialog.setProgress(progressPercentage);
    }

    @Override
    public void onFinshDownLoad(WebResource res) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        AutoUpdateUtils.installApkFile(this, res.filePath + res.fileName);
    }

    @Override
    public void onError(String errInfo) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        Toast.makeText(this, errInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAddAdUtils.adDestroy();
        MyApplication.activitys.remove(this);
    }
}
