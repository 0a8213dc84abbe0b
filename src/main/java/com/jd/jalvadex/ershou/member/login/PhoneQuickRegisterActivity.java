/*
 * Drives a phone-number form that either resets a password or registers a new account, chosen by
 * the isForgetPwd extra that launch puts in the Intent. onCreate reads the extras and any saved
 * user, then initViews wires the fields, their clear buttons and a 60-second resend timer. The
 * resend button calls requestGetVerifyCode. The confirm button calls requestQuickLogin after the
 * phone, code and password pass their checks. Both post through JalvaDexRequest with this activity
 * as listener. requestDidSuccess tells the replies apart by request tag: a sent code starts the
 * timer, and a successful submit stores the user through UserUtils and finishes with RESULT_OK.
 */
package com.jd.jalvadex.ershou.member.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
 * 忘记密码界面
 */
public class PhoneQuickRegisterActivity extends BaseActivity {

    /**
     * Request tag passed to JalvaDexRequest.post and compared in requestDidSuccess to pick out the
     * verify-code reply; it must differ from TAG_QUICK_LOGIN.
     */
    private final String TAG_GET_VERIFY_CODE = "TAG_GET_VERIFY_CODE";

    private final String TAG_QUICK_LOGIN = "TAG_QUICK_LOGIN";
    /**
     * True selects the reset endpoint and locks the phone field to the stored mobile; false
     * selects the register endpoint.
     */
    private boolean isForgetPwd;
    private Button btn_back;
    private TextView tv_title;
    private EditText et_account;
    private EditText et_verify_code;
    private EditText et_password;
    private ImageView btn_show_password;
    private TextView tv_account_invalid_warning;
    private TextView tv_verify_code_invalid_warning;
    private TextView tv_password_invalid_warning;
    private TextView btn_resend;
    private Button btn_phone_quick_login;
    private ImageView btn_account_clear;
    private ImageView btn_password_clear;
    private ImageView btn_verify_code_clear;

    private CountDownTimer countDownTimer;
    /**
     * Starts true; the show-password toggle flips it, and emptying the password field forces it
     * back to true with masking restored.
     */
    private boolean isHidden = true;

    /**
     * User read from SharedPreferences at creation, or null when none is stored; here it only
     * prefills the phone in reset mode.
     */
    private UserInfo userInfo;
    /**
     * Optional labels from the Intent; null or empty falls back to the built-in texts in
     * initViews.
     */
    private String title;
    private String confirmTxt;

