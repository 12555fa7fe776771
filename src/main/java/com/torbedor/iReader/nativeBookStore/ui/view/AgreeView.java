/*
 * Draws a like icon that plays a short pop animation, with three short rays above it. startAgree
 * switches to the second icon and state 2, then runs AgreeAnimation, whose 500 ms progress from 0
 * to 1 is stored in progress and read by onDraw. reset instead sets the icon, the state and a
 * resting progress of 0 or 1, with no animation. onDraw scales, turns and lifts the icon by phase,
 * then restores the canvas and draws the rays without those changes.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class AgreeView extends View {
	public AgreeAnimation animation;
	public float progress;
	public Bitmap icon;
	public final int insetX = Util.dipToPixel(getContext(), 9);
	public final int insetY = Util.dipToPixel(getContext(), 5);
	public final int strokeOffset = Util.dipToPixel(getContext(), 2);
	public Paint paint;
	public final int radius;
	/**
	 * 1 selects book_detail_zan1 and 2 selects book_detail_zan2; onDraw uses it to reload a
	 * missing icon.
	 */
	public int state = 1;

    public AgreeView(Context context) {
        super(context);
        radius = 20;
        init();
    }

    public AgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 20;
        init();
    }

    public AgreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 20;
        init();
    }

    @TargetApi(21)
    public AgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        radius = 20;
        init();
    }

	private void init() {
		icon = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_zan1);
		state = 1;
		animation = new AgreeAnimation();
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.bookshelf_top_bg));
		paint.setAntiAlias(true);
        paint.setStrokeWidth(Util.dipToPixel(getContext(), 0.8f));
	}

	/**
	 * Progress 0 and 1 both fall outside every phase that moves the icon or draws rays, so the
	 * icon shows at rest. clearAnimation stops any pop that is still running.
	 */
	public void reset(boolean isAgreed) {
		if(isAgreed) {
			icon = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_zan1);
			state = 1;
			this.progress = 0;
		}
		else {
			icon = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_zan2);
			state = 2;
			this.progress = 1;
		}
		clearAnimation();
		invalidate();
	}

	public void startAgree() {
		icon = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_zan2);
		state = 2;
		startAnimation(animation);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		// Phase one, progress 0 to 0.2: real runs from 0 to 1, growing the icon to 1.4 times,
		// turning it from 20 degrees back to 0 and lifting it up to 3 dp. For example, progress
		// 0.1 gives real 0.5, scale 1.2 and 10 degrees.
		if (progress > 0 && progress <= 0.2f) {
			final float real = progress * 10 / 2;
			final float scale = 1 + real * 0.4f;
			canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
			canvas.rotate(20 - real * 20, getWidth() / 2, getHeight() / 2);
			canvas.translate(0, -Util.dipToPixel(getContext(), 3) * real);
		} else if (progress > 0.2f && progress <= 0.4f) {
			// Phase two holds the enlarged, lifted pose.
			canvas.scale(1.4f, 1.4f, getWidth() / 2, getHeight() / 2);
			canvas.translate(0, -Util.dipToPixel(getContext(), 3));
		} else if (progress > 0.4f && progress <= 1.0f) {
			// Phase three, 0.4 to 1.0, shrinks the icon back to 1 and lowers it to rest; progress
			// 0.7 gives real 0.5 and scale 1.2.
			final float real = (progress - 0.4f) * 10 / 6;
			final float scale = 1.4f - real * 0.4f;
			canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
			canvas.translate(0, -Util.dipToPixel(getContext(), 3) * (1 - real));
		}
		if (icon != null && !icon.isRecycled()) {
			// The icon is inset by insetY on the left and right and by insetX on the top and
			// bottom.
			canvas.drawBitmap(icon, null, new Rect(insetY, insetX, getWidth() - insetY, getHeight() - insetX), null);
		} else {
			// A null or recycled icon is reloaded by state in a posted task and redrawn on the
			// next animation frame, so this frame shows no icon.
			post(new Runnable() {
				@Override
				public void run() {
					if(state == 1) {
						icon = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_zan1);
					}
					else {
						icon = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_zan2);
					}
					ViewCompat.postInvalidateOnAnimation(AgreeView.this);
				}
			});
		}
		// Restoring first keeps the rays free of the icon's scale, turn and lift.
		canvas.restore();
		// Three rays above the icon: the left and right ones slant outward and the middle one is
		// vertical. Each runs from an outer end (odd numbers) to an inner end (even numbers) set
		// strokeOffset lower.
		final int lineX1 = getWidth() / 2 - Util.dipToPixel(getContext(), 5);
        final int lineY1 = Util.dipToPixel(getContext(), 1.5f);
        final int lineX2 = getWidth() / 2 - Util.dipToPixel(getContext(), 3);
        final int lineY2 = Util.dipToPixel(getContext(), 1.5f) + strokeOffset;
		final int lineX3 = getWidth() / 2;
		final int lineY3 = 0;
		final int lineX4 = getWidth() / 2;
		final int lineY4 = strokeOffset;
		final int lineX5 = getWidth() / 2 + Util.dipToPixel(getContext(), 5);
        final int lineY5 = Util.dipToPixel(getContext(), 1.5f);
        final int lineX6 = getWidth() / 2 + Util.dipToPixel(getContext(), 3);
        final int lineY6 = Util.dipToPixel(getContext(), 1.5f) + strokeOffset;
		if(progress > 0.1f && progress <= 0.3f) {
			// From 0.1 to 0.3 each ray grows outward from its inner end; progress 0.2 gives real
			// 0.5, so half length.
			final float real = (progress - 0.1f) * 10 / 2;
			canvas.drawLine((int) (lineX2 + (lineX1 - lineX2) * real), (int) (lineY2 + (lineY1 - lineY2) * real), lineX2, lineY2, paint);
			canvas.drawLine((int) (lineX4 + (lineX3 - lineX4) * real), (int) (lineY4 + (lineY3 - lineY4) * real), lineX4, lineY4, paint);
			canvas.drawLine((int) (lineX6 + (lineX5 - lineX6) * real), (int) (lineY6 + (lineY5 - lineY6) * real), lineX6, lineY6, paint);

		}
		else if(progress > 0.3f && progress <= 0.4f) {
			canvas.drawLine(lineX1, lineY1, lineX2, lineY2, paint);
			canvas.drawLine(lineX3, lineY3, lineX4, lineY4, paint);
			canvas.drawLine(lineX5, lineY5, lineX6, lineY6, paint);
		}
		else if(progress > 0.4f && progress <= 0.7f) {
			// From 0.4 to 0.7 the inner end slides out to the outer one, so the rays shrink away;
			// past 0.7 none are drawn.
			final float real = (progress - 0.4f) * 10 / 3;
			canvas.drawLine(lineX1, lineY1, (int) (lineX2 - (lineX2 - lineX1) * real), (int) (lineY2 - (lineY2 - lineY1) * real), paint);
			canvas.drawLine(lineX3, lineY3, (int) (lineX4 - (lineX4 - lineX3) * real), (int) (lineY4 - (lineY4 - lineY3) * real), paint);
			canvas.drawLine(lineX5, lineY5, (int) (lineX6 - (lineX6 - lineX5) * real), (int) (lineY6 - (lineY6 - lineY5) * real), paint);

		}
	}

	private void setProgress(float progress) {
		this.progress = progress;
	}

	public class AgreeAnimation extends Animation {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// interpolatedTime becomes progress directly, so onDraw's phase thresholds are
			// fractions of the 500 ms run.
			setProgress(interpolatedTime);
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The duration is set here, when the animation is initialized at its start.
			setDuration(500L);
		}
	}
}
