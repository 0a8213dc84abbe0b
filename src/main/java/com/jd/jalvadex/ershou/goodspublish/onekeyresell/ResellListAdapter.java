/*
 * Builds each order row in code: a thumbnail, the title, the price, the order day and the mall
 * label, and a resell button. The activity sets orderSource before its request; it decides the
 * mall label and is passed along when the detail page opens. The list belongs to the activity, so
 * the activity's notifyDataSetChanged after adding orders is what refreshes the rows.
 */
package com.jd.jalvadex.ershou.goodspublish.onekeyresell;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.goodspublish.camera.MyCameraActivity;
import com.jd.jalvadex.ershou.cargodetails.WebViewActivity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Orders bought on the other mall (order source 1 or 2): a row opens the order's page, "转卖"
 * starts publishing it here; an order already resold says so.
 */
public class ResellListAdapter extends BaseAdapter {

    private Activity activity;
    private List<ResellPPEntity> orders;
    /**
     * A value of 1 labels rows with the first mall; any other value labels them with the second.
     */
    private int orderSource = 2;

    public ResellListAdapter(Activity activity, List<ResellPPEntity> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new row and ignores convertView, so rows that scroll off are not
        // reused.
        final ResellPPEntity order = orders.get(position);
        int pad = AndroidUtils.dip2px(activity, 10);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        EasyUserIconworkImageView pic = new EasyUserIconworkImageView(activity);
        int size = AndroidUtils.dip2px(activity, 70);
        row.addView(pic, new LinearLayout.LayoutParams(size, size));
        pic.startLoad(JDImageUtils.getTargetImageUrl(order.mainPic, 20), R.drawable.default_error);
        TextView text = new TextView(activity);
        text.setPadding(pad, 0, pad, 0);
        text.setMaxLines(4);
        // orderTime is taken as seconds and multiplied by 1000L, so the product is done in long
        // before it reaches Date; a value of 0 or less shows no day.
        String time = order.orderTime > 0
                ? new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(order.orderTime * 1000L)) : "";
        text.setText(order.commodityTitle + "\n￥" + order.originalCost + "   " + time
                + (orderSource == 1 ? "\n甲商城" : "\n乙商城"));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button resell = new Button(activity);
        resell.setFocusable(false);
        // Only isResale 1 disables the button; any other value offers resale, which opens the
        // camera screen for a new publish.
        if (order.isResale == 1) {
            resell.setText("已转卖");
            resell.setEnabled(false);
        } else {
            resell.setText("转卖");
            resell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCameraActivity.launch(activity, null, null, false);
                }
            });
        }
        row.addView(resell);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a detail URL, a tap on the row does nothing.
                if (!TextUtils.isEmpty(order.detailUrl)) {
                    WebViewActivity.start(activity, order.detailUrl, String.valueOf(orderSource));
                }
            }
        });
        return row;
    }
}
