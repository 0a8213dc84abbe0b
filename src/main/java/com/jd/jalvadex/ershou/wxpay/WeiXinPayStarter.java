/*
 * Builds a WeChat PayReq from an order's JSON and sends it through the app-wide IWXAPI, creating
 * and caching that API on first use. startPay stops with a toast when no pay values are present or
 * WeChat is not installed.
 */
package com.jd.jalvadex.ershou.wxpay;

import android.content.Context;
import android.widget.Toast;

import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.config.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Hands a placed order to WeChat pay. The server's answer carries the signed pay values in
 * "response" (appid, partnerid, prepayid, noncestr, timestamp, package, sign); WeChat reports
 * the outcome to WXPayEntryActivity.
 */
public class WeiXinPayStarter {

    private Context context;
    private JSONObject orderData;

    public WeiXinPayStarter(Context context, JSONObject orderData) {
        this.context = context;
        this.orderData = orderData;
    }

    public void startPay() {
        // The signed values come from the "response" object when there is one, otherwise from
        // orderData itself, so both a wrapped answer and a flat answer work.
        JSONObject values = orderData == null ? null : orderData.optJSONObject("response");
        if (values == null) {
            values = orderData;
        }
        if (values == null) {
            Toast.makeText(context, "没获取到付款信息", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = JalvadexApplication.wxApi;
        if (api == null) {
            // Built on the application context because the API is kept in a static field that
            // outlives any screen.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WX_APP_ID, false);
            JalvadexApplication.wxApi = api;
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The app ID is registered with WeChat before the request is sent.
        api.registerApp(Constants.WX_APP_ID);
        PayReq req = new PayReq();
        // A missing appid or package falls back to the configured app ID or "Sign=WXPay"; other
        // missing keys become empty strings.
        req.appId = values.optString("appid", Constants.WX_APP_ID);
        req.partnerId = values.optString("partnerid");
        req.prepayId = values.optString("prepayid");
        req.nonceStr = values.optString("noncestr");
        req.timeStamp = values.optString("timestamp");
        req.packageValue = values.optString("package", "Sign=WXPay");
        req.sign = values.optString("sign");
        // orderData is non-null here, because values came from it; the deal code is passed along
        // as extData.
        req.extData = orderData.optString("dealCode");
        api.sendReq(req);
    }
}
