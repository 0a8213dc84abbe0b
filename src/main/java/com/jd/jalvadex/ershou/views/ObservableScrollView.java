/*
 * ScrollView that forwards each scroll-position change to one optional listener after the base
 * class has handled it. The listener receives this view along with the new and previous offsets.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	
	/**
	 * Only one listener is held: setting another replaces it, and setting null stops the
	 * callbacks.
	 */
	private ScrollViewListener scrollListener = null;
	
	public ObservableScrollView(Context context) {
		super(context);		
	}
	
	
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}
	
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(this, x, y, oldx, oldy);
		}
	}
	
	public interface ScrollViewListener {
		public void onScrollChanged2(ObservableScrollView scrollView,int x, int y, int oldx, int oldy);
	}
	
}
