/*
 * Draws a hand image sliding across a stretched track image, driven by a repeating animation that
 * feeds its progress into onDraw. reversed sets the direction of travel and, when false, also
 * swaps in another track image. startGuide runs three passes of two seconds each.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * 书架引导图
 */
public class GuideShelfToOnlineView extends View {

	/**
	 * Pixel sizes are computed once from the application context when the class loads and are
	 * shared by every instance.
	 */
	public static int topOffset = Util.dipToPixel2(APP.getAppContext(), 3);
	public static int arrowHeight = Util.dipToPixel2(APP.getAppContext(), 23);
	public static int arrowWidth = Util.dipToPixel2(APP.getAppContext(), 53);
	public static int sideMargin = Util.dipToPixel2(APP.getAppContext(), 10);
	public static int sideInset = Util.dipToPixel2(APP.getAppContext(), 55);

	public float progress = 0f;
	public ProgressAnimation animation;
	public Bitmap handBitmap;// 手的图片
	public Bitmap trackBitmap; // 引导动画轨道
	public boolean reversed;//引导动画在左边还是在右边

	public GuideShelfToOnlineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		animation = new ProgressAnimation();
		loadBitmaps(context);
	}

	public GuideShelfToOnlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animation = new ProgressAnimation();
		loadBitmaps(context);
	}

	public GuideShelfToOnlineView(Context context) {
		super(context);
		animation = new ProgressAnimation();
		loadBitmaps(context);
	}

	private void loadBitmaps(Context context) {
		VolleyLoader loader = VolleyLoader.getInstance();
		handBitmap = loader.get(context,
				R.drawable.guide_bookshelf_to_online_shou);
		trackBitmap = loader.get(context,
				R.drawable.guide_bookshelf_to_online_jt);

	}

	@Override
	public void onDraw(Canvas canvas) {

		// The track fills the full width, arrowHeight tall, starting topOffset pixels down.
		Rect des = new Rect(0, topOffset, getWidth(), topOffset + arrowHeight);
		canvas.drawBitmap(trackBitmap, null, des, null);

		// The hand travels over width - sideInset - sideMargin pixels. With a 400-pixel width,
		// sideInset 110 and sideMargin 20, the range is 270. Reversed, progress 0.5 gives a left
		// of 135 on a path from 0 to 270. Otherwise it gives 20 + 135 = 155 on a path from 290
		// down to 20.
		int handLeft = reversed ? (int) ((getWidth() - sideInset - sideMargin) * progress) : (int) (sideMargin
				+ (getWidth() - sideInset - sideMargin) * (1 - progress));
		
		// The hand is arrowWidth wide and as tall as the view.
		Rect dest1 = new Rect(handLeft, 0, handLeft + arrowWidth, getHeight());
		canvas.drawBitmap(handBitmap, null, dest1, null);
	}

	public void setFlag(boolean bol) {
		reversed = bol;
		// false swaps the track for guide_slide_to_bookshelf; true keeps whichever track is
		// loaded, so switching back does not restore the first one.
		if(!bol){
			VolleyLoader loader = VolleyLoader.getInstance();
			trackBitmap = loader.get(getContext(),
					R.drawable.guide_slide_to_bookshelf);
		}
	}

	public void startGuide() {
		animation.setDuration(2000);
		startAnimation(animation);
	}

	public class ProgressAnimation extends Animation {

		public ProgressAnimation() {
		}

		@Override
		public void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Stores the interpolated time, from 0 to 1, and redraws so onDraw uses it.
			progress = interpolatedTime;
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setRepeatMode(Animation.RESTART);
			// A repeat count of 2 plays the animation three times, each pass restarting from 0.
			setRepeatCount(2);
		}
	}
}
