/*
 * Shows the app name with its version and a list of entries fetched through MvpPresenterV1, acting
 * as the Mvpview whose showLoading reveals the loading text and whose showDatas hides it and fills
 * the list. It is also a download listener: progress updates build or reuse a horizontal
 * ProgressDialog held in a static field, completion dismisses it and hands the saved file to
 * AutoUpdateUtils for install, and errors dismiss it and show a toast. The activity adds itself to
 * MyApplication.activitys on create and, after detaching from the presenter, removes itself on
 * destroy.
 */
package com.tornenor.calendar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenor.calendar.R;
import com.tornenor.calendar.app.MyApplication;
import com.tornenor.calendar.bean.Renyou;
import com.tornenor.calendar.download.AsyncDownLoadManager;
import com.tornenor.calendar.download.WebResource;
import com.tornenor.calendar.presenter.MvpPresenterV1;
import com.tornenor.calendar.utils.AutoUpdateUtils;
import com.tornenor.calendar.view.Mvpview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于：版本号和人友列表；ApkDownloader 把下载交给它时显示进度并打开下载好的文件
 */
public class AboutActivity extends Activity implements Mvpview, AsyncDownLoadManager.OnDownLoadListener, View.OnClickListener {

    /**
     * Static, so it can outlive one instance; onUpdataDownLoadProgross replaces it whenever its
     * owner is not this activity.
     */
    public static ProgressDialog updateDialog;
    private TextView tv_back;
    private TextView tv_loading;
    private ListView lv_renyou;
    private MvpPresenterV1 mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_about);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        lv_renyou = (ListView) findViewById(R.id.lv_renyou);
        ((TextView) findViewById(R.id.tv_title_name)).setText("关于");
        // If the package lookup fails, the version text keeps whatever the layout gave it and only
        // the stack trace is printed.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_back.setOnClickListener(this);

        // Attach comes before fetch; onDestroy undoes the attach with detachView.
        mPresenter = new MvpPresenterV1();
        mPresenter.attachView(this);
        mPresenter.fetch();
    }

    @Override
    public void showLoading() {
        tv_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDatas(List<Renyou> datas) {
        tv_loading.setVisibility(View.GONE);
        // Each Renyou becomes one map, and the key order in the from array matches the view ids in
        // the to array, so a Renyou with name A and content B shows A in tv_name and B in
        // tv_content.
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Renyou renyou : datas) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", renyou.getName());
            row.put("content", renyou.getContent());
            rows.add(row);
        }
        lv_renyou.setAdapter(new SimpleAdapter(this, rows, R.layout.item_renyou,
                new String[]{"name", "content"}, new int[]{R.id.tv_name, R.id.tv_content}));
    }

    @Override
    public void onUpdataDownLoadProgross(WebResource res, int progressPercentage) {
        // The owner check keeps a dialog built by an earlier About screen from being reused here.
        if (updateDialog == null || updateDialog.getOwnerActivity() != this) {
            updateDialog = new ProgressDialog(this);
            updateDialog.setOwnerActivity(this);
            updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            updateDialog.setTitle("温馨提示");
            updateDialog.setMax(100);
        }
        // show() runs on every update, so the dialog comes back if it was dismissed between
        // updates.
        updateDialog.show();
        updateDialog.setMessage("已下载" + progressPercentage + "%");
        updateDialog.setProgress(progressPercentage);
    }

    @Override
    public void onFinshDownLoad(WebResource res) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // filePath ends with a slash, so plain concatenation gives the full file path.
        AutoUpdateUtils.installApkFile(this, res.filePath + res.fileName);
    }

    @Override
    public void onError(String errInfo) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        Toast.makeText(this, errInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        MyApplication.activitys.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
