/*
 * Asks a web service for the latest app build, prompts the user, downloads the APK and hands it to
 * the system installer. startUpdate posts device details, and its callback compares the first
 * returned version with the installed versionCode. If they differ it opens a confirm dialog, whose
 * positive button calls startLoad. The downloader then reports back through the OnDownLoadListener
 * methods, which update the shared static progress dialog. After a package-name and signature
 * check, installApkFile is called.
 */
package com.tornenor.calendar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.tornenor.calendar.R;
import com.tornenor.calendar.bean.LatestVersion;
import com.tornenor.calendar.bean.UpdateRes;
import com.tornenor.calendar.download.ApkDownloader;
import com.tornenor.calendar.download.AsyncDownLoadManager;
import com.tornenor.calendar.download.WebResource;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.net.WebServiceListenerXml;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 更新APP的助手类
 */

public class AutoUpdateUtils implements AsyncDownLoadManager.OnDownLoadListener {

    /**
     * getInstance returns this when it is set; nothing in this class assigns it.
     */
    public static AutoUpdateUtils mAutoUpdateUtils;
    /**
     * Static and shared by every instance, so the progress, finish and install methods act on
     * whichever dialog startLoad last created or reused; they expect startLoad to have run first.
     */
    public static ProgressDialog updateDialog;
    int currentProgress = 0;
    private final Context context;

    public AutoUpdateUtils(Context context) {
        this.context = context;
    }

    /**
     * While the static field is null, each call returns a fresh instance bound to the given
     * context.
     */
    public static AutoUpdateUtils getInstance(Context ctx) {
        if (null == mAutoUpdateUtils) {
            return new AutoUpdateUtils(ctx);
        }
        return mAutoUpdateUtils;
    }

