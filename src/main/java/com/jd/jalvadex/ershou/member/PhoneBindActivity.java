/*
 * Lets a signed-in user attach, change or edit a mobile number using an SMS code, picking the
 * server call from the "source" extra given to start. The resend link asks for a code for the
 * typed number, and a success reply starts a 60-second countdown that keeps the link disabled. A
 * click routed to the confirm id calls bindPhone, which sends the number, the code and the stored
 * uin. A success reply updates the request layer's shared appToken and uin, may store the returned
 * user, returns the trimmed number as the activity result and closes the screen. Every reply
 * reaches onRequestSuccess and is routed by the tag string given to its request.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.DES;
import com.jd.jalvadex.ershou.utils.ValidUtils;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "PhoneBindActivity";
    /**
     * Each request tag goes out with its call and is matched again in onRequestSuccess to pick the
     * reply branch. The three bind tags share one success path.
     */
    private final String tagGetVerifyCode = "TAG_GET_VERIFY_CODE";
    private final String tagBindPhone = "TAG_BIND_PHONE";
    private final String tagBindExchangePhone = "TAG_BIND_EXCHANGE_PHONE";
    private final String tagUpdateMobile = "TAG_UPDATE_MOBILE";

    Button btnBack;
    TextView tvTitle;
    EditText etAccount;
    EditText etVerifyCode;
    ImageView btnAccountClear;
    ImageView btnVerifyCodeClear;
    TextView tvAccountWarning;
    TextView tvVerifyCodeWarning;
    private Button btnConfirm;
    TextView tvResend;
    /**
     * Created once in initViews and started only after a successful code request. onDestroy
     * cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read from the "source" extra: 1 binds a login number, 2 changes it and 3 updates the contact
     * number. Any other value, including the default 0, leaves the title as laid out and makes
     * bindPhone send no request.
     */
    private int source;

    /**
     * Signed-in user, loaded in initViews. While it is null, onClick opens login for every click.
     */
    UserInfo userInfo = null;

    /**
     * Opens the screen for a result. After a successful bind the caller gets RESULT_OK with a
     * "phoneNumber" extra, and source picks which server call is made.
     */
    public static void start(@NotNull Activity activity, int requestCode, int source) {
        Intent intent = new Intent(activity, PhoneBindActivity.class);
        intent.putExtra("source", source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_quick_login);
        initViews();
        setListeners();
        initBaseViews();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks, so the timer no longer writes to this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        userInfo = UserUtils.getUserInfo(this);
        source = getIntent().getIntExtra("source", 0);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etAccount = (EditText) findViewById(R.id.et_account_input);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code_input);
        btnAccountClear = (ImageView) findViewById(R.id.btn_account_clear);
        btnVerifyCodeClear = (ImageView) findViewById(R.id.btn_verify_code_clear);
        tvAccountWarning = (TextView) findViewById(R.id.tv_account_invalid_warning);
        tvVerifyCodeWarning = (TextView) findViewById(R.id.tv_verify_code_invalid_warning);
        tvResend = (TextView) findViewById(R.id.btn_resend);
        btnConfirm = (Button) findViewById(R.id.btn_phone_quick_login);
        btnConfirm.setText("确认");

        // 设置账号输入框 监听
        etAccount.addTextChangedListener(new AccountTextWatcher(this));
        // 设置验证码输入框 监听
        etVerifyCode.addTextChangedListener(new VerifyCodeTextWatcher(this));

        // 60000 ms in total with a tick every 1000 ms, so the resend link stays disabled for about
        // a minute after each code is sent.
        countDownTimer = new VerifyCountDownTimer(this, 60000L, 1000L);

        updateTitle();
    }

    private void setListeners() {
        btnBack.setOnClickListener(this);
        tvResend.setOnClickListener(this);
    }

    /**
     * Checks the typed number locally first. If the check fails, only the warning is shown and no
     * request goes out.
     */
    private void requestGetVerifyCode() {
        Logger.debug(tag, "requestGetVerifyCode()");
        // 检查输入
        if (etAccount.getText() == null || TextUtils.isEmpty(etAccount.getText().toString())
                || !ValidUtils.isMobileNumber(etAccount.getText().toString())) {
            tvAccountWarning.setVisibility(View.VISIBLE);
            return;
        }

        String mobileNumber = etAccount.getText().toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobileNumber);
        try {
            // The "sig" value is the number encrypted with DES under the class's default key. If
            // encryption throws, the error is logged and the request still goes out with only the
            // mobile entry.
            map.put("sig", new DES(DES.strDefaultKey).encrypt(mobileNumber));
        } catch (Exception e) {
            Logger.debug(tag, "DES 加密算法错误");
            e.printStackTrace();
        }
        // The reply returns under tagGetVerifyCode, and only a code of "0" starts the countdown.
        JalvaDexRequest.get(this, this, tagGetVerifyCode,
                "https://api.market.example/user/getVerifyCode", map, this, true);
    }

    private void updateTitle() {
        // Sources 1 and 2 share the binding title, and 3 gets the contact-number title. Other
        // values keep the layout's title.
        switch (source) {
            case 1:
                tvTitle.setText("登录方式绑定");
                break;
            case 3:
                tvTitle.setText("修改联系电话");
                break;
            case 2:
                tvTitle.setText("登录方式绑定");
                break;
        }
    }

    /**
     * Called only from onClick after userInfo was checked to be non-null, so reading userInfo.uin
     * on that path cannot hit null.
     */
    private void bindPhone() {
        // checkInput only tests for empty fields. The number's format is checked only when a code
        // is requested.
        if (!checkInput()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("uin", userInfo.uin + "");
        map.put("mobile", etAccount.getText().toString());
        map.put("verifyCode", etVerifyCode.getText().toString());
        // All three modes send the same parameters. source alone selects the endpoint and the tag
        // under which the reply is handled.
        switch (source) {
            case 1:
                JalvaDexRequest.get(this, this, tagBindPhone,
                        "https://api.market.example/user/bindMobile", map, this, true);
                break;
            case 3:
                JalvaDexRequest.get(this, this, tagUpdateMobile,
                        "https://api.market.example/user/updateUser", map, this, true);
                break;
            case 2:
                JalvaDexRequest.get(this, this, tagBindExchangePhone,
                        "https://api.market.example/user/changeMobile", map, this, true);
                break;
        }

    }

    @Override
    public void onRequestSuccess(String tag, JSONObject response) {
        super.onRequestSuccess(tag, response);

        // Compared as a string. A numeric 0 read through optString still matches "0", and a
        // missing code becomes an empty string, which falls to the failure toast.
        String code = response.optString("code");

        if (tagGetVerifyCode.equals(tag)) {
            // A server tip wins over the default text. Without one, failures show the raw code.
            String tip = response.optString("tip");
            if ("0".equals(code)) {
                showToast(TextUtils.isEmpty(tip) ? "验证码已发送" : tip);
                countDownTimer.start();
            } else {
                showToast(TextUtils.isEmpty(tip) ? "操作失败：" + code : tip);
            }
        } else if (tagBindPhone.equals(tag) ||
                tagBindExchangePhone.equals(tag) ||
                tagUpdateMobile.equals(tag)) {
            if ("0".equals(code)) {
                Logger.info(this.tag, tag);
                // If the reply has no "data" object, the screen stays open and sets no result. The
                // refresh event below is still posted for any code-0 reply.
                if (response.has("data")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    UserInfo userInfo = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);

                    // Each shared request parameter is replaced only when the reply carries a
                    // usable value, so a missing token or a zero uin keeps the previous one.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
                        JalvaDexRequest.setCommonParam("appToken", userInfo.appToken);
                    }
                    if (userInfo != null && userInfo.uin != 0) {
                        JalvaDexRequest.setCommonParam("uin", Long.toString(userInfo.uin));
                    }

                    // The user record is stored only when both token and uin are present. In
                    // either case the trimmed number is returned with RESULT_OK before finish.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken) && userInfo.uin != 0) {
                        Logger.info(this.tag, "TAG_BIND_PHONE dataJson received");
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken) && userInfo.uin != 0) {
                            UserUtils.saveUserInfo(this, dataJson.toString());
                        }
                        Intent intent = new Intent();
                        intent.putExtra("phoneNumber", etAccount.getText().toString().trim());
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        // 返回 绑定的手机号
                        Intent intent = new Intent();
                        intent.putExtra("phoneNumber", etAccount.getText().toString().trim());
                        setResult(Activity.RESULT_OK, intent);
                    }
                    // finish comes after setResult, so the caller's onActivityResult receives the
                    // number.
                    finish();
                }
                //刷新个人信息item
                EventBus.getDefault().post(new UserInfo());
            } else if ((code.equals("805") || code.equals("806")) &&
                    tagBindPhone.equals(tag)) {
                // Codes 805 and 806 show the inline warning only in the plain bind mode. In the
                // other two modes the same codes fall to the generic toast below.
                tvAccountWarning.setText("手机号已被注册");
                tvAccountWarning.setVisibility(View.VISIBLE);
            } else {
                String tip = response.optString("tip");
                showToast(TextUtils.isEmpty(tip) ? "操作失败：" + code : tip);
            }
        }

    }

    /**
     * Both checks run even when the first one fails. With both fields empty, two messages are
     * issued and false is returned.
     */
    private boolean checkInput() {
        String phoneNumber = String.valueOf(etAccount.getText());
        String verifyCode = String.valueOf(etVerifyCode.getText());
        boolean isInputValid = true;
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
            showToast("手机号不能为空");
            isInputValid = false;
        }
        if (verifyCode == null || TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            isInputValid = false;
        }
        return isInputValid;
    }

    @Override
    public void onClick(View v) {

        // Without a signed-in user, every click, including back, opens the login screen and does
        // nothing else.
        if (userInfo == null) {
            // 登录或注册
            LoginActivity.launch(this, -1, null);
            return;
        }

        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                // fall through: the account input is cleared as well
            case R.id.btn_account_clear:
                // Clearing the text triggers AccountTextWatcher, which hides the clear button. The
                // warning is hidden here explicitly because the watcher only hides it for
                // non-empty text.
                etAccount.setText("");
                tvAccountWarning.setVisibility(View.GONE);
                break;
            case R.id.btn_phone_quick_login:
                bindPhone();
                break;
            case R.id.btn_verify_code_clear:
                etVerifyCode.setText("");
                break;
            case R.id.btn_resend:
                requestGetVerifyCode();
                break;
        }
    }

    /** Shows the clear button while there is input and hides the warning. */
    static class AccountTextWatcher implements TextWatcher {
        private final PhoneBindActivity activity;

        AccountTextWatcher(PhoneBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only non-empty text hides the warning. Emptying the field leaves any shown warning
            // in place and just hides the clear button.
            if (s.length() > 0) {
                activity.tvAccountWarning.setVisibility(View.INVISIBLE);
                activity.btnAccountClear.setVisibility(View.VISIBLE);
            } else {
                activity.btnAccountClear.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Shows the clear button while there is a code and hides the warning. */
    static class VerifyCodeTextWatcher implements TextWatcher {
        private final PhoneBindActivity activity;

        VerifyCodeTextWatcher(PhoneBindActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same pattern as the account field: an empty code keeps any shown warning and only
            // hides the clear button.
            if (s.length() > 0) {
                activity.tvVerifyCodeWarning.setVisibility(View.INVISIBLE);
                activity.btnVerifyCodeClear.setVisibility(View.VISIBLE);
            } else {
                activity.btnVerifyCodeClear.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Blocks "resend" while the sent code is still valid and counts the seconds down. */
    static class VerifyCountDownTimer extends CountDownTimer {
        private final PhoneBindActivity activity;

        VerifyCountDownTimer(PhoneBindActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs on every tick, so the link stays unclickable and drawn pressed for the whole
            // countdown.
            activity.tvResend.setClickable(false);
            activity.tvResend.setPressed(true);
            // Integer division of the remaining time: with 45300 ms left, the label shows 45.
            activity.tvResend.setText("(" + millisUntilFinished / 1000 + ")重新获取");
        }

        @Override
        public void onFinish() {
            // Re-enables the link and restores its plain label once the time is up.
            activity.tvResend.setClickable(true);
            activity.tvResend.setPressed(false);
            activity.tvResend.setText("重新获取");
        }
    }
}
