/*
 * Extends ListView with a pinned section header and a tap target over it, both active only when
 * sortType is 1. On each dispatchDraw, after the rows are drawn, it takes labelHeight from the
 * first visible label row and asks the BookListAdapter for the label entry of the top row. It then
 * draws the detached labelView over the top edge, pushed up when the next label row reaches it.
 * Taps only work after setListenerLabelCall installs a gesture detector, whose single-tap-up
 * within labelHeight of the top calls showSortPopup on the LabelClickListener. Every row must
 * carry a BookEntry tag.
 */
package com.torbedor.iReader.local.ui;

import app.bookimport.BookListAdapter;
import app.bookimport.LabelClickListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.read.R;

import filebrowser.BookEntry;

/**
 * 列表
 */

public class LocalListView extends ListView {
    /**
     * Only the value 1 turns on the pinned label and the tap-to-sort area; it is set through
     * setSortType.
     */
    public int sortType;
    public BookListAdapter fileAdapter;

    public LabelClickListener labelListener;
    public LabelGestureDetector gestureDetector;

    public View labelView;
    public View pinnedChild;
    public TextView labelText;

    /**
     * Stays at minus one until a label row has been seen, and until then onSingleTapUp's y check
     * cannot pass.
     */
    public int labelHeight = -1;
    public int pinnedTop;
    public int labelLeft;
    public int labelRight;
    public int labelTop;
    public int labelBottom;
    public int labelTranslateY;
    public LayoutInflater inflater = null;

    public BookEntry labelItem;
    public LocalListView(Context context) {
        super(context);
        initLabelView(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sortType != 1) {
            return;
        }

        if (getChildCount() > 0) {
            try {
                final int count = getChildCount();
                // The first visible label row supplies the height. If none is visible, labelHeight
                // keeps its value from earlier frames.
                pinnedChild = null;
                for (int index = 0; index < count; index++) {
                    View item = getChildAt(index);
                    labelItem = (BookEntry) item.getTag();
                    if( labelItem.isLabel()){
                        pinnedChild = item;
                        labelHeight = pinnedChild.getMeasuredHeight();
                        break;
                    }
                }
                // The label to pin is the section label of the top visible row, looked up by the
                // adapter, not the label row found above.
                fileAdapter = (BookListAdapter) getAdapter();
                labelItem = (BookEntry) getChildAt(0).getTag();
                labelItem = fileAdapter.getLabelEntry(labelItem);

                labelLeft = getLeftPaddingOffset();
                labelTop = getTopPaddingOffset();
                labelRight = getWidth() - getRightPaddingOffset();
                labelBottom = labelTop + labelHeight;
                labelTranslateY = 0;
                pinnedTop = 0;
                if( pinnedChild != null ){
                    pinnedTop = pinnedChild.getTop();
                }
                // When the next label row sits inside the header's height, the pinned label shifts
                // up by the overlap. For labelHeight 60 and a label row top of 20, it moves up 40,
                // so the row appears to push it out.
                if (pinnedTop > 0 && pinnedTop < labelHeight) {
                    labelTranslateY = pinnedTop - labelHeight;
                }

                // At the start of the list, with the found label row still below the top edge, no
                // pinned copy is drawn.
                if (this.getFirstVisiblePosition() == 0&& pinnedTop > 0) {
                    return ;
                }

                if( labelItem != null ){
                    labelText.setText( labelItem.label );
                }

                // labelView has no parent, so each frame it is measured and laid out by hand to
                // the list's width minus padding and to labelHeight before drawing.
                labelView.measure(View.MeasureSpec.makeMeasureSpec(labelRight-labelLeft, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(labelHeight, View.MeasureSpec.EXACTLY));
                labelView.layout(labelLeft, labelTop, labelRight, labelBottom);

                canvas.save();
                canvas.translate(0, labelTranslateY);
                labelView.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    public int getLabelHeight() {
        return labelHeight;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        return super.onInterceptTouchEvent(ev);
    }

    public class LabelTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            final Adapter adapter = getAdapter();

            // A tap in the top labelHeight pixels opens the sort popup only when a listener
            // exists, the list has rows and sortType is 1.
            if (e.getY() < labelHeight && labelListener != null && adapter!=null
                    && adapter.getCount()>0 && sortType==1) {

                labelListener.showSortPopup();
                return true;
            }


            return super.onSingleTapUp(e);
        }

    }

    public class LabelGestureDetector extends GestureDetector {

        public LabelGestureDetector(GestureDetector.OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {


            return super.onTouchEvent(ev);
        }

    }

    public void setListenerLabelCall(LabelClickListener call) {

        labelListener = call;
        // Each call replaces the list's touch listener with one that feeds every event to a newly
        // created detector.
        gestureDetector = new LabelGestureDetector(new LabelTapListener());

        this.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean handled = gestureDetector.onTouchEvent(event);
                // A true return means the list's own onTouchEvent does not receive this event.
                if (handled) {
                    cancelListTouch(LocalListView.this, event);
                }
                return handled;
            }
        });
    }

    /**
     * Hands the list a cancel for an up event the label consumed, so its pressed row and touch
     * state end; FileIndexListView and FileLocalListView share it.
     */
    public static void cancelListTouch(ListView list, MotionEvent event) {
        // Only the up event that ended a consumed tap is turned into a cancel.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        // The copy is changed and then recycled, leaving the caller's event untouched.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        list.onTouchEvent(cancel);
        cancel.recycle();
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    private void initLabelView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and never added as a child; dispatchDraw draws it straight
        // onto the canvas.
        labelView = inflater.inflate(R.layout.file_browser_label_layout, null);
        labelText = (TextView) labelView.findViewById(R.id.file_list_label_text);
        labelView.setTag(labelView);
    }

    public LocalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabelView(context);
    }

    public LocalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLabelView(context);
    }

}
