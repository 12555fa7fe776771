/*
 * Shows a single row of rounded tag chips and reports which one the user taps. setTags stores the
 * strings and clears the layout flag, so the next onDraw with a nonzero measured width computes
 * the chip rectangles once. Drawing and touch handling then use only the first tagCount
 * rectangles. onMeasure takes the offered width and a height of one chip plus vertical padding.
 * Touch events track the pressed chip through selectedIndex and pressedBounds, draw it with the
 * selected background, and notify the listener when the finger lifts inside the same chip.
 */
package com.torbedor.iReader.search.ui;

import app.search.ui.UiUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.ui.general.RoundRectDrawable;

public class SearchResultBookTagsView extends View {
    public interface TagClickListener {
        void onTagClick(String tag);
    }

    public RoundRectDrawable normalBackground;
    public RoundRectDrawable selectedBackground;
    public Paint             textPaint;

    /**
     * tags and tagBounds have the same length; only the first tagCount entries of tagBounds are
     * filled and shown.
     */
    public String[]          tags               = null;
    public Rect[]            tagBounds          = null;
    public int               tagHeight          = 0;
    public int               tagPaddingH        = 0;
    public int               tagSpacing         = 0;
    public int               tagCount           = 0;

    /**
     * -1 means no chip is pressed; any other value picks the chip drawn with selectedBackground.
     */
    public int               selectedIndex      = -1;
    public boolean           laidOut            = false;
    public Rect              pressedBounds      = null;

    public TagClickListener  tagClickListener   = null;


    public SearchResultBookTagsView(Context context) {
        super(context);
        initView();
    }

    public SearchResultBookTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchResultBookTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        normalBackground = new RoundRectDrawable(Color.rgb(248, 248, 248));
        normalBackground.setFrameColor(Color.rgb(238, 238, 238));
        normalBackground.setHasFrame(true);

        selectedBackground = new RoundRectDrawable(Color.rgb(240, 240, 240));
        selectedBackground.setFrameColor(Color.rgb(230, 230, 230));
        selectedBackground.setHasFrame(true);

        tagPaddingH = UiUtils.dpToPxFloat(getContext(), 10);
        tagSpacing = UiUtils.dpToPxFloat(getContext(), 10);
        tagHeight = UiUtils.dpToPxFloat(getContext(), 25);

        textPaint = new Paint();
        textPaint.setColor(Color.rgb(85, 85, 85));
        textPaint.setTextSize(UiUtils.dpToPxFloat(getContext(), 13.5f));
    }

    /**
     * The layout is redone lazily on the next draw, and tagCount stays 0 until then, so touches
     * hit nothing in between.
     */
    public void setTags(String[] tags) {
        this.laidOut = false;
        this.tags = tags;
        tagBounds = new Rect[tags.length];
        tagCount = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Lay out the tags in one row; tags that don't fit are not shown
        if (!laidOut && getMeasuredWidth() > 0) {
            Rect textBounds = new Rect();
            int tagX = getPaddingLeft();
            // A chip is kept only if its right edge plus the spacing stays below the measured
            // width; the chip that crosses it gets bounds but is excluded. Example: width 300,
            // chips 100 wide, spacing 20: chips at 0 and 120 fit, the next one pushes tagX to 360,
            // and tagCount ends at 2.
            for (tagCount = 0; tagCount < tags.length; ++tagCount) {
                textPaint.getTextBounds(tags[tagCount], 0, tags[tagCount].length(), textBounds);
                int tagWidth = textBounds.width() + (tagPaddingH << 1);
                tagBounds[tagCount] = new Rect(tagX, getPaddingTop(), tagX + tagWidth, getPaddingTop() + tagHeight);
                tagX += tagWidth + tagSpacing;
                if (tagX >= getMeasuredWidth()) {
                    break;
                }
            }
            laidOut = true;
        }

        // Centres the text box in the chip: the top padding plus half the leftover height, minus
        // ascent (which is negative) to reach the baseline. Example: chip 50, text 27, ascent -25
        // puts the baseline at 11.5 + 25 = 36.5.
        float textY = getPaddingTop() + (tagHeight - textPaint.getTextSize()) / 2.0f;
        textY -= textPaint.ascent();
        for (int i = 0; i < tagCount; ++i) {
            if (i == selectedIndex) {
                selectedBackground.setBounds(tagBounds[i]);
                selectedBackground.draw(canvas);
            } else {
                normalBackground.setBounds(tagBounds[i]);
                normalBackground.draw(canvas);
            }

            canvas.drawText(tags[i], tagBounds[i].left + tagPaddingH, textY, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom() + tagHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
        // Returning true only for a hit on a chip is what claims the rest of the gesture; a touch
        // outside every chip returns false.
        case MotionEvent.ACTION_DOWN: {
            for (int i = 0; i < tagCount; ++i) {
                if (tagBounds[i].contains(x, y)) {
                    pressedBounds = tagBounds[i];
                    selectedIndex = i;
                    // Only the pressed chip's rectangle is redrawn.
                    invalidate(pressedBounds);
                    return true;
                }
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // Sliding off the pressed chip cancels the press, so a later lift does not click.
            if (pressedBounds != null && !pressedBounds.contains(x, y)) {
                selectedIndex = -1;
                invalidate(pressedBounds);
                pressedBounds = null;
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            if (selectedIndex == -1) {
                return false;
            }

            // A click needs the lift to land inside the chip that was pressed; the selection is
            // cleared after notifying the listener.
            if (pressedBounds != null && pressedBounds.contains(x, y)) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(tags[selectedIndex]);
                }
                selectedIndex = -1;
                invalidate(pressedBounds);
                pressedBounds = null;

                return true;
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            if (pressedBounds != null) {
                selectedIndex = -1;
                invalidate(pressedBounds);
                pressedBounds = null;
            }
            break;
        }
        }

        return false;
    }

    public void setTagItemClickListener(TagClickListener l) {
        tagClickListener = l;
    }
}
