/*
 * Runs a phone-number quick login screen: the user enters a mobile number, asks for a verification
 * code, then submits the number and code to log in. Clicks reach onClick, which calls one of two
 * request methods; each checks the input fields and posts a tagged request, and requestDidSuccess
 * later tells the replies apart by that tag. A confirmed code request starts a 60-second countdown
 * that locks the resend button. A confirmed login stores the returned user data, hands the phone
 * number back to the caller and closes the screen.
 */
package com.jd.jalvadex.ershou.member.login;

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
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.DES;
import com.jd.jalvadex.ershou.utils.ValidUtils;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Relies on BaseActivity to deliver network replies to requestDidSuccess; the activity itself is
 * passed as the callback when posting.
 */
public class PhoneQuickLoginActivity extends BaseActivity {
    /**
     * The two tags are the only link between a posted request and its reply, so they must stay
     * distinct.
     */
    private final String TAG_GET_VERIFY_CODE = "TAG_GET_VERIFY_CODE";
    private final String TAG_QUICK_LOGIN = "TAG_QUICK_LOGIN";

    private EditText et_account;
    private EditText et_verify_code;
    private TextView tv_account_invalid_warning;
    private TextView tv_verify_code_invalid_warning;
    private TextView btn_resend;
    private ImageView btn_account_clear;
    private ImageView btn_verify_code_clear;
    /**
     * Created in initViews, started only after the server confirms a code was sent, and cancelled
     * in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * 启动手机登录界面
     */
    public static void launch(@NotNull Activity from, int requestCode, String title, String confirmTxt) {
        // Extras are added only when non-empty; initViews treats a missing extra as a request for
        // the default title or button text.
        Intent intent = new Intent(from, PhoneQuickLoginActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!TextUtils.isEmpty(confirmTxt)) {
            intent.putExtra("confirmTxt", confirmTxt);
        }
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_quick_login);

