package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture being cropped: shown at the initial scale centred on the starting position, then
 * pinched (never below the initial scale) and dragged under the crop frame.
 */
public class UploadIconImageView extends AppCompatImageView {

    public float initialScale = 1f;
    public float startX, startY;
    public Rect borderRect;

    private float scale = 1f;
    private float transX, transY;
    private boolean placed;
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public UploadIconImageView(Context context) {
        this(context, null);
    }

    public UploadIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(initialScale, Math.min(initialScale * 5f, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                // Zoom around the fingers' focus.
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
                scale = newScale;
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                transX -= dx;
                transY -= dy;
                applyMatrix();
                return true;
            }
        });
    }

    public void setInitalScale(float scale) {
        initialScale = scale;
        this.scale = scale;
        placed = false;
        requestLayout();
    }

    public void setBorderRect(Rect rect) {
        borderRect = rect;
    }

    /** The point the picture's centre starts on. */
    public void setStartingPosition(float x, float y) {
        startX = x;
        startY = y;
        placed = false;
        place();
    }

    /** What the view shows now, as a bitmap of the view's size (null before it is laid out). */
    public Bitmap getVisibleRectangleBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0 || getDrawable() == null) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        Drawable d = getDrawable();
        if (placed || d == null || getWidth() == 0) {
            return;
        }
        placed = true;
        transX = startX - d.getIntrinsicWidth() * scale / 2f;
        transY = startY - d.getIntrinsicHeight() * scale / 2f;
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.reset();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(transX, transY);
        setImageMatrix(drawMatrix);
        invalidate();
    }
}
