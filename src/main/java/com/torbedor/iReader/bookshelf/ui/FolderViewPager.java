package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.shelf.ShelfCallback;

public class FolderViewPager extends ViewPager
{
	
	public float		lastTouchX;
	public ShelfCallback	folderStateListener;
	
	public FolderViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public FolderViewPager(Context context)
	{
		super(context);
	}
	
	public void setFolderStateListener(ShelfCallback listener)
	{
		folderStateListener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While everything is selected or a folder drag is running, swipes are not
		// intercepted. Children keep the touch events and the page does not change.
		if (folderStateListener != null && (folderStateListener.isAllSelected() || folderStateListener.isFolderDragging()))
		{
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
