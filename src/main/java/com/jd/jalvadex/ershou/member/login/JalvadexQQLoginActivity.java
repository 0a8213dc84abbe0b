/*
 * Signs in through WtloginHelper with a password, a stored credential or a captcha, then sends the
 * resulting uin, nickname, icon and ticket to the server to log in or to bind to the current user.
 * initViews creates the helper, registers wtLoginListener and prefills the last account. onClick
 * starts the SDK call, and QQLoginListener receives each answer and then calls loginByQQ, asks for
 * a captcha picture or shows a failure toast. loginByQQ fills resultIntent, which onRequestSuccess
 * hands back with RESULT_OK after saving the user and posting it on EventBus.
 */
package com.jd.jalvadex.ershou.member.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.config.QQLoginConfig;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.ValidUtils;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 拍拍QQ登录
 */
public class JalvadexQQLoginActivity extends BaseActivity {

    EditText usernameInput;
    EditText passwordInput;
    EditText verifyCodeInput;
    ImageView verifyCodeImage;

    TextView usernameWarning;
    TextView passwordWarning;
    TextView verifyCodeWarning;

    ImageView usernameClearButton;
    ImageView passwordClearButton;


    /**
     * onRequestSuccess compares against these same literal strings, so they must stay in step.
     */
    private final String loginTag = "TAG_PP_QQ_LOGIN";
    private final String bindTag = "TAG_PP_QQ_BIND";
    private Button loginButton;

    View verifyCodeLayout;
    /**
     * Rebuilt by every loginByQQ call with the uin, icon, nickname and lskey the caller reads
     * back.
     */
    private Intent resultIntent;

    /**
     * 打开拍拍账号登录页面，并等待返回结果
     *
     * @param activity    发起跳转的页面
     * @param requestCode 请求码
     */
    public static void start(@NotNull Activity activity, int requestCode) {
        // On success the caller receives RESULT_OK with the "qquin", "icon", "nickname" and
        // "lskey" extras.
        Intent intent = new Intent(activity, JalvadexQQLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalvadex_login);
        initViews();
        initPage();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before super.onResume, and the page view is then sent explicitly
        // under the page name "user_ppdenglu".
        autoPagePv = false;
        super.onResume();
        JDMaAgent.sendPagePv(this, "user_ppdenglu", pageParams);

        // The listener is registered again on every resume, on top of the registration made in
        // initViews.
        wtLoginHelper.SetListener(wtLoginListener);
    }

