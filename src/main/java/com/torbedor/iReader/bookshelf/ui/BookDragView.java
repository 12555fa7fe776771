/*
 * Floating image of a book being dragged across the shelf. The owner passes touch events to
 * handleTouch, which routes moves to at most one of three listeners chosen by inFolderArea and
 * toGridShelf and redraws the drawable at the touch point. Releasing or cancelling routes a drop
 * to the same listener, and after that onTouchEvent turns further events into drops too. animateTo
 * runs MoveAnimation, which interpolates the shared offset and scale fields that onDraw uses and
 * reports start and end to the animation listener. In night mode the drawable is darkened with a
 * fixed color filter.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import app.listener.GestureStateListener;
import app.listener.ItemClickListener;
import app.listener.MotionEventListener;
import app.listener.RecycleFolderListener;
import app.listener.TouchListener;
import app.listener.TouchMoveListener;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class BookDragView extends AppCompatImageView {

    /**
     * MODE_LOCKED makes handleTouch and onTouchEvent consume events without moving or dispatching.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_LOCKED = 1;

    /**
     * Drawn directly by onDraw, so it must be set through setImageDrawable before the first draw.
     */
    private Drawable drawable;
    /**
     * Translation of the drawable's top-left corner: taken from touch coordinates while dragging,
     * interpolated during an animation.
     */
    private float offsetX;
    private float offsetY;
    private float scale = 1.f;
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    private float startScale = 1.f;
    private float endScale = 1.f;
    private GestureStateListener animationListener;
    private ColorMatrixColorFilter nightFilter;
    private TouchListener folderListener;
    private MotionEventListener shelfListener;
    private TouchMoveListener gridShelfListener;
    private RecycleFolderListener recycleFolderListener;
    private ViewStateListener viewStateListener;
    private ItemClickListener visibleListener;

    public boolean inFolderArea;
    public boolean toGridShelf;
    /**
     * While true, onTouchEvent swallows events; handleTouch clears it on any action other than
     * down or move.
     */
    private boolean touchHandled = true;
    public boolean released = false;
    public boolean movingX;
    public boolean movingY;
    /** Set by the shelf while a move or scale animation of this view runs. */
    public boolean animating;
    /** True while the dragged book is over a merge target (shown enlarged). */
    public boolean overTarget;
    /** True from picking a book up until its pick-up animation ends. */
    public boolean pickingUp;
    public boolean dropFinished;
    /**
     * Y and time of the previous handled event, passed with moves to the grid shelf listener.
     */
    private float touchY = 0;
    private long touchTime = 0;
    private int mode = MODE_NORMAL;

    private MoveAnimation moveAnimation = new MoveAnimation();

    public BookDragView(Context context) {
        super(context);
        initNightFilter(context);
    }

    public BookDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNightFilter(context);
    }

    public BookDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNightFilter(context);
    }

    private void initNightFilter(Context context) {
        ColorMatrix cm = new ColorMatrix();
        // Halves red, green and blue with no offset and keeps alpha; a channel value of 200
        // becomes 100.
        cm.set(new float[] { 0.5f, 0, 0, 0, 0,// R
                0, 0.5f, 0, 0, 0,// G
                0, 0, 0.5f, 0, 0, 0, 0, 0, 1.0f, 0// A
        });
        nightFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Restores drag state for a new drag, but leaves animating, overTarget, pickingUp and
     * dropFinished to the owner.
     */
    public void reset() {
        touchY = 0;
        touchTime = 0;
        mode = MODE_NORMAL;
        released = false;
        movingX = false;
        movingY = false;
        toGridShelf = false;
        inFolderArea = false;
        touchHandled = true;
        offsetX = offsetY = startX = startY = endX = endY = 0;
        scale = startScale = endScale = 1.f;
    }

    public boolean handleTouch(MotionEvent event) {
        if (mode == MODE_LOCKED) {
            return true;
        }
        // Down only records the touch; move drags; every other action, including up and cancel,
        // drops.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;

        case MotionEvent.ACTION_MOVE:
            touchHandled = true;
            dispatchDrag(event);
            break;

        default:
            touchHandled = false;
            dispatchDrop(event);
            break;
        }
        // Recorded after dispatch, so a move's listener gets the Y and time of the event before
        // it.
        touchY = event.getY();
        touchTime = event.getEventTime();
        return true;
    }

    public void setmMode(int newMode) {
        this.mode = newMode;
    }

    public void recycleFolder() {
        if (recycleFolderListener != null) {
            recycleFolderListener.onRecycleFolder();
        }
    }

    /**
     * The offsets apply only when movingX or movingY is set, while scale always animates; dropX
     * and dropY go back unchanged to the animation listener.
     */
    public void animateTo(final float startX, final float endX, final float startY, final float endY,
            float scaleFrom, final float scaleTo, long duration, int dropX, int dropY) {
        moveAnimation.prepare(startX, endX, startY, endY, scaleFrom, scaleTo, dropX, dropY);
        moveAnimation.setDuration(duration);
        startAnimation(moveAnimation);
    }

    // Listener action codes: 1 while dragging, 2 when released
    private void dispatchDrag(MotionEvent event) {
        // inFolderArea with toGridShelf goes to the grid shelf listener, inFolderArea alone to the
        // folder listener, and anything else to the shelf listener; toGridShelf is ignored outside
        // the folder area.
        if (inFolderArea) {
            if (toGridShelf) {
                if (gridShelfListener != null) {
                    gridShelfListener.onTouchMove(1, event, touchY, touchTime);
                }
            } else {
                if (folderListener != null) {
                    folderListener.onTouch(1, event);
                }
            }
        } else {
            if (shelfListener != null) {
                shelfListener.onMotionEvent(1, event);
            }
        }
        updatePosition(event);
    }

    private void dispatchDrop(MotionEvent event) {
        // The position is updated before the listeners are told, unlike a drag, so the view
        // repaints at the release point first.
        updatePosition(event);
        if (inFolderArea) {
            if (toGridShelf) {
                if (gridShelfListener != null) {
                    // A drop passes -1 for both previous Y and time instead of the recorded
                    // values.
                    gridShelfListener.onTouchMove(2, event, -1, -1);
                }
            } else {
                if (folderListener != null) {
                    folderListener.onTouch(2, event);
                }
            }
        } else {
            if (shelfListener != null) {
                shelfListener.onMotionEvent(2, event);
            }
        }
    }

    private void updatePosition(MotionEvent event) {
        // Truncated to whole pixels; the drawable's top-left corner follows the finger, not its
        // centre.
        offsetX = (int) event.getX();
        offsetY = (int) event.getY();
        postInvalidate();
    }

    public void setonViewStateChangeListener(ViewStateListener listener) {
        viewStateListener = listener;
    }

    /**
     * 书架发出拖动事件的监听器
     */
    public void setmIDragOnBookShelfListener(MotionEventListener listener) {
        this.shelfListener = listener;
    }

    public void setmIDragAnimationListener(GestureStateListener listener) {
        animationListener = listener;
    }

    public void setmIDragOnBookFolderListener(TouchListener listener) {
        this.folderListener = listener;
    }

    public void setmIDragToGridShelfListener(TouchMoveListener listener) {
        this.gridShelfListener = listener;
    }

    public void setmIRecyleFolderListener(RecycleFolderListener listener) {
        this.recycleFolderListener = listener;
    }

    public void setmIBookDragViewVisibleListener(ItemClickListener listener) {
        this.visibleListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        // Scaling is applied after translation, so the drawable grows from the offset point.
        if (scale != 1.f) {
            canvas.scale(scale, scale);
        }
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            drawable.setColorFilter(nightFilter);
        }
        drawable.draw(canvas);
        canvas.restore();
        // Called with 1 after every drawn frame, not just the first.
        if (visibleListener != null) {
            visibleListener.onItemClick(1);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only stores the drawable without passing it to the superclass, so only this view's
        // onDraw renders it.
        this.drawable = drawable;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewStateListener != null) {
            viewStateListener.onViewStateChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a drag, handleTouch has set touchHandled, so events reaching here are consumed
        // silently; after a drop they dispatch another drop.
        if (touchHandled) {
            return true;
        }
        if (mode == MODE_LOCKED) {
            return true;
        }
        dispatchDrop(event);
        return true;
    }

    /**
     * One-shot animation that writes the outer view's offset and scale fields; prepare must run
     * before each start.
     */
    class MoveAnimation extends Animation {

        int dropX;

        int dropY;

        public MoveAnimation() {
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Scale is interpolated on every frame; position only when an axis is flagged as
            // moving.
            if (movingX || movingY) {
                // With the accelerate interpolator, startX 0, endX 100 and half the duration
                // elapsed give interpolatedTime 0.25, so offsetX is 25.
                offsetX = startX + interpolatedTime * (endX - startX);
                offsetY = startY + interpolatedTime * (endY - startY);
            }
            scale = startScale + interpolatedTime * (endScale - startScale);
            postInvalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The default accelerate curve is the square of elapsed time, so motion starts slowly
            // and speeds up.
            setInterpolator(new AccelerateInterpolator());
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (animationListener != null) {
                        // Codes sent to the animation listener: 1 on start and 2 on end, each with
                        // the drop point given to animateTo.
                        animationListener.onStateChanged(1, dropX, dropY);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onStateChanged(2, dropX, dropY);
                    }
                }
            });
        }

        void prepare(float startX, float endX, float startY, float endY, float startScale, float endScale, int dropX,
                int dropY) {
            this.dropX = dropX;
            this.dropY = dropY;
            BookDragView.this.startX = startX;
            BookDragView.this.endX = endX;
            BookDragView.this.startY = startY;
            BookDragView.this.endY = endY;
            BookDragView.this.startScale = startScale;
            BookDragView.this.endScale = endScale;
        }

    }

    /**
     * Callback fired from onDetachedFromWindow once the view leaves its window.
     */
    public interface ViewStateListener {
        void onViewStateChanged();
    }

}
