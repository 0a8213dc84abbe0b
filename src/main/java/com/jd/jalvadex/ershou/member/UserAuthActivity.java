/*
 * Real-name verification screen where the user enters a real name, ID number, mobile number and
 * SMS verify code. The stored user's status decides which parts are shown. The resend button asks
 * the server for a code for a valid mobile number, sending the number together with a DES
 * signature of it. A successful reply starts a 60-second countdown that keeps the button disabled.
 * The commit button checks every field locally and posts them. A reply with code "0" copies the
 * name and ID into the in-memory user and switches to the under-review state. The countdown is
 * cancelled in onDestroy.
 */
package com.jd.jalvadex.ershou.member;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.utils.DES;
import com.jd.jalvadex.ershou.utils.ValidUtils;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserAuthActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = getClass().getName();
	/**
	 * Tag for the verify-code request. onRequestSuccess and onRequestError use it to tell that
	 * reply apart from the auth reply.
	 */
	private final String TAG_GET_VERIFY_CODE = "TAG_GET_VERIFY_CODE";
	private final String URL_USER_AUTH = "URL_USER_AUTH";

	Button backButton;
	TextView titleText;
	TextView tipText;
	View authBlock;
	View tipBackground;
	Button commitButton;
	Button resendButton;

	/**
	 * Built in initViews, started only after a successful verify-code reply and cancelled in
	 * onDestroy.
	 */
	private CountDownTimer countDownTimer;
	ImageView clearButton;
	EditText verifyCodeEdit;
	EditText trueNameEdit;
	EditText idenNoEdit;
	EditText telEdit;
	UserInfo userInfo;

	private int failureCount = 0;
	LinearLayout layout02;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_userauth);

		// loadUserInfo has to come first because showState reads userInfo.userAuthStatus, and
		// initViews has to run before showState because showState writes to the views.
		loadUserInfo();
		initViews();
		showState(userInfo.userAuthStatus);
		bindListeners();
		afterCreate();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		tipText = (TextView) findViewById(R.id.tv_member_userauth_tip);
		authBlock = findViewById(R.id.rl_member_userauth_block);
		tipBackground = findViewById(R.id.v_member_userauth_bg);
		commitButton = (Button) findViewById(R.id.btn_member_userauth_commit);
		trueNameEdit = (EditText) findViewById(R.id.et_member_userauth_trueName);
		idenNoEdit = (EditText) findViewById(R.id.et_member_idenNo);
		telEdit = (EditText) findViewById(R.id.et_member_tel);
		// Horizontal scrolling keeps a long name or ID number on one line instead of wrapping it.
		trueNameEdit.setHorizontallyScrolling(true);
		idenNoEdit.setHorizontallyScrolling(true);

		verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code_input);
		resendButton = (Button) findViewById(R.id.btn_resend);
		clearButton = (ImageView) findViewById(R.id.btn_verify_code_clear);
		layout02 = (LinearLayout) findViewById(R.id.ll_userauth_02);

		// The watcher shows or hides the clear icon according to whether any code has been typed.
		verifyCodeEdit.addTextChangedListener(new VerifyCodeWatcher(this));
		// 60 s countdown before the verify code can be requested again
		countDownTimer = new ResendCountDownTimer(this, 60000, 1000);
	}

	private void loadUserInfo() {
		userInfo = UserUtils.getUserInfo(this);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
	}

	/**
	 * Every state starts from everything hidden, so calling showState(1) after a submit removes
	 * the form parts shown by state 0 or 3.
	 */
	private void hideBlocks() {
		tipText.setVisibility(View.GONE);
		authBlock.setVisibility(View.GONE);
		tipBackground.setVisibility(View.GONE);
		commitButton.setVisibility(View.GONE);
		layout02.setVisibility(View.GONE);
	}

	/**
	 * State 0 shows the form block, the commit button and layout02, with no tip. States 1 and 2
	 * show only the coloured tip, with the fields filled from userInfo and not focusable. State 3
	 * shows the tip, the commit button and layout02. Any other status, such as 4, leaves only the
	 * title showing.
	 */
	private void showState(int authStatus) {
		hideBlocks();
		titleText.setText("实名认证");
		switch (authStatus) {
			case 0:
				trueNameEdit.setFocusable(true);
				idenNoEdit.setFocusable(true);
				authBlock.setVisibility(View.VISIBLE);
				commitButton.setVisibility(View.VISIBLE);
				layout02.setVisibility(View.VISIBLE);
				break;
			case 1:
				tipText.setText("已提交认证信息，正在审核中...");
				tipText.setTextColor(Color.parseColor("#f47834"));
				tipText.setBackgroundColor(Color.parseColor("#fff2db"));
				tipBackground.setBackgroundColor(Color.parseColor("#f9e2c3"));

				trueNameEdit.setText(userInfo.trueName);
				idenNoEdit.setText(userInfo.idenNo);
				trueNameEdit.setFocusable(false);
				idenNoEdit.setFocusable(false);

				tipText.setVisibility(View.VISIBLE);
				tipBackground.setVisibility(View.VISIBLE);
				break;
			case 2:
				tipText.setText("您已完成实名认证！");
				tipText.setTextColor(Color.parseColor("#6ead74"));
				tipText.setBackgroundColor(Color.parseColor("#dbebdc"));
				tipBackground.setBackgroundColor(Color.parseColor("#c5ddc7"));

				trueNameEdit.setText(userInfo.trueName);
				idenNoEdit.setText(userInfo.idenNo);
				trueNameEdit.setFocusable(false);
				idenNoEdit.setFocusable(false);

				tipText.setVisibility(View.VISIBLE);
				tipBackground.setVisibility(View.VISIBLE);
				break;
			case 3:
				tipText.setText("认证失败，请重新填写信息！");
				tipText.setTextColor(Color.parseColor("#e64f4f"));
				tipText.setBackgroundColor(Color.parseColor("#f0d8d8"));
				tipBackground.setBackgroundColor(Color.parseColor("#efbbbb"));
				trueNameEdit.setFocusable(true);
				idenNoEdit.setFocusable(true);
				tipText.setVisibility(View.VISIBLE);
				tipBackground.setVisibility(View.VISIBLE);
				commitButton.setVisibility(View.VISIBLE);
				layout02.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Every value is sent as a string, and the reply arrives tagged URL_USER_AUTH.
	 */
	private void submitAuth(String uin, String idenNo, String trueName, String mobile, String verifyCode) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uin", uin);
		paramsMap.put("idenNo", idenNo);
		paramsMap.put("trueName", trueName);
		paramsMap.put("mobile", mobile);
		paramsMap.put("verifyCode", verifyCode);

		Logger.d(TAG, paramsMap.toString());
		JalvaDexRequest.request(this, this, URL_USER_AUTH, "https://market.example/user/userAuth", paramsMap, this);
	}

	/**
	 * The local TAG hides the field of the same name for these log lines only. The number must be
	 * non-empty and pass ValidUtils.isMobileNumber, or a toast is shown and nothing is sent.
	 */
	private void requestVerifyCode() {
		String TAG = "PhoneQuickLoginActivity";
		Logger.d(TAG, "requestGetVerifyCode()");

		if (telEdit.getText() == null || TextUtils.isEmpty(telEdit.getText().toString())
				|| !ValidUtils.isMobileNumber(telEdit.getText().toString())) {
			showToast("请输入正确格式的手机号码");
			return;
		}

		String phoneValue = telEdit.getText().toString();

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobile", phoneValue);

		try {
			// The sig is the mobile number encrypted with DES under its default key. If encryption
			// throws, the request still goes out, only without the sig.
			paramsMap.put("sig", (new DES(DES.strDefaultKey)).encrypt(phoneValue));
		} catch (Exception e) {
			Logger.e(TAG, "DES 加密算法错误");
			e.printStackTrace();
		}
		JalvaDexRequest.requestWithOption(this, this, TAG_GET_VERIFY_CODE, "https://market.example/user/getVerifyCode",
				paramsMap, this, true);
	}

	/**
	 * None of the values are trimmed. The checks run in the order name, ID, mobile, code, and the
	 * first failure shows a toast and returns. The ID must be exactly 15 or 18 characters long, so
	 * a 17-character entry shows the ID-error toast. For the mobile number only a length of 11 is
	 * checked here.
	 */
	private void validateAndSubmit() {
		trueNameEdit = (EditText) findViewById(R.id.et_member_userauth_trueName);
		idenNoEdit = (EditText) findViewById(R.id.et_member_idenNo);

		String trueNameStr = String.valueOf(trueNameEdit.getText());
		String idenNoStr = String.valueOf(idenNoEdit.getText());

		// userInfo was just refreshed from storage by onClick, which is the only caller.
		String uin = userInfo.uin + "";
		String mobile = String.valueOf(telEdit.getText());
		String verifyCode = String.valueOf(verifyCodeEdit.getText());
		if (trueNameStr == null || TextUtils.isEmpty(trueNameStr)) {
			showToast("真实姓名不能为空");
			return;
		} else if (idenNoStr == null || TextUtils.isEmpty(idenNoStr)) {
			showToast("身份证号不能为空");
			return;
		} else if (idenNoStr.length() == 18 || idenNoStr.length() == 15) {
		} else {
			showToast("身份证号输入有误");
			return;
		}
		if (mobile == null || TextUtils.isEmpty(mobile) || mobile.length() != 11) {
			showToast("手机号填写不正确");
			return;
		}

		if (verifyCode == null || TextUtils.isEmpty(verifyCode)) {
			showToast("请输入验证码");
			return;
		}

		submitAuth(uin, idenNoStr, trueNameStr, mobile, verifyCode);

	}

	/**
	 * Failures are only logged for both tags, and the user sees no toast here.
	 */
	@Override public void onRequestError(String tag, Throwable error, int tip, String strMsg) {
		super.onRequestError(tag, error, tip, strMsg);
		if (URL_USER_AUTH.equals(tag)) {
			Logger.d(TAG, "请求失败");
		}
		if (TAG_GET_VERIFY_CODE.equals(tag)) {
			Logger.d(TAG, "获取验证码错误");
		}
	}

	/**
	 * The code is read once and then used by both branches.
	 */
	@Override public void onRequestSuccess(String tag, JSONObject json) {
		super.onRequestSuccess(tag, json);
		String code = json.optString("code");
		if (URL_USER_AUTH.equals(tag)) {

			Logger.d(TAG, "code : " + code);

			if (!code.equals("0")) {
				showToast(json.optString("tip"));
				return;
			}
			// These values update only the in-memory user, which showState(1) then displays.
			// Nothing is saved to storage here.
			userInfo.trueName = json.optJSONObject("data").optString("trueName");
			userInfo.idenNo = json.optJSONObject("data").optString("idenNo");

			showState(1);
		}
		// When the tip is empty a fallback text is shown, so code "5" with no tip gives "操作失败：5".
		// The countdown starts only on code "0".
		if (TAG_GET_VERIFY_CODE.equals(tag)) {
			String tip = json.optString("tip");
			if ("0".equals(code)) {
				showToast(TextUtils.isEmpty(tip) ? "验证码已发送" : tip);
				countDownTimer.start();
			} else {
				showToast(TextUtils.isEmpty(tip) ? "操作失败：" + code : tip);
			}
		}
	}

	/**
	 * Same pattern as the other screens: back works without login, while any other click needs a
	 * stored user or opens login. The refreshed userInfo supplies the uin for the submit.
	 */
	@Override public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
			return;
		}
		userInfo = UserUtils.getUserInfo(this);
		if (userInfo == null) {
			LoginActivity.launch(this, -1, null);
		} else {
			switch (v.getId()) {
				case R.id.btn_back:
					onBackPressed();
					break;
				case R.id.btn_member_userauth_commit:
					validateAndSubmit();
					break;
				case R.id.btn_verify_code_clear:
					verifyCodeEdit.setText("");
					break;
				case R.id.btn_resend:
					requestVerifyCode();
					break;
			}
		}
	}

	@Override protected void onResume() {
		autoSendPv = false;
		super.onResume();
		JDMaAgent.sendPagePv(this, "user_shiming", pageParam);
	}

	@Override protected void onDestroy() {
		// Cancelling the timer stops further ticks from touching the button after the screen has
		// gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

	/** Shows the clear button while a code is typed. */
	static class VerifyCodeWatcher implements TextWatcher {
		private final UserAuthActivity activity;

		VerifyCodeWatcher(UserAuthActivity activity) {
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
			// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
			// while the user types.
			activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** Blocks "resend" while the sent code is still valid and counts the seconds down. */
	static class ResendCountDownTimer extends CountDownTimer {
		private final UserAuthActivity activity;

		ResendCountDownTimer(UserAuthActivity activity, long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division turns the remaining milliseconds into whole seconds, so 59400 ms
			// shows "(59)重新获取".
			activity.resendButton.setEnabled(false);
			activity.resendButton.setText("(" + millisUntilFinished / 1000 + ")重新获取");
		}

		@Override
		public void onFinish() {
			// The button is re-enabled only when the full countdown runs out.
			activity.resendButton.setEnabled(true);
			activity.resendButton.setText("重新获取");
		}
	}
}
