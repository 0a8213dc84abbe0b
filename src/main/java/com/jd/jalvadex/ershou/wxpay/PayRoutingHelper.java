/*
 * Asks the server which payment routes an order can use and acts on the answer. Each factory
 * builds a helper whose constructor sends the request at once, passing itself as both state and
 * result listener, so the reply arrives in requestDidFinish keyed by request name. The order flow
 * starts the WeChat payment when an entry of type "2" comes back. The check flow only tells
 * ResultCallback whether such an entry exists. A failure, an error code or a missing list ends in
 * a toast instead.
 */
package com.jd.jalvadex.ershou.wxpay;

import android.content.Context;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.listener.RequestResultListener;
import com.jd.jalvadex.core.network.listener.RequestStateListener;
import com.jd.jalvadex.ershou.app.DataCenter;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.utils.ParamBuilder;
import com.jd.jalvadex.ershou.wxpay.domain.PayRouting;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRoutingHelper implements RequestStateListener, RequestResultListener {
    private Context context;
    private String dealCode;
    private JSONObject orderData;
    /**
     * Every factory call overwrites this, so it keeps only the most recently created helper
     * referenced.
     */
    private static PayRoutingHelper instance;
    private PayMethod payMethod;

    /**
     * Fixes the method to WeiXinpay; the request still goes out from the constructor.
     */
    public static PayRoutingHelper create(Context context, String dealCode, JSONObject orderData) {
        return createForMethod(context, dealCode, PayMethod.WeiXinpay, orderData);
    }

    public static PayRoutingHelper createForMethod(Context context, String dealCode, PayMethod payMethod, JSONObject orderData) {
        instance = new PayRoutingHelper(context, dealCode, payMethod, orderData);
        return instance;
    }

    private ResultCallback callback;

    private Map<String, String> checkParams;

    public static PayRoutingHelper createForCheck(Context context, Map<String, String> params, ResultCallback callback) {
        instance = new PayRoutingHelper(context, params, callback);
        return instance;
    }

    /**
     * Sends the caller's map unchanged as request parameters. The callback must be non-null
     * whenever the server replies with code "0" and a data array, since it is then called without
     * a check.
     */
    private PayRoutingHelper(Context context, Map<String, String> params, ResultCallback callback) {
        this.context = context;
        this.checkParams = params;
        this.callback = callback;
        JalvaDexRequest.request(context, this, "URL_PAYMENT_ROUTING_CHECK", "https://market.example/order/getPayRecommendList", params, this, true);
    }

    private PayRoutingHelper(Context context, String dealCode, PayMethod payMethod, JSONObject orderData) {
        this.context = context;
        this.dealCode = dealCode;
        this.payMethod = payMethod;
        this.orderData = orderData;
        ParamBuilder params = new ParamBuilder();
        params.put("dealCode", dealCode).put("payType", "1");
        // Records the deal code in the shared DataCenter before the request is sent, so it stays
        // set even if the request later fails.
        DataCenter.getInstance().setDealId(dealCode);
        JalvaDexRequest.request(context, this, "URL_PAYMENT_ROUTING", "https://market.example/order/getPayRecommendList", params.build(), this, true);
    }


    public enum PayMethod {
        Unionpay(11),
        Tenpay(10),
        WeiXinpay(2),
        CashOnDeliveypay(4);

        final int nativeInt;

        PayMethod(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    @Override
    public void requestDidStart(String s) {

    }

    @Override
    public void requestDidProgress(long l, long l1) {

    }

    /**
     * Dispatches on the request name. Each branch treats only code "0" as success and parses the
     * data array into PayRouting entries before scanning them.
     */
    @Override
    public void requestDidFinish(String k, JSONObject jsonObject) {
        String tip;
        String code;
        if (k.equals("URL_PAYMENT_ROUTING")) {
            code = jsonObject.optString("code");
            // The tip falls back to a fixed message when the reply has none, and it is only shown
            // when code is not "0".
            tip = jsonObject.optString("tip", "网络出现堵车，通过线下交易商品");
            if ("0".equals(code)) {
                JSONArray array = jsonObject.optJSONArray("data");
                // A missing data array yields null and ends in the same toast as a list with no
                // type "2" entry.
                List<PayRouting> payMethods = array == null ? null : JsonUtil.parseList(array.toString(), PayRouting.class);
                boolean canPay = false;
                if (payMethods != null) {
                    for (PayRouting payRouting : payMethods) {
                        // Stops at the first matching entry, so the payment starts at most once
                        // per reply.
                        if ("2".equals(payRouting.getType())) {
                            launchPayment();
                            canPay = true;
                            break;
                        }
                    }
                    if (!canPay) {
                        Toast.makeText(context, "网络出现堵车，通过线下交易商品", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "网络出现堵车，通过线下交易商品", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }
        } else if (k.equalsIgnoreCase("URL_PAYMENT_ROUTING_CHECK")) {
            code = jsonObject.optString("code");
            tip = jsonObject.optString("tip", "网络出现堵车，通过线下交易商品");
            if ("0".equals(code)) {
                JSONArray array = jsonObject.optJSONArray("data");
                List<PayRouting> payMethods = array == null ? null : JsonUtil.parseList(array.toString(), PayRouting.class);
                boolean canPay = false;
                if (payMethods != null) {
                    for (PayRouting payRouting : payMethods) {
                        if ("2".equals(payRouting.getType())) {
                            canPay = true;
                            break;
                        }
                    }
                    // If the data array is missing, the callback is never called and only the
                    // toast is shown, so callers must not wait on it in that case.
                    callback.onCheckResult(canPay);
                } else {
                    Toast.makeText(context, "网络出现堵车，通过线下交易商品", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Protected, so subclasses can replace how payment starts. It uses the order JSON given at
     * creation, which is null for helpers made by createForCheck.
     */
    protected void launchPayment() {
        WeiXinPayStarter starter = new WeiXinPayStarter(context, orderData);
        starter.startPay();
    }

    /**
     * Every failure shows the same fixed message whatever the status code or cause, and no
     * callback is made.
     */
    @Override
    public void requestDidFail(String s, Throwable throwable, int i, String s1) {
        Toast.makeText(context, "网络出现堵车，通过线下交易商品", Toast.LENGTH_LONG).show();
    }

    @Override
    public void requestDidCancel(String s) {

    }

    public interface ResultCallback {
        public void onCheckResult(boolean canPay);
    }
}
