/*
 * Signs the user in with WJLoginHelper and then trades the helper's pin and A2 for an app session
 * on the server. onCreate wires the views and gets the helper. submitLogin checks the fields and
 * calls loginWithPassword, and the SDK answers through the OnLoginCallback methods: onFail keeps
 * any captcha PicDataInfo in picData and shows its image, while onSuccess builds loginTokenJson
 * and userInfoJson and then either logs in or binds, depending on the stored UserInfo. The
 * server's answer reaches onRequestSuccess, which saves the user, posts it on EventBus and sets
 * the activity result. picData is shared state: once it is non-null, every later submit needs a
 * typed captcha and sends it along.
 */
package com.jd.jalvadex.ershou.member.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.member.login.sdk.WJLoginHelperProvider;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jalvadex.ershou.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnImageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 京东登录
 */
public class JDLoginActivity extends BaseActivity implements View.OnClickListener, OnLoginCallback {
    protected EditText accountInput;
    protected EditText passwordInput;
    Button backButton;
    TextView titleView;
    TextView accountTipView;
    TextView passwordTipView;
    /**
     * Both tags go into the request calls, and onRequestSuccess matches responses against the same
     * literal strings, so renaming one here alone would make its responses go unhandled.
     */
    private final String loginTag = "JD_lOGIN";
    private final String bindTag = "JD_BIND";

    /**
     * Null until a refused server answer creates it; a later success hands that same intent, still
     * holding the old "tip" extra, to setResult.
     */
    private Intent resultIntent;

    ImageView usernameClearButton;
    ImageView passwordClearButton;
    /**
     * Filled by prepareLoginTokens inside onSuccess and read by requestJdLogin and bindJdAccount;
     * both stay null until the SDK reports a successful sign-in.
     */
    private JSONObject loginTokenJson, userInfoJson;

    EditText autoCodeInput;
    TextView autoCodeTipView;
    RelativeLayout autoCodeLayout;
    ImageView autoCodeImage;

    private WJLoginHelper loginHelper;

    /**
     * Set by onFail when the SDK sends a captcha picture; while non-null, submitLogin demands the
     * captcha field and writes its text in here, and loginWithPassword passes this object to the
     * SDK.
     */
    PicDataInfo picData = null;


