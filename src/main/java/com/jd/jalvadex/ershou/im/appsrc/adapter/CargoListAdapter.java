/*
 * Lists the user's goods so one can be picked. The host sets the list and the picked position.
 * getView builds a fresh row for every call and ignores convertView. It shows the first picture as
 * a thumbnail and the description with the price. The picked row gets a tinted background and a
 * check mark.
 */
package com.jd.jalvadex.ershou.im.appsrc.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.member.entity.MemberGoodItem;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.utils.JDImageUtils;
import com.jd.jalvadex.ershou.views.EasyUserIconworkImageView;
import com.jalvadex.ershou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My published goods to pick one from; the picked row is marked.
 */
public class CargoListAdapter extends BaseAdapter {

    private Activity activity;
    private List<MemberGoodItem> data = new ArrayList<MemberGoodItem>();
    /**
     * -1 matches no row, so nothing is marked.
     */
    private int selectedPosition = -1;

    public CargoListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<MemberGoodItem> data) {
        // Keeps the caller's list itself and does not refresh the view, unlike
        // setSelectedPosition; a null list becomes an empty one.
        this.data = data == null ? new ArrayList<MemberGoodItem>() : data;
    }

    /** -1 = none picked. */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws the list so the tint and the check mark move to the new row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberGoodItem item = data.get(position);
        int pad = AndroidUtils.dip2px(activity, 10);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundColor(position == selectedPosition ? Color.parseColor("#e5f7ee") : Color.WHITE);
        EasyUserIconworkImageView pic = new EasyUserIconworkImageView(activity);
        int size = AndroidUtils.dip2px(activity, 60);
        row.addView(pic, new LinearLayout.LayoutParams(size, size));
        // With no picture, the image view stays empty.
        if (item.pics != null && item.pics.size() > 0) {
            pic.startLoad(JDImageUtils.getTargetImageUrl(item.pics.get(0), 20), R.drawable.default_error);
        }
        TextView text = new TextView(activity);
        text.setPadding(pad, 0, 0, 0);
        text.setMaxLines(3);
        // Example: a picked row with description "bike" and price 100 reads "✓ bike" and, on the
        // next line, "￥100".
        text.setText((position == selectedPosition ? "✓ " : "") + item.charactersDesc + "\n￥" + item.sellPrice);
        // A width of 0 with weight 1 lets the text take all the width left after the thumbnail.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }
}
