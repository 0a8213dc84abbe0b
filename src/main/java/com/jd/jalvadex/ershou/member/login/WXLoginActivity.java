/*
 * Runs a WeChat sign-in on an empty screen and returns a result code to the activity that started
 * it. onCreate posts a delayed task that calls loginWX, which either ends at once when WeChat is
 * not installed or sends a SendAuth request. The outcome arrives as an EventBus MessageEvent with
 * action "wx_login", which is received only between onStart and onStop. onEvent maps cancel,
 * denial and failure to result codes, and for any other message sends a login or bind request.
 * onRequestResult stores the returned user, sets the result and closes the screen, while onResume
 * closes it if resultIntent is still null on a second resume.
 */
package com.jd.jalvadex.ershou.member.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.JalvaDexLibrary.view.LoadingDialog;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.config.Constants;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jalvadex.ershou.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.util.pvclick.JDMaAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginActivity extends BaseActivity {
	private IWXAPI wxApi;
	/**
	 * Created in onEvent as soon as an authorisation message arrives, before the server call, and
	 * carries the "code" extra.
	 */
	private Intent resultIntent;
	/**
	 * Used only to carry the tip shown when WeChat is not installed.
	 */
	private Intent tipIntent;
	private LoadingDialog loadingDialog;
	/**
	 * The first onResume follows onCreate, so a value of 2 or more means the user has come back
	 * from WeChat.
	 */
	private int resumeCount = 0;

	public static void start(@NotNull Activity mActivity, int requestCode) {
		mActivity.startActivityForResult(new Intent(mActivity, WXLoginActivity.class), requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		setScreenOrientation(0);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在加载");
		// Login starts 100 ms after onCreate; the task skips it if the screen is already
		// finishing.
		new Handler().postDelayed(new WXLoginDelayTask(this), 100);
	}

	@Override
	protected void onResume() {
		autoSendPagePv = false;
		super.onResume();
		JDMaAgent.sendPagePv(this, "user_wxshouquan", pageParams);
		Logger.log("WXLoginActivity", "onResume()");
		resumeCount++;
		// If no event has set resultIntent by the second resume, the user came back without an
		// answer and the screen closes.
		if (resumeCount >= 2) {
			if (resultIntent == null) {
				//再次回到前台时仍未拿到授权结果，直接关闭
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered with priority 1 here and unregistered in onStop, so events posted while the
		// screen is stopped are not delivered to it.
		EventBus.getDefault().register(this, 1);

	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Cancel returns RESULT_CANCELED (0), denial RESULT_FIRST_USER (1) and failure 2; any other
	 * message is taken as the JSON authorisation reply.
	 */
	public void onEvent(MessageEvent event) {
		Logger.log("WXLoginActivity", "onEvent() MessageEvent");
		if ("wx_login".equals(event.action)) {
			if ("OPERATION_CANCEL".equals(event.message)) {
				//取消了登录
				setResult(RESULT_CANCELED);
				finish();
			} else if ("OPERATION_DENIED".equals(event.message)) {
				//授权被拒绝
				setResult(RESULT_FIRST_USER);
				finish();
			} else if ("OPERATION_FAILED".equals(event.message)) {
				//失败
				setResult(RESULT_FIRST_USER + 1);
				finish();
			} else {
				UserInfo user = UserUtils.getUserInfo(WXLoginActivity.this);
				// resultIntent is set before parsing, so even an unparsable message counts as a
				// result for onResume. In that case code stays null and is stored as a null extra.
				resultIntent = new Intent();
				String code = null;
				try {
					JSONObject result = new JSONObject(event.message);
					code = result.optString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resultIntent.putExtra("code", code);
				// With no saved user the whole message is sent as loginInfo; with a saved user
				// only the code is sent, to bind WeChat to that account.
				if (user == null) {
					requestWXLogin(event.message);
				} else {
					requestWXBind(code);
				}
			}
		}
	}

	private void requestWXLogin(String loginInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginInfo", loginInfo);
		JalvaDexRequest.sendRequest(this, this, "TAG_REQUEST_WX_LOGIN", "https://api.example/user/wxlogin", params, this, true);
	}

	private void requestWXBind(String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		JalvaDexRequest.sendRequest(this, this, "TAG_REQUEST_WX_BIND", "https://api.example/user/bindWX", params, this, true);
	}

	/**
	 * The API is cached on the application object and registered under the app ID before any
	 * request is sent.
	 */
	private void initWXApi() {
		JalvadexApplication.wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WX_APP_ID, false);
		wxApi = JalvadexApplication.wxApi;
		wxApi.registerApp(Constants.WX_APP_ID);
	}

	final void loginWX() {
		if (wxApi == null) {
			if (JalvadexApplication.wxApi != null) {
				wxApi = JalvadexApplication.wxApi;
			} else {
				//初始化微信API接口
				initWXApi();
			}
		}
		// When WeChat is missing, the screen returns RESULT_FIRST_USER + 5, which is 6, with a
		// "tip" extra and closes without contacting WeChat.
		if (!wxApi.isWXAppInstalled()) {
			if (tipIntent == null) {
				tipIntent = new Intent();
			}
			tipIntent.putExtra("tip", "没有安装微信是不能通过微信进行登录噢，请选择其它方式登录吧。");
			setResult(RESULT_FIRST_USER + 5, tipIntent);
			finish();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = Constants.WX_SCOPE;
			req.state = Constants.WX_STATE;
			// Scope and state come from Constants, and the reply is handled in onEvent.
			wxApi.sendReq(req);
		}
	}

	@Override
	public void onRequestError(String tag, Throwable error, int code,
							   String msg) {
		super.onRequestError(tag, error, code, msg);
		// A failed login or bind request closes the screen here.
		if ("TAG_REQUEST_WX_LOGIN".equals(tag) || "TAG_REQUEST_WX_BIND".equals(tag)) {
			finish();
		}
	}

	@Override
	public void onRequestResult(String tag, JSONObject result) {
		super.onRequestResult(tag, result);
		// Every tag handled here ends with finish, and a login success passes resultIntent with
		// its code extra back to the caller.
		String code = result.optString("code");
		if ("TAG_REQUEST_WX_LOGIN".equals(tag)) {
			if ("0".equals(code)) {
				Logger.log("LoginActivity", "TAG_REQUEST_WX_LOGIN");
				if (result.has("data")) {
					JSONObject dataJson = result.optJSONObject("data");
					UserInfo userInfo = BaseEntity.createEntityFromJson(
							dataJson, UserInfo.class);
					if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
						JalvaDexRequest.setGlobalParam("appToken", userInfo.appToken);
					}
					if (userInfo != null) {
						JalvaDexRequest.setGlobalParam("uin", Long.toString(userInfo.uin));
					}
					if (userInfo != null) {
						Logger.log("LoginActivity", "TAG_REQUEST_WX_LOGIN dataJson received");
						// Only a user with a token and a non-zero uin is saved and posted on
						// EventBus, but RESULT_OK is set for any parsed user.
						if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken) && userInfo.uin != 0) {
							UserUtils.saveUserInfo(this, dataJson.toString());
							EventBus.getDefault().post(userInfo);
						}
						setResult(RESULT_OK, resultIntent);
					}
				}
			} else {
				String tip = result.optString("tip");
				showToast(TextUtils.isEmpty(tip) ? "操作失败：" + code : tip);
			}
			finish();
		} else if ("TAG_UPLOAD_INTERESTED".equals(tag)) {
			if ("0".equals(code)) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				Editor ed = sp.edit();
				ed.putString("collectionCountPage", "");
				ed.commit();
			} else {
				String tip = result.optString("tip");
				showToast(TextUtils.isEmpty(tip) ? "操作失败：" + code : tip);
			}
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if ("TAG_REQUEST_WX_BIND".equals(tag)) {
			if ("0".equals(code)) {
				Logger.log("WXLoginActivity", "TAG_REQUEST_WX_LOGIN");
				if (result.has("data")) {
					JSONObject dataJson = result.optJSONObject("data");
					UserInfo userInfo = BaseEntity.createEntityFromJson(
							dataJson, UserInfo.class);
					if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
						JalvaDexRequest.setGlobalParam("appToken", userInfo.appToken);
					}
					if (userInfo != null) {
						JalvaDexRequest.setGlobalParam("uin", Long.toString(userInfo.uin));
					}
					if (userInfo != null) {
						Logger.log("LoginActivity", "TAG_REQUEST_WX_LOGIN dataJson received");
						if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken) && userInfo.uin != 0) {
							UserUtils.saveUserInfo(this, dataJson.toString());
						}
						setResult(RESULT_OK, resultIntent);
					}
				}
			} else {
				// A bind failure returns 1 with no tip, whereas a login failure shows a toast.
				setResult(RESULT_FIRST_USER);
			}
			finish();
		}
	}

	/** Starts the authorisation once the screen is shown. */
	static class WXLoginDelayTask implements Runnable {
		private final WXLoginActivity activity;

		WXLoginDelayTask(WXLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A screen that closes within the 100 ms never sends the WeChat request.
			if (!activity.isFinishing()) {
				activity.loginWX();
			}
		}
	}
}