    /**
     * 打开京东登录页面，并等待返回结果
     *
     * @param activity    发起跳转的页面
     * @param requestCode 请求码
     */
    public static void start(@NotNull Activity activity, int requestCode) {
        // The caller learns the outcome in onActivityResult under this requestCode: RESULT_OK
        // after a successful server login, or RESULT_FIRST_USER with a "tip" extra when the server
        // refuses.
        Intent intent = new Intent(activity, JDLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_login);
        initViews();
        // The helper is fetched after initViews, so the view listeners exist first; it must be set
        // before any login or captcha click reaches loginWithPassword or refreshCaptcha.
        if (loginHelper == null) {
            loginHelper = WJLoginHelperProvider.getHelper(this);
        }
        initPage();
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.account_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        backButton = (Button) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        accountTipView = (TextView) findViewById(R.id.tv_account_tip);
        passwordTipView = (TextView) findViewById(R.id.tv_pwd_tip);


        autoCodeInput = (EditText) findViewById(R.id.autoCode);
        autoCodeTipView = (TextView) findViewById(R.id.tv_member_vercode);
        autoCodeImage = (ImageView) findViewById(R.id.imageViewAutoCode);
        autoCodeLayout = (RelativeLayout) findViewById(R.id.autoLayout);

        passwordClearButton = (ImageView) findViewById(R.id.btn_password_clear);
        usernameClearButton = (ImageView) findViewById(R.id.btn_username_clear);

        titleView.setText("京东账号登录");
        backButton.setOnClickListener(this);
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and holds non-blank text;
                // a value of only spaces counts as empty and keeps it hidden.
                if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                    usernameClearButton.setVisibility(View.INVISIBLE);
                } else {
                    if (hasFocus) {
                        usernameClearButton.setVisibility(View.VISIBLE);
                    } else {

                        usernameClearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // An all-digit entry is treated as a phone number and cut to 11 characters; the
                // setText call re-enters this watcher, which then sees exactly 11 digits and stops
                // cutting.
                if (AndroidUtils.isNum(accountInput.getText().toString())) {//数字
                    if (accountInput.getText().toString().length() > 11) {
                        accountInput.setText(accountInput.getText().toString().subSequence(0, 11));
                        usernameClearButton.setVisibility(View.VISIBLE);
                    }
                }
                // Validation runs on every edit, so the tip updates while typing, not only on
                // submit.
                validateAccount(accountInput.getText().toString().trim());

            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                } else {
                    if (hasFocus) {
                        passwordClearButton.setVisibility(View.VISIBLE);
                    } else {

                        passwordClearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        autoCodeInput.setOnFocusChangeListener(new JDAuthCodeFocusListener(this));
        autoCodeImage.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        usernameClearButton.setOnClickListener(this);

    }


    /**
     * Rules: empty asks for input; all digits must be exactly 11 long; text with "@" passes
     * without further checks; anything else must be 2 to 20 characters. For example "12345" and
     * "a" fail, while "ab" and "x@y" pass.
     */
    final void validateAccount(String account) {
        String accountError = "";
        if (TextUtils.isEmpty(account)) {
            accountError = "请输入邮箱/用户名/手机号";
        } else {
            if (AndroidUtils.isNum(account)) {//数字
                if (account.length() != 11) {
                    accountError = "请输入正确的账号";
                }
            } else {//非数字
                if (account.contains("@")) {//邮箱地址

                } else {//用户名
                    if (account.length() > 20 || account.length() < 2) {//长度不正确
                        accountError = "请输入正确的账号";
                    }
                }
            }
        }
        // An empty message means the account is acceptable; GONE also frees the tip's layout
        // space.
        if (accountError.length() != 0) {
            accountTipView.setText(accountError);
            accountTipView.setVisibility(View.VISIBLE);
        } else {
            accountTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_username_clear:
                // Clearing the text fires the account watcher, which re-validates and so shows the
                // empty-account tip.
                accountInput.setText("");
                break;
            case R.id.btn_password_clear:
                passwordInput.setText("");
                break;
            case R.id.imageViewAutoCode:
                refreshCaptcha();
                break;
            case R.id.login_btn:
                submitLogin();
                break;
        }
    }

    private void submitLogin() {
        // Only the first failing check shows its tip: account, then password, then captcha.
        String accountText = accountInput.getText().toString();
        if (StringUtil.isEmpty(accountText)) {
            accountTipView.setText("请输入邮箱/用户名/手机号");
            accountTipView.setVisibility(View.VISIBLE);
        } else {
            String passwordText = passwordInput.getText().toString();
            if (StringUtil.isEmpty(passwordText)) {
                passwordTipView.setText("请输入密码");
                passwordTipView.setVisibility(View.VISIBLE);
            } else {//密码验证完毕
                String captChaCode = autoCodeInput.getText().toString().trim();
                // The captcha is required only after the SDK has sent a picture; with no picture,
                // the field's text is ignored.
                if (picData != null && ("".equals(captChaCode) || captChaCode == null)) {//需要验证，但验证码为空
                    autoCodeTipView.setText("请输入验证码");
                    autoCodeTipView.setVisibility(View.VISIBLE);
                } else {//提交
                    if (picData != null) {
                        String inputImgCode = autoCodeInput.getText().toString().trim();
                        // The typed code is written into the same PicDataInfo object that
                        // loginWithPassword hands to the SDK.
                        picData.setAuthCode(inputImgCode);
                    }

                    // 京东登录
                    loginWithPassword(accountText, passwordText, this);
                }

            }

        }
    }


    @Override
    public void onSuccess() {
        // Must run before either request, since requestJdLogin and bindJdAccount both encode the
        // two JSON objects built here.
        prepareLoginTokens();
        UserInfo info = UserUtils.getUserInfo(this);
        // With no saved user this is a plain login; a saved user without jdPin gets the account
        // bound to its uin; a saved user that already has a jdPin logs in again.
        if (info == null) {
            // 未登录，直接登录
            requestJdLogin();
        } else {
            if (TextUtils.isEmpty(info.jdPin)) {
                // 绑定，调绑定接口
                bindJdAccount(info.uin);
            } else {
                // 已绑定京东账号，直接登录
                requestJdLogin();
            }
        }
    }


    @Override
    public void onError(String msg) {
    }

    @Override
    public void onFail(FailResult paramFailResult, PicDataInfo paramPicDataInfo) {
        Logger.warn("JDLoginActivity", paramFailResult.getMessage());
        // Replaced even with null, so a failure that brings no picture turns the captcha check in
        // submitLogin off again, while autoCodeLayout keeps whatever visibility it had.
        picData = paramPicDataInfo;
        if (paramPicDataInfo != null) {
            autoCodeLayout.setVisibility(View.VISIBLE);
            byte[] bit = picData.getsPicData();
            // decodeByteArray returns null for data it cannot decode, which leaves the image view
            // empty.
            Bitmap img = BitmapFactory.decodeByteArray(bit, 0, bit.length);
            autoCodeImage.setImageBitmap(img);
        }
        // Reply code 8 gets the "too frequent" toast and 7 the mismatch toast; every other code
        // shows the SDK's own message.
        if (8 == paramFailResult.getReplyCode()) {
            showToast("亲，操作太频繁了稍后重试");
        } else if (7 == paramFailResult.getReplyCode()) {
            // 账户和密码不匹配，请重新输入
            showToast("账户和密码不匹配，请重新输入。");
        } else {
            showToast(paramFailResult.getMessage());
        }
    }

    @Override
    public void onFail(FailResult paramFailResult, JumpResult paramJumpResult, PicDataInfo paramPicDataInfo) {
    }

    /**
     * Each call builds both objects anew from the helper's current pin and A2; a failing put is
     * reported through onRequestError with code 0.
     */
    private void prepareLoginTokens() {
        loginTokenJson = new JSONObject();
        try {
            loginTokenJson.put("pin", loginHelper.getPin());
            loginTokenJson.put("a2", loginHelper.getA2());
        } catch (Exception e) {
            Logger.error("ERROR", "获取登录态接口，loginToken参数错误");
            onRequestError(null, new Throwable(), 0, "登录失败，请稍后重试");
        }
        userInfoJson = new JSONObject();
        try {
            userInfoJson.put("networkType", "wifi");
            userInfoJson.put("appName", "JalvaDex");
            userInfoJson.put("clientVersion", "1");
            userInfoJson.put("osVersion", "4.2.2");
            userInfoJson.put("client", "android");
        } catch (Exception e) {
            Logger.error("ERROR", "获取登录态接口，loginToken参数错误");
            onRequestError(null, new Throwable(), 0, "登录失败，请稍后重试");
        }
    }


    private void refreshCaptcha() {
        if (picData != null) {
            // The code is set to "0" before a fresh image is requested; JDAuthCodeRefreshCallback
            // then replaces picData and empties the input.
            picData.setAuthCode("0");
            loginHelper.refreshImageCode(picData, new JDAuthCodeRefreshCallback(this));
        }
    }

    private void requestJdLogin() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mk", JalvaDexRequest.getParam("mk"));
        // Both JSON objects are URL-encoded into plain string parameters; bindJdAccount sends the
        // same two plus the saved uin.
        params.put("loginToken", URLEncoder.encode(loginTokenJson.toString()));
        params.put("userInfo1", URLEncoder.encode(userInfoJson.toString()));
        JalvaDexRequest.sendRequest(this, this, loginTag, "https://api.example/user/jdlogin", params, this);
    }

    private void bindJdAccount(long uin) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mk", JalvaDexRequest.getParam("mk"));
        params.put("loginToken", URLEncoder.encode(loginTokenJson.toString()));
        params.put("userInfo1", URLEncoder.encode(userInfoJson.toString()));
        params.put("uin", "" + uin);
        JalvaDexRequest.sendRequest(this, this, bindTag, "https://api.example/user/bindjd", params, this);
    }

