// Stand-in for the JD account sign-in SDK: answer of a password sign-in.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnLoginCallback {
    void onSuccess();

    void onError(String msg);

    void onFail(FailResult result, PicDataInfo picDataInfo);

    void onFail(FailResult result, JumpResult jumpResult, PicDataInfo picDataInfo);
}
