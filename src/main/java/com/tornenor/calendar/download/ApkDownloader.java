/*
 * Downloads an APK from a URL into the app's folder under Android/data on external storage, then
 * hands the finished file to the system viewer. downLoadApp builds a WebResource holding the
 * target directory, the URL and a file name taken from the URL. It queues that resource on the
 * shared AsyncDownLoadManager with the caller as listener. The inner listener refreshes a progress
 * notification, cancels it and opens the file when the download finishes, and shows a toast on
 * error. Its progress and finish callbacks read notification and notificationManager, which only
 * showDownLoadNotification assigns.
 */
package com.tornenor.calendar.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tornenor.calendar.R;
import com.tornenor.calendar.activity.AboutActivity;
import com.tornenor.calendar.activity.LoginActivity;
import com.tornenor.calendar.utils.AutoUpdateUtils;

import java.io.File;

public class ApkDownloader {

    private Context activity;
    private String strApkUrl;
    /**
     * Notification id used by notify and cancel alike; setApkId must run before the notification
     * is posted so both calls target the same entry.
     */
    private int intapkId = 123456;
    private NotificationManager notificationManager = null;
    private Notification notification = null;

    private int intIconResouId;
    private String strApkName;
    /**
     * Chooses which screen's update dialog openFile dismisses.
     */
    private String num = "";
    /**
     * Last percent received; a notification refresh happens only when a new value is above it.
     */
    int currentProgress = 0;

    /**
     * Only this constructor sets the display name and num; the other two leave num as "" and the
     * icon as 0 unless given.
     */
    public ApkDownloader(Context activity, String strApkUrl, int iconId, String apkName, String num) {
        this.strApkUrl = strApkUrl;
        intIconResouId = iconId;
        strApkName = apkName;
        this.activity = activity;
        this.num = num;
    }

    public ApkDownloader(LoginActivity loginActivity, String apk) {
        activity = loginActivity;
        strApkUrl = apk;
    }

    public ApkDownloader(LoginActivity loginActivity, String apk, int iconId) {
        strApkUrl = apk;
        intIconResouId = iconId;
        activity = loginActivity;
    }

    public void setApkId(int id) {
        intapkId = id;
    }

    private void showDownLoadNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.notice_view);
        // With an id of 0 the icon is left unset rather than pointing at an invalid resource.
        if (intIconResouId != 0) {
            notification.icon = intIconResouId;
        }
        notification.tickerText = strApkName + "正在下载更新";
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(intapkId, notification);
    }

    /**
     * The file name is the text after the last slash, so a URL ending in /files/cal.apk saves as
     * cal.apk. A URL with no slash keeps the whole string, because lastIndexOf returns -1 and
     * substring starts at 0.
     */
    public void downLoadApp(AboutActivity aboutActivity) {
        AsyncDownLoadManager asy = AsyncDownLoadManager.getAsyncManager(activity);
        WebResource res = new WebResource();

        String path = "Android/data/" + activity.getPackageName();
        // The trailing slash is required because onFinshDownLoad joins filePath and fileName with
        // no separator.
        res.filePath = new FileUtils(activity.getApplicationContext()).creatSDDir(path).getAbsolutePath() + "/";
        res.url = strApkUrl;
        res.fileName = strApkUrl.substring(strApkUrl.lastIndexOf("/") + 1);

        asy.addDownTask(res, aboutActivity);
    }

    public void downLoadApp(AutoUpdateUtils updata) {
        AsyncDownLoadManager asy = AsyncDownLoadManager.getAsyncManager(activity);
        WebResource res = new WebResource();

        String path = "Android/data/" + activity.getPackageName();
        res.filePath = new FileUtils(activity.getApplicationContext()).creatSDDir(path).getAbsolutePath() + "/";
        res.url = strApkUrl;
        res.fileName = strApkUrl.substring(strApkUrl.lastIndexOf("/") + 1);
        asy.addDownTask(res, updata);
    }

    AsyncDownLoadManager.OnDownLoadListener onDownLoadListener = new AsyncDownLoadManager.OnDownLoadListener() {

        @Override
        public void onUpdataDownLoadProgross(WebResource webRes, int intProgross) {
            // A refresh happens only when progress rises, but the stored value is replaced every
            // time. For example, after 40 a report of 35 is skipped, and then 38 is shown because
            // it beats 35.
            if (intProgross > currentProgress) {
                notification.contentView.setTextViewText(R.id.notice_view_text, strApkName + "已下载" + intProgross + "%");
                notification.contentView.setProgressBar(R.id.notice_view_progress, 100, intProgross, false);
                notificationManager.notify(intapkId, notification);
            }
            currentProgress = intProgross;
        }

        @Override
        public void onFinshDownLoad(WebResource webRes) {
            openFile(new File(webRes.filePath + webRes.fileName));
            // Cancelled with the same id used to post it, so the progress entry disappears once
            // the file is handed off.
            notificationManager.cancel(intapkId);
        }

        @Override
        public void onError(String strErro) {
            Toast.makeText(activity.getApplicationContext(), strErro, Toast.LENGTH_SHORT).show();
        }

        private void openFile(File file) {
            if (!"".equals(activity)) {
                // "2" dismisses LoginActivity's static update dialog; any other value, including
                // the default "", dismisses AboutActivity's.
                if ("2".equals(num)) {
                    LoginActivity.updateDialog.dismiss();
                } else {
                    AboutActivity.updateDialog.dismiss();
                }
            }
            Intent intent = new Intent();
            // The stored Context may not be an Activity, and starting an activity from such a
            // context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setAction("android.intent.action.VIEW");

            String type = getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            activity.startActivity(intent);
        }

        private String getMIMEType(File file) {
            String type = "*";
            String fName = file.getName();
            /* 取得扩展名 */
            String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
            /* 依扩展名的类型决定MimeType */
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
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
            /*如果无法直接打开，跳出软件清单给使用者选择 */
            if (!end.equals("apk")) {
                type += "/*";
            }
            return type;
        }
    };
}
