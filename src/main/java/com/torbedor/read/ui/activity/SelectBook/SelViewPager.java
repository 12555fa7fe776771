/*
 * A ViewPager that can switch off touch handling, catches IllegalArgumentException from the base
 * touch handlers, and watches each gesture for a fast leftward fling. A fling on a particular page
 * calls a finish callback. The down event records the start X and resets a velocity tracker, move
 * events feed the tracker, and the up event reads the velocity, releases the tracker and tests the
 * fling. Every event still reaches the base ViewPager afterwards, so normal paging continues
 * around the check.
 */
package com.torbedor.read.ui.activity.SelectBook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import widget.drawable.ViewHelper;

public class SelViewPager extends ViewPager
{
	public int pageIndex;
	public float downX;
	public float downY;
	public ViewHelper helper;
	public VelocityTracker velocityTracker;
	public FinishCallback finishCallback;
	/**
	 * When false, both touch handlers return false before doing anything, so the pager neither
	 * intercepts nor consumes touches and page swipes stop.
	 */
	public boolean touchEnabled = true;
	
	public SelViewPager(Context context) {
		super(context);
		init(context);
	}
	
	public SelViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		if(!touchEnabled)
			return false;
	
		// If the base interception throws IllegalArgumentException, the trace is printed and the
		// event is reported as not intercepted.
		try 
		{
			return super.onInterceptTouchEvent(ev);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!touchEnabled)
			return false;

		// Read for every action: on down it becomes the start point, and on up it is compared with
		// that start point to get the drag direction.
		float currentX = ev.getX();
		
		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_DOWN: 
			{
				downX = currentX;
				if(velocityTracker == null)
				{
					velocityTracker = velocityTracker.obtain();
				}
				else
				{
					velocityTracker.clear();
				}
				velocityTracker.addMovement(ev);
			}
			break;

			case  MotionEvent.ACTION_MOVE:
			{
				// Covers a move that arrives without a preceding down in this view, such as when
				// the gesture started in a child and was intercepted later.
				if(velocityTracker == null)
				{
					velocityTracker = velocityTracker.obtain();
				}
				
				velocityTracker.addMovement(ev);
			}
			break;

			case MotionEvent.ACTION_UP:
			{
				int velocityX = 0;
				if(velocityTracker != null)
				{
					velocityTracker.addMovement(ev);
					// Units of 1000 give pixels per second; a negative X velocity means the finger
					// was moving left.
					velocityTracker.computeCurrentVelocity(1000);
					velocityX = (int) velocityTracker.getXVelocity();
					// The tracker goes back to its pool and the field is nulled, so the next down
					// obtains a fresh one.
					velocityTracker.recycle();
					velocityTracker = null;
				}
				
				int speed = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
				int currentIndex = getCurrentItem();

				int pages = 3;
				// Fires only on item index 3, with velocity below minus twice the scaled minimum
				// fling velocity and the finger ending at or left of its start. Example: a minimum
				// of 50 px/s gives a threshold of -100, so -300 px/s passes and -80 px/s does not.
				if(currentIndex == pages && velocityX < -(speed << 1) && currentX - downX <= 0)
				{
					if(finishCallback != null)
						finishCallback.onFinish();
				}

			}
			break;
		}
		
		// Runs after the custom handling, so the base pager also gets the up event that triggered
		// the callback.
		try 
		{
			return super.onTouchEvent(ev);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static interface FinishCallback
	{
		void onFinish();
	}
	
	public void setFinishCallBack(FinishCallback callback)
	{
		this.finishCallback = callback;
	}
}
