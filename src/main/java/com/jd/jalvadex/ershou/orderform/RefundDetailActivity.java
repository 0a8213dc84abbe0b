/*
 * Shows the refund detail of one order and lets the buyer or the seller act on it. Each resume
 * requests the order detail for the deal code in the launching intent. A successful reply is
 * parsed into orderDetail, the user's role is resolved, the views are filled, and the bottom
 * controls are chosen by the order's numeric state and that role. Buttons open confirmation
 * dialogs or other screens through small listener classes that call back into the activity. A
 * confirmed action posts the same refund parameters to a cancel, agree or refuse endpoint, and on
 * success the screen sets RESULT_OK and closes. A refusal reason or an edited request comes back
 * through onActivityResult, which either sends the refusal or reloads the detail.
 */
package com.jd.jalvadex.ershou.orderform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.base.BaseActivity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.utils.JsonUtil;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;
import com.jd.jalvadex.ershou.cargodetails.ImgSlideActivityII;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;
import com.jd.jalvadex.ershou.member.MyHomeActivity;
import com.jd.jalvadex.ershou.member.login.UserUtils;
import com.jd.jalvadex.ershou.orderform.entity.CommoditySnapshot;
import com.jd.jalvadex.ershou.orderform.entity.OrderExtraEntity;
import com.jd.jalvadex.ershou.orderform.entity.RefundEntity;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvadex.ershou.R;
import com.util.pvclick.JDMaAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * The activity passes itself to JalvaDexRequest as the response listener, so every reply arrives
 * in onJalvaDexSuccessResponse and is told apart only by its method tag string. It is also the
 * click listener for the fixed header, item and proof image views.
 */
