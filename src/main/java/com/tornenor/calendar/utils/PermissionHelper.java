/*
 * Asks the host activity for whichever permissions from a PermissionInterface are not yet granted,
 * then turns the result into success or failure on that interface. Only requestPermissionsResult
 * reports the outcome after a request, so the host must forward its permission results to it.
 */
package com.tornenor.calendar.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tornenor.calendar.ifc.PermissionInterface;

/**
 * 按 PermissionInterface 申请权限，结果回调给它
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * 只申请还没有授予的权限；全部已授予时直接回调成功
     */
    public void requestPermissions() {
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        // A null result from getDeniedPermissions is taken as nothing to request, so success is
        // reported at once.
        if (deniedPermissions == null) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * 处理权限请求结果
     *
     * @return true 是本助手的请求并已处理
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // 请求被中断时结果为空，按未授予处理
        boolean granted = grantResults.length > 0;
        // All results must be granted; for example, GRANTED then DENIED leaves granted false and
        // reports failure.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            mPermissionInterface.requestPermissionsFail();
            return true;
        }
        mPermissionInterface.requestPermissionsSuccess();
        return true;
    }
}
