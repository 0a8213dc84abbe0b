/*
 * Draws the parent's ring with a 4 dp stroke and writes the whole-number percentage centred inside
 * it. For example, progress 37 of max 200 shows 18%, because the integer division drops the
 * fraction.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 圆环下载进度，中间显示百分比
 */
public class DonutProgress extends RoundProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after super() returns; the parent converts strokeWidthDp to pixels on every draw, so
        // this width applies from the first frame.
        strokeWidthDp = 4;
        textPaint.setColor(Color.parseColor("#FF6600"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(getProgress() * 100 / getMax() + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
