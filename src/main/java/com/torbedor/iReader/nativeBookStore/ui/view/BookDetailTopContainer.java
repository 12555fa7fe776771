/*
 * Paints a tinted fill behind its children and reveals a background bitmap over it.
 * setBackgroundBitmap starts a 600 ms animation that raises alphaValue from 0 to 1 and grows
 * clipRadius to the display width. As alphaValue rises, dispatchDraw fades the fill out. On KitKat
 * and later it shows the bitmap through a growing circle around a fixed center; on older versions
 * it fades the bitmap in instead. setBackgroundBitmapNoAnim jumps straight to the end state, and
 * reset goes back to the start with no bitmap.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.utils.Util;

public class BookDetailTopContainer extends LinearLayout {

    /**
     * Center of the reveal circle in pixels; init adds IMenu.MENU_HEAD_HEI to the Y value on
     * KitKat and later.
     */
    private int circleCenterX = Util.dipToPixel(getContext(), 84.5f);
    private int circleCenterY = Util.dipToPixel(getContext(), 142f);
    private int displayWidth;

    private float clipRadius;//可用于操作圆形窗口
    /**
     * Reveal progress from 0 to 1; it sets both the fill fade and, without circle clipping, the
     * bitmap opacity.
     */
    private float alphaValue;
    private Bitmap background;
    private Paint paint;
    private TopContainerAnimation animation;
    private boolean circleClip;

    public BookDetailTopContainer(Context context) {
        super(context);
        init();
    }

    public BookDetailTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookDetailTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BookDetailTopContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    class TopContainerAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            alphaValue = interpolatedTime;
            // The radius grows to the display width, for example 540 px at half time on a 1080 px
            // wide display.
            clipRadius = interpolatedTime * displayWidth;
            invalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(600);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // The fill is opaque at alphaValue 0 and fully transparent at 1.
        paint.setARGB((int) ((1 - alphaValue) * 255), 182, 168, 153);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        if (background != null && !background.isRecycled()) {

            // Saving first keeps the circular clip from also cutting off the children drawn by
            // super.dispatchDraw after restore.
            canvas.save();
            if (circleClip) {
                Path controlPath = new Path();
                RectF rectF = new RectF(circleCenterX - clipRadius, circleCenterY - clipRadius, circleCenterX + clipRadius, circleCenterY + clipRadius);
                controlPath.addOval(rectF, Path.Direction.CW);
                controlPath.close();
                canvas.clipPath(controlPath);
                // The circle does the reveal, so the bitmap itself is drawn fully opaque.
                paint.setARGB(255, 0, 0, 0);
            } else {

                // Without clipping, the bitmap fades in as the fill fades out.
                paint.setARGB((int) (alphaValue * 255), 0, 0, 0);
            }

            // The bitmap is stretched to the view's current size.
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), paint);
           
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);  
    }

    public void setBackgroundBitmap(Bitmap background) {
        this.background = background;
        // Restarts the shared animation from alphaValue 0 and radius 0 each time a bitmap is set.
        startAnimation(animation);
    }

    public void setBackgroundBitmapNoAnim(Bitmap background) {
        this.alphaValue = 1f;
        // Same as the animation's final frame: full opacity and a radius equal to the display
        // width.
        this.clipRadius = 1 * displayWidth;
        this.background = background;
        invalidate();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        animation = new TopContainerAnimation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            circleCenterY += IMenu.MENU_HEAD_HEI;
        }
        // Read once, so the maximum radius does not follow later display size changes.
        displayWidth = DeviceInfor.DisplayWidth();
        circleClip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? true : false;
    }

    public void reset() {
        // Back to the first frame: opaque fill, no bitmap, zero radius.
        alphaValue = 0;
        clipRadius = 0;
        background = null;
        invalidate();
    }
}
