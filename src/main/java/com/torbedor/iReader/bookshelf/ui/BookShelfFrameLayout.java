/*
 * Draws a circular reveal that grows from a cover-sized spot toward the layout centre while a dark
 * scrim fades in, and shrinks back for hiding. RevealAnimation moves revealProgress from 0 to 1,
 * or from 1 to 0, over 250 ms and invalidates on every frame. dispatchDraw reads revealProgress
 * for the scrim alpha, circle centre and radius, and draws the child views only when progress is
 * exactly 1. Any ACTION_DOWN handled by this layout itself is consumed and reported to
 * shadowAreaClickListener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import app.listener.ViewAction;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;

public class BookShelfFrameLayout extends FrameLayout
{
	public String	tag;
	
	public int		pivotX;
	public int		pivotY;
	public int		halfCoverWidth;
	public int		halfCoverHeight;
	public float	maxRadius;
	public Rect		shelfBounds;
	
	/**
	 * 动画持续时间，ms
	 */
	public static final int	ANIMATION_DURATION	= 250;
	
	/**
	 * 动画执行的进度
	 */
	public float				revealProgress		= 0;
	public ViewAction			shadowAreaClickListener;
	
	/**
	 * 表示当前执行的是否为显示动画
	 */
	public boolean				isShowing;
	public int					circleLeft;
	public int					circleTop;
	
	public RevealAnimation		revealAnimation		= new RevealAnimation();
	public Paint				shadowPaint;
	
	public BookShelfFrameLayout(Context context)
	{
		super(context);
		initPaint();
	}
	
	public BookShelfFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}
	
	public BookShelfFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint()
	{
		shelfBounds = new Rect(0, 0, DeviceInfor.DisplayWidth(), HomeBookShelfFragment.topBarHeight);
		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas)
	{
		// 当有打开动画时，先执行动画
		if (isShowing && revealProgress == -1)
		{
			revealProgress = 0;
			startAnimation(revealAnimation);
		}
		// ===================第一层=================== 绘制透明阴影
		
		if (pivotX == 0)
		{
			pivotX = getWidth() / 2;
		}
		
		if (pivotY == 0)
		{
			pivotY = getHeight() / 2;
		}
		
		if (halfCoverWidth == 0)
		{
			halfCoverWidth = BookImageView.coverImageWidth / 2;
		}
		if (halfCoverHeight == 0)
		{
			halfCoverHeight = BookImageView.coverImageHeight / 2;
		}
		if (circleLeft == 0)
		{
			circleLeft = pivotX - halfCoverWidth;
		}
		if (circleTop == 0)
		{
			circleTop = pivotY - halfCoverHeight;
		}
		float targetY = getHeight() / 2f;
		if (maxRadius == 0)
		{
			// The radius is the distance from the centre to a corner; for 1080 x 1920 it is
			// sqrt(540² + 960²) ≈ 1101.4.
			maxRadius = (float) Math.sqrt(pivotX * pivotX + targetY * targetY);
		}
		// Alpha runs from 0 to 100 of 255, so a full reveal dims to about 39% black.
		shadowPaint.setColor(Color.argb((int) (revealProgress * 100), 0, 0, 0));
		canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
		
		// ===================第二层=================== 设置背景色
		canvas.save();
		shadowPaint.setColor(0xfffcfcfc);
		// Clipping below the top bar keeps the light circle out of that strip, which shows only
		// the scrim.
		canvas.clipRect(0, HomeBookShelfFragment.topBarHeight, getWidth(), getHeight());
		// The circle centre moves linearly from the cover centre toward the pivot. For example, at
		// progress 0.5 with a cover centre x of 200 and a pivot of 540, x is 370. The y value ends
		// at topBarHeight plus half the height.
		float targetX = circleLeft + halfCoverWidth + (pivotX - (circleLeft + halfCoverWidth)) * revealProgress;
		targetY = circleTop + halfCoverHeight + (HomeBookShelfFragment.topBarHeight + targetY - (circleTop + halfCoverHeight)) * revealProgress;
		canvas.drawCircle(targetX, targetY, maxRadius * revealProgress, shadowPaint);
		canvas.restore();
		// ===================第三层=================== 绘制内容，即这个布局里面的内容
		if (revealProgress == 1)
		{
			super.dispatchDraw(canvas);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Other actions go to FrameLayout's default handling. A down event is always consumed,
		// even when no listener is set.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
		{
			return super.onTouchEvent(event);
		}
		if (shadowAreaClickListener != null)
		{
			shadowAreaClickListener.onViewAction(this);
		}
		return true;
	}
	
	public void setmIClickShadowAreaListener(ViewAction listener)
	{
		this.shadowAreaClickListener = listener;
	}
	
	@Override
	public void startAnimation(Animation animation)
	{
		// The guard only starts from the rest values -1, 0 and 1, so a call made while a reveal is
		// midway is ignored.
		if (revealProgress == -1 || revealProgress == 0 || revealProgress == 1)
		{
			super.startAnimation(animation);
		}
	}
	
	/**
	 * 揭露效果的启动方法，showing根据显示动画或者隐藏动画执行，left和top都可以为0，表示使用默认值
	 * 
	 * @param showing
	 * @param left
	 * @param top
	 */
	public void startReveal(final boolean showing, int left, int top, Animation.AnimationListener animationListener)
	{
		isShowing = showing;
		// A left or top of zero or less keeps the earlier or lazily computed position.
		if (left > 0)
		{
			circleLeft = left;
		}
		if (top > 0)
		{
			circleTop = top;
		}
		revealAnimation.setAnimationListener(animationListener);
		if (isShowing)
		{
			revealProgress = -1;
			invalidate();
		}
		else
		{
			// Hiding starts at once, and applyTransformation runs progress down from 1.
			startAnimation(revealAnimation);
		}
	}

	/**
	 * Rebuilds the top-bar rectangle from the current display width and top bar height, and reuses
	 * the existing Rect when there is one.
	 */
	public void resetClipBounds()
	{
		if (shelfBounds == null)
		{
			shelfBounds = new Rect(0, 0, DeviceInfor.DisplayWidth(), HomeBookShelfFragment.topBarHeight);
		}
		else
		{
			shelfBounds.set(0, 0, DeviceInfor.DisplayWidth(), HomeBookShelfFragment.topBarHeight);
		}
	}
	
	public class RevealAnimation extends Animation
	{
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t)
		{
			if (isShowing)
			{
				// Showing follows the interpolated time directly, while hiding runs it backward.
				revealProgress = interpolatedTime;
			}
			else
			{
				revealProgress = 1 - interpolatedTime;
			}
			invalidate();
		}
		
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
			// The duration is set during initialize, so it applies every time the animation
			// starts.
			setDuration(ANIMATION_DURATION);
		}
	}
}
