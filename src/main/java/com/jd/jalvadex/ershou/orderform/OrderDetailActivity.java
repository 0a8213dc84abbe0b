/*
 * Shows one second-hand order to the buyer and runs the buyer's actions on it, from confirming a
 * new order through paying, cancelling, refunds and confirming receipt. Entry from the cargo
 * detail page builds the order from the listing and loads the address list, which ends in confirm
 * state 101 or 102; any other entry loads the order by dealCode and renders the server's deal
 * state 1 to 24. setOrderState composes the screen by nesting calls to itself and to the header,
 * logistics, contact and bottom-bar setters, whose cases build on a reset case 0, so later calls
 * override earlier ones. Requests answer in onNetResponse by action name, and every successful
 * change re-requests the detail. A Timer re-arms a CountdownTask each minute, which shortens
 * countdownMillis by 60 and posts to MessageHandler so the remaining time is redrawn on the main
 * thread.
 */
package com.jd.jalvadex.ershou.orderform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.utils.DES;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.cargodetails.entity.CargoDetailEntityIII;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.common.RegionDB;
import com.jd.jalvadex.ershou.domain.order.OrderDetailResopnse;
import com.jd.jalvadex.ershou.homepage.HomePageActivity;
import com.jd.jalvadex.ershou.member.CustomActivity;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.login.LoginActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.orderform.action.NotifyOrderAction;
import com.jd.jalvadex.ershou.orderform.util.OrderEntityConverter;
import com.jd.jalvadex.ershou.orderform.entity.AddressEntity;
import com.jd.jalvadex.ershou.orderform.entity.OrderEntity;
import com.jd.jalvadex.ershou.orderform.entity.RetOrderEntity;
import com.jd.jalvadex.ershou.views.AlertDialogBuilder;
import com.jd.jalvadex.ershou.views.ConfirmDialog2;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jd.jalvadex.ershou.wxpay.PayRoutingHelper;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;
import com.util.pvclick.PVClick;
import com.util.pvclick.PVClickReporter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情页面。
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views of the head bar and the status block. bindViews looks them all up, and every renderer
     * dereferences them without checks, so bindViews has to run before the first setOrderState
     * call.
     */
    private RelativeLayout rlHeadBar;
    private Button btnBack;
    private TextView tvTitle;
    private RelativeLayout rlStatus;
    private ImageView ivStatus;
    private TextView tvStatus;
   
    /**
     * tvOrderAmount and tvMsg carry either fixed status text or the countdown: MessageHandler
     * writes message 1 into tvMsg and any other message into tvOrderAmount, replacing whatever the
     * state put there.
     */
    private LinearLayout llStatusMsg;
    TextView tvOrderAmount;
    TextView tvMsg;
    private TextView tvLabel;
    private ImageView ivStatusArrow;

    /**
     * Logistics block: a carrier row shown only by logistics state 3 and a receiver row filled
     * from receiveAddress. ivShipperArrow is shown by logistics state 2, and its visibility
     * decides whether a tap on the receiver row opens the address chooser.
     */
    private LinearLayout llLogistics;
    private RelativeLayout rlLogistics;
    private ImageView ivLogisticsIcon;
    private TextView tvLogisticsTitle;
    private TextView tvLogisticsNo;
    private RelativeLayout logisticsDivider;
    private RelativeLayout rlShipper;
    private ImageView ivShipperIcon;
    private TextView tvReceiverName;
    private TextView tvReceiverTel;
    private TextView tvReceiverAddr;
    private ImageView ivShipperArrow;

    /**
     * Seller row; the icon and the nick open the seller's home page, and contactButton dials the
     * seller unless the seller is the logged-in user.
     */
    private RelativeLayout rlSeller;
    private EasyUserIconworkImageView euiivSellerIcon;
    private TextView tvSellerName;
    private Button contactButton;

    /**
     * Cargo block filled by bindSellerAndCargo; a tap on llCargo opens the listing's detail page.
     */
    private LinearLayout llCargo;
    private RelativeLayout rlCargo;
    private EasyUserIconworkImageView euiivCargoIcon;
    private TextView tvCargoTitle;
    private TextView tvCargoLevel;
    private TextView tvOldPrice;
    private TextView tvNewPrice;
    private RelativeLayout cargoDivider;
    private RelativeLayout rlCargoAmount;
    private TextView tvRealPrice;

    /**
     * Order number and creation time, filled by showOrderInfo and hidden in the confirm states 101
     * and 102.
     */
    private LinearLayout llOrderNumber;
    private TextView tvOrderNumber;
    private TextView tvOrderTime;

    /**
     * Bottom bar. btnCancelOrder, btnPrimary and btnWxPay have no fixed meaning: setBottomState
     * sets their labels and onClick compares the label text to pick the action, so the label
     * strings and the checks in onClick must change together.
     */
    private RelativeLayout rlBottom;
    private Button btnWxPay;
    private LinearLayout llBottomButtons;
    private Button btnCancelOrder;
    private Button btnPrimary;
    private Button btnRefund;

    /**
     * llMore holds the feedback and browse-more buttons of a finished trade; llRefundContainer
     * holds refund detail and cancel refund for a pending refund.
     */
    private LinearLayout llMore;
    private LinearLayout llRefundContainer;
    private Button btnFeedback;
    private Button btnMore;
    private Button btnRefundDetail;
    private Button btnCancelRefund;

    /**
     * 常量:上一个页面
     */
    public static final String PREVIOUS_ACTIVITY = "preAct";
    /**
     * 常量：CargoDetailActivity
     */
    public static final int CARGO_DETAIL_ACTIVITY = 1;
    /**
     * 常量：通过订单号进入
     */
    public static final int ORDER_LIST_ACTIVITY = 2;
    /**
     * 常量:选择收发货地址
     */
    public static final int ADRESS_ACTIVITY = 1003;

    /**
     * cargoEntity is set only on entry from the cargo detail page and is what startWxPay reads;
     * orderDetail is set only on entry with preAct 0.
     */
    private CargoDetailEntityIII cargoEntity;
    private OrderDetailResopnse orderDetail;
    /**
     * The model every renderer reads. On cargo entry it comes from the listing; each successful
     * detail response replaces it, and address choices and cancel reasons are written into it.
     */
    OrderEntity order;
    /**
     * Address shown in the receiver row. fillReceiverInfo dereferences it, so it must be non-null
     * whenever a logistics state is set; it is cleared right after the address chooser opens and
     * set again from that chooser's result.
     */
    private AddressEntity receiveAddress;
    private String receiveAddrIdText;

    /**
     * 订单状态，-1为初始状态，无内容；100为通用设置；101为待填写收货人信息的确认订单，102为普通确认订单
     */
    private int orderState;
    /**
     * 填充收货人信息的request标记
     */
    private static final int RECEIVE_ADDRESS_DETAIL_ID = 1001;
    private static final int CANCEL_ORDER_REASON_ID = 1002;
    private static final int SUBMIT_REFUND_REQUEST_ID = 1004;

    /**
     * addressSelected gates the pay button in the confirm states. reasonComplete is true once
     * reason text, reason id and reason type are all present on order, and lets a cancel skip the
     * reason picker.
     */
    private boolean addressSelected = false;
    private boolean isSubmitting = false;
    private boolean reasonComplete = false;
    /**
     * payMode goes out as the pay parameter of submitOrder and is set to 0 in onCreate. preAct
     * records the entry: 1 from cargo detail, 2 by deal code, 0 with a passed order or after any
     * successful detail response.
     */
    private int payMode;
    private int preAct;
    private Serializable serialObj;

    /** 倒计时时间 秒 */
    private long countdownMillis = 0;
    /**
     * Text placed before and after the remaining time by buildCountdownText; each counting state
     * sets both right before startCountdown.
     */
    private String countdownPrefix = "";
    private String countdownSuffix = "";
    /**
     * At most one countdown timer at a time: startCountdown cancels the old one,
     * setOrderState(100) cancels it, and onDestroy cancels it.
     */
    private Timer countdownTimer;

    /**
     * Key of the order on the server. It is null on cargo entry until a submitOrder response
     * supplies it, which is what lets onResume reload the new order after payment.
     */
    String dealCode;

    /**
     * Makes onResume skip its reload the first time, since onCreate has already sent the first
     * request.
     */
    private boolean firstResume = true;
    private boolean isActive = true;

    /**
     * gson parses the address and order responses; dateFormat renders the order creation time in
     * showOrderInfo.
     */
    private Gson gson;
    private FinalBitmap bitmapLoader;
    private SimpleDateFormat dateFormat;
    /**
     * Parsed detail response. The refund buttons read the pay total and the first trade entry from
     * it, so they need a detail response to have arrived.
     */
    private RetOrderEntity orderResponse;

    /**
     * Price caption, switched between a payable and a paid label at the end of setOrderState.
     */
    private TextView tvPriceTip;

    /**
     * Receives the countdown ticks. CountdownTask runs on the Timer's thread, so it posts here and
     * the views are changed on the main thread.
     */
    Handler handler;

    /**
     * Message 1 writes the countdown into tvMsg; the states also use 2, which writes it into
     * tvOrderAmount.
     */
    private static final int HANDLER_MSG_COUNTDOWN = 1;

    /**
     * Cancel reason picked in ReasonListActivity, kept so checkReasonComplete can copy it back
     * onto an order that a reload replaced.
     */
    private String cancelReason;
    private int cancelReasonType;
    private String cancelReasonId;
    
    /**
     * Optional flag from the launcher, forwarded as activityFlag in submitOrder when non-empty.
     */
    private String activityFlag;

    /**
     * Number of saved addresses, from the address list response or the chooser's size extra; 0
     * makes the status-row tap open a new-address form instead of the chooser.
     */
    private int addressCount;

    /**
     * Opens the page for an existing order by its code; onCreate will then load the detail.
     */
    public static void startByDealCode(Context context, String dealCode) {
        startWithExtras(context, ORDER_LIST_ACTIVITY, null, dealCode, null);
    }

    /**
     * Extra keys match those read in onCreate. preAct selects the entry path and object must match
     * it: a CargoDetailEntityIII for 1, an OrderDetailResopnse for 0, none for 2.
     */
    public static void startWithExtras(Context con, int preAct, Serializable object, String dealCode, String activityFlag) {
        Intent intent = new Intent(con, OrderDetailActivity.class);
        intent.putExtra("dealCode", dealCode);
        intent.putExtra("preAct", preAct);
        intent.putExtra("serObj", object);
        intent.putExtra("activityFlag", activityFlag);
        con.startActivity(intent);
    }

    /**
     * Reads the extras, builds helpers and views, prepares order for the entry path, blanks the
     * page with state -1 and starts the first request. bindViews must come before setOrderState
     * and bindClicks, and handler must exist before any state starts a countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_orderdetail);

        // An intent without preAct gets 1, the same value as CARGO_DETAIL_ACTIVITY, and is handled
        // as a cargo-detail entry.
        preAct = getIntent().getIntExtra(PREVIOUS_ACTIVITY, 1);
        serialObj = getIntent().getSerializableExtra("serObj");
        dealCode = getIntent().getStringExtra("dealCode");
        activityFlag = getIntent().getStringExtra("activityFlag");
        if (dealCode != null) {
            Logger.info("oncreate dealCode", dealCode);
        } else {
            Logger.info("oncreate dealCode", "null");
        }
        gson = new Gson();
        bitmapLoader = FinalBitmap.create(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        handler = new MessageHandler(this);

        bindViews();

        // 提交订单时作为 pay 参数
        payMode = 0;
        // The casts throw ClassCastException if serObj does not match preAct. Entry 0 takes
        // dealCode from the passed object; entry 2 keeps the dealCode extra, and order is only
        // built when the detail response arrives.
        if (preAct == CARGO_DETAIL_ACTIVITY) {
            cargoEntity = (CargoDetailEntityIII) serialObj;
            order = OrderEntityConverter.fromCargoDetail(this, cargoEntity);
        } else if (preAct == 0) {
            orderDetail = (OrderDetailResopnse) serialObj;
            dealCode = orderDetail.getDealCode();
        } else if (preAct == ORDER_LIST_ACTIVITY) {

        }
        // State -1 hides the status, logistics, seller, order number and bottom sections until the
        // first response renders a real state.
        setOrderState(-1);
        loadInitialData();
        bindClicks();
        onInitFinished();

    }

    /**
     * Cargo entry asks for the address list, whose answer leads to state 101 or 102; every other
     * entry asks for the order detail by dealCode.
     */
    private void loadInitialData() {
        if (preAct == CARGO_DETAIL_ACTIVITY) {
            requestAddressList();
        } else {
            requestOrderDetail();
        }
    }

    /**
     * Reloads the order each time the page comes back, as after the payment, refund or reason
     * screens, but only once the order has a code and not on the first resume.
     */
    @Override
    protected void onResume() {
        Logger.debug("OrderDetailActivity","onResume");
        isPaused = false;
        super.onResume();
        if (dealCode != null && !"".equals(dealCode) && !firstResume) {
            requestOrderDetail();
            // Runs against the current order right away, before the reload answers; the detail
            // response calls checkReasonComplete again on the new order.
            checkReasonComplete();
            Logger.info("resume dealCode", dealCode);
        }
        firstResume = false;
       
    	// Page view report for this order, sent on every resume.
    	JDMaAgent.sendPagePv(this, "Order_item", pvParam, "", dealCode, null);

    }
    /**
     * Only dealCode is taken from the new intent. The system calls onResume afterwards, and
     * because firstResume is false by then, that reload shows the new order.
     */
    @Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("OrderDetailActivity","onNewIntent");
		super.onNewIntent(intent);
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				dealCode=bundle.getString("dealCode");
			}
		}
	}

    /**
     * Fills each missing part of the cancel reason on order from the cached fields and counts the
     * parts present; reasonComplete is true only when all three count. Example: an empty reason
     * with an empty cancelReason, reasonId "3" and reasonType 2 give a count of 2, so
     * reasonComplete is false and a cancel opens the reason picker.
     */
    final void checkReasonComplete() {
        int checkCount = 0;
        // Null or empty text counts as no reason.
        if (order.reason == null || "".equals(order.reason)) {
            if (cancelReason != null && !"".equals(cancelReason)) {
                order.reason = cancelReason;
                checkCount++;
            }
        } else {
            checkCount++;
        }
        // A reasonId of "0" counts as unset.
        if ("0".equals(order.reasonId)) {
            if (!"0".equals(cancelReasonId)) {
                order.reasonId = cancelReasonId;
                checkCount++;
            }
        } else {
            checkCount++;
        }
        // A reasonType of 0 counts as unset.
        if (order.reasonType == 0) {
            if (cancelReasonType != 0) {
                order.reasonType = cancelReasonType;
                checkCount++;
            }
        } else {
            checkCount++;
        }
        if (checkCount == 3) {
            reasonComplete = true;
        } else {
            reasonComplete = false;
        }
    }

    /**
     * One listener, this activity, serves every clickable view, and onClick dispatches on the view
     * id. Needs the views from bindViews.
     */
    private void bindClicks() {
        btnBack.setOnClickListener(this);
        rlShipper.setOnClickListener(this);
        rlStatus.setOnClickListener(this);
        ivStatusArrow.setOnClickListener(this);
        btnWxPay.setOnClickListener(this);
        btnCancelOrder.setOnClickListener(this);
        btnPrimary.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        ivShipperArrow.setOnClickListener(this);
        btnRefund.setOnClickListener(this);

        btnRefundDetail.setOnClickListener(this);
        btnCancelRefund.setOnClickListener(this);

        contactButton.setOnClickListener(this);

        euiivSellerIcon.setOnClickListener(this);
        tvSellerName.setOnClickListener(this);
        llCargo.setOnClickListener(this);
    }

    /**
     * The casts must match the widget types in activity_order_orderdetail, or they throw
     * ClassCastException here.
     */
    private void bindViews() {

        rlHeadBar = (RelativeLayout) findViewById(R.id.rl_orderdetail_headbar);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlStatus = (RelativeLayout) findViewById(R.id.rl_orderdetail_02);
        ivStatus = (ImageView) findViewById(R.id.iv_orderdetail_02_img);
        tvStatus = (TextView) findViewById(R.id.tv_orderdetail_02_title);
        tvOrderAmount = (TextView) findViewById(R.id.tv_orderetail_02_orderamount);
        tvMsg = (TextView) findViewById(R.id.tv_orderdetail_02_msg);
        ivStatusArrow = (ImageView) findViewById(R.id.iv_orderdetail_02_rightimg);
        llStatusMsg = (LinearLayout) findViewById(R.id.ll_orderdetail_02_msgcontainer);
        tvLabel = (TextView) findViewById(R.id.tv_orderdetail_02_lable);

        llLogistics = (LinearLayout) findViewById(R.id.ll_orderdetail_03);
        rlLogistics = (RelativeLayout) findViewById(R.id.rl_orderdetail_03wl);
        ivLogisticsIcon = (ImageView) findViewById(R.id.iv_orderdetail_03wl_img);
        tvLogisticsTitle = (TextView) findViewById(R.id.tv_orderdetail_03wl_title);
        tvLogisticsNo = (TextView) findViewById(R.id.tv_orderdetail_03wl_wldh);
        logisticsDivider = (RelativeLayout) findViewById(R.id.rl_orderdetail_03_dividerline);
        rlShipper = (RelativeLayout) findViewById(R.id.rl_orderdetail_03shr);
        ivShipperIcon = (ImageView) findViewById(R.id.iv_orderdetail_03shr_icon);
        tvReceiverName = (TextView) findViewById(R.id.tv_orderdetail_03shr_name);
        tvReceiverTel = (TextView) findViewById(R.id.tv_orderdetail_03shr_tel);
        tvReceiverAddr = (TextView) findViewById(R.id.tv_orderdetail_03shr_addr);
        ivShipperArrow = (ImageView) findViewById(R.id.iv_orderdetail_03shr_right);

        rlSeller = (RelativeLayout) findViewById(R.id.rl_orderdetail_04);
        euiivSellerIcon = (EasyUserIconworkImageView) findViewById(R.id.euiiv_orderdetail_04_img);
        tvSellerName = (TextView) findViewById(R.id.tv_orderdetail_04_name);
        contactButton = (Button) findViewById(R.id.btn_orderdetail_04_contact);

        llCargo = (LinearLayout) findViewById(R.id.ll_orderdetail_05);
        rlCargo = (RelativeLayout) findViewById(R.id.rl_orderdetail_05cargo);
        euiivCargoIcon = (EasyUserIconworkImageView) findViewById(R.id.euiiv_orderdetail_05_img);
        tvCargoTitle = (TextView) findViewById(R.id.tv_orderdetail_05_title);
        tvCargoLevel = (TextView) findViewById(R.id.tv_orderdetail_05_skuage);
        tvOldPrice = (TextView) findViewById(R.id.tv_orderdetail_05_oldprice);
        tvNewPrice = (TextView) findViewById(R.id.tv_orderdetail_05_newprice);
        cargoDivider = (RelativeLayout) findViewById(R.id.rl_orderdetail_05_dividline);
        rlCargoAmount = (RelativeLayout) findViewById(R.id.rl_orderdetail_05amount);
        tvRealPrice = (TextView) findViewById(R.id.tv_orderdetail_05_realprice);
        tvPriceTip = (TextView) findViewById(R.id.tv_orderdetail_pricetip);
        llOrderNumber = (LinearLayout) findViewById(R.id.ll_orderdetail_06);
        tvOrderNumber = (TextView) findViewById(R.id.tv_orderdetail_06_ordernumber);
        tvOrderTime = (TextView) findViewById(R.id.tv_orderdetail_06_ordertime);

        rlBottom = (RelativeLayout) findViewById(R.id.rl_orderdetail_bottom);
        btnWxPay = (Button) findViewById(R.id.btn_orderdetail_bottom_wxpay);
        llBottomButtons = (LinearLayout) findViewById(R.id.ll_orderdetail_btncontainer02);
        btnCancelOrder = (Button) findViewById(R.id.btn_orderdetail_bottom_qxdd);
        btnPrimary = (Button) findViewById(R.id.btn_orderdetail_bottom_qfk);
        btnRefund = (Button) findViewById(R.id.btn_orderdetail_bottom_sqtk);
        llMore = (LinearLayout) findViewById(R.id.ll_orderdetail_bottom_more);
        btnFeedback = (Button) findViewById(R.id.btn_orderdetail_bottom_yjfk);
        btnMore = (Button) findViewById(R.id.btn_orderdetail_bottom_more);

        llRefundContainer = (LinearLayout) findViewById(R.id.ll_orderdetail_bottom_rc);
        btnRefundDetail = (Button) findViewById(R.id.btn_orderdetail_bottom_tkxq);
        btnCancelRefund = (Button) findViewById(R.id.btn_orderdetail_bottom_qxtk);

    }

    /**
     * Fills the seller and cargo rows from order. order.pics must be non-null; an empty array
     * leaves the cargo image as it was.
     */
    private void bindSellerAndCargo() {
        euiivSellerIcon.startLoad(JDImageUtils.getTargetImageUrl(order.sellericon, 30), R.drawable.user_icon_default_person);
        tvSellerName.setText(order.sellerNick);
        if (order.pics.length != 0) {
            euiivCargoIcon.startLoad(JDImageUtils.getTargetImageUrl(order.pics[0], 30), R.drawable.default_error);
        }
        // The title falls back from the commodity title to the character description, then to a
        // fixed prompt, whenever the previous one is null or empty.
        String titleString = order.commodityTitle;
        if (titleString == null || "".equals(titleString)) {
            titleString = order.charactersDesc;
        }
        if (titleString == null || "".equals(titleString)) {
            titleString = "戳一下图片，再听一次宝贝背后的故事";
        }
        tvCargoTitle.setText(titleString);
        // consumeLevel is used as an array index, so it must lie within consumeLevelName or this
        // throws.
        tvCargoLevel.setText(GoodsConstants.consumeLevelName[order.consumeLevel]);
        tvNewPrice.setText("￥" + order.sellPrice);
        tvOldPrice.setText("￥" + order.originalCost);
        // setFlags replaces the paint's flags with the strike-through flag alone.
        TextPaint tp = tvOldPrice.getPaint();
        tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvRealPrice.setText(order.sellPrice);
    }

    /**
     * Renders one state by composing other cases. -1 is blank, 1 to 24 are server deal states, 100
     * is the base layout the others start from, and 101 and 102 are the confirm-order states. Many
     * cases nest another state and then override its text, buttons and countdown. Example, state
     * 3: setOrderState(2) runs 100, closed header 3, the receiver row, a hidden contact button and
     * an empty bottom bar, and writes the buyer-cancelled text; state 3 then replaces that text
     * with the seller-cancelled one.
     */
    private void setOrderState(int orderState) {
        switch (orderState) {
        case -1:
            rlStatus.setVisibility(View.GONE);
            llLogistics.setVisibility(View.GONE);
            rlSeller.setVisibility(View.GONE);
            llOrderNumber.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            tvTitle.setText("订单详情");
            break;
        // Waiting for payment. Header 2 shows the refund-rejected label, so this state hides it
        // again; the countdown goes to tvMsg.
        case 1:
            setOrderState(100);
            setHeaderState(2);
            tvLabel.setVisibility(View.GONE);
            setLogisticsState(1);
            setBottomState(2);
            tvStatus.setText("等待付款");
            countdownPrefix = "";
            countdownSuffix = "后如果您未能付款，订单将自动关闭";
            startCountdown(order.timeoutRemainTime, HANDLER_MSG_COUNTDOWN);
            break;
        // Buyer cancelled, with no countdown; the timer was already cancelled by state 100.
        case 2:
            setOrderState(100);
            setHeaderState(3);
            setLogisticsState(1);
            setContactState(0);
            setBottomState(0);
            tvStatus.setText("买家已取消这笔订单");
            break;
        case 3:
            setOrderState(2);
            tvStatus.setText("卖家已取消这笔订单");
            break;
        // Closed by payment timeout; states 7, 8, 10 and 11 start from here and change the text
        // and more.
        case 4:
            setOrderState(100);
            setHeaderState(3);
            setLogisticsState(1);
            setContactState(0);
            setBottomState(0);
            tvStatus.setText("买家超时未支付，订单已关闭");
            break;
        case 5:
            setOrderState(100);
            setHeaderState(4);
            setLogisticsState(1);
            setContactState(1);
            setBottomState(3);
            tvStatus.setText("等待卖家发货");
            countdownPrefix = "";
            countdownSuffix = "后，如果卖家未发货，订单将自动关闭";
            startCountdown(order.timeoutRemainTime, HANDLER_MSG_COUNTDOWN);
            break;
        // Seller did not ship in time; the header's orange money-back line stays visible.
        case 6:
            setOrderState(100);
            setHeaderState(5);
            setLogisticsState(1);
            setContactState(0);
            setBottomState(0);
            tvStatus.setText("卖家超时未发货，订单关闭");
            tvMsg.setText("钱款将退回买家账户");
            break;
        case 7:
            setOrderState(4);
            tvStatus.setText("卖家已取消这笔订单，钱款将退回买家账户");
            break;
        // Refund pending before shipment: builds on state 4, then swaps in the refund header, the
        // contact button and the refund buttons, with the refund period counted in tvOrderAmount
        // through message 2.
        case 8:
            setOrderState(4);
            setHeaderState(7);
            setContactState(1);
            setBottomState(6);
            tvStatus.setText("等待卖家发货");
            countdownPrefix = "退款期限：";
            countdownSuffix = "";
            startCountdown(order.timeoutRemainTime, 2);
            break;
        // Like state 5, but with the refund button disabled and greyed out; the countdown restarts
        // with the same texts as state 5.
        case 9:
            setOrderState(5);
            btnRefund.setEnabled(false);
            btnRefund.setBackgroundResource(R.drawable.btn_orderdetail_sqtk_bg_hui);
            tvStatus.setText("等待卖家发货");
            countdownPrefix = "";
            countdownSuffix = "后，如果卖家未发货，订单将自动关闭";
            startCountdown(order.timeoutRemainTime, HANDLER_MSG_COUNTDOWN);
            break;
        case 10:
            setOrderState(4);
            tvStatus.setText("买家已取消这笔订单，钱款将退回买家账户");
            break;
        case 11:
            setOrderState(4);
            tvStatus.setText("卖家未在期限内退款，系统自动退款。钱款退回买家账户");
            break;
        // Shipped and waiting for the buyer to confirm receipt: carrier and receiver rows, contact
        // button, and the refund and confirm buttons of bottom state 5.
        case 12:
            setOrderState(100);
            setHeaderState(4);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(5);
            tvStatus.setText("等待确认收货");
            countdownPrefix = "";
            countdownSuffix = "后，如果您未能确认收货，系统将自动确认，钱款汇入卖家账号";
            startCountdown(order.timeoutRemainTime, HANDLER_MSG_COUNTDOWN);
            break;
        // Refund pending after shipment. No status text is set here: header 7 supplies it over the
        // text of header 2.
        case 13:
            setOrderState(100);
            setHeaderState(7);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(6);
            countdownPrefix = "退款期限：";
            countdownSuffix = "";
            startCountdown(order.timeoutRemainTime, 2);
            break;
        // Like state 12, but the left button, which bottom state 5 labels for refunds, is disabled
        // and greyed out, and the countdown restarts with nearly the same texts as state 12.
        case 14:
            setOrderState(12);
            btnCancelOrder.setEnabled(false);
            btnCancelOrder.setBackgroundColor(Color.parseColor("#bbbbbb"));
            tvStatus.setText("等待确认收货");
            countdownPrefix = "";
            countdownSuffix = "后，如果您未能确认收货，系统将自动确认，钱款汇入卖家账户";
            startCountdown(order.timeoutRemainTime, HANDLER_MSG_COUNTDOWN);
            break;
        case 15:
            setOrderState(100);
            setHeaderState(3);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(0);
            tvStatus.setText("买家已取消这笔订单，钱款将退回买家账户");
            break;
        // Seller refunded: bottom state 7 relabels the pay button to confirm receipt, and the
        // money-back line shows in tvOrderAmount while the countdown uses tvMsg.
        case 16:
            setOrderState(100);
            setHeaderState(4);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(7);
            tvStatus.setText("卖家已退款，等待买家确认收货");
            tvOrderAmount.setText("钱款将退回买家账户");
            tvOrderAmount.setVisibility(View.VISIBLE);
            countdownPrefix = "";
            countdownSuffix = "后，如果买家未能确认收货，系统将自动确认，钱款汇入卖家账户";
            startCountdown(order.timeoutRemainTime, HANDLER_MSG_COUNTDOWN);
            break;
        case 17:
            setOrderState(100);
            setHeaderState(5);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(0);
            tvStatus.setText("卖家未在期限内退款，系统自动退款");
            tvMsg.setText("钱款退回买家账户");
            break;
        // Rendered exactly like state 16.
        case 18:
            setOrderState(16);
            break;
        // Refund rejected: starts from state 13, then header 2 clears and rewrites the header, and
        // bottom state 8 offers customer service and refund detail. The handling period goes to
        // tvOrderAmount, replacing the order-amount text header 2 put there.
        case 19:
            setOrderState(13);
            setHeaderState(2);
            setBottomState(8);
            tvStatus.setText("等待确认收货");
            tvLabel.setText("退款被拒绝");
            countdownPrefix = "处理期限：";
            countdownSuffix = "";
            startCountdown(order.timeoutRemainTime, 2);
            tvMsg.setText("建议优先联系卖家解决。" + "\n" + "如期限内未再次提交申请，系统将自动取消退款。");
            break;
        // Refund cancelled by the system, waiting for receipt. The prefix here is a full sentence,
        // so the line reads that sentence, the remaining time, then the suffix.
        case 20:
            setOrderState(100);
            setHeaderState(5);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(7);
            tvStatus.setText("退款已被取消，等待买家确认收货");
            countdownPrefix = "您的退款申请拒绝后超时未处理，系统已自动取消退款。";
            countdownSuffix = "后，如果买家未能确认收货，系统将自动确认，钱款汇入卖家账户";
            startCountdown(order.timeoutRemainTime, HANDLER_MSG_COUNTDOWN);
            break;
        // Both success states render the same.
        case 21:
        case 22:
            setOrderState(100);
            setHeaderState(6);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(4);
            tvStatus.setText("交易成功");
            break;
        // Frozen by customer service; the carrier row appears only when a tracking code exists.
        case 23:
            setOrderState(100);
            setHeaderState(6);
            if (order.wuliuCode != null && !"".equals(order.wuliuCode)) {
                setLogisticsState(3);
            } else {
                setLogisticsState(1);
            }
            setContactState(1);
            setBottomState(0);
            tvStatus.setText("订单已被客服冻结，请买卖双方协商解决");
            break;
        // Like state 12 after a rejected refund: the left button becomes customer service, and the
        // handling period replaces the amount line through message 2.
        case 24:
            setOrderState(100);
            setHeaderState(4);
            setLogisticsState(3);
            setContactState(1);
            setBottomState(5);
            btnCancelOrder.setText("客服介入");
            tvStatus.setText("等待确认收货");
            tvLabel.setText("退款被拒绝");
            tvLabel.setVisibility(View.VISIBLE);
            tvOrderAmount.setVisibility(View.VISIBLE);
            countdownPrefix = "处理期限：";
            countdownSuffix = "";
            startCountdown(order.timeoutRemainTime, 2);
            tvMsg.setText("建议优先联系客服解决订单纠纷。" + "\n" + "如期限内未再次提交申请，系统将自动取消退款。");
            break;

        /** 各状态共用的通用设置 */
        case 100:
            // Base layout: hides status, logistics and bottom bar for the caller to reveal, shows
            // cargo and order number, and setContactState(0) shows the seller row without its
            // button.
            rlStatus.setVisibility(View.GONE);
            llLogistics.setVisibility(View.GONE);
            llCargo.setVisibility(View.VISIBLE);
            llOrderNumber.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
            setContactState(0);
            tvTitle.setText("订单详情");

            bindSellerAndCargo();
            // Stopping the timer here means a state that starts from 100 and sets no countdown of
            // its own leaves no old countdown running.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            // 从商品详情进入时不填写订单号信息
            if (preAct != CARGO_DETAIL_ACTIVITY) {
                showOrderInfo();
            }
            break;
        // Confirm order without an address: header 1 shows the arrow that makes the status row
        // open address entry. setLogisticsState is not called, so a null receiveAddress is not
        // read.
        case 101:
            setOrderState(100);
            setHeaderState(1);
            llLogistics.setVisibility(View.GONE);
            llOrderNumber.setVisibility(View.GONE);
            setBottomState(1);
            tvTitle.setText("确认订单");
            tvStatus.setText("请先填写收货人信息");
            break;
        // Confirm order with an address: logistics state 2 fills the receiver row from
        // receiveAddress and shows the arrow to change it, and bottom state 1 shows the pay
        // button.
        case 102:
            setOrderState(100);
            llOrderNumber.setVisibility(View.GONE);

            setLogisticsState(2);
            setBottomState(1);
            tvTitle.setText("确认订单");
            break;
        }
        // Written after the nested calls have run, so the value chosen by the outermost call is
        // the one that stays on screen.
        if (orderState <= 4) {
            tvPriceTip.setText("应付金额:");
        } else {
            tvPriceTip.setText("实付金额:");
        }
    }

    /**
     * 设置底部按钮栏的状态。
     * 
     * @param bottomState
     *            bottomstate
     */
    private void setBottomState(int bottomState) {
        // Shown first so every case starts from a visible bar. Case 0 resets visibility,
        // backgrounds and the pay button's enabled flag; labels are set only by cases 5, 7 and 8
        // and by state 24, so a label stays until one of those sets it again.
        rlBottom.setVisibility(View.VISIBLE);
        switch (bottomState) {
        /** 默认底部状态，此状态会被设置覆盖 */
        case 0:
            // 微信支付按钮
            btnWxPay.setVisibility(View.GONE);
            btnWxPay.setBackgroundResource(R.drawable.btn_orderdetail_qfk_bg);
            btnWxPay.setEnabled(true);
            // 底部按钮容器
            llBottomButtons.setVisibility(View.GONE);
            // 申请退款按钮
            btnRefund.setVisibility(View.GONE);
            btnRefund.setBackgroundResource(R.drawable.btn_orderdetail_sqtk_bg);
            // 意见/更多容器
            llMore.setVisibility(View.GONE);
            // 退款按钮容器
            llRefundContainer.setVisibility(View.GONE);

            // Undoes the grey background state 14 puts on the left button.
            btnCancelOrder.setBackgroundColor(Color.parseColor("#ffffff"));
            break;
        /** 1显示微信支付按钮 */
        case 1:
            setBottomState(0);
            // 微信支付按钮
            btnWxPay.setVisibility(View.VISIBLE);
            break;
        /** 2显示底部按钮容器 */
        case 2:
            setBottomState(0);
            // 底部按钮容器
            llBottomButtons.setVisibility(View.VISIBLE);
            break;
        /** 3显示申请退款按钮 */
        case 3:
            setBottomState(0);
            rlBottom.setVisibility(View.GONE);
            btnRefund.setVisibility(View.VISIBLE);
            break;
        /** 4表示交易成功状态，显示意见/更多 */
        case 4:
            setBottomState(0);
            llMore.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
            break;
        /** 5表示等待确认收货 */
        case 5:
            // These labels are what onClick reads: the left button asks for a refund and the right
            // one confirms receipt.
            setBottomState(2);
            btnCancelOrder.setText("申请退款");
            btnPrimary.setText("确认收货");
            break;
        /** 6表示显示退款按钮容器的状态 */
        case 6:
            setBottomState(0);
            llRefundContainer.setVisibility(View.VISIBLE);
            break;
        /** 7表示等待买家确认收货 */
        case 7:
            // Reuses the pay button; with this label onClick runs confirmReceive instead of
            // paying.
            setBottomState(1);
            btnWxPay.setText("确认收货");
            break;
        /** 8表示退款被拒绝状态 */
        case 8:
            setBottomState(2);
            btnCancelOrder.setText("客服介入");
            btnPrimary.setText("退款详情");
            break;
        }
    }

    /**
     * 设置订单顶部状态的表现。
     * 
     * @param headerState
     *            headerState
     */
    private void setHeaderState(int headerState) {
        // Shown first; case 0 then resets colours, icon, arrow and texts, and every other case
        // builds on case 0 directly or through case 2 or 3.
        rlStatus.setVisibility(View.VISIBLE);
        switch (headerState) {
        /**
         * 0表示默认状态
         */
        case 0:
            // Default colours: white text on a grey-blue background.
            int loginInfoColor = Color.parseColor("#ffffff");
            rlStatus.setBackgroundColor(Color.parseColor("#9ca2b4"));
            ivStatus.setImageResource(R.drawable.ic_order_details_notice_oder);
            ivStatusArrow.setVisibility(View.GONE);
            llStatusMsg.setVisibility(View.GONE);
            tvLabel.setVisibility(View.GONE);
            tvOrderAmount.setVisibility(View.GONE);
            tvOrderAmount.setText("");
            tvMsg.setVisibility(View.GONE);
            tvMsg.setText("");
            tvStatus.setTextColor(loginInfoColor);
            tvStatus.setText("");
            tvOrderAmount.setTextColor(loginInfoColor);
            tvMsg.setTextColor(loginInfoColor);
            break;
        /**
         * 1表示待填写地址的状态
         */
        case 1:
            setHeaderState(0);
            ivStatus.setImageResource(R.drawable.ic_order_details_map);
            ivStatusArrow.setVisibility(View.VISIBLE);
            tvStatus.setText("请先填写收获人信息");
            break;
        /**
         * 2表示等待付款(及退款被拒绝)状态
         */
        case 2:
            // Shows the amount and message lines. The label is set to refund-rejected for both
            // waiting-for-payment and refund-rejected, and state 1 hides it again.
            setHeaderState(0);
            llStatusMsg.setVisibility(View.VISIBLE);
            tvOrderAmount.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);

            tvStatus.setText("等待付款");
            // dealPayFeeTotal is shown as it comes in order, after the currency sign.
            tvOrderAmount.setText("订单金额：￥" + order.dealPayFeeTotal);
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText("退款被拒绝");
            break;
        /**
         * 3表示交易关闭状态
         */
        case 3:
            setHeaderState(0);
            // Closed look: pale yellow background with orange status text.
            rlStatus.setBackgroundColor(Color.parseColor("#fff5d2"));
            ivStatus.setImageResource(R.drawable.ic_order_details_notice_oder_02);
            tvStatus.setTextColor(Color.parseColor("#ff6123"));
            break;
        /**
         * 4表示等待卖家发货状态
         */
        case 4:
            setHeaderState(0);
            llStatusMsg.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);

            tvStatus.setText("等待卖家发货");
            break;
        /**
         * 5表示交易关闭且钱款退回买家的状态
         */
        case 5:
            setHeaderState(3);
            llStatusMsg.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setTextColor(Color.parseColor("#ff6123"));
            tvMsg.setText("钱款将退回买家账户");
            break;
        /**
         * 6表示交易成功状态
         */
        case 6:
            setHeaderState(0);
            ivStatusArrow.setVisibility(View.GONE);
            break;
        case 7:
            // 退款待确认header 状态
            setHeaderState(2);
            tvLabel.setVisibility(View.VISIBLE);
            tvLabel.setText("退款待确认");
            tvStatus.setText("等待确认收货");
            // This text stays only until the countdown's message 2 replaces tvOrderAmount; the
            // states that use header 7 start such a countdown.
            tvOrderAmount.setText("退款期限：");
            tvMsg.setText("期限内未处理，系统将按照退款协议退款给买家");
            break;
        }
    }

    /**
     * 设置货物状态的表现。
     * 
     * @param logisticsState
     *            物流状态
     */
    private void setLogisticsState(int logisticsState) {
        // The block is made visible first; case 0 then hides its rows, and cases 1 to 3 each add
        // rows on top of the case before.
        llLogistics.setVisibility(View.VISIBLE);
        switch (logisticsState) {
        /** 0隐藏物流栏内的各项 */
        case 0:
            rlLogistics.setVisibility(View.GONE);
            logisticsDivider.setVisibility(View.GONE);
            rlShipper.setVisibility(View.GONE);
            ivShipperArrow.setVisibility(View.GONE);
            break;
        /** 1显示收货人信息 */
        case 1:
            setLogisticsState(0);
            rlShipper.setVisibility(View.VISIBLE);
            // Needs receiveAddress non-null; cases 2 and 3 call it again after their nested case
            // has already filled the row.
            fillReceiverInfo();
            break;
        /** 2可重新选择地址的状态 */
        case 2:
            setLogisticsState(1);
            ivShipperArrow.setVisibility(View.VISIBLE);
            fillReceiverInfo();
            break;
        /** 3显示物流信息和收货人信息 */
        case 3:
            // Carrier row and divider are added to the receiver row of case 1.
            setLogisticsState(1);
            rlLogistics.setVisibility(View.VISIBLE);
            logisticsDivider.setVisibility(View.VISIBLE);

            fillReceiverInfo();
            fillLogisticsInfo();
            break;
        }
    }

    /**
     * 根据不同的传递参数对联系按钮进行设置，0为隐藏联系按钮，1为显示
     * 
     * @param contactState
     *            int
     */
    private void setContactState(int contactState) {
        // The seller row is shown for any value; a value other than 0 and 1 leaves the button as
        // it was.
        rlSeller.setVisibility(View.VISIBLE);
        switch (contactState) {
        case 0:
            contactButton.setVisibility(View.GONE);
            break;
        case 1:
            contactButton.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * dealCreateTime holds seconds; times 1000 gives the milliseconds that Date takes, then
     * dateFormat renders it.
     */
    private void showOrderInfo() {
        llOrderNumber.setVisibility(View.VISIBLE);
        tvOrderNumber.setText(order.dealCode);
        tvOrderTime.setText(dateFormat.format(new Date(order.dealCreateTime * 1000)));
    }

    /**
     * Dispatches on the view id; several bottom buttons then dispatch again on their current
     * label.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.btn_back:
            onBackPressed();
            break;
        // The status row acts only when its arrow is visible, as in header state 1, and then falls
        // through to the arrow's case.
        case R.id.rl_orderdetail_02:
            if (ivStatusArrow.getVisibility() != View.VISIBLE) {
                break;
            }
        case R.id.iv_orderdetail_02_rightimg:
            // Without saved addresses the buyer types a new one; otherwise the chooser opens and
            // answers with ADRESS_ACTIVITY.
            if (addressCount == 0) {
                AddressDetailActivity.startForResult(OrderDetailActivity.this, RECEIVE_ADDRESS_DETAIL_ID, "receive");
            } else {
                AddressListForChoiceActivity.start(this, 0, ADRESS_ACTIVITY, "adressEntity");
            }
            break;
        case R.id.rl_orderdetail_03shr:
            // The arrow is visible only in state 102, so only there does the row change the
            // address. receiveAddress is cleared and addressSelected reset until the chooser's
            // result sets them again.
            if (ivShipperArrow.getVisibility() == View.VISIBLE) {
                addressSelected = false;
                AddressListForChoiceActivity.start(this, receiveAddress.receiveAddrId, ADRESS_ACTIVITY,
                        "adressEntity");
                receiveAddress = null;
            }
            break;
        case R.id.iv_orderdetail_03shr_right:
            addressSelected = false;
            AddressListForChoiceActivity.start(this, receiveAddress.receiveAddrId, ADRESS_ACTIVITY, "adressEntity");
            receiveAddress = null;
            break;
        case R.id.euiiv_orderdetail_04_img:
        case R.id.tv_orderdetail_04_name:
            MyHomeActivity.launch(this, order.sellerUin);
            break;
        case R.id.btn_orderdetail_04_contact:
            // Compares the seller's uin with the logged-in user's uin as strings; on a match no
            // dialler opens.
            if (order.sellerUin.equals("" + UserUtils.getUserInfo(this).uin)) {
                showToast("别给自己打电话");
                break;
            }
            // ACTION_DIAL only opens the dialler with the number filled in; the user places the
            // call.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.sellerContact));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        case R.id.ll_orderdetail_05:
            CargoDetailActivity.launch(this, order.commodityId);
            break;

        case R.id.btn_orderdetail_bottom_qxdd:
            // With the cancel label, a complete reason goes straight to the confirm dialog;
            // otherwise the reason picker opens, and its result continues the cancel in
            // onActivityResult.
            if ("取消订单".equals(((Button) v).getText().toString())) {
            	if (!reasonComplete) {
                    ReasonListActivity.start(this, false, CANCEL_ORDER_REASON_ID);
                } else {
                    confirmCancelOrder();
                }
            }else if ("申请退款".equals(((Button) v).getText().toString())){
            	// From state 12 on, the refund form opens with isMustFill true. The total is
            	// parsed and rounded to a whole number: "12.5" gives 13 and "12.4" gives 12. Trade
            	// and refund ids come from the first trade entry of the detail response.
            	boolean isMustFill=order.state>=12?true:false;
            	long fees=Math.round(Double.parseDouble(orderResponse.data.dealPayFeeTotal));
                RefundActivity.start2(this, dealCode,
                        orderResponse.data.tradeDetailVOList.get(0).tradeId + "",
                        orderResponse.data.dealState + "",
                        orderResponse.data.tradeDetailVOList.get(0).tradeRefundId + "", 
                        false, isMustFill, SUBMIT_REFUND_REQUEST_ID,fees);
            }else if ("客服介入".equals(((Button) v).getText().toString())){
	            // Shows the rules for customer service, with one button that dials the service
	            // line.
	            new AlertDialogBuilder(this).create()
	            .setTitle("客服介入规则").setMessage("建议卖家在再次提交退款申请前,优先联系卖家解决,如买家未在期限内再次提交申请,系统将按照退款协议自动取消退款.买家最多能提交3次退款,再申请客服介入.")
	            .setPositiveButton("呼叫客服", Color.parseColor("#42c58c"), new ContactServiceListener(this)).show();
            }
            break;
        case R.id.btn_orderdetail_bottom_wxpay:
            String payString = ((Button) v).getText().toString();
            // Pay button in the confirm states: without an address it stops with a toast;
            // otherwise the payment check runs, submitOrder follows if it passes, and the click is
            // reported.
            if ("微信支付".equals(payString)) {
                if (!addressSelected) {
                    showToast("请填写收货地址");
                    break;
                }
                startWxPay();
                reportWxPayClick();
            } else if ("确认收货".equals(payString)) {
                confirmReceive();
            }
            break;
        case R.id.btn_orderdetail_bottom_qfk:
            String payString2 = ((Button) v).getText().toString();
            // For an existing unpaid order only the pay parameters are fetched; no new order is
            // submitted.
            if ("去付款".equals(payString2)) {
                requestPayParam();
            } else if ("确认收货".equals(payString2)) {
                confirmReceive();
            } else if ("退款详情".equals(payString2)) {
                RefundDetailActivity.launch(this, dealCode);
            }
            break;
        case R.id.btn_orderdetail_bottom_sqtk:
        	// Refund from bottom state 3, paid but not shipped: the same call as the left button's
        	// refund, but with isMustFill false.
        	long fees=Math.round(Double.parseDouble(orderResponse.data.dealPayFeeTotal));
        	RefundActivity.start2(this, dealCode,
                    orderResponse.data.tradeDetailVOList.get(0).tradeId + "",
                    orderResponse.data.dealState + "",
                    orderResponse.data.tradeDetailVOList.get(0).tradeRefundId + "", 
                    false, false, SUBMIT_REFUND_REQUEST_ID,fees);
            break;
        case R.id.btn_orderdetail_bottom_yjfk:
            CustomActivity.launch(this);
            break;
        case R.id.btn_orderdetail_bottom_more:
            HomePageActivity.launch(this);
            break;

        case R.id.btn_orderdetail_bottom_tkxq:
            RefundDetailActivity.launch(this, dealCode);
            break;
        case R.id.btn_orderdetail_bottom_qxtk:
            // The dialog's confirm sends the refund cancellation; its cancel does nothing.
            showConfirmDialog("确认", "确认取消退款", "确定", "取消", false,new CancelTradeListener(this),new CancelTradeCancelListener(this));
            break;
        default:
            break;
        }
    }

    /**
     * Each result updates order and receiveAddress before setOrderState redraws, since the
     * renderers read them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case RECEIVE_ADDRESS_DETAIL_ID:
            // A typed address is used at once and moves the page to state 102; data is read only
            // on RESULT_OK.
            if (resultCode == RESULT_OK) {
                receiveAddress = (AddressEntity) data.getSerializableExtra("receive");
                updateOrderAddress(receiveAddress);
                fillReceiverInfo();
                addressSelected = true;
            } else {
                addressSelected = false;
            }
            if (addressSelected) {
                orderState = 102;
                setOrderState(orderState);
            }
            break;
        case CANCEL_ORDER_REASON_ID:
            // The reason is stored both in the cache fields and on order, and the confirm dialog
            // opens at once.
            if (resultCode == RESULT_OK) {
                cancelReason = data.getStringExtra("resultInfo");
                order.reason = cancelReason;
                cancelReasonType = data.getIntExtra("reasonType", 0);
                order.reasonType = cancelReasonType;
                cancelReasonId = data.getStringExtra("reasonId");
                order.reasonId = cancelReasonId;
                reasonComplete = true;
                confirmCancelOrder();
            } else {
                reasonComplete = false;
            }
            break;
        case ADRESS_ACTIVITY:
            // The saved-address count is refreshed from the chooser whatever the result code.
            addressCount = data.getIntExtra("size", 0);
            // The chooser returns its request code 1003 when an address was picked and 2003 when
            // none is left, which sends the page back to state 101.
            if (resultCode == ADRESS_ACTIVITY) {
                receiveAddress = (AddressEntity) data.getSerializableExtra("adressEntity");
                updateOrderAddress(receiveAddress);
                fillReceiverInfo();
                addressSelected = true;
                orderState = 102;
                setOrderState(orderState);
            } else if (resultCode == 2003) {
                setOrderState(101);
                receiveAddress = null;
                addressSelected = false;
                orderState = 101;
                setOrderState(orderState);
            }
            break;
        }
    }

    /**
     * Dispatches on the action name each request was sent with. Any exception, such as a parse
     * error or a missing field, is caught and logged, so the page keeps its previous state. The
     * superclass handler runs after each branch except the early returns of the address branch.
     */
    @Override
    public void onNetResponse(String action, JSONObject obj) {
        try {
            // tip is the server's message, shown by handleErrorCode for codes it has no text of
            // its own for.
            String code = obj.optString("code"), tip = obj.optString("tip");
            if ("URL_PAYMENT_DEAL_SUBMIT".equals(action)) {

                PayRoutingHelper.create(this, "dealCOde", obj.optJSONObject("data"));

            } else if ("netAddressList".equals(action)) {
                Logger.debug("ODActivity", "response=>" + obj.toString());
                // optString gives an empty string, not null, for a missing code; that fails the
                // "0" test below and reaches handleErrorCode, which shows the network error.
                if (code == null) {
                    Logger.debug("ODActivity", "获取地址信息出错！");
                    return;
                }
                if (!"0".equals(code)) {
                    handleErrorCode(code, tip);
                    return;
                }
                // The first saved address becomes the default. Example: 3 results give
                // addressCount 3, the first result as receiveAddress, and state 102.
                JSONObject data = obj.optJSONObject("data");
                JSONArray results = data.optJSONArray("result");
                // No saved address, so state 101 asks the buyer to add one.
                if (results.length() == 0) {
                    addressCount = 0;
                    orderState = 101;
                    setOrderState(orderState);
                    return;
                }
                addressCount = results.length();
                JSONObject sub = results.getJSONObject(0);
                String addrString = sub.toString();
                receiveAddress = gson.fromJson(addrString, AddressEntity.class);
                receiveAddrIdText = receiveAddress.receiveAddrId.toString();
                updateOrderAddress(receiveAddress);
                addressSelected = true;
                orderState = 102;
                setOrderState(orderState);
            } else if ("netOrderDetail".equals(action)) {
                if (!"0".equals(code)) {
                    handleErrorCode(code, tip);
                    Logger.debug("ODActivity", "code!=0 in netOrderDetail!");
                } else {

                    // From here on the page counts as an existing order, so setOrderState(100)
                    // shows the order number.
                    preAct = 0;

                    Logger.debug("ODActivity", "获取订单详情正常！！结果=>" + obj.toString());
                    orderResponse = gson.fromJson(obj.toString(), RetOrderEntity.class);
                    order = OrderEntityConverter.fromDealDetail(this, orderResponse);
                    // Copies any cancel reason picked earlier onto the new order.
                    checkReasonComplete();

                    // Builds receiveAddress from the order before rendering, because the logistics
                    // states read it.
                    fillAddressForm(order);

                    orderState = orderResponse.data.state;
                    setOrderState(orderState);
                }
            } else if ("submitOrder".equals(action)) {
                if (!"0".equals(code)) {
                    handleErrorCode(code, tip);
                    Logger.debug("ODActivity", "code!=0 in netOrderDetail!");
                } else {
                    JSONObject dataObject = obj.optJSONObject("data");

                    Logger.info("ODActivity 调试", "code" + dataObject.optString("responseCode") + "responseTip"
                            + dataObject.optString("responseTip"));
                    // A missing responseCode counts as success.
                    String responseCode = dataObject.optString("responseCode", "0");
                    if (!responseCode.equals("0")) {
                        showToast(dataObject.optString("responseTip"));
                    } else {
                        // Storing the code lets onResume reload this order when the payment
                        // screens return.
                        order.dealCode = dataObject.optString("dealCode");
                        // Needs an order object in data; without it the call throws and the catch
                        // below ends the branch.
                        order.dealCreateTime = dataObject.optJSONObject("order").optLong("dealCreateTime");

                        dealCode = order.dealCode;

                        // Payment parameters come in the response object; without it the order
                        // exists but no payment starts.
                        if (dataObject.optJSONObject("response") != null) {
                            PayRoutingHelper.create(this, dealCode, dataObject);
                        } else {
                            showToast("没获取到付款信息");
                            Logger.debug("ODActivity", "code!=0 in netOrderDetail!");
                        }
                    }
                }
            } else if ("cancleOrder".equals(action)) {
                // Cancel, refund cancellation and receipt confirmation all reload the detail on
                // success, so the page redraws in the state the server now reports.
                if (code != null && "0".equals(code)) {
                    showToast("取消订单成功");
                    requestOrderDetail();
                } else {
                    Logger.debug("ODActivity", "code=" + code + ",tip=" + obj.optString("tip"));
                    handleErrorCode(code, tip);
                }
            } else if ("getPayParam".equals(action)) {
                if (code != null && "0".equals(code)) {
                    JSONObject dataJson = obj.optJSONObject("data");
                    PayRoutingHelper.create(this, dealCode, dataJson);
                } else {
                    Logger.debug("ODActivity", "code=" + code + ",tip=" + obj.optString("tip"));
                    handleErrorCode(code, tip);
                }
            } else if ("cancleRefund".equals(action)) {
                if (code != null && "0".equals(code)) {
                    showToast("取消退款成功");
                    requestOrderDetail();
                } else {
                    Logger.debug("ODActivity", "code=" + code + ",tip=" + obj.optString("tip"));
                    handleErrorCode(code, tip);
                }
            } else if ("confirmReceive".equals(action)) {
                if (code != null && "0".equals(code)) {
                    showToast("恭喜完成一笔闲置交易，您的钱款将打入对方账户");
                    requestOrderDetail();
                } else {
                    Logger.debug("ODActivity", "code=" + code + ",tip=" + obj.optString("tip"));
                    handleErrorCode(code, tip);
                }
            }
            super.onNetResponse(action, obj); 
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("ODActivity", "Net excption in orderDetailActivity!!" + e.toString());
        }
    }

    /**
     * 提交订单请求
     */
    private void submitOrder() {
        // Parameters built from order by OrderEntityConverter, plus the pay mode and payType 1.
        // Runs only after the payment check of startWxPay passes, and the answer arrives as
        // submitOrder.
        Map<String, String> param = OrderEntityConverter.toSubmitParams(this, order);
        param.put("pay", "" + payMode);
        param.put("payType", "1");
        if(!TextUtils.isEmpty(activityFlag)){
            param.put("activityFlag", activityFlag);
        }
        JalvaDexRequest.sendRequest(this, null, "submitOrder", "https://market.example/order/deal/submit", param,
                OrderDetailActivity.this, true);
        Logger.debug("ODActivity", "提交订单完成！！");
    }

    /**
     * Shows error and success texts as a short toast.
     */
    public void showToast(String error) {
        Toast.makeText(OrderDetailActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling and clearing the timer stops CountdownTask from re-arming, so no further tick
        // reaches a destroyed page.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 获取地址列表。
     */
    private void requestAddressList() {
        Map<String, String> param = new HashMap<String, String>();
        // Only the first page of up to 20 addresses is fetched; addressCount counts that page.
        param.put("pageSize", "20");
        param.put("currentPage", "1");
        JalvaDexRequest.sendRequest(this, null, "netAddressList", "https://market.example/order/deliveryAddress/list", param,
                this, true);
    }

    /** 请求获取订单详情 */
    private void requestOrderDetail() {
        Map<String, String> param = new HashMap<String, String>();
        // dealCode goes out as it is; the answer is handled under netOrderDetail.
        param.put("dealCode", dealCode);
        Logger.info("netorder dealCode", dealCode);
        JalvaDexRequest.sendRequest(this, null, "netOrderDetail", "https://market.example/order/V2/deal/getDealDetail", param,
                this, true);
    }

    /** 向订单展示页面填写收货人信息 */
    private void fillReceiverInfo() {
        tvReceiverName.setText("收货人：" + receiveAddress.receiveName);
        tvReceiverTel.setText(receiveAddress.receiveMobile);
        // Region names come from RegionDB for the address's ids and are joined directly to the
        // street address.
        tvReceiverAddr.setText("收货地址：" + RegionDB.getRegionText(receiveAddress, this) + receiveAddress.receiveAddr);
    }

    /** 向订单展示页面填入物流信息 */
    private void fillLogisticsInfo() {
        tvLogisticsTitle.setText("物流公司：" + order.wuliuCompany);
        tvLogisticsNo.setText("物流单号：" + order.wuliuCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back calls onBackPressed and finish, and the event then still goes on to the superclass.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            onBackPressed();
            finish();
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the chosen address into order for submitOrder. The boxed ids must be non-null for
     * toString; a null flag becomes 1.
     */
    private void updateOrderAddress(AddressEntity receive2) {
        order.receiveAddrId = receive2.receiveAddrId.toString();
        order.receiveCityId = receive2.receiveCityId.toString();
        order.receiveProvinceId = receive2.receiveProvinceId.toString();
        order.receiveDistrictId = receive2.receiveDistrictId.toString();

        order.receiveName = receive2.receiveName;
        order.receiveAddr = receive2.receiveAddr;
        order.receiveMobile = receive2.receiveMobile;
        if (receive2.flag != null) {
            order.flag = receive2.flag;
        } else {
            order.flag = 1;
        }
    }

    /**
     * 启动一个新的倒计时并显示出来
     * 
     * @param seconds
     *            服务器返回的剩余秒数
     * @param handlerMsg
     *            传给倒计时任务的消息类型，1或2
     */
    private void startCountdown(long seconds, int handlerMsg) {
        // The value is in seconds, as buildCountdownText divides it by 60. A cancelled Timer
        // cannot take new tasks, so a new Timer is made each time.
        countdownMillis = seconds;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        // Delay 0 runs the first tick at once on the Timer's thread; each tick schedules the next.
        countdownTimer.schedule(new CountdownTask(OrderDetailActivity.this, handlerMsg), 0);
    }

    /**
     * Turns the remaining seconds into days, hours and minutes, dropping the seconds, and wraps
     * the result in the prefix and suffix. Example: 90061 seconds is 1 day (86400), then 3661
     * gives 1 hour, then 61 gives 1 minute, and the last second is dropped: 1天1小时1分钟.
     */
    final String buildCountdownText() {
        String countdownText = "";
        boolean hasDayOrHourOrMinute = false;
        if (countdownMillis > 0) {
            long var;

            long surplusTime = countdownMillis;
            var = surplusTime / (60 * 60 * 24);
            surplusTime %= (60 * 60 * 24);
            if (var > 0) {
                hasDayOrHourOrMinute = true;
                countdownText += var + "天";
            }
            var = surplusTime / (60 * 60);
            surplusTime %= (60 * 60);
            if (var > 0) {
                hasDayOrHourOrMinute = true;
                countdownText += var + "小时";
            }
            var = surplusTime / (60);
            surplusTime %= (60);
            if (var > 0) {
                hasDayOrHourOrMinute = true;
                countdownText += var + "分钟";
            }
            var = surplusTime;
            // The remainder is always 0 to 59 here, so this fires whenever every unit above was
            // zero, that is with 1 to 59 seconds left, and shows 1 minute.
            if (var < 60 && var >= 0 && !hasDayOrHourOrMinute) {
                countdownText = "1" + "分钟";
                hasDayOrHourOrMinute = true;
            }
            if (hasDayOrHourOrMinute) {
                countdownText = countdownPrefix + countdownText + countdownSuffix;
            }
        } else {
            // Zero or negative time still shows 1 minute between prefix and suffix.
            countdownText = countdownPrefix + "1分钟" + countdownSuffix;
        }
        return countdownText;
    }

    /**
     * Reuses the current receiveAddress object when there is one. The ids go through
     * Integer.parseInt, so a null or non-numeric id throws NumberFormatException, which
     * onNetResponse catches before setOrderState runs.
     */
    private void fillAddressForm(OrderEntity or) {
        if (receiveAddress == null) {
            receiveAddress = new AddressEntity();
        }
        receiveAddress.setReceiveAddrId(Integer.parseInt(or.receiveAddrId));
        receiveAddress.setReceiveProvinceId(Integer.parseInt(or.receiveProvinceId));
        receiveAddress.setReceiveCityId(Integer.parseInt(or.receiveCityId));
        receiveAddress.setReceiveDistrictId(Integer.parseInt(or.receiveDistrictId));

        receiveAddress.setReceiveName(or.receiveName);
        receiveAddress.setReceiveAddr(or.receiveAddr);
        receiveAddress.setReceiveMobile(or.receiveMobile);

        receiveAddress.setFlag(or.flag);

    }

    /***
     * 显示、弹窗，请确认是否取消订单
     */
    private void confirmCancelOrder() {
        // Without a complete reason the reason picker opens first, and its OK result comes back
        // here through onActivityResult.
        if (reasonComplete) {
            showConfirmDialog("确认", "是否确认取消订单", "确认", "取消", false,new CancelOrderConfirmListener(this),new CancelOrderDismissListener(this));
        } else {
            ReasonListActivity.start(this, false, CANCEL_ORDER_REASON_ID);
        }
    }

    private void requestPayParam() {
        // Pay parameters for an order that already exists; the answer under getPayParam goes to
        // PayRoutingHelper.
        Map<String, String> param = new HashMap<String, String>();
        param.put("dealCode", dealCode);
        param.put("payType", "1");
        JalvaDexRequest.sendRequest(this, null, "getPayParam", "https://market.example/order/createPayParam", param,
                OrderDetailActivity.this, true);
    }

    private void confirmReceive() {
        // Without a logged-in user the login page opens and no dialog is shown.
        if (UserUtils.getUserInfo(this) == null) {
            LoginActivity.launch(this, 1001, null);
            return;
        }
        // The dialog gets the receiver's mobile and the order code; ConfirmReceiveListener
        // requests the verify code, and ConfirmReceiveDialogListener, set afterwards, sends the
        // confirmation.
        ConfirmDialog2 d2 = new ConfirmDialog2(this, order.receiveMobile, order.dealCode,
                "验证并确认收货", "取消", null, new ConfirmReceiveListener(this),
                true);
        d2.setListener(new ConfirmReceiveDialogListener(this,d2));
        d2.show();
    }

    private void handleErrorCode(String code, String tip) {
        // A null or empty code maps to -2 and the network error toast. A non-numeric code makes
        // parseInt throw, and since every caller is inside the try of onNetResponse, that ends in
        // its catch without a toast.
        int errorCode = code == null || "".equals(code) ? -2 : Integer.parseInt(code);
        switch (errorCode) {
        case -2:
            showToast("网络错误，请稍后重试");
            break;
        case 700:
            showToast("参数错误");
            break;
        case 701:
            showToast("不允许操作当前动作");
            break;
        case 702:
            showToast("当前状态与动作不匹配");
            break;
        case 703:
            showToast("您想购买的商品信息已发生变化，请仔细查看商品信息哦");
            break;
        case 704:
            showToast("该商品已被拍下，请耐心等待或查看其他卖家同类物品");
            break;
        case 705:
            showToast("标记发货退款取消失败");
            break;
        case 706:
            showToast("打款金额校验失败");
            break;
        case 707:
            showToast("接受退款执行失败");
            break;
        case 708:
            showToast("部分退款金额校验失败");
            break;
        case 709:
            showToast("退款服务调用失败");
            break;
        case 711:
            showToast("退款服务调用失败");
            break;
        case 712:
            showToast("支付金额校验失败");
            break;
        case 713:
            showToast("确认收货有未完成的退款");
            break;
        case 726:
            showToast("系统错误");
            break;
        case 727:
            showToast("款AO调用异常");
            break;
        case 728:
            showToast("买家已付款，等待发货状态不会出现退款信息");
            break;
        case 729:
            showToast("创建退款单失败");
            break;
        case 730:
            showToast("没有找到物品单创建退款");
            break;
        case 731:
            showToast("退款金额不能大于物品金额");
            break;
        case 732:
            showToast("(卖家标记已发货)状态下只支持针对物");
            break;
        case 733:
            showToast("订单的当前状态不能创建退款单");
            break;
        // Unlisted codes show the server's tip as it is.
        default:
            showToast(tip);
            Logger.debug("ODActivity", "code=" + code + ",tip=" + tip);
            break;
        }

    }

    /**
     * Reloads only when the event's dealCode matches this page's; TextUtils.equals treats two
     * nulls as equal.
     */
    public void onEvent(NotifyOrderAction action) {
        if (TextUtils.equals(action.dealCode, dealCode)) {
            requestOrderDetail();
        } else {
            Logger.debug("ODActivity", "Action.dealCode is not this.dealCode!");
        }

    }

    private void startWxPay() {
        // The check parameters come from cargoEntity, so this works only on cargo entry; the
        // listing's price is the total, and the buyer uin is the logged-in user's.
        Map<String, String> map = new HashMap<String, String>();
        map.put("payType", "1");
        map.put("dealPayFeeTotal", "" + cargoEntity.getSellPrice());
        long buyUin = UserUtils.getUserInfo(OrderDetailActivity.this).uin;
        map.put("sellerUin", "" + cargoEntity.getUin());
        map.put("buyerUin", "" + buyUin);
        map.put("commodityId", cargoEntity.getCommodityId());

        // PayCallback submits the order only when the check result is true.
        PayRoutingHelper.createForCheck(this, map, new PayCallback());
    }

    private class PayCallback implements PayRoutingHelper.ResultCallback {

        @Override
        public void onCheckResult(boolean result) {
            if (result) {
                submitOrder();
            }
        }
    }

    /**
     * Sends the pay click to both analytics reporters, the second tagged with the commodity id.
     */
    private void reportWxPayClick() {
    	
    	JDMaAgent.sendClickData(OrderDetailActivity.this, "Paipaiershou_201509226|1", "");
        PVClick pvClick = new PVClick();
        pvClick.setFtag("ershou_buyer_qrdd_wxzf");
        pvClick.putParams("commodityId", order.commodityId);
        PVClickReporter.onEvent(pvClick);

    }
   

    /**
     * Shows the countdown text: message 1 in the status message line, message 2 (refund and
     * handling periods) in the line under the status.
     */
    static class MessageHandler extends Handler {
        /**
         * Weak reference, so a queued message does not keep a closed activity alive; a cleared or
         * finishing activity makes the message a no-op.
         */
        private final WeakReference<OrderDetailActivity> activityRef;

        MessageHandler(OrderDetailActivity activity) {
            activityRef = new WeakReference<OrderDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The text is built from countdownMillis as it stands when the main thread handles the
            // message.
            String text = activity.buildCountdownText();
            if (msg.what == HANDLER_MSG_COUNTDOWN) {
                activity.llStatusMsg.setVisibility(View.VISIBLE);
                activity.tvMsg.setVisibility(View.VISIBLE);
                activity.tvMsg.setText(text);
            } else {
                activity.llStatusMsg.setVisibility(View.VISIBLE);
                activity.tvOrderAmount.setVisibility(View.VISIBLE);
                activity.tvOrderAmount.setText(text);
            }
        }
    }

    /** One tick of the countdown: shows the time left, then ticks again a minute later. */
    static class CountdownTask extends TimerTask {
        /**
         * Holds the activity directly; the chain ends when countdownTimer is null or 60 seconds or
         * fewer remain.
         */
        private final OrderDetailActivity activity;
        private final int handlerMsg;

        CountdownTask(OrderDetailActivity activity, int handlerMsg) {
            this.activity = activity;
            this.handlerMsg = handlerMsg;
        }

        @Override
        public void run() {
            // Posts first, then counts down. Example: 150 seconds gives ticks at 0, 60 and 120
            // seconds; 150 becomes 90, then 30, and 30 is not above 60, so no fourth task is
            // scheduled.
            activity.handler.sendEmptyMessage(handlerMsg);
            if (activity.countdownMillis > 60 && activity.countdownTimer != null) {
                activity.countdownMillis -= 60;
                try {
                    // Reuses the same Timer; Timer.schedule throws IllegalStateException on a
                    // timer cancelled in between.
                    activity.countdownTimer.schedule(new CountdownTask(activity, handlerMsg), 60 * 1000L);
                } catch (IllegalStateException e) {
                    // the countdown was replaced or stopped meanwhile
                }
            }
        }
    }

    /** Calls customer service. */
    static class ContactServiceListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        ContactServiceListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // ACTION_DIAL with the service number from GoodsConstants; the user places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + GoodsConstants.SERVICE_TEL));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /** The buyer withdraws his refund request. */
    static class CancelTradeListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        CancelTradeListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Refund, deal and trade fields come from the last loaded order; the answer,
            // cancleRefund, reloads the detail on success.
            OrderEntity order = activity.order;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tradeRefundId", order.tradeRefundId);
            params.put("dealCode", order.dealCode);
            params.put("dealState", String.valueOf(order.dealState));
            params.put("refundState", String.valueOf(order.refundState));
            params.put("tradeId", order.tradeId);
            params.put("optSource", "1");
            JalvaDexRequest.sendRequest(activity, null, "cancleRefund", "https://market.example/order/refund/cancel",
                    params, activity, true);
        }
    }

    /** The buyer keeps the refund request. */
    static class CancelTradeCancelListener implements View.OnClickListener {
        CancelTradeCancelListener(OrderDetailActivity activity) {
        }

        @Override
        public void onClick(View v) {
            // the dialog closes by itself
        }
    }

    /** Cancels the order with the reason picked before. */
    static class CancelOrderConfirmListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        CancelOrderConfirmListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // closeReason carries the reason type and closeReasonDesc the text; the reason id is
            // not sent. The answer, cancleOrder, reloads the detail on success.
            OrderEntity order = activity.order;
            Map<String, String> params = new HashMap<String, String>();
            params.put("dealCode", order.dealCode);
            params.put("dealState", String.valueOf(order.dealState));
            params.put("closeReason", String.valueOf(order.reasonType));
            params.put("closeReasonDesc", order.reason);
            params.put("optSource", "1");
            JalvaDexRequest.sendRequest(activity, null, "cancleOrder", "https://market.example/order/deal/cancel",
                    params, activity, true);
        }
    }

    /** The order stays; a later cancel asks for the reason again. */
    static class CancelOrderDismissListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        CancelOrderDismissListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Makes the next cancel open the reason picker. The reason stays on order and in the
            // cache fields, so checkReasonComplete, run on resume and reload, can set the flag
            // true again.
            activity.reasonComplete = false;
        }
    }

    /** Sends the code that confirms the receipt to the buyer's phone. */
    static class ConfirmReceiveListener implements ConfirmDialog2.OnVerifyCodeListener {
        private final OrderDetailActivity activity;

        ConfirmReceiveListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGetVerifyCode(String mobile, String dealCode) {
            // The mobile is also sent DES-encrypted under DES.strDefaultKey as sig; if encryption
            // throws, the request goes out without sig.
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            try {
                params.put("sig", new DES(DES.strDefaultKey).encrypt(mobile));
            } catch (Exception e) {
                Logger.debug("ODActivity", "DES 加密算法错误");
            }
            // Sent as a GET under getReceiveVerifyCode; no branch of onNetResponse matches that
            // name, so only the superclass handler sees the answer.
            JalvaDexRequest.get(activity, null, "getReceiveVerifyCode", "https://api.market.example/user/getVerifyCode",
                    params, activity, true);
        }
    }

    /** The code was typed: confirms the receipt. */
    static class ConfirmReceiveDialogListener implements ConfirmDialog2.OnConfirmListener {
        private final OrderDetailActivity activity;
        private final ConfirmDialog2 dialog;

        ConfirmReceiveDialogListener(OrderDetailActivity activity, ConfirmDialog2 dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onConfirm(String dealCode, String verifyCode) {
            // The dialog closes before the request. The order's deal state and receiver mobile go
            // with the typed code, and the answer under confirmReceive reloads the detail on
            // success.
            dialog.dismiss();
            Map<String, String> params = new HashMap<String, String>();
            params.put("dealCode", dealCode);
            params.put("dealState", String.valueOf(activity.order.dealState));
            params.put("receiveMobile", activity.order.receiveMobile);
            params.put("verifyCode", verifyCode);
            params.put("optSource", "1");
            JalvaDexRequest.sendRequest(activity, null, "confirmReceive", "https://market.example/order/deal/confirmRecv",
                    params, activity, true);
        }
    }
}
