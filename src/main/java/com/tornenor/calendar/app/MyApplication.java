/*
 * Keeps a static, app-wide list of open activities that screens add themselves to on create and
 * remove on destroy.
 */
package com.tornenor.calendar.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * 打开着的界面，界面在 onCreate 中加入、onDestroy 中移除
     */
    public static List<Activity> activitys = new ArrayList<Activity>();
}
