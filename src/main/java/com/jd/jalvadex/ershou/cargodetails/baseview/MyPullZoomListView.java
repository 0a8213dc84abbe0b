/*
 * Turns a ListView into a screen whose first header can be stretched by dragging down while it is
 * fully shown; that header is a FrameLayout holding a ViewPager, a bottom-anchored ImageView and a
 * row of dots. dispatchTouchEvent records the down point and locks each gesture to one axis.
 * onInterceptTouchEvent then takes vertical gestures away from children such as the pager, and
 * onTouchEvent grows the header by half the finger travel. On release, a deep pull is reported to
 * the hosting CargoDetailActivity and undone 300 ms later, while a shallower one is shrunk back by
 * ZoomAnimator, which reposts itself each frame.
 */
package com.jd.jalvadex.ershou.cargodetails.baseview;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jd.jalvadex.core.util.Logger;
import com.jd.jalvadex.ershou.utils.AndroidUtils;
import com.jd.jalvadex.ershou.cargodetails.CargoDetailActivity;

public class MyPullZoomListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Axis codes written to direction; only VERTICAL is acted on, by onInterceptTouchEvent.
     */
    private final int HORIZONTAL = 9001;// 水平方向
    private final int VERTICAL = 9002;// 竖直方向

    private final int STATE_3 = 9003;
    private final int STATE_4 = 9004;
    private final int STATE_5 = 9005;
    private final int STATE_6 = 9006;

    /**
     * Shared rebound animation; dispatchTouchEvent stops it on each new touch so the finger takes
     * over from the current height.
     */
    private ZoomAnimator zoomAnimator;
    private static final Interpolator INTERPOLATOR = new ZoomInterpolator();

    /**
     * Stays -1 until the first move with unequal x and y offsets fixes the axis, then is kept for
     * the whole gesture and cleared by resetDirection on up or cancel.
     */
    private int direction = -1;//滑动方向
    private int scrollDirection = -1;
    private int lastDirection = -1;

    private boolean zoomEnabled = false;

    private Context context;
    private DisplayMetrics displayMetrics = null;
    private int screenWidth = 0;// 屏幕宽度
    private int screenHeight = 0;// 屏幕高度
    /**
     * Pixel height of the header at rest, which is the 1.0 of every zoom scale; 0 means not yet
     * known, in which case onLayout takes the measured height.
     */
    private int headerHeight = 0;// 顶部图片的高度
    private int headerWidth = -1;// 顶部图片的宽度
    private float downX, downY, moveX, moveY = -0;
    /**
     * -1 marks no reference point yet; onTouchEvent fills it from the active pointer on the next
     * move.
     */
    private float lastTouchY = -1;// 上次触摸的Y坐标.
    private int activePointerId = -1;// 活动点ID.
    /**
     * Largest allowed stretch, screen height over header height, recomputed on each down; for
     * example 1920 / 990 gives about 1.94.
     */
    private float maxZoomScale = -1;// 最大缩放倍数.
    /**
     * Header bottom over rest height: 1.0 when exactly shown, above 1 when stretched, and -1 after
     * resetTouchState until the next down.
     */
    private float currentZoomScale = -1;// 当前缩放倍数.

    private FrameLayout headerContainer;// 头部容器
    private ViewPager viewPager;// 头部ViewPager
    private LinearLayout dotsLayout;// 头部小圆点
    private ImageView zoomImage;// 头部底部的ImageView

    private Handler handler;// 声明Handler
    private View detailView;
    private View titleBar;// 标题栏
    /**
     * Starts false, so no colour is set until a scroll first finds the header covered.
     */
    private boolean titleCovered = false;

    public MyPullZoomListView(Context context) {
        super(context);
        init(context);
    }

    public MyPullZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyPullZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        this.context = context;
        displayMetrics = new DisplayMetrics();
        handler = new Handler();

        // Screen size is read once; scrollToPage and syncHeaderScroll take each pager page to be
        // one screen width wide, and maxZoomScale uses the height.
        displayMetrics = this.context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The container has to exist before setHeaderSize runs, since that call reads and replaces
        // its layout params; width -1 keeps it full width and 330 dp is the starting rest height.
        headerContainer = new FrameLayout(this.context);

        // 头部ViewPager
        viewPager = new ViewPager(this.context);

        // 设置头部图片的宽高等
        setHeaderSize(-1, 330);

        // 头部底部的ImageView
        zoomImage = new ImageView(this.context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity keeps the image on the container's lower edge while a pull makes the
        // container taller.
        imageParams.gravity = Gravity.BOTTOM;
        zoomImage.setLayoutParams(imageParams);

        // 头部小圆圈
        dotsLayout = new LinearLayout(this.context);
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        dotsLayout.setLayoutParams(llParams);

        // Add order is draw order: the pager at the back, then the image, then the dots on top.
        headerContainer.addView(viewPager);
        headerContainer.addView(zoomImage);
        headerContainer.addView(dotsLayout);
        // The container becomes the list's first header, which is why onScrollChanged treats a
        // first visible position above 0 as the header being gone.
        addHeaderView(headerContainer);
        zoomAnimator = new ZoomAnimator();
        super.setOnScrollListener(this);
    }

    /**
     * Runs for every event before interception, so the down position, scales and axis are recorded
     * even when a child consumes the touch; the event is then always passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastTouchY = ev.getY();
                // A running rebound is stopped; the frame it already posted sees finished and
                // returns without touching the height.
                if (!zoomAnimator.isFinished()) {
                    zoomAnimator.setFinished();
                }
                activePointerId = ev.getPointerId(0);
                maxZoomScale = screenHeight * 1.0f / headerHeight;
                // Taken from the header's current bottom, so a touch during a rebound resumes from
                // the partly shrunk height.
                currentZoomScale = headerContainer.getBottom() * 1.0f / headerHeight;
                Logger.log("TouchAction", "dispatchTouchEvent 按下");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetDirection();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX() - downX;
                moveY = ev.getY() - downY;
                // Equal offsets, such as a move with no travel, leave the axis undecided until a
                // later move.
                if (direction == -1) {
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        direction = HORIZONTAL;
                        Logger.log("TouchAction", "dispatchTouchEvent 移动 设置水平方向");
                    } else if (Math.abs(moveX) < Math.abs(moveY)) {
                        direction = VERTICAL;
                        Logger.log("TouchAction", "dispatchTouchEvent 移动 设置竖直方向");
                    }
                }

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A vertical gesture is taken from children so the header stretch and the list scroll
        // receive it; a horizontal one is left to the ListView's own decision, which lets the
        // pager turn pages.
        if (direction == VERTICAL) {
            Logger.log("TouchAction", "onInterceptTouchEvent 竖直方向 拦截");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning without calling super during a stretch keeps the list itself from scrolling
        // while the header grows.
        boolean handled = true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // -1 when the active pointer is gone, for example after resetTouchState; the
                // branch below then reads the first pointer through getY().
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final int bottom = this.headerContainer.getBottom();
                if (pointerIndex == -1) {
                    // Zooming applies only while the header's bottom is at least its rest height,
                    // that is, while the header is fully on screen or already stretched.
                    if (this.headerContainer.getBottom() >= headerHeight) {
                        ViewGroup.LayoutParams params = this.headerContainer.getLayoutParams();
                        // Half the finger travel goes into height. With a rest height of 990 px,
                        // scale 1.0 and bottom 990, a 100 px drag down gives (990 + 100) / 990 ≈
                        // 1.101, deltaScale ≈ -0.101 and scaleScaler ≈ 1.0505, so the header grows
                        // to about 1040 px.
                        float deltaScale = currentZoomScale - (bottom + (ev.getY() - lastTouchY)) / headerHeight;
                        float scaleScaler = currentZoomScale - deltaScale / 2;
                        // At rest and moving up, the height is pinned to the rest value and the
                        // event goes to the list, which then scrolls instead of shrinking the
                        // header.
                        if (currentZoomScale <= 1 && scaleScaler < currentZoomScale) {
                            params.height = headerHeight;
                            this.headerContainer.setLayoutParams(params);
                            currentZoomScale = headerContainer.getBottom() * 1.0f / headerHeight;
                            handled = super.onTouchEvent(ev);
                            return handled;
                        }
                        // Clamped between rest size and maxZoomScale; a height that reaches the
                        // screen height is not applied.
                        currentZoomScale = Math.min(Math.max(scaleScaler, 1.0F), maxZoomScale);
                        params.height = (int) (headerHeight * currentZoomScale);
                        if (params.height < screenHeight) {
                            this.headerContainer.setLayoutParams(params);
                        }
                        lastTouchY = ev.getY();
                        return handled;
                    } else {
                        // While the header is partly scrolled off, the reference Y still follows
                        // the finger, so a stretch that begins once the header is back at the top
                        // starts without a jump.
                        lastTouchY = ev.getY();
                    }
                } else {
                    // After a reset, the first move only sets the reference point, giving a zero
                    // delta.
                    if (lastTouchY == -1) lastTouchY = ev.getY(pointerIndex);
                    if (this.headerContainer.getBottom() >= headerHeight) {
                        ViewGroup.LayoutParams params = this.headerContainer.getLayoutParams();
                        float deltaScale = currentZoomScale - (bottom + (ev.getY(pointerIndex) - lastTouchY)) / headerHeight;
                        float scaleScaler = currentZoomScale - deltaScale / 2;
                        if (currentZoomScale <= 1 && scaleScaler < currentZoomScale) {
                            params.height = headerHeight;
                            this.headerContainer.setLayoutParams(params);
                            currentZoomScale = headerContainer.getBottom() * 1.0f / headerHeight;
                            handled = super.onTouchEvent(ev);
                            return handled;
                        }
                        currentZoomScale = Math.min(Math.max(scaleScaler, 1.0F), maxZoomScale);
                        params.height = (int) (headerHeight * currentZoomScale);
                        if (params.height < screenHeight) {
                            this.headerContainer.setLayoutParams(params);
                        }
                        lastTouchY = ev.getY(pointerIndex);
                        return handled;
                    } else {
                        lastTouchY = ev.getY(pointerIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A pull past three quarters of the maximum counts as complete; with a maximum of
                // 1.94 the header must pass about 1.46 times its rest height. The context must be
                // a CargoDetailActivity, since it is cast here.
                if (this.currentZoomScale > this.maxZoomScale * 0.75f) {
                    ((CargoDetailActivity) context).onHeaderPulled(this, viewPager.getCurrentItem());
                    // The reset waits 300 ms, so the header stays stretched while the activity
                    // reacts to the pull.
                    handler.postDelayed(new DelayedResetRunnable(this), 300);
                } else {
                    // Touch values go back to their sentinels first; restoreHeader then animates
                    // from the header's actual bottom, not from currentZoomScale.
                    resetTouchState();
                    restoreHeader();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                int actionIndex = ev.getActionIndex();
                lastTouchY = ev.getY(actionIndex);
                activePointerId = ev.getPointerId(actionIndex);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                updateActivePointer(ev);
                lastTouchY = ev.getY(ev.findPointerIndex(activePointerId));
                break;
            default:
                break;
        }
        // Every case that breaks out of the switch still reaches ListView handling, so scrolling
        // and clicks keep working.
        handled = super.onTouchEvent(ev);
        return handled;
    }

    private void updateActivePointer(MotionEvent event) {
        int action = event.getAction();
        // Shifting the action right by 8 yields the pointer index packed into it; when that
        // pointer is the active one and is not the first, tracking moves to pointer 0.
        int pId = action >> 8;
        if (event.getPointerId(pId) == activePointerId && pId != 0) {
            lastTouchY = event.getY(0);
            activePointerId = event.getPointerId(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // headerHeight is 0 only when setHeaderSize received a negative height; the first layout
        // then supplies the measured height, and later layouts leave it alone.
        if (this.headerHeight == 0) {
            headerHeight = headerContainer.getHeight();
        }
    }

    void resetTouchState() {
        activePointerId = -1;
        lastTouchY = -1;
        maxZoomScale = -1;
        currentZoomScale = -1;
    }

    private void resetDirection() {
        direction = -1;
        scrollDirection = -1;
        lastDirection = -1;
    }

    public void reset() {
        // Clears touch state, starts the rebound if the header is stretched, and unlocks the axis;
        // DelayedResetRunnable calls this after a full pull.
        resetTouchState();
        restoreHeader();
        resetDirection();
    }

    /**
     * 设置header的大小
     */
    public void setHeaderSize(float width, float height) {
        // Sizes are given in dp and converted to pixels by AndroidUtils.dip2px. A negative height
        // stores 0, leaving onLayout to measure the header; a negative width stores -1, the value
        // of MATCH_PARENT.
        if (height >= 0) headerHeight = AndroidUtils.dip2px(context, height); else headerHeight = 0;
        if (width >= 0) headerWidth = AndroidUtils.dip2px(context, width); else headerWidth = -1;

        ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
        // The first call finds no params and creates list-item params, the type a ListView header
        // needs; later calls edit the existing object in place.
        if (layoutParams == null) layoutParams = new AbsListView.LayoutParams(headerWidth, headerHeight); else {
            layoutParams.width = headerWidth;
            layoutParams.height = headerHeight;
        }
        headerContainer.setLayoutParams(layoutParams);
    }

    /**
     * viewPager滑向指定位置
     */
    public void scrollToPage(int num) {
        Logger.log("setPage", "vpScrollToSpecifiedPage=>" + num);
        // Moves the pager's content directly to num screen widths, so page 2 on a 1080 px screen
        // goes to x 2160; the pager's current item is not changed.
        viewPager.scrollTo((screenWidth * (num)), 0);
    }

    /**
     * 得到viewPager
     */
    public ViewPager getHeaderView() {
        return viewPager;
    }

    /**
     * 得到小圆点的容器
     */
    public LinearLayout getLlDots() {
        return dotsLayout;
    }

    /**
     * 设置详情控件
     */
    public void setDetailView(View detailView) {
        this.detailView = detailView;
        // Each call adds another header below the zoom header; the field keeps only the latest
        // view.
        this.addHeaderView(this.detailView);
    }

    /**
     * 设置标题栏：图片在时透明，图片滚出后变为不透明的绿色
     */
    public void setTitleBar(View titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Nothing happens until a title bar is set and laid out, since its height is the
        // threshold.
        if (titleBar == null || titleBar.getHeight() == 0) return;
        // Covered means the zoom header has left the list, or its bottom has risen to the title
        // bar's lower edge or above.
        boolean covered = getFirstVisiblePosition() > 0 || headerContainer.getBottom() <= titleBar.getHeight();
        // Only a change is applied, so a colour the screen sets itself (the failure panel) stays.
        if (covered != titleCovered) {
            titleCovered = covered;
            // Both colours share one RGB value and differ only in alpha: ff is opaque and 00 is
            // fully transparent.
            titleBar.setBackgroundColor(covered ? 0xff42c58c : 0x0042c58c);
        }
    }

    /**
     * 得到详情控件
     */
    public View getDetailView() {
        return detailView;
    }

    /**
     * 得到头部大布局
     */
    public FrameLayout getmHeaderContainer() {
        return headerContainer;
    }

    private void restoreHeader() {
        // Only a header at or above rest height is animated; one partly scrolled off needs no
        // rebound.
        if (headerContainer.getBottom() >= headerHeight) {
            zoomAnimator.startAnimation(200L);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.log("listOnScroll", "控件中的onScroll");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // 松手后头部高度回弹的动画
    private class ZoomAnimator implements Runnable {
        /**
         * Starts finished, so a posted frame does nothing before startAnimation; setFinished stops
         * it mid-run.
         */
        private boolean finished = true;
        private long startTime;
        private long duration;
        private float startScale;

        ZoomAnimator() {
        }

        public void setFinished() {
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        public void run() {
            // A header that was not stretched when the animation started leaves nothing to shrink.
            if (finished || startScale <= 1.0f) return;
            // Fraction of the duration elapsed, timed with SystemClock.currentThreadTimeMillis,
            // which counts this thread's running time; startAnimation reads the same clock.
            float t = (float) (SystemClock.currentThreadTimeMillis() - startTime) / (float) duration;
            // Moves from startScale toward 1 along the easing curve. With a start of 1.5 and t of
            // 0.5, the interpolation is 0.96875 and the scale about 1.016; past t = 1 the curve
            // exceeds 1, the scale drops below 1 and the loop ends.
            float currentScale = startScale - (startScale - 1.0f) * INTERPOLATOR.getInterpolation(t);
            ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
            if (currentScale > 1.0f) {
                params.height = (int) (headerHeight * currentScale);
                headerContainer.setLayoutParams(params);
                // Reposts itself on the view's queue, giving one step per pass of the message loop
                // until the scale reaches 1.
                post(this);
            } else {
                finished = true;
            }
        }

        public void startAnimation(long d) {
            startTime = SystemClock.currentThreadTimeMillis();
            duration = d;
            // The starting scale comes from the header's current bottom, so a partial stretch
            // rebounds from where the finger left it.
            startScale = (float) headerContainer.getBottom() / headerHeight;
            finished = false;
            MyPullZoomListView.this.post(this);
        }
    }

    public void syncHeaderScroll() {
        // How far the header's bottom sits above its rest position, which is how much of the
        // header has scrolled off the top.
        final float maxTop = this.headerHeight - this.headerContainer.getBottom();
        // While the header is partly scrolled off, the pager's content shifts down by 65% of that
        // distance, so the picture rises at 35% of the list's speed; 200 px off gives scrollY
        // -130. Once the header is fully shown or gone, any offset is cleared and the current
        // page's x is kept.
        if (maxTop > 0 && maxTop < this.headerHeight) {
            viewPager.scrollTo(screenWidth * viewPager.getCurrentItem(), -(int) (maxTop * 0.65));
            Logger.log("setPage", "listScroll 1");
        } else if (viewPager.getScrollY() != 0) {
            viewPager.scrollTo(screenWidth * viewPager.getCurrentItem(), 0);
            Logger.log("setPage", "listScroll 2");
        }
    }

    /**
     * Slows down towards the end: 1 - (1 - t)^5.
     */
    private static class ZoomInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Shifting t to t - 1 puts the curve's end at t = 1, where the result is exactly 1; t
            // = 0.5 gives 0.96875.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    }

    /**
     * Puts the header back after a full pull, once the picture screen has opened.
     */
    private static class DelayedResetRunnable implements Runnable {
        private final MyPullZoomListView view;

        DelayedResetRunnable(MyPullZoomListView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Runs on the thread that built the view, through the Handler created in init, 300 ms
            // after a full pull.
            view.reset();
        }
    }
}
