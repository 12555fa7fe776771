/*
 * Stacks full-screen pages and lets the user swipe the top one aside to reveal the page beneath,
 * and one shared ScrollerCompat animates every slide. addPage and showPage place the top child
 * almost one page width to the right and slide it to zero. A drag moves the top child through
 * scrollBy, and handleFling, settlePage or dismissPage then pass the remaining distance to
 * startScroll. dispatchDraw advances the scroller each frame and draws the shadows; when a scroll
 * ends it either re-enables touch or removes a page that was pushed a full width aside. addView
 * and removeView keep one live child, or two when APP.supportsTransition holds, park older pages
 * in cachedViews and restore the newest cached page when the top one leaves.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.widget.ScrollerCompat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

public class OnlineCoverViewContainer extends FrameLayout {

    /**
     * API level from which init loads frontShadow and dispatchDraw draws it; below it frontShadow
     * stays null.
     */
    public final static int SDK_ICE_CREAM = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * Opacity of frontShadow when the top page has moved zero distance; dispatchDraw fades it
     * linearly to nothing at maxDistance.
     */
    public float shadowAlpha = 0.4f;

    /**
     * init converts this to pixels as edgeSizePx, which is the lower velocity cutoff in
     * computeTotalDuration, and twenty times it is the upper one.
     */
    public final static int EDGE_DP = 40;
    /**
     * Milliseconds per unit of pageDelta in computeDuration when no velocity is given; every
     * computed duration is then capped at MAX_DURATION.
     */
    public final static int DURATION_BASE = 256;
    public final static int MAX_DURATION = 600;
    /**
     * Tag key that removeView clears on each removed page.
     */
    public final static int VIEW_TAG_KEY = 0x03000000;
    /**
     * Shared by all instances. While it is false, both touch handlers defer to FrameLayout, and
     * each handler sets it back to true at a gesture boundary, so setIsEnable(false) lasts about
     * one gesture.
     */
    public static boolean sEnabled = true;

    // 滑动相关变量
    public static final int STATE_IDLE = 0;
    /**
     * Only STATE_IDLE and STATE_DRAGGING are assigned in this class; any non-idle value makes
     * onInterceptTouchEvent claim every ACTION_MOVE.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 4;

    public VelocityTracker mVelocityTracker;
    public ScrollerCompat scroller;
    public GradientDrawable leftShadow;
    public GradientDrawable rightShadow;
    public Drawable frontShadow;
    /**
     * Reused for every gesture: downPoint holds the ACTION_DOWN position and movePoint the latest
     * move, and both go to Util to decide whether a drag starts.
     */
    public Point downPoint;
    public Point movePoint;
    public int touchSlop;
    public float edgeSizePx;
    public float maxScrollDistance;
    public float lastX;
    public int scrollState;
    /**
     * intercepted is reset on each ACTION_DOWN, and once set it means the rest of the gesture
     * belongs to the children. canTouch is switched off while an add or remove slide runs and
     * switched on again when the slide settles.
     */
    public boolean intercepted = false, canScrollLeft = true, canScrollRight = true, canTouch = true;
    public boolean drawShadow = true;
    /**
     * onMeasure keeps this equal to pageWidth; it is the divisor for the frontShadow fade.
     */
    public float maxDistance;
    /**
     * Distance of one full slide. If the container has not been measured yet, addPage seeds it
     * from the display width, and onMeasure later replaces it with the measured width.
     */
    public int pageWidth;
    public float viewWidthF;
    public int shadowWidth;
    public Paint topPaint;
    /**
     * Stack of pages that addView pushed out of the view tree, newest last; removeView takes from
     * the end to restore the page beneath.
     */
    public ArrayList<View> cachedViews = new ArrayList<View>();
    public ViewStateListener viewStateListener;

    public OnlineCoverViewContainer(Context context) {
        super(context);
        init(context);
    }

    public OnlineCoverViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnlineCoverViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public static void setIsEnable(boolean b) {
        sEnabled = b;
    }

    /**
     * A non-transparent page starts scrolled to 1 - pageWidth, so its content is drawn almost a
     * full width to the right, and it slides to scroll 0. Because 0 lies inside (-pageWidth,
     * pageWidth), dispatchDraw turns touch and the shadow back on when the page lands. A
     * transparent page starts no slide, so this method leaves touch and the shadow off.
     */
    public void addPage(final View page, boolean ifTransparent) {
        if (pageWidth == 0) {
            pageWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        if (!ifTransparent) {
            page.scrollTo(1 - pageWidth, 0);
        }
        // 居于屏幕右边
        addView(page);
        // 动画移入
        if (!ifTransparent) {
            startScroll(1 - pageWidth, pageWidth - 1, 0, 0);
        }
        // This must come after addView, because addView turns touch on.
        setIsCanTouch(false);
        drawShadow = false;
    }

    /**
     * addPage's addView(page) call lands here. After adding, the bottom child moves to cachedViews
     * through removeViewInLayout, which caps live children at two with transitions and at one
     * without. Without transitions the new page is the only one left, so it first gets a snapshot
     * of the outgoing page as its background. The outgoing page's own snapshot bitmap is recycled
     * and cleared. Failures are printed and ignored so the push still completes.
     */
    @Override
    public void addView(View child, int index) {
        setIsCanTouch(true);
        super.addView(child, index);

        if (getChildCount() > (APP.supportsTransition ? 2 : 1)) {
            // 如果超过了层数上限 就把第一层的view移除
            View firstView = getChildAt(0);
            if (!APP.supportsTransition) {
                try {
                    // 截图给新的窗口当背景
                    child.setBackgroundDrawable(captureView(firstView));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    if (firstView.getBackground() != null) {
                        ((BitmapDrawable) firstView.getBackground()).getBitmap().recycle();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                firstView.setBackgroundDrawable(null);
            }
            cachedViews.add(firstView);
            removeViewInLayout(firstView);
        }
    }

    /**
     * Made public and otherwise unchanged; removeView uses it to put a cached page back at index 0
     * without the child cap in addView.
     */
    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    /**
     * Replays the slide-in on a view already in the container. Unlike addPage, it neither seeds
     * pageWidth nor changes the view tree, so pageWidth must already be set.
     */
    public void showPage(View view) {
        view.scrollTo(1 - pageWidth, 0);
        startScroll(1 - pageWidth, pageWidth - 1, 0, 0);
        setIsCanTouch(false);
        drawShadow = false;
    }

    /**
     * Only drops the references, so afterwards removeView has no page to restore.
     */
    public void clearCache() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Asks every OnlineCoverView, whether parked in the cache or live, to reload if the account
     * changed; other view types are skipped.
     */
    public void refreshCoverViews() {
        for (View v : cachedViews) {
            if (v instanceof OnlineCoverView) {
                ((OnlineCoverView) v).reloadIfAccountChanged();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof OnlineCoverView) {
                ((OnlineCoverView) v).reloadIfAccountChanged();
            }
        }
    }

    /**
     * Besides drawing, this drives the animation: each frame it moves the top child to the
     * scroller's current x and posts another invalidate until the scroll ends.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (getChildCount() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Fills the top padding band with the bookshelf colour set in init.
        canvas.drawRect(0, 0, getWidth(), getPaddingTop(), topPaint);

        View last = getChildAt(getChildCount() - 1);
        float scrollX = last.getScrollX();
        // With transitions two pages are live. The lower one is hidden while the top one rests at
        // 0, so the covered page is not drawn, and it is shown again as soon as the top one moves.
        if (APP.supportsTransition && getChildCount() > 1) {
            if (scrollX == 0) {
                // Hiding is posted and re-checked on a later loop pass, so a page that has moved
                // again by then stays visible.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getChildAt(getChildCount() - 1).getScrollX() == 0 && getChildAt(0).isShown()) {
                            getChildAt(0).setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else if (!getChildAt(0).isShown()) {
                getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
        float scrollOffset = Math.abs(scrollX);
        super.dispatchDraw(canvas);
        if (drawShadow) {
            canvas.save();
            canvas.translate(0, 0);
            // Drawn only while the top page is shifted right (scrollX < 0). That page's left edge
            // then sits at scrollOffset, leftShadow is a shadowWidth-wide strip ending at that
            // edge, and frontShadow covers the uncovered area from 0 to the edge.
            if (scrollX < 0) {
                leftShadow.setBounds((int) scrollOffset - shadowWidth, 0, (int) scrollOffset, getHeight());
                leftShadow.draw(canvas);
                if (Build.VERSION.SDK_INT >= SDK_ICE_CREAM) {
                	frontShadow.setBounds(0, 0, (int)scrollOffset, getHeight());
                	// The fade is linear: with shadowAlpha 0.4 and maxDistance 1080, an offset of
                	// 540 gives ratio 0.5 and alpha 255 × (0.4 − 0.2) = 51, and an offset of 1080
                	// gives 0.
                	float alpha = scrollOffset/maxDistance;
                	frontShadow.setAlpha((int)(255*(shadowAlpha - shadowAlpha*alpha)));
                    frontShadow.draw(canvas);
				}
            }
            canvas.restore();
        }

        // computeScrollOffset returns true while the scroll runs and once more on the step that
        // completes it, so the finish branch below runs once per scroll.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            last.scrollTo(x, scroller.getCurrY());

            if (scroller.isFinished()) {
                // A scroll that ends strictly inside (-pageWidth, pageWidth) left the page on
                // screen. One that ends at ±pageWidth pushed it off, so the page is removed, and
                // removeView restores the cached page beneath.
                if (x > -pageWidth && x < pageWidth) {
                    setIsCanTouch(true);
                    drawShadow = true;
                } else {
                    removeView(last);
                }
            }
            // Keeps frames coming while the scroller is active; the loop stops once
            // computeScrollOffset returns false.
            postInvalidate();
        }
    }

    /**
     * 重置屏幕位置
     */
    public void settlePage() {
        // A page shifted left (scrollX > 0) is carried on to +pageWidth, where dispatchDraw
        // removes it. A rightward shift slides back to 0, and at 0 nothing starts because
        // startScroll ignores a dx of 0.
        if (getChildCount() <= 0) {
            return;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        int distanceX = lastChild.getScrollX();
        if (distanceX > 0) {
            startScroll(distanceX, pageWidth - distanceX, 0, 0);
        } else {
            startScroll(distanceX, -distanceX, 0, 0);
        }
    }

    /**
     * 关闭当前窗口
     */
    public void dismissPage() {
        // Ignored while a scroll is in progress. Sends the top page a full width off in the
        // direction it already leans, and to the right when it is at 0. For example, pageWidth
        // 1080 and scrollX -200 give dx -880, so the page ends at -1080 and dispatchDraw removes
        // it.
        if (!isScrollIdle()) {
            return;
        }
        if (getChildCount() <= 0) {
            return;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        int distanceX = lastChild.getScrollX();
        if (distanceX <= 0) {
            startScroll(distanceX, -(distanceX + pageWidth), 0, 0);
        } else {
            startScroll(distanceX, pageWidth - distanceX, 0, 0);
        }
        drawShadow = false;
    }

    /**
     * 判断滚动状态
     */
    public boolean isScrollIdle() {
        // A scroller that is still running but already at its final x also counts as idle.
        return scroller.isFinished() || scroller.getFinalX() == scroller.getCurrX();
    }

    /**
     * 终止滚动
     */
    public void abortScroll() {
        // abortAnimation marks the scroller finished, so dispatchDraw stops moving the child,
        // which keeps the offset of the last frame.
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) intercepted = false;
        if (!canTouch) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!sEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
                sEnabled = true;
            }
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        // Once a drag has started, every further move is claimed without being checked again.
        if (action == MotionEvent.ACTION_MOVE && scrollState != STATE_IDLE) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case android.view.MotionEvent.ACTION_DOWN:
                lastX = x;
                downPoint.x = (int) x;
                downPoint.y = (int) y;
                // A down while a slide is still animating starts a drag at once, so the moving
                // page can be caught.
                if (scroller.isFinished()) {
                    scrollState = STATE_IDLE;
                } else {
                    scrollState = STATE_DRAGGING;
                }
                break;
            case android.view.MotionEvent.ACTION_MOVE:
                movePoint.x = (int) x;
                movePoint.y = (int) ev.getY();

                // Moves toward a side that is switched off are never claimed.
                if ((x > lastX && !canScrollRight) || (x < lastX && !canScrollLeft)) {
                    return false;
                }
                int distance = (int) Util.calculateA2B(downPoint, movePoint);
                float gradient = Util.calculateGradient(downPoint, movePoint);
                // The decision waits until the finger is touchSlop from the down point. Then a
                // Util.calculateGradient magnitude above 4 starts a drag. A magnitude below 2, if
                // no drag has begun, gives the gesture to the children. Values from 2 to 4 leave
                // the choice to a later move.
                if (!intercepted && distance >= touchSlop) {
                    if (Math.abs(gradient) > 4) {
                        lastX = x;
                        scrollState = STATE_DRAGGING;
                    } else if (scrollState != STATE_DRAGGING && Math.abs(gradient) < 2) {
                        intercepted = true;
                    }
                }
                break;
            case android.view.MotionEvent.ACTION_CANCEL:
                scrollState = STATE_IDLE;
                break;
            case android.view.MotionEvent.ACTION_UP:
                scrollState = STATE_IDLE;
                break;
        }
        return scrollState != STATE_IDLE && !intercepted;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass derives pageWidth, maxDistance and viewWidthF from the measured width,
        // replacing the display-width value addPage may have set.
        pageWidth = getMeasuredWidth();
        maxDistance = pageWidth;
        viewWidthF = pageWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return super.onTouchEvent(ev);
        }
        // With nothing cached and no second live page there is nothing to reveal, so swipes are
        // not handled.
        if (cachedViews == null || cachedViews.size() == 0) {
            if (!APP.supportsTransition || getChildCount() <= 1)
                return super.onTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) intercepted = false;
        if (!sEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                sEnabled = true;
            }
            return super.onTouchEvent(ev);
        }
        final float x = ev.getX();
        float y = ev.getY();
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // A down on the page itself, right of its left edge, stops the running slide
                    // so the page can be dragged from where it is; a down on the uncovered strip
                    // lets the slide go on.
                    if (isPastScrollX(x, y)) {
                        abortScroll();
                    }
                }
                lastX = x;
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While a slide runs, moves over the uncovered strip are consumed and ignored.
                if (!scroller.isFinished() && !isPastScrollX(x, y)) {
                    return true;
                }
                // deltaX is positive when the finger moves left, and a positive scrollBy moves the
                // content left too, so the page follows the finger.
                final float deltaX = lastX - x;
                lastX = x;
                View last = getChildAt(getChildCount() - 1);
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(ev);
                float scrollX = last.getScrollX();
                if ((!canScrollLeft && scrollX + deltaX > 0) || (scrollX + deltaX < 0 && !canScrollRight)) {
                    return false;
                }
                // A step is applied only while the page stays within one width of rest. A step
                // that would go past that is dropped for that event, not clamped.
                if ((scrollX >= 0 && scrollX + deltaX <= pageWidth) || (scrollX <= 0 && scrollX + deltaX >= -pageWidth)) {
                    last.scrollBy((int) deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                int velocityX = 0;
                int velocityY = 0;
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                    // Velocity is in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) mVelocityTracker.getXVelocity();
                    velocityY = (int) mVelocityTracker.getYVelocity();
                }
                handleFling(velocityX, velocityY);
                scrollState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops tracking and slides the page back to 0.
                resetTouch();
                if (getChildCount() > 0) {
                    int cancelX = getChildAt(getChildCount() - 1).getScrollX();
                    startScroll(cancelX, -cancelX, 0, 0);
                }
                break;
        }
        return true;
    }

    @Override
    public void removeView(View view) {
        if (view instanceof OnlineCoverView) {
            ((OnlineCoverView) view).loadUrl5("javascript:closeClientNewPage()");
        }
        // With transitions the view leaves at once and its scroll and tag are reset. The newest
        // cached page then returns at index 0, below the remaining top page, and touch stays on
        // only if such a page existed.
        if (APP.supportsTransition) {
            super.removeView(view);
            view.setTag(VIEW_TAG_KEY, null);
            view.scrollTo(0, 0);
            if (viewStateListener != null) {
                viewStateListener.onViewRemoved(view);
            }
            drawShadow = true;
            if (cachedViews != null && cachedViews.size() > 0) {
                View cachedView = cachedViews.get(cachedViews.size() - 1);
                cachedView.setVisibility(View.VISIBLE);
                addViewInLayout(cachedView, 0, cachedView.getLayoutParams());
                cachedViews.remove(cachedView);
                setIsCanTouch(true);
            } else {
                setIsCanTouch(false);
            }
        } else {
            // Without transitions a page is removed only when it is the last one and a cached page
            // can replace it. The cached page goes in underneath, with a snapshot of the page
            // below it in the cache as its background when there is one. Touch and the shadow are
            // off until the old page is removed 200 ms later with its snapshot bitmap recycled.
            if (getChildCount() < 2) {
                if (cachedViews != null && cachedViews.size() > 0) {
                    // 从缓存中把上一层的view拿出来
                    View cachedView = cachedViews.get(cachedViews.size() - 1);
                    try {
                        if (cachedViews.size() >= 2)
                            cachedView.setBackgroundDrawable(captureView(cachedViews.get(cachedViews.size() - 2)));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    addViewInLayout(cachedView, 0, cachedView.getLayoutParams());
                    cachedViews.remove(cachedView);
                    setIsCanTouch(false);
                    drawShadow = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (view.getBackground() != null) {
                                    ((BitmapDrawable) view.getBackground()).getBitmap().recycle();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            view.setBackgroundDrawable(null);
                            OnlineCoverViewContainer.super.removeView(view);
                            view.setTag(VIEW_TAG_KEY, null);
                            view.scrollTo(0, 0);
                            if (viewStateListener != null) {
                                viewStateListener.onViewRemoved(view);
                            }
                            // Touch comes back only if a further cached page remains to be
                            // revealed.
                            if (cachedViews == null || cachedViews.size() == 0) {
                                setIsCanTouch(false);
                            } else {
                                setIsCanTouch(true);
                            }
                            drawShadow = true;
                        }
                    }, 200);
                }
            }
        }
    }

    public void setCanScrollLeft(boolean canScrollLeft) {
        this.canScrollLeft = canScrollLeft;
    }

    public void setCanScrollRight(boolean canScrollRight) {
        this.canScrollRight = canScrollRight;
    }

    public void setIsCanTouch(boolean bool) {
        canTouch = bool;
    }

    public void setOnViewStateChangeListener(ViewStateListener listener) {
        viewStateListener = listener;
    }

    private void init(Context context) {
        // The shadow strip is 5 dp wide. edgeSizePx is 40 dp in pixels and maxScrollDistance is
        // twenty times that; these are the bounds clampDistance applies to fling velocities.
        shadowWidth = Util.dipToPixel2(getContext(), 5);
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00000000, 0x55333333});
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x00000000, 0x55333333});
        if (Build.VERSION.SDK_INT >= SDK_ICE_CREAM) {
			frontShadow = getResources().getDrawable(R.drawable.main_right_frontground);
		}
        edgeSizePx = getResources().getDisplayMetrics().density * EDGE_DP;
        maxScrollDistance = 20 * edgeSizePx;
        // DecelerateInterpolator with factor 2, so every slide starts fast and eases into its
        // target.
        scroller = ScrollerCompat.create(context, new DecelerateInterpolator(2));
        scrollState = STATE_IDLE;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        downPoint = new Point();
        movePoint = new Point();
        setAlwaysDrawnWithCacheEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(false);
        topPaint = new Paint();
        topPaint.setColor(getResources().getColor(R.color.bookshelf_top_bg));

    }

    /**
     * 滑动手势复位
     */
    public void resetTouch() {
        // Returns the VelocityTracker to its pool; the next down or move obtains a fresh one.
        scrollState = STATE_IDLE;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
    }

    /**
     * 开始滚动
     */
    private void startScroll(int startX, int dx, int velocityX, int velocityY) {
        // A zero dx starts nothing, so no finish step runs in dispatchDraw, and touch and shadow
        // flags the caller switched off stay off. The scroll is horizontal only, and
        // postInvalidate starts the frame loop in dispatchDraw.
        if (dx != 0) {
            int duration = computeTotalDuration(dx, 0, velocityX, velocityY);
            scroller.startScroll(startX, 0, dx, 0, duration);
            postInvalidate();
        }
    }

    /**
     * 判断是否已经超过了可视范围
     */
    private boolean isPastScrollX(float x, float y) {
        // When the top page is shifted right its left edge is at |scrollX|, so an x beyond that is
        // on the page.
        return x > Math.abs(getChildAt(getChildCount() - 1).getScrollX());
    }

    /**
     * 处理滑动手势
     */
    private void handleFling(int velocityX, int velocityY) {
        // A release faster than twice the system minimum fling velocity follows its direction. A
        // rightward one dismisses a page already shifted right, otherwise returns it to 0, and
        // logs visitPage. A leftward one does the same for the +pageWidth side. A slower release
        // decides by position: past half the width to the left or past 30 percent to the right the
        // page leaves, and otherwise it returns to 0.
        resetTouch();
        if (getChildCount() <= 0) {
            return;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        int distanceX = lastChild.getScrollX();
        if (Math.abs(velocityX) > (ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() << 1)) {
            if (velocityX > 0) {
                if (distanceX < 0) {
                    startScroll(distanceX, -(distanceX + pageWidth), velocityX, velocityY);
                } else {
                    startScroll(distanceX, -distanceX, velocityX, velocityY);
                }
                BEvent.event("visitPage");
            } else if (velocityX < 0) {
                if (distanceX > 0) {
                    startScroll(distanceX, pageWidth - distanceX, velocityX, velocityY);
                } else {
                    startScroll(distanceX, -distanceX, velocityX, velocityY);
                }
            }
        } else {
            int distance = Math.abs(distanceX);
            if (distanceX > 0) {
                if (distanceX > 0.5 * getMeasuredWidth()) {
                    startScroll(distanceX, pageWidth - distanceX, velocityX, velocityY);
                } else {
                    startScroll(distanceX, -distanceX, velocityX, velocityY);
                }
            } else if (distanceX < 0) {
                // For example, pageWidth 1080 and scrollX -400 give 400 > 324, so dx is -680, the
                // page ends at -1080 and is removed.
                if (distance > pageWidth * 0.3) {
                    startScroll(distanceX, -(distanceX + pageWidth), velocityX, velocityY);
                } else {
                    startScroll(distanceX, distance, velocityX, velocityY);
                }
            } else {
                // Here distanceX is 0, so distance is 0 and nothing starts.
                if (distance > pageWidth * 0.3) {
                    if ((distance - pageWidth) > 0) {
                        startScroll(distanceX, distance - pageWidth, velocityX, velocityY);
                    } else if ((distance - pageWidth) < 0) {
                        startScroll(distanceX, distance - pageWidth, velocityX, velocityY);
                    }

                }
            }
        }
    }

    /**
     * 获取总滚动消耗时间
     */
    private int computeTotalDuration(int distanceX, int distanceY, int velocityX, int velocityY) {
        // Each axis time is weighted by that axis's share of the clamped velocity, or by its share
        // of distance when its velocity clamps to 0. Every caller passes distanceY 0, so the y
        // term is 0 and the result is xWeight times the x time; with clamped velocities of 2000 on
        // both axes, xWeight is 0.5 and the time is halved. startScroll never passes dx 0, so the
        // distance share never divides by zero.
        velocityX = clampDistance(velocityX, (int) edgeSizePx, (int) maxScrollDistance);
        velocityY = clampDistance(velocityY, (int) edgeSizePx, (int) maxScrollDistance);
        float xProgress = Math.abs(distanceX) / (float) (Math.abs(distanceX) + Math.abs(distanceY));
        float xWeight = velocityX != 0 ? Math.abs(velocityX) / (float) (Math.abs(velocityX) + Math.abs(velocityY)) : xProgress;
        float yWeight = velocityY != 0 ? Math.abs(velocityY) / (float) (Math.abs(velocityX) + Math.abs(velocityY)) : Math.abs(distanceY) / (float) (Math.abs(distanceX) + Math.abs(distanceY));
        int duration = (int) (xWeight * computeDuration(distanceX, velocityX, 2) + yWeight * computeDuration(distanceY, velocityY, 2));
        return duration;
    }

    /**
     * Maps the 0..1 distance ratio to a sine value that is 0 at 0.5, negative below it and
     * positive above it.
     */
    private float easeOut(float distance) {
        distance -= 0.5f;
        float value = (float) Math.sin((float) (distance * 0.4712389167638204));
        return value;
    }

    /**
     * 计算滚动消耗时间
     */
    private int computeDuration(int distance, int velocity, int extraDuration) {
        // With velocity the time is 4 × 1000 × (halfWidth + halfWidth × easeOut(ratio)) / velocity
        // ms: pageWidth 1080, distance 540 (ratio 0.5, easeOut 0) and velocity 2400 give 4 × 225 =
        // 900, capped to 600. Without velocity it is (|distance| / extraDuration + 1) ×
        // DURATION_BASE, so a 3 px move already gives 2.5 × 256 = 640 and is capped.
        if (distance == 0) {
            return 0;
        }
        int width = pageWidth;
        int halfWidth = width / 2;
        float distanceRatio = Math.min(1f, (float) Math.abs(distance) / (float) width);
        float distanceInfluenceForSnapDuration = halfWidth + halfWidth * easeOut(distanceRatio);
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distanceInfluenceForSnapDuration / velocity));
        } else {
            float pageDelta = (float) Math.abs(distance) / extraDuration + 1;
            duration = (int) (pageDelta * DURATION_BASE);
        }
        return Math.min(duration, MAX_DURATION);
    }

    /**
     * 截图
     */
    public BitmapDrawable captureView(View view) {
        // Draws the view at its current size into an opaque ARGB_8888 bitmap that the caller then
        // owns. A view of size 0 makes Bitmap.createBitmap throw, so the callers wrap this in
        // catch blocks.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Zeroes magnitudes below min and caps those above max, keeping the sign: with min 120 and max
     * 2400, 100 becomes 0, -3000 becomes -2400 and 500 stays 500.
     */
    private int clampDistance(int distance, int min, int max) {
        int absDistance = Math.abs(distance);
        if (absDistance < min) return 0;
        if (absDistance > max) return distance > 0 ? max : -max;
        return distance;
    }

    public interface ViewStateListener {
        /**
         * removeView calls this after a page has left the view tree.
         */
        void onViewRemoved(View view);

        void onStateChanged(boolean haveChildView);
    }

    /**
     * 立刻销毁
     */
    public void finishIfIdle() {
        // Finishes the host Activity only while no slide is running; the context must be an
        // Activity or the cast throws.
        if (scroller != null && scroller.isFinished()) {
            ((Activity) getContext()).finish();
        }
    }
}
