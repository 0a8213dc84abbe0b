// Stand-in for the QQ wtlogin SDK: the account last signed in on this device.
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
    public String mAccount;
    public long mUin;

    public WloginLastLoginInfo(String account, long uin) {
        mAccount = account;
        mUin = uin;
    }
}
