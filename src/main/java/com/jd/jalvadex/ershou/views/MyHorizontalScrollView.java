/*
 * Fills a horizontal scroll view with one view per adapter position and reports taps as view and
 * position to a listener. initDatas finds or makes a single horizontal LinearLayout as the only
 * child, clears it, asks the adapter for a new view for each position, and scrolls back to the
 * start. The listener is read at tap time, so it may be set before or after initDatas.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动列表：initDatas时用HorizontalScrollViewAdapter生成全部子项，点击回调子项位置
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout container;
    private OnItemClickListener onItemClickListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 按适配器当前数据重建全部子项
     */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        if (container == null) {
            // A LinearLayout already placed as the first child, for example from XML, is reused.
            // Anything else is removed, because a HorizontalScrollView accepts only one direct
            // child.
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                container = (LinearLayout) getChildAt(0);
            } else {
                removeAllViews();
                container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);
                addView(container);
            }
        }
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so on every call the adapter builds a new view for each
            // position and no item view is reused.
            View item = adapter.getView(i, null, container);
            // Copied into a final local so that each listener keeps its own index; for example,
            // the third item reports 2.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                }
            });
            container.addView(item);
        }
        // Returns to the left edge so the first item is in view after a rebuild.
        scrollTo(0, 0);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
