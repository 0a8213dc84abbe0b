/*
 * App ids for the QQ and WeChat open platforms and the scope and state values for WeChat
 * authorization.
 */
package com.jd.jalvadex.ershou.config;

/**
 * QQ、微信开放平台的应用id与微信授权参数
 */
public class Constants {

    /**
     * Passed to QQAuth.createInstance in JalvadexApplication.onCreate.
     */
    public static final String QQ_APP_ID = "1100000000";

    /**
     * Passed to WXAPIFactory.createWXAPI in JalvadexApplication.onCreate.
     */
    public static final String WX_APP_ID = "wx00000000jalvadex";

    /**
     * 微信授权只取用户基本信息
     */
    public static final String WX_SCOPE = "snsapi_userinfo";

    /**
     * 微信授权回调时原样带回，用来确认是本应用发起的请求
     */
    public static final String WX_STATE = "jalvadex_wx_login";
}
