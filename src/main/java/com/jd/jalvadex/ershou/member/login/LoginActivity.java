/*
 * Runs the login choice screen. Each login or register tap needs the agreement box checked and is
 * logged as a click event before it starts QQ login, WX login, phone login or quick registration.
 * QQ login reports back through this class's IUiListener methods, and WX login reaches onEvent as
 * a MessageEvent with action "wx_login"; both then post the received data to a server login
 * endpoint. Phone login and registration run in child activities whose results arrive in
 * onActivityResult. Every successful path ends in sendEvent, which broadcasts a UserInfo and then
 * either finishes with RESULT_OK or first uploads locally stored interest ids.
 */
package com.jd.jalvadex.ershou.member.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.config.Constants;
import com.jd.jalvadex.ershou.member.UserProtocolActivity;
import com.jd.jalvadex.ershou.member.login.entity.QQOauthInfo;
import com.jd.jalvadex.ershou.member.login.entity.QQUserInfo;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jalvadex.ershou.R;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click handler, its own QQ listener and its own network callback, so
 * server replies all land in requestDidSuccess and are told apart by the tag given to
 * JalvaDexRequest.post.
 */
public class LoginActivity extends BaseActivity implements IUiListener, View.OnClickListener {

    /**
     * Request tags matched in requestDidSuccess: the two login tags share one branch, and the
     * upload tag has its own.
     */
    public static final String TAG_REQUEST_QQ_LOGIN = "TAG_REQUEST_QQ_LOGIN";
    public static final String TAG_REQUEST_WX_LOGIN = "TAG_REQUEST_WX_LOGIN";
    public static final String TAG_UPLOAD_INTERESTED = "TAG_UPLOAD_INTERESTED";
    private TextView tv_login_license;
    private CheckBox cb_login_license;
    private Button btn_quick_register;
    private Button btn_login_wx;
    private Button btn_login_qq;
    private Button btn_login_phone;
    private ImageView btn_close;
    private QQAuth mQQAuth;
    private IWXAPI iwxapi;
    private Intent forward;
    /**
     * Request codes for the child screens, matched in onActivityResult; every result, matched or
     * not, still goes to the QQ SDK.
     */
    private final int REQUEST_CODE_QUICK_REGISTER = 2001;
    private final int REQUEST_CODE_PHONE_LOGIN = 2002;

