/*
 * Collects a buyer's refund request for one order (reason, note, amount and up to three proof
 * photos) and sends it as a new application or as a change to an existing one. Launch data arrive
 * through Intent extras written by start2 and read in onCreate. In edit mode a detail request
 * fills the form first. Each network reply comes back to onResponse and is routed by its tag
 * string. Photos are decoded for preview in onActivityResult and uploaded on a background thread,
 * and the returned proof strings are what the submit calls send.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.network.AjaxParamsCharset;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.cargodetails.ImgSlideActivityII;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.member.PhotoActivity;
import com.jd.jalvadex.ershou.orderform.entity.OrderExtraEntity;
import com.jd.jalvadex.ershou.orderform.entity.RefundEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {

	/**
	 * Request codes for the two child screens, so onActivityResult can tell a chosen reason from a
	 * taken photo.
	 */
	private final int reasonRequestCode = 1001;
	private final int photoRequestCode = 1002;

	/**
	 * Tags passed with each request and matched in onResponse to pick the handler for the reply.
	 */
	private final String tagRefundApply = "TAG_REFUND_APPLY";
	private final String tagRefundEdit = "TAG_REFUND_EDIT";
	private final String tagUploadImage = "TAG_UPLOAD_IMAGE";
	private final String tagRefundDetail = "TAG_REFUND_DETAIL";
	private boolean isEdit = false;
	private boolean isDelivered = false;

	private Button backButton;
	private TextView titleView;
	private TextView reasonView;
	private ImageView preview1;
	private ImageView preview2;
	private ImageView preview3;
	// 删除图片
	private ImageView preview1Del;
	private ImageView preview2Del;
	private ImageView preview3Del;
	private View previewsLayout;
	EditText reasonEdit;

	/**
	 * Proof strings sent as buyerProofMsg: either upload replies or, in edit mode, the proofs
	 * already on the refund.
	 */
	private ArrayList<String> proofMsgs;
	/**
	 * 图片路径
	 */
	private ArrayList<String> imagePaths;
	/**
	 * 预览图片
	 */
	private ArrayList<ImageView> previewViews;
	/**
	 * preivewViews 对应的 删除按钮
	 */
	private ArrayList<ImageView> deleteViews;

	private String tradeId;// 用于提交给后台的订单id
	private String dealCode;
	private String tradeRefundId;
	/**
	 * Reason index kept as a decimal string; it is parsed with Integer.parseInt when the reason
	 * list opens and when the form is committed.
	 */
	private String reasonType = "0";
	private String refundState;
	private String dealState;
	private EditText moneyEdit;
	/**
	 * Order amount, used to prefill the money field and as the upper bound for the refund amount.
	 */
	private long money;

	/**
	 * The caller gets the outcome through requestCode, but only a successful edit sets RESULT_OK.
	 * tradeRefundId may be null for a new application.
	 */
	public static void start2(@NotNull Activity ctx, @NotNull String dealCode, @NotNull String tradeId, @NotNull String dealState, String tradeRefundId, boolean isEdit, boolean isDelivered,
			int requestCode, long money) {
		Intent intent = new Intent(ctx, RefundActivity.class);
		intent.putExtra("isEdit", isEdit);
		intent.putExtra("isDelivered", isDelivered);
		intent.putExtra("dealCode", dealCode);
		intent.putExtra("tradeId", tradeId);
		intent.putExtra("dealState", dealState);
		intent.putExtra("tradeRefundId", tradeRefundId);
		intent.putExtra("money", money);
		ctx.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		// Extras are read before initViews because initViews uses isDelivered and money.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		isDelivered = getIntent().getBooleanExtra("isDelivered", false);
		dealCode = getIntent().getStringExtra("dealCode");
		dealState = getIntent().getStringExtra("dealState");
		tradeId = getIntent().getStringExtra("tradeId");
		tradeRefundId = getIntent().getStringExtra("tradeRefundId");
		money = getIntent().getLongExtra("money", 0l);
		initViews();
		initBase();
		// Must run before any click, since it creates the proof and path lists that the photo and
		// delete handlers use.
		loadDealDetail();
	}

	/**
	 * For a new application this only creates empty lists. In edit mode it requests the deal
	 * detail, whose reply fills the form in onResponse.
	 */
	private void loadDealDetail() {
		proofMsgs = new ArrayList<String>();
		imagePaths = new ArrayList<String>();
		if (isEdit) {// 修改 先读取申请理由等
			// An edit without a refund id cannot be loaded, so the screen closes at once.
			if (TextUtils.isEmpty(tradeRefundId)) {
				showToast("缺少参数");
				finish();
			} else {
				Map<String, String> param = new HashMap<String, String>();
				dealCode = getIntent().getStringExtra("dealCode");
				param.put("dealCode", dealCode);
				JalvaDexRequest.sendRequest(this, null, tagRefundDetail, "https://market.example/order/V2/deal/getDealDetail", param, this, true);
			}

		}
	}

	/**
	 * Sends a new application from the current form. The proofs go as one JSON array string, for
	 * example ["p1","p2"].
	 */
	private void submitRefund() {// 提交申请
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("dealCode", dealCode);
		param.put("tradeId", tradeId);
		param.put("refundType", "1");
		param.put("dealState", dealState);
		param.put("refundReasonType", reasonType);
		param.put("refundToBuyer", moneyEdit.getText().toString());
		param.put("refundReasonDesc", reasonEdit.getText().toString());
		JSONArray ja = new JSONArray();
		for (String msg : proofMsgs) {
			ja.put(msg);
		}
		param.put("buyerProofMsg", ja.toString());
		param.put("optSource", "1");
		JalvaDexRequest.sendRequest(this, this, tagRefundApply, "https://market.example/order/refund/apply", param, this, true);
	}

	// 修改退款
	private void submitRefundModify() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("dealCode", dealCode);
		param.put("tradeId", tradeId);
		param.put("tradeRefundId", tradeRefundId);
		param.put("refundType", "1");
		param.put("dealState", dealState);
		param.put("refundState", refundState);
		param.put("refundReasonType", reasonType);
		param.put("refundToBuyer", moneyEdit.getText().toString());
		param.put("refundReasonDesc", reasonEdit.getText().toString());
		JSONArray ja = new JSONArray();
		for (String msg : proofMsgs) {
			ja.put(msg);
		}
		param.put("buyerProofMsg", ja.toString());
		param.put("optSource", "1");
		JalvaDexRequest.sendRequest(this, this, tagRefundEdit, "https://market.example/order/refund/applyModify", param, this, true);
	}

	private void initViews() {

		// previewViews and deleteViews are parallel: index j pairs a preview with its delete
		// button and with imagePaths entry j.
		previewViews = new ArrayList<ImageView>();
		deleteViews = new ArrayList<ImageView>();
		backButton = (Button) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);

		backButton.setOnClickListener(new BackClickListener(this));

		titleView.setText("申请退款");

		reasonView = (TextView) findViewById(R.id.tv_refund_reason);
		preview3 = (ImageView) findViewById(R.id.img_preview3);
		preview2 = (ImageView) findViewById(R.id.img_preview2);
		preview1 = (ImageView) findViewById(R.id.img_preview1);
		// 删除按钮
		preview3Del = (ImageView) findViewById(R.id.img_preview3_del);
		preview2Del = (ImageView) findViewById(R.id.img_preview2_del);
		preview1Del = (ImageView) findViewById(R.id.img_preview1_del);

		previewViews.add(preview1);
		previewViews.add(preview2);
		previewViews.add(preview3);

		// 删除按钮
		deleteViews.add(preview1Del);
		deleteViews.add(preview2Del);
		deleteViews.add(preview3Del);

		previewsLayout = findViewById(R.id.rl_previews);
		reasonEdit = (EditText) findViewById(R.id.et_refund_reason);

		moneyEdit = (EditText) findViewById(R.id.et_refund_money);
		// Only a delivered order allows editing the amount and taking proof photos. Otherwise the
		// amount stays locked at the order total.
		if (isDelivered) {
			previewsLayout.setVisibility(View.GONE);
			findViewById(R.id.iv_take_picture).setVisibility(View.VISIBLE);
			moneyEdit.setEnabled(true);
		} else {
			previewsLayout.setVisibility(View.GONE);
			findViewById(R.id.iv_take_picture).setVisibility(View.GONE);
			moneyEdit.setEnabled(false);
		}
		reasonEdit.addTextChangedListener(new ReasonTextWatcher(this));

		moneyEdit.setText(money + "");
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_refund_reason:
			// The reason list opens with the current index checked.
			ReasonListActivity.startWithCheckedIndex(this, false, Integer.parseInt(reasonType), reasonRequestCode);
			break;
		case R.id.iv_take_picture:
			// The limit of three counts completed uploads. A photo still uploading is not counted
			// here but is counted in onActivityResult.
			if (proofMsgs.size() >= 3) {
				showToast("图片数量超过限制");
			} else {
				PhotoActivity.launch(this, 500, 500, false, photoRequestCode);
			}
			break;
		// 预览图片
		case R.id.img_preview1:
			ImgSlideActivityII.start(this, imagePaths, 0);
			break;
		case R.id.img_preview2:
			ImgSlideActivityII.start(this, imagePaths, 1);
			break;

		case R.id.img_preview3:
			ImgSlideActivityII.start(this, imagePaths, 2);
			break;
		case R.id.img_preview1_del:
			removeImage(0);
			// Deleting the first image hides the whole preview row once no paths remain.
			if (imagePaths.size() <= 0) {
				previewsLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.img_preview2_del:
			removeImage(1);
			break;
		case R.id.img_preview3_del:
			removeImage(2);
			break;
		case R.id.btn_commit:
			String reason = reasonEdit.getText().toString();
			if (TextUtils.isEmpty(reason))
				;
			if (!TextUtils.isEmpty(reason) && reason.length() > 100) {
				showToast("退款说明最多支持100个字");
				return;
			}
			if (TextUtils.isEmpty(reasonView.getText().toString()) || "请选择".equals(reasonView.getText().toString().toString())) {
				showToast("请选择退款理由");
				return;
			}
			if (moneyEdit.getText().length() <= 0 || TextUtils.isEmpty(moneyEdit.getText().toString())) {
				showToast("退款金额非法");
				return;
			}
			// Maps the index into 0–4: "7" becomes "2", and "5" becomes "0".
			reasonType = (Integer.parseInt(reasonType) % 5) + "";
			// A new application checks the amount cap only when delivered, because otherwise the
			// field is disabled and holds the order total. An edit always checks it.
			if (!isEdit) {
				if (isDelivered) {
					if (Double.parseDouble(moneyEdit.getText().toString().trim()) > money) {
						showToast("退款额必须不大于原订单金额");
						return;
					}
				}

				submitRefund();
			} else {
				// The entry is compared with its fraction, so 10.9 against a total of 10 is
				// rejected.
				if (Double.parseDouble(moneyEdit.getText().toString().trim()) > money) {
					showToast("退款额必须不大于原订单金额");
					return;
				}
				submitRefundModify();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Removes entry i from both lists and redraws every slot from the shifted list. For example,
	 * with three images, deleting index 0 moves the old second image to slot 0 and the old third
	 * to slot 1, and slot 2 becomes invisible.
	 */
	private void removeImage(int i) {
		// 判断 有效范围
		if (i < 0 || i >= 3) {
			return;
		}
		if (imagePaths.size() > i) {
			imagePaths.remove(i);
		}
		if (proofMsgs.size() > i) {
			proofMsgs.remove(i);
		}
		int count = imagePaths.size();

		for (int j = 0; j < previewViews.size(); j++) {
			if (j < count) {
				String url = imagePaths.get(j);
				if (!TextUtils.isEmpty(url)) {
					// Remote URLs, such as proofs loaded in edit mode, go through ImageLoader.
					// Local file paths are set directly as a URI.
					if (url.startsWith("http") || url.startsWith("HTTP")) {
						ImageLoader.getInstance().displayImage(url, previewViews.get(j));
					} else {
						previewViews.get(j).setImageURI(Uri.parse(imagePaths.get(j)));
					}
				}

				deleteViews.get(j).setVisibility(View.VISIBLE);

			} else {
				previewViews.get(j).setVisibility(View.INVISIBLE);
				deleteViews.get(j).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onResponse(String tag, JSONObject result) {
		super.onResponse(tag, result);
		String code = result.optString("code");
		String msg = result.optString("tip");
		// A code of "0" means success. Any other code shows the server tip, or the code itself
		// when no tip is given.
		if ("0".equals(code)) {
			if (tagRefundApply.equals(tag)) {
				showToast(TextUtils.isEmpty(msg) ? "提交退款申请成功" : msg);
				this.finish();

			} else if (tagUploadImage.equals(tag)) {
				if (TextUtils.isEmpty(msg))
					;
				// The upload reply's data string is the proof kept for submission. An empty one is
				// dropped, so that photo stays previewed but is not sent.
				String proof = result.optString("data");
				if (!TextUtils.isEmpty(proof)) {
					proofMsgs.add(proof);
				}
			} else if (tagRefundDetail.equals(tag)) {
				JSONObject data = result.optJSONObject("data");
				String orderStr = data.toString();
				OrderExtraEntity trade = JsonUtil.parseObject(orderStr, OrderExtraEntity.class);

				if (trade != null) {
					Logger.debug("entity ", trade.toString());

					if (!TextUtils.isEmpty(trade.getDealPayFeeTotal())) {
						// The total is truncated to a whole number, so "25.80" gives 25.
						money = (long) Double.parseDouble(trade.getDealPayFeeTotal());
					}

					if (trade.getTradeDetailVOList() != null && trade.getTradeDetailVOList().size() > 0) {
						// Only the first refund entry of the deal is used to fill the form.
						RefundEntity refundEntity = trade.getTradeDetailVOList().get(0);
						if (refundEntity != null) {
							if (!TextUtils.isEmpty(refundEntity.getRefundReasonType())) {
								reasonType = refundEntity.getRefundReasonType();
								String reason = "";
								switch (Integer.parseInt(reasonType)) {

								case 0:
									reason = "其它原因";
									break;

								case 1:
									reason = "我不想买了";
									break;
								case 2:
									reason = "信息填写错误，请重拍";
									break;
								case 3:
									reason = "卖家缺货";
									break;
								case 4:
									reason = "同城见面交易";
									break;
								default:
									reason = "其它原因";
								}
								reasonView.setText(reason);
							}
							if (!TextUtils.isEmpty(refundEntity.getTradeRefundId())) {
								tradeRefundId = refundEntity.getTradeRefundId() + "";
							}
							if (!TextUtils.isEmpty(refundEntity.getRefundToBuyer())) {
								Double money = Double.parseDouble(refundEntity.getRefundToBuyer());
								// The stored refund amount is shown without its fraction, so
								// "12.5" displays as 12.
								moneyEdit.setText(money.intValue() + "");
							}
							if (!TextUtils.isEmpty(refundEntity.getRefundReasonDesc())) {
								reasonEdit.setText(refundEntity.getRefundReasonDesc());
							}

							refundState = refundEntity.getRefundState();

							if (refundEntity.getBuyerProofMsgs() != null) {
								// Existing proofs fill both lists, so they display as previews and
								// are sent again on modify unless deleted.
								for (int i = 0; i < refundEntity.getBuyerProofMsgs().size(); i++) {
									String url = refundEntity.getBuyerProofMsgs().get(i);
									imagePaths.add(url);
									proofMsgs.add(url);
								}

								if (imagePaths.size() > 0) {
									previewsLayout.setVisibility(View.VISIBLE);
								}
								// Slots are shown in order for each loaded proof, starting from
								// slot 0.
								for (int i = 0; i < imagePaths.size(); i++) {
									previewViews.get(i).setVisibility(View.VISIBLE);
									deleteViews.get(i).setVisibility(View.VISIBLE);
									ImageLoader.getInstance().displayImage(imagePaths.get(i), previewViews.get(i));
								}
							}
						}
					}
				}
			} else if (tagRefundEdit.equals(tag)) {
				showToast("修改退款申请成功！");
				this.setResult(Activity.RESULT_OK);
				finish();
			}

		} else {

			showToast(TextUtils.isEmpty(msg) ? "请求出错 错误码：" + code : msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == reasonRequestCode) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String reason = data.getStringExtra("resultInfo");
				if (!TextUtils.isEmpty(reason)) {
					reasonView.setText(reason);
				}
				// Without a reasonType extra the index falls back to 0.
				reasonType = data.getIntExtra("reasonType", 0) + "";
			}
		} else if (requestCode == photoRequestCode) {
			if (Activity.RESULT_OK == resultCode) {
				String strImg = data.getStringExtra("file");
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one quarter of the width and height, one sixteenth of the pixels, to
				// keep the preview bitmap small.
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(strImg, options);
				if (bitmap != null) {
					// The slot index is the current number of image paths. The new proof is
					// appended only when the upload response arrives under tagUploadImage.
					if (imagePaths.size() < 3) {// 仅前3个图片在预览中
						deleteViews.get(imagePaths.size()).setVisibility(View.VISIBLE);
						previewViews.get(imagePaths.size()).setVisibility(View.VISIBLE);
						previewViews.get(imagePaths.size()).setImageBitmap(bitmap);
						imagePaths.add(strImg);
					} else {
						showToast("图片数量超过限制");
						return;
					}

					previewsLayout.setVisibility(View.VISIBLE);
					// The upload runs off the UI thread. The preview is already visible before the
					// reply arrives.
					new Thread(new UploadImageTask(this, strImg)).start();
				} else {
					showMessage("获取照片失败");
				}
			} else {
				showMessage("操作取消");
			}
		}
	}

	@Override
	protected void onResume() {
		// Clears the base class pause flag before the base resume runs, then records a page view
		// keyed by dealCode.
		isPaused = false;
		super.onResume();
		JDMaAgent.sendPagePv(this, "Order_sqtk", refPage, "", dealCode, null);
	}

	/** Closes the form without sending it. */
	static class BackClickListener implements View.OnClickListener {
		private final RefundActivity activity;

		BackClickListener(RefundActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Keeps the refund note within 100 characters. */
	static class ReasonTextWatcher implements TextWatcher {
		private final RefundActivity activity;

		ReasonTextWatcher(RefundActivity activity) {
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
			if (s.length() > 100) {
				activity.showToast("退款说明最多支持100个字");
				s.delete(100, s.length());
			}
		}
	}

	/** Uploads one proof photo; the answer (its URL) comes back to onResponse. */
	static class UploadImageTask implements Runnable {
		private final RefundActivity activity;
		private final String path;

		UploadImageTask(RefundActivity activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		@Override
		public void run() {
			try {
				AjaxParamsCharset params = new AjaxParamsCharset("UTF-8");
				params.put("xzInputFile", new File(path));
				JalvaDexRequest.upload(activity, activity.tagUploadImage, "https://api.example/sns/imageUpload", null,
						params, null, activity, "", "UTF-8");
			} catch (FileNotFoundException e) {
				Logger.error("UploadImageTask", e.getLocalizedMessage());
			}
		}
	}
}
