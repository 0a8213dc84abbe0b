// Stand-in for the QQ Connect SDK: the signed-in app/user token.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;

    QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    void setOpenId(String openId) {
        this.openId = openId;
    }

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
