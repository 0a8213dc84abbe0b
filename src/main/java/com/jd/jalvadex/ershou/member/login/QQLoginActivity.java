/*
 * Runs a QQ sign-in on an otherwise empty screen and reports the outcome to the activity that
 * started it for a result. onCreate posts a delayed task that calls loginQQ, which hands this
 * activity to QQAuth as its listener. The SDK's answer comes back through onActivityResult into
 * onComplete, onError or onCancel. onComplete sends a login request when no user is saved, or a
 * bind request when one is. onRequestResult then stores the returned user, sets the result and
 * closes the screen. resultIntent is shared with onResume: if it is still null on the second
 * resume, the screen closes itself.
 */
package com.jd.jalvadex.ershou.member.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.JalvaDexLibrary.view.LoadingDialog;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.config.Constants;
import com.jd.jalvadex.ershou.member.login.entity.QQOauthInfo;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jalvadex.ershou.R;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.util.pvclick.JDMaAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the QQAuth listener and, through BaseActivity, as the handler for the network
 * requests, since each request passes this as its callback.
 */
public class QQLoginActivity extends BaseActivity implements IUiListener {
	private QQAuth qqAuth;
	/**
	 * Stays null until onComplete parses an authorisation, and onResume reads a null here on a
	 * later resume as no answer from QQ.
	 */
	private Intent resultIntent;
	private LoadingDialog loadingDialog;
	/**
	 * The first onResume comes right after onCreate, so a value of 2 or more means the user has
	 * come back from the QQ screen.
	 */
	private int resumeCount = 0;

