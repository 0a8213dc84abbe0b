// Stand-in for the WeChat open SDK: base of the answers that come back to the app's
// wxapi entry activities. The stand-in carries them in intent extras it defines itself.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt("stand_in.wx.type", getType());
        b.putInt("stand_in.wx.err_code", errCode);
        b.putString("stand_in.wx.err_str", errStr);
        b.putString("stand_in.wx.transaction", transaction);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("stand_in.wx.err_code", ErrCode.ERR_COMM);
        errStr = b.getString("stand_in.wx.err_str");
        transaction = b.getString("stand_in.wx.transaction");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + getType() + ", errCode=" + errCode + ", errStr=" + errStr
                + ", transaction=" + transaction + "]";
    }
}
