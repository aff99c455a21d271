package com.tornenor.calendar.ifc;

/**
 * 需要申请权限的界面实现此接口
 */
public interface PermissionInterface {

    //需要申请的权限
    String[] getPermissions();

    //请求码
    int getPermissionsRequestCode();

    //全部权限已授予
    void requestPermissionsSuccess();

    //有权限被拒绝
    void requestPermissionsFail();
}
