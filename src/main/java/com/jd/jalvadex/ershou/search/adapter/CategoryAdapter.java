/*
 * Draws each ItemCategory as a centered 60dp white cell with its class name; a tap opens
 * CategoryGoodsActivity for that category's class id. The list is held by reference, so changes
 * the caller makes to it show only after the adapter is notified.
 */
package com.jd.jalvadex.ershou.search.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jalvadex.ershou.domain.ItemCategory;
import com.jd.jalvadex.ershou.homepage.CategoryGoodsActivity;
import com.jd.jalvadex.ershou.utils.AndroidUtils;

import java.util.List;

/**
 * 分类格子：每格显示分类名，点击打开该分类的宝贝列表
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final Activity activity;
    private final List<ItemCategory> categories;

    public CategoryAdapter(Activity activity, List<ItemCategory> categories) {
        this.activity = activity;
        // A null list is stored as null; getItemCount turns it into zero rows, so onBindViewHolder
        // is never reached for it.
        this.categories = categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(activity, 60)));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind replaces the click listener, so a recycled cell always opens the category it
        // now shows.
        final ItemCategory category = categories.get(position);
        holder.nameText.setText(category.getClassName());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryGoodsActivity.startByClassId(activity, category.getClassId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The null guard keeps an adapter built with no list showing nothing instead of throwing.
        return categories == null ? 0 : categories.size();
    }

    /**
     * The cell is a bare TextView, so nameText is the item view itself.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        ViewHolder(TextView itemView) {
            super(itemView);
            nameText = itemView;
        }
    }
}
