package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.book.OpenBookCover;

/**
 * Plays the shelf's open-book animation: the tapped cover grows from its cell to fill the view,
 * and on closing shrinks back to the cell it came from.
 */
public class OpenBookView extends View {
    public static final int DURATION = 400;

    public Drawable coverDrawable;
    public String coverPath;
    public Point firstPoint;
    public int coverLeft;
    public int coverTop;
    public boolean opened;

    public OpenBookView(Context context) {
        super(context);
    }

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFirstPoint(Point point) {
        firstPoint = point;
    }

    public boolean hasOpenedBook() {
        return opened && coverDrawable != null;
    }

    /** Grows the cover from (left, top) to the whole view; the listener hears the end. */
    public void openBook(Animation.AnimationListener listener, Drawable cover, int left, int top, String path) {
        coverDrawable = cover;
        coverPath = path;
        coverLeft = left;
        coverTop = top;
        opened = true;
        setVisibility(VISIBLE);
        startAnimation(createAnimation(true, listener));
    }

    /**
     * Shrinks the cover back to where it was opened from (to the given cover's place when there is
     * one), moved by the shelf's current pull offset, then hides the view.
     */
    public void closeBook(Animation.AnimationListener listener, OpenBookCover cover, int offset) {
        if (cover != null) {
            coverLeft = cover.left;
            coverTop = cover.top;
            if (cover.drawable != null) {
                coverDrawable = cover.drawable;
            }
        }
        coverTop += offset;
        setVisibility(VISIBLE);
        startAnimation(createAnimation(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                opened = false;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        }));
    }

    /** Drops the cover picture once no animation needs it. */
    public void clearCache() {
        if (!opened) {
            coverDrawable = null;
            coverPath = null;
        }
    }

    private Animation createAnimation(boolean opening, Animation.AnimationListener listener) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        float coverScaleX = coverDrawable == null ? 0f : Math.min(1f, (float) coverDrawable.getIntrinsicWidth() / width);
        float coverScaleY = coverDrawable == null ? 0f : Math.min(1f, (float) coverDrawable.getIntrinsicHeight() / height);
        ScaleAnimation animation = new ScaleAnimation(
                opening ? coverScaleX : 1f, opening ? 1f : coverScaleX,
                opening ? coverScaleY : 1f, opening ? 1f : coverScaleY,
                Animation.ABSOLUTE, coverLeft, Animation.ABSOLUTE, coverTop);
        animation.setDuration(DURATION);
        animation.setFillAfter(opening);
        animation.setAnimationListener(listener);
        return animation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverDrawable != null) {
            coverDrawable.setBounds(0, 0, getWidth(), getHeight());
            coverDrawable.draw(canvas);
        }
    }
}
