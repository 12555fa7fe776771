package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.core;

/**
 * The reading view: shows the engine's page (background, then text) and hands touches to it. Views
 * the app places on a page (ads, fee layouts) are its children.
 */
public class PageView extends FrameLayout {
	private final core mCore;
	private final GestureDetector mDetector;

	public PageView(Context context, core engine) {
		super(context);
		mCore = engine;
		setWillNotDraw(false);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return mCore.onSingleTap((int) e.getX(), (int) e.getY());
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mCore.onLongPress((int) e.getX(), (int) e.getY());
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				MotionEvent start = e1 == null ? e2 : e1;
				return mCore.onFliping((int) start.getX(), (int) start.getY(), (int) velocityX, (int) velocityY, velocityX, velocityY);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bg = mCore.getBgBitmap();
		if (bg != null) {
			canvas.drawBitmap(bg, 0, 0, null);
		}
		Bitmap page = mCore.getFontBitmap();
		if (page != null) {
			canvas.drawBitmap(page, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
