package com.jd.jalvadex.ershou.member.login.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

/**
 * Field names keep the snake_case keys of the QQ login result; all fields are public.
 */
public class QQOauthInfo extends BaseEntity{

    // QQ登陆标示
    public String pf;
    // QQ登陆PFkey
    public String pfkey;
    // QQ登陆openid
    public String openid;
    // QQ登陆 msg
    public String msg;
    // QQ登陆 pay_token
    public String pay_token;
    // QQ登陆 access_token
    public String access_token;
    // QQ登陆 ret
    public int ret;
    // QQ登陆 expires_in
    public long expires_in;
}
