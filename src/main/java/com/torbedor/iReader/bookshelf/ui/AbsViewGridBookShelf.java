package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.utils.Util;

import app.bookshelf.ShelfItemViewListener;
import app.listener.ImageClickListener;
import app.listener.ValueProvider;
import app.shelf.ShelfCallback;
import bookitem.BookRecord;

/**
 * Drag-and-drop state shared by the shelf grid and the folder grid: the touch points, the book being
 * dragged and its floating image, the auto-scroll zones and the hit tests on the grid's cells.
 */
public abstract class AbsViewGridBookShelf extends GridView {
    /** Extra pixels beside a cover that still count as "beside" rather than "on" it. */
    public static int EDGE_MARGIN = 10;
    /** Pixels scrolled per step while a dragged book sits in a scroll zone. */
    public static final int SCROLL_STEP = 30;

    public BookDragView dragView;
    public BasePopupWindow dragPopup;
    public BasePopupWindow folderPopup;
    public View rootView;
    public View parentView;
    public BookRecord dragBook;
    public BookRecord dragRecord;
    public ValueProvider shelfAdapter;
    public ValueProvider valueProvider;
    public ShelfCallback shelfCallback;
    public ShelfItemViewListener itemClickListener;
    public ShelfItemViewListener bookItemClickListener;
    public ImageClickListener imageClickListener;

    public int dragPosition = -1;
    public int previousPosition = -1;
    public int lastHoverPosition = -1;
    public int hoverPosition = -1;
    public float touchX;
    public float touchY;
    public float touchDownX;
    public float touchDownY;
    public float lastTouchY;
    public long lastTouchTime;
    public long lastSwapTime;
    public long hoverStartTime;
    /** -1 until measured. */
    public int locationOffsetY = -1;
    public int windowOffsetY = -1;
    public int topScrollZone;
    public int bottomScrollZone;
    public int cellPadding;
    public int speedThreshold;
    public int dragSpeedLimit;

    public boolean longPressPending;
    public boolean longPressActive;
    public boolean pressPending;
    public boolean autoScrolling;
    public boolean dockReady = true;
    public boolean interactionEnabled = true;
    public boolean canMoveBook = true;
    public boolean dragActive;
    public boolean dragEnabled = true;
    public boolean shelfLocked;

    public AbsViewGridBookShelf(Context context) {
        super(context);
        initDragMetrics(context);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragMetrics(context);
    }

    public AbsViewGridBookShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragMetrics(context);
    }

    private void initDragMetrics(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        speedThreshold = configuration.getScaledTouchSlop();
        dragSpeedLimit = speedThreshold;
        cellPadding = Util.dipToPixel2(context, 5);
        EDGE_MARGIN = Util.dipToPixel2(context, 5);
    }

    /** Number of children that take part in hit tests. */
    public abstract int getFingureCount();

    /** Space above the cover inside one cell. */
    public abstract int getImagePaddingTop();

    /** Adapter position of the cell under the point, or -1. */
    public int getPositionAt(int x, int y) {
        return toValid(pointToPosition(x, y));
    }

    /** Adapter position of the cell whose cover takes a drop at the point, or -1. */
    public int getDropPosition(int x, int y) {
        Rect frame = new Rect();
        int count = Math.min(getChildCount(), getFingureCount());
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE)
                continue;
            child.getHitRect(frame);
            frame.top += getImagePaddingTop();
            if (frame.contains(x, y))
                return getFirstVisiblePosition() + i;
        }
        return -1;
    }

    /**
     * Position a drag over the point moves to: the cell under it, or past the last cell when the
     * point is below or after all of them.
     */
    public int prepareDragPosition(int x, int y) {
        int position = getPositionAt(x, y);
        if (position != -1)
            return position;
        int count = Math.min(getChildCount(), getFingureCount());
        if (count == 0)
            return -1;
        View last = getChildAt(count - 1);
        if (last != null && (y > last.getBottom() || (y > last.getTop() && x > last.getRight())))
            return getFirstVisiblePosition() + count - 1;
        return -1;
    }

    /** Like getPositionAt, but counts only the visible cells the hit test uses. */
    public int getPositionForPoint(int x, int y) {
        int position = getPositionAt(x, y);
        if (position == -1 || position - getFirstVisiblePosition() >= getFingureCount())
            return -1;
        return position;
    }

    /**
     * After the adapter moved the item at from to to, the cells in between slide from their old
     * places into their new ones.
     */
    public void animateReorder(int from, int to) {
        if (from == to)
            return;
        int first = getFirstVisiblePosition();
        int step = from < to ? 1 : -1;
        for (int position = from; position != to; position += step) {
            View child = getChildAt(position - first);
            View oldPlace = getChildAt(position + step - first);
            if (child == null || oldPlace == null)
                continue;
            child.setTranslationX(oldPlace.getLeft() - child.getLeft());
            child.setTranslationY(oldPlace.getTop() - child.getTop());
            child.animate().translationX(0).translationY(0).setDuration(200L).start();
        }
    }

    private static int toValid(int position) {
        return position == INVALID_POSITION ? -1 : position;
    }
}
