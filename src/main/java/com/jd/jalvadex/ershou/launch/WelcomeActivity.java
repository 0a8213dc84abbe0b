/*
 * Runs the launch sequence. onCreate starts CheckVersionActivity for a result, and
 * onActivityResult either continues or ends the process. On RESULT_OK, goNext waits one second,
 * then opens the guide if the app's version code is higher than the one GuideActivity stored,
 * otherwise the home page, and finishes. Any other result finishes the activity, notifies the
 * analytics agent that the process is being killed, and exits.
 */
package com.jd.jalvadex.ershou.launch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.jd.jalvadex.core.util.CommonUtils;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.member.CheckVersionActivity;
import com.jalvadex.ershou.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 描述 : 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    public static int REQUEST_CODE_CHECK_VERSION = 9875;
    private SharedPreferences preferences;
    /**
     * GuideActivity writes the current version code under this key after it opens.
     */
    public static final String KEY_VERSION_CODE_FOR_GUIDE = "version_code_for_guide";
    private int versionCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        versionCode = CommonUtils.getVersionCode(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        CheckVersionActivity.launch(this, REQUEST_CODE_CHECK_VERSION);
    }

    private void goNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing entry reads as 0. For example, with 12 stored and a current version of
                // 13, the guide opens, while with 13 stored the home page opens.
                int localVersionCode = preferences.getInt(KEY_VERSION_CODE_FOR_GUIDE, 0);
                if (versionCode > localVersionCode) {
                    GuideActivity.launch(WelcomeActivity.this);
                } else {
                    HomePageActivity.launch(WelcomeActivity.this);
                }
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes fall through to super only.
        if (REQUEST_CODE_CHECK_VERSION == requestCode) {
            if (resultCode == RESULT_OK) {
                goNext();
            } else {
                finish();
                MobclickAgent.onKillProcess(getApplicationContext());
                System.exit(0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final String TAG_REPORT_VERSION_INFO = "TAG_REPORT_VERSION_INFO";

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);

    }


}
