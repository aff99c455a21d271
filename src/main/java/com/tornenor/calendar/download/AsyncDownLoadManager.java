/*
 * Downloads a WebResource over HTTP on a new background thread per task and reports back on the
 * main thread through a Handler bound to the main looper. download streams the body to filePath
 * plus fileName and posts progress only when the whole percentage changes; addDownTask then posts
 * either onFinshDownLoad or onError. Every post goes through the same Handler in order, so all
 * progress callbacks for a task arrive before its finish callback.
 */
package com.tornenor.calendar.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件，进度、完成和错误在主线程回调
 */
public class AsyncDownLoadManager {

    private static AsyncDownLoadManager mAsyncManager;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AsyncDownLoadManager() {
    }

    /**
     * Returns one shared instance, created on the first call.
     */
    public static synchronized AsyncDownLoadManager getAsyncManager(Context context) {
        if (mAsyncManager == null) {
            mAsyncManager = new AsyncDownLoadManager();
        }
        return mAsyncManager;
    }

    /**
     * 把 res.url 下载到 res.filePath + res.fileName
     */
    public void addDownTask(final WebResource res, final OnDownLoadListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Finish is posted only if download returns normally; any exception, including
                    // a non-200 status, becomes an onError message.
                    download(res, listener);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinshDownLoad(res);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("下载失败：" + e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private void download(final WebResource res, final OnDownLoadListener listener) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(res.url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        // Any status other than 200 is thrown as an exception carrying the code, for example HTTP
        // 404.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        // getContentLength is -1 when the server sends no length, and the percentage then stays at
        // 0.
        long total = conn.getContentLength();
        new File(res.filePath).mkdirs();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(res.filePath + res.fileName);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // done is a long, so done * 100 does not overflow; with total 200000 and done
                // 16384, the percent is 8.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Posting only on a change sends at most one callback per whole percent, not one
                // per 8192-byte read.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdataDownLoadProgross(res, percent);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
    }

    public interface OnDownLoadListener {
        //下载进度，0-100
        void onUpdataDownLoadProgross(WebResource res, int progressPercentage);

        //下载完成
        void onFinshDownLoad(WebResource res);

        //下载出错
        void onError(String errInfo);
    }
}
