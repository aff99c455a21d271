/*
 * Four private string fields with no accessors in this class.
 */
package com.tornenor.calendar.bean;

/**
 * 登录返回的用户信息 selectUserInfo
 */
public class User {
    private String CUID;
    private String NICKNAME;
    private String PHOTO;
    private String TYPE;
}
