/*
 * Fixed app id and ticket flag set for the QQ account login.
 */
package com.jd.jalvadex.ershou.config;

/**
 * QQ账号密码登录（拍拍绑定）使用的应用id与票据类型
 */
public class QQLoginConfig {

    public static final long APP_ID = 1100000001L;

    /**
     * 需要的票据类型位组合
     */
    public static final int SIG_MAP = 0x1 | 0x40 | 0x1000;
}