    public void loginWithPassword(String accountText, String passwordText, OnLoginCallback ka) {
        // Only the 32-character MD5 hex digest of the password goes to the helper, never the typed
        // text.
        String password = MD5.encrypt32(passwordText).trim();
        loginHelper.JDLoginWithPassword(accountText, password, picData, true, ka);
    }

    @Override
    public void onRequestSuccess(String tag, JSONObject json) {
        super.onRequestSuccess(tag, json);
        // A missing body maps to "1999", which is not "0", so it takes the refusal branch with an
        // empty tip.
        String code = json != null ? json.optString("code") : "1999";

        if ("JD_lOGIN".equals(tag) || "JD_BIND".equals(tag)) {
            if ("0".equals(code)) {
                Logger.debug("JDLoginActivity", "JD_lOGIN");
                // If the code is "0" but there is no "data", the screen still closes without a new
                // setResult, so the caller gets whatever result was set before (RESULT_CANCELED if
                // none).
                if (json.has("data")) {
                    JSONObject dataJson = json.optJSONObject("data");
                    UserInfo info = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
                    Logger.error("JDLoginActivity", info.toString());
                    if (info != null && !TextUtils.isEmpty(info.appToken)) {
                        // appToken and uin become shared parameters for later requests even when
                        // the user is not saved below.
                        JalvaDexRequest.putParam("appToken", info.appToken);
                    }
                    if (info != null) {
                        JalvaDexRequest.putParam("uin", "" + Long.toString(info.uin));
                    }
                    if (info != null) {
                        Logger.debug("JDLoginActivity", "JD_lOGIN uin : " + info.uin);
                        // Saved only when both appToken and a nonzero uin are present, yet the
                        // event and RESULT_OK still go out without them.
                        if (info != null && !TextUtils.isEmpty(info.appToken) && info.uin != 0) {
                            UserUtils.saveUserInfo(this, dataJson.toString());
                        }
                        EventBus.getDefault().post(info);
                        setResult(RESULT_OK, resultIntent);
                    } else {
                        Logger.error("JDLoginActivity", "userinfo is null");
                    }
                }

                finish();
            } else {
                // 提示
                String msg = json != null ? json.optString("tip") : "";
                if ("843".equals(code)) {
                    // 绑定冲突
                    showDialog("", " 该京东账号已被其他账号绑定。", "确定", "", true,
                            new JDBindConflictDialogListener(this), null);
                } else {
                    showToast(msg);
                }
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                resultIntent.putExtra("tip", msg);
                // The screen stays open after a refusal, so the user can retry; the result only
                // reaches the caller once it finishes.
                setResult(RESULT_FIRST_USER, resultIntent);
            }
        }
    }


    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    /** Hides the captcha warning once the field is entered. */
    static class JDAuthCodeFocusListener implements View.OnFocusChangeListener {
        private final JDLoginActivity activity;

