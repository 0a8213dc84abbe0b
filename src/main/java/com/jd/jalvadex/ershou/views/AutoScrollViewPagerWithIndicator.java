/*
 * Wraps an AutoScrollViewPager in a FrameLayout and overlays a row of dot indicators centred near
 * the bottom edge. Callers set the adapter and page listener through this class, call
 * buildIndicators or setIndicatorCount once the page count is known, then call selectIndicator as
 * pages change. The dots stay hidden until the first non-empty build. dispatchTouchEvent decides
 * whether the parent may take over the touch by comparing horizontal and vertical travel, while
 * onTouchEvent hands the events that reach it to a GestureDetector whose listener records the
 * scroll direction.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jalvadex.ershou.R;

public class AutoScrollViewPagerWithIndicator extends FrameLayout {
	AutoScrollViewPager viewPager;
	LinearLayout indicatorLayout;
	/**
	 * Coordinates of the last ACTION_DOWN, kept so each ACTION_MOVE can measure total travel from
	 * where the finger landed.
	 */
	private float touchDownX, touchDownY;
	private boolean verticalScroll = false;
	private boolean gestureHandled = false;
	private GestureDetector gestureDetector;
	public AutoScrollViewPagerWithIndicator(Context context) {
		this(context, null);
	}

	public AutoScrollViewPagerWithIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScrollViewPagerWithIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLongClickable(true);
		// The detector sees only the events handed to it in onTouchEvent below.
		gestureDetector = new GestureDetector(new GestureListener());

		// The pager is added first, so it is drawn beneath the indicator strip. It receives the
		// same attrs as this layout.
		viewPager = new AutoScrollViewPager(context, attrs);
		addView(viewPager);

		indicatorLayout = new LinearLayout(context);
		// The strip is as wide as its dots and a fixed 20 dp tall, and it sits 15 dp above the
		// bottom edge.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				AndroidUtils.dip2px(context, 20));
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		lp.setMargins(0, 0, 0, AndroidUtils.dip2px(context, 15));
		indicatorLayout.setLayoutParams(lp);
		indicatorLayout
				.setBackgroundResource(R.drawable.viewpage_header_ad_container_shape);
		// Hidden until buildIndicators runs with a non-zero count, so an empty pager shows no
		// strip.
		indicatorLayout.setVisibility(View.INVISIBLE);
		addView(indicatorLayout);
	}

	public AutoScrollViewPager getViewPager() {
		return viewPager;
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
	}

	public void setOnPageChangeListener(
			android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		viewPager.setOnPageChangeListener(listener);
	}

	public LinearLayout getIndicatorLayout() {
		return indicatorLayout;
	}

	public void setIndicatorCount(int size) {
		buildIndicators(size, 0);
	}

	/**
	 * Rebuilds the dots from scratch on each call. A size of 0 leaves the existing dots and their
	 * visibility untouched, and a checked value at or past size falls back to the first dot.
	 * Example: size 3 with checked 5 gives three dots, with dot 0 white and the other two gray. A
	 * negative checked lights no dot.
	 */
	public void buildIndicators(int size, int checked) {
		if (size == 0)
			return;

		if (size <= checked)
			checked = 0;

		indicatorLayout.setVisibility(View.VISIBLE);
		// Clearing first keeps repeated calls from appending a second row of dots.
		indicatorLayout.removeAllViews();

		for (int i = 0; i < size; i++) {
			ImageView indicator = new ImageView(getContext());

			LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(
					AndroidUtils.dip2px(getContext(), 9),
					AndroidUtils.dip2px(getContext(), 9));
			// Each dot is 9 dp square with 2.5 dp on each side, so neighbouring dots sit 5 dp
			// apart.
			il.setMargins(AndroidUtils.dip2px(getContext(), 2.5f), 0,
					AndroidUtils.dip2px(getContext(), 2.5f), 0);
			il.gravity = Gravity.CENTER;
			indicator.setLayoutParams(il);

			if (checked == i) {
				indicator.setImageResource(R.drawable.dot_white);
			} else {
				indicator.setImageResource(R.drawable.dot_gray_c6c6c6);
			}

			indicatorLayout.addView(indicator);
		}
	}

	/**
	 * Does nothing when position is at or past the dot count, for example position 3 with three
	 * dots. Otherwise it turns every dot gray and then whitens the one at position, so only that
	 * dot is lit afterwards.
	 */
	public void selectIndicator(int position) {
		if (indicatorLayout != null
				&& indicatorLayout.getChildCount() > position) {
			resetIndicators();
			highlightIndicator(position);
		}
	}

	/**
	 * 将所有导航小圆点重置为未选中状态
	 */
	private void resetIndicators() {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			View view = indicatorLayout.getChildAt(i);
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(R.drawable.dot_gray_c6c6c6);
			}
		}
		invalidate();
	}

	/**
	 * 为导航小圆点设置高亮
	 * 
	 * @param position
	 */
	private void highlightIndicator(int position) {
		View view = indicatorLayout.getChildAt(position);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(R.drawable.dot_white);
		}
		invalidate();
	}

	/**
	 * Returns the width in pixels of the default display from WindowManager, not the width of this
	 * view.
	 */
	public int getScreenWidth() {
		return ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each ACTION_MOVE compares total travel since ACTION_DOWN. For a drag from (100, 100) to
		// (140, 110), 40 horizontal beats 10 vertical, so the parent is told not to intercept and
		// the pager keeps the swipe. A mostly vertical drag lets the parent intercept again so it
		// can scroll instead.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - touchDownX) > Math.abs(ev.getY()
					- touchDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		// Lifting or cancelling always hands interception back to the parent, so the next gesture
		// starts unblocked.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;

		}
		// The event is still passed on unchanged; this method only adjusts the parent's
		// interception and does not consume anything itself.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's answer is stored in gestureHandled, but the return value comes from
		// FrameLayout, so the detector does not decide whether the event is consumed.
		gestureHandled = gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		 super.setOnClickListener(l);   
	}

	public class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		final int minFlingDistance = 100;
		final int minFlingVelocity = 200;

		@Override
		public boolean onDown(MotionEvent event) {
			Logger.debug("dispatchTouchEvent",
					"Math.abs(e1.getY() - e2.getY()) onDown");
			return super.onDown(event);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Logger.debug("dispatchTouchEvent",
					"Math.abs(e1.getY() - e2.getY()) onSingleTapUp");
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		/**
		 * Measures from the first down event e1, not from the last step. A drag from (0, 0) to
		 * (30, 50) counts as vertical, so it sets verticalScroll and returns false.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Logger.debug("dispatchTouchEvent",
					"Math.abs(e1.getY() - e2.getY())"
							+ Math.abs(e1.getY() - e2.getY()));

			Logger.debug("dispatchTouchEvent",
					"Math.abs(e1.getX() - e2.getX())"
							+ Math.abs(e1.getX() - e2.getX()));
			if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX()
					- e2.getX())) {
				Logger.debug("dispatchTouchEvent", "Y");
				verticalScroll = true;
				return false;
			} else {
				Logger.debug("dispatchTouchEvent", "X");
				verticalScroll = false;
				return true;
			}
		}

		/**
		 * A fling counts only with more than 100 px of horizontal travel and more than 200 px/s of
		 * horizontal speed. For example, e1.x 300, e2.x 150 and velocityX -800 counts as a left
		 * fling. Both recognised directions return false, and every other fling returns true.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1.getX() - e2.getX() > minFlingDistance
					&& Math.abs(velocityX) > minFlingVelocity) {
				Log.i("MyGesture", "Fling left");
				return false;
			} else if (e2.getX() - e1.getX() > minFlingDistance
					&& Math.abs(velocityX) > minFlingVelocity) {
				Log.i("MyGesture", "Fling right");
				return false;
			}
			return true;
		}
	}
}
