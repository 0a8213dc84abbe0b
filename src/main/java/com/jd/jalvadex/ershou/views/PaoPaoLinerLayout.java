/*
 * LinearLayout that paints a speech-bubble background behind its children: a rounded body shifted
 * down by the arrow height, with a triangular arrow on its top edge. The constructor reads five
 * dimensions from attributes, and onDraw uses them on each pass.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalvadex.ershou.R;

public class PaoPaoLinerLayout extends LinearLayout {

	int arrowPosition;
	int arrowHeight;
	int arrowWidth;
	int strokeWidth;
	int cornerRadius;
	RectF rect;
	Paint paint;
	Path path;

	public PaoPaoLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);

		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);

		// ViewGroups skip onDraw by default; without this line the bubble would not be painted.
		setWillNotDraw(false);
		path = new Path();
		rect = new RectF();
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.PaoPaoLinerLayout);

		// Reads styleable entries 0 to 4 by index and falls back to the given pixel values when an
		// attribute is absent.
		arrowPosition = a.getDimensionPixelSize(0,
				44);
		arrowHeight = a.getDimensionPixelSize(1, 20);
		arrowWidth = a.getDimensionPixelSize(2, 30);
		strokeWidth = a.getDimensionPixelSize(3, 2);
		cornerRadius = a.getDimensionPixelSize(4, 15);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(strokeWidth, arrowHeight + strokeWidth, getMeasuredWidth() - strokeWidth,
				getMeasuredHeight() - strokeWidth);

		paint.setColor(Color.parseColor("#fbfbfb"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		paint.setColor(Color.parseColor("#eeeeee"));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		// Draw the triangle
		path.moveTo(arrowPosition - arrowWidth / 2 + strokeWidth, arrowHeight + strokeWidth * 2);
		path.lineTo(arrowPosition + strokeWidth, strokeWidth);
		path.lineTo(arrowPosition + arrowWidth / 2 + strokeWidth * 2,
				arrowHeight + strokeWidth * 2);
		canvas.drawPath(path, paint);
		paint.setColor(Color.parseColor("#fbfbfb"));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

		super.onDraw(canvas);
	}
}
