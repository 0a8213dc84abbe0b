/*
 * Base class for activities that adds an optional floating three-button bar, slide transitions,
 * dialog and toast helpers, dp/px conversion and a shared network response handler. When a
 * subclass returns true from isInitFloatEntrance, setContentView wraps its layout in a
 * RelativeLayout with the bar pinned bottom-centre. The show, hide and toggle methods then animate
 * that bar, and onResume refreshes its message badge from the static msgCount. The bar's message
 * button sends logged-out users to login with REQUEST_CODE_LOGIN, and onActivityResult opens the
 * messages screen once that login returns RESULT_OK.
 */
package com.jd.jalvadex.ershou.base;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.base.SuperBaseActivity;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.intf.NetRequestListener;
import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.member.InterestedActivity;
import com.jd.jalvadex.ershou.member.MessagesActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.views.ConfirmAlertDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.jalvadex.ershou.R;
import com.vellarex.pulltorefresh.thirdpart.shortcutbadger.ShortcutBadger;
import com.umeng.analytics.MobclickAgent;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import net.tsz.afinal.FinalActivity;

import org.json.JSONObject;

public class BaseActivity extends SuperBaseActivity implements NetRequestListener {

    protected TextView tv_msg_indicator;
    /**
     * The count is static, so every activity reads the same value; updateMsgCount copies it to the
     * bar badge and the launcher icon on each resume.
     */
    public static int msgCount = 0;

    protected PVClick pvClick;

    /**
     * This stays null unless isInitFloatEntrance returned true when setContentView ran. show and
     * hide use it without a null check, while toggle and isFloatEntranceVisible do check it.
     */
    private View floatEntrance;

    /**
     * This is the request code for the login started from the bar's message button;
     * onActivityResult matches on it.
     */
    private final int REQUEST_CODE_LOGIN = 1234;

    public DisplayMetrics displayMetrics;

    /**
     * The value stays 1.0 until onCreate reads the real density, so dp2Px called before then
     * returns the dp value unchanged.
     */
    protected float density = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Android requires window features to be requested before any content is set, which is why
        // this runs first in the override.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isInitFloatEntrance()) {

            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout motherLayout = new RelativeLayout(this);

            //传入布局id
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The layout is inflated with no parent and added with match_parent params, so its own
            // root layout params are replaced and it fills the wrapper.
            motherLayout.addView(inflater.inflate(layoutResID, null), lp);


