/*
 * A form where a seller enters the courier company and tracking number for an order, either to
 * ship it for the first time or to change shipping that was already recorded. start passes the
 * order entity and the ship/modify flag. initData fills in the receiver details and, in modify
 * mode, the existing courier data. The company is chosen in SearchLogisticsActivity and written
 * into deliverEntity.data in onActivityResult. LogisticsTextWatcher and onActivityResult enable
 * the confirm view, and a click validates the number and shows a dialog whose confirm posts the
 * request. requestDidSuccess turns the reply into a handler message that shows a toast and, on
 * success, returns the updated entity with RESULT_OK.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.base.BaseEntity;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.orderform.entity.DealDeliverEntity;
import com.jd.jalvadex.ershou.orderform.entity.DealDeliverItemEntity;
import com.jd.jalvadex.ershou.orderform.entity.RequestBackEntity;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeliverGoodsActiivty extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	// 标题
	private TextView titleView;
	// 收货相关信息
	private TextView receiverNameView;
	private TextView receiverPhoneView;
	private TextView receiverAddressView;
	// 物流相关信息
	private LinearLayout logisticsLayout;
	TextView logisticsNameView;
	EditText orderNumberEdit;
	CheckedTextView deliverCheckView;

	/**
	 * The order shared by every step; its data item is changed in place with the chosen company
	 * and the typed number, and the same object is returned to the caller.
	 */
	DealDeliverEntity deliverEntity;
	// 标识是发货还是修改订单的信息
	boolean isDeliver;
	// 跳转到物流公司搜索界面的请求码
	private static int REQUEST_SEARCH_LOGISTICS = 213;
	// handler
	private DeliverHandler handler;
	/**
	 * Title of the confirmation dialog; initData replaces it according to the mode.
	 */
	private String confirmText = "确认发货";

	/**
	 * 跳转到该Activity的方法
	 * 
	 * @param context
	 * @param deliverEntity 需要显示的收货地址等订单信息
	 * @param isDeliver 是否是发货(false表示修改物流)
	 * @param requestCode
	 */
	public static void start(Activity context, DealDeliverEntity deliverEntity, boolean isDeliver,
			int requestCode) {
		Intent intent = new Intent(context, DeliverGoodsActiivty.class);
		// initData reads the entity back under this same key spelling.
		intent.putExtra("dealDeliverEntiyt", deliverEntity);
		intent.putExtra("isDeliver", isDeliver);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliver_goods);
		handler = new DeliverHandler(this);
		initViews();
		initData();
		addListeners();
		initBaseView();
	}

	/**
	 * 初始化用到的View
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);

		receiverNameView = (TextView) findViewById(R.id.tv_receipt_name);
		receiverPhoneView = (TextView) findViewById(R.id.tv_receipt_phone);
		receiverAddressView = (TextView) findViewById(R.id.tv_receipt_address);

		logisticsLayout = (LinearLayout) findViewById(R.id.lly_select_logistics);

		logisticsNameView = (TextView) findViewById(R.id.tv_logistics_name);
		orderNumberEdit = (EditText) findViewById(R.id.et_order_number);
		deliverCheckView = (CheckedTextView) findViewById(R.id.tv_deliver_goods);
		// The confirm view starts disabled; modify-mode prefill, the text watcher or
		// onActivityResult enable it.
		deliverCheckView.setClickable(false);

		backButton.setOnClickListener(this);
		logisticsLayout.setOnClickListener(this);
		deliverCheckView.setOnClickListener(this);
	}

	private void initData() {
		deliverEntity = (DealDeliverEntity) getIntent().getSerializableExtra("dealDeliverEntiyt");
		isDeliver = getIntent().getBooleanExtra("isDeliver", false);
		if (deliverEntity != null) {
			receiverNameView.setText(deliverEntity.getReceivePersonName());
			receiverPhoneView.setText(deliverEntity.getReceivePersonPhone());
			receiverAddressView.setText("收货地址: " + deliverEntity.getReceivePersonAdress());
		}
		if (isDeliver) {
			// 发货
			titleView.setText("我要发货");
			confirmText = "确认发货";
			deliverCheckView.setClickable(false);
		} else {
			// 修改物流
			titleView.setText("修改物流");
			confirmText = "确认修改";
			// In modify mode with existing courier data, the form is prefilled and the confirm
			// view is enabled at once.
			if (deliverEntity != null && deliverEntity.data != null) {
				logisticsNameView.setText(deliverEntity.data.getWuliuCompany());
				orderNumberEdit.setText(deliverEntity.data.getWuliuCode());
				deliverCheckView.setText("保存修改");
				deliverCheckView.setClickable(true);
				deliverCheckView.setChecked(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.lly_select_logistics:
			// 选择物流信息
			String logisticsId = "";
			// The current company id, or an empty string when none is set, is passed on to the
			// search screen.
			if (deliverEntity != null && deliverEntity.data != null
					&& !StringUtil.isEmpty(deliverEntity.data.getWuliuCompanyId())) {
				logisticsId = deliverEntity.data.getWuliuCompanyId();
			}
			SearchLogisticsActivity.start(this, REQUEST_SEARCH_LOGISTICS, logisticsId);
			break;

		case R.id.tv_deliver_goods:
			// 发货
			if (deliverEntity == null || deliverEntity.data == null) {
				return;
			}
			// The trimmed number must have 6 to 20 characters and pass StringUtil.isValidCode. For
			// example, " 1234567 " trims to 7 characters and passes the length checks, while
			// "SF12" fails them.
			if (StringUtil.isEmpty(orderNumberEdit.getText().toString())
					|| orderNumberEdit.getText().toString().trim().length() < 6
					|| !StringUtil.isValidCode(orderNumberEdit.getText().toString().trim())
					|| orderNumberEdit.getText().toString().trim().length() > 20) {
				GoodsConstants.showToast("填写快递单号有误");
				return;
			}
			// Confirming posts the request through DeliverConfirmListener; cancelling leaves the
			// form untouched.
			showConfirmDialog(this.confirmText, "请确保物流信息填写正确", "确定", "取消", false, new DeliverConfirmListener(this),
					new DeliverCancelListener(this));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK reply to the search request is used. The name and id are stored in
		// deliverEntity.data so that the later request sends them.
		if (requestCode == REQUEST_SEARCH_LOGISTICS && resultCode == Activity.RESULT_OK) {
			logisticsNameView.setText(data.getStringExtra("logisticsName"));
			deliverEntity.data.setWuliuCompany(data.getStringExtra("logisticsName"));
			deliverEntity.data.setWuliuCompanyId(data.getStringExtra("logisticsId"));
			// Choosing a company does not change the text, so the watcher does not run; the view
			// is enabled here when the number already has at least 6 characters.
			if (orderNumberEdit.getText().toString().trim().length() >= 6) {
				deliverCheckView.setClickable(true);
				deliverCheckView.setChecked(true);
			}
		}
	}

	private void addListeners() {
		orderNumberEdit.addTextChangedListener(new LogisticsTextWatcher(this));
	}

	@Override
	public void requestDidSuccess(String tag, JSONObject jsonObject) {
		super.requestDidSuccess(tag, jsonObject);
		// The tag tells the two posts apart. A missing entity or a code other than "0" counts as
		// failure (202 or 404); success sends 200 or 400.
		if ("deal_deliver".equals(tag)) {
			RequestBackEntity entity = BaseEntity.createEntityFromJson(jsonObject,
					RequestBackEntity.class);
			if (entity == null || !entity.code.equals("0")) {
				Message message = Message.obtain();
				message.obj = entity != null ? entity.result : null;
				message.what = 202;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(200);
			}

		} else if ("deal_deliverModify".equals(tag)) {
			RequestBackEntity entity = BaseEntity.createEntityFromJson(jsonObject,
					RequestBackEntity.class);
			if (entity == null || !entity.code.equals("0")) {
				Message message = Message.obtain();
				message.obj = entity != null ? entity.result : null;
				message.what = 404;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(400);
			}

		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep it in
	 * memory. It is created in onCreate, so it handles messages on that thread.
	 */
	private static class DeliverHandler extends Handler {
		private final WeakReference<DeliverGoodsActiivty> activityRef;

		public DeliverHandler(DeliverGoodsActiivty activity) {
			activityRef = new WeakReference<DeliverGoodsActiivty>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DeliverGoodsActiivty activity = activityRef.get();
			super.handleMessage(msg);
			switch (msg.what) {
			// Success codes return the changed deliverEntity under "entity" and finish; failure
			// codes only show a toast, so the seller can try again.
			case 200:
				GoodsConstants.showToast("发货成功");
				Intent intent = new Intent();
				intent.putExtra("entity", activity.deliverEntity);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;

			case 202:
				GoodsConstants.showToast("发货失败");
				break;

			case 400:
				GoodsConstants.showToast("修改成功");
				intent = new Intent();
				intent.putExtra("entity", activity.deliverEntity);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;

			case 404:
				GoodsConstants.showToast("修改失败");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// When the order has a deal code, autoSendPv is cleared before super.onResume, and the
		// page view is sent afterwards with that deal code.
		if (deliverEntity != null && deliverEntity.data != null
				&& deliverEntity.data.dealCode != null) {
			autoSendPv = false;
		}

		super.onResume();
		if (!autoSendPv) {
			JDMaAgent.sendPagePv(this, this.getClass().getSimpleName(), pvParam,
					"", deliverEntity.data.dealCode, null);
		}
	}

	/** Sends the shipping (or its change) once the seller confirmed. */
	static class DeliverConfirmListener implements View.OnClickListener {
		private final DeliverGoodsActiivty activity;

		DeliverConfirmListener(DeliverGoodsActiivty activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The number is read from the edit text again at confirm time, trimmed, and stored in
			// data before the params are built, so the returned entity holds what was sent.
			DealDeliverItemEntity data = activity.deliverEntity.data;
			data.setWuliuCode(activity.orderNumberEdit.getText().toString().trim());
			Map<String, String> params = new HashMap<String, String>();
			params.put("dealCode", data.getDealCode());
			params.put("dealState", data.getDealState());
			params.put("wuliuCompanyId", data.getWuliuCompanyId());
			params.put("wuliuCompany", data.getWuliuCompany());
			params.put("wuliuCode", data.getWuliuCode());
			params.put("optSource", "1");
			// isDeliver chooses both the endpoint and the tag, and the tag decides which handler
			// codes requestDidSuccess uses.
			if (activity.isDeliver) {
				JalvaDexRequest.post(activity, null, "deal_deliver",
						"https://api.market.example/order/deal/deliver", params, activity, true);
			} else {
				JalvaDexRequest.post(activity, null, "deal_deliverModify",
						"https://api.market.example/order/deal/deliverModify", params, activity, true);
			}
		}
	}

	/** The seller wants to check again: the form stays as it is. */
	static class DeliverCancelListener implements View.OnClickListener {
		DeliverCancelListener(DeliverGoodsActiivty activity) {
		}

		@Override
		public void onClick(View v) {
			// the dialog closes by itself
		}
	}

	/** The confirm button works once a company is picked and the number has 6 characters. */
	static class LogisticsTextWatcher implements TextWatcher {
		private final DeliverGoodsActiivty activity;

		LogisticsTextWatcher(DeliverGoodsActiivty activity) {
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
			// Requires at least 6 trimmed characters and a non-empty company id; for example,
			// typing "123456" before choosing a company leaves the view disabled until
			// onActivityResult runs. The 20-character limit and isValidCode are checked only on
			// click.
			boolean ready = s.toString().trim().length() >= 6 && activity.deliverEntity != null
					&& activity.deliverEntity.data != null
					&& !StringUtil.isEmpty(activity.deliverEntity.data.getWuliuCompanyId());
			// Clickable and checked are always set together, so the checked state mirrors whether
			// the view can be pressed.
			activity.deliverCheckView.setClickable(ready);
			activity.deliverCheckView.setChecked(ready);
		}
	}
}
