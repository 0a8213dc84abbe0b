/*
 * Draws a horizontal bar: a light rounded track across the whole view, a darker rounded fill
 * spanning progress/max of the width, and the text centred on top. Setters store the new value and
 * call postInvalidate, so they may run off the UI thread. setMax, setProgress, getProgress and
 * onDraw share this object's lock, while setText and setTextSize do not take it.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音吆喝条：圆角底色上按进度填充，文字居中显示
 */
public class MyProgressBar extends View {

    /**
     * setMax keeps this at 1 or more, so onDraw never divides by zero.
     */
    private int max = 100;
    private int progress = 0;
    private String text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setMax(int max) {
        // Zero or a negative max is stored as 1.
        this.max = max > 0 ? max : 1;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 可在非UI线程调用
     */
    public synchronized void setProgress(int progress) {
        // Clamped into 0..max; with max 100, a value of 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setText(String text) {
        // null is stored as an empty string, so onDraw can measure it without a null check.
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    public String getText() {
        return text;
    }

    /**
     * 文字大小，单位px
     */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully rounded ends.
        float radius = getHeight() / 2f;
        paint.setColor(Color.parseColor("#FFB27F"));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(Color.parseColor("#FF6600"));
        // The cast to float comes before the division so the fill does not jump in whole steps.
        // For example, width 300 with progress 25 of 100 fills 75 px.
        canvas.drawRoundRect(0, 0, getWidth() * (float) progress / max, getHeight(), radius, radius, paint);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The x position splits the spare width evenly. The baseline sits at (height + text
        // height) / 2, which centres ink of that height; for example, a 40 px view and 12 px text
        // put the baseline at 26.
        canvas.drawText(text, (getWidth() - textBounds.width()) / 2f, (getHeight() + textBounds.height()) / 2f, textPaint);
    }
}
