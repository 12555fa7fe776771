/*
 * Wraps a content view in a vertical LinearLayout that lets the user drag an inflated activity
 * header into view and release to start a refresh. onInterceptTouchEvent decides, from
 * isReadyToPull and the touch slop, whether a vertical drag becomes a pull. onTouchEvent then
 * tracks the pull through updatePull and, on release, either enters the refreshing state or
 * animates back. The header is hidden by negative padding and revealed by scrolling this layout
 * itself, and HeaderScroller animates that scroll on a shared Handler. The state field moves from
 * 0 to release-to-refresh to refreshing, and reset returns it to 0.
 */
package com.torbedor.iReader.PullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.store2.StoreNavigator;

import x8.RecommendInfo;

/**
 * 下拉刷新容器
 */
public class BookShelfPullLayout extends LinearLayout {

    public interface OnCollapseListener {
        void onCollapsed();
    }

    /**
     * True once a drag has been accepted as a pull; it is cleared on up, on cancel, by reset, and
     * on a down that is ready to pull.
     */
    public boolean isPulling = false;

    /**
     * 0 means idle, which has no named constant; other values are the STATE_ constants.
     */
    public int state = 0;

    /**
     * 下拉刷新模式，默认为{@link #MODE_PULL_DOWN_TO_REFRESH}
     */
    public int mode = MODE_PULL_DOWN_TO_REFRESH;

    /**
     * 当前下拉方向
     */
    public int currentMode;

    /**
     * 刷新时是否禁止滚动，默认为true
     */
    public boolean disableScrollingWhileRefreshing = true;

    /**
     * 控制刷新控件的开启和关闭，默认为true
     */
    public boolean pullToRefreshEnabled = true;

    /**
     * 可刷新的内容视图
     */
    public View refreshableView;

    /**
     * Must be set before a pull is released past the header height or an animation back to 0 runs,
     * since both paths call it without a null check.
     */
    public OnRefreshListener onRefreshListener;

    /**
     * 刷新时的回调
     */
    public interface OnRefreshListener {

        /**
         * Called when a pull is released past the header height, right after the refreshing state
         * is entered.
         */
        void onRefresh();

        /**
         * Called by HeaderScroller on frames of an animation toward 0 once the position is at or
         * below 0.
         */
        void onReset();
    }

    public Paint paint;

    public BookShelfPullLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BookShelfPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so every scroll animation
     * runs on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Pull handling in both touch methods needs this and justEnableGesture to be true together.
     */
    public boolean gestureEnabled = true;

    /**
     * Any non-move event seen by onInterceptTouchEvent while pull gestures are off sets this back
     * to true.
     */
    public boolean justEnableGesture = true;

    public void setEnableGesture(boolean enable) {
        this.gestureEnabled = enable;
    }

    public void setJustEnableGesture(boolean enable) {
        justEnableGesture = enable;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        getRefreshableView().setLongClickable(longClickable);
    }

    /**
     * Direction -1 asks whether the content can still scroll toward its top; with no content view
     * set this reports false, so interception can proceed.
     */
    private boolean canScrollUp() {
        View view = this.refreshableView;
        if (view == null) {
            return false;
        }
        return ViewCompat.canScrollVertically(view, -1);
    }

    /**
     * Chooses the edge check from mode: the top for pull-down, the bottom for pull-up, either one
     * for both, and false for MODE_DISABLED or any other value.
     */
    private boolean isReadyToPull() {
        int mode = this.mode;
        if (mode == MODE_PULL_DOWN_TO_REFRESH) {
            return isAtTop();
        }
        if (mode == MODE_PULL_UP_TO_REFRESH) {
            return isAtBottom();
        }
        if (mode != MODE_BOTH) {
            return false;
        }
        if (isAtBottom() || isAtTop()) {
            return true;
        }
        return false;
    }

