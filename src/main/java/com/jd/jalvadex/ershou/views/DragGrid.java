/*
 * Makes a grid report the full height of all its rows by measuring it with an AT_MOST height too
 * large to ever limit it. A scrolling parent can then hold the grid without the grid scrolling by
 * itself.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 发布页图片网格：放在可滚动页面中，按全部内容撑开高度，不自己滚动
 */
public class DragGrid extends GridView {

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the value inside the bits MeasureSpec leaves for the size,
        // since its top two bits hold the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
