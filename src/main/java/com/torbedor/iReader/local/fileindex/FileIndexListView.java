/*
 * A ListView that draws a sticky section label across its top edge. On every dispatchDraw it finds
 * the first visible label row to learn the label height and position, takes the label text from
 * the first visible item's pinyinInitial, and paints the detached labelView over the list, shifted
 * upward as the next label row pushes in. setListenerLabelCall installs a gesture detector that
 * treats a tap within the label band as a label click when sortType is 1. When sortType is 3 the
 * label is not drawn.
 */
package com.torbedor.iReader.local.fileindex;

import app.bookimport.LabelClickListener;

import app.bookrecord.FileItem;
import app.bookrecord.FileListAdapter;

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

import com.torbedor.iReader.local.ui.LocalListView;
import com.torbedor.read.R;

import filebrowser.FileSizeFormatter;

public class FileIndexListView extends ListView {
    public LayoutInflater     inflater    = null;
    public View               labelView;
    public TextView           labelText;
    public int                labelTop;            // lable视图的顶部坐标，相对于第一行子视图，以第一行子视图上部为原点
    public int                labelHeight = -1;    // lable视图的高度
    public int                labelOffset;         // lable视图的纵向偏移
    /**
     * These are the label's bounds in list coordinates, recomputed on every draw.
     */
    public int                listLeft;
    public int                listTop;
    public int                listRight;
    public int                labelBottom;

    public FileListAdapter    adapter;
    public FileItem           currentItem;
    public int                sortType;

    public GestureTouchDetector gestureDetector;
    public LabelClickListener labelListener;

    public FileIndexListView(Context context) {
        super(context);
        initLabel(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLabel(context);
    }

    public FileIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabel(context);
    }

    /**
     * The label layout is inflated with no parent and never added to the hierarchy. It is only
     * measured, laid out and drawn by hand in dispatchDraw.
     */
    private void initLabel(Context context) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        labelView = inflater.inflate(R.layout.file_browser_label_layout_index, null);
        labelText = (TextView) labelView.findViewById(R.id.file_list_label_text);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No sticky label is drawn for sort type 3 or when the list has no children.
        if (sortType == 3 || getChildCount() <= 0)
            return;
        // Any exception here is printed and the label is skipped for that frame. This includes an
        // adapter that is not a FileListAdapter.
        try {
            adapter = (FileListAdapter) getAdapter();
            int position = getFirstVisiblePosition();
            currentItem = adapter.getItem(position);
            int childCount = getChildCount();
            View labTemp = null;
            // Only the first visible child tagged as a LabelItemHolder counts. If none is visible,
            // labelHeight keeps the value from an earlier frame, and it stays -1 if none has ever
            // been seen.
            for (int i = 0; i < childCount; i++) {
                final View view = getChildAt(i);
                if (view.getTag() instanceof FileListAdapter.LabelItemHolder) {
                    labelHeight = view.getMeasuredHeight();
                    labTemp = view;
                    break;
                }
            }
            listLeft = getLeftPaddingOffset();
            listTop = getTopPaddingOffset();
            listRight = getWidth() - getRightPaddingOffset();
            labelBottom = listTop + labelHeight;

            labelOffset = 0;
            labelTop = 0;
            if (labTemp != null) {
                labelTop = labTemp.getTop();
            }
            // This produces the push-up effect. For example, with labelHeight 40 and the next
            // label row's top at 25, labelOffset becomes -15 and the sticky label is drawn 15
            // pixels higher. A top of 0 or below, or of 40 or more, leaves the offset at 0.
            if (labelTop > 0 && labelTop < labelHeight) {
                labelOffset = labelTop - labelHeight;
            }
            if (currentItem != null) {
                char alpha = currentItem.pinyinInitial;
                // Characters 0x01 to 0x04 are turned into text by FileSizeFormatter.format. Any
                // other character is shown as it is.
                String labelStr = (alpha <= 0x04 && alpha >= 0x01) ? FileSizeFormatter.format(alpha) : String.valueOf(alpha);
                labelText.setText(labelStr);
            }
            // 当第一项（显示标题）需要滚动时，不再绘制顶部悬停的标题（确保不会出现两个标题同时出现的情况）
            if (position == 0 && labelTop > 0)
                return;

            // The view is measured and laid out explicitly, because no parent ever does this for
            // the detached label.
            labelView.measure(MeasureSpec.makeMeasureSpec(listRight - listLeft, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
            labelView.layout(listLeft, listTop, listRight, labelBottom);
            // Saving and restoring the canvas keeps the label's translation from affecting
            // anything drawn afterwards.
            canvas.save();
            canvas.translate(0, labelOffset);
            labelView.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int getSortType() {
        return sortType;
    }

    /**
     * Changing the sort type only affects the next draw and the next tap, because this method does
     * not invalidate the view.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setListenerLabelCall(LabelClickListener listener) {
        this.labelListener = listener;
        // Each call builds a new detector and touch listener. The label listener and detector from
        // earlier calls are replaced.
        gestureDetector = new GestureTouchDetector(new LabelGestureListener());
        // Replaces any existing touch listener. When the detector returns true the event is
        // consumed, so the list sees only a cancel for it.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = gestureDetector.onTouchEvent(event);
                if (handled) {
                    LocalListView.cancelListTouch(FileIndexListView.this, event);
                }
                return handled;
            }
        });

    }

    public class GestureTouchDetector extends GestureDetector {
        public GestureTouchDetector(OnGestureListener listener) {
            super(listener);
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * An inner class so that it can read the list's labelHeight, sortType and labelListener.
     */
    public class LabelGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Adapter adapter = getAdapter();
            // A tap counts only within the top labelHeight pixels and only when a listener is set
            // and the adapter has items. Because labelHeight starts at -1, no tap qualifies until
            // a label row has been drawn.
            if (event.getY() < labelHeight
                    && labelListener != null
                    &&  adapter != null
                    && adapter.getCount() > 0) {
                if (sortType == 1){
                    labelListener.onLabelClick();
                    // Returning true makes the touch listener consume the event and cancel the
                    // list's touch.
                    return true;
                } else {
                    // For other sort types, the up event is rewritten as a cancel. When the touch
                    // listener returns false, the list then receives that cancel instead of the
                    // up, so a tap on the sticky label does not click the row beneath it.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
            return super.onSingleTapUp(event);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return super.onSingleTapConfirmed(event);
        }
    }
}
