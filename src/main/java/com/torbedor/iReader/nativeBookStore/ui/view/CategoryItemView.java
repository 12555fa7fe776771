/*
 * Draws one category list row entirely on the canvas, with no child views. The row has a cover at
 * a fixed spot, framed by four shadow bitmaps, plus a title line and three smaller info lines to
 * its right. initPaints computes every position once from padding and dp constants. setBookInfo
 * stores the texts and ellipsizes them to the display width, and setBitmap and
 * setBitmapWithAnimation replace the cover. onDraw draws the cover, then the shadows, then the
 * texts. While the inherited cover animation runs, the new cover fades in under a fading default
 * cover, driven by the inherited mInterpolatedTime.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class CategoryItemView extends CustomAnimationView {
    private TextPaint titlePaint;
    private TextPaint subtitlePaint;

    private Drawable coverDrawable;
    private Drawable defaultCoverDrawable;
    private Bitmap leftShadow;
    private Bitmap rightShadow;
    private Bitmap topShadow;
    private Bitmap bottomShadow;
    private Paint bitmapPaint;
    private String titleText;
    private String authorText;
    private String line3Text;
    private String line4Text;
    private int coverWidth;
    private int coverHeight;
    private int coverMarginTop;
    private int coverMarginLeft;
    /**
     * 文字左边距
     */
    private int titleX;

    /**
     * Baselines of the three info lines, fixed relative to titleBaseline.
     */
    private int line2Baseline;
    private int line3Baseline;
    private int line4Baseline;
    private int infoX;

    /**
     * These sizes set the thickness of the shadow strips around the cover rect.
     */
    private static final int shadowThickness = Util.dipToPixel(APP.getAppContext(), 1.5f);
    private static final int shadowOffset = Util.dipToPixel2(APP.getAppContext(), 4);
    private final int shadowPadding = Util.dipToPixel2(APP.getAppContext(), 6);

    /**
     * Shadow rects are in view coordinates. The cover drawables instead use bounds at the origin
     * and rely on drawCover translating to coverRect.
     */
    private Rect coverRect;
    private Rect leftShadowRect;
    private Rect topShadowRect;
    private Rect rightShadowRect;
    private Rect bottomShadowRect;
    private int titleBaseline;

    public CategoryItemView(Context context) {
        super(context);
        initPaints();
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Padding is read here at construction, so padding set later does not move the cover or the
     * texts.
     */
    private void initPaints() {

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(Util.sp2px(APP.getAppContext(), 15));
        titlePaint.setColor(Color.parseColor("#222222"));

        subtitlePaint = new TextPaint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextSize(Util.sp2px(APP.getAppContext(), 12));
        subtitlePaint.setColor(Color.parseColor("#999999"));

        coverWidth = Util.dipToPixel(APP.getAppContext(), 67);
        coverHeight = Util.dipToPixel(APP.getAppContext(), 90);
        coverMarginTop = Util.dipToPixel(APP.getAppContext(), 15);
        coverMarginLeft = Util.dipToPixel(APP.getAppContext(), 16);

        // The title starts 20 dp right of the cover, while infoX uses 15 dp, so the info lines
        // begin 5 dp to the left of the title.
        titleX = getPaddingLeft() + coverWidth + coverMarginLeft + Util.dipToPixel(APP.getAppContext(), 20);

        titleBaseline = getPaddingTop() + Util.dipToPixel(APP.getAppContext(), 33);

        infoX = getPaddingLeft() + coverWidth + coverMarginLeft + Util.dipToPixel(APP.getAppContext(), 15);

        line2Baseline = titleBaseline + Util.dipToPixel(APP.getAppContext(), 19) + Util.dipToPixel(APP.getAppContext(), 9);
        line3Baseline = line2Baseline + Util.dipToPixel(APP.getAppContext(), 12) + Util.dipToPixel(APP.getAppContext(), 8);
        line4Baseline = line3Baseline + Util.dipToPixel(APP.getAppContext(), 12) + Util.dipToPixel(APP.getAppContext(), 8);

        coverRect = new Rect(
                getPaddingLeft() + coverMarginLeft,
                getPaddingTop() + coverMarginTop,
                getPaddingLeft() + coverMarginLeft + coverWidth,
                getPaddingTop() + coverMarginTop + coverHeight);

        // The left and right strips are shadowOffset wide beside the cover and extend
        // shadowPadding below it. The top strip is shadowThickness tall and overhangs the cover by
        // shadowOffset on each side. The bottom strip is shadowPadding tall directly under the
        // cover.
        leftShadowRect = new Rect(
                coverRect.left - shadowOffset,
                coverRect.top,
                coverRect.left,
                coverRect.bottom + shadowPadding);
        topShadowRect = new Rect(
                coverRect.left - shadowOffset,
                coverRect.top - shadowThickness,
                coverRect.right + shadowOffset,
                coverRect.top);
        rightShadowRect = new Rect(
                coverRect.right,
                coverRect.top,
                coverRect.right + shadowOffset,
                coverRect.bottom + shadowPadding);
        bottomShadowRect = new Rect(
                coverRect.left,
                coverRect.bottom,
                coverRect.right,
                coverRect.bottom + shadowPadding);

        // The bounds start at the origin because drawCover translates the canvas to the cover's
        // top-left corner first.
        defaultCoverDrawable = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
        defaultCoverDrawable.setBounds(0, 0,
                coverWidth,
                coverHeight);

        // Bitmap filtering and dithering smooth the shadow bitmaps as they stretch into their
        // rects.
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        leftShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left);
        rightShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right);
        topShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top);
        bottomShadow = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom);
    }

    private void drawShadows(Canvas canvas) {
        canvas.drawBitmap(topShadow, null, topShadowRect, bitmapPaint);
        canvas.drawBitmap(bottomShadow, null, bottomShadowRect, bitmapPaint);
        canvas.drawBitmap(leftShadow, null, leftShadowRect, bitmapPaint);
        canvas.drawBitmap(rightShadow, null, rightShadowRect, bitmapPaint);
    }

    private void drawTexts(Canvas canvas) {

        // Nothing is drawn until a title is set. The other three lines are drawn without a null
        // check, so they are expected to be non-null whenever the title is.
        if (titleText == null)
            return;

        canvas.drawText(titleText, 0, titleText.length(), titleX, titleBaseline, titlePaint);
        canvas.drawText(authorText, 0, authorText.length(), infoX, line2Baseline, subtitlePaint);
        canvas.drawText(line3Text, 0, line3Text.length(), infoX, line3Baseline, subtitlePaint);
        canvas.drawText(line4Text, 0, line4Text.length(), infoX, line4Baseline, subtitlePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Gives the inherited animation its per-frame hook before drawCover reads its state and
        // mInterpolatedTime.
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }
        // The order matters: shadows go over the cover's edges and the texts go last.
        drawCover(canvas);
        drawShadows(canvas);
        drawTexts(canvas);
    }

    public void setBitmap(Bitmap bmp) {
        // Null reverts to the default cover.
        if (bmp == null) {
            coverDrawable = null;
        } else {
            coverDrawable = new BitmapDrawable(getResources(), bmp);
            coverDrawable.setBounds(0, 0,
                    coverWidth,
                    coverHeight);
        }
        invalidate();
    }

    public void setBitmapWithAnimation(Bitmap bmp) {
        if (bmp == null) {
            coverDrawable = null;
        } else {
            coverDrawable = new BitmapDrawable(getResources(), bmp);
            coverDrawable.setBounds(0, 0,
                    coverWidth,
                    coverHeight);
        }

        // Starts the inherited animation so that drawCover cross-fades from the default cover to
        // this one.
        startAnimation();
        invalidate();
    }

 
    /**
     * Texts are ellipsized once, here, using widths from the display rather than the view's
     * measured width.
     */
    public void setBookInfo(String bTitle, String bAuthor, String bAbstract, String bLastDesc) {
        titleText = bTitle;
        authorText = bAuthor;
        line3Text = bAbstract;
        line4Text = bLastDesc;

        //超出部分显示...
        int titleShowWidth = DeviceInfor.DisplayWidth() - getPaddingRight() - titleX;
        titleText = TextUtils.ellipsize(titleText, titlePaint, titleShowWidth, TextUtils.TruncateAt.END).toString();

        int infoShowWidth = DeviceInfor.DisplayWidth() - getPaddingRight() - infoX;
        authorText = TextUtils.ellipsize(authorText, subtitlePaint, infoShowWidth, TextUtils.TruncateAt.END).toString();
        line3Text = TextUtils.ellipsize(line3Text, subtitlePaint, infoShowWidth, TextUtils.TruncateAt.END).toString();
        line4Text = TextUtils.ellipsize(line4Text, subtitlePaint, infoShowWidth, TextUtils.TruncateAt.END).toString();

        invalidate();
    }

    private void drawCover(Canvas canvas) {

        canvas.save();
        // Moves the origin to the cover's top-left corner so that drawables bounded at (0, 0) land
        // inside coverRect.
        canvas.translate(coverRect.left, coverRect.top);

        boolean drawDefault = true;

        if (coverDrawable != null) {

            // Mid-animation the two covers have complementary alphas; at time 0.25 the new cover
            // gets 63 and the default 191.
            if (mCoverAnimation.hasStarted() && !mCoverAnimation.hasEnded()) {
                coverDrawable.setAlpha((int) (255 * mInterpolatedTime));
                defaultCoverDrawable.setAlpha((int) (255 * (1 - mInterpolatedTime)));

            } else {
                // Before the animation starts or after it ends, the cover is opaque and the
                // default is not drawn.
                coverDrawable.setAlpha(255);
                drawDefault = false;
            }

            coverDrawable.draw(canvas);

            // 淡入过程中叠加绘制渐隐的默认封面
            if (drawDefault) {
                defaultCoverDrawable.draw(canvas);
            }
        } else {

            // Restores full opacity, because an earlier cross-fade may have left the default cover
            // partly transparent.
            defaultCoverDrawable.setAlpha(255);
            defaultCoverDrawable.draw(canvas);
        }

        canvas.restore();
    }
}
