/*
 * Shows one tappable TextView per logistics company. A tap stores that company's id as the
 * selection, redraws all rows so the mark follows the id, and then reports the item to the
 * optional listener. The selection lives only in selectedId and is matched by string equality
 * against each item's company id.
 */
package com.jd.jalvadex.ershou.orderform.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jalvadex.ershou.orderform.entity.LogisticsEntityItem;
import com.jd.jalvadex.ershou.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * The logistics companies to pick from; the one with selectedId is marked.
 */
public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.ViewHolder> {

    /**
     * Gets the tapped company after the adapter has already moved its own selection to it.
     */
    public interface OnItemSelectListener {
        void onItemSelect(LogisticsEntityItem item);
    }

    private Activity activity;
    private ArrayList<LogisticsEntityItem> items;
    private String selectedId;
    private OnItemSelectListener onItemSelectListener;

    public LogisticsAdapter(Activity activity, ArrayList<LogisticsEntityItem> items, String selectedId) {
        this.activity = activity;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<LogisticsEntityItem>() : items;
        this.selectedId = selectedId;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(activity);
        int pad = AndroidUtils.dip2px(activity, 14);
        textView.setPadding(pad, pad, pad, pad);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LogisticsEntityItem item = items.get(position);
        // A null selectedId marks no row; the match is by company id, so two items sharing an id
        // would both carry the mark.
        boolean selected = selectedId != null && selectedId.equals(item.getWuliuCompanyId());
        holder.name.setText((selected ? "✓ " : "") + item.getWuliuCompany());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes before the redraw, so the redraw already shows the new
                // mark; the listener runs last.
                selectedId = item.getWuliuCompanyId();
                notifyDataSetChanged();
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row view is the TextView itself, so name is simply the item view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
