/*
 * Data holder for a QQ user-profile reply: a numeric return code, a message, the nickname, several
 * avatar URLs, gender and yellow-diamond membership fields, all public strings except ret.
 */
package com.jd.jalvadex.ershou.member.login.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class QQUserInfo extends BaseEntity {

    // 返回码
    public int ret;
    // 错误信息
    public String msg;
    // 昵称
    public String nickname;
    // 头像URL
    public String figureurl;
    // 头像URL
    public String figureurl_1;
    // 头像URL
    public String figureurl_2;
    // QQ头像URL
    public String figureurl_qq_1;
    // QQ头像URL
    public String figureurl_qq_2;
    // 性别
    public String gender;
    // 是否为黄钻用户
    public String is_yellow_vip;
    public String vip;
    // 黄钻等级
    public String yellow_vip_level;
    public String level;
    // 是否为年费黄钻用户
    public String is_yellow_year_vip;

}
