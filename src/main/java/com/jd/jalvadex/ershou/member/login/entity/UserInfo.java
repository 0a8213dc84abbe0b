/*
 * Data holder for one member's account, kept as public fields with no logic beyond toString: ids
 * such as uin, wgUin, jdPin and the QQ and WeChat openids, profile text, counters such as favoCnt,
 * sellCnt and soldCnt, and status fields.
 */
package com.jd.jalvadex.ershou.member.login.entity;

import com.jd.jalvadex.ershou.base.BaseEntity;

public class UserInfo extends BaseEntity {

    public String appToken;
    public int favoCnt;
    public String icon;
    public String passwd;
    public String sex;
    public String cftAccount;
    public String trueName;
    public String status;
    public int regTime;
    public String backimg;
    public String nickname;
    public String idenNo;
    public int uin;
    public String pwdSet;
    public String idenType;
    public int sellCnt;
    public String wx;
    public int soldCnt;
    public String qqOpenid;
    public String wxOpenid;
    public int qq;
    public String mobile;
    public int userAuthStatus;
    public String jdPin;
    public long wgUin;
    public String userName;

    @Override
    public String toString() {
        // Builds one line of the form UserInfo{appToken='…', favoCnt=3, …}; string fields are
        // wrapped in single quotes and a null string prints as null. Only the fields from appToken
        // through mobile appear, so userAuthStatus, jdPin, wgUin and userName never show in the
        // output.
        return "UserInfo{" +
                "appToken='" + appToken + '\'' +
                ", favoCnt=" + favoCnt +
                ", icon='" + icon + '\'' +
                ", passwd='" + passwd + '\'' +
                ", sex='" + sex + '\'' +
                ", cftAccount='" + cftAccount + '\'' +
                ", trueName='" + trueName + '\'' +
                ", status='" + status + '\'' +
                ", regTime=" + regTime +
                ", backimg='" + backimg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", idenNo='" + idenNo + '\'' +
                ", uin=" + uin +
                ", pwdSet='" + pwdSet + '\'' +
                ", idenType='" + idenType + '\'' +
                ", sellCnt=" + sellCnt +
                ", wx='" + wx + '\'' +
                ", soldCnt=" + soldCnt +
                ", qqOpenid='" + qqOpenid + '\'' +
                ", wxOpenid='" + wxOpenid + '\'' +
                ", qq=" + qq +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
