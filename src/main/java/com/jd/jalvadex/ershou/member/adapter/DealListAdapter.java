/*
 * A list adapter that renders deal JSON objects as rows built in code, with one holder per row.
 * getView fills the picture, title, price and state text, wires the row tap to the seller or buyer
 * detail screen by role, and wires pay and cancel to methods of the hosting activity. Cancel sets
 * dealCode and dealState on the host before calling openCancelReason. For that, the host must be a
 * SellGoodActivity2 for the seller role and a BuyGoodActivity otherwise.
 */
package com.jd.jalvadex.ershou.member.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.member.BuyGoodActivity;
import com.jd.jalvadex.ershou.member.SellGoodActivity2;
import com.jd.jalvadex.ershou.orderform.OrderDetailActivity;
import com.jd.jalvadex.ershou.orderform.SellerDetailActivity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the deal lists: role 1 = my purchases (BuyGoodActivity), role 2 = my sales
 * (SellGoodActivity2). A row opens the deal; a deal waiting for payment offers pay (buyer) and
 * cancel.
 */
public class DealListAdapter extends BaseAdapter {

    public static final int ROLE_BUYER = 1;
    public static final int ROLE_SELLER = 2;

    /** Texts of the deal states, as on the deal screen. */
    private static final String[] STATES = {"", "等待付款", "买家已取消", "卖家已取消", "超时未支付，已关闭",
            "等待卖家发货", "卖家超时未发货，已关闭", "卖家已取消，钱款退回买家", "等待卖家发货", "等待卖家发货",
            "买家已取消，钱款退回买家", "系统已退款", "等待确认收货", "等待确认收货", "等待确认收货",
            "买家已取消，钱款退回买家", "卖家已退款", "系统已退款", "等待确认收货", "等待确认收货",
            "等待确认收货", "交易成功", "交易成功", "订单已冻结", "等待确认收货"};

    /**
     * Held by reference, not copied. getCount treats null as empty, but getItem and getView expect
     * a non-null list.
     */
    private List<JSONObject> deals;
    private Activity activity;
    private int role;

    public DealListAdapter(List<JSONObject> deals, Activity activity, int role) {
        this.deals = deals;
        this.activity = activity;
        this.role = role;
    }

    @Override
    public int getCount() {
        return deals == null ? 0 : deals.size();
    }

    @Override
    public Object getItem(int position) {
        return deals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is built only when none is recycled. A recycled row gets its texts, picture,
        // visibility and listeners reset below, so nothing from its previous deal remains.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.build(activity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject deal = deals.get(position);
        // Missing keys read as empty text and state 0, which maps to the empty first entry of
        // STATES.
        final String dealCode = deal.optString("dealCode");
        final int state = deal.optInt("state");
        holder.pic.startLoad(JDImageUtils.getTargetImageUrl(deal.optString("pic"), 20));
        // Title falls back to charactersDesc and price to sellPrice when the first key is absent;
        // for example, a deal with only sellPrice 35 shows ￥35.
        holder.title.setText(deal.optString("commodityTitle", deal.optString("charactersDesc")));
        holder.price.setText("￥" + deal.optString("dealPayFeeTotal", deal.optString("sellPrice")));
        // A state outside 0 to STATES.length-1 shows no text instead of throwing; for example, 21
        // shows the 22nd text and -1 shows nothing.
        holder.state.setText(state >= 0 && state < STATES.length ? STATES[state] : "");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target depends on role only: every role other than ROLE_SELLER opens the
                // order detail by deal code.
                if (role == ROLE_SELLER) {
                    SellerDetailActivity.start(activity, dealCode);
                } else {
                    OrderDetailActivity.startByDealCode(activity, dealCode);
                }
            }
        });
        // State 1 is waiting for payment. Cancel shows for both roles, and pay shows only for the
        // buyer.
        boolean waitingPay = state == 1;
        holder.pay.setVisibility(waitingPay && role == ROLE_BUYER ? View.VISIBLE : View.GONE);
        holder.cancel.setVisibility(waitingPay ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled button pays for this row's deal. The cast matches
        // because pay is visible only for the buyer role.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BuyGoodActivity) activity).startPay(dealCode, state);
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dealState is read at tap time from this row's object and set on the host
                // together with dealCode before openCancelReason runs.
                String dealState = deal.optString("dealState");
                if (role == ROLE_SELLER) {
                    SellGoodActivity2 seller = (SellGoodActivity2) activity;
                    seller.dealCode = dealCode;
                    seller.dealState = dealState;
                    seller.openCancelReason(dealCode, state);
                } else {
                    BuyGoodActivity buyer = (BuyGoodActivity) activity;
                    buyer.dealCode = dealCode;
                    buyer.dealState = dealState;
                    buyer.openCancelReason(dealCode, state);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        EasyUserIconworkImageView pic;
        TextView title;
        TextView price;
        TextView state;
        Button pay;
        Button cancel;

        View build(Activity activity) {
            // Sizes are converted from dp to pixels so the 10dp padding and 60dp picture look the
            // same across screen densities.
            int pad = AndroidUtils.dip2px(activity, 10);
            LinearLayout row = new LinearLayout(activity);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            pic = new EasyUserIconworkImageView(activity);
            int size = AndroidUtils.dip2px(activity, 60);
            row.addView(pic, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            title = new TextView(activity);
            title.setSingleLine(true);
            price = new TextView(activity);
            state = new TextView(activity);
            texts.addView(title);
            texts.addView(price);
            texts.addView(state);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pay = new Button(activity);
            pay.setText("付款");
            // The buttons are non-focusable so the row itself still receives its click; a
            // focusable child would take focus from the list row.
            pay.setFocusable(false);
            cancel = new Button(activity);
            cancel.setText("取消订单");
            cancel.setFocusable(false);
            row.addView(pay);
            row.addView(cancel);
            return row;
        }
    }
}
