/*
 * Handles the WeChat pay callback for this app: the SDK delivers the launch intent to onResp,
 * which shows a toast and closes the screen on cancel or failure. On success it shows a blocking
 * progress dialog and, after a two-second timer, requests the order detail for the deal id held in
 * DataCenter. The request reports back through onDataResult, which may show a paid-amount toast
 * and then dismisses the dialog. The dismiss listener finishes the activity, so the dialog must
 * exist before any result arrives.
 */
package com.jalvadex.ershou.wxapi;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.JalvaDexLibrary.view.LoadingDialog;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.app.DataCenter;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.config.Constants;
import com.jd.jalvadex.ershou.orderform.entity.OrderExtraEntity;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Receives WeChat SDK requests and responses as the event handler passed to handleIntent.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Created only on a successful payment; onDataResult dismisses it, which in turn finishes the
     * activity.
     */
    private LoadingDialog payProgressDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        // Passing this activity as the handler makes the SDK call onReq or onResp for the intent.
        wxApi.handleIntent(getIntent(), this);
        logIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest callback rather than
        // the one that first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        logIntent(intent);
    }

    private void logIntent(Intent intent) {
        if (null == intent) {
            Log.d("WX", "Intent is null");
        } else {
            Log.d("WX", String.valueOf(intent.getExtras()));
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.log("WXPayEntryActivity", "BaseReq req ::" + req.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("WXPayEntryActivity", "WXPayEntryActivity pp onStart()");
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        Logger.log("WXPayEntryActivity", "BaseResp resp:: " + resp.toString());

        // Responses of any other type are only logged, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == 0) {
                showToast("微信支付成功");

                // The dialog cannot be cancelled by touch or back, so the only way out is the
                // dismiss in onDataResult.
                payProgressDialog = new LoadingDialog(this);
                payProgressDialog.setCanceledOnTouchOutside(false);
                payProgressDialog.setCancelable(false);

                payProgressDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });

                payProgressDialog.show();
                payProgressDialog.setMessage("正在查询支付结果");
                // Runs requestOrderDetail on the Timer's background thread two seconds after
                // success.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        requestOrderDetail();
                    }
                }, 2000L);
            } else if (resp.errCode == -2) {
                showToast("您已取消了付款");
                finish();
            } else {
                showToast("支付失败");
                finish();
            }
        }
    }

    @Override
    public void onDataResult(String url, JSONObject jsonObject) {
        super.onDataResult(url, jsonObject);
        // The url argument is the tag passed to sendRequest, not the real address.
        if ("URL_ORDER_DETAIL".equals(url)) {
            if ("0".equals(jsonObject.optString("code"))) {
                // The order body sits under "data" and is mapped to OrderExtraEntity; the toast
                // appears only when code is "0" and the entity's state is "5".
                OrderExtraEntity entity = (OrderExtraEntity) JsonUtil.fromJson(jsonObject.optJSONObject("data")
                        .toString(), OrderExtraEntity.class);
                if (null != entity) {
                    Logger.log("entity ", entity.toString());
                    if ("5".equals(entity.getState())) {
                        showToast("您已经成功付款 支付金额：¥" + entity.getDealPayFeeTotal());
                    }

                }
            }
        }
        // Dismisses for every result, successful or not, and the dismiss listener then finishes
        // the activity.
        payProgressDialog.dismiss();
    }

    /**
     * 请求订单详情
     */
    final void requestOrderDetail() {

        // The deal id must already be stored in DataCenter before the payment returns, since it is
        // the only request parameter.
        Map<String, String> map = new HashMap<String, String>();
        map.put("dealCode", DataCenter.getInstance().getDealId());

        JalvaDexRequest.sendRequest(this, null, "URL_ORDER_DETAIL",
                "https://api.example/order/V2/deal/getDealDetail", map, this,
                false);

    }
}
