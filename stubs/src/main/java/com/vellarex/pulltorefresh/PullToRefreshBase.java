// Small working replacement for the pull-to-refresh library: a vertical layout holding one
// scrollable view and a refresh header. Dragging down at the top past a threshold starts a
// pull-down refresh, dragging up at the end (or scrolling to the end) starts a pull-up load; the
// caller ends either with onRefreshComplete().
package com.vellarex.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull directions start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Refresh callbacks: a pull down from the top, a pull up from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView headerText;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);

        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setVisibility(View.GONE);
        FrameLayout header = new FrameLayout(context);
        header.addView(headerText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addHeader(header);
    }

    /** Makes the scrollable view this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row at the top edge. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row at the bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    /** Places the refresh header; by default above the view. */
    protected void addHeader(View header) {
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /** Shows the header and starts a pull-down refresh, as if the user had pulled. */
    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(true);
        }
    }

    /** Ends the running refresh or load and hides the header. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        headerText.setVisibility(View.GONE);
        headerText.setPadding(0, 0, 0, 0);
    }

    void startRefresh(boolean fromStart) {
        refreshing = true;
        if (fromStart) {
            showHeader("Loading...", 0);
        }
        if (refreshListener != null) {
            if (fromStart) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Called by subclasses when the view has been scrolled to its end. */
    void onScrolledToEnd() {
        if (!refreshing && mode.permitsEnd()) {
            startRefresh(false);
        }
    }

    private void showHeader(String text, int extra) {
        headerText.setText(text);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        headerText.setPadding(0, pad + extra, 0, pad);
        headerText.setVisibility(View.VISIBLE);
    }

    private boolean canPull(float dy) {
        return (dy > touchSlop && mode.permitsStart() && isReadyForPullStart())
                || (dy < -touchSlop && mode.permitsEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!pulling && canPull(ev.getY() - downY)) {
                pulling = true;
            }
            break;
        default:
            break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!pulling && canPull(dy)) {
                pulling = true;
            }
            if (pulling && dy > 0 && mode.permitsStart()) {
                showHeader(dy >= threshold ? "Release to refresh" : "Pull to refresh", (int) (dy / 2));
            }
            return pulling;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && dy >= threshold && mode.permitsStart()) {
                    startRefresh(true);
                } else if (up && dy <= -threshold && mode.permitsEnd()) {
                    startRefresh(false);
                } else {
                    onRefreshComplete();
                }
                return true;
            }
            return false;
        default:
            return pulling;
        }
    }
}