public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen with request code 0, so the caller's onActivityResult receives RESULT_OK
     * after a cancel, agree or refuse action here succeeds and finishes.
     */
    public static void launch(Activity activity, String dealCode) {
        Intent intent = new Intent(activity, RefundDetailActivity.class);
        intent.putExtra("dealCode", dealCode);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Each constant stores in type the same number as its ordinal, from 0 for
     * REFUND_BY_BUYER_BEFORE_SEND to 4 for REFUND_BY_SELLER_AFTER_SEND_NEED_HELP.
     */
    public enum REFUND_DETAIL_TYPE {
        REFUND_BY_BUYER_BEFORE_SEND(0),
        REFUND_BY_SELLER_BEFORE_SEND(1),
        REFUND_BY_BUYER_AFTER_SEND(2),
        REFUND_BY_SELLER_AFTER_SEND(3),
        REFUND_BY_SELLER_AFTER_SEND_NEED_HELP(4);
        final int type;

        REFUND_DETAIL_TYPE(int type) {
            this.type = type;
        }
    }

    private TextView titleView;
    private Button backButton;

    private RelativeLayout orderDetail04Layout;
    private EasyUserIconworkImageView sellerAvatar;
    private TextView sellerName;
    private Button contactButton;

    private LinearLayout itemLayout;
    private EasyUserIconworkImageView itemImage;
    private TextView itemTitle;
    private TextView itemSkuAge;
    private TextView oldPrice;
    private TextView newPrice;
    private TextView realPrice;

    private ScrollView middleScroll;
    private TextView refundNum;
    private TextView refundEndTime;
    private TextView orderStatus;

    private TextView serverType;
    private TextView refundPrice;
    private TextView refundReason;
    private TextView refundMsg;

    private LinearLayout proofImageLayout;
    private ImageView proofImage1;
    private ImageView proofImage2;
    private ImageView proofImage3;

    private RelativeLayout refuseReasonLayout;
    private TextView refuseReason;
    private Button cancelRefundButton;


    private LinearLayout bottomLayout;
    private Button wxPayButton;

    /**
     * Read from the "from" extra in readFromIntent and set to 0 when the extra is absent.
     */
    private int fromSource;


    /**
     * All four arrays are loaded once in onCreate. consumeLevels is indexed by the item's consume
     * level, buyerStates and sellerStates by the order state minus one, and refundReasonTypes by
     * the reason type modulo its length.
     */
    private String[] consumeLevels;
    private String[] buyerStates;
    private String[] sellerStates;
    private String[] refundReasonTypes;

    /**
     * Stays null until the first successful detail reply, and is replaced by each reload. Both
     * onClick and ModifyApplyListener read it.
     */
    OrderExtraEntity orderDetail;
    String dealCode;
    private int screenWidth;
    private int imageSize;
    private int userRole;//0 is buyer    1 is seller    -1 not logged in

    /**
     * These four fields are filled by buildRefundParams from the current detail.
     * ModifyApplyListener reads tradeId, dealState and tradeRefundId, so they only hold values
     * after a detail reply has been handled.
     */
    String dealState;
    String tradeId;
    String refundState;
    String tradeRefundId;

    /**
     * Set in bindDetail to the first trade detail entry. openProofImages reads its proof list when
     * a thumbnail is tapped.
     */
    RefundEntity refundEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        screenWidth = displayMetrics.widthPixels;
        // Three proof thumbnails share the width left after dip2px(46). For example, if dip2px(46)
        // returns 138 on a 1080-pixel screen, each image is (1080 - 138) / 3 = 314 pixels square.
        imageSize = (screenWidth - dip2px(46)) / 3;
        consumeLevels = getResources().getStringArray(R.array.consumeLevel);
        buyerStates = getResources().getStringArray(R.array.deal_state_buyer);
        sellerStates = getResources().getStringArray(R.array.deal_state_seller);
        refundReasonTypes = getResources().getStringArray(R.array.refundReasonType);

        // Must run after imageSize is computed, because initViews gives each proof image an
        // imageSize-by-imageSize layout.
        initViews();
        readFromIntent();

        afterInit();
    }


    @Override
    protected void onResume() {
        needReload = false;
        super.onResume();
        // The detail is requested again on every resume, so coming back from the edit or refusal
        // screens shows fresh data. It runs before the page-view call, so dealCode is already read
        // from the intent when that call sends it.
        loadDetail();
        JDMaAgent.sendPagePv(RefundDetailActivity.this, "Order_tkxq", pageId, "", dealCode, null);
    }


    private void readFromIntent() {
        fromSource = getIntent().getIntExtra("from", 0);
    }


    private void loadDetail() {
        Map<String, String> orderDetailRequestParams = new HashMap<String, String>();
        // The deal code is read again from the intent on every load, so it never changes for the
        // life of this screen.
        dealCode = getIntent().getStringExtra("dealCode");
        orderDetailRequestParams.put("dealCode", dealCode);
        JalvaDexRequest.fetch(this, null, "URL_ORDER_DETAIL", "https://market.example/order/V2/deal/getDealDetail", orderDetailRequestParams, this, true);
    }


    @NotNull
    private Map<String, String> buildRefundParams() {
        // Treats the first entry of the trade detail list as the refund and casts it to
        // RefundEntity. The values it reads are also stored in fields for ModifyApplyListener.
        RefundEntity refundEntity = (RefundEntity) (orderDetail.getTradeDetailVOList().get(0));
        tradeRefundId = refundEntity.getTradeRefundId() + "";
        dealState = orderDetail.getDealState();
        refundState = refundEntity.getRefundState();
        tradeId = refundEntity.getTradeId();

        Map<String, String> refundCancelRequestParams = new HashMap<String, String>();
        refundCancelRequestParams.put("tradeRefundId", tradeRefundId);
        refundCancelRequestParams.put("dealCode", dealCode);
        refundCancelRequestParams.put("dealState", dealState);
        refundCancelRequestParams.put("refundState", refundState);
        refundCancelRequestParams.put("tradeId", tradeId);
        // optSource is always "1" for the cancel, agree and refuse requests alike.
        refundCancelRequestParams.put("optSource", "1");
        return refundCancelRequestParams;
    }

    final void cancelRefundByBuyer() {
        // Sends the buyer's withdrawal with the parameters built from the current orderDetail, so
        // a detail reply must have arrived first.
        JalvaDexRequest.submit(this, this, "URL_REFUND_CANCEL_BY_BUYER", "https://market.example/order/refund/cancel", buildRefundParams(), this, true);
    }

    final void agreeRefundBySeller() {
        JalvaDexRequest.submit(this, this, "URL_REFUND_AGREE_BY_SELLER", "https://market.example/order/refund/agree", buildRefundParams(), this, true);
    }

    private void refuseRefundBySeller(String reason){
        Map<String, String> params = buildRefundParams();
        // Percent escapes and plus signs in the reason returned by the write-reason screen are
        // decoded before the reason is added to the shared refund parameters.
        params.put("sellerRefundMsg", URLDecoder.decode(reason));
        JalvaDexRequest.submit(this, this, "URL_REFUND_REFUSE_BY_SELLER", "https://market.example/order/refund/refuse", params, this, true);
    }

    protected void showAgreeRefundDialog() {
        showConfirmDialog("确定同意买家退款协议", "  ", "确认", "取消", false,
                new AgreeRefundConfirmListener(this),
                new AgreeRefundCancelListener(this));
    }


    protected void showCancelRefundDialog() {
        showConfirmDialog("确认取消退款", "  ", "确认", "取消", false,
                new CancelRefundConfirmListener(this),
                new CancelRefundDismissListener(this));
    }


    /**
     * GONE rather than INVISIBLE is used here, so the hidden section also gives up its space in
     * the layout. The two helpers below do the same.
     */
    private void setCancelRefundVisible(boolean aff) {
        if (aff)
            cancelRefundButton.setVisibility(View.VISIBLE);
        else
            cancelRefundButton.setVisibility(View.GONE);
    }

    private void setProofLayoutVisible(boolean aff) {
        if (aff)
            proofImageLayout.setVisibility(View.VISIBLE);
        else
            proofImageLayout.setVisibility(View.GONE);

    }

    private void setRefuseReasonVisible(boolean aff) {
        if (aff)
            refuseReasonLayout.setVisibility(View.VISIBLE);
        else
            refuseReasonLayout.setVisibility(View.GONE);

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("退款详情");
        backButton = (Button) findViewById(R.id.btn_back);

        bottomLayout = (LinearLayout) findViewById(R.id.refund_bottom_ll);
        wxPayButton = (Button) findViewById(R.id.btn_refund_bottom_wxpay);

        middleScroll = (ScrollView) findViewById(R.id.refund_middle_sv);


        orderDetail04Layout = (RelativeLayout) findViewById(R.id.rl_orderdetail_04);
        sellerAvatar = (EasyUserIconworkImageView) findViewById(R.id.euiiv_orderdetail_04_img);
        sellerName = (TextView) findViewById(R.id.tv_orderdetail_04_name);
        contactButton = (Button) findViewById(R.id.btn_orderdetail_04_contact);

        itemLayout = (LinearLayout) findViewById(R.id.ll_orderdetail_05);
        itemImage = (EasyUserIconworkImageView) findViewById(R.id.euiiv_orderdetail_05_img);
        itemTitle = (TextView) findViewById(R.id.tv_orderdetail_05_title);
        itemSkuAge = (TextView) findViewById(R.id.tv_orderdetail_05_skuage);
        oldPrice = (TextView) findViewById(R.id.tv_orderdetail_05_oldprice);
        // Sets the strike-through flag on the original price, so it shows crossed out next to the
        // selling price.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        newPrice = (TextView) findViewById(R.id.tv_orderdetail_05_newprice);
        realPrice = (TextView) findViewById(R.id.tv_orderdetail_05_realprice);


        refundNum = (TextView) findViewById(R.id.refund_num);
        refundEndTime = (TextView) findViewById(R.id.refund_end_time);
        orderStatus = (TextView) findViewById(R.id.refund_order_status);


        serverType = (TextView) findViewById(R.id.refund_server_type);
        refundPrice = (TextView) findViewById(R.id.refund_price);

        refundReason = (TextView) findViewById(R.id.refund_reason);
        refundMsg = (TextView) findViewById(R.id.refund_msg);
        proofImageLayout = (LinearLayout) findViewById(R.id.refund_im_ll);
        proofImage1 = (ImageView) findViewById(R.id.refund_im1);
        proofImage2 = (ImageView) findViewById(R.id.refund_im2);
        proofImage3 = (ImageView) findViewById(R.id.refund_im3);

        // Sizes each proof image to the square computed in onCreate.
        proofImage1.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
        proofImage2.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
        proofImage3.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

        refuseReasonLayout = (RelativeLayout) findViewById(R.id.refund_refuse_reason_rl);
        refuseReason = (TextView) findViewById(R.id.refund_refuse_reason);

        cancelRefundButton = (Button) findViewById(R.id.btn_cancel_refund);
    }

    @Override
    public void onJalvaDexSuccessResponse(String methodTag, JSONObject jsonObject) {
        if ("URL_ORDER_DETAIL".equals(methodTag)) {
            if ("0".equals(jsonObject.optString("code"))) {
                // Only a reply whose code is "0" is parsed, and only its data object becomes the
                // OrderExtraEntity.
                orderDetail = (OrderExtraEntity) JsonUtil.fromJson(jsonObject.optJSONObject("data").toString(), OrderExtraEntity.class);
                if (orderDetail != null) {
                    Logger.log("entity ", orderDetail.toString());
                    // The role must be resolved before bindDetail and applyStateLayout, because
                    // both branch on userRole.
                    userRole = resolveUserRole(orderDetail);
                    bindDetail(orderDetail);
                    applyStateLayout(orderDetail.getState());
                    // The returned map is discarded; this call fills dealState, tradeId,
                    // refundState and tradeRefundId for later use.
                    buildRefundParams();
                }
            }
        } else if ("URL_REFUND_CANCEL_BY_BUYER".equals(methodTag)) {
            if ("0".equals(jsonObject.optString("code"))) {
                String msg = jsonObject.optString("result");
                showToast("取消退款成功");
                // RESULT_OK is set before finish, so the caller that used launch learns that the
                // refund changed.
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the server's result text is shown when it is not empty. Otherwise a
                // generic failure message is shown. The same handling applies to the agree and
                // refuse replies below.
                String msg = jsonObject.optString("result");
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast("操作失败");

                }
            }
        } else if ("URL_REFUND_AGREE_BY_SELLER".equals(methodTag)) {
            if ("0".equals(jsonObject.optString("code"))) {
                String msg = jsonObject.optString("result");
                showToast("退款成功");

                setResult(RESULT_OK);
                finish();
            } else {
                String msg = jsonObject.optString("result");
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast("操作失败");

                }
            }
        } else if ("URL_REFUND_REFUSE_BY_SELLER".equals(methodTag)) {
            if ("0".equals(jsonObject.optString("code"))) {
                String msg = jsonObject.optString("result");
                showToast("退款已拒绝");

                setResult(RESULT_OK);
                finish();
            } else {
                String msg = jsonObject.optString("result");
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                } else {
                    showToast("操作失败");

                }
            }
        }
    }

    /**
     * Returns -1 when no user info is stored. It returns 0 when the order's buyer uin equals the
     * logged-in uin turned into a string, and 1 otherwise.
     */
    protected int resolveUserRole(OrderExtraEntity orderEntity) {
        if (UserUtils.getUserInfo(getApplicationContext()) == null) {
            return -1;
        }
        Logger.log("getUserType", "orderExtraEntity.getBuyerUin()" + orderEntity.getBuyerUin() + " IMUserUtils.getUserInfo(getApplicationContext()).uin  " + UserUtils.getUserInfo(getApplicationContext()).uin);

        // For example, buyer uin "1001" and a logged-in uin of 1001 give "1001".equals("1001"), so
        // the user is the buyer and the method returns 0.
        if (orderEntity.getBuyerUin().equals(UserUtils.getUserInfo(getApplicationContext()).uin + ""))
            return 0;
        return 1;
    }

    private void applyStateLayout(String state) {

        // The state string is parsed as an int. Only states 8, 19 and 13 get buttons; every other
        // state only toggles the proof and refusal sections.
        switch (Integer.parseInt(state)) {
            case 8:
                if (userRole == 0) {
                    setProofLayoutVisible(false);
                    setRefuseReasonVisible(false);
                    setCancelRefundVisible(true);
                    // The buyer gets the cancel button inside the page and no bottom bar.
                    bottomLayout.setVisibility(View.GONE);
                    ((Button) (findViewById(R.id.btn_cancel_refund))).setOnClickListener(new CancelRefundEntryListener(this));
                } else {
                    setProofLayoutVisible(false);
                    setRefuseReasonVisible(false);
                    setCancelRefundVisible(false);

                    bottomLayout.setVisibility(View.VISIBLE);
                    // For any role other than 0, including -1, the bottom button opens the
                    // agree-refund confirmation.
                    wxPayButton.setOnClickListener(new WxPayButtonListener(this));
                }
                break;
            case 19:
                if (userRole == 0) {
                    setProofLayoutVisible(true);
                    setRefuseReasonVisible(true);
                    setCancelRefundVisible(false);
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Clears the bar before inflating the two-button row. Without this, each
                    // reload from onResume would stack another row.
                    bottomLayout.removeAllViews();
                    View twoBtnView19 = LayoutInflater.from(this).inflate(R.layout.linearlayout_twobtn_refund, null);
                    // -1 is MATCH_PARENT, so the row spans the bar's width at dip2px(50) pixels
                    // high.
                    twoBtnView19.setLayoutParams(new LinearLayout.LayoutParams(-1, dip2px(50)));
                    bottomLayout.addView(twoBtnView19);
                    Button cancelApply19 = (Button) twoBtnView19.findViewById(R.id.refund_cancel_apply);
                    Button modifyApply19 = (Button) twoBtnView19.findViewById(R.id.refund_modify_apply);
                    cancelApply19.setOnClickListener(new CancelRefundListener(this));
                    modifyApply19.setOnClickListener(new ModifyApplyListener(this));
                } else {
                    setProofLayoutVisible(true);
                    setRefuseReasonVisible(true);
                    setCancelRefundVisible(false);
                    bottomLayout.setVisibility(View.VISIBLE);
                    // The same bottom button is relabelled and sends the user to the dialer with
                    // the service number.
                    wxPayButton.setText("客服介入");
                    wxPayButton.setOnClickListener(new ContactServiceEntryListener(this));
                }
                break;
            case 13:
                if (userRole == 0) {
                    setProofLayoutVisible(true);
                    setRefuseReasonVisible(false);
                    setCancelRefundVisible(true);
                    bottomLayout.setVisibility(View.GONE);
                    ((Button) (findViewById(R.id.btn_cancel_refund))).setOnClickListener(new CancelRefundButtonListener(this));
                } else {
                    setProofLayoutVisible(true);
                    setRefuseReasonVisible(false);
                    setCancelRefundVisible(false);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.removeAllViews();
                    View twoBtnView18 = LayoutInflater.from(this).inflate(R.layout.linearlayout_twobtn_refund, null);
                    twoBtnView18.setLayoutParams(new LinearLayout.LayoutParams(-1, dip2px(50)));
                    bottomLayout.addView(twoBtnView18);
                    Button cancelApply19 = (Button) twoBtnView18.findViewById(R.id.refund_cancel_apply);
                    // Reuses the buyer's two-button row and relabels its buttons for refusing and
                    // agreeing. The refuse button leads to the write-reason screen.
                    cancelApply19.setText("拒绝退款");
                    Button modifyApply19 = (Button) twoBtnView18.findViewById(R.id.refund_modify_apply);
                    modifyApply19.setText("同意退款");

                    cancelApply19.setOnClickListener(new RefuseRefundListener(this));
                    modifyApply19.setOnClickListener(new AgreeRefundEntryListener(this));
                }
                break;
            default:

                // Other states are split at 12. For example, state 5 hides the proof and refusal
                // sections, while state 15 shows both.
                if (Integer.parseInt(state) < 12) {
                    setProofLayoutVisible(false);
                    setRefuseReasonVisible(false);
                } else {
                    setProofLayoutVisible(true);
                    setRefuseReasonVisible(true);
                }
                break;
        }
    }

    private void bindDetail(OrderExtraEntity orderExtraEntity) {
        // The first trade detail entry is cast to RefundEntity and kept in the refundEntity field.
        refundEntity = (RefundEntity) (orderExtraEntity.getTradeDetailVOList().get(0));
        CommoditySnapshot itemSnap = refundEntity.getCommoditySnapshot();
        // The commodity id is kept as the tag, so onClick can open that item's detail page.
        itemLayout.setTag(itemSnap.getCommodityId());
        if (itemSnap.getPics() != null && !itemSnap.getPics().isEmpty())
            itemImage.startLoad(JDImageUtils.getTargetImageUrl((String) itemSnap.getPics().get(0), 30), R.drawable.user_icon_default_person);
        if (TextUtils.isEmpty(itemSnap.getCharactersDesc())) {
            itemTitle.setText(getString(R.string.defaultdes));
        } else {
            itemTitle.setText(itemSnap.getCharactersDesc());
        }

        // A numeric level below 5 is used as the index. For example, "3" shows consumeLevels[3],
        // while "7" or a non-numeric value falls back to consumeLevels[0].
        if (AndroidUtils.isNum(itemSnap.getConsumeLevel() + "") && Integer.parseInt(itemSnap.getConsumeLevel()) < 5) {
            itemSkuAge.setText(consumeLevels[Integer.parseInt(itemSnap.getConsumeLevel())]);
        } else {
            itemSkuAge.setText(consumeLevels[0]);
        }

        oldPrice.setText("￥" + itemSnap.getOriginalCost());
        newPrice.setText("￥" + itemSnap.getSellPrice());
        realPrice.setText(orderExtraEntity.getDealPayFeeTotal());


        refundNum.setText(refundEntity.getTradeRefundId() + "");
        // The remaining timeout seconds are shown as text; see formatRemainTime.
        refundEndTime.setText(formatRemainTime(orderExtraEntity.getTimeoutRemainTime()));


        // A buyer sees the seller's avatar, nick and contact. Any other role, including -1, sees
        // the buyer's.
        if (userRole == 0) {
            // States are 1-based, so state "8" shows buyerStates[7].
            orderStatus.setText(buyerStates[Integer.parseInt(orderExtraEntity.getState()) - 1]);
            sellerAvatar.startLoad(JDImageUtils.getTargetImageUrl(orderExtraEntity.getSellericon(), 30), R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);
            sellerName.setText(orderExtraEntity.getSellerNick());
            contactButton.setText("联系卖家");
            contactButton.setTag(orderExtraEntity.getSellerContact());

        } else {
            orderStatus.setText(sellerStates[Integer.parseInt(orderExtraEntity.getState()) - 1]);
            contactButton.setText("联系买家");
            sellerAvatar.startLoad(JDImageUtils.getTargetImageUrl(orderExtraEntity.getBuyericon(), 30), R.drawable.user_icon_default_person, R.drawable.user_icon_default_person);
            sellerName.setText(orderExtraEntity.getBuyerNick());
            contactButton.setTag(orderExtraEntity.getBuyerContact());
        }


        // Only refund type "1" sets this text; other types keep whatever the layout shows.
        if ("1".equals(refundEntity.getRefundType()))
            serverType.setText("仅退款");

        refundPrice.setText(refundEntity.getRefundToBuyer());

        // A non-numeric reason type is replaced by "0" in the entity itself before it is parsed.
        if (!AndroidUtils.isNum(refundEntity.getRefundReasonType())){
            refundEntity.setRefundReasonType("0");
        }
        int idx = Integer.parseInt(refundEntity.getRefundReasonType());
        // The modulo keeps a numeric index inside the array. For example, with five reason names,
        // type "7" shows refundReasonTypes[2].
        refundReason.setText(refundReasonTypes[idx%refundReasonTypes.length]);

        refundMsg.setText(refundEntity.getRefundReasonDesc());
        List<String> images = refundEntity.getBuyerProofMsgs();
        if (images != null && !images.isEmpty()) {
            // The counter is decremented after each slot, so only as many slots as there are
            // images are filled. For example, two images fill slots one and two; with i then at 0,
            // the third slot is left as it was.
            int i = images.size();

            if (i > 0) {
                proofImage1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(JDImageUtils.getTargetImageUrl(images.get(0), 100), proofImage1);
            }
            i--;
            if (i > 0) {
                proofImage2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(JDImageUtils.getTargetImageUrl(images.get(1), 100), proofImage2);
            }
            i--;
            if (i > 0) {
                proofImage3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(JDImageUtils.getTargetImageUrl(images.get(2), 100), proofImage3);
            }
        } else {
            // All three slots are hidden only when the proof list is null or empty.
            proofImage1.setVisibility(View.GONE);
            proofImage2.setVisibility(View.GONE);
            proofImage3.setVisibility(View.GONE);
        }
        // Click listeners are set on all three images on every bind, whether or not they are
        // shown.
        proofImage1.setOnClickListener(this);
        proofImage2.setOnClickListener(this);
        proofImage3.setOnClickListener(this);

        refuseReason.setText(refundEntity.getSellerRefundMsg());

        // Bound after the data so the header, item and back views react only once a detail has
        // been shown.
        bindClickListeners();
    }

    private void bindClickListeners() {
        sellerAvatar.setOnClickListener(this);
        sellerName.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.refund_im1:
                openProofImages(0);
                break;
            case R.id.refund_im2:
                openProofImages(1);
                break;
            case R.id.refund_im3:
                openProofImages(2);
                break;
            case R.id.euiiv_orderdetail_04_img:
            case R.id.tv_orderdetail_04_name:
                if (userRole == 0) {
                    // Opens the other party's home page: the seller's for a buyer, and the buyer's
                    // for any other role.
                    MyHomeActivity.launch(this, orderDetail.getSellerUin());
                } else {
                    MyHomeActivity.launch(this, orderDetail.getBuyerUin());
                }
                break;
            case R.id.btn_orderdetail_04_contact:
                // The tag holds the contact set in bindDetail for the current role. ACTION_DIAL
                // only fills in the dialer and does not place the call.
                String tel = (String) v.getTag();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.ll_orderdetail_05:
                // The tag was set in bindDetail from the item snapshot's commodity id.
                String commodityId = (String) v.getTag();
                CargoDetailActivity.launch(this, commodityId);
                break;
            default:
                break;
        }
    }

    private void openProofImages(int position) {
        // The whole proof list is passed, and the viewer starts at the tapped slot.
        ImgSlideActivityII.start(this, refundEntity.getBuyerProofMsgs().toArray(new String[0]), position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.log("onActivityResult", "requestCode" + requestCode + " resultCode " + resultCode);
        // Request code 0 with RESULT_OK carries the seller's refusal reason back, and that reason
        // is sent straight to the refuse endpoint.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Logger.log("onActivityResult", data.getStringExtra("sellerRefundMsg"));

            refuseRefundBySeller(data.getStringExtra("sellerRefundMsg"));
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Request code 1 with RESULT_OK reloads the detail so the changed request is shown.
            Logger.log("onActivityResult", "MODIFY_APPLY_RequestCode");
            loadDetail();
        }
    }


    /**
     * 将剩余秒数格式化为"X天X小时X分钟X秒"，非数字或不大于0时返回空串
     */
    private String formatRemainTime(String timeoutRTime) {
        // Starts empty, so text that is empty, non-numeric or zero or less gives an empty string.
        String backTime = "";
        if (!TextUtils.isEmpty(timeoutRTime) && AndroidUtils.isNum(timeoutRTime)) {
            long leftTime = Long.parseLong(timeoutRTime);
            if (leftTime > 0) {
                // For example, 90061 seconds gives 1 day (86400), then 3661 left gives 1 hour, 61
                // gives 1 minute, and 1 second remains.
                long day = leftTime / (24 * 60 * 60);
                long hour = (leftTime % (24 * 60 * 60)) / (60 * 60);
                long minute = (leftTime % (24 * 60 * 60) % (60 * 60)) / 60;
                long second = (leftTime % (24 * 60 * 60) % (60 * 60)) % 60;
                // Parts that are zero are skipped, so 3600 seconds gives only the hour part and 60
                // seconds only the minute part.
                if (day > 0) {
                    backTime = day + "天";
                }
                if (hour > 0) {
                    backTime = backTime + hour + "小时";
                }
                if (minute > 0) {
                    backTime = backTime + minute + "分钟";
                }
                if (second > 0) {
                    backTime = backTime + second + "秒";
                }
            }

        } else {
            backTime = "";
        }
        return backTime;
    }

    /** The seller agreed to refund. */
    static class AgreeRefundConfirmListener implements View.OnClickListener {
        /**
         * Holds the activity strongly for as long as the dialog keeps this listener.
         */
        private final RefundDetailActivity activity;

        AgreeRefundConfirmListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Sends the agree request as soon as the seller confirms in the dialog.
            activity.agreeRefundBySeller();
        }
    }

    /** The seller keeps thinking. */
    static class AgreeRefundCancelListener implements View.OnClickListener {
        /**
         * Ignores its argument and keeps no reference to the activity.
         */
        AgreeRefundCancelListener(RefundDetailActivity activity) {
        }

        @Override
        public void onClick(View v) {
            // the dialog closes by itself
        }
    }

    /** The buyer withdraws the refund request. */
    static class CancelRefundConfirmListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        CancelRefundConfirmListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Sends the cancel request as soon as the buyer confirms in the dialog.
            activity.cancelRefundByBuyer();
        }
    }

    /** The buyer keeps the request. */
    static class CancelRefundDismissListener implements View.OnClickListener {
        /**
         * Ignores its argument and keeps no reference to the activity.
         */
        CancelRefundDismissListener(RefundDetailActivity activity) {
        }

        @Override
        public void onClick(View v) {
            // the dialog closes by itself
        }
    }

    /** Asks before withdrawing the request. */
    static class CancelRefundEntryListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        CancelRefundEntryListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Set on the in-page cancel button in state 8 for a buyer.
            activity.showCancelRefundDialog();
        }
    }

    /** Asks before withdrawing the request. */
    static class CancelRefundListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        CancelRefundListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Set on the left button of the two-button row in state 19 for a buyer.
            activity.showCancelRefundDialog();
        }
    }

    /** Asks before withdrawing the request. */
    static class CancelRefundButtonListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        CancelRefundButtonListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Set on the in-page cancel button in state 13 for a buyer.
            activity.showCancelRefundDialog();
        }
    }

    /** The seller answers the request: asks before agreeing. */
    static class WxPayButtonListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        WxPayButtonListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Set on the bottom button in state 8 for any role other than the buyer.
            activity.showAgreeRefundDialog();
        }
    }

    /** Asks before agreeing to the refund. */
    static class AgreeRefundEntryListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        AgreeRefundEntryListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Set on the right button, relabelled for agreeing, in state 13 for any role other
            // than the buyer.
            activity.showAgreeRefundDialog();
        }
    }

    /** The seller writes why he refuses; onActivityResult sends it. */
    static class RefuseRefundListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        RefuseRefundListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The 0 passed here pairs with the request code 0 branch of onActivityResult, which
            // sends the returned reason.
            WriteRefundReasonActivity.start(activity, 0);
        }
    }

    /** The buyer edits the request; the detail reloads when he is back. */
    static class ModifyApplyListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        ModifyApplyListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            OrderExtraEntity order = activity.orderDetail;
            // The order counts as delivered when its state is numeric and at least 12, the same
            // split applyStateLayout uses for unlisted states.
            boolean delivered = AndroidUtils.isNum(order.getState()) && Integer.parseInt(order.getState()) >= 12;
            // The paid total is parsed as a double and rounded to a whole number. For example,
            // "123.5" gives 124 and "99.4" gives 99.
            long money = Math.round(Double.parseDouble(order.getDealPayFeeTotal()));
            RefundActivity.start2(activity, activity.dealCode, activity.tradeId, activity.dealState,
                    activity.tradeRefundId, true, delivered, 1, money);
        }
    }

    /** Calls customer service. */
    static class ContactServiceEntryListener implements View.OnClickListener {
        private final RefundDetailActivity activity;

        ContactServiceEntryListener(RefundDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the dialer with the fixed service number filled in. The new-task flag is set
            // just as in the contact button's dial intent.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + GoodsConstants.SERVICE_TEL));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
