/*
 * Slides a single content view horizontally over a dimmed backdrop; a left swipe, a tap beside the
 * content or onCloseAnimation pushes it off the left edge, and the window then reports itself
 * closed. onInterceptTouchEvent decides whether a gesture becomes a drag. onTouchEvent moves the
 * content, and on release finishTouch picks a target from position and velocity. animateScrollBy
 * starts a Scroller that dispatchDraw advances each frame. Opening is deferred: onEnterAnimation
 * only sets mPendingOpen, and the next onLayout starts the slide in from fully hidden.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.book.Book;

public abstract class AbsGestureWindow extends AbsWindow
{

    /**
     * Peak dim strength; dispatchDraw scales it by how much of the content is still on screen.
     */
    public float          mShadowAlpha          = 0.7f;
    public float          mLastX;
    public View           mContentView;
    public int            mShadowWidth;
    public Drawable       mShadowDrawable;
    public Paint          mShadowPaint;
    /**
     * Set on a move past the slop whose gradient magnitude is below 0.8; while it is true,
     * onInterceptTouchEvent returns false and the rest of the gesture stays with the children. It
     * is cleared on each ACTION_DOWN.
     */
    public boolean        mIntercepted          = false;
    /**
     * When false, both touch methods skip all drag logic, though onTouchEvent still consumes every
     * event.
     */
    public boolean        mEnableScroll         = true;                                 //关闭侧滑
    public int            mTouchSlop;
    /**
     * Left position given to the content in every onLayout, so a layout pass discards any drag
     * offset currently applied.
     */
    public int            mContentOffset        = 0;
    public Point          mCurrentPoint;
    public int            mMinFlingVelocity;
    public VelocityTracker mVelocityTracker;
    public Scroller       mScroller;
    /**
     * Holds STATE_IDLE, STATE_DRAGGING or STATE_SETTLING; some code writes the raw values 0 and 1
     * for the first two.
     */
    public int              mScrollState;
    /**
     * Mirrors whether children currently carry hardware layers, so animateScrollBy and
     * dispatchDraw toggle layers only on a change.
     */
    public boolean          mChildrenLayerScrolling = false;
    /**
     * Consumed once by the next onLayout, where the content width is known.
     */
    public boolean        mPendingOpen            = false;
    /**
     * True when a down lands right of the content with no scroll running; any move past the slop
     * clears it, so only a tap there closes on release.
     */
    public boolean          mCloseOnRelease         = false;
    /**
     * Written only in onInterceptTouchEvent on ACTION_DOWN; onTouchEvent reads it for its slop
     * check.
     */
    public Point          mDownPoint;
    /**
     * Cap in ms for every animateScrollBy; it is also the duration used when the velocity is 0.
     */
    public static final int SCROLL_DURATION_MAX     = 400;                                 // 滚动最大时间
    public static final int  STATE_IDLE              = 0;                                   // 初始化状态
    public static final int  STATE_DRAGGING          = 1;                                   // 正在滚动
    public static final int  STATE_SETTLING          = 2;                                   // 手指抬起事件
    /** 切换子视图的硬件层 */
    private void setChildrenLayerType(boolean enable)
    {
        mChildrenLayerScrolling = enable;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            // Hardware layers let each child be drawn from a cached texture while the content
            // slides, instead of being redrawn every frame.
            int type = enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View child = getChildAt(i);
                ViewCompat.setLayerType(child, type, null);
            }
        }
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // content view
        mContentView = getChildAt(0);
        mContentView.layout(mContentOffset, 0, mContentOffset + mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
        if (mPendingOpen)
        {
            mPendingOpen = false;
            // pull side open
            animateScrollBy(-mContentView.getWidth() - mShadowWidth, mContentView.getWidth() + mShadowWidth, 0);
        }
    }
    @Override
    public void dispatchDraw(Canvas canvas)
    {
        if (mContentView == null)
        {
            super.dispatchDraw(canvas);
            return;
        }
        if (mScroller.computeScrollOffset())
        { // 刷新
            // Offsetting by currX minus the current left puts the content at the absolute scroll
            // x, independent of earlier frames.
            mContentView.offsetLeftAndRight(mScroller.getCurrX() - mContentView.getLeft()); // view滚动
            if (mScroller.isFinished())
            { // 结束滚动
                if (mChildrenLayerScrolling)
                    setChildrenLayerType(false);
                // A scroll that settles anywhere but 0 counts as a close and is reported through
                // closeWithoutAnimation; settling at 0 leaves the window open.
                if (mContentView.getLeft() != 0)
                {
                    boolean mLeft = mDownPoint.x < mContentView.getWidth();
                    closeWithoutAnimation();
                }
            }
            // Requests another frame, so computeScrollOffset keeps being called until the scroll
            // ends.
            ViewCompat.postInvalidateOnAnimation(this);
        }
        super.dispatchDraw(canvas);
        // draw shadow
        if (mShadowDrawable != null) {
            mShadowDrawable.setBounds(mContentView.getRight(), 0, mContentView.getRight() + mShadowWidth, getMeasuredHeight());
            mShadowDrawable.draw(canvas);
        }
        // No dim rect is drawn when the content covers the full width or is fully off screen.
        if (mContentView.getRight() >= getMeasuredWidth() || mContentView.getRight() <= 0)
            return;
        // Example: a right edge at 500 of width 1000 gives 0.7 * 0.5 = 0.35, then (int)(0.35 *
        // 255) = 89 as the alpha.
        float alpha = mShadowAlpha * ((float) mContentView.getRight() / mContentView.getMeasuredWidth());
        mShadowPaint.setAlpha((int) (alpha * 0xff));
        canvas.drawRect(mContentView.getRight(), 0, getMeasuredWidth(), getMeasuredHeight(), mShadowPaint);
    }

	  @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev)
	    {
	        if (!mEnableScroll)
	        {
  return super.onInterceptTouchEvent(ev);
	        }
	        float curX = ev.getX();
	        float curY = ev.getY();
	        int i = ev.getAction();
	        if (i == MotionEvent.ACTION_DOWN)
	        {
	            mLastX = curX;
	            mDownPoint.x = (int) curX;
	            mDownPoint.y = (int) curY;
	            mIntercepted = false;
	        }
	        
	        // While APP reports scroll-to-left off, moves go to default handling, and any other
	        // action turns the flag back on, so suppression lasts at most until the next non-move
	        // event.
	        if (APP.getEnableScrollToLeft() == false)
	        {
	            if (ev.getAction() == MotionEvent.ACTION_MOVE)
	            {
	                return super.onInterceptTouchEvent(ev);
	            }
	            APP.setEnableScrollToLeft(true);
	        }
	        
	        int action = ev.getAction();
	        if (action == MotionEvent.ACTION_MOVE && mScrollState != STATE_IDLE)
	        {
	            // During a drag or catch, a move left of the content's right edge is intercepted;
	            // moves to its right are not.
	            if (curX < mContentView.getRight())
	            {
	                return true;
	            }
	            else
	            {
	                return super.onInterceptTouchEvent(ev);
	            }
	        }

	        switch (action)
	        {
	            case MotionEvent.ACTION_DOWN:
	                // A down while a scroll is still running goes straight to dragging, so the
	                // finger catches the animation.
	                mScrollState = mScroller.isFinished() ? STATE_IDLE : STATE_DRAGGING;
	                break;
	            case MotionEvent.ACTION_CANCEL:
	                mScrollState = STATE_IDLE;
	                break;
	            case MotionEvent.ACTION_UP:
	                mScrollState = STATE_IDLE;
	                break;
	            case MotionEvent.ACTION_MOVE:
	                mCurrentPoint.x = (int) curX;
	                mCurrentPoint.y = (int) ev.getY();
	                int length = (int) Util.calculateA2B(mDownPoint, mCurrentPoint);
	                float gradient = Util.calculateGradient(mDownPoint, mCurrentPoint);

	                // Classification starts once the finger is mTouchSlop from the down point and
	                // the gesture has not been handed off. A magnitude above 2.0 marks a drag
	                // (state 1) and resets mLastX so deltas start here. Below 0.8, if not already
	                // dragging, it sets mIntercepted. Values in between change nothing, and the
	                // next move tries again.
	                if (!mIntercepted && length >= mTouchSlop)
	                {
	                    if (Math.abs(gradient) > 2.0f)
	                    { // 横向滑动

	                        mLastX = curX;
	                        mScrollState = 1;
	                        mCloseOnRelease = false;
	                    }
	                    else if (mScrollState != 1 && Math.abs(gradient) < 0.8f)
	                    {
	                        mIntercepted = true;
	                    }
	                }

	                break;
	        }
	        // Intercepts only when a drag is active and the gesture was not handed to the
	        // children.
	        return mScrollState != STATE_IDLE && !mIntercepted;
	    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!mEnableScroll)
        {
            return true;
        }
        
        if (ev.getAction()==MotionEvent.ACTION_DOWN)
        {
        	mIntercepted=false;
        }
        if (APP.getEnableScrollToLeft() == false)
        {
            if (ev.getAction() == MotionEvent.ACTION_MOVE)
            {
                return super.onTouchEvent(ev);
            }
            APP.setEnableScrollToLeft(true);
        }
        
        float x = ev.getX();
        
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                // abortAnimation ends the scroll, so dispatchDraw stops moving the content and it
                // stays where it is for the drag to continue.
                if (!mScroller.isFinished() && x < mContentView.getRight())
                {

                    mCloseOnRelease = false;
                    abortScrolling();
                }
                if (mScroller.isFinished() && x > mContentView.getRight())
                {
                    mCloseOnRelease = true;
                }
                else
                {
                    mCloseOnRelease = false;
                }
                mLastX = x;
                // A tracker is created only when none exists, and only then is the down added to
                // it.
                if (mVelocityTracker == null)
                {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta from the previous event, not from the down point, so each move applies
                // only its own step.
                float dx = x - mLastX;

                mCurrentPoint.x = (int) x;
                mCurrentPoint.y = (int) ev.getY();

                if (mVelocityTracker == null)
                {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(ev);

                float left = mContentView.getLeft();
                int length = (int) Util.calculateA2B(mDownPoint, mCurrentPoint);
                if (length >= mTouchSlop)
                {
                    float tmp = left + dx;
                    // A step that would put the left edge right of 0 or beyond -width is dropped
                    // whole, not clamped; for example, left -10 with dx +20 gives 10, so that step
                    // is ignored.
                    if (tmp > 0 || tmp < -mContentView.getWidth())
                    {
                    }
                    else
                    {
                        // The first qualifying step only turns hardware layers on, and its dx is
                        // not applied; movement starts with the next step.
                        if (!mChildrenLayerScrolling)
                        {
                            setChildrenLayerType(true);
                        }
                        else
                        {
                            mContentView.offsetLeftAndRight((int) dx);
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                    }
                    mCloseOnRelease = false;
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                int velocity = 0;
                // 结尾时速度
                if (mVelocityTracker != null)
                {
                    mVelocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second, negative for leftward motion.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocity = (int) mVelocityTracker.getXVelocity();
                  
                }
                if (mCloseOnRelease)
                {
                    mCloseOnRelease = false;
                    resetVelocityTracker();
                    // Tap beside the content: slide from the current left to -(width + shadow) at
                    // the capped duration.
                    animateScrollBy(mContentView.getLeft(), -mContentView.getWidth() - mShadowWidth - mContentView.getLeft(), 0);
                }
                else
                {
                    finishTouch(x, velocity);
                }
                break;

        }
        return true;
    }
    /**
     * Chooses the settle target from velocity first, then position. Faster than twice
     * mMinFlingVelocity leftward closes, and rightward returns to 0. Otherwise a left edge past
     * half the width closes. Example: width 1000 and left -600 on a slow release give -600 < -500,
     * so it slides to fully hidden.
     */
    private void finishTouch(float x, int velocity)
    {
        resetVelocityTracker();
        int left = mContentView.getLeft();
        if (velocity < -(mMinFlingVelocity << 1))
        { // 关闭
            animateScrollBy(left, -mContentView.getWidth() - mShadowWidth - left, Math.abs(velocity));
        }
        else if (velocity > mMinFlingVelocity << 1)
        {
            animateScrollBy(left, -left, Math.abs(velocity));
        }
        else
        { // 根据距离判断
            if (left < -mContentView.getMeasuredWidth() * 0.5)
                animateScrollBy(left, -mContentView.getWidth() - mShadowWidth - left, Math.abs(velocity));
            else
                animateScrollBy(left, -left, Math.abs(velocity));
        }
    }
    public void abortScrolling()
    {
        if (mScroller == null)
            return;
        if (!mScroller.isFinished())
        {
            mScroller.abortAnimation();
        }
    }
    public void setEnableScroll(boolean enableScroll)
    {
        mEnableScroll = enableScroll;
    }
    public void resetVelocityTracker()
    {
        // Resetting also returns the gesture state to idle; the tracker is recycled and dropped so
        // the next gesture obtains a fresh one.
        mScrollState = 0;
        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
    }
    public void animateScrollBy(int startX, int dx, int velocity)
    {
        // A zero move starts nothing and only drops hardware layers.
        if (dx == 0)
        {
            if (mChildrenLayerScrolling)
            {
                setChildrenLayerType(false);
            }
            return;
        }

        if (!mChildrenLayerScrolling)
        {
            setChildrenLayerType(true);
        }

        final int width = getMeasuredWidth();
        final int halfWidth = width / 2;
        final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
        // Distance is half the width plus half the width weighted by
        // Util.distanceInfluenceForSnapDuration of the covered fraction, which is capped at 1.
        final float distance = halfWidth + halfWidth * Util.distanceInfluenceForSnapDuration(distanceRatio);

        int duration = 0;
        if (velocity > 0)
        {
            // Example: distance 600 at 8000 px/s gives 4 * round(75) = 300 ms, while at 2000 px/s
            // it gives 1200 ms, which the cap below cuts to 400.
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        }
        else
        {
            duration = SCROLL_DURATION_MAX;
        }

        duration = Math.min(duration, SCROLL_DURATION_MAX);
        mScroller.startScroll(startX, 0, dx, 0, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }
    public AbsGestureWindow(Context context)
    {
        super(context);
    }
    
    public AbsGestureWindow(Context context, Book book)
    {
        super(context);
    }
    public AbsGestureWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public AbsGestureWindow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    public void onCloseAnimation() {
    	if (mContentView == null)
			return;
		int left = mContentView.getLeft();
		// Targets fully hidden including the shadow; dispatchDraw reports the close when the
		// scroll ends. Without a content view, nothing animates and no close is reported.
		int dx = -left - mContentView.getWidth() - mShadowWidth;
		animateScrollBy(left, dx, 0);
    }
    @Override
    public void onEnterAnimation() {
    	// The slide itself waits for onLayout, where the content has a measured width.
    	mPendingOpen = true;
    }
    @Override
    public void init(Context context)
    {
        // Runs from the AbsWindow constructor before this class's field initializers, so a field
        // assigned here must not also have an initializer, or the initializer would overwrite it.
        super.init(context);       
        mScroller = new Scroller(context, AnimationUtils.loadInterpolator(context,R.anim.interpolator_decelerate));
        mScrollState = STATE_IDLE;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        mDownPoint = new Point();
        mCurrentPoint = new Point();

        mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00000000, 0x55333333 });
        mShadowWidth = Util.dipToPixel(context,5);
        mShadowPaint = new Paint();
        mShadowPaint.setColor(0xff000000);
        // With animation off, AbsWindow.close notifies the listener at once instead of calling
        // onCloseAnimation.
        disableAnimation();
        // A click on the window itself calls onCloseAnimation directly, regardless of the
        // animation flag.
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseAnimation(); 
			}
		});



    }
    
   
    
}
