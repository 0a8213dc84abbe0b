// Stand-in for the WeChat open SDK: payment answer. The stand-in never pays, so it is always
// sent with a non-success errCode (ERR_COMM, -1: not paid).
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putString("stand_in.wx.prepay_id", prepayId);
        b.putString("stand_in.wx.ext_data", extData);
    }

    @Override
    public void fromBundle(Bundle b) {
        super.fromBundle(b);
        prepayId = b.getString("stand_in.wx.prepay_id");
        extData = b.getString("stand_in.wx.ext_data");
    }
}