    /**
     * Starts this screen for a result, so the caller receives RESULT_OK under requestCode once a
     * submit succeeds. The extra keys must match those read in onCreate.
     */
    public static void launch(@NotNull Activity from, boolean isForgetPwd, String title, String confirmTxt, int requestCode) {
        Intent intent = new Intent(from, PhoneQuickRegisterActivity.class);
        intent.putExtra("isForgetPwd", isForgetPwd);
        intent.putExtra("title", title);
        intent.putExtra("confirmTxt", confirmTxt);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_quick_register);
        // Must run before initViews, which needs userInfo and isForgetPwd to decide whether to
        // prefill and disable the phone field.
        userInfo = UserUtils.getUserInfo(this);
        isForgetPwd = getIntent().getBooleanExtra("isForgetPwd", false);
        JalvaDexLog.i("PhoneQuickRegisterActivity", "isForgetPwd : " + isForgetPwd);
        title = getIntent().getStringExtra("title");
        confirmTxt = getIntent().getStringExtra("confirmTxt");
        initViews();
    }


    private void initViews() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_account = (EditText) findViewById(R.id.et_account_input);
        // This setText fires no watcher, because the account watcher is only added further down,
        // so the prefilled mobile does not wipe the other fields.
        if (isForgetPwd && userInfo != null) {
            et_account.setText(userInfo.mobile);
            et_account.setEnabled(false);
        }
        et_verify_code = (EditText) findViewById(R.id.et_verify_code_input);
        et_password = (EditText) findViewById(R.id.et_password_input);
        btn_show_password = (ImageView) findViewById(R.id.btn_show_password);
        tv_account_invalid_warning = (TextView) findViewById(R.id.tv_account_invalid_warning);
        tv_verify_code_invalid_warning = (TextView) findViewById(R.id.tv_verify_code_invalid_warning);
        tv_password_invalid_warning = (TextView) findViewById(R.id.tv_password_invalid_warning);
        btn_resend = (TextView) findViewById(R.id.btn_resend);
        btn_phone_quick_login = (Button) findViewById(R.id.btn_phone_quick_login);

        btn_account_clear = (ImageView) findViewById(R.id.btn_account_clear);
        btn_password_clear = (ImageView) findViewById(R.id.btn_password_clear);
        btn_verify_code_clear = (ImageView) findViewById(R.id.btn_verify_code_clear);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (TextUtils.isEmpty(title)) {
            tv_title.setText("找回密码");
        } else {
            tv_title.setText(title);
        }
        if (TextUtils.isEmpty(confirmTxt)) {
            btn_phone_quick_login.setText("重置密码");
        } else {
            btn_phone_quick_login.setText(confirmTxt);
        }

        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves a non-empty phone empties the code and password fields.
                // Emptying the password also runs its watcher, which re-masks it.
                if (et_account.getText().length() > 0) {
                    tv_account_invalid_warning.setVisibility(View.INVISIBLE);
                    et_verify_code.setText("");
                    et_password.setText("");
                    btn_account_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_account_clear.setVisibility(View.INVISIBLE);

                }
            }
        });
        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing hides a stale warning; the clear button shows only while there is text.
                if (et_verify_code.getText().length() > 0) {
                    tv_verify_code_invalid_warning.setVisibility(View.INVISIBLE);
                    btn_verify_code_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_verify_code_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the password becomes empty, by typing or by the clear button, the icon is
                // reset and masking restored, so the next entry starts hidden and isHidden stays
                // in step.
                if (et_password.getText().length() > 0) {
                    tv_password_invalid_warning.setVisibility(View.INVISIBLE);
                    btn_password_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_password_clear.setVisibility(View.INVISIBLE);
                    btn_show_password.setImageResource(R.drawable.btn_show_password_pressed);
                    if (!isHidden) {
                        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isHidden = true;
                    }
                }
            }
        });

        // Counts down 60 s in 1 s ticks. With 59000 ms left the text shows (59), and the resend
        // button stays unclickable until onFinish re-enables it. It is started only in
        // requestDidSuccess after a code is confirmed sent.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_resend.setClickable(false);
                btn_resend.setPressed(true);
                btn_resend.setText("(" + millisUntilFinished / 1000
                        + ")重新获取");
            }

            @Override
            public void onFinish() {
                btn_resend.setClickable(true);
                btn_resend.setPressed(false);
                btn_resend.setText("重新获取");
            }
        };
    }

    private void updateResendBtn() {
    }

    /**
     * Dispatches by view id to submit, clear a field, toggle password visibility or request a
     * code; any other id does nothing.
     */
    public void onClick(View view) {
        Spannable spanText;
        switch (view.getId()) {
            case R.id.btn_phone_quick_login:
                requestQuickLogin();
                break;
            case R.id.btn_account_clear: {
                et_account.setText("");
            }
            break;
            case R.id.btn_password_clear: {
                et_password.setText("");
            }
            break;
            case R.id.btn_show_password:
                // The icon chosen here must mirror the one set in the password watcher, so icon
                // and masking state keep agreeing after the field is emptied.
                if (isHidden) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_show_password.setImageResource(R.drawable.btn_show_password_normal);
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_show_password.setImageResource(R.drawable.btn_show_password_pressed);
                }
                isHidden = !isHidden;
                et_password.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = et_password.getText();
                // The cursor is only moved when the text is Spannable, which
                // Selection.setSelection needs.
                if (charSequence instanceof Spannable) {
                    spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.btn_verify_code_clear: {
                et_verify_code.setText("");
            }
            break;
            case R.id.btn_resend:
                requestGetVerifyCode();
                break;
            default:
        }
    }

    /**
     * Only a non-empty phone that ValidUtils accepts is sent; otherwise just the warning shows.
     * The sig param is the phone encrypted with DES under its default key. If encryption throws,
     * the request still goes out without sig.
     */
    private void requestGetVerifyCode() {
        if (et_account.getText() == null
                || TextUtils.isEmpty(et_account.getText().toString())
                || ValidUtils.isMobileNumber(et_account.getText().toString()) == false) {
            tv_account_invalid_warning.setVisibility(View.VISIBLE);
            return;
        }
        String phone = et_account.getText().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        try {
            params.put("sig", new DES(DES.strDefaultKey).encrypt(phone));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply arrives in requestDidSuccess under TAG_GET_VERIFY_CODE.
        JalvaDexRequest.post(this, this, TAG_GET_VERIFY_CODE, "https://api.secondhand.example/user/getVerifyCode", params, this, true);
    }

    /**
     * Checks run in the order phone, code, password and stop at the first failure, so one tap
     * shows at most one new warning. The code must be exactly 6 characters. The password must have
     * 6 to 20 letters, digits or underscores: abc_12 passes, abc-12 fails the pattern, and abc1
     * fails the length.
     */
    private void requestQuickLogin() {
        if (et_account.getText() == null
                || TextUtils.isEmpty(et_account.getText().toString())
                || ValidUtils.isMobileNumber(et_account.getText().toString()) == false) {
            tv_account_invalid_warning.setVisibility(View.VISIBLE);
            return;
        }
        if (et_verify_code.getText() == null
                || TextUtils.isEmpty(et_verify_code.getText().toString())
                || et_verify_code.getText().toString().length() != 6) {
            tv_verify_code_invalid_warning.setText("请输入6位验证码");
            tv_verify_code_invalid_warning.setVisibility(View.VISIBLE);
            return;
        }
        if (et_password.getText() == null
                || TextUtils.isEmpty(et_password.getText().toString())
                || et_password.getText().length() < 6
                || et_password.getText().length() > 20
                || et_password.getText().toString().matches("[A-Za-z0-9_]+") == false) {
            tv_password_invalid_warning.setText("请输入6到20位密码，且只包含数字字母和下划线");
            tv_password_invalid_warning.setVisibility(View.VISIBLE);
            return;
        }
        // The same fields go to either endpoint; only the URL depends on isForgetPwd.
        String url;
        if (isForgetPwd) {
            url = "https://api.secondhand.example/user/resetPass";
        } else {
            url = "https://api.secondhand.example/user/register";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", et_account.getText().toString());
        params.put("passwd", et_password.getText().toString());
        params.put("verifyCode", et_verify_code.getText().toString());
        // The reply comes back under TAG_QUICK_LOGIN.
        JalvaDexRequest.post(this, this, TAG_QUICK_LOGIN, url, params, this, true);
    }

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        String code = response.optString("code");
        response.optString("result");
        if (TAG_GET_VERIFY_CODE.equals(requestTag)) {
            String tip = response.optString("tip");
            if (TextUtils.isEmpty(tip)) {
                // A tip from the server takes precedence. Otherwise a code of 1003 shows the
                // failure text followed by 1003.
                tip = "0".equals(code) ? "验证码已发送" : "操作失败：" + code;
            }
            showToastMessage(tip);

            if ("0".equals(code)) {
                // The countdown starts only on success, so after a failed send the resend button
                // stays clickable.
                countDownTimer.start();
            }
        } else if (TAG_QUICK_LOGIN.equals(requestTag)) {
            if ("0".equals(code)) {
                JalvaDexLog.i("PhoneQuickRegisterActivity", "TAG_QUICK_LOGIN");
                if (response.has("data")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson != null) {
                        UserInfo userInfo = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
                        // appToken and uin become default params for later JalvaDexRequest calls.
                        // uin is an int, so it is turned into text.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
                            JalvaDexRequest.setParamsValueForKey("appToken", userInfo.appToken);
                        }
                        if (userInfo != null) {
                            JalvaDexRequest.setParamsValueForKey("uin", Integer.toString(userInfo.uin));
                        }
                        if (userInfo != null) {
                            JalvaDexLog.i("PhoneQuickRegisterActivity", "TAG_REQUEST_QQ_LOGIN uin : " + userInfo.uin);
                            // The raw data JSON is stored rather than the parsed object, and
                            // UserUtils.getUserInfo parses it back. The screen closes only when
                            // parsing produced a user.
                            UserUtils.saveUserInfo(this, dataJson.toString());
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        showToastMessage("接口返回数据有误");
                    }
                }
                // Posted on every success code, including when data is absent or did not parse and
                // the screen stays open.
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
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating the resend button after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
