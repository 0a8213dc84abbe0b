/*
 * Runs the phone-number and password login screen. It checks the inputs, posts mobile and passwd
 * to the login endpoint, and on success stores the token and uin, saves the user data, posts the
 * UserInfo on EventBus and returns RESULT_OK. The same screen opens quick login and password reset
 * and passes their RESULT_OK up unchanged. The isHidden flag is shared by the show-password button
 * and the password field's text watcher, so the masking state and the icon stay in step.
 */
package com.jd.jalvadex.ershou.member.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.jd.jalvadex.ershou.utils.ValidUtils;
import com.jalvadex.ershou.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {
    private EditText et_account;
    private EditText et_password;
    private TextView tv_account_invalid_warning;
    private TextView tv_password_invalid_warning;
    private ImageView btn_account_clear;
    private ImageView btn_password_clear;
    private ImageView btn_show_password;
    private Button btn_back;
    private TextView tv_title;
    /**
     * Request codes for the quick login and password reset screens; onActivityResult passes a
     * RESULT_OK from either up to the caller.
     */
    private final int REQUEST_CODE_QUICK_LOGIN = 3001;

    private final int REQUEST_CODE_FORGET_PWD = 3002;

    /**
     * Started for a result: the caller gets RESULT_OK after a password login, quick login or
     * password reset succeeds, and a null from throws IllegalArgumentException.
     */
    public static void launch(@NotNull final Activity from, int requestCode) {
        if (from == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "from", "com/jd/jalvadex/ershou/member/login/PhoneLoginActivity", "launch"));
        }
        Intent intent = new Intent(from, PhoneLoginActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        initViews();

    }

    private void initViews() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_account = (EditText) findViewById(R.id.et_account_input);
        et_password = (EditText) findViewById(R.id.et_password_input);
        tv_account_invalid_warning = (TextView) findViewById(R.id.tv_account_invalid_warning);
        tv_password_invalid_warning = (TextView) findViewById(R.id.tv_password_invalid_warning);
        btn_account_clear = (ImageView) findViewById(R.id.btn_account_clear);
        btn_password_clear = (ImageView) findViewById(R.id.btn_password_clear);
        btn_show_password = (ImageView) findViewById(R.id.btn_show_password);

        tv_title.setText("手机号码登录");
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        et_account.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Typing hides the account warning set by requestLogin; the clear button shows only
            // while the field has text.
            public void afterTextChanged(Editable editable) {
                if (et_account.getText().length() > 0) {
                    tv_account_invalid_warning.setVisibility(View.INVISIBLE);
                    btn_account_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_account_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Emptying the password field also masks it again and sets the matching icon, so newly
            // typed text starts hidden.
            public void afterTextChanged(Editable editable) {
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
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quick_login: {
                PhoneQuickLoginActivity.launch(this, REQUEST_CODE_QUICK_LOGIN, null, null);
            }
            break;
            case R.id.btn_forget_password: {
                // Opens PhoneQuickRegisterActivity with the flag true and password-reset titles;
                // its RESULT_OK returns under REQUEST_CODE_FORGET_PWD.
                PhoneQuickRegisterActivity.launch(this, true, "找回密码", "重置密码", REQUEST_CODE_FORGET_PWD);
            }
            break;
            case R.id.btn_login: {
                requestLogin();
            }
            break;
            case R.id.btn_account_clear: {
                et_account.setText("");
            }
            break;
            case R.id.btn_password_clear: {
                et_password.setText("");
            }
            break;
            case R.id.btn_show_password: {
                // isHidden true means the field is masked, so the tap shows the text with the
                // normal icon; otherwise it masks the text with the pressed icon. The flag flips
                // after either branch.
                if (isHidden) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    btn_show_password
                            .setImageResource(R.drawable.btn_show_password_normal);
                } else {
                    et_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    btn_show_password
                            .setImageResource(R.drawable.btn_show_password_pressed);
                }
                isHidden = !isHidden;
                et_password.postInvalidate();
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                CharSequence text = et_password.getText();
                if (text != null && text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Masking state shared with the password watcher; it starts true, so the first toggle tap
     * reveals the text.
     */
    private boolean isHidden = true;

    /**
     * Checks run in order and stop at the first failure. The account must be non-empty and pass
     * ValidUtils.isMobileNumber, then the password must be non-empty. Each failure shows its
     * warning, which that field's text watcher hides again once the user types.
     */
    private void requestLogin() {
        if (et_account.getText() == null || TextUtils.isEmpty(et_account.getText().toString()) || !ValidUtils.isMobileNumber(et_account.getText().toString())) {
            tv_account_invalid_warning.setVisibility(View.VISIBLE);
            return;
        } else if (et_password.getText() == null || TextUtils.isEmpty(et_password.getText().toString())) {
            tv_password_invalid_warning.setText("密码不能为空且长度需要大于6位");
            tv_password_invalid_warning.setVisibility(View.VISIBLE);
            return;
        } else {
            // Both values are sent as typed; the reply arrives in requestDidSuccess under
            // TAG_LOGIN.
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", et_account.getText().toString());
            params.put("passwd", et_password.getText().toString());
            JalvaDexRequest.post(this, this, TAG_LOGIN, "https://api.market.example/user/login", params, this, true);
        }
    }

    private static final String TAG_LOGIN = "TAG_LOGIN";

    @Override
    public void requestDidSuccess(String requestTag, JSONObject response) {
        super.requestDidSuccess(requestTag, response);
        // optString gives "" for a missing code, which counts as a failure; a failure without a
        // tip shows the default login-failed text.
        String code = response.optString("code");

        if (TAG_LOGIN.equals(requestTag)) {
            if ("0".equals(code)) {
                JalvaDexLog.i("PhoneLoginActivity", "TAG_LOGIN");
                if (response.has("data")) {
                    JSONObject dataJson = response.optJSONObject("data");
                    UserInfo userInfo = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
                    // As in LoginActivity, the token is stored only when non-empty, and uin is
                    // stored as text, so 42 becomes "42".
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
                        JalvaDexRequest.setParamsValueForKey("appToken", userInfo.appToken);
                    }
                    if (userInfo != null)
                        JalvaDexRequest.setParamsValueForKey("uin", Integer.toString(userInfo.uin));
                    // Only with a parsed UserInfo are the data saved, the user posted on EventBus
                    // and RESULT_OK returned. When LoginActivity is the caller, that result
                    // reaches its phone-login branch, which runs its own sendEvent.
                    if (userInfo != null) {
                        JalvaDexLog.i("PhoneLoginActivity", "TAG_LOGIN dataJson received");
                        JalvaDexLog.i("PhoneLoginActivity", "TAG_LOGIN userInfo : " + userInfo.toString());
                        UserUtils.saveUserInfo(this, dataJson.toString());
                        EventBus.getDefault().post(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } else {
                String tip = response.optString("tip");
                if(TextUtils.isEmpty(tip)) {
                    tip = "登录失败";
                }
                showToastMessage(tip);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from quick login or password reset is passed up unchanged and this screen
        // closes; other results leave it open for another try.
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_QUICK_LOGIN == requestCode) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (REQUEST_CODE_FORGET_PWD == requestCode) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
