/*
 * Shows the profile passed in by launch and lets the user change avatar, background, nickname, sex
 * and password. onClick starts a child screen with a request code from 3001 to 3005, and
 * onActivityResult applies the returned value on screen and in the shared info object. Avatar and
 * background images are uploaded first; requestDidSuccess then sends the returned image value to
 * the user-update endpoint. The sex change goes to that endpoint directly. The update response
 * refreshes the shared request params, saves the user JSON and posts an event. Because every
 * handler reads info, load must have filled it before any click or result arrives.
 */
package com.jd.jalvadex.ershou.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.core.util.PhotoUtil;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.goodspublish.camera.MySurfaceView;
import com.jd.jalvadex.ershou.member.login.PhoneQuickRegisterActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.ValidUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 个人设置
 */
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.iv_bg)
	ImageView iv_bg;
	@ViewInject(id = R.id.eiv_icon)
	EasyUserIconworkImageView eiv_icon;
	@ViewInject(id = R.id.tv_name)
	TextView tv_name;
	@ViewInject(id = R.id.tv_nickname)
	TextView tv_nickname;
	@ViewInject(id = R.id.tv_sex)
	TextView tv_sex;
	@ViewInject(id = R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(id = R.id.tv_pwd)
	TextView tv_pwd;

	/**
	 * Size bound for avatar files over 500 KB that are compressed before upload; it matches the
	 * 500x500 crop requested from PhotoActivity.
	 */
	private final int targetWidth = 500;
	private final int targetHeight = 500;

	/**
	 * Filled from the intent in load and changed by onActivityResult, so later launches of the
	 * nickname, sex and password screens start from the latest values.
	 */
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting_layout);
		addListeners();
		load();
	}

	/**
	 * The profile travels as a Serializable extra under "info", which load reads back, so UserInfo
	 * must be Serializable.
	 */
	public static void launch(Context context, final UserInfo info) {
		Intent intent = new Intent(context, PersonalSettingActivity.class);
		intent.putExtra("info", info);
		context.startActivity(intent);
	}

	private void addListeners() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.iv_bg).setOnClickListener(this);
		eiv_icon.setOnClickListener(this);
		findViewById(R.id.rl_nickname).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rl_modify_pwd).setOnClickListener(this);
	}

	private void load() {
		info = (UserInfo) getIntent().getSerializableExtra("info");
		if (info == null) {
			finish();
		} else {
			// An empty icon or the literal text "null" skips the remote load and leaves the view's
			// own content.
			if (!TextUtils.isEmpty(info.icon) && !"null".equals(info.icon)) {
				eiv_icon.startLoad(JDImageUtils.getTargetImageUrl(info.icon, 20), R.drawable.user_icon_default_person,
						R.drawable.user_icon_default_person);
			}
			tv_name.setText(info.trueName);
			tv_nickname.setText(info.nickname);
			// Any value other than "1", null included, shows the second label.
			tv_sex.setText("1".equals(info.sex) ? "男" : "女");
			if (!TextUtils.isEmpty(info.mobile)) {
				if (ValidUtils.isMobileNumber(info.mobile)) {
					// 拼接手机号字符串
					String tel = info.mobile.substring(0, 3) + "****" + info.mobile.substring(7, 11);
					tv_phone.setText(tel);
				}
			}
			// 密码状态 0-没有密码 2-有密码
			tv_pwd.setVisibility("0".equals(info.pwdSet) ? View.VISIBLE : View.GONE);
			// The default background is set first, so it shows until the remote image, if any,
			// replaces it.
			iv_bg.setImageResource(R.drawable.profile_bg);
			if (info != null && !TextUtils.isEmpty(info.backimg)) {
				ImageLoader.getInstance().displayImage(JDImageUtils.getTargetImageUrl(info.backimg, 50), iv_bg);
			}
			// Without a mobile number both the phone row and the password row are hidden, so the
			// password click case cannot be reached.
			if (TextUtils.isEmpty(info.mobile)) {
				findViewById(R.id.rl_phone_number).setVisibility(View.GONE);
				findViewById(R.id.rl_modify_pwd).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These codes match the ones onClick passes to each child screen.
		switch (requestCode) {
		case 3001:
			if (Activity.RESULT_OK == resultCode) {
				// Marking the password as set makes the next tap on the row open the "修改密码" title
				// instead of "设置密码".
				info.pwdSet = "2";
				tv_pwd.setVisibility(View.GONE);
			}
			break;
		case 3002:
			if (Activity.RESULT_OK == resultCode) {
				tv_nickname.setText(data.getStringExtra("nickname"));
				info.nickname = data.getStringExtra("nickname");
			}
			break;
		case 3003:
			if (Activity.RESULT_OK == resultCode) {
				final String path = data.getStringExtra("file");
				// Decoding confirms the file is a readable image before the circular preview is
				// shown. The upload then continues on a separate thread.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					eiv_icon.setImageDrawable(showShopIcon(bitmap));
					new Thread(new Runnable() {

						@Override
						public void run() {
							String filePath = null;
							File file = new File(path);
							// Files larger than 500 * 1024 = 512000 bytes are compressed into a
							// new "head" path bounded by 500x500. Smaller files are sent
							// unchanged.
							if (file.length() > 500 * 1024) {
								filePath = MySurfaceView.getPicPath("head").getPath();
								// 压缩图片
								PhotoUtil.compressBitmap(path, filePath, targetWidth, targetHeight);
							} else {
								filePath = path;
							}
							// 上传图片
							AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");
							try {
								params.put("xzInputFile", new File(filePath));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The "UploadImageIcon" tag sends the response to requestDidSuccess,
							// which forwards the returned image value to updateUser.
							JalvaDexRequest.upload(PersonalSettingActivity.this, "UploadImageIcon",
									"https://market.example/sns/imageUpload", null, params, null,
									PersonalSettingActivity.this, "正在上传", "UTF-8");

						}
					}).start();
				} else {
					toast("获取照片失败");
				}
			} else {
				toast("操作取消");
			}
			break;
		case 3004:
			if (Activity.RESULT_OK == resultCode) {
				final String path = data.getStringExtra("file");
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				// The background preview is shown right away. The "UploadImageBg" tag routes the
				// upload response the same way as the avatar.
				iv_bg.setImageBitmap(bitmap);
				// 上传图片
				try {
					AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");
					params.put("xzInputFile", new File(path));
					JalvaDexRequest.upload(this, "UploadImageBg", "https://market.example/sns/imageUpload", null, params,
							null, this, "正在上传", "UTF-8");
				} catch (FileNotFoundException e) {
					toast("获取照片失败");
				}
			}
			break;
		case 3005:
			if (Activity.RESULT_OK == resultCode) {
				// The new sex is shown and stored locally before the server confirms it. The
				// response arrives under the URL_MODIFY_USER_INFO tag.
				tv_sex.setText("1".equals(data.getStringExtra("sex")) ? "男" : "女");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sex", data.getStringExtra("sex"));
				info.sex = data.getStringExtra("sex");
				JalvaDexRequest.post(this, this, "URL_MODIFY_USER_INFO", "http://market.example/user/updateUser", map,
						this);
			}
			break;
		}
	}

	/**
	 * Crops to a circle whose diameter is the shorter side. The shader starts at the bitmap
	 * origin, so a 400x300 image gives a 300x300 result with radius 150 drawn from its top-left
	 * square. The result replaces the user_icon_content layer of user_icon_layer_list.
	 */
	private LayerDrawable showShopIcon(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		width = width < height ? width : height;
		height = width;
		int radius = height / 2;

		BitmapShader bitmapShader = new BitmapShader(src, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(bitmapShader);
		canvas.drawCircle(radius, radius, radius, paint);

		BitmapDrawable userImg = new BitmapDrawable(dest);
		LayerDrawable layer = (LayerDrawable) getResources().getDrawable(R.drawable.user_icon_layer_list);
		layer.setDrawableByLayerId(R.id.user_icon_content, userImg);
		return layer;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.iv_bg:
			// The background is cropped to 640x320 and the avatar to 500x500. Each result comes
			// back under the request code passed here.
			PhotoActivity.launch(this, 640, 320, true, 3004);
			break;
		case R.id.eiv_icon:
			PhotoActivity.launch(this, 500, 500, true, 3003);
			coverPersonalSettingEvent("ershou_grzx_grzxsz_tx");
			break;
		case R.id.rl_nickname:
			ModifyNicknameActivity.launch(this, info.nickname, 3002);
			coverPersonalSettingEvent("ershou_grzx_grzxsz_nc");
			break;
		case R.id.rl_sex:
			ChoiceSexActivity.launch(this, "1".equals(info.sex), 3005);
			coverPersonalSettingEvent("ershou_grzx_grzxsz_xb");
			break;
		case R.id.rl_modify_pwd:
			// Only the title changes with pwdSet; both cases use request code 3001.
			if ("0".equals(info.pwdSet)) {
				PhoneQuickRegisterActivity.launch(this, true, "设置密码", "提交", 3001);
			} else {
				PhoneQuickRegisterActivity.launch(this, true, "修改密码", "提交", 3001);
			}
			coverPersonalSettingEvent("ershou_grzx_grzxsz_xgmm");
			break;
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		// Only responses with code 0 are acted on here; anything else gets no handling beyond the
		// base class.
		if (response.optInt("code") == 0) {
			if ("UploadImageIcon".equals(requestTag)) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The "data" field of the upload response is sent as a GET parameter to the update
				// endpoint.
				map.put("iocn", response.optString("data"));
				JalvaDexRequest.get(this, this, "URL_MODIFY_USER_INFO", "http://market.example/user/updateUser", map,
						this);
			} else if ("UploadImageBg".equals(requestTag)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("backimg", response.optString("data"));
				JalvaDexRequest.get(this, this, "URL_MODIFY_USER_INFO", "http://market.example/user/updateUser", map,
						this);
			} else if ("URL_MODIFY_USER_INFO".equals(requestTag)) {
				JalvaDexLog.i("PhoneLoginActivity", "TAG_LOGIN");
				// The appToken is refreshed only when it is non-empty, and uin always is, so later
				// requests carry them. The JSON is then saved and an empty UserInfo is posted on
				// EventBus for subscribers to react to.
				if (response.has("data")) {
					JSONObject dataJson = response.optJSONObject("data");
					UserInfo userInfo = BaseEntity.createEntityFromJson(dataJson, UserInfo.class);
					if (userInfo != null) {
						if (!TextUtils.isEmpty(userInfo.appToken)) {
							JalvaDexRequest.setParamsValueForKey("appToken", userInfo.appToken);
						}
					}
					if (userInfo != null) {
						JalvaDexRequest.setParamsValueForKey("uin", Integer.toString(userInfo.uin));
					}
					if (userInfo != null) {
						JalvaDexLog.i("PhoneLoginActivity", "TAG_LOGIN dataJson saved");

						UserUtils.saveUserInfo(this, dataJson.toString());
					}
					EventBus.getDefault().post(new UserInfo());
				}
			}
		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		String msg;
		// The message depends only on connectivity, whatever the request tag.
		if (isNetworkConnected()) {
			msg = "图片上传失败";
		} else {
			msg = "网络异常，请检查您的网络";
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检测当的网络（WLAN、3G/2G）状态
	 * 
	 * @return true 表示网络可用
	 */
	public boolean isNetworkConnected() {
		// Returns false when there is no active network; otherwise it reports whether that network
		// is connected or connecting.
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
		if (nwInfo != null) {
			return nwInfo.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * 统计二手个人中心设置事件
	 */
	private void coverPersonalSettingEvent(String ftag) {
		// Reports a tap event under the given ftag.
		PVClick pVInfo = new PVClick();
		pVInfo.setFtag(ftag);
		PVClickAgent.onEvent(pVInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page view is reported on every resume, not only on creation.
		coverPersonSettingLoad();
	}

	/**
	 * 统计二手个人中心设置页面
	 */
	private void coverPersonSettingLoad() {
		PVClick pVInfo = new PVClick();
		pVInfo.setFtag("ershou_grzx_grzxsz_grszll");
		PVClickAgent.onPageLoad(pVInfo);
	}
}
