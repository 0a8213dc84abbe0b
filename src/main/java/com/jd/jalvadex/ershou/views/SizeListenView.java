/*
 * Passes every size change the framework reports to one optional listener, with the new and old
 * width and height unchanged. Placed in a layout that resizes with the window, a change in its
 * height can reveal the soft keyboard opening or closing.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 尺寸变化时通知监听者，用来感知软键盘弹出收起引起的布局变化
 */
public class SizeListenView extends View {

    private SizeChangeListener sizeChangeListener;

    public SizeListenView(Context context) {
        super(context);
    }

    public SizeListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeListenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The first call comes when the view is first laid out, with oldw and oldh of 0, so
        // listeners see that case too.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
