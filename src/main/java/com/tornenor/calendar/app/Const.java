package com.tornenor.calendar.app;

import android.os.Environment;

/**
 * 常量：文件目录、服务地址和偏好设置的键
 */
public class Const {

    /**
     * 应用在外部存储上的目录，以 / 结尾
     */
    public static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tornenor/calendar/";

    /**
     * 服务地址，指向本机的服务
     */
    public static String endPoint = "http://127.0.0.1:18086/agent";

    //账号，JsonAsynTaskXml 直接读 "mAccounts"
    public static final String mAccounts = "mAccounts";
    //密码
    public static final String pass_word = "pass_word";
    //登录返回的数据
    public static final String login_data = "login_data";
    //是否记住密码 1 是
    public static final String pass_isCheck = "pass_isCheck";
    //是否记住账号 1 是
    public static final String account_isCheck = "account_isCheck";
    //昵称
    public static final String nick_name = "nick_name";
    //头像
    public static final String photo = "photo";
    //用户类型
    public static final String rose = "rose";
    //用户CUID
    public static final String user_cuid = "user_cuid";
}
