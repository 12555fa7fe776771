/*
 * Shows one bitmap clipped to a 4dp rounded rectangle that fills the view. onMeasure forces a 3:4
 * portrait size derived from the parent's spec, onSizeChanged rebuilds the clip path and image
 * bounds for that size, and onDraw draws only after setBitmap has supplied an image.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.utils.Util;

public class StorePopADImageView extends View {
    public Path clipPath = new Path();
    public RectF imageRect = new RectF();
    public Drawable image;

    public StorePopADImageView(Context context) {
        super(context);
        initView();
    }

    public StorePopADImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            canvas.save();
            // The rounded clip is applied only on API 18 and later; older releases draw square
            // corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                canvas.clipPath(clipPath);
            }
            image.setBounds((int) imageRect.left, (int) imageRect.top, (int) imageRect.right, (int) imageRect.bottom);
            image.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 410 px wide less 10dp (10 px here) and 800 high gives 400 < 800, so the view is
        // 300 by 400. If the height is 600 or less instead, it is height / 2 wide and 4/3 of that
        // tall: 300 by 400 for 600.
        int width = MeasureSpec.getSize(widthMeasureSpec) - Util.dipToPixel(getContext(), 10);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec, heightSpec;
        if (width < height) {
            widthSpec = MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(height / 2,
                    MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(height / 2 * 4 / 3,
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The reset keeps rounded rectangles from earlier sizes from piling up in the clip path.
        clipPath.reset();
        imageRect.set(0, 0, w, h);
        int radius = Util.dipToPixel(getContext(), 4);
        clipPath.addRoundRect(imageRect, radius, radius, Path.Direction.CW);

    }

    public void setBitmap(Bitmap bitmap) {
        image = new BitmapDrawable(bitmap);
        invalidate();
    }

}