	/**
	 * Under the given requestCode the caller receives RESULT_OK, RESULT_CANCELED or 1, as set by
	 * the handlers below.
	 */
	public static void start(@NotNull Activity mActivity, int requestCode) {
		mActivity.startActivityForResult(new Intent(mActivity, QQLoginActivity.class), requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		setScreenOrientation(0);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在加载");
		// Login starts 300 ms later rather than inside onCreate.
		new Handler().postDelayed(new QQLoginDelayTask(this), 300);

	}

	@Override
	protected void onResume() {
		autoSendPagePv = false;
		super.onResume();
		JDMaAgent.sendPagePv(this, "user_qqshouquan", pageParams);
		// The check keeps a single dialog on screen across repeated resumes.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		resumeCount++;
		// Android calls onActivityResult, and through it onComplete, before onResume. By the
		// second resume a successful authorisation has therefore already set resultIntent, and a
		// null here means the user came back without one.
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


	/**
	 * The instance is kept on the application object so that later screens reuse it.
	 */
	private void initQQAuth() {
		JalvadexApplication.qqAuth = QQAuth.createInstance(Constants.QQ_APP_ID, getApplicationContext());
		qqAuth = JalvadexApplication.qqAuth;
	}

	/**
	 * Package-private so the delay task can call it; it reuses the cached QQAuth and creates one
	 * only when none exists yet.
	 */
	final void loginQQ() {
		if (qqAuth == null) {
			if (JalvadexApplication.qqAuth != null) {
				qqAuth = JalvadexApplication.qqAuth;
			} else {
				//初始化QQ授权接口
				initQQAuth();
			}
		}
		// Any earlier QQ session is ended before a new login is requested, with this activity as
		// the listener.
		qqAuth.logout(this);
		qqAuth.login(this, "", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("QQLoginActivity", "resultCode : " + resultCode + " requestCode : " + requestCode);
		if (qqAuth != null) {
			// The SDK reaches onComplete, onError or onCancel only through this forwarding.
			qqAuth.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void requestQQLogin(String loginInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginInfo", loginInfo);
		JalvaDexRequest.sendRequest(this, this, "TAG_REQUEST_QQ_LOGIN", "https://api.example/user/qqlogin", params, this, true);
	}

	private void requestQQBind(QQOauthInfo qqOauthInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openId", qqOauthInfo.openid);
		params.put("accessToken", qqOauthInfo.access_token);
		JalvaDexRequest.sendRequest(this, this, "TAG_REQUEST_QQ_BIND", "https://api.example/user/bindQQ", params, this, true);
	}

	/**
	 * o is the SDK's JSON reply, whose fields fill QQOauthInfo. A JSONException is only printed
	 * and leaves resultIntent null, so the second resume closes the screen.
	 */
	@Override
	public void onComplete(Object o) {
		if (o != null) {

			Logger.log("QQLoginActivity", "onComplete");
			try {
				JSONObject result = new JSONObject(o.toString());
				QQOauthInfo qqOauthInfo = BaseEntity.createEntityFromJson(result, QQOauthInfo.class);
				Logger.log("QQLoginActivity", "onComplete access_token : "
						+ (TextUtils.isEmpty(qqOauthInfo.access_token) ? "empty" : "***"));
				qqAuth.setOpenId(this, qqOauthInfo.openid);
				UserInfo user = UserUtils.getUserInfo(QQLoginActivity.this);
				// With no saved user the whole reply is sent as loginInfo to sign in; with a saved
				// user only openid and access_token are sent, to link QQ to that account.
				if (user == null) {
					requestQQLogin(o.toString());
				} else {
					requestQQBind(qqOauthInfo);
				}
				// qqOauthInfo reaches the caller only on the login success path, which passes
				// resultIntent to setResult.
				resultIntent = new Intent();
				resultIntent.putExtra("qqOauthInfo", (java.io.Serializable) qqOauthInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(UiError uiError) {
		Logger.log("QQLoginActivity", "onError()");
		// No setResult is made here, so the caller gets Android's default RESULT_CANCELED unless
		// an earlier handler set another code.
		finish();
	}

	@Override
	public void onCancel() {
		Logger.log("QQLoginActivity", "onCancel()");
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Both tags handled here always end with finish.
	 */
	@Override
	public void onRequestResult(String tag, JSONObject result) {
		super.onRequestResult(tag, result);
		String code = result.optString("code");
		Logger.log("QQLoginActivity", "requestTag : " + tag + " code : " + code);
		if ("TAG_REQUEST_QQ_LOGIN".equals(tag)) {
			if ("0".equals(code)) {
				Logger.log("QQLoginActivity", "TAG_REQUEST_QQ_LOGIN");
				if (result.has("data")) {
					JSONObject dataJson = result.optJSONObject("data");
					UserInfo userInfo = BaseEntity.createEntityFromJson(
							dataJson, UserInfo.class);
					// The appToken global parameter is set only when it is non-empty, while uin is
					// set for any parsed user, even when it is 0.
					if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken)) {
						JalvaDexRequest.setGlobalParam("appToken", userInfo.appToken);
					}
					if (userInfo != null) {
						JalvaDexRequest.setGlobalParam("uin", Long.toString(userInfo.uin));
					}
					if (userInfo != null) {
						Logger.log("QQLoginActivity", "TAG_REQUEST_QQ(WX)_LOGIN dataJson received");
						// Only a user with a token and a non-zero uin is saved and posted on
						// EventBus, but RESULT_OK is still set for any parsed user.
						if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken) && userInfo.uin != 0) {
							UserUtils.saveUserInfo(this, dataJson.toString());
							EventBus.getDefault().post(userInfo);
						}
						setResult(RESULT_OK, resultIntent);
					}
				}
			} else {
				String tip = result.optString("tip");
				// For example, code "5" with an empty tip shows 操作失败：5.
				showToast(TextUtils.isEmpty(tip) ? "操作失败：" + code : tip);
			}
			finish();
		} else if ("TAG_REQUEST_QQ_BIND".equals(tag)) {
			Logger.log("QQLoginActivity", "TAG_REQUEST_QQ_LOGIN");
			if ("0".equals(code)) {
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
						Logger.log("QQLoginActivity", "TAG_REQUEST_WX_LOGIN dataJson received");
						if (userInfo != null && !TextUtils.isEmpty(userInfo.appToken) && userInfo.uin != 0) {
							UserUtils.saveUserInfo(this, dataJson.toString());
						}
						// A bind success returns RESULT_OK without resultIntent, so qqOauthInfo is
						// not sent back on this path.
						setResult(RESULT_OK);
					} else {
						String tip = result.optString("tip");
						if (resultIntent == null) {
							resultIntent = new Intent();
						}
						resultIntent.putExtra("tip", tip);
						// 1 equals RESULT_FIRST_USER, and the "tip" extra holds the server's
						// message, which may be empty.
						setResult(1, resultIntent);
					}
				} else {
					String tip = result.optString("tip");
					if (resultIntent == null) {
						resultIntent = new Intent();
					}
					resultIntent.putExtra("tip", tip);
					setResult(1, resultIntent);
				}
			} else {
				String tip = result.optString("tip");
				Logger.log("QQLoginActivity", "tip : " + tip + " resultCode : 1");
				if (resultIntent == null) {
					resultIntent = new Intent();
				}
				resultIntent.putExtra("tip", tip);
				setResult(1, resultIntent);
			}
			finish();
		}
	}

	@Override
	public void onRequestError(String tag, Throwable error, int code,
							   String msg) {
		super.onRequestError(tag, error, code, msg);
		// A failed login or bind request closes the screen here.
		if ("TAG_REQUEST_QQ_LOGIN".equals(tag) || "TAG_REQUEST_QQ_BIND".equals(tag)) {
			finish();
		}
	}

	/** Starts the authorisation once the screen is shown. */
	static class QQLoginDelayTask implements Runnable {
		private final QQLoginActivity activity;

		QQLoginDelayTask(QQLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A screen that closes within the 300 ms never starts a login.
			if (!activity.isFinishing()) {
				activity.loginQQ();
			}
		}
	}
}