    private void initViews() {
        Button backButton = (Button) findViewById(R.id.btn_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("拍拍账号登录");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 实例化QQ辅助登录
        wtLoginHelper = new WtloginHelper(this.getApplicationContext());
        wtLoginHelper.SetImgType(4);
        // 初始化回调事件
        wtLoginHelper.SetListener(wtLoginListener);

        loginButton = (Button) findViewById(R.id.btn_jalvadex_login);
        passwordInput = (EditText) findViewById(R.id.et_jalvadex_passwrod);
        usernameInput = (EditText) findViewById(R.id.et_jalvadex_username);
        verifyCodeLayout = findViewById(R.id.rl_jalvadex_verify_code);
        verifyCodeInput = (EditText) findViewById(R.id.et_jalvadex_verify_code);
        verifyCodeImage = (ImageView) findViewById(R.id.iv_jalvadex_verify_code);
        usernameWarning = (TextView) findViewById(R.id.tv_ppqq_username_invalid_warning);
        passwordWarning = (TextView) findViewById(R.id.tv_ppqq_pwd_invalid_warning);
        verifyCodeWarning = (TextView) findViewById(R.id.tv_ppqq_verifycode_invalid_warning);
        usernameClearButton = (ImageView) findViewById(R.id.btn_username_clear);
        passwordClearButton = (ImageView) findViewById(R.id.btn_password_clear);

        // Hidden at start; onClick takes the captcha path only while this layout is VISIBLE, and
        // only OnRefreshPictureData shows it.
        verifyCodeLayout.setVisibility(View.INVISIBLE);

        // Prefill happens before the text watchers are attached, so setting the username here does
        // not wipe the password set just below.
        WloginLastLoginInfo info = wtLoginHelper.GetLastLoginInfo();
        if (info != null) { //获取历史登录账号
            usernameInput.setText(info.mAccount);
            if (info.mAccount.length() > 0) {
                // With a stored credential the password field gets "123456"; onClick treats that
                // exact text as the cue to try GetStWithoutPasswd.
                if (wtLoginHelper.IsUserHaveA1(info.mAccount, QQLoginConfig.APP_ID)) {//本地是否保存了该账号的a1
                    // 用占位密码表示可免密登录
                    passwordInput.setText("123456");
                    passwordClearButton.setVisibility(View.VISIBLE);
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordInput.setText("");//需要重新输入密码，然后才可以用账号密码登录
                    usernameClearButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty edit of the username wipes the password, which also discards the
                // "123456" text of a stored credential.
                if (TextUtils.isEmpty(charSequence)) {
                    usernameClearButton.setVisibility(View.INVISIBLE);
                } else {
                    passwordInput.setText("");//账号变更后清空密码
                    usernameClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The warning hides as soon as the text is valid, but appears while typing only
                // once invalid text is longer than 11 characters, so shorter invalid text leaves
                // it unchanged.
                if (ValidUtils.isMobileNumber(editable.toString()) || ValidUtils.isValidAccount(editable.toString())) {
                    usernameWarning.setVisibility(View.INVISIBLE);
                } else {
                    if (editable.toString().length() > 11) {
                        usernameWarning.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit of the captcha hides its warning.
                verifyCodeWarning.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_username_clear:
                usernameInput.setText("");
                break;
            case R.id.btn_password_clear:
                passwordInput.setText("");
                break;
            case R.id.iv_jalvadex_verify_code:
                // The new picture arrives asynchronously in QQLoginListener.OnRefreshPictureData.
                WUserSigInfo info = new WUserSigInfo();
                // 刷新验证码图片
                wtLoginHelper.RefreshPictureData(usernameInput.getText().toString().trim(), info);
                break;
            case R.id.btn_jalvadex_login:
                // An empty username or one that is neither a mobile number nor a valid account
                // shows the warning; an empty password does nothing at all.
                if (TextUtils.isEmpty(usernameInput.getText().toString().trim())) {
                    usernameWarning.setVisibility(View.VISIBLE);
                } else if (ValidUtils.isMobileNumber(usernameInput.getText().toString().trim()) || ValidUtils.isValidAccount(usernameInput.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                        // A visible captcha area means the SDK asked for one earlier, so the typed
                        // code goes to CheckPictureAndGetSt, whose answer comes through
                        // OnCheckPictureAndGetSt.
                        if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
                            if (TextUtils.isEmpty(verifyCodeInput.getText().toString().trim())) {
                                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                            } else {
                                WUserSigInfo info1 = new WUserSigInfo();
                                // 提交验证码
                                wtLoginHelper.CheckPictureAndGetSt(usernameInput.getText().toString().trim(), verifyCodeInput.getText().toString().getBytes(), info1);
                            }
                        } else {
                            WUserSigInfo info1 = new WUserSigInfo();
                            int ret;
                            // The password-free call is used only when the helper says no password
                            // is needed and the field still holds exactly "123456"; every other
                            // case sends the typed password.
                            if (!(wtLoginHelper.IsNeedLoginWithPasswd(usernameInput.getText().toString(), QQLoginConfig.APP_ID).booleanValue()) && "123456".equals(passwordInput.getText().toString().trim())) {
                                ret = wtLoginHelper.GetStWithoutPasswd(usernameInput.getText().toString(), QQLoginConfig.APP_ID, QQLoginConfig.APP_ID, 1, QQLoginConfig.SIG_MAP, info1);
                            } else {
                                ret = wtLoginHelper.GetStWithPasswd(usernameInput.getText().toString(), QQLoginConfig.APP_ID, 1, QQLoginConfig.SIG_MAP, passwordInput.getText().toString(), info1);
                            }
                            // Any return value other than -1001 shows the parameter-error toast;
                            // the sign-in result itself arrives later through the listener.
                            if (ret != -1001) {
                                Toast.makeText(this, "输入参数有误，请检查。。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    usernameWarning.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Called from the listener after the SDK reports success; it reads the basic profile, builds
     * the request parameters and resultIntent, then chooses between the login and bind requests.
     */
    public void loginByQQ(String userName, WUserSigInfo userSigInfo) {
        //此处调用GetBasicUserInfo()接口拉取昵称、年龄、头像url信息
        WloginSimpleInfo info = new WloginSimpleInfo();
        wtLoginHelper.GetBasicUserInfo(userName, info);
        long uin = info._uin;
        String nickname = new String(info._nick);
        String iconUrl = new String(info._img_url);
        byte age = 0;
        byte gender = 0;
        if (info._age.length > 0) {
            age = info._age[0];
        }
        if (info._gender.length > 0) {
            gender = info._gender[0];
        }
        String lSkey = "";

        Map<String, String> params = new HashMap<String, String>();
        params.put("qqUin", "" + uin);
        // Nickname and icon are decoded as UTF-8 for the request; if the charset were unsupported,
        // both keys would be missing from params.
        try {
            params.put("nickname", new String(info._nick, "UTF-8"));
            params.put("icon", new String(info._img_url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Without this ticket, "lskey" is left out of params, while resultIntent still gets an
        // empty string for it.
        Ticket ticket = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 0x200);
        if (ticket != null) {
            try {
                lSkey = new String(ticket._sig, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("lskey", lSkey);
        }

        resultIntent = new Intent();
        resultIntent.putExtra("qquin", "" + uin);
        resultIntent.putExtra("icon", iconUrl);
        resultIntent.putExtra("nickname", nickname);
        resultIntent.putExtra("lskey", lSkey);

        // 判断登录状态
        UserInfo userInfo = UserUtils.getUserInfo(this);
        // With no saved user this is a login; a saved user with wgUin 0 binds this account to it;
        // a saved user that already has a wgUin logs in again.
        if (userInfo == null) {
            // 正常态，登录
            JalvaDexRequest.sendPostRequest(this, this, loginTag, "https://api.example/user/wgLoginQQ", params, this, true);
        } else {
            // 绑定态
            if (userInfo.wgUin == 0) {
                // 走绑定
                JalvaDexRequest.sendPostRequest(this, this, bindTag, "https://api.example/user/bindWgQQ", params, this);
            } else {
                JalvaDexRequest.sendPostRequest(this, this, loginTag, "https://api.example/user/wgLoginQQ", params, this, true);
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, JSONObject json) {
        super.onRequestSuccess(tag, json);
        // A null body maps to "1999" and takes the error branch, where the tip becomes the fixed
        // error text with that code appended.
        String code = json != null ? json.optString("code") : "1999";
        if ("TAG_PP_QQ_LOGIN".equals(tag) || "TAG_PP_QQ_BIND".equals(tag)) {
            // All three conditions are needed for the success branch; a "0" code without "data" is
            // handled as a failure here.
            if ("0".equals(code) && json != null && json.has("data")) {
                JSONObject dataJson = null;
                dataJson = json.optJSONObject("data");
                UserInfo info = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
                if (info != null && !TextUtils.isEmpty(info.appToken)) {
                    // appToken and uin become shared request parameters even when the user is not
                    // saved below.
                    JalvaDexRequest.putParam("appToken", info.appToken);
                }
                if (info != null) {
                    JalvaDexRequest.putParam("uin", "" + Long.toString(info.uin));
                }
                if (info != null) {
                    // 普通QQ登录
                    if (info != null && !TextUtils.isEmpty(info.appToken) && info.uin != 0) {
                        UserUtils.saveUserInfo(this, dataJson.toString());
                    }

                    EventBus.getDefault().post(info);
                    setResult(RESULT_OK, resultIntent);
                }
                // The screen closes even when the entity could not be built, in which case no
                // result is set.
                finish();
            } else {
                String tips = "";
                if (json != null) {
                    tips = json.optString("tip");
                } else {
                    tips = "接口请求出错了" + code;
                }
                // 提示
                if ("833".equals(code) || "834".equals(code)) {
                    // Codes "833" and "834" open the conflict dialog, whose button closes the
                    // screen; every other failure only shows the tip.
                    showDialog("", " 该拍拍账号已被其他账号绑定。", "确定", "",
                            true, new QQBindConflictDialogListener(this), null);

                } else {
                    showToast(tips);
                }
                // Result code 1 equals RESULT_FIRST_USER; the screen stays open, so the user can
                // try again.
                setResult(1);
            }
        }
    }

    @Override
    public void onRequestError(String tag, Throwable error, int code, String msg) {
        super.onRequestError(tag, error, code, msg);
        // An empty message falls back to the fixed error text with the numeric code appended.
        showToast(TextUtils.isEmpty(msg) ? "接口请求出错了" + code : msg);
    }


    // **********************QQ登录相关代码***************************
    WtloginHelper wtLoginHelper = null;
    /**
     * Created together with the activity and holding a reference to it; both initViews and
     * onResume register this same instance with the helper.
     */
    WtloginListener wtLoginListener = new QQLoginListener(this);

    /**
     * Answers of the sign-in SDK: ret 0 goes on to the app's own login or binding; ret 2 asks for
     * the captcha, whose picture then comes through OnRefreshPictureData.
     */
    static class QQLoginListener extends WtloginListener {
        private final JalvadexQQLoginActivity activity;

        QQLoginListener(JalvadexQQLoginActivity activity) {
            this.activity = activity;
        }

        /**
         * Shared by the three sign-in callbacks, so the outcome is handled the same way whether
         * the attempt used a password, a stored credential or a captcha.
         */
        private void onSignIn(String account, WUserSigInfo userSigInfo, int ret) {
            if (ret == 0) {
                // The captcha area is hidden again on success, so a later attempt goes back to the
                // password path in onClick.
                activity.verifyCodeLayout.setVisibility(View.INVISIBLE);
                activity.loginByQQ(account, userSigInfo);
            } else if (ret == 2) {
                activity.wtLoginHelper.RefreshPictureData(account, userSigInfo);
            } else {
                // Every result code other than 0 and 2 ends here with a generic
                // account-or-password toast.
                Toast.makeText(activity, "登录失败，请检查账号和密码", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void OnGetStWithPasswd(String account, WUserSigInfo userSigInfo, int ret) {
            onSignIn(account, userSigInfo, ret);
        }

        @Override
        public void OnGetStWithoutPasswd(String account, WUserSigInfo userSigInfo, int ret) {
            onSignIn(account, userSigInfo, ret);
        }

        @Override
        public void OnCheckPictureAndGetSt(String account, WUserSigInfo userSigInfo, int ret) {
            onSignIn(account, userSigInfo, ret);
        }

        @Override
        public void OnRefreshPictureData(String account, WUserSigInfo userSigInfo, byte[] picture, int ret) {
            // The image changes only for a good, non-empty picture.
            if (ret == 0 && picture != null && picture.length > 0) {
                activity.verifyCodeImage.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
            }
            // The layout is shown even when the picture failed, so the next login click goes the
            // captcha path.
            activity.verifyCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The PP account belongs to another user: nothing to bind, the screen closes. */
    static class QQBindConflictDialogListener implements View.OnClickListener {
        private final JalvadexQQLoginActivity activity;

        QQBindConflictDialogListener(JalvadexQQLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closing keeps the result code 1 that onRequestSuccess set before opening the dialog.
            activity.finish();
        }
    }
}
