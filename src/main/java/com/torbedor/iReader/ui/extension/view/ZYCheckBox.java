/*
 * Draws a slide-style switch from five bitmaps and does not call the parent's drawing, keeping its
 * own checked flag rather than the parent's. loadBitmaps must run before the view is measured or
 * drawn, because onMeasure and onDraw read the track size and bitmaps it sets. Touches move thumbX
 * between two end positions, and updateChecked and moveThumb turn that position into the checked
 * flag and a redraw. setChecked snaps the thumb to an end and notifies the listener. A tap toggles
 * the switch, and a drag settles on whichever end is nearer when the finger is released.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class ZYCheckBox extends AppCompatCheckBox {
    public Bitmap frameBitmap;
    public Bitmap maskBitmap;
    public Bitmap thumbPressedBitmap;
    public Bitmap thumbReleasedBitmap;
    public Bitmap thumbBitmap;
    public Bitmap trackBitmap;

    public float trackWidth;
    public float trackHeight;
    public float thumbWidth;
    /**
     * Thumb centre positions: the checked position is at the left end of the track and the
     * unchecked one at the right end. For example, a 100 px track with a 40 px thumb gives 20 and
     * 80.
     */
    public float checkedX;
    public float uncheckedX;
    public float touchDownX;
    public float thumbX;
    /**
     * Set once a move event arrives after a down. On release it decides whether to snap by
     * position or to toggle.
     */
    public boolean dragging;

    public Context context;
    public int layerAlpha;
    public RectF layerRect;
    public Paint paint;

    /**
     * Own checked state, separate from the parent's; isChecked returns this field.
     */
    public boolean checked;
    public float thumbDrawX;
    public PorterDuffXfermode maskXfermode;

    public float offsetY;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public ZYCheckBox(Context context) {
        super(context);
        init(context);
    }

    public ZYCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        layerAlpha = 255;
        checked = false;
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    /**
     * Decodes every bitmap and takes all geometry from the track and pressed-thumb bitmaps, so
     * both must decode to non-null bitmaps. Places the thumb from the current checked flag without
     * requesting a redraw.
     */
    public void loadBitmaps(int maskResId, int frameResId, int trackBitmapId, int thumbReleaed, int thumbPressed) {
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), maskResId);
        frameBitmap = BitmapFactory.decodeResource(context.getResources(), frameResId);
        trackBitmap = BitmapFactory.decodeResource(context.getResources(), trackBitmapId);
        thumbReleasedBitmap = BitmapFactory.decodeResource(context.getResources(), thumbReleaed);
        thumbPressedBitmap = BitmapFactory.decodeResource(context.getResources(), thumbPressed);
    
        trackWidth = trackBitmap.getWidth();
        trackHeight = trackBitmap.getHeight();
    
        // Evaluates to 0 for any density, because 0 times density plus 0.5 truncates to 0. It is
        // still added as a vertical margin in measure and draw.
        offsetY = (int) (0 * getResources().getDisplayMetrics().density + 0.5f);

        // The offscreen layer reaches 20 px beyond each side of the track.
        layerRect = new RectF(-20, offsetY, trackWidth + 20, offsetY + trackHeight);
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        thumbBitmap = thumbReleasedBitmap;
        thumbWidth = thumbPressedBitmap.getWidth();
        checkedX = thumbWidth / 2;
        uncheckedX = trackWidth - thumbWidth / 2;
        if(checked) {
            thumbX = checkedX;
        } else {
            thumbX = uncheckedX;
        }
        thumbDrawX = toDrawX(thumbX);
    }

    /**
     * Converts a thumb centre into the left edge used for drawing.
     */
    private float toDrawX(float x) {
        return x - thumbWidth / 2;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Leaves checked unchanged while the thumb is between the ends; only an exact end position
     * sets it.
     */
    private void updateChecked() {
        moveThumb(thumbX);
        if(thumbX == checkedX) {
            checked = true;
        } else if(thumbX == uncheckedX) {
            checked = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.saveLayerAlpha(layerRect, layerAlpha, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(trackBitmap, 0, offsetY, paint);

        // SRC_IN draws the mask only where the layer already has track pixels. The xfermode is
        // cleared straight after, so the frame and thumb draw normally.
        paint.setXfermode(maskXfermode);
        canvas.drawBitmap(maskBitmap, thumbDrawX, offsetY, paint);
        paint.setXfermode(null);
    
        canvas.drawBitmap(frameBitmap, 0, offsetY, paint);
        canvas.drawBitmap(thumbBitmap, thumbDrawX, offsetY + 0.4f, paint);
        canvas.restore();
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs and always reports the track bitmap size.
        setMeasuredDimension((int) trackWidth, (int)(trackHeight + 2 * offsetY));
    }
    
    private void moveThumb(float x) {
        thumbX = x;
        thumbDrawX = toDrawX(x);
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view consumes every gesture that starts on it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                touchDownX = event.getX();
                thumbBitmap = thumbPressedBitmap;
                if(checked) {
                    thumbX = checkedX;
                } else {
                    thumbX = uncheckedX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float dx = event.getX() - touchDownX;
                // Any dx below 5, including every leftward movement, is skipped without moving the
                // anchor. Small steps therefore add up until they pass the threshold.
                if(dx < 5) {
                    break;
                }
                dragging = true;
                touchDownX = event.getX();
                thumbX += dx;
                // Clamps thumbX between the two ends so the thumb stays on the track.
                if(thumbX < checkedX) {
                    thumbX = checkedX;
                }
                if(thumbX > uncheckedX) {
                    thumbX = uncheckedX;
                }
                updateChecked();
                break;
            // Up, cancel and every other action release the thumb and restore the released bitmap.
            default:
                thumbBitmap = thumbReleasedBitmap;
                if(dragging) {
                    // Snaps to the nearer end by comparing with the midpoint. With ends 20 and 80
                    // the midpoint is 50, so a thumb at 45 becomes checked and one at 55
                    // unchecked.
                    if(thumbX < uncheckedX + (checkedX - uncheckedX) / 2) {
                        thumbX = checkedX;
                    } else {
                        thumbX = uncheckedX;
                    }
                    updateChecked();
                } else {
                    setChecked(!checked);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return true;
    }

    /**
     * Moves the thumb to the matching end and redraws. Calls the listener on every call, even when
     * the value did not change.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if(this.checked) {
            thumbX = checkedX;
        } else {
            thumbX = uncheckedX;
        }
        updateChecked();
        if(checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Stored here rather than passed to the parent, because setChecked calls it directly.
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
