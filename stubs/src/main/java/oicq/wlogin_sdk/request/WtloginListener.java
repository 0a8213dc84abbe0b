// Stand-in for the QQ wtlogin SDK: answers of the asynchronous WtloginHelper calls (those that
// return WtloginHelper.REQUEST_PENDING). ret is 0 on success. The stand-in defines these
// callbacks; a subclass overrides those it needs.
package oicq.wlogin_sdk.request;

public abstract class WtloginListener {
    public void OnGetStWithPasswd(String account, WUserSigInfo userSigInfo, int ret) {
    }

    public void OnGetStWithoutPasswd(String account, WUserSigInfo userSigInfo, int ret) {
    }

    public void OnCheckPictureAndGetSt(String account, WUserSigInfo userSigInfo, int ret) {
    }

    public void OnRefreshPictureData(String account, WUserSigInfo userSigInfo, byte[] picture, int ret) {
    }
}