    /**
     * Turns finger travel into half as much scroll: for a pull-down with downY 100 and lastY 260,
     * min(-160, 0) / 2 = -80, so the layout scrolls to -80 and shows 80 px of header. The clamp
     * keeps the scroll on the pull's own side, so dragging back past the start point gives 0.
     */
    private boolean updatePull() {
        int y = getScrollY();
        int newY;
        if (this.currentMode != MODE_PULL_UP_TO_REFRESH) {
            newY = Math.round(Math.min(this.downY - this.lastY, 0.0f) / 2.0f);
        } else {
            newY = Math.round(Math.max(this.downY - this.lastY, 0.0f) / 2.0f);
        }
        setHeaderScroll(newY);
        // Header opacity grows linearly with pull distance, reaching 0.5 at half the header
        // height.
        this.activeHeader.setContentAlpha(Math.abs((float) newY / (float) this.headerHeight));
        boolean changed = false;
        // Crossing headerHeight toggles between idle and release-to-refresh: with headerHeight
        // 120, a distance of 121 arms the refresh and going back to 120 disarms it.
        if (newY != 0) {
            int state = this.state;
            if (state == 0 && this.headerHeight < Math.abs(newY)) {
                this.state = STATE_RELEASE_TO_REFRESH;
                changed = true;
            } else if (state == STATE_RELEASE_TO_REFRESH && this.headerHeight >= Math.abs(newY)) {
                this.state = 0;
                changed = true;
            }
        }
        // True when the state changed or the scroll position moved.
        return changed || y != newY;
    }

    public int accumulatedDrag;

    /**
     * Sums the signed upward travel and returns true once the total exceeds the scaled touch slop,
     * then restarts from 0. With a slop of 24, moves of 10, 10 and 10 give 30 and fire on the
     * third. Downward travel lowers the total.
     */
    private boolean accumulateDrag(int distanceY) {
        this.accumulatedDrag += distanceY;
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        if (this.accumulatedDrag <= vc.getScaledTouchSlop()) {
            return false;
        }
        this.accumulatedDrag = 0;
        return true;
    }

    /**
     * Latest finger y applied to the pull; updatePull measures the pull as downY minus this.
     */
    public float lastY;

    public float downY;

    /**
     * X at the down event, used to reject drags that are mainly horizontal.
     */
    public float downX;

    /**
     * Comes from the static, unscaled ViewConfiguration.getTouchSlop in init, unlike the scaled
     * slop used by accumulateDrag.
     */
    public int touchSlop;