        JDAuthCodeFocusListener(JDLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus hides the tip; losing focus leaves it as it is.
            if (hasFocus) {
                activity.autoCodeTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Shows the new captcha picture. */
    static class JDAuthCodeRefreshCallback implements OnImageCodeCallback {
        private final JDLoginActivity activity;

        JDAuthCodeRefreshCallback(JDLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(PicDataInfo picDataInfo) {
            // The new object replaces picData, so the next submit sends its code with the fresh
            // picture's data.
            activity.picData = picDataInfo;
            byte[] bit = picDataInfo.getsPicData();
            // An empty or missing picture keeps the old image on screen.
            if (bit != null && bit.length > 0) {
                activity.autoCodeImage.setImageBitmap(BitmapFactory.decodeByteArray(bit, 0, bit.length));
            }
            // The old code belonged to the previous picture, so the field is emptied.
            activity.autoCodeInput.setText("");
        }

        @Override
        public void onError(String msg) {
            // An empty SDK message falls back to a fixed "captcha fetch failed" text.
            activity.showToast(TextUtils.isEmpty(msg) ? "验证码获取失败" : msg);
        }
    }

    /** The JD account belongs to another user: nothing to bind, the screen closes. */
    static class JDBindConflictDialogListener implements View.OnClickListener {
        private final JDLoginActivity activity;

        JDBindConflictDialogListener(JDLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closing leaves whatever result was last set, RESULT_FIRST_USER with the tip from the
            // refusal branch.
            activity.finish();
        }
    }
}
