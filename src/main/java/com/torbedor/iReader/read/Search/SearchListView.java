/*
 * Wraps a ListView so that overscroll events are reported to a listener as "scrolled up" or
 * "scrolled down". onTouchEvent records where the finger went down and where it last was.
 * onOverScrolled uses the sign of the overscroll offset, or that finger movement when the offset
 * is zero, to choose the callback. The view also holds one arbitrary selected object and can tell
 * whether its last item has reached the bottom edge.
 */
package com.torbedor.iReader.read.Search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class SearchListView extends ListView {

    public SearchListViewListener scrollListener = null;
    /**
     * downY is taken on ACTION_DOWN, and lastY on each ACTION_MOVE and on ACTION_UP; their
     * difference is read only when an overscroll has no offset.
     */
    public float downY = 0, lastY = 0;
    public boolean scrolling = false;

    /**
     * An arbitrary object kept for callers, apart from ListView's index-based selection;
     * setSelection(Object) is an overload and leaves ListView's setSelection(int) as it is.
     */
    public Object selection = null;

    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAtBottom() {
        // getChildCount counts only the rows on screen, not the adapter's items, so the last child
        // is the last row currently laid out.
        int count = getChildCount();
        if (count == 0)
            return false;

        // True once the last item is visible and its bottom reaches the view's measured height. An empty
        // list never counts as at the bottom.
        return getLastVisiblePosition() == getCount() - 1
                && getChildAt(count - 1).getBottom() >= getMeasuredHeight();
    }

    public Object getSelection() {
        return selection;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // With no listener the view behaves like a plain ListView.
        if (scrollListener == null) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            return;
        }
        // A positive offset means the content was pulled past its bottom, which is reported as
        // scrolled down; a negative offset is reported as scrolled up.
        if (scrollY > 0)
            scrollListener.onScrolledDown();
        else if (scrollY < 0)
            scrollListener.onScrolledUp();
        else if (scrollY == 0) {
            // 未产生滚动偏移时，按手指移动方向判断
            if ((lastY - downY) > 0)
                scrollListener.onScrolledUp();
            else if ((lastY - downY) < 0)
                scrollListener.onScrolledDown();
        }
        // The default overscroll handling still runs after the listener is told.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Other actions leave both coordinates unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                Log.e("test scroll", "ACTION_UP: ");
                lastY = ev.getY();
                break;
        }
        // Always delegates, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    public void setSearchListViewListener(SearchListViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSelection(Object obj) {
        selection = obj;
    }

    /**
     * Both methods are fired from onOverScrolled, so they can come once per overscroll call rather
     * than once per gesture.
     */
    public interface SearchListViewListener {
        /**
         * 上滑
         */
        public void onScrolledUp();

        /**
         * 下滑
         */
        public void onScrolledDown();
    }
}
