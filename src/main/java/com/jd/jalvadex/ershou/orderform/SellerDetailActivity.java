/*
 * Shows one second-hand-market order from the seller's side and lets the seller act on it. A deal
 * code arrives as the "dealCode" intent extra; loadDetail posts it as an "ORDER_DETAIL" request,
 * and onRequestSuccess parses the reply with Gson, fills the views and passes the numeric order
 * state to showState. showState hides everything, then shows and labels the parts that fit that
 * state. The two bottom buttons act by matching the label showState gave them, opening child
 * screens under request codes 1001 to 1003. onActivityResult, onResume and onEvent share the
 * shouldRefresh flag, which decides whether the screen reloads when it comes back.
 */
package com.jd.jalvadex.ershou.orderform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.core.util.StringUtil;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.domain.order.CommodityItem;
import com.jd.jalvadex.ershou.domain.order.OrderDetailResopnse;
import com.jd.jalvadex.ershou.domain.order.OrderItem;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.TenpayActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.member.login.entity.UserInfo;
import com.jd.jalvadex.ershou.orderform.action.NotifyOrderAction;
import com.jd.jalvadex.ershou.orderform.entity.DealDeliverEntity;
import com.jd.jalvadex.ershou.orderform.entity.DealDeliverItemEntity;
import com.jd.jalvadex.ershou.views.AlertDialogBuilder;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView dealCodeView;
	private TextView createTimeView;
	private TextView receiverPhoneView;
	private TextView receiverAddressView;
	private TextView receiverNameView;
	private TextView consumeLevelView;
	private TextView wuliuCompanyView;
	private TextView wuliuCodeView;
	private TextView itemDescView;
	private EasyUserIconworkImageView itemImage;
	private TextView buyerNameView;
	private EasyUserIconworkImageView buyerAvatar;

	private TextView realPriceView;
	private TextView sellPriceView;

	private Button contactButton;// 联系买家
	Button backButton;
	TextView titleText;

	ScrollView mainScroll;
	/**
	 * Generic bottom buttons whose meaning is set only by the label text that showState writes, so
	 * onClick compares against those exact strings.
	 */
	Button button1;
	Button button2;
	Button applyRefundButton;
	LinearLayout buttonContainer1;
	LinearLayout buttonContainer2;
	Button modifyDeliveryButton;
	private TextView applyStateView;
	RelativeLayout dividerLine;
	private TextView originalCostView;
	private RelativeLayout tipLayout1;
	private TextView tipTitle;
	private RelativeLayout tipLayout2;
	ImageView stateIcon;
	/**
	 * Withdrawal-account prompt; hidden by hideAllViews and shown again only for states 21 and 22,
	 * depending on the user's account fields.
	 */
	private RelativeLayout tenpayLayout;
	TextView moneyTipView;
	private RelativeLayout logisticsLayout;
	private RelativeLayout cargoDetailLayout, homeLayout;

	private final String logTag = this.getClass().getName();

	/**
	 * Receiver and logistics data rebuilt on each detail load and handed to the shipping screen by
	 * openDeliver.
	 */
	DealDeliverEntity deliverEntity = null;

	private String dealCode;
	private UserInfo userInfo;

	/**
	 * Formatted text of the server's remaining timeout, built before showState runs because most
	 * state texts embed it.
	 */
	private String remainTime;

	/**
	 * Last parsed detail response; null until the first ORDER_DETAIL success, yet read by
	 * cancelOrder and several click branches.
	 */
	OrderDetailResopnse orderDetail = null;

	/**
	 * Commodity id of the first trade item, set during parsing; the goods-detail row does nothing
	 * while it is empty.
	 */
	private String commodityId;

	/**
	 * Launches this screen with the deal code in the "dealCode" extra, the only key loadDetail
	 * reads.
	 */
	public static void start(@NotNull Context context, String dealCode) {
		Intent intent = new Intent(context, SellerDetailActivity.class);
		intent.putExtra("dealCode", dealCode);
		context.startActivity(intent);
	}

	private TextView stateTitle;
	private TextView stateDesc;
	private TextView stateMsg;
	private TextView stateMsg2;
	private TextView commitTipView;
	/**
	 * Starts true so the first onResume loads the order; onActivityResult may clear it to skip one
	 * reload, and onResume sets it back to true afterwards.
	 */
	private boolean shouldRefresh = true;

	/**
	 * Only binds views, listeners and event registration; the network load waits for onResume so
	 * it also runs when the screen returns to the front.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		Logger.debug("sellerDetailActivity", "onCreate");
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_seller_orderdetail);

		initViews();

		bindListeners();
		registerEvents();

	}

	/**
	 * Android delivers onActivityResult before onResume, so the flag chosen there decides whether
	 * this resume reloads the detail and sends the page view.
	 */
	@Override
	protected void onResume() {
		Logger.debug("sellerDetailActivity", "onResumeisRefresh" + shouldRefresh);
		isPaused = false;
		super.onResume();
		if (shouldRefresh) {
			loadDetail();
			userInfo = UserUtils.getUserInfo(this);
			JDMaAgent.sendPagePv(this, getClass().getSimpleName(), pageSource, "",
					dealCode, null);
		}
		shouldRefresh = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("sellerDetailActivity", "onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				dealCode = bundle.getString("dealCode");
			}
		}
	}

	/**
	 * Handles results from the reason list (1001), modify-logistics (1002) and ship-now (1003)
	 * screens that onClick and openDeliver start.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// The chosen reason code and text go straight into the cancel request; the reload
			// after cancelling comes from the cancel response, not from this flag alone.
			if (resultCode == RESULT_OK) {// RESULT_OK是-1
				String resultInfo = data.getStringExtra("resultInfo");
				int reasonType = data.getIntExtra("reasonType", 0);
				cancelOrder(data.getIntExtra("reasonType", 0),
						data.getStringExtra("resultInfo"));
				shouldRefresh = true;
			} else if (resultCode == RESULT_CANCELED) {// RESULT_CANCELED为0
				Logger.error(logTag, "没有选择原因");
				// No reason was chosen, so the next onResume skips the reload and the screen keeps
				// its current content.
				shouldRefresh = false;
			}
			break;
		case 1002:
			if (RESULT_OK == resultCode) {
				showToast("修改物流信息成功");
				shouldRefresh = true;
			}
			break;
		case 1003:
			if (RESULT_OK == resultCode) {
				shouldRefresh = true;
				showToast("已发货，您的宝贝正飞速奔向新主人");
			}
			break;
		}

	}

	private void initViews() {
		tipLayout2 = (RelativeLayout) findViewById(R.id.rl_orderdetail_01_rl2);
		tipLayout1 = (RelativeLayout) findViewById(R.id.rl_orderdetail_01_rl1);
		tipTitle = (TextView) findViewById(R.id.tv_orderdetail_01_tv);
		applyRefundButton = (Button) findViewById(R.id.btn_orderdetail_bottom_sqtk);
		stateTitle = (TextView) findViewById(R.id.tv_orderdetail_01_title);
		stateDesc = (TextView) findViewById(R.id.tv_orderetail_01_orderamount);
		stateMsg = (TextView) findViewById(R.id.tv_orderdetail_01_msg);
		stateMsg2 = (TextView) findViewById(R.id.tv_orderdetail_02_msg);
		buttonContainer1 = (LinearLayout) findViewById(R.id.ll_orderdetail_btncontainer01);
		buttonContainer2 = (LinearLayout) findViewById(R.id.ll_orderdetail_btncontainer02);
		tenpayLayout = (RelativeLayout) findViewById(R.id.rl_orderdetail_head);
		commitTipView = (TextView) findViewById(R.id.tv_sell_commit_tip);
		logisticsLayout = (RelativeLayout) findViewById(R.id.rl_orderdetail_wl);
		receiverPhoneView = (TextView) findViewById(R.id.tv_orderdetail_03shr_tel);
		receiverAddressView = (TextView) findViewById(R.id.tv_orderdetail_03shr_addr);
		receiverNameView = (TextView) findViewById(R.id.tv_orderdetail_03shr_name);
		buyerNameView = (TextView) findViewById(R.id.tv_orderdetail_04_name);
		buyerAvatar = (EasyUserIconworkImageView) findViewById(R.id.euiiv_orderdetail_04_img);
		itemImage = (EasyUserIconworkImageView) findViewById(R.id.iv_orderdetail_05_pic);
		itemDescView = (TextView) findViewById(R.id.tv_orderdetail_05_charactersDesc);
		originalCostView = (TextView) findViewById(R.id.tv_orderdetail_05_originalCost);
		consumeLevelView = (TextView) findViewById(R.id.tv_orderdetail_05_consumeLevel);
		sellPriceView = (TextView) findViewById(R.id.tv_orderdetail_05_sellPrice);
		realPriceView = (TextView) findViewById(R.id.tv_orderdetail_05_realrice);
		dealCodeView = (TextView) findViewById(R.id.tv_orderdetail_06_dealCode);
		createTimeView = (TextView) findViewById(R.id.tv_orderdetail_06_dealCreateTime);
		wuliuCompanyView = (TextView) findViewById(R.id.tv_orderdetail_03wl_wuliuCompany);
		wuliuCodeView = (TextView) findViewById(R.id.tv_orderdetail_03wl_wuliuCode);
		contactButton = (Button) findViewById(R.id.btn_orderdetail_04_contact);
		button1 = (Button) findViewById(R.id.btn_orderdetail_bottom_01);
		button2 = (Button) findViewById(R.id.btn_orderdetail_bottom_02);
		applyStateView = (TextView) findViewById(R.id.tv_orderdetail_02_lable);
		backButton = (Button) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		dividerLine = (RelativeLayout) findViewById(R.id.rl_orderdetail_03_dividerline);
		stateIcon = (ImageView) findViewById(R.id.iv_orderdetail_02_img);
		moneyTipView = (TextView) findViewById(R.id.tv_orderdetail_moneytip);

		modifyDeliveryButton = (Button) findViewById(R.id.btn_orderdetail_modifymdelivery);
		cargoDetailLayout = (RelativeLayout) findViewById(R.id.rl_orderdetail_cargoDetail);
		homeLayout = (RelativeLayout) findViewById(R.id.rl_orderdetail_home);
		mainScroll = (ScrollView) findViewById(R.id.sv_orderdetail_main);
	}

	private void bindListeners() {
		applyRefundButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		backButton.setOnClickListener(this);
		modifyDeliveryButton.setOnClickListener(this);
		cargoDetailLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		tenpayLayout.setOnClickListener(this);
	}

	/**
	 * Redraws the whole page for one order state: hideAllViews resets every optional part, then
	 * each case turns on its own views and labels. A state with no case leaves only the title, the
	 * amount label and an otherwise empty scroll view. States 5 and 9 produce the same page.
	 */
	private void showState(int state) {
		hideAllViews();
		titleText.setText("订单详情");
		// States 1 to 4 are unpaid or closed before payment, so the amount is labelled as due;
		// from 5 up it is labelled as already paid.
		if (state <= 4) {
			moneyTipView.setText("待支付金额:");
		} else {
			moneyTipView.setText("实付金额:");
		}
		switch (state) {
		case 1:
			// 等待买家付款
			stateTitle.setText("等待买家付款");
			stateDesc.setText("您可以提醒买家付款。");
			stateMsg.setText(remainTime + "后未付款，订单将自动关闭。");
			stateDesc.setVisibility(View.VISIBLE);
			stateMsg.setVisibility(View.VISIBLE);
			applyRefundButton.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			break;
		case 2:
			// 买家取消订单
			tipTitle.setText("买家已取消这笔订单");
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 卖家取消订单
			tipTitle.setText("卖家已取消这笔订单");
			tipLayout2.setVisibility(View.VISIBLE);

			break;
		case 4:
			// 超时未付款
			tipTitle.setText("买家超时未支付，订单已关闭");
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 5:
			// 等待卖家发货
			stateTitle.setText("等待卖家发货");
			stateDesc.setText("请联系快递公司发货");
			stateMsg.setText(remainTime + "后，如果卖家未发货，订单将自动关闭");
			button1.setText("取消订单");
			button2.setText("立即发货");
			stateDesc.setVisibility(View.VISIBLE);
			stateMsg.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			buttonContainer1.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			break;
		case 6:
			// 卖家超时未发货
			tipTitle.setText("卖家超时未发货，订单已关闭");
			stateMsg2.setText("钱款将退回买家账户。");
			stateMsg2.setVisibility(View.VISIBLE);
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 7:
			// 卖家取消订单
			tipTitle.setText("卖家已取消这笔订单");
			stateMsg2.setText("钱款将退回买家账户。");
			stateMsg2.setVisibility(View.VISIBLE);
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 8:
			// 等待卖家发货（买家已申请退款）
			// 卖家操作入口 立即发货、处理退款
			stateTitle.setText("等待卖家发货");
			stateDesc.setText("处理期限:" + remainTime);
			stateMsg.setText("期限内未处理，系统将按照退款协议退款给买家");
			applyStateView.setText("申请退款中");
			button1.setText("立即发货");
			button2.setText("处理退款");
			stateDesc.setVisibility(View.VISIBLE);
			stateMsg.setVisibility(View.VISIBLE);
			applyStateView.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			buttonContainer1.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			break;
		case 9:
			// 等待卖家发货
			// 卖家操作入口 取消订单，立即发货
			stateTitle.setText("等待卖家发货");
			stateDesc.setText("请联系快递公司发货");
			stateMsg.setText(remainTime + "后，如果卖家未发货，订单将自动关闭");
			button1.setText("取消订单");
			button2.setText("立即发货");
			stateDesc.setVisibility(View.VISIBLE);
			stateMsg.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			buttonContainer1.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			break;
		case 10:
			// 已同意买家退款
			stateTitle.setText("您已同意买家退款协议");
			stateDesc.setText("钱款将退回买家账户。");
			stateDesc.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			break;
		case 11:
			// 卖家未处理退款
			tipTitle.setText("卖家未在期限内退款，系统自动退款");
			stateMsg2.setText("钱款退回买家账户");
			stateMsg2.setVisibility(View.VISIBLE);
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 12:
			// 等待确认收货
			stateTitle.setText("等待确认收货");
			stateDesc.setText(remainTime + "后，如果买家未能确认收货，系统将自动确认，钱款汇入卖家账户。");
			stateDesc.setVisibility(View.VISIBLE);
			buttonContainer2.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);

			logisticsLayout.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			break;
		case 13:
			// 等待确认收货（买家已申请退款）
			// 卖家操作入口 修改物流，处理退款
			stateTitle.setText("等待确认收货");
			stateDesc.setText("退款期限：" + remainTime);
			stateMsg.setText("期限内未处理，系统将按照退款协议退款给买家");
			applyStateView.setText("申请退款中");
			button1.setText("修改物流");
			button2.setText("处理退款");
			stateDesc.setVisibility(View.VISIBLE);
			stateMsg.setVisibility(View.VISIBLE);
			applyStateView.setVisibility(View.VISIBLE);
			buttonContainer1.setVisibility(View.VISIBLE);

			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			break;
		case 14:
			// 等待确认收货
			stateTitle.setText("等待确认收货");
			stateDesc
					.setText(remainTime + "后，如果买家未能确认收货，系统将自动确认，钱款汇入卖家账户。");
			stateDesc.setVisibility(View.VISIBLE);
			buttonContainer2.setVisibility(View.VISIBLE);

			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			break;
		case 15:
			// 已同意买家退款
			stateTitle.setText("您已同意买家退款协议");
			stateDesc.setText("钱款将退回买家账户。");

			stateDesc.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			break;
		case 16:
			// 卖家已退款，等待买家确认收货
			stateTitle.setText("卖家已退款，等待买家确认收货");
			stateDesc
					.setText("钱款将退回买家账户。" + remainTime + "后，如果买家未能确认收货，系统将自动确认。");
			stateDesc.setVisibility(View.VISIBLE);
			buttonContainer2.setVisibility(View.VISIBLE);

			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);

			break;
		case 17:
			tipTitle.setText("卖家未在期限内退款，系统自动退款");
			stateMsg2.setText("钱款退回买家账户");
			stateMsg2.setVisibility(View.VISIBLE);
			stateDesc.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 18:
			// 与状态16显示相同
			showState(16);
			break;
		case 19:
			// 买家已申请争议
			stateTitle.setText("等待确认收货");
			stateDesc.setText("处理期限：" + remainTime);
			stateMsg.setText("建议优先联系买家解决。\n如期限内未再次提交申请，系统将自动取消退款。");
			applyStateView.setText("退款被拒绝");
			button1.setText("退款详情");
			button2.setText("客服介入");
			stateDesc.setVisibility(View.VISIBLE);
			stateMsg.setVisibility(View.VISIBLE);
			applyStateView.setVisibility(View.VISIBLE);
			buttonContainer1.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			break;
		case 20:
			// 退款已被系统自动取消
			tipTitle.setText("退款已被取消，等待买家确认收货");
			stateMsg2.setText("买家的退款申请拒绝后超时未处理，系统已自动取消退款"
					+ remainTime + ",如果买家未能确认收货，系统将自动确认，钱款汇入卖家账户。");
			stateMsg2.setVisibility(View.VISIBLE);
			buttonContainer2.setVisibility(View.VISIBLE);

			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 21:
			// 交易成功
			stateTitle.setText("交易成功");
			stateDesc.setText("7个工作日款项将结算给您。");
			stateDesc.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			// The withdrawal prompt shows when the user has no cftAccount, or with a changed tip
			// when userAuthStatus is 0, 3 or 4; with no user info cached it stays hidden.
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.cftAccount)) {
					tenpayLayout.setVisibility(View.VISIBLE);
				} else if (userInfo.userAuthStatus == 3
						|| userInfo.userAuthStatus == 4
						|| userInfo.userAuthStatus == 0) {
					commitTipView.setText("财付通提现申请有问题哦，立即前往处理");
					tenpayLayout.setVisibility(View.VISIBLE);
				} else {
					tenpayLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 22:
			// 交易成功
			stateTitle.setText("交易成功");
			stateDesc.setText("款项已结算给您。");
			stateDesc.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.cftAccount)) {
					tenpayLayout.setVisibility(View.VISIBLE);
				} else if (userInfo.userAuthStatus == 3
						|| userInfo.userAuthStatus == 4
						|| userInfo.userAuthStatus == 0) {
					commitTipView.setText("财付通提现申请有问题哦，立即前往处理");
					tenpayLayout.setVisibility(View.VISIBLE);
				} else {
					tenpayLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 23:
			// 交易冻结
			tipTitle.setText("订单已被客服冻结，请买卖双方协商解决");
			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout2.setVisibility(View.VISIBLE);
			break;
		case 24:
			// 退款被拒绝
			stateTitle.setText("等待确认收货");
			stateDesc.setText("处理期限：" + remainTime);
			stateMsg.setText("建议优先联系客服解决订单纠纷。\n如期限内未再次提交申请，系统将自动取消退款。");
			applyStateView.setText("退款被拒绝");
			button1.setText("退款详情");
			button2.setText("客服介入");
			stateDesc.setVisibility(View.VISIBLE);
			stateMsg.setVisibility(View.VISIBLE);
			applyStateView.setVisibility(View.VISIBLE);
			buttonContainer1.setVisibility(View.VISIBLE);
			contactButton.setVisibility(View.VISIBLE);
			logisticsLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			tipLayout1.setVisibility(View.VISIBLE);
			break;
		}
		// Shown last, after hideAllViews at the top had hidden it, so the page appears only once
		// all parts for the state are set.
		mainScroll.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the main scroll view, so the page stays blank between loadDetail and the next
	 * showState.
	 */
	public void hideAllViews() {
		mainScroll.setVisibility(View.GONE);
		tipLayout2.setVisibility(View.GONE);
		tipLayout1.setVisibility(View.GONE);
		applyRefundButton.setVisibility(View.GONE);
		buttonContainer2.setVisibility(View.GONE);
		buttonContainer1.setVisibility(View.GONE);
		stateDesc.setVisibility(View.GONE);
		stateMsg.setVisibility(View.GONE);
		stateMsg2.setVisibility(View.GONE);
		tenpayLayout.setVisibility(View.GONE);
		logisticsLayout.setVisibility(View.GONE);
		contactButton.setVisibility(View.GONE);
		applyStateView.setVisibility(View.GONE);
		dividerLine.setVisibility(View.GONE);
	}

	/**
	 * Posts the detail request; its reply comes back to onRequestSuccess or onRequestError under
	 * the name "ORDER_DETAIL".
	 */
	private void loadDetail() {
		hideAllViews();

		Map<String, String> params = new HashMap<String, String>();
		Bundle b = getIntent().getExtras();
		// Logs every extra of the launching intent for debugging.
		for (String key : b.keySet()) {
			Logger.debug("sellerDetailActivity", "bundle key  " + key + "  "
					+ b.get(key));
		}
		// Rereads the deal code from the current intent on each load, which is why onNewIntent
		// replaces the intent.
		dealCode = getIntent().getStringExtra("dealCode");

		Logger.debug("SellerNetInit ", dealCode);
		params.put("dealCode", dealCode);
		Logger.debug("sellerDetailActivity", "netInit " + dealCode);
		JalvaDexRequest.request(this, this, "ORDER_DETAIL",
				"https://market.example/order/V2/deal/getDealDetail", params, this);
	}

	// 取消订单
	private void cancelOrder(final int closeReason, final String closeReasonDesc) {
		// Sends the seller's cancellation with the reason from the reason list; success is handled
		// in onRequestSuccess under "URL_ORDER_CANCEL", which shows a toast and reloads.
		Map<String, String> params = new HashMap<String, String>();
		params.put("dealCode", dealCode);
		params.put("closeReason", closeReason + "");
		params.put("closeReasonDesc", closeReasonDesc);
		params.put("ip", "无法获取");
		params.put("machineKey", JalvaDexRequest.getParam("mk"));// 设备号机器码
		params.put("optSource", "1");
		// Sends the deal state of the last loaded detail, so this needs a successful ORDER_DETAIL
		// load first.
		params.put("dealState", orderDetail.getDealState() + "");
		JalvaDexRequest.request(this, this, "URL_ORDER_CANCEL",
				"https://market.example/order/deal/cancel", params, this);
	}

	/**
	 * Routes every clickable view bound in bindListeners; many branches read orderDetail and so
	 * rely on a completed load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_orderdetail_04_contact:
			// 判断买家是否是自己
			if (userInfo != null && userInfo.uin == orderDetail.getBuyerUin()) {
				showToast("哦买噶，联系自己就别浪费电话费了");
				return;
			}
			// ACTION_DIAL only opens the dialer with the receiver's mobile filled in; the user
			// still places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ orderDetail.getReceiveMobile()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.btn_orderdetail_bottom_sqtk:
			// 申请退款
			ReasonListActivity.start(this, true, 1001);
			break;
		case R.id.btn_orderdetail_bottom_01:
			// 取消订单、立即发货、修改物流、退款详情
			if (button1.getText().toString().equals("取消订单")) {
				ReasonListActivity.start(this, true, 1001);
			} else if (button1.getText().toString().equals("立即发货")) {
				openDeliver(true);
			} else if (button1.getText().toString().equals("修改物流")) {
				openDeliver(false);
			} else if (button1.getText().toString().equals("退款详情")) {
				RefundDetailActivity.launch(this, dealCode);
			}
			break;
		case R.id.btn_orderdetail_bottom_02:
			// 立即发货、处理退款、客服介入
			if (button2.getText().toString().equals("立即发货")) {
				openDeliver(true);
			} else if (button2.getText().toString().equals("处理退款")) {
				RefundDetailActivity.launch(this, dealCode);
			} else if (button2.getText().toString().equals("客服介入")) {
				// Shows the intervention rules in a dialog whose positive button dials customer
				// service through ServiceCallListener.
				new AlertDialogBuilder(this)
						.builder()
						.setTitle("客服介入规则")
						.setMessage("建议卖家在再次提交退款申请前,优先联系卖\n家解决,如买家未在期限内再次提交申请,系\n统将按照退款协议自动取消退款.\n买家最多能提交3次退款,再申请客服介入.")
						.setPositiveButton("呼叫客服", Color.parseColor("#42c58c"),
								new ServiceCallListener(this)).show();
			}

			break;
		case R.id.btn_orderdetail_modifymdelivery:
			// 修改物流
			openDeliver(false);
			break;
		case R.id.rl_orderdetail_head:
			// Opens the Tenpay binding screen only when no cftAccount is set; with an account
			// present the tap does nothing.
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.cftAccount)) {
					TenpayActivity.start(this);
				}
			}
			break;
		case R.id.rl_orderdetail_home:
			MyHomeActivity.launch(this, orderDetail.getBuyerUin() + "");
			break;
		case R.id.rl_orderdetail_cargoDetail:
			// Opens goods detail only after parsing has found a commodity id.
			if (!StringUtil.isEmpty(commodityId)) {
				CargoDetailActivity.launch(this, commodityId);
			}
		}
	}

	/**
	 * true opens the shipping form under request code 1003, false opens logistics editing under
	 * 1002; onActivityResult toasts and refreshes for each.
	 */
	private void openDeliver(boolean isAddDeliver) {
		if (isAddDeliver) {
			DeliverGoodsActiivty.start(this, deliverEntity, isAddDeliver, 1003);
		} else {
			DeliverGoodsActiivty.start(this, deliverEntity, isAddDeliver, 1002);
		}
	}

	/**
	 * Static map from server error code strings to messages, filled once when the class loads.
	 */
	public static Map errorMessages = new HashMap();
	static {
		errorMessages.put("700", "订单与商品信息不一致");
		errorMessages.put("701", "订单不存在");
		errorMessages.put("750", "订单买家用户和请求支付的用户不是同一个");
		errorMessages.put("751", "暂不支持其他支付方式");
		errorMessages.put("999", "后台报错");
	}

	/**
	 * Besides the base handling, only logs a failed detail load; views stay hidden as loadDetail
	 * left them.
	 */
	@Override
	public void onRequestError(String requestName, Throwable arg1,
			int errorNumber, String strMsg) {
		super.onRequestError(requestName, arg1, errorNumber, strMsg);
		if ("ORDER_DETAIL".equals(requestName)) {
			Logger.error(logTag, "ORDER_DETAIL请求失败");
		}
	}

	/**
	 * Any code other than "0" ends in a toast and nothing else; the views and orderDetail are left
	 * untouched.
	 */
	@Override
	public void onRequestSuccess(String requestName, JSONObject jsonObject) {
		super.onRequestSuccess(requestName, jsonObject);

		String code = jsonObject.optString("code");
		Logger.error("SettingActivity", "code : " + code);
		if (!code.equals("0")) {
			// 请求错误
			if (code.equals("702")) {// 订单状态已发生变化
				showToast("订单状态已发生变化，请尽快查看。");
			} else {// 其他情况
				String tip = null;
				// get throws JSONException when there is no "tip" key; tip then stays null and the
				// toast falls back to the raw error code.
				try {
					tip = jsonObject.get("tip").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (tip != null && !tip.equals("")) {
					showToast(tip);
				} else {
					showToast("错误码" + code);
				}
			}
		} else {

			if ("ORDER_DETAIL".equals(requestName)) {
				// 先解析外面一层
				JSONObject dataObject = jsonObject.optJSONObject("data");
				// Only the "data" object is parsed; the outer object carries code and tip.
				orderDetail = new Gson().fromJson(dataObject.toString(),
						new OrderDetailTypeToken(this).getType());

				// Names for province, city and district ids come from RegionDB and are joined with
				// the street address without separators.
				StringBuilder address = new StringBuilder();
				address.append(RegionDB.getRegionName(this,
						"" + orderDetail.getReceiveProvinceId()));
				address.append(RegionDB.getRegionName(this,
						"" + orderDetail.getReceiveCityId()));
				address.append(RegionDB.getRegionName(this,
						"" + orderDetail.getReceiveDistrictId()));
				address.append(orderDetail.getReceiveAddr());

				receiverPhoneView.setText(orderDetail.getReceiveMobile());
				receiverAddressView.setText("收货地址：" + address);
				receiverNameView.setText("收货人：" + orderDetail.getReceiveName());
				
				// With no logistics company on the order, the entity carries only deal code and
				// state; otherwise it also carries company id, name and tracking code, so the
				// modify screen starts prefilled.
				if(TextUtils.isEmpty(orderDetail.getWuliuCompany()))
				deliverEntity = new DealDeliverEntity(
						orderDetail.getReceiveName(),
						orderDetail.getReceiveMobile(),
						address.toString(),
						new DealDeliverItemEntity(orderDetail.getDealCode(),
								orderDetail.getDealState() + ""));
				else
					deliverEntity = new DealDeliverEntity(
							orderDetail.getReceiveName(),
							orderDetail.getReceiveMobile(),
							address.toString(),
							new DealDeliverItemEntity(orderDetail.getDealCode(),
									orderDetail.getWuliuCompanyId()+"",
									orderDetail.getWuliuCompany(),
									orderDetail.getWuliuCode(),
									orderDetail.getDealState() + ""));
				
				buyerAvatar.startLoad(
						JDImageUtils.getTargetImageUrl(orderDetail.getBuyericon(), 30),
						R.drawable.user_icon_default_person);
				buyerNameView.setText(orderDetail.getBuyerNick());

				// Only the first trade item is displayed; with an empty list the goods section
				// keeps its previous contents and commodityId is not set.
				if (orderDetail.getTradeDetailVOList().size() != 0) {
					OrderItem item = orderDetail.getTradeDetailVOList().get(0);
					CommodityItem itemDetail = item.getCommoditySnapshot();

					if (itemDetail.getPics().size() > 0) {
						itemImage.startLoad(
								JDImageUtils
										.getTargetImageUrl(itemDetail.getPics().get(0), 30),
								R.drawable.default_error);
					} else {
						itemImage.startLoad(JDImageUtils.getTargetImageUrl(null, 30),
								R.drawable.default_error);

					}
					commodityId = itemDetail.getCommodityId();
					if (TextUtils.isEmpty(itemDetail.getCharactersDesc())) {
						itemDescView
								.setText(R.string.defaultdes);

					} else {
						itemDescView.setText(itemDetail.getCharactersDesc());
					}
					originalCostView.setText("￥" + itemDetail.getOriginalCost());
					originalCostView.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					// The consume level is used directly as an index into the names array.
					consumeLevelView.setText(GoodsConstants.consumeLevelName[itemDetail
							.getConsumeLevel()]);
					sellPriceView.setText("￥" + itemDetail.getSellPrice());
				}

				realPriceView.setText(orderDetail.getDealPayFeeTotal() + "");
				dealCodeView.setText(orderDetail.getDealCode());
				SimpleDateFormat sd = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Appending "000" to the creation time multiplies the seconds value by 1000,
				// giving the milliseconds that Date expects.
				createTimeView.setText(sd.format(new Date(Long
						.valueOf(orderDetail.getDealCreateTime() + "000"))));
				wuliuCompanyView.setText("物流公司: "
						+ orderDetail.getWuliuCompany());
				wuliuCodeView.setText("物流单号: " + orderDetail.getWuliuCode());

				// remainTime must be set before showState, since the state texts concatenate it.
				remainTime = formatRemainTime(orderDetail
						.getTimeoutRemainTime());
				showState(orderDetail.getState());
			} else if ("URL_ORDER_CANCEL"
					.equals(requestName)) {
				// States above 4 are paid orders (see showState), so the toast adds that the money
				// returns to the buyer.
				if (orderDetail.getState() > 4)
						showToast("取消订单成功，钱款将退回买家账户");
				else
					showToast("取消订单成功");
				loadDetail();
			}
		}
	}

	/**
	 * Turns a count of seconds into day, hour and minute parts, leaving out zero parts and any
	 * leftover seconds. Example: 90061 gives 1 day (86400), then 3661 % 86400 / 3600 = 1 hour,
	 * then 61 / 60 = 1 minute, so "1天1小时1分钟"; 3599 gives "59分钟".
	 */
	private String formatRemainTime(long remainTime) {
		String result = "";
		if (remainTime > 0) {
			long remainDays = remainTime / (24 * 3600);
			long remainHalfHour = remainTime % (24 * 3600) / 3600;
			long remainlAllMinite = (remainTime % (24 * 3600)) % 3600 / 60;
			if (remainDays > 0) {
				result += remainDays + "天";
			}
			if (remainHalfHour > 0) {
				result += remainHalfHour + "小时";
			}
			if (remainlAllMinite > 0) {
				result += remainlAllMinite + "分钟";
			}
			// Under 60 seconds every part is zero and the result would be empty, so it is replaced
			// with one minute; e.g. 45 gives "1分钟".
			if (remainTime < 60) {
				result = "1分钟";
			}

		} else {
			// Zero or negative remaining time is also shown as one minute.
			result = "1分钟";
		}
		return result;
	}

	/**
	 * Event handler registered in onCreate through registerEvents; it reloads only for this
	 * screen's deal code and not while shouldRefresh is false.
	 */
	public void onEvent(NotifyOrderAction action) {
		if (action.dealCode.equals(dealCode)) {
			if(shouldRefresh) loadDetail();
		} else {
			Logger.debug("ODActivity", "Action.dealCode is not this.dealCode!");
		}
	}

	/** Calls customer service. */
	static class ServiceCallListener implements View.OnClickListener {
		private final SellerDetailActivity activity;

		/**
		 * Keeps the activity so the dialog's button can start the dialer from it.
		 */
		ServiceCallListener(SellerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the dialer with the customer-service number from GoodsConstants.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + GoodsConstants.SERVICE_TEL));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

	/** The gson type of the deal detail. */
	static class OrderDetailTypeToken extends TypeToken<OrderDetailResopnse> {
		/**
		 * getType() on this subclass gives OrderDetailResopnse, which onRequestSuccess hands to
		 * Gson to build orderDetail.
		 */
		OrderDetailTypeToken(SellerDetailActivity activity) {
		}
	}
}
