/*
 * Lazily creates one TTAdManager and returns it on every later call; the synchronized get keeps
 * two first callers from creating two.
 */
package com.tornenor.calendar.config;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 广告管理器持有类：整个应用共用一个 TTAdManager，第一次使用时创建。
 */
public class TTAdManagerHolder {

    private static TTAdManager sManager;

    private TTAdManagerHolder() {
    }

    public static synchronized TTAdManager get() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
