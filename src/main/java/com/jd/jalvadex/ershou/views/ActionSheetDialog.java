/*
 * Builds a bottom-anchored menu dialog in code: builder creates the dialog and its vertical
 * container, addSheetItem queues styled rows, and show lays them out in order with thin gaps and
 * adds a separated cancel row. builder must run before any setter, addSheetItem or show, since
 * those use the dialog and container it creates. Each item's number is fixed when it is added,
 * starting at 1; an item tap dismisses the dialog before calling its listener, while cancel only
 * dismisses.
 */
package com.jd.jalvadex.ershou.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jalvadex.ershou.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项菜单：按添加顺序列出各项，最后是“取消”；点一项先关闭菜单再回调它的位置（从1起）
 */
public class ActionSheetDialog {

    /**
     * Row text colors as hex strings, which createItem parses with Color.parseColor.
     */
    public enum SheetItemColor {
        Black("#333333"), Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    /**
     * Rows in the order they were added; their count sets the number given to the next item.
     */
    private final List<TextView> items = new ArrayList<TextView>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#EEEEEE"));
        dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, as Android rejects window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity plus full width keeps the window along the screen's lower edge.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number is read before the row is stored, so the first item gets 1 and the second 2.
        final int which = items.size() + 1;
        // A null color falls back to black.
        TextView item = createItem(text, (color == null ? SheetItemColor.Black : color).getColor());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closing when the
                // listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        items.add(item);
        return this;
    }

    public void show() {
        // Clearing first lets show run again without adding the rows twice; the cancel row is
        // rebuilt on each call.
        content.removeAllViews();
        int gap = AndroidUtils.dip2px(context, 1);
        for (TextView item : items) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidUtils.dip2px(context, 48));
            // The 1dp bottom margin lets the grey container background show through as a divider
            // between rows.
            lp.bottomMargin = gap;
            content.addView(item, lp);
        }
        TextView cancel = createItem("取消", SheetItemColor.Black.getColor());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(context, 48));
        // An 8dp top margin sets the cancel row apart from the items above it.
        lp.topMargin = AndroidUtils.dip2px(context, 8);
        content.addView(cancel, lp);
        dialog.show();
    }

    /**
     * Shared styling for items and cancel: 17sp centered text on white, colored from a hex string.
     */
    private TextView createItem(String text, String color) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.parseColor(color));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        return item;
    }
}