        initViews();
    }

    /**
     * Must run after setContentView, since every field here is looked up from that layout; later
     * handlers assume these fields are non-null.
     */
    private void initViews() {
        String title = getIntent().getStringExtra("title");
        String confirmTxt = getIntent().getStringExtra("confirmTxt");

        Button btn_back = (Button) this.findViewById(R.id.btn_back);
        Button btn_phone_quick_login = (Button) this.findViewById(R.id.btn_phone_quick_login);

        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);

        et_account = (EditText) this.findViewById(R.id.et_account_input);
        et_verify_code = (EditText) this.findViewById(R.id.et_verify_code_input);
        tv_account_invalid_warning = (TextView) this.findViewById(R.id.tv_account_invalid_warning);
        tv_verify_code_invalid_warning = (TextView) this.findViewById(R.id.tv_verify_code_invalid_warning);
        btn_resend = (TextView) this.findViewById(R.id.btn_resend);
        btn_account_clear = (ImageView) this.findViewById(R.id.btn_account_clear);
        btn_verify_code_clear = (ImageView) this.findViewById(R.id.btn_verify_code_clear);

        if (TextUtils.isEmpty(title)) {
            tv_title.setText("手机号码快速登录");
        } else {
            tv_title.setText(title);
        }

        if (TextUtils.isEmpty(confirmTxt)) {
            btn_phone_quick_login.setText("登录");
        } else {
            btn_phone_quick_login.setText(confirmTxt);
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneQuickLoginActivity.this.onBackPressed();
            }
        });

        // Typing hides any earlier invalid-number warning and shows the clear button; emptying the
        // field hides the clear button but leaves the warning as it is.
        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_account.getText().length() > 0) {
                    tv_account_invalid_warning.setVisibility(View.INVISIBLE);
                    btn_account_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_account_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_verify_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_verify_code.getText().length() > 0) {
                    tv_verify_code_invalid_warning.setVisibility(View.INVISIBLE);
                    btn_verify_code_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_verify_code_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Counts down 60000 ms in 1000 ms steps; for example, 45300 ms remaining shows 45, because
        // of integer division.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The resend button stays unclickable and pressed-looking for the whole countdown,
                // so a second code request cannot be sent until onFinish restores it.
                btn_resend.setClickable(false);
                btn_resend.setPressed(true);
                btn_resend.setText("(" + millisUntilFinished / 1000 + ")重新获取");
            }

            @Override
            public void onFinish() {
                btn_resend.setClickable(true);
                btn_resend.setPressed(false);
                btn_resend.setText("重新获取");
            }
        };

    }

    /**
     * Dispatches by view id; ids not listed fall through to default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_quick_login:
                requestQuickLogin();
                break;
            case R.id.btn_account_clear:
                et_account.setText("");
                break;
            case R.id.btn_verify_code_clear:
                et_verify_code.setText("");
                break;
            case R.id.btn_resend:
                requestGetVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 请求获取验证码
     */
    private void requestGetVerifyCode() {
        JalvaDexLog.e("PhoneQuickLoginActivity", "requestGetVerifyCode()");
        // The code is requested only for a non-empty number that passes ValidUtils.isMobileNumber;
        // otherwise only the account warning is shown and nothing is sent.
        if (et_account.getText() != null && !TextUtils.isEmpty(et_account.getText().toString()) &&
                ValidUtils.isMobileNumber(et_account.getText().toString())) {
            String account = et_account.getText().toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", account);
            try {
                // If encryption throws, the error is logged and the request is still posted, just
                // without the sig parameter.
                params.put("sig", new DES(DES.strDefaultKey).encrypt(account));
            } catch (Exception e) {
                JalvaDexLog.e("PhoneQuickLoginActivity", "DES 加密算法错误");
                e.printStackTrace();
            }
            // The reply arrives in requestDidSuccess under TAG_GET_VERIFY_CODE; the countdown is
            // not started here but only once the server answers with code "0".
            JalvaDexRequest.post(this, this, TAG_GET_VERIFY_CODE, "https://api.example/user/getVerifyCode", params, this, true);
        } else {
            tv_account_invalid_warning.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 请求快速登录
     */
    private void requestQuickLogin() {
        // The number is checked before the code, so with both fields bad the user sees only the
        // account warning.
        if (et_account.getText() != null && !TextUtils.isEmpty(et_account.getText().toString()) &&
                ValidUtils.isMobileNumber(et_account.getText().toString())) {
            // The code field is checked only for being non-empty, not for length or format; the
            // server judges whether it is correct.
            if (et_verify_code.getText() != null && !TextUtils.isEmpty(et_verify_code.getText().toString())) {
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", et_account.getText().toString());
                params.put("verifyCode", et_verify_code.getText().toString());
                JalvaDexRequest.post(this, this, TAG_QUICK_LOGIN, "https://api.example/user/vlogin", params, this, true);
            } else {
                // The warning text is set here, before it is shown, so the message is right
                // whichever text the layout holds.
                tv_verify_code_invalid_warning.setText("请输入验证码");
                tv_verify_code_invalid_warning.setVisibility(View.VISIBLE);
            }
        } else {
            tv_account_invalid_warning.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // optString returns an empty string when "code" is absent, which falls into the failure
        // branch below.
        String code = response.optString("code");

        /**
         * 获取验证码
         */
        if (TAG_GET_VERIFY_CODE.equals(requestTag)) {
            String tip = response.optString("tip");
            // Only code "0" counts as success; any other value shows the server's tip or, with no
            // tip, a message ending in the code itself.
            if ("0".equals(code)) {
                if (TextUtils.isEmpty(tip)) {
                    tip = "验证码已发送";
                }
                showToastMessage(tip);
                // Starting here, not in requestGetVerifyCode, means a failed or rejected request
                // leaves the resend button usable.
                countDownTimer.start();
            } else {
                if (TextUtils.isEmpty(tip)) {
                    tip = "操作失败：" + code;
                }
                showToastMessage(tip);
            }

        }
        /**
         * 手机快速登录
         */
        else if (TAG_QUICK_LOGIN.equals(requestTag)) {
            if ("0".equals(code)) {
                JalvaDexLog.i("PhoneQuickLoginActivity", TAG_QUICK_LOGIN);
                // Without "data", success still posts the event below but neither stores a user
                // nor closes the screen.
                if (response.has("data")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    UserInfo userInfo = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
                    // appToken is stored only when present; uin is stored whenever the user info
                    // was parsed, even if the token was empty.
                    if ((userInfo != null) && !TextUtils.isEmpty(userInfo.appToken)) {
                        JalvaDexRequest.setParamsValueForKey("appToken", userInfo.appToken);
                    }
                    if (userInfo != null) {
                        // Saved into the shared request parameters, so later requests through
                        // JalvaDexRequest carry these values.
                        JalvaDexRequest.setParamsValueForKey("uin", Integer.toString(userInfo.uin));
                    }
                    if (userInfo != null) {
                        JalvaDexLog.i("PhoneQuickLoginActivity", "TAG_QUICK_LOGIN dataJson received");
                        // The raw data JSON is saved, not the parsed object, and RESULT_OK carries
                        // the number still in the input field back to the caller of launch.
                        UserUtils.saveUserInfo(this, dataJson.toString());
                        setResult(RESULT_OK, new Intent().putExtra("phoneNumber", et_account.getText().toString()));
                        finish();
                    }
                }
                // Runs for every success reply, even when no user info was parsed; the posted
                // UserInfo is freshly built and empty, not the parsed one.
                EventBus.getDefault().post(new UserInfo());
            } else {
                String tip = response.optString("tip");
                if (TextUtils.isEmpty(tip)) {
                    tip = "操作失败：" + code;
                }
                showToastMessage(tip);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick from updating views of a destroyed screen; the null check covers
        // a screen torn down before initViews created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
