/*
 * Draws a fixed-size book cover framed by four shadow bitmaps, cross-fading from a default cover
 * to the loaded bitmap, with a corner label on top. setBitmap starts a 500 ms animation whose
 * applyTransformation writes animProgress and invalidates, and onDraw turns that progress into
 * opposite alphas for the two covers. setBitmapNoAnim jumps straight to the full cover, and
 * clearCover returns to the default.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.store2.LabelDrawer;

/**
 * 文件说明：图书封面的显示
 * API：setBitmap设置Bitmap并显示
 */
public class BookCoverImageView extends View {

    private BitmapDrawable defaultCover, coverDrawable;
    private CoverFadeAnimation fadeAnimation;
    private float animProgress;
    /**
     * Shadow margin on the left and right; topOffset and bottomOffset are the top and bottom
     * margins.
     */
    private final int shadowWidth = Util.dipToPixel(getContext(), 4);
    private final int topOffset = Util.dipToPixel(getContext(), 2.5f);
    private final int bottomOffset = Util.dipToPixel(getContext(), 6);
    private final int coverWidth = Util.dipToPixel(getContext(), 123);
    private final int coverHeight = Util.dipToPixel(getContext(), 164);
    /**
     * Area inside the shadows, computed at the first draw that gives a non-zero value and cached
     * after that.
     */
    private int contentWidth, contentHeight;
    private int cornerType = -1;

    public BookCoverImageView(Context context) {
        super(context);
        loadResources();
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    public BookCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadResources();
    }

    private Bitmap shadowLeft;
    private Bitmap shadowRight;
    private Bitmap shadowTop;
    private Bitmap shadowBottom;

    private void loadResources() {
        defaultCover = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_def_cover));
        fadeAnimation = new CoverFadeAnimation();
        shadowLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left);
        shadowRight = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right);
        shadowTop = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top);
        shadowBottom = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With the fixed measured size these come out equal to coverWidth and coverHeight: 123dp
        // plus 8dp of shadows, less 8dp.
        if (contentWidth == 0) {
            contentWidth = getWidth() - shadowWidth * 2;
        }
        if (contentHeight == 0) {
            contentHeight = getHeight() - topOffset - bottomOffset;
        }
        //绘制四周阴影
        canvas.drawBitmap(shadowLeft, null, new Rect(0, 0, shadowWidth, getHeight()), null);
        canvas.drawBitmap(shadowRight, null, new Rect(shadowWidth + contentWidth, 0, shadowWidth * 2 + contentWidth, getHeight()), null);
        canvas.drawBitmap(shadowTop, null, new Rect(shadowWidth, 0, shadowWidth + contentWidth, topOffset), null);
        canvas.drawBitmap(shadowBottom, null, new Rect(shadowWidth, topOffset + contentHeight, shadowWidth + contentWidth, getHeight()), null);
        // The two alphas sum to about 255. At progress 0.4 the default is drawn at 153 and the
        // cover at 102; at 1.0 the default is skipped.
        if (animProgress < 1.0f) {
            int alpha = (int) ((1.0f - animProgress) * 255);
            defaultCover.setAlpha(alpha);
            defaultCover.setBounds(shadowWidth, topOffset, shadowWidth + coverWidth, topOffset + coverHeight);
            defaultCover.draw(canvas);
        }
        // 如果真实的图片不为空,就按照动画画出来
        if (animProgress > 0.0f && coverDrawable != null && !coverDrawable.getBitmap().isRecycled()) {
            // A recycled bitmap is skipped because Canvas rejects it; the default cover then stays
            // at its current faded alpha.
            int alpha = (int) (animProgress * 255);
            coverDrawable.setAlpha(alpha);
            coverDrawable.setBounds(shadowWidth, topOffset, shadowWidth + coverWidth, topOffset + coverHeight);
            coverDrawable.draw(canvas);
        }
        // The label rect starts at x = 0, spanning the left shadow and the cover.
        LabelDrawer.drawLabel(canvas, new Rect(0, topOffset, shadowWidth + coverWidth, topOffset + coverHeight), cornerType);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: the view always asks for the cover plus its shadow margins,
        // 131dp by 172.5dp.
        setMeasuredDimension(shadowWidth * 2 + coverWidth, topOffset + coverHeight + bottomOffset);
    }

    /**
     * animProgress is not reset here; the animation rewrites it on each frame, starting near 0.
     */
    public void setBitmap(Bitmap b) {
        coverDrawable = new BitmapDrawable(b);
        startAnimation(fadeAnimation);
        invalidate();
    }

    public void setBitmapNoAnim(Bitmap b) {
        animProgress = 1.0f;
        coverDrawable = new BitmapDrawable(b);
        invalidate();
    }

    public void setCornerType(int corner) {
        this.cornerType = corner;
        invalidate();
    }

    /**
     * Clearing the animation matters, since a running fade would otherwise keep writing
     * animProgress after the reset.
     */
    public void clearCover() {
        animProgress = 0.0f;
        coverDrawable = null;
        clearAnimation();
        invalidate();
    }

    /** 图片出现需要有动画*/
    private class CoverFadeAnimation extends Animation {
        /**
         * Runs on each animation frame with interpolatedTime from 0 to 1 and passes it to onDraw
         * through animProgress.
         */
        @Override public void applyTransformation(float interpolatedTime, Transformation t) {
            animProgress = interpolatedTime;
            invalidate();
        }

        @Override public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The duration is set when startAnimation initialises the animation, not at
            // construction.
            setDuration(500);
        }
    }
}
