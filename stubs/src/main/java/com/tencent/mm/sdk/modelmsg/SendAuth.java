// Stand-in for the WeChat open SDK: sign-in request (scope, state) and its answer (code, state).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            // Extras keys are this stub's own, not the WeChat SDK's, so only the stubbed
            // handleIntent reads them back.
            b.putString("stand_in.wx.auth_code", code);
            b.putString("stand_in.wx.auth_state", state);
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            code = b.getString("stand_in.wx.auth_code");
            state = b.getString("stand_in.wx.auth_state");
        }
    }
}
