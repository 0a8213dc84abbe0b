/*
 * Draws a grey circle as the track and, over it, an arc that starts at the top and runs clockwise,
 * sweeping progress/max of 360 degrees. Subclasses change the ring width through strokeWidthDp.
 * Progress and max are guarded by this object's lock and redraw through postInvalidate, so other
 * threads may update them. play is a public flag that this class never reads.
 */
package com.jd.jalvadex.ershou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音播放按钮外的圆环进度，play标记当前是否在播放
 */
public class RoundProgressBar extends View {

    /**
     * 是否正在播放，由使用者维护
     */
    public boolean play = false;

    /**
     * 圆环宽度，单位dp
     */
    protected float strokeWidthDp = 2;

    /**
     * setMax keeps this at 1 or more, so the sweep calculation never divides by zero.
     */
    private int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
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
        // Clamped into 0..max, so the sweep stays within 0 to 360 degrees while max is unchanged.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dp width is converted to pixels on every draw, so a subclass may change
        // strokeWidthDp at any time before drawing; for example, 2 dp at density 3 gives 6 px.
        float stroke = strokeWidthDp * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        // The radius is reduced by the whole stroke, so a stroke centred on the path stays inside
        // the shorter side of the view. For example, a 100 px square with a 6 px stroke gives
        // radius 44.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(Color.parseColor("#FF6600"));
        // A start angle of -90 puts the arc's start at the top. The float 360f keeps the sweep
        // from being truncated to whole degrees; progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * getProgress() / getMax(), false, paint);
    }
}
