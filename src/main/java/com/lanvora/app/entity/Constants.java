/*
 * Shared constant values: a string key for web-to-native request data, integer request codes, and
 * string profession codes.
 */
package com.lanvora.app.entity;

public class Constants {

    public static final String WEBTONATIVE_REQDATA = "reqData"; // webView调用native的相关方法


    // requestCode
    public static final int REQUEST_NATIVE_LOGIN = 1;       // 跳转到登录页
    /**
     * Codes 1, 99, 14, 15 and 55 are told apart only by value, so a new code must not reuse any of
     * them.
     */
    public static final int REQUEST_LOGIN = 99;       // 跳转到登录页
    public static final int REQUEST_PAY = 14;       // 跳转到支付页

    public static final int REQUEST_finish = 15;
    public static final int USE_EQULITY = 55;

    /**
     * Kept as strings rather than ints, so callers compare them with equals.
     */
    public static final String PROFESSION_OLD = "9001";   // 意向-老顾客
    public static final String PROFESSION_STAFF = "9002";   // 意向-员工
    public static final String PROFESSION_STAFF2 = "699749";   // 意向-员工

}
