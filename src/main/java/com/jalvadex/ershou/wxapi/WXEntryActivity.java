/*
 * Receives the WeChat SDK's callbacks, which arrive as intents to this activity, lets the SDK
 * dispatch each one to onResp, and closes at once because the activity has no screen of its own.
 * Sign-in answers are turned into one string and posted on the default EventBus, and every other
 * answer is handed to JalvaDexShare.
 */
package com.jalvadex.ershou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.config.Constants;
import com.jd.jalvadex.ershou.member.login.MessageEvent;
import com.jd.jalvadex.ershou.share.JalvaDexShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat answers come back here. A sign-in answer is posted as MessageEvent "wx_login", whose
 * message is the JSON {code, state} on success or OPERATION_CANCEL / OPERATION_DENIED /
 * OPERATION_FAILED; LoginActivity and WXLoginActivity wait for it. Other answers (shares) go to
 * JalvaDexShare.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        // handleIntent reads the SDK's extras from the intent and calls onReq or onResp on this
        // handler.
        wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest callback; wxApi is reused from the
        // onCreate that already ran for this instance.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("WXEntryActivity", "onResp " + resp);
        // Any answer that isn't a sign-in, such as a share result, is passed on whole and posts no
        // event.
        if (!(resp instanceof SendAuth.Resp)) {
            JalvaDexShare.getSelf().onResp(resp);
            return;
        }
        String message;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                JSONObject result = new JSONObject();
                try {
                    // The casts hold because every answer that is not a SendAuth.Resp returned
                    // above.
                    result.put("code", ((SendAuth.Resp) resp).code);
                    result.put("state", ((SendAuth.Resp) resp).state);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message = result.toString();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = "OPERATION_CANCEL";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                message = "OPERATION_DENIED";
                break;
            // Any other error code, such as a failed send or an unsupported request, becomes
            // OPERATION_FAILED.
            default:
                message = "OPERATION_FAILED";
                break;
        }
        // One event goes out for each sign-in answer, whatever the outcome. Listeners tell success
        // from failure by whether the message is JSON or one of the three fixed words.
        EventBus.getDefault().post(new MessageEvent("wx_login", message));
    }
}
