// Stand-in for the JD account sign-in SDK: a picture captcha (image bytes and the code typed).
package jd.wjlogin_sdk.model;

public class PicDataInfo {
    private byte[] sPicData;
    private String authCode;

    public PicDataInfo(byte[] sPicData) {
        this.sPicData = sPicData;
    }

    public byte[] getsPicData() {
        return sPicData;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
