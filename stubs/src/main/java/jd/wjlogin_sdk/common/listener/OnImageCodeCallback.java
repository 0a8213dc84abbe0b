// Stand-in for the JD account sign-in SDK: answer of a captcha-image refresh.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnImageCodeCallback {
    void onSuccess(PicDataInfo picDataInfo);

    void onError(String msg);
}
