/*
 * Runs the settings screen: the audio-mode switch, the app version, the cache size, and entries
 * for feedback, the user agreement, the version check, cache clearing and logout. init builds the
 * screen once from onCreate, and onClick dispatches taps by view id, sending a tracking event for
 * most actions. Logout either goes straight to requestLogout or, when the stored user's pwdSet is
 * "0", first passes through PhoneLoginActivity, whose OK result then triggers the logout.
 * requestDidSuccess applies the server's answer. Version-check results come back through
 * onActivityResult, where a non-OK result ends the whole process.
 */
package com.jd.jalvadex.ershou.member;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.DataCleanManager;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.common.ConfigUtil;
import com.jd.jalvadex.ershou.member.login.PhoneLoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jalvadex.ershou.R;
import com.umeng.analytics.MobclickAgent;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人设置页面
 *
 */
public class SettingActivity extends BaseActivity {

    /**
     * Request code for CheckVersionActivity; onActivityResult uses it to choose between showing a
     * toast and exiting the app.
     */
    private final int REQUEST_CODE_CHECK_VERSION = 4021;

    /**
     * Request code for PhoneLoginActivity when the user has no password set; an OK result for it
     * continues into requestLogout.
     */
    private final int REQUEST_CODE_SET_PWD =4022;

    /**
     * Tag sent with the logout request; requestDidSuccess compares against the same literal text,
     * so both must stay equal.
     */
    private final String TAG_LOGOUT = "TAG_LOGOUT";

    /**
     * Kept in step with ConfigUtil.getAudioMode, both in init and on each toggle.
     */
    private ImageView ivSwitch;

    /**
     * Label holding the cache size text; it is hidden after a cache clear and refreshed after
     * logout.
     */
    private TextView clearCache;