    public void startUpdate() {
        //更新app
        JsonAsynTaskXml task = new JsonAsynTaskXml(new WebServiceListenerXml() {
            @Override
            public void onComplete(String result) {
                // A null result shows nothing. A parse error, a missing field or a failed package
                // lookup in getVersionCode lands in the catch below and only prints a stack trace.
                if (result != null) {
                    try {
                        UpdateRes res = new Gson().fromJson(result, UpdateRes.class);
                        // Only this return code goes on; any other response is dropped without a
                        // message.
                        if (res.getReturnCode().trim().equals("000")) {
                            //获取版本更新的信息
                            List<LatestVersion> latestVersionList = res.getSelectLastVersion();
                            if (null != latestVersionList && !latestVersionList.isEmpty()) {
                                LatestVersion lv = latestVersionList.get(0);
                                //检测当前版本是否是最新版本
                                String newVersion = lv.getVERSION_ID();
                                // This is string inequality, not an ordering: installed
                                // versionCode 12 against a server VERSION_ID of " 13 " trims to
                                // "13" and prompts, while "12" does not.
                                if (!newVersion.trim().equals(getVersionCode())) {
                                    showUpdateDialog(getVersionCode(), newVersion, lv.getFILE_PATH(), lv.getREMARK());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, context, false, false);
        // The two task arguments pick the remote service and method; the map below holds the
        // device and OS fields sent with the request.
        task.setArg0("TxyVersion");
        task.setArg1("selectLastVersionService");
        HashMap paramsmap = new HashMap<>();
        // Each call builds a new 17-digit key in KeyUtil and advances its shared static sequence.
        paramsmap.put("cuid", KeyUtil.getTableID() + "");
        paramsmap.put("pwidth", DeviceUtils.getWidth(context));
        paramsmap.put("pheight", DeviceUtils.getHeight(context));
        paramsmap.put("pbrand", DeviceUtils.getBrand());
        paramsmap.put("pmodel", DeviceUtils.getModel());
        paramsmap.put("imei", DeviceUtils.getImei(context));
        paramsmap.put("version", DeviceUtils.getOsVersion());
        paramsmap.put("mac", DeviceUtils.getMacAddress(context));
        paramsmap.put("imsi", DeviceUtils.getImsi(context));
        paramsmap.put("resource", "android");
        task.setParams(paramsmap);
        task.execute();
    }


    /**
     * 弹出版本更新对话框
     */
    private void showUpdateDialog(String current, String newVersion, final String url, String update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("温馨提示");
        // Not cancelable, so only the two buttons close the prompt.
        builder.setCancelable(false);
        builder.setMessage("新版本说明： \r\n" + update);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download URL is the server's FILE_PATH value; the download starts before
                // this dialog is dismissed.
                startLoad(url);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 显示下载进度并在后台线程下载apk
     *
     * @param url
     */
    private void startLoad(final String url) {
        // The static progress dialog is reused only by the activity that owns it, so a closed
        // screen's dialog is never shown again; its settings are applied again on each start.
        if (updateDialog == null || updateDialog.getOwnerActivity() != context) {
            updateDialog = new ProgressDialog(context);
            // The cast requires the context to be an Activity; any other Context type throws
            // ClassCastException here.
            updateDialog.setOwnerActivity((Activity) context);
        }
        updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updateDialog.setIcon(android.R.drawable.ic_dialog_info);
        updateDialog.setTitle("温馨提示");
        updateDialog.setCancelable(false);
        // Progress callbacks pass a percentage, so a maximum of 100 maps it straight onto the bar.
        updateDialog.setMax(100);
        // The listener is empty, so pressing the button only closes the dialog.
        updateDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        updateDialog.show();
        // The download runs on a new thread so the UI thread stays free; ApkDownloader gets this
        // object as its listener and calls the callback methods below.
        new Thread() {
            @Override
            public void run() {
                new ApkDownloader(context, url, R.mipmap.ic_launcher, context.getResources().getString(R.string.app_name), "1").downLoadApp(AutoUpdateUtils.this);
            }
        }.start();
    }

    /**
     * 获取版本号
     *
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    private String getVersionCode() throws PackageManager.NameNotFoundException {
        // versionCode is an int; appending an empty string gives the text form that the server's
        // VERSION_ID is compared against.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
    }

    public void installApk(String path) {
        // Expects startLoad to have created the static dialog; a null updateDialog would throw
        // here.
        updateDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void onUpdataDownLoadProgross(WebResource web, int percent) {
        updateDialog.setMessage("已下载" + percent + "%");
        updateDialog.setProgress(percent);
    }

    @Override
    public void onFinshDownLoad(WebResource web) {
        // The path is a plain concatenation, so filePath must end with a separator: "/x/dl/" plus
        // "a.apk" gives "/x/dl/a.apk".
        File file = new File(web.filePath + web.fileName);
        // If the package name or the signatures differ from this app, nothing is installed; the
        // progress dialog is closed and the method returns.
        if (!isSignedLikeThisApp(file)) {
            updateDialog.dismiss();
            return;
        }
        installApkFile(context, file.getAbsolutePath());
    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = context.getPackageManager();
        // Parsing returns null when the file is not a readable APK, and that counts as a mismatch.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates: installed {A} against archive {A}
            // passes, while {A} against {A, B} fails because of the extra signer.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openFile(File f) {
        Intent intent = new Intent();
        // Starting an activity from a context that is not an Activity requires a new task, so the
        // flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        updateDialog.dismiss();
        context.startActivity(intent);
    }

    //根据扩展名获取MIME类型，apk使用application/vnd.android.package-archive
    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
                || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    @Override
    public void onError(String err) {

    }

    /**
     * 安装apk
     *
     * @param context
     * @param filePath apk文件的本地路径
     */
    public static void installApkFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本大于等于7.0
            // 参数分别是 上下文，provider的authority，file 对象
            String authority = "com.tornenor.listen.fileprovider";//清单文件中provider的authorities属性的属性值
            Uri apkUri = FileProvider.getUriForFile(context, authority, new File(filePath));//通过provider获得Uri
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授予临时读取权限
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");//设置类型
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
            // setFlags replaces any earlier flags, so in this branch the intent carries only
            // NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }


}
