/*
 * Shows a popup ad for one of three positions. After a delay it requests the ad; if the first
 * returned ad passes the daily, time-window and policy checks, it shows a dialog with the ad
 * image, a close button and an optional seconds countdown. Timer threads only post messages to a
 * main-looper Handler, which sends the request and ticks the countdown. The show listener starts
 * the countdown; an image tap, the close button or the countdown's end dismisses the dialog. The
 * dismiss listener then stops the timer and reports a close unless the image was tapped. timer,
 * timerTask, closeTime, timerText and adClicked are shared between the helper, its handler and its
 * listeners.
 */
package com.jd.jalvadex.ershou.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.db.DbHelper;
import com.jd.jalvadex.core.network.callback.NetworkCallback;
import com.jd.jalvadex.core.network.callback.NetworkProgressCallback;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.util.AdPolicy;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.utils.TimeUtils;
import com.jd.jalvadex.ershou.domain.AdvertiseDomain;
import com.jd.jalvadex.ershou.homepage.action.AdAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickReporter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDialogHelper implements View.OnClickListener, NetworkCallback, NetworkProgressCallback {

    private View dialogView;
    private CustomDialog dialog;
    private ImageView contentImage;
    private TextView timerText;
    private Button closeButton;
    /**
     * Countdown timer created per dialog in createDialog, separate from the one-shot request timer
     * in the constructor.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Seconds left before auto-dismiss, lowered by one on each handler tick.
     */
    int closeTime;
    Handler handler = new AdDialogHandler(this);
    Activity activity;
    private AdvertiseDomain advertise;
    private ADDialogAction action;
    /**
     * Set when the ad image is tapped, so the dismiss that follows is not also reported as a
     * close.
     */
    private boolean adClicked;

    /**
     * Popup positions; nativeInt is sent as the request's "position" parameter, so GRABNEW sends
     * "2".
     */
    public enum ADDialogAction {
        GRABNEW(2),
        NEARBY(3),
        LIFECIRCLE(4);

        final int nativeInt;

        ADDialogAction(int n) {
            this.nativeInt = n;
        }
    }

    /**
     * start discards the new instance; the scheduled task holds it, and the request later passes
     * it as the callback.
     */
    private AdDialogHelper(Activity activity, ADDialogAction action, long delay) {
        this.activity = activity;
        this.action = action;

        // Opens the database that shouldShow reads and writes.
        DbHelper.open("afinal.db");

        // A one-shot timer local to the constructor; the task cancels it after its single run so
        // the timer's background thread ends.
        final Timer timer = new Timer();
        timer.schedule(new AdRequestTask(this, action) {
            @Override
            public void run() {
                super.run();
                timer.cancel();
            }
        }, delay);
    }

    public static void start(Activity activity, ADDialogAction dialogAction, long delay) {
        new AdDialogHelper(activity, dialogAction, delay);
    }

    /**
     * Returns null and changes nothing when advertise is null; otherwise it stores the ad, a fresh
     * countdown timer and closeTime from the ad, and builds the dialog.
     */
    private CustomDialog createDialog(final Context context, AdvertiseDomain advertise) {
        if (null == advertise) {
            return null;
        }
        this.advertise = advertise;
        dialogView = View.inflate(context, R.layout.dialog_advertise, null);
        contentImage = (ImageView) dialogView.findViewById(R.id.dialog_ad_content_im);
        ImageLoader.getInstance().displayImage(advertise.getImg(), contentImage);
        contentImage.setOnClickListener(this);
        timerText = (TextView) dialogView.findViewById(R.id.dialog_ad_timer_txt);
        closeButton = (Button) dialogView.findViewById(R.id.dialog_ad_close_btn);
        closeButton.setOnClickListener(this);
        timer = new Timer();

        // A close_time that isNum rejects is rewritten to "0" before parseInt reads it.
        if (!AndroidUtils.isNum(advertise.getClose_time())) {
            advertise.setClose_time("0");
        }
        closeTime = Integer.parseInt(advertise.getClose_time());

        // a close time of 0 means the dialog has no countdown
        if (!"0".equals(advertise.getClose_time())) {
            // A value that parses to 0 but is not exactly "0" still gets a task, but
            // AdShowListener also requires closeTime > 0, so it shows no countdown.
            timerTask = new CountdownTask(this);
        }

        dialog = new CustomDialog.Builder(context).setContentView(dialogView).setCloseButton(closeButton).create();
        // Back can cancel the dialog but a touch outside cannot; a cancel still ends in the
        // dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new AdDismissListener(this, advertise));
        dialog.setOnShowListener(new AdShowListener(this, advertise));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        return dialog;
    }

    /**
     * Shows only a dialog that exists, is not yet showing and belongs to an activity that is not
     * finishing.
     */
    public void showDialog() {
        if (null != dialog && !dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Also reached from the countdown; does nothing once the dialog is gone or the activity is
     * finishing.
     */
    final void dismissDialog() {
        if (null != dialog && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * click true reports a tap, false a close; a tap also sends the shared click event before the
     * position-specific one. For LIFECIRCLE both events carry the ad's url as "lifecircleId".
     */
    private void reportClick(boolean click, AdvertiseDomain domain) {
        if (click) {
            JDMaAgent.sendClickData(activity, "Paipaiershou_201509111|8", "");
        }
        switch (action) {
            case GRABNEW:
                if (click) {
                    PVClick pv = new PVClick();
                    pv.setFtag("ershou_ad_popup_qxclick");
                    PVClickReporter.onEvent(pv);
                } else {
                    PVClick pv = new PVClick();
                    pv.setFtag("ershou_ad_popup_qxclose");
                    PVClickReporter.onEvent(pv);
                }

                break;
            case NEARBY:
                if (click) {
                    PVClick pv = new PVClick();
                    pv.setFtag("ershou_ad_popup_fjclick");
                    PVClickReporter.onEvent(pv);
                } else {
                    PVClick pv = new PVClick();
                    pv.setFtag("ershou_ad_popup_fjclose");
                    PVClickReporter.onEvent(pv);
                }
                break;
            case LIFECIRCLE:
                if (click) {
                    PVClick pv = new PVClick();
                    pv.setFtag("ershou_ad_popup_shqclick");
                    pv.putParams("lifecircleId", domain.getUrl());
                    PVClickReporter.onEvent(pv);
                } else {
                    PVClick pv = new PVClick();
                    pv.setFtag("ershou_ad_popup_shqclose");
                    pv.putParams("lifecircleId", domain.getUrl());
                    PVClickReporter.onEvent(pv);
                }
                break;
        }

    }

    /**
     * The image case sets adClicked and reports before dismissing, because dismissing leads to
     * AdDismissListener, which reports a close whenever adClicked is still false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ad_content_im:
                adClicked = true;
                reportClick(true, advertise);
                AdAction.adJumpAction(activity, advertise);
                dismissDialog();
                break;
            case R.id.dialog_ad_close_btn:
                dismissDialog();
                break;
        }
    }

    @Override
    public void requestDidStart(String tag) {

    }

    @Override
    public void onProgress(long requestId, long transferred) {

    }

    /**
     * The three tags AdDialogHandler builds from the position names all go to handleResponse;
     * other tags are ignored.
     */
    @Override
    public void onResponse(String tag, JSONObject jObject) {
        if ("HTTP_ADVERTISE_BANNER_GRABNEW_DIALOG".equals(tag)) {
            handleResponse(jObject);
        } else if ("HTTP_ADVERTISE_BANNER_NEARBY_DIALOG".equals(tag)) {
            handleResponse(jObject);
        } else if ("HTTP_ADVERTISE_BANNER_LIFECIRCLE_DIALOG".equals(tag)) {
            handleResponse(jObject);
        }
    }

    /**
     * Only the first ad in "data" is considered; a missing array or an empty list shows nothing.
     */
    protected void handleResponse(JSONObject jObject) {
        JSONArray jData = jObject.optJSONArray("data");
        if (null == jData) {
            return;
        }
        List<AdvertiseDomain> domains = JsonUtil.parseList(jData.toString(), AdvertiseDomain.class);

        if (null != domains && domains.size() > 0) {

            // shouldShow runs first and records the ad for the day, so an ad recorded here but
            // then held back by its time window or AdPolicy is not offered again that day.
            if (!shouldShow(domains.get(0))) {
                return;
            }

            // The ad must be inside its start and end times, and allowed by AdPolicy, before the
            // dialog is built and shown.
            if (!activity.isFinishing() && TimeUtils.isInPeriod(domains.get(0).getStart_time(), domains.get(0).getEnd_time())) {
                if (AdPolicy.getInstance(activity).allow(domains.get(0))) {
                    createDialog(activity, domains.get(0));
                    showDialog();
                }
            }
        }
    }

    /**
     * A failed request is ignored, so no dialog appears.
     */
    @Override
    public void onError(String tag, Throwable e, int statusCode, String responseString) {

    }

    @Override
    public void requestDidCancel(String tag) {

    }

    // An ad is shown at most once per day; the stored ads are cleared when the day changes.
    public boolean shouldShow(AdvertiseDomain domain) {
        // Whenever daysBetween for the stored time is not 0, including when the key is absent and
        // reads as 0, the table is emptied, the current time is stored, the ad is saved and true
        // is returned. When it is 0, an ad already in the table gives false, and a new ad is saved
        // and gives true. The match relies on AdvertiseDomain's equality.
        boolean shouldShow = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        long lastShowTime = sp.getLong("AD_SHOW_TIME_KEY", 0);
        Logger.debug("differDays", " " + TimeUtils.daysBetween(new Date(lastShowTime)));
        if (TimeUtils.daysBetween(new Date(lastShowTime)) == 0) {
            List<AdvertiseDomain> all = DbHelper.findAll(AdvertiseDomain.class);
            if (all.contains(domain)) {
                shouldShow = false;
            }else{
                DbHelper.save(domain);
            }
        } else {
            DbHelper.deleteAll(AdvertiseDomain.class);
            sp.edit().putLong("AD_SHOW_TIME_KEY", System.currentTimeMillis()).commit();
            DbHelper.save(domain);
        }
        return shouldShow;
    }

    /**
     * MSG_REQUEST carries the position in obj; MSG_COUNTDOWN carries nothing.
     */
    private static final int MSG_REQUEST = 1;
    private static final int MSG_COUNTDOWN = 2;

    /**
     * 在主线程发起广告请求、刷新倒计时
     */
    static class AdDialogHandler extends Handler {
        /**
         * Bound to the main looper, so the request and every countdown update run on the UI thread
         * even though Timer threads post them.
         */
        private final AdDialogHelper helper;

        AdDialogHandler(AdDialogHelper helper) {
            super(Looper.getMainLooper());
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST:
                    ADDialogAction action = (ADDialogAction) msg.obj;
                    // The request is skipped if the activity is already finishing. The tag embeds
                    // the position name; NEARBY, for example, gives
                    // "HTTP_ADVERTISE_BANNER_NEARBY_DIALOG", which onResponse recognizes.
                    if (helper.activity.isFinishing()) {
                        return;
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("position", String.valueOf(action.nativeInt));
                    JalvaDexRequest.get(helper.activity, null, "HTTP_ADVERTISE_BANNER_" + action.name() + "_DIALOG",
                            "http://api.market.example/advertise/popup", params, helper, false);
                    break;
                case MSG_COUNTDOWN:
                    // With closeTime 3 the dialog shows "3s", then "2s" and "1s" on the next two
                    // ticks, and the third tick brings it to 0 and dismisses.
                    helper.closeTime--;
                    if (helper.closeTime <= 0) {
                        helper.dismissDialog();
                    } else if (helper.timerText != null) {
                        helper.timerText.setText(helper.closeTime + "s");
                    }
                    break;
            }
        }
    }

    /**
     * 延时到点后请求该位置的弹窗广告
     */
    static class AdRequestTask extends TimerTask {
        /**
         * Only posts a message; the network call itself is made by the handler on the main thread.
         */
        private final AdDialogHelper helper;
        private final ADDialogAction action;

        AdRequestTask(AdDialogHelper helper, ADDialogAction action) {
            this.helper = helper;
            this.action = action;
        }

        @Override
        public void run() {
            helper.handler.obtainMessage(MSG_REQUEST, action).sendToTarget();
        }
    }

    /**
     * 每秒一次倒计时
     */
    static class CountdownTask extends TimerTask {
        /**
         * Each run posts one MSG_COUNTDOWN; AdShowListener schedules it with a 1000 ms delay and
         * period.
         */
        private final AdDialogHelper helper;

        CountdownTask(AdDialogHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            helper.handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    /**
     * 弹窗显示后开始倒计时（close_time为0时不显示倒计时）
     */
    static class AdShowListener implements DialogInterface.OnShowListener {
        private final AdDialogHelper helper;
        private final AdvertiseDomain domain;

        AdShowListener(AdDialogHelper helper, AdvertiseDomain domain) {
            this.helper = helper;
            this.domain = domain;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // The first tick comes a full second after showing, so the starting closeTime stays on
            // screen for that second.
            if (helper.timerTask != null && helper.closeTime > 0) {
                helper.timerText.setVisibility(View.VISIBLE);
                helper.timerText.setText(helper.closeTime + "s");
                helper.timer.schedule(helper.timerTask, 1000, 1000);
            } else {
                helper.timerText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹窗关闭时停止倒计时并上报关闭
     */
    static class AdDismissListener implements DialogInterface.OnDismissListener {
        private final AdDialogHelper helper;
        private final AdvertiseDomain domain;

        AdDismissListener(AdDialogHelper helper, AdvertiseDomain domain) {
            this.helper = helper;
            this.domain = domain;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Cancelling here stops further ticks however the dialog closed: close button, back,
            // image tap or countdown end.
            if (helper.timer != null) {
                helper.timer.cancel();
            }
            if (!helper.adClicked) {
                helper.reportClick(false, domain);
            }
        }
    }
}
