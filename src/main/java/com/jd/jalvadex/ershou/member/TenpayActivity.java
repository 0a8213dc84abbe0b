/*
 * Lets the signed-in user bind a withdrawal account by entering an account, real name and ID
 * number, and shows how far that binding has got. onCreate looks up the views, reads the stored
 * user and picks one of four display states from that user's saved account and status. The commit
 * button checks the three fields and posts them with the user's uin. A reply with code "0" and a
 * data object updates the shared request parameters, may save the user, posts an event and
 * re-derives the state from storage. initViews has to run before refreshAuthState because
 * showState writes to the views it looks up.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class TenpayActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = getClass().getName();
	/**
	 * Request tag that this screen's callbacks use to tell the bind request apart from other
	 * requests reported to the same activity.
	 */
	private final String URL_TENPAY = "URL_TENPAY";
	TextView titleText;
	Button backButton;
	private LinearLayout block01;
	private LinearLayout block02;
	private LinearLayout block03;
	private EditText accountEdit;
	private EditText idenNoEdit;
	private EditText nameEdit;
	private View tipDivider;
	private TextView tipText;
	private Button commitButton;

	UserInfo userInfo;

	/**
	 * No extras are passed, because the screen reads everything it shows from the stored user
	 * info.
	 */
	public static void start(@NotNull Activity activity) {
		Intent intent = new Intent(activity, TenpayActivity.class);
		activity.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_tenpay);

		initViews();
		refreshAuthState();
		bindListeners();
		afterCreate();
	}

	/**
	 * With a stored account, status 1 maps to state 1 (under review), 2 to state 2 (enabled), and
	 * 3 or 4 to state 3 (rejected). Any other status, or an empty account, gives state 0, the
	 * blank form. For example, an account of "a" with status 4 shows state 3.
	 */
	private void refreshAuthState() {
		userInfo = UserUtils.getUserInfo(this);

		if (!TextUtils.isEmpty(userInfo.cftAccount)) {
			if (userInfo.userAuthStatus == 1) {
				showState(1);
			} else if (userInfo.userAuthStatus == 2) {
				showState(2);
			} else if (userInfo.userAuthStatus == 3
					|| userInfo.userAuthStatus == 4) {
				showState(3);
			} else {
				showState(0);
			}
		} else {
			showState(0);
		}
	}

	private void initViews() {
		block01 = (LinearLayout) findViewById(R.id.ll_member_tenpay_01);
		block02 = (LinearLayout) findViewById(R.id.ll_member_tenpay_02);
		block03 = (LinearLayout) findViewById(R.id.ll_member_tenpay_03);
		accountEdit = (EditText) findViewById(R.id.et_member_cftAccount);
		nameEdit = (EditText) findViewById(R.id.et_member_name);
		idenNoEdit = (EditText) findViewById(R.id.et_member_idenNo);
		tipDivider = findViewById(R.id.v_member_tenpay_tip);
		tipText = (TextView) findViewById(R.id.tv_member_tenpay_tip);
		commitButton = (Button) findViewById(R.id.btn_member_tenpay_commit);
		backButton = (Button) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	/**
	 * Every state starts from all blocks hidden, so calling showState again after a successful
	 * bind leaves no block from the earlier state visible.
	 */
	private void hideBlocks() {
		block01.setVisibility(View.GONE);
		block02.setVisibility(View.GONE);
		block03.setVisibility(View.GONE);
	}

	/**
	 * State 0 shows only blocks 2 and 3 and sets no tip text. States 1 and 2 fill the fields from
	 * userInfo, lock them and keep block 3 hidden. State 3 shows all three blocks and keeps
	 * whatever text is already in the fields. Any other value leaves every block hidden.
	 */
	private void showState(int tenpayStatus) {
		hideBlocks();
		titleText.setText("财付通提现开通");
		switch (tenpayStatus) {
			case 0:
				block02.setVisibility(View.VISIBLE);
				block03.setVisibility(View.VISIBLE);
				break;
			case 1:
				block01.setVisibility(View.VISIBLE);
				block02.setVisibility(View.VISIBLE);
				tipText.setText("您已提交提现信息，正在审核中");
				tipText.setTextColor(Color.parseColor("#ff6123"));
				tipText.setBackgroundColor(Color.parseColor("#fdf4d7"));
				tipDivider.setBackgroundColor(Color.parseColor("#dddddd"));
				nameEdit = (EditText) findViewById(R.id.et_member_name);
				accountEdit.setText(userInfo.cftAccount);
				nameEdit.setText(userInfo.trueName);
				idenNoEdit.setText(userInfo.idenNo);
				accountEdit.setEnabled(false);
				nameEdit.setEnabled(false);
				idenNoEdit.setEnabled(false);
				break;
			case 2:
				block01.setVisibility(View.VISIBLE);
				block02.setVisibility(View.VISIBLE);
				tipText.setText("财付通提现已开通，交易货款将汇入该账号");
				tipText.setBackgroundColor(Color.parseColor("#f3fdd7"));
				tipText.setTextColor(Color.parseColor("#86ab20"));
				tipDivider.setBackgroundColor(Color.parseColor("#dddddd"));
				accountEdit.setText(userInfo.cftAccount);
				nameEdit.setText(userInfo.trueName);
				idenNoEdit.setText(userInfo.idenNo);
				accountEdit.setEnabled(false);
				nameEdit.setEnabled(false);
				idenNoEdit.setEnabled(false);
				break;
			case 3:
				block01.setVisibility(View.VISIBLE);
				block02.setVisibility(View.VISIBLE);
				block03.setVisibility(View.VISIBLE);
				tipText.setText("财付通提现信息错误，请重新填写");
				tipText.setBackgroundColor(Color.parseColor("#fcdad8"));
				tipText.setTextColor(Color.parseColor("#dd4b37"));
				tipDivider.setBackgroundColor(Color.parseColor("#dddddd"));
				break;
		}
	}

	/**
	 * The uin arrives already turned into a decimal string. The outcome comes back through
	 * onRequestSuccess or onRequestError tagged URL_TENPAY.
	 */
	private void submitBind(String uin, String account, String idenNo, String realName) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uin", uin);
		paramsMap.put("cftAccount", account);
		paramsMap.put("idenNo", idenNo);
		paramsMap.put("trueName", realName);
		Logger.d(TAG, paramsMap.toString());
		JalvaDexRequest.request(this, this, URL_TENPAY, "https://market.example/user/bindCft", paramsMap, this);
	}

	/**
	 * The toast is shown only for the bind request. Other tags get just the base class handling.
	 */
	@Override public void onRequestError(String tag, Throwable error, int tip, String strMsg) {
		super.onRequestError(tag, error, tip, strMsg);
		if (URL_TENPAY.equals(tag)) {
			showToast("请求失败");
		}
	}

	@Override public void onRequestSuccess(String tag, JSONObject json) {
		super.onRequestSuccess(tag, json);
		// The code check runs before the tag check, so a non-"0" code on any request shows the
		// server's tip and stops here.
		String code = json.optString("code");
		Logger.d("SettingActivity", "code : " + code);

		if (!code.equals("0")) {
			showToast(json.optString("tip"));
			return;
		}

		if (URL_TENPAY.equals(tag) && json.has("data")) {
			JSONObject object = json.optJSONObject("data");
			// This local variable hides the field. The field is only refreshed later, from
			// storage, by refreshAuthState.
			UserInfo userInfo = BaseEntity.createEntityFromJson(object, UserInfo.class);
			if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
				JalvaDexRequest.setCommonParam("appToken", userInfo.appToken);
			}
			if (userInfo != null) {
				// Set whenever the data parses, even when uin is 0.
				JalvaDexRequest.setCommonParam("uin", Long.toString(userInfo.uin));
			}
			// The user is saved only when both a token and a non-zero uin came back, so a partial
			// reply does not overwrite the stored login.
			if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken) && userInfo.uin != 0) {
				Logger.i("LoginActivity", "TAG_REQUEST_QQ(WX)_LOGIN dataJson");
				UserUtils.saveUserInfo(this, object.toString());
			}

			// An empty UserInfo is posted purely as a signal to subscribers that the user data
			// changed.
			de.greenrobot.event.EventBus.getDefault().post(new UserInfo());

			// Reads the stored user again. If nothing was saved above, the state comes from the
			// previously stored data.
			refreshAuthState();
		}
	}

	/**
	 * Back is handled before the login check. Every other click needs a stored user, or the login
	 * screen opens instead. The fields are trimmed and checked in the order account, name, ID, and
	 * the first empty one shows a toast and stops. For example, an account of "  " trims to "" and
	 * shows the empty-account message.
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
				case R.id.btn_member_tenpay_commit:
					String account = String.valueOf(accountEdit.getText()).trim();
					String idenNo = String.valueOf(idenNoEdit.getText()).trim();
					String realName = String.valueOf(nameEdit.getText()).trim();
					if (account == null || TextUtils.isEmpty(account)) {
						showToast("帐号不能为空");
					} else if (realName == null || TextUtils.isEmpty(realName)) {
						showToast("姓名不能为空");
					} else if (idenNo == null || TextUtils.isEmpty(idenNo)) {
						showToast("身份证号不能为空");
					} else {
						String uin = userInfo.uin + "";
						submitBind(uin, account, idenNo, realName);
					}
					break;
			}
		}
	}

	@Override protected void onResume() {
		// The flag is set before super.onResume() so the base class already sees it during that
		// call. The page view is then sent here under "user_caifutong".
		autoSendPv = false;
		super.onResume();
		JDMaAgent.sendPagePv(this, "user_caifutong", pageParam);
	}

}