    public int lastTouchY;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureEnabled && justEnableGesture) {
            // Only process events if we're enabled
            if (pullToRefreshEnabled && !canScrollUp()) {
                // While refreshing with scrolling disabled, an upward drag beyond the scaled slop
                // cancels the refresh through reset and takes over the event stream.
                if (isRefreshing() && disableScrollingWhileRefreshing) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lastTouchY = (int) event.getY();
                        accumulatedDrag = 0;
                    }

                    // lastTouchY follows every event, so each event adds only its offset from the
                    // previous one.
                    if (accumulateDrag((int) (lastTouchY - event.getY()))) {
                        reset();
                        lastTouchY = (int) event.getY();
                        return true;
                    }
                    lastTouchY = (int) event.getY();
                    return super.onInterceptTouchEvent(event);
                }
                // Up and cancel end any pull; once pulling, every later event other than down is
                // intercepted.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        // Fallthrough
                    case MotionEvent.ACTION_UP:
                        isPulling = false;
                        break;

                    default:
                        if (event.getAction() != MotionEvent.ACTION_DOWN && isPulling) {
                            return true;
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (isReadyToPull()) {
                                    lastY = downY = event.getY();
                                    downX = event.getX();
                                    isPulling = false;
                                }
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (isReadyToPull()) {
                                    float y = event.getY(), dy = y - lastY;
                                    float absDiff = Math.abs(dy);
                                    float absDiffX = Math.abs(event.getX() - downX);
                                    // Only a mainly vertical drag beyond the touch slop starts a pull
                                    if (absDiff > touchSlop && absDiff > absDiffX) {
                                        // Because |dy| already exceeds the slop, the 0.0001
                                        // thresholds act only as sign tests: a downward move at
                                        // the top starts a pull-down, an upward move at the bottom
                                        // starts a pull-up, and in MODE_BOTH this also fixes
                                        // currentMode for the pull.
                                        if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f && isAtTop()) {
                                            isPulling = true;
                                            // lastY moves here while downY stays at the down
                                            // point, so the first updatePull also counts the slop
                                            // distance already travelled.
                                            lastY = y;
                                            if (mode == MODE_BOTH)
                                                currentMode = MODE_PULL_DOWN_TO_REFRESH;
                                        } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f && isAtBottom()) {
                                            isPulling = true;
                                            lastY = y;
                                            if (mode == MODE_BOTH)
                                                currentMode = MODE_PULL_UP_TO_REFRESH;
                                        }
                                    }
                                }
                                break;
                        }
                        return isPulling;
                }
            }
            // Content that can still scroll up, or a disabled pull, never intercepts.
            return false;
        }
        // Only non-move events re-enable gestures, so a move stream that began while they were off
        // stays ignored.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            justEnableGesture = true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (gestureEnabled && justEnableGesture) {
            if (!pullToRefreshEnabled) {
                return false;
            }
            // While refreshing with the flag set, leave events to the default handling
            if (isRefreshing() && disableScrollingWhileRefreshing) {
                return super.onTouchEvent(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    if (isPulling) {
                        lastY = event.getY();
                        // Update the Header height
                        updatePull();
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_DOWN: {
                    // Touches that begin on a screen edge are refused.
                    if (event.getEdgeFlags() != 0) {
                        return false;
                    }
                    // Claiming the down keeps later events coming here when no child took the
                    // touch.
                    if (isReadyToPull()) {
                        lastY = downY = event.getY();
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (isPulling) {
                        isPulling = false;
                        // Releasing past the header height starts the refresh and holds the header
                        // fully open; otherwise the header animates closed.
                        if (state == STATE_RELEASE_TO_REFRESH) {
                            setRefreshingInternal(true);
                            onRefreshListener.onRefresh();
                        } else {
                            smoothScrollTo(0);
                        }

                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    public void setRefreshView(View view) {
        this.refreshableView = view;
    }

    /**
     * Animates this layout's scroll from fromPosition to toPosition over 190 ms, stepping every 16
     * ms on the given Handler until it reaches the target or is cancelled.
     */
    public final class HeaderScroller implements Runnable {

        public static final int ANIMATION_DURATION = 190;
        public static final int FRAME_DELAY = 16;

        public final Interpolator interpolator;
        public final int fromPosition;
        public final int toPosition;
        public final Handler handler;

        public boolean running = true;
        public long startTime = -1;

        public int currentPosition = -1;

        public HeaderScroller(Handler handler, int fromPosition, int toPosition) {
            this.handler = handler;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        public void cancel() {
            // Clearing running stops a frame already executing from posting again, and
            // removeCallbacks drops any pending frame.
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            /**
             * Only set start time on first run, so offset can be checked and
             * scroll finished even if it doesn't happen 'naturally'
             */
            if (-1 == startTime) {
                // The first run only records the start time and does not move the scroll.
                startTime = System.currentTimeMillis();
            } else {

                /**
                 * Use linear interpolation time of elapsed time
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // With fromPosition -120 and toPosition 0, at the midpoint the
                // accelerate-decelerate curve gives 0.5, so deltaY = round(-120 × 0.5) = -60 and
                // the position becomes -60.
                final int deltaY = Math.round((fromPosition - toPosition)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                this.currentPosition = fromPosition - deltaY;
                setHeaderScroll(currentPosition);
                // Fires on every frame at or below zero of an animation back to rest, so one
                // animation back from a pull-down can call onReset many times.
                if (toPosition == 0 && currentPosition <= 0) {
                    onRefreshListener.onReset();
                }
            }

            // If we're not at the target Y, keep going...
            if (running && toPosition != currentPosition) {
                handler.postDelayed(this, FRAME_DELAY);
            }
        }
    }

    public static final float DRAG_RATE = 2.0f;

    /**
     * isReadyToPull returns false for this mode, so no pull can start.
     */
    public static final int MODE_DISABLED = 0x0;

    /**
     * Value used to indicate the mode should be Pull-Down to Refresh.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

    /**
     * Value used to indicate the mode should be Pull-Up to Refresh.
     */
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

    /**
     * The Mode is Both {@link #MODE_PULL_DOWN_TO_REFRESH} and {@link #MODE_PULL_UP_TO_REFRESH} combined.
     */
    public static final int MODE_BOTH = 0x3;

    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    /**
     * 由代码调用触发刷新
     */
    public static final int STATE_MANUAL_REFRESHING = 3;

    /**
     * Measured once in inflateActiveLayout; it is both the padding that hides the header and the
     * pull distance that arms a refresh.
     */
    public int headerHeight;

    /**
     * 设置活动数据
     */
    public void setActiveBean(RecommendInfo a) {
        // Throws if called before init has inflated the header views, which the constructors do.
        activeHeader.bind(a);
    }

    /**
     * Field initializers run after the LinearLayout constructor returns and before init, which is
     * what lets init inflate through this object.
     */
    public ActiveHeader activeHeader = new ActiveHeader();

    /**
     * 书架下拉时显示的活动头部视图
     */
    public class ActiveHeader {

        public View activeView;
        public TextView dateView;
        public TextView contentView;
        public Rect bounds = new Rect();

        public ActiveHeader() {
        }

        /**
         * Inflates the header into this layout and finds its views by id from this layout. It then
         * measures the content view before any layout pass, so headerHeight is known while init
         * sets the padding.
         */
        private void inflateActiveLayout() {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            mInflater.inflate(com.torbedor.read.R.layout.bookshelf_pull_active_layout, BookShelfPullLayout.this, true);
            // Get our view as a base
            activeView = findViewById(com.torbedor.read.R.id.active_content);
            dateView = (TextView) findViewById(com.torbedor.read.R.id.tv_date);
            contentView = (TextView) findViewById(com.torbedor.read.R.id.tv_content);

            BookShelfPullLayout.this.measureChild(activeView);

            headerHeight = this.activeView.getMeasuredHeight();
        }

        public void setContentAlpha(float alpha) {
            activeView.setAlpha(alpha);
        }

        /**
         * Type 1 shows a book snippet and opens a book page on click; any other type shows
         * activity content and opens the target named by the activity's own value type. An
         * exception, such as a null book or activity, is printed and leaves the header partly
         * updated.
         */
        public void bind(final RecommendInfo item) {
            try {
                if (item.getType() == 1) {
                    contentView.setText(item.getBook().getSnippet());
                } else {
                    contentView.setText(item.getActivity().getContent());
                }
                // Shows today's month and day, not a date taken from the item.
                final SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                dateView.setText(format.format(new Date()));

                activeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        BEvent.gaEvent("activity", "activity_enter", null, null);

                        StoreImageBean bean = new StoreImageBean();
                        bean.mStyle = "SECTION_STYLE_CUSTOM_IMAGE";
                        if (item.getType() == 1) {
                            bean.setValue(item.getBook().getId());
                            bean.setValueType(item.getBook().getType());
                            StoreNavigator.handleItemClick("bookshelf", "book", bean, null);
                        } else {
                            bean.setValue(item.getActivity().getValue());
                            bean.setText(item.getActivity().getText());
                            StoreNavigator.handleItemClick("bookshelf", item.getActivity().getValueType(), bean, null);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Measure the Child with the correct layout param width and height.
     *
     * @param child - Child to measure
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
                p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * For a ListView, at top means adapter position 0 is the first visible item and its view's top
     * edge sits at 0. Other views count as at top when their own scroll is 0, and with no content
     * view this layout's scroll is checked.
     */
    public boolean isAtTop() {
        if (refreshableView == null) {
            return getScrollY() == 0;
        }
        if (refreshableView instanceof ListView) {
            int childIndex = ((ListView) refreshableView).getFirstVisiblePosition();
            if (childIndex != 0) {
                return false;
            }

            View itemView = ((ListView) refreshableView).getChildAt(childIndex);
            return itemView != null && itemView.getTop() == 0;
        } else {
            return refreshableView.getScrollY() == 0;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        getScrollY();
        super.dispatchDraw(canvas);
    }

    /**
     * A WebView is at bottom when its scroll reaches content height minus view height; for any
     * other view, and with none set, only a non-negative scroll is required.
     */
    public boolean isAtBottom() {
        if (refreshableView == null) {
            return getScrollY() >= 0;
        }
        if (refreshableView instanceof WebView) {
            return refreshableView.getScrollY()
                    >= ((WebView) refreshableView).getContentHeight() - refreshableView.getHeight();
        } else {
            return refreshableView.getScrollY() >= 0;
        }

    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public final boolean isRefreshing() {
        // Covers both a refresh started by releasing a pull and one started from code.
        return state == STATE_REFRESHING || state == STATE_MANUAL_REFRESHING;
    }

    public final void resetIfActive() {
        if (state != 0) {
            reset();
        }
    }

    public final int getCurrentMode() {
        return currentMode;
    }

    /**
     * Positive while a pull-down header is showing, since that scrolls the layout to a negative y.
     */
    public int getCurrentOffset() {
        return -getScrollY();
    }

    public final int getHeaderHeight() {
        return headerHeight;
    }

    public final int getMode() {
        return mode;
    }

    public final View getRefreshableView() {
        return refreshableView;
    }

    public final View getAdapterView() {
        return this;
    }

    /**
     * State and pull flag are cleared before the animation back, and onReset then comes from that
     * animation only if a scroll was actually needed.
     */
    public void reset() {
        state = 0;
        isPulling = false;
        smoothScrollTo(0);
    }

    public final void refresh() {
        setRefreshing(true);
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * Negative y reveals the header hidden above the content by the negative top padding.
     */
    public final void setHeaderScroll(int value) {
        scrollTo(0, value);
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public final boolean isPullFromStart() {
        return currentMode != MODE_PULL_UP_TO_REFRESH;
    }

    public void addHeader(Context context, View view) {
        // Zero height with weight 1 makes the view fill whatever space the header leaves in this
        // vertical layout.
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public HeaderScroller scrollRunnable;

    /**
     * Cancels any running animation first so two scrollers never act on the scroll at once; if the
     * layout is already at y nothing is posted.
     */
    public final void smoothScrollTo(int y) {
        if (null != scrollRunnable) {
            scrollRunnable.cancel();
        }

        if (this.getScrollY() != y) {
            scrollRunnable = new HeaderScroller(handler, this.getScrollY(), y);
            handler.post(scrollRunnable);
        }
    }

    public void setRefreshingInternal(boolean doScroll) {
        state = STATE_REFRESHING;
        // A pull-down holds at -headerHeight so the full header stays visible; any other current
        // mode holds at +headerHeight.
        int newScrollValue = (currentMode == MODE_PULL_DOWN_TO_REFRESH) ? -headerHeight : headerHeight;
        if (doScroll) {
            smoothScrollTo(newScrollValue);
        }
    }

    /**
     * Ignored while already refreshing. Otherwise it records a refresh started from code, which,
     * unlike the release path, does not call onRefresh.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setRefreshingInternal(doScroll);
            state = STATE_MANUAL_REFRESHING;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        touchSlop = ViewConfiguration.getTouchSlop();

        // Must come before the padding, since the padding uses headerHeight.
        activeHeader.inflateActiveLayout();

        // mode still holds its field default here, so the pull-down padding applies; changing mode
        // later does not redo the padding.
        switch (mode) {
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }

        // In MODE_BOTH, currentMode is left for onInterceptTouchEvent to choose at the start of
        // each pull.
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }

        paint = new Paint();
        paint.setARGB(255, 0xee, 0xee, 0xee);
    }

}
