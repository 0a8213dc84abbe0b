/*
 * Grid view that measures to the full height of all its rows instead of a scrollable window, by
 * replacing the height spec in onMeasure.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * 完全显示gridview的行数和列数
 * 
 *
 */
public class FootPrintGridView  extends GridView{

	public FootPrintGridView(Context context) {
		super(context);
	}

	public FootPrintGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FootPrintGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
	    // size that fits. AT_MOST lets the grid report its whole content height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	            MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
}
