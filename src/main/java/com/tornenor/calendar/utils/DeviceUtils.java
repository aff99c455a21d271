/*
 * Static helpers that return device facts as strings: screen size in pixels, build brand, model
 * and release, and telephony and Wi-Fi identifiers whose failures are turned into empty strings.
 */
package com.tornenor.calendar.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息；读不到的值为 ""
 */
public class DeviceUtils {

    public static String getWidth(Context context) {
        // Pixel count as decimal text, for example 1080.
        return "" + context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getHeight(Context context) {
        return "" + context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        // Any exception, such as a SecurityException when the permission is not held, returns an
        // empty string, as does a null id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        // getApplicationContext is used for the Wi-Fi service; a null address or any exception
        // gives an empty string.
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
