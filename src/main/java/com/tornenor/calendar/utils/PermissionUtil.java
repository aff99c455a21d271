/*
 * Wraps Android runtime permission checks and requests so callers can use them on any API level.
 * Below API 23 (M), hasPermission returns true, requestPermissions does nothing and
 * getDeniedPermissions returns null. The array from getDeniedPermissions can be passed straight to
 * requestPermissions.
 */
package com.tornenor.calendar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * 检查是否拥有权限
     *
     * @param context
     * @param permission
     * @return true 拥有权限，false 未授权
     */
    public static boolean hasPermission(Context context, String permission) {
        // The version test short-circuits before checkSelfPermission, which exists only from API
        // 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     *
     * @param activity    activity
     * @param permissions 需要请求的权限
     * @param requestCode 请求标识码
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The result arrives in the activity's onRequestPermissionsResult with the same
            // requestCode.
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 获取被拒绝的权限
     *
     * @param context
     * @param permissions
     * @return 被拒绝的权限，没有时返回 null
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if(context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                    deniedPermissions.add(permission);
                }
            }
            // An empty result comes back as null, not an empty array, so null means nothing is
            // denied on every API level.
            if(deniedPermissions.size() > 0){
                return deniedPermissions.toArray(new String[deniedPermissions.size()]);
            }
        }
        return null;
    }
}
