/*
 * Runs the final step of publishing or editing a second-hand goods listing. It collects sale and
 * original prices, contact phone, address and a life circle choice into the GoodsEntity passed in
 * the intent, then posts that entity. On creation it fills the fields from the entity when
 * editing, or from the logged-in user otherwise, and asks the server for the user's location; a
 * successful reply posts message 200, whose handler requests life circles for that city. Network
 * replies come back through requestDidSuccess and requestDidFailed, told apart by request tag, and
 * the cover* helpers send analytics events.
 */
package com.jd.jalvadex.ershou.goodspublish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.StringUtils;
import com.jd.jalvadex.ershou.app.JalvadexApplication;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsDetailsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.GoodsEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.LifeCircleEntity;
import com.jd.jalvadex.ershou.goodspublish.entity.LifeCircleItem;
import com.jd.jalvadex.ershou.goodspublish.entity.SelectAddressInfo;
import com.jd.jalvadex.ershou.goodspublish.entity.UserLocationEntity;
import com.jd.jalvadex.ershou.member.login.PhoneQuickLoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.wantbuy.action.WantBuyAction;
import com.jalvadex.ershou.R;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class GoodsPublishActivity extends BaseActivity implements OnClickListener {
	private EditText et_sale_rice, et_original_cost;
	private LinearLayout lly_publisher_address, lly_publisher_phone, lly_back, lly_district_parent,
			lly_auto_line_district, lly_waring_content;

	private TextView tv_publisher_address, tv_publisher_phone, tv_upward, tv_next, tv_title;
	private GoodsEntity goodsEntity;
	/**
	 * Read from the intent; it switches the initial field filling, the give-up prompt text,
	 * location handling and which keys upLoadGoods sends.
	 */
	private boolean isFromRedact;
	/**
	 * These gate submission in the tv_next branch; login, edit mode, a successful location reply
	 * and an address pick set them.
	 */
	private boolean isPhone = false, isAddress = false;

	/**
	 * Replaced with edit-mode text in initView and shown by giveUp.
	 */
	private String giveUpContent = "真的要放弃发布吗?";
	/**
	 * The handler is built on the constructing thread's looper, the UI thread for an activity.
	 * Message 200 reads userLocationEntity, so it is only sent after the location reply has set
	 * that field.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				getLifeCricle(userLocationEntity.data.cityId, 0);
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Request tags that requestDidSuccess and requestDidFailed compare against to route each
	 * reply.
	 */
	private static final String REQUESTUSERLOCATION = "requestUserLocation";
	private static final String REQUESTLIFECIRCLE = "requestLifeCircle";
	private static final String REQUEST_UPLOAD_GOODS = "request_upload_goods";
	/**
	 * Request code for the phone login screen; the address picker uses the literal 3008 instead.
	 */
	private static final int REQUEST_LOGIN = 2009;
	/**
	 * Stays null until the location request succeeds; the address click and the located-address
	 * result both read it.
	 */
	UserLocationEntity userLocationEntity;
	GoodsPublishActivity goodsPublishActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_publish);
		JalvadexApplication.getSelf().addActivity(this);
		goodsPublishActivity = this;
		// initView must run first: getUserLocationInfo reads isFromRedact, and addListener needs
		// the views and goodsEntity it sets up.
		initView();
		getUserLocationInfo();
		addListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		et_sale_rice = (EditText) findViewById(R.id.et_sale_rice);
		et_original_cost = (EditText) findViewById(R.id.et_original_cost);

		lly_publisher_phone = (LinearLayout) findViewById(R.id.lly_publisher_phone);
		tv_publisher_phone = (TextView) findViewById(R.id.tv_publisher_phone);
		lly_publisher_address = (LinearLayout) findViewById(R.id.lly_publisher_address);
		tv_publisher_address = (TextView) findViewById(R.id.tv_publisher_address);
		lly_district_parent = (LinearLayout) findViewById(R.id.lly_district_parent);
		lly_district_parent.setVisibility(View.GONE);
		lly_auto_line_district = (LinearLayout) findViewById(R.id.lly_auto_line_district);
		lly_waring_content = (LinearLayout) findViewById(R.id.lly_waring_content);

		tv_upward = (TextView) findViewById(R.id.tv_upward);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lly_back = (LinearLayout) findViewById(R.id.lly_back);

		tv_title.setText("发布信息");

		lly_publisher_address.setOnClickListener(this);
		lly_publisher_phone.setOnClickListener(this);
		lly_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_upward.setOnClickListener(this);
		// The entity comes from the previous publishing step and is changed in place throughout;
		// this same object is later turned into the upload map.
		goodsEntity = (GoodsEntity) getIntent().getSerializableExtra("goodsEntity");
		isFromRedact = getIntent().getBooleanExtra("isFromRedact", false);
		// 从编辑进来
		if (isFromRedact) {

			et_sale_rice.setText(goodsEntity.getSell_price());
			// The original cost is shown only when its trimmed text is non-empty and not exactly
			// "0"; for example "0" leaves the field blank, while "120" fills it.
			if ((goodsEntity.getOriginal_cost().toString().trim().length() == 1
					&& goodsEntity.getOriginal_cost().toString().trim().equals("0"))
					|| goodsEntity.getOriginal_cost().toString().trim().length() <= 0) {
			} else {
				et_original_cost.setText(goodsEntity.getOriginal_cost());
			}

			tv_publisher_address.setText(goodsEntity.getPosition());
			tv_publisher_phone.setText(goodsEntity.getTel());
			// Copying the saved circle into the fromCircle fields lets addLifeCircle move it to
			// the front and preselect it. getMapForEntryAll leaves these fields out of the upload.
			goodsEntity.setFromCircleId(goodsEntity.getCircle_id());
			goodsEntity.setFromCircleName(goodsEntity.getCircle_name());
			giveUpContent = "真的要放弃编辑吗?";
			// In edit mode the saved phone and address count as already provided.
			isPhone = true;
			isAddress = true;

			// Type 1 selects the second request overload in getLifeCricle.
			getLifeCricle(goodsEntity.getCityId(), 1);

		} else {
			login();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击联系电话
		case R.id.lly_publisher_phone:
			// The login screen is started for REQUEST_LOGIN, and onActivityResult then calls
			// login() again to refresh the shown phone.
			PhoneQuickLoginActivity.launch(goodsPublishActivity, REQUEST_LOGIN, "发布信息", "确认");
			coverTelephone();
			break;
		// 点击联系地址
		case R.id.lly_publisher_address:
			// The located city and district text is passed to the picker only when the location
			// reply succeeded with code "0".
			if (userLocationEntity != null && userLocationEntity.code.equals("0")) {
				CheckProvinceActivity.startForResult(goodsPublishActivity, 3008, "addressBack",
						userLocationEntity.data.addressComponent.city + userLocationEntity.data.addressComponent.district);
			} else {
				CheckProvinceActivity.startForResult(goodsPublishActivity, 3008, "addressBack");
			}
			coverAddress();
			break;
		case R.id.tv_upward:
			finish();
			coverPreview();
			break;
		case R.id.tv_next:
			// Checks run in this order: the sale price must be non-empty and between 0 and 99999;
			// the optional original cost must be in range and not below the sale price; then the
			// phone and address must be set. For example, sale 500 with original 300 shows a
			// dialog and nothing is uploaded, while sale 300 with original 500 goes on.
			if (StringUtils.isEmpty(et_sale_rice.getText().toString())) {
				lly_waring_content.setVisibility(View.VISIBLE);
			} else {
				if (Integer.valueOf(et_sale_rice.getText().toString()) <= 99999
						&& Integer.valueOf(et_sale_rice.getText().toString()) >= 0) {
					goodsEntity.setSell_price(et_sale_rice.getText().toString());
					if (!StringUtils.isEmpty(et_original_cost.getText().toString().trim())) {
						if (Integer.valueOf(et_original_cost.getText().toString()) > 99999
								|| Integer.valueOf(et_original_cost.getText().toString()) < 0) {
							showAlertDialog("", "价格必须在0-10万元之前", "", "知道了", false, null,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											et_original_cost.getText().clear();
										}
									});
							// break leaves the switch without uploading; the dialog's button
							// callback clears the invalid original cost.
							break;
						} else {
							goodsEntity.setOriginal_cost(et_original_cost.getText().toString());
						}
						// Sale price greater than original cost stops here; equal values pass.
						if (Integer.valueOf(et_sale_rice.getText().toString()) > Integer
								.valueOf(et_original_cost.getText().toString())) {
							showAlertDialog("", "出售价格少于原价", "", "知道了", false, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
							break;
						}
					}
					// Both the flag and a non-empty displayed phone are required, so the
					// placeholder state set by login() reaches the "fill phone" toast.
					if (isPhone && !StringUtils.isEmpty(tv_publisher_phone.getText().toString().trim())) {
						// The toast and early return happen only when all three hold: the trimmed
						// text is non-empty, StringUtils.isNumericSpace says it is not numeric,
						// and its length is not 11.
						if (!StringUtils.isEmpty(tv_publisher_phone.getText().toString().trim())
								&& !StringUtils.isNumericSpace(tv_publisher_phone.getText().toString().trim())
								&& tv_publisher_phone.getText().toString().trim().length() != 11) {
							GoodsConstants.showToast("请填写正确的手机号");
							return;
						}
						if (!isAddress) {
							GoodsConstants.showToast("请选择地址");
							return;
						}
						// The position is taken from the displayed address text right before the
						// upload map is built.
						goodsEntity.setPosition(tv_publisher_address.getText().toString().trim());
						upLoadGoods();

						coverPublish();
					
					} else {
						GoodsConstants.showToast("请填写手机号");
					}
				} else {
					showAlertDialog("", "价格必须在0-10万元之间", "", "知道了", false, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							et_sale_rice.getText().clear();
						}
					});
				}
			}
			break;
		case R.id.lly_back:
			giveUp();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3008 matches the request code used when the address picker is started.
		if (3008 == requestCode) {
			if (resultCode == RESULT_OK) {
				// 获取用户选择的地址
				SelectAddressInfo addressInfo = (SelectAddressInfo) data.getSerializableExtra("addressBack");
				if (addressInfo != null) {
					isAddress = true;
					// The previous circle choice is cleared; addLifeCircle sets it again to the
					// first row when new results arrive.
					goodsEntity.setCircle_id("");

					// A province name equal to the literal "定位" marks the located address, so ids
					// and text come from userLocationEntity rather than the picker result.
					if (addressInfo.getProvinceName().equals("定位")) {
						tv_publisher_address.setText(userLocationEntity.data.addressComponent.city
								+ userLocationEntity.data.addressComponent.district);
						tv_publisher_address.setTextColor(Color.parseColor("#333333"));
						goodsEntity.setProvinceId(userLocationEntity.data.provinceId);
						goodsEntity.setCityId(userLocationEntity.data.cityId);
						goodsEntity.setDistrictId(userLocationEntity.data.districtId);

						// Old rows are removed before the new request because addLifeCircle only
						// appends.
						lly_auto_line_district.removeAllViews();
						getLifeCricle(userLocationEntity.data.cityId, 0);

					} else if (addressInfo.getCityName().equals("香港") || addressInfo.getCityName().equals("海外")
							|| addressInfo.getCityName().equals("台湾") || addressInfo.getCityName().equals("澳门")) {
						tv_publisher_address.setText(addressInfo.getProvinceName());
						tv_publisher_address.setTextColor(Color.parseColor("#333333"));
						goodsEntity.setProvinceId(addressInfo.getProvinceId());
						goodsEntity.setCityId(addressInfo.getCityId());
						goodsEntity.setDistrictId(addressInfo.getCountryId());

						lly_auto_line_district.removeAllViews();
						getLifeCricle(addressInfo.getCityId(), 1);

					} else {

						// The district name is appended only when the picker returned one.
						if (StringUtils.isEmpty(addressInfo.getCountryName())) {
							tv_publisher_address.setText(addressInfo.getProvinceName() + addressInfo.getCityName());
						} else {
							tv_publisher_address.setText(addressInfo.getProvinceName() + addressInfo.getCityName()
									+ addressInfo.getCountryName());
						}
						tv_publisher_address.setTextColor(Color.parseColor("#333333"));
						goodsEntity.setProvinceId(addressInfo.getProvinceId());
						goodsEntity.setCityId(addressInfo.getCityId());
						goodsEntity.setDistrictId(addressInfo.getCountryId());

						lly_auto_line_district.removeAllViews();
						getLifeCricle(addressInfo.getCityId(), 1);
					}
				}
			}
		} else if (requestCode == REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				login();
			}
		}
	}

	private void addListener() {
		// Losing focus with an empty sale price shows the warning row, and a non-empty one hides
		// it.
		et_sale_rice.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (StringUtils.isEmpty(et_sale_rice.getText().toString())) {
						lly_waring_content.setVisibility(View.VISIBLE);
					} else {
						lly_waring_content.setVisibility(View.GONE);
					}
				}
			}
		});
		et_original_cost.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// If the edit starts at index 0 and the text begins with '0', the zero is deleted,
				// so prices never start with 0. Otherwise text longer than 5 characters is cut to
				// 5, capping the value at 99999; pasting "123456" leaves "12345" and shows a
				// toast. setText calls this watcher again with the shorter text.
				String temp = s.toString();
				if (start == 0 && temp != null && temp.length() > 0 && temp.charAt(0) == '0')
					et_original_cost.getText().delete(0, 1);
				else if (temp.length() > 5) {
					et_original_cost.setText(s.toString().substring(0, 5));
					GoodsConstants.showToast("价格必须在0-10万元之前");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the entity in step with every edit, not only at submit time.
				goodsEntity.setOriginal_cost(et_original_cost.getText().toString());
			}
		});
		et_sale_rice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same leading-zero and five-character rules as the original cost field.
				String temp = s.toString();
				if (start == 0 && temp != null && temp.length() > 0 && temp.charAt(0) == '0')
					et_sale_rice.getText().delete(0, 1);
				else if (temp.length() > 5) {
					et_sale_rice.setText(s.toString().substring(0, 5));
					GoodsConstants.showToast("价格必须在0-10万元之前");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				goodsEntity.setSell_price(et_sale_rice.getText().toString());
			}
		});
		et_sale_rice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				coverSell();
			}
		});
	}

	/**
	 * The phone comes from the stored user info. When there is no user or no mobile, a grey
	 * placeholder is shown, isPhone is cleared and the entity's tel is left unchanged.
	 */
	private void login() {
		if (UserUtils.getUserInfo(this) != null) {
			if (UserUtils.getUserInfo(this).mobile != null) {
				tv_publisher_phone.setText(UserUtils.getUserInfo(this).mobile);
				tv_publisher_phone.setTextColor(Color.parseColor("#333333"));
				goodsEntity.setTel(UserUtils.getUserInfo(this).mobile);
				isPhone = true;
			} else {
				tv_publisher_phone.setText("填写手机");
				tv_publisher_phone.setTextColor(Color.parseColor("#bbbbbb"));
				isPhone = false;
			}

		} else {
			tv_publisher_phone.setText("填写手机");
			tv_publisher_phone.setTextColor(Color.parseColor("#bbbbbb"));
			isPhone = false;
		}
	}

	/**
	 * 根据城市获取商圈
	 * 
	 * @param cityId
	 */
	private void getLifeCricle(String cityId, int type) {
		// Queries life circles with sort=2 for the given city id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sort", "2");
		map.put("city", cityId);
		// The two branches use different JalvaDexRequest.get overloads but the same tag, so
		// requestDidSuccess handles either reply the same way.
		if (type == 0) {
			JalvaDexRequest.get(this, this, REQUESTLIFECIRCLE, "https://market.example/search/lifeCircle", map, this, false);
		} else {
			JalvaDexRequest.get(this, this, REQUESTLIFECIRCLE, "https://market.example/search/lifeCircle", map, this, "",
					"UTF-8", true);
		}
	}

	/**
	 * 获取用户地址
	 */
	private void getUserLocationInfo() {
		// Location is requested only when the application holds a location. Otherwise a new
		// listing shows the unavailable text and isAddress stays false, so the user must pick an
		// address.
		if (JalvadexApplication.getSelf().mLocation != null) {
			JalvaDexRequest.get(this, this, REQUESTUSERLOCATION,
					"https://market.example/user/location/coordinatetoaddress", this, false);
		} else {
			if (!isFromRedact) {
				tv_publisher_address.setText("无法获取当前位置");
				tv_publisher_address.setTextColor(Color.parseColor("#bbbbbb"));
				lly_district_parent.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void requestDidSuccess(String requestTag, JSONObject response) {
		super.requestDidSuccess(requestTag, response);
		if (REQUESTUSERLOCATION.equals(requestTag)) {
			// In edit mode the parsed entity is still kept for the address picker, but the saved
			// address is not overwritten.
			userLocationEntity = BaseEntity.createEntityFromJson(response, UserLocationEntity.class);
			if (!isFromRedact) {
				if (userLocationEntity != null && "0".equals(userLocationEntity.code)) {
					tv_publisher_address
							.setText(userLocationEntity.data.addressComponent.city + userLocationEntity.data.addressComponent.district);
					tv_publisher_address.setTextColor(Color.parseColor("#333333"));
					goodsEntity.setProvinceId(userLocationEntity.data.provinceId);
					goodsEntity.setCityId(userLocationEntity.data.cityId);
					goodsEntity.setDistrictId(userLocationEntity.data.districtId);
					// The message is sent after the ids are stored, so the handler can request
					// circles for the located city.
					mHandler.sendEmptyMessage(200);
					isAddress = true;
				}
			}

		} else if (REQUESTLIFECIRCLE.equals(requestTag)) {
			LifeCircleEntity lifeCircle = BaseEntity.createEntityFromJson(response, LifeCircleEntity.class);
			// Circle rows are shown only when the reply has at least one result.
			if (lifeCircle != null && lifeCircle.data != null && lifeCircle.data.result.size() > 0) {
				lly_district_parent.setVisibility(View.VISIBLE);
				addLifeCircle(lifeCircle.data.result);
			} else {

				lly_district_parent.setVisibility(View.GONE);
			}
		} else if (REQUEST_UPLOAD_GOODS.equals(requestTag)) {
			GoodsDetailsEntity goodItem = BaseEntity.createEntityFromJson(response, GoodsDetailsEntity.class);
			// Code "0" opens the success screen with the reply, posts a WantBuyAction event, calls
			// exits() on the application, resets picTotal and finishes this screen.
			if (goodItem != null && "0".equals(goodItem.code)) {
				Intent mIntent = new Intent(this, SendSucceedActivity.class);
				mIntent.putExtra("goodItem", goodItem);
				startActivity(mIntent);
				EventBus.getDefault().post(new WantBuyAction(goodItem.data.commodityId, WantBuyAction.PIBLISH));
				JalvadexApplication.getSelf().exits();
				GoodsConstants.picTotal = 0;
				finish();
			} else {
				GoodsConstants.showToast("发布失败");
			}

		}
	}

	@Override
	public void requestDidFailed(String requestTag, Throwable t, int errorNo, String strMsg) {
		// Failures of the life-circle request get no handling here beyond the base class.
		super.requestDidFailed(requestTag, t, errorNo, strMsg);
		if (REQUESTUSERLOCATION.equals(requestTag)) {
			GoodsConstants.showToast("定位失败");
			lly_district_parent.setVisibility(View.GONE);
		} else if (REQUEST_UPLOAD_GOODS.equals(requestTag)) {
			GoodsConstants.showToast("发布失败");
		}
	}

	/*
	 * 动态添加商圈
	 */
	private void addLifeCircle(ArrayList<LifeCircleItem> entity) {
		// When a saved circle id appears in the results, that entry is moved to index 0 with the
		// saved name. At most six rows are then inflated, and the first is checked with its id
		// stored. With nine results and the saved circle at index 4, the rows shown are the saved
		// circle, results 0 to 3, then result 5.
		int total;

		if (!StringUtils.isEmpty(goodsEntity.getFromCircleId())) {
			boolean isInclude = false;
			for (int j = 0; j < entity.size(); j++) {
				if (String.valueOf(entity.get(j).circleId).equals(goodsEntity.getFromCircleId())) {
					entity.remove(j);
					isInclude = true;
					break;
				}
			}
			if (isInclude) {
				LifeCircleItem item = new LifeCircleItem();
				// The id matched String.valueOf of an int circleId, so parsing it back succeeds.
				item.circleId = Integer.parseInt(goodsEntity.getFromCircleId());
				item.name = goodsEntity.getFromCircleName();
				entity.add(0, item);
			}
		}

		if (entity.size() > 6) {
			total = 6;
		} else {
			total = entity.size();
		}
		for (int i = 0; i < total; i++) {
			final int circleCount = total;
			View view = LayoutInflater.from(this).inflate(R.layout.lifecircleitem, null);
			final CheckedTextView tv_life_circle_name = (CheckedTextView) view.findViewById(R.id.tv_life_circle_name);
			final TextView tv_click = (TextView) view.findViewById(R.id.tv_click);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.lly_life_circle_name);

			tv_life_circle_name.setText(entity.get(i).name);
			// Each row's hidden text holds its index, which the click handler uses to find its own
			// position.
			tv_click.setText(i + "");
			lly_auto_line_district.addView(view);
			lly_auto_line_district.invalidate();
			view.setTag(entity.get(i));
			if (i == 0) {
				tv_life_circle_name.setChecked(true);
				goodsEntity.setCircle_id(entity.get(0).circleId + "");
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					final LifeCircleItem item = (LifeCircleItem) v.getTag();
					CheckedTextView chView = (CheckedTextView) v.findViewById(R.id.tv_life_circle_name);
					TextView tv_click = (TextView) v.findViewById(R.id.tv_click);
					goodsEntity.setCircle_id(item.circleId + "");
					// The checked state is kept exclusive: the row whose index matches the clicked
					// row is checked and every other child is unchecked. This relies on child
					// index equalling row index, which the removeAllViews calls before each
					// request preserve.
					for (int i = 0; i < circleCount; i++) {
						if (Integer.parseInt(tv_click.getText().toString()) == i) {
							chView.setChecked(true);
						} else {
							View pView = lly_auto_line_district.getChildAt(i);
							((CheckedTextView) pView.findViewById(R.id.tv_life_circle_name)).setChecked(false);
						}
					}
					coverLifecircle(item.circleId);
				}
			});
		}
	}

	/**
	 * Shows one checked row with the entity's circle name and does not register a click handler.
	 */
	private void addLifeCircle() {
		View view = LayoutInflater.from(this).inflate(R.layout.lifecircleitem, null);
		CheckedTextView tv_life_circle_name = (CheckedTextView) view.findViewById(R.id.tv_life_circle_name);
		tv_life_circle_name.setChecked(true);
		tv_life_circle_name.setText(goodsEntity.getCircle_name());
		lly_auto_line_district.addView(view);
		lly_auto_line_district.invalidate();
	}

	private void upLoadGoods() {
		Map<String, String> map = null;
		// Type 1 for edits keeps id, old_circle_id and old_state in the map, while type 0 for new
		// listings drops them.
		if (isFromRedact) {
			map = getMapForEntryAll(goodsEntity, 1);
		} else {
			map = getMapForEntryAll(goodsEntity, 0);
		}
		JalvaDexRequest.post(this, null, REQUEST_UPLOAD_GOODS, "https://market.example/item/publishCommodity", map, this,
				"正在发布", "UTF-8");

	}

	/**
	 * 提示是否放弃对话框
	 */
	private void giveUp() {
		// The "continue" button's handler does nothing. "Give up" resets picTotal, calls exits()
		// on the application and then goes back.
		showAlertDialog("", giveUpContent, "继续", "放弃", false, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsConstants.picTotal = 0;
				JalvadexApplication.getSelf().exits();
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any toast still pending from this screen.
		GoodsConstants.cancelToast();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// On ACTION_DOWN the keyboard is hidden when GoodsConstants.isClickEt accepts the focused
		// view and the event. Other actions go to the window first and then to onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (GoodsConstants.isClickEt(view, event)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

			return super.dispatchTouchEvent(event);
		}

		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	/**
	 * @param object
	 * @param type
	 * @return Map<String,String>
	 * @Description: 检查所有属性的值，进行 key value转化
	 */
	public static Map<String, String> getMapForEntryAll(Object object, int type) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			// getFields returns only public fields, inherited ones included. Each value is cast to
			// String, so a non-String field throws, is logged and is skipped, while a null value
			// is put as null.
			Field[] fields = object.getClass().getFields();
			for (Field f : fields) {
				String key = f.getName();
				try {
					String value = (String) f.get(object);
					if (type == 0) {
						// Keys left out of a new listing: id, old_circle_id, old_state,
						// fromCircleName, fromCircleId and circle_name.
						if (!"id".equals(key)
								&& !"old_circle_id".equals(key) && !"old_state".equals(key) && !"fromCircleName".equals(key)
								&& !"fromCircleId".equals(key) && !"circle_name".equals(key))
							map.put(key, value);

					} else if (type == 1) {
						if (!"fromCircleName".equals(key) && !"fromCircleId".equals(key)
								&& !"circle_name".equals(key))
							map.put(key, value);
					} else {
						// Any type other than 0 or 1 copies every public field.
						map.put(key, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

		}
		return map;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// A page-load event is sent on every resume, including returns from the login and address
		// screens.
		coverPublicGood3Load();
	}

	/**
	 * Each cover helper builds a PVClick with a fixed ftag and sends it as a page load or an
	 * event.
	 */
	private void coverPublicGood3Load() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_step3ll");
		PVClickAgent.onPageLoad(pvClick);
	}

	private void coverSell() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_xm");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverTelephone() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_dh");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverAddress() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_dz");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverLifecircle(int lifecircleId) {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_shq");
		// The chosen circle id is sent as a string parameter.
		pvClick.putParams("lifecircleId", lifecircleId + "");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverPreview() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_syb");
		PVClickAgent.onEvent(pvClick);
	}

	private void coverPublish() {
		PVClick pvClick = new PVClick();
		pvClick.setFtag("ershou_release_fbxx_fb");
		PVClickAgent.onEvent(pvClick);
	}
}
