package com.torbedor.iReader.ui.extension.view;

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
 * A picture of the reader's gallery that opens from its place on the page (its rect and starting
 * scale), can be pinched and dragged while zoomed, and closes on a tap. The listener is told when
 * it shows, when it is dismissed, and when the share bar should show (at normal scale) or hide
 * (while zoomed).
 */
public class PinchImageView extends AppCompatImageView {

    public interface onImageViewStateChangeListener {
        void onImageViewShow();

        void onImageViewDismiss();

        void onShareShow();

        void onShareHide();
    }

    public final int normalState = 0;
    public final int zoomState = 1;
    public int currentState = normalState;

    public boolean hasOpenAnim;
    public boolean needAnimationOnShow;
    public Rect imageViewRect;
    public Bitmap bgNinePatch;
    public float startX, startY;
    public float initialScale = 1f;
    public onImageViewStateChangeListener stateListener;

    private float scale = 1f;
    private float transX, transY;
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                updateState();
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dismiss();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentState != zoomState) {
                    return false;
                }
                transX -= dx;
                transY -= dy;
                applyMatrix();
                return true;
            }
        });
    }

    public void setisHasOpenAnim(boolean hasOpenAnim) {
        this.hasOpenAnim = hasOpenAnim;
    }

    public void setisNeedAnimationOnShow(boolean need) {
        needAnimationOnShow = need;
    }

    /** Where the picture stands on the page, in screen pixels. */
    public void setImageViewRect(Rect rect) {
        imageViewRect = rect;
    }

    /** The frame drawn behind the picture. */
    public void setImageViewBgNinePath(Bitmap bitmap) {
        bgNinePatch = bitmap;
    }

    public void setStartingPosition(float x, float y) {
        startX = x;
        startY = y;
    }

    /** The scale the picture has on the page, the opening animation's start. */
    public void setInitalScale(float scale) {
        initialScale = scale;
    }

    public void setonImageViewStateChangeListener(onImageViewStateChangeListener listener) {
        stateListener = listener;
    }

    /** Closes the picture (back to its place when it opened from one). */
    public void dismiss() {
        if (hasOpenAnim && imageViewRect != null && getWidth() > 0) {
            animate().scaleX(initialScale).scaleY(initialScale)
                    .translationX(startX - getWidth() / 2f).translationY(startY - getHeight() / 2f)
                    .alpha(0f).setDuration(250).withEndAction(this::notifyDismiss).start();
        } else {
            notifyDismiss();
        }
    }

    private void notifyDismiss() {
        if (stateListener != null) {
            stateListener.onImageViewDismiss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needAnimationOnShow && imageViewRect != null) {
            setScaleX(initialScale);
            setScaleY(initialScale);
            post(() -> {
                setTranslationX(startX - getWidth() / 2f);
                setTranslationY(startY - getHeight() / 2f);
                animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250).start();
            });
        }
        if (stateListener != null) {
            stateListener.onImageViewShow();
            stateListener.onShareShow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        getParent().requestDisallowInterceptTouchEvent(currentState == zoomState);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgNinePatch != null && imageViewRect != null && currentState == normalState) {
            canvas.drawBitmap(bgNinePatch, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        super.onDraw(canvas);
    }

    private void updateState() {
        int state = scale > 1.01f ? zoomState : normalState;
        if (state == currentState) {
            return;
        }
        currentState = state;
        if (state == normalState) {
            transX = 0;
            transY = 0;
        }
        if (stateListener != null) {
            if (state == normalState) {
                stateListener.onShareShow();
            } else {
                stateListener.onShareHide();
            }
        }
    }

    /** Fits the picture into the view, then applies the pinch scale and the drag. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        drawMatrix.reset();
        drawMatrix.postScale(fit * scale, fit * scale);
        float dw = d.getIntrinsicWidth() * fit * scale;
        float dh = d.getIntrinsicHeight() * fit * scale;
        drawMatrix.postTranslate((getWidth() - dw) / 2f + transX, (getHeight() - dh) / 2f + transY);
        setImageMatrix(drawMatrix);
    }
}
