/*
 * Animates a cover bitmap between a thumbnail position and a full-width view, drawn over a dimming
 * black layer in place of the pager's pages. startPreview opens it: alpha rises from 0 to 1 over
 * 200 ms, starting from the thumbnail at originX, originY. When alpha is exactly 1, dispatchDraw
 * draws the normal pages. startTransition closes it: alpha falls back to 0 and the bitmap shrinks
 * toward the thumbnail of the target page, optionally starting from a given rect. Both read the
 * bitmap from VolleyLoader's cache by a path derived from its URL.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.utils.Util;

public class AnimViewPager extends ViewPager {
	public float alpha;
	public float scale;
	/**
	 * Full-size position and width the bitmap grows toward; dispatchDraw fills in fromWidth and
	 * fromY when they are zero.
	 */
	public float fromX, fromY, fromWidth;
	public PageAnimation animation;
	public Bitmap bitmap;
	public boolean isOpening;
	public Paint paint;
	public int offsetX;
	/**
	 * Top-left corner of the thumbnail; also the pivot for scaling.
	 */
	public int originX;
	public int originY;
	public int baseIndex;
	public float bitmapWidth;
	public float bitmapHeight;
	public int targetIndex;

    public AnimViewPager(Context context) {
        super(context);
        init();
    }

    public AnimViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

	private void init() {
		animation = new PageAnimation();
		paint = new Paint();
	}

	public void startTransition(RectF rect, String bmpUrl, int index, Animation.AnimationListener listener) {
		// With a null rect, the start position and scale left from the last preview are kept.
		if(rect != null) {
			scale = 0;
			fromX = rect.left;
			fromY = rect.top;
			fromWidth = rect.width();
		}
		setBitmap(bmpUrl);
		targetIndex = index;
		// Moves the thumbnail corner by one thumbnail width plus 7 dp per page between baseIndex
		// and the target. For example, base 2, target 4 and width 200 with 21 px of spacing add
		// 442.
		originX = (int) (originX +(targetIndex - baseIndex) * (bitmapWidth+ Util.dipToPixel(getContext(), 7)));
		isOpening = false;
		// Closing draws are shifted by one view width per page moved from baseIndex.
		offsetX = (targetIndex - baseIndex) * getWidth();
		animation.setAnimationListener(listener);
		startAnimation(animation);
	}

	public void startPreview(String bmpUrl, int baseIndex, int originX, int originY, int cutWidth, int cutHeight) {
		setBitmap(bmpUrl);
		scale = 0;
		fromWidth = 0;
		fromX = fromY = 0;
		targetIndex = 0;
		offsetX = 0;
		alpha = 0;
		this.baseIndex = baseIndex;
		this.originX = originX;
		this.originY = originY;
		bitmapWidth = cutWidth;
		bitmapHeight = cutHeight;
		isOpening = true;
		animation.setAnimationListener(null);
		startAnimation(animation);
	}

	public void setTransitionAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		paint.setARGB((int) (255 * alpha), 0, 0, 0);
		// A zero fromWidth means the full view width, and a zero fromY centres a full-width bitmap
		// vertically. For example, a 1080x1920 view and a 200x300 bitmap give fromY (1920 - 1620)
		// / 2 = 150 and scale 1080 / 200 = 5.4.
		if(fromWidth == 0) {
			fromWidth = getWidth();
		}
		// The oversized rect covers the whole canvas with black at 255 * alpha.
		canvas.drawRect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, paint);
		if(fromY == 0) {
			fromY = (getHeight() - getWidth() * bitmapHeight / bitmapWidth) / 2;
		}
		if (scale == 0) {
			scale = fromWidth / bitmapWidth;
		}
		// Pages are drawn only at full alpha; at any other alpha only the overlay and the bitmap
		// are drawn.
		if (alpha == 1.0f) {
			super.dispatchDraw(canvas);
		} else if (bitmap != null) {
			if (!isOpening) {
				canvas.translate(offsetX, 0);
			}
			// Position and scale change linearly with alpha, scaling around the thumbnail corner.
			// Alpha 0 draws the thumbnail in place and alpha 1 the full-width image; with scale
			// 5.4, alpha 0.5 gives 3.2.
			canvas.translate((fromX - originX) * alpha, (fromY - originY) * alpha);
			final float currentScale = 1 + (scale - 1) * alpha;
			canvas.scale(currentScale, currentScale, originX, originY);
			canvas.drawBitmap(bitmap, null, new RectF(originX, originY, originX + bitmapWidth, originY + bitmapHeight), null);
		}
	}

	public void setBitmap(String iconUrl) {
		String path = FileDownloadConfig.getDownloadFullIconPathHashCode(iconUrl);
		bitmap = VolleyLoader.getInstance().getCachedBitmap(path);
	}

	public class PageAnimation extends Animation {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Opening maps time straight to alpha; closing runs it backward.
			if (isOpening) {
				setTransitionAlpha(interpolatedTime);
			} else {
				setTransitionAlpha(1.0f - interpolatedTime);
			}
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setDuration(200L);
		}
	}
}
