/*
 * Cross-fades from a placeholder book cover to a loaded one. The fade uses mInterpolatedTime from
 * CustomAnimationView as the cover's opacity and its complement as the placeholder's. setCover
 * starts the fade, setCoverNoAnimation jumps straight to its end, and onMeasure can pin the view
 * to a fixed size.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

public class AnimImageView extends CustomAnimationView {
	public BitmapDrawable defaultCover;
	public BitmapDrawable cover;
	public int fixedWidth;
	public int fixedHeight;

    public AnimImageView(Context context) {
        super(context);
        initDefaultCover();
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultCover();
    }

    public AnimImageView(Context context, int fixedWidth, int fixedHeight) {
        super(context);
        initDefaultCover();
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

	private void initDefaultCover() {
		defaultCover = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
	}

	public void setFixedSize(int width, int height) {
		this.fixedWidth = width;
		this.fixedHeight = height;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(mCoverAnimation != null) {
			mCoverAnimation.onCallDraw(this);
		}
		// Once a cover exists and there is no animation, or it has ended, the fade counts as
		// complete, so only the cover is drawn.
		if(cover != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
			mInterpolatedTime = 1;
		}
		if(mInterpolatedTime > 0 && cover != null && !cover.getBitmap().isRecycled()) {
			// The cover is drawn first and the placeholder over it. At 0.25 the cover gets alpha
			// 63 and the placeholder 191.
			cover.setAlpha((int) (255 * mInterpolatedTime));
			cover.setBounds(0, 0, getWidth(), getHeight());
			cover.draw(canvas);
		}
		if(mInterpolatedTime < 1) {
			defaultCover.setAlpha((int) (255 * (1 - mInterpolatedTime)));
			defaultCover.setBounds(0, 0, getWidth(), getHeight());
			defaultCover.draw(canvas);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The fixed size is used only when both fixed values are nonzero; a zero in either falls
		// back to normal measuring with the parent's specs.
		if(fixedWidth != 0 && fixedHeight != 0) {
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setCover(Bitmap cover) {
		resetAnimation();
		// A null bitmap clears the cover, leaving only the placeholder.
		if(cover == null) {
			this.cover = null;
			resetAnimation();
		}
		else {
			this.cover = new BitmapDrawable(cover);
			startAnimation();
		}
	}

	public void setCoverNoAnimation(Bitmap cover) {
		resetAnimation();
		// A time of 1 makes onDraw show only the cover, at full alpha.
		mInterpolatedTime = 1;
		this.cover =new BitmapDrawable(cover);
		invalidate();
	}
}