    /**
     * Starts this screen for a result, so the caller learns of a login through RESULT_OK; the
     * forward intent rides along as the "forward" extra, and a null from throws
     * IllegalArgumentException.
     */
    public static void launch(@NotNull final Activity from, int requestCode, Intent forward) {
        if (from == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "from", "com/jd/jalvadex/ershou/member/login/LoginActivity", "launch"));
        }
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("forward", forward);
        from.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        // Yields null when launch was given no forward intent.
        forward = (Intent) getIntent().getParcelableExtra("forward");
        initQQLogin();
        initWXLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered with priority 1 only between onStart and onStop, so onEvent receives events
        // only while the screen is started.
        EventBus.getDefault().register(this, 1);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Any MessageEvent whose action is not "wx_login" is ignored; for that action the message is
     * sent unchanged as loginInfo to the WX login endpoint.
     */
    public void onEvent(MessageEvent event) {
        if ("wx_login".equals(event.action)) {
            requestWXLogin(event.message);
        }
    }

    private void initWXLogin() {
        // The client is created and the app id registered in onCreate, before any tap can reach
        // startWXLogin.
        iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WX_APP_ID, true);
        iwxapi.registerApp(Constants.WX_APP_ID);
    }

    private void startWXLogin() {
        // Without the WX app installed only a toast is shown and no auth request goes out.
        if (!iwxapi.isWXAppInstalled()) {
            String msg = "没有安装微信是不能通过微信进行登录噢，请选择其它方式登录吧。";
            showToastMessage(msg);
        } else {
            // Auth request built with the configured scope and state; the only path in this class
            // that then reaches the WX login endpoint is onEvent.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = Constants.WX_SCOPE;
            req.state = Constants.WX_STATE;
            iwxapi.sendReq(req);
        }
    }

    private void initQQLogin() {
        mQQAuth = QQAuth.createInstance(Constants.QQ_APP_ID, getApplicationContext());
    }

    private void startQQLogin() {
        // This activity is passed as the listener, so the SDK's outcome arrives in onComplete,
        // onError or onCancel below.
        mQQAuth.login(this, "", this);
    }

    public void logout() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For phone login or quick registration, RESULT_OK runs sendEvent, which may already
        // finish the screen, and shows a toast; either way the child's result code becomes this
        // screen's result.
        if (REQUEST_CODE_QUICK_REGISTER == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                sendEvent();
                showToastMessage("登录成功");
            }
            setResult(resultCode);
        }

        else if (REQUEST_CODE_PHONE_LOGIN == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                sendEvent();
                showToastMessage("成功");
            }
            setResult(resultCode);
        }
        // Every result is also handed to the QQ SDK so it can deliver its own login result to the
        // listener methods.
        mQQAuth.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        tv_login_license = (TextView) findViewById(R.id.tv_login_license);
        cb_login_license = (CheckBox) findViewById(R.id.cb_login_license);

        btn_quick_register = (Button) findViewById(R.id.btn_quick_register);
        btn_login_wx = (Button) findViewById(R.id.btn_login_wx);
        btn_login_qq = (Button) findViewById(R.id.btn_login_qq);
        btn_login_phone = (Button) findViewById(R.id.btn_login_phone);
        btn_close = (ImageView) findViewById(R.id.btn_close);

        // setFlags replaces all paint flags with underline only, so anti-aliasing has to be
        // switched back on afterwards.
        tv_login_license.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_login_license.getPaint().setAntiAlias(true);
        // Starts checked, so the login and register buttons work until the user unchecks the box.
        cb_login_license.setChecked(true);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_license:
                UserProtocolActivity.launch(this);
                break;
            case R.id.cb_login_license:
                // Sets the selected state to the opposite of the checked state at the moment of
                // the click.
                cb_login_license.setSelected(!cb_login_license.isChecked());
                break;
            case R.id.btn_close: {
                setResult(RESULT_CANCELED);
                finish();
            }
            break;
            case R.id.btn_login_qq: {
                // Each login or register case checks the agreement box first and returns with a
                // toast, before any click tracking, when it is unchecked.
                if (!cb_login_license.isChecked()) {
                    showToastMessage("请确认同意二手使用协议");
                    return;
                }
                // Tracks the chosen login type before starting it; the phone and register cases do
                // the same.
                coverLoginType("qq");
                startQQLogin();
            }
            break;
            case R.id.btn_login_wx: {
                if (!cb_login_license.isChecked()) {
                    showToastMessage("请确认同意二手使用协议");
                    return;
                }
                coverLoginType("wx");
                startWXLogin();
            }
            break;
            case R.id.btn_login_phone: {
                if (!cb_login_license.isChecked()) {
                    showToastMessage("请确认同意二手使用协议");
                    return;
                }
                coverLoginType("phone");
                PhoneLoginActivity.launch(this, REQUEST_CODE_PHONE_LOGIN);
            }
            break;
            case R.id.btn_quick_register: {
                if (!cb_login_license.isChecked()) {
                    showToastMessage("请确认同意二手使用协议");
                    return;
                }
                coverQuickRegister();
                PhoneQuickRegisterActivity.launch(this, false, "注册", "手机号码快速注册", REQUEST_CODE_QUICK_REGISTER);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Posts a newly built UserInfo on EventBus as a login signal, then lets asyncUserData decide
     * whether the screen finishes now or after an upload.
     */
    private void sendEvent() {
        EventBus.getDefault().post(new UserInfo());
        asyncUserData();
    }

    /**
     * Fetches the QQ profile using the token held by mQQAuth; the reply is only parsed and logged.
     */
    public void getUserInfo() {
        com.tencent.connect.UserInfo mInfo = new com.tencent.connect.UserInfo(this, mQQAuth.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o != null) {
                    JalvaDexLog.i("LoginActivity", "onComplete : " + o.toString());
                    try {
                        QQUserInfo info = BaseEntity.createEntityFromJson(new JSONObject(o.toString()), QQUserInfo.class);
                        JalvaDexLog.i("LoginActivity", "nickname : " + info.nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends the raw OAuth JSON from onComplete as loginInfo; the reply comes back in
     * requestDidSuccess under TAG_REQUEST_QQ_LOGIN.
     */
    private void requestQQLogin(String data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginInfo", data);
        JalvaDexRequest.post(this, this, TAG_REQUEST_QQ_LOGIN, "https://api.market.example/user/qqlogin", params, this, true);
    }

    private void requestWXLogin(String data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginInfo", data);
        JalvaDexRequest.post(this, this, TAG_REQUEST_WX_LOGIN, "https://api.market.example/user/wxlogin", params, this, true);
    }

    /**
     * On QQ login success the reply JSON is parsed for openid, which is given to mQQAuth, and the
     * same JSON then goes to the server; a JSON parse error stops here, so no server request is
     * made.
     */
    public void onComplete(Object o) {
        if (o != null) {
            JalvaDexLog.i("LoginActivity", "onComplete");
            try {
                QQOauthInfo info = BaseEntity.createEntityFromJson(new JSONObject(o.toString()), QQOauthInfo.class);
                JalvaDexLog.i("LoginActivity", "onComplete access_token received");
                mQQAuth.setOpenId(this, info.openid);
                requestQQLogin(o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A QQ error or cancel leaves the screen open and shows nothing.
     */
    public void onError(UiError uiError) {

    }

    public void onCancel() {

    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // optString gives "" when code is missing, so such a reply counts as a failure; for
        // example code "5" with no tip shows "操作失败：5".
        String code = response.optString("code");
        if (TAG_REQUEST_QQ_LOGIN.equals(requestTag) || TAG_REQUEST_WX_LOGIN.equals(requestTag)) {
            if ("0".equals(code)) {
                JalvaDexLog.i("LoginActivity", "TAG_REQUEST_QQ(WX)_LOGIN");
                // Without a data object nothing further happens: no result is set and the screen
                // stays open.
                if (response.has("data")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    UserInfo userInfo = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
                        // The token is stored only when non-empty; uin is an int turned into text,
                        // so 42 is stored as "42".
                        JalvaDexRequest.setParamsValueForKey("appToken", userInfo.appToken);
                    }
                    if (userInfo != null)
                        JalvaDexRequest.setParamsValueForKey("uin", Integer.toString(userInfo.uin));
                    if (userInfo != null) {
                        JalvaDexLog.i("LoginActivity", "TAG_REQUEST_QQ(WX)_LOGIN dataJson received");
                        // User data is saved and RESULT_OK set before sendEvent, because sendEvent
                        // may finish the screen at once.
                        UserUtils.saveUserInfo(this, dataJson.toString());
                        setResult(RESULT_OK);
                        sendEvent();
                    }
                }
            } else {
                String tip = response.optString("tip");
                if(TextUtils.isEmpty(tip)) {
                    tip = "操作失败：" + code;
                }
                showToastMessage(tip);
            }
        } else if (TAG_UPLOAD_INTERESTED.equals(requestTag)) {
            if ("0".equals(code)) {

                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("collectionCountPage", "").commit();
            } else {
                String tip = response.optString("tip");
                if(TextUtils.isEmpty(tip)) {
                    tip = "操作失败：" + code;
                }
                showToastMessage(tip);
            }
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Reads the ids kept under the "collectionCountPage" preference. If there are any, they go to
     * the batch interest endpoint and finishing waits for the TAG_UPLOAD_INTERESTED reply; if not,
     * the screen finishes at once with RESULT_OK.
     */
    private void asyncUserData() {
        String commodityIds = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("collectionCountPage", "");
        if (!TextUtils.isEmpty(commodityIds)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("commodityIds", commodityIds);
            params.put("isInterest", "0");
            params.put("delFlag", "0");
            JalvaDexRequest.post(this, this, TAG_UPLOAD_INTERESTED, "http://api.market.example/sns/interest/batchSave", params, this, true);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Records a click event under the login-type ftag with the given type, which is "qq", "wx" or
     * "phone".
     */
    private void coverLoginType(String data) {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_menu_menu_dlfs");
        pvClick.putParams("type", data);
        PVClickAgent.onEvent(pvClick);
    }

    /**
     * Records a click event under the quick-register ftag, with no parameters.
     */
    private void coverQuickRegister() {
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_menu_menu_kszc");
        PVClickAgent.onEvent(pvClick);
    }
}