            floatEntrance = inflater.inflate(R.layout.layout_float_entrance, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // At density 2.0 the 16 dp bottom margin becomes 32 px.
            layoutParams.setMargins(0, 0, 0, dp2Px(16));
            // The bar is added after the content, so it is drawn on top of it.
            motherLayout.addView(floatEntrance, layoutParams);
            super.setContentView(motherLayout);

            ImageView btn_float_home_1 = (ImageView) floatEntrance.findViewById(R.id.btn_float_home_1);
            ImageView btn_float_home_2 = (ImageView) floatEntrance.findViewById(R.id.btn_float_home_2);
            ImageView btn_float_home_3 = (ImageView) floatEntrance.findViewById(R.id.btn_float_home_3);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_float_home_1:
                            InterestedActivity.launch(BaseActivity.this);
                            coverEvent("ershou_index_qxtab_sc");
                            break;
                        case R.id.btn_float_home_2:
                            launchGoodsPublic();
                            coverEvent("ershou_index_qxtab_fb");
                            break;
                        case R.id.btn_float_home_3:
                            if (UserUtils.getUserInfo(getApplicationContext()) != null) {
                                MessagesActivity.launch(BaseActivity.this);

                            } else {
                                LoginActivity.launch(BaseActivity.this, REQUEST_CODE_LOGIN, null);
                            }
                            coverEvent("ershou_index_qxtab_xx");
                            break;
                    }

                }
            };

            btn_float_home_1.setOnClickListener(clickListener);
            btn_float_home_2.setOnClickListener(clickListener);
            btn_float_home_3.setOnClickListener(clickListener);

            tv_msg_indicator = (TextView) floatEntrance.findViewById(R.id.tv_message_indicator);
            // Only the initial text is set here; onResume calls updateMsgCount, which sets the
            // final visibility and text.
            tv_msg_indicator.setText("" + msgCount);
        } else {
            super.setContentView(layoutResID);
        }
        // This runs after either branch, so the subclass's injected view fields are bound against
        // the final view hierarchy.
        FinalActivity.initInjectedView(this);
    }

    /**
     * Subclasses override this to return true when they want the floating bar.
     */
    protected boolean isInitFloatEntrance() {
        return false;
    }

    protected boolean isFloatEntranceVisible() {
        // Returns false when the activity has no bar.
        if (floatEntrance != null && floatEntrance.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    protected void toggleFloatEntrance() {
        toggleFloatEntrance(true);
    }

    protected void toggleFloatEntrance(boolean needAnimation) {
        if (floatEntrance != null) {
            if (floatEntrance.getVisibility() == View.VISIBLE) {
                hideFloatEntrance(needAnimation);
            } else {
                showFloatEntrance(needAnimation);
            }
        }
    }

    protected void showFloatEntrance(boolean needAnimation) {
        // The bar is made visible before animating so the fade is seen. With animation, alpha goes
        // from 0 to 1 and the bar slides up from 100 px below over 200 ms while scale stays at 1.
        // Without animation it only fades in over the same 200 ms.
        floatEntrance.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator;
        if (needAnimation) {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f);
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f);
            PropertyValuesHolder pvhM = PropertyValuesHolder.ofFloat("translationY", 100.f, 0.0f);

            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(floatEntrance, pvhX, pvhY, pvhZ, pvhM);
            objectAnimator.setDuration(200);
        }

        else {
            objectAnimator = ObjectAnimator.ofFloat(floatEntrance, "alpha", 0, 1);
            objectAnimator.setDuration(200);
        }

        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.start();

    }

    protected void hideFloatEntrance(boolean needAnimation) {
        ObjectAnimator objectAnimator;
        if (needAnimation) {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f);
            PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f);
            PropertyValuesHolder pvhM = PropertyValuesHolder.ofFloat("translationY", 0.0f, 100.f);
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(floatEntrance, pvhX, pvhY, pvhZ, pvhM);
            objectAnimator.setDuration(200);
        } else {
            // The non-animated hide still fades over 200 ms, from 0.7 down to 0.
            objectAnimator = ObjectAnimator.ofFloat(floatEntrance, "alpha", 0.7f, 0);
            objectAnimator.setDuration(200);
        }

        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar becomes GONE only at the end or cancel of the animation. During those
                // 200 ms isFloatEntranceVisible still reports true, and a toggle in that window
                // hides it again.
                floatEntrance.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                floatEntrance.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    protected void launchGoodsPublic() {
        // Subclasses can override this to change what the bar's publish button opens.
        MyCameraActivity.launch(this, "", "", false);
    }

    AudioManager audioManager;

    /**
     * 设置扬声器
     */
    private void setSpeakerOn(boolean isSpeakerOn) {
        // The AudioManager is fetched on the first call and reused after that.
        if (null == audioManager) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

        if (isSpeakerOn) {
            // 切换到外放
            audioManager.setSpeakerphoneOn(true);
            // The mode is switched to normal and then to in-call. Only if the speakerphone still
            // reads off afterwards is it turned on again, with voice-call volume set to its
            // maximum.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } else {
            // To turn the speaker off, this routes audio to the earpiece, binds the volume keys to
            // the voice-call stream and enters in-call mode. If the speaker still reports on, it
            // is switched off again and voice-call volume is set to 0.
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            audioManager.setRouting(AudioManager.MODE_NORMAL,
                    AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0,
                        0);
            }
        }
    }

    public void showAlertDialog(String title, String message, String confirmText, String cancelText, boolean isCancelTouchOutside, OnClickListener confirmListener, OnClickListener cancelListener) {
        // Passing -1 as the image id tells the overload to leave the dialog image unset.
        showAlertDialog(title, message, confirmText, cancelText, isCancelTouchOutside, -1, confirmListener, cancelListener);
    }

    public void showAlertDialog(String title, String message, String confirmText, String cancelText, boolean isCancelTouchOutside, int imgResId, OnClickListener confirmListener, OnClickListener cancelListener) {
        ConfirmAlertDialog confirmDialog = new ConfirmAlertDialog(this, title, message, confirmText, cancelText, isCancelTouchOutside);
        if (imgResId != -1) {
            confirmDialog.setResId(imgResId);
        }
        // A null listener leaves the dialog's own handling for that button in place.
        if (confirmListener != null) {
            confirmDialog.setConfirmListener(confirmListener);
        }
        if (cancelListener != null) {
            confirmDialog.setCancelListener(cancelListener);
        }
        confirmDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The badge is refreshed on every resume, so a msgCount that changed while this activity
        // was in the background shows up.
        updateMsgCount();
    }

    protected void updateMsgCount() {
        if (tv_msg_indicator != null){
            // The launcher badge is only updated from activities that have the bar, because it
            // sits inside the indicator null check.
            ShortcutBadger.with(BaseActivity.this).count(msgCount);
            if (msgCount > 0) {
                tv_msg_indicator.setVisibility(View.VISIBLE);
                tv_msg_indicator.setText("" + msgCount);
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space in the bar layout.
                tv_msg_indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        PVClickAgent.onPageExit();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity start gets a right-to-left slide; use startActivityOriginal or
        // startActivityForResultOriginal to start one without it.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void startActivityOriginal(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityForResultOriginal(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses that override this must call super to keep the bar's login flow opening the
        // messages screen.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            MessagesActivity.launch(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The soft keyboard is hidden before leaving so it does not stay open over the previous
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // If the platform back handling throws, the error is logged and the activity is finished,
        // so back still closes the screen.
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } catch (Exception e) {
            Log.e("Go Back Error", String.valueOf(e.getMessage()), e);
            finish();
        }
    }

    /**
     * This creates a new Toast on each call; showToastMessage below reuses a single Toast, so
     * rapid messages replace each other's text instead of queueing.
     */
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private Toast toast;

    public void showToastMessage(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * The result is truncated: 15 dp at density 1.5 gives 22.5, which becomes 22 px. In px2dp, 45
     * px at 1.5 gives 30 dp.
     */
    public int dp2Px(int dp) {
        return (int) (density * dp);
    }


    public int sp2px(float spValue) {
        // The result is rounded: 15 sp at scaledDensity 1.5 gives 22.5 + 0.5, which becomes 23 px.
        return (int) (spValue * displayMetrics.scaledDensity + 0.5f);
    }

    public int px2dp(int px) {
        return (int) (px / density);
    }


    @Override
    public void requestDidStart(String requestKey) {

    }

    @Override
    public void requestLoading(long count, long current) {

    }

    @Override
    public void requestDidSuccess(String requestKey, JSONObject jsonMessage) {
        // A response with code 777 clears the stored user and removes the appToken request
        // parameter. It then shows the server's result text, or a default message when that is
        // empty, with a confirm button that opens login with request code -1. Finally it removes
        // the request from the queue. Other codes are left to subclasses.
        String code = jsonMessage.optString("code");
        if ("777".equals(code)) {
            UserUtils.clearUserInfo(this);
            JalvaDexRequest.removeParam("appToken");
            showAlertDialog(
                    "温馨提示",
                    TextUtils.isEmpty(jsonMessage.optString("result")) ? "登录状态失效，请重新登录" : jsonMessage.optString("result"),
                    "知道了", "", false, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LoginActivity.launch(BaseActivity.this, -1,
                                    null);
                        }
                    }, null);
            JalvaDexRequest.removeRequestFromRequestQueueByKey(requestKey);
        }
    }


    @Override
    public void requestDidFailed(String requestKey, Throwable throwable, int failedTime, String errorInfo) {

    }

    @Override
    public void requestDidCancel(String requestKey) {

    }

    /**
     * 上报点击事件
     *
     * @param requestCode 当前event
     */
    private void coverEvent(String requestCode) {
        // Each event gets a new PVClick carrying the code as its ftag; the field only keeps the
        // most recent one.
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setFtag(requestCode);         //这里设置 code 即可
        PVClickAgent.onEvent(pvClick);
    }

}