    /**
     * Starts the screen with no extras and no request code.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.onBackPressed();
            }
        });
        ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        // The stored audio mode picks the initial switch image, so the screen opens showing the
        // saved setting.
        if (ConfigUtil.getAudioMode(getApplicationContext())) {
            ivSwitch.setImageResource(R.drawable.switch_on);
        } else {
            ivSwitch.setImageResource(R.drawable.switch_off);
        }

        TextView versionName = (TextView) findViewById(R.id.tv_version_name);
        versionName.setText(AndroidUtils.getVersion(this));

        clearCache = (TextView) findViewById(R.id.tv_cache);
        // Must run after clearCache is assigned above.
        setCache();


        findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomActivity.launch(SettingActivity.this);
                pvClick.setFtag("ershou_grzx_grzxsz_yhfk");
                PVClickAgent.onEvent(pvClick);
            }
        });
    }

    /**
     * Writes the total cache size into clearCache unless DataCleanManager reports one of the two
     * zero forms ("0.0Byte" or "0.00M"); in that case the label keeps its existing text. Any
     * exception while measuring is printed and ignored, so the screen still opens.
     */
    private void setCache() {

        try {
            String totalCache = DataCleanManager.getTotalCacheSize(this);
            if (!"0.0Byte".equals(totalCache) && !"0.00M".equals(totalCache)) {
                clearCache.setText(totalCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps by view id. pvClick is replaced with a new PVClick on every call, so each
     * tracked action gets a fresh object carrying only its own ftag. The back and version-check
     * cases send no event.
     */
    public void onClick(View view) {
        pvClick = null;
        pvClick = new PVClick();
        switch (view.getId()) {

            case R.id.tv_back:

                onBackPressed();

                break;
            case R.id.tv_logout:
                // With no stored user there is nothing to log out, so the button is only hidden.
                // The tracking event below is still sent in every branch.
                UserInfo mInfo = UserUtils.getUserInfo(this);
                if(mInfo != null){
                    // A pwdSet of "0" sends the user to PhoneLoginActivity first. The logout
                    // request only goes out once that activity returns RESULT_OK; see
                    // onActivityResult.
                    if("0".equals(mInfo.pwdSet)){
                        PhoneLoginActivity.launch(this,REQUEST_CODE_SET_PWD);
                    }else{
                        requestLogout();
                    }
                }else{
                    findViewById(R.id.tv_logout).setVisibility(View.INVISIBLE);
                }
                pvClick.setFtag("ershou_grzx_grzxsz_tczh");
                PVClickAgent.onEvent(pvClick);

                break;
            case R.id.tv_user_protocol:
                UserProtocolActivity.launch(this);
                pvClick.setFtag("ershou_grzx_grzxsz_yhxy");
                PVClickAgent.onEvent(pvClick);

                break;
            case R.id.tv_check_version:
                CheckVersionActivity.launch(this, REQUEST_CODE_CHECK_VERSION);
                break;

            case R.id.rl_clear_cache:
                // The cleaning runs on a background thread in doInBackground. onPostExecute then
                // runs on the UI thread, so the label and dialog are only touched there.
                new AsyncTask<Integer,Integer,String>(){

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(Integer... params) {

                        DataCleanManager.cleanApplicationData(getApplicationContext());

                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        try {
                            // Waits 300 ms before hiding the size label and showing the success
                            // dialog; an interruption just cuts the wait short.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        clearCache.setVisibility(View.INVISIBLE);
                        showAlertDialog("[提示]","清除缓存成功", "知道了", "", true,null,null );
                    }
                }.execute( 0 );
                pvClick.setFtag("ershou_grzx_grzxsz_qlhc");
                PVClickAgent.onEvent(pvClick);

                break;

            case R.id.iv_switch:

                // Flips the saved mode and the image together. Turning the mode off calls
                // enableSpeaker(true), and turning it on calls enableSpeaker(false).
                if (ConfigUtil.getAudioMode(getApplicationContext())) {//off
                    ivSwitch.setImageResource(R.drawable.switch_off);
                    ConfigUtil.setAudioMode(getApplicationContext(), false);
                    enableSpeaker(true);
                } else {//on
                    ivSwitch.setImageResource(R.drawable.switch_on);
                    ConfigUtil.setAudioMode(getApplicationContext(), true);
                    enableSpeaker(false);
                }

                pvClick.setFtag("ershou_grzx_grzxsz_ttms");
                PVClickAgent.onEvent(pvClick);
                break;
        }
    }


    /**
     * Turns the speakerphone on or off through the application's AudioManager. The mode is set
     * twice and the second call is the one that remains: enabling ends in MODE_NORMAL, disabling
     * ends in MODE_IN_CALL. Nothing happens if the service lookup returns null.
     */
    public void enableSpeaker(boolean enable) {

        AudioManager audioManager = (AudioManager) JalvadexApplication.getSelf().getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {

            if (enable) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setSpeakerphoneOn(enable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK with status "0" only shows the up-to-date toast. Any other result code
        // finishes the activity, tells MobclickAgent the process is ending and calls
        // System.exit(0), which closes the app.
        if (REQUEST_CODE_CHECK_VERSION == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String status = data.getStringExtra("status");
                    if ("0".equals(status)) {//已经是最新版
                        showToastMessage("您安装的已经是最新版本!");
                    }
                }
            } else {

                finish();

                MobclickAgent.onKillProcess(getApplicationContext());
                System.exit(0);
            }
        }else if(REQUEST_CODE_SET_PWD == requestCode){
            if(resultCode == RESULT_OK){
                requestLogout();
            }
        }


    }

    /**
     * Sends an empty parameter map tagged TAG_LOGOUT, with this activity as the callback, so the
     * answer arrives in requestDidSuccess or requestDidFailed.
     */
    private void requestLogout(){
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "http://market.example/user/logout";
        JalvaDexRequest.post(this, this, TAG_LOGOUT, url, params,
                this, true);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // optString gives an empty string when "code" is missing, which leads to the failure
        // branch below.
        String code = response.optString("code");
        JalvaDexLog.i("SettingActivity","code : " + code);
        if ("TAG_LOGOUT".equals(requestTag)) {
            if ("0".equals(code)) { // 表示退出成功
                // On success the stored user is cleared and the appToken and uin parameters are
                // removed, so later requests go out without them. The logout button is then hidden
                // and the cache label is refreshed.
                UserUtils.clearUserInfo(this);
                showToastMessage("用户注销成功");
                JalvaDexRequest.removeParam("appToken");
                JalvaDexRequest.removeParam("uin");
                findViewById(R.id.tv_logout).setVisibility(View.INVISIBLE);
                try{
                    clearCache.setText(DataCleanManager.getTotalCacheSize(this));
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Posts an empty UserInfo on the default EventBus so that subscribers can react to
                // the logout.
                EventBus.getDefault().post(new UserInfo());
            } else {
                // On failure the server's "result" text is shown, or a fixed message when that
                // text is missing or empty.
                String error_msg = response.optString("result");
                if(TextUtils.isEmpty(error_msg)){
                    error_msg = "退出登录失败";
                }
                showToastMessage(error_msg);
            }
        }
    }

    @Override
    public void requestDidFailed(String requestTag, Throwable t, int errorNo,
                                 String strMsg) {
        // Failures are left to the BaseActivity handling; no screen state changes here.
        super.requestDidFailed(requestTag, t, errorNo, strMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-load tracking fires on every resume, not only when the screen is first opened.
        coverSettingLoad();
    }

    private void coverSettingLoad() {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_grzx_grzxsz_szll");
        PVClickAgent.onPageLoad(pvClick);
    }
}
