/*
 * A ListView that draws a floating label header over its top edge, showing the labelText of the
 * first visible row's CloudBookItem. dispatchDraw finds the first visible label row (itemType 1)
 * to size the header and, as that row nears the top, shifts the header up so the row seems to push
 * it out. dispatchTouchEvent forwards touches inside the header to it. After setListenerLabelCall,
 * a gesture detector turns a single tap there into a LabelClickListener call.
 */
package com.torbedor.iReader.cloud3.ui;

import app.bookimport.LabelClickListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.model.CloudBookItem;

import com.torbedor.read.R;

public class CloudBookListView extends ListView {
    public LayoutInflater inflater = null;

    public View header;

    public TextView headerText;

    public int headerLeft, headerRight, headerTop, headerBottom, headerOffset;

    public Rect hitRect = new Rect();// header坐标

    public LabelGestureDetector gestureDetector;

    public LabelClickListener labelCall;// 标签监听

    /**
     * Stays -1 until a label row has been seen. After that it keeps the last measured value, even
     * on frames with no label row visible.
     */
    public int headerHeight = -1;

    public int sortType;// 排序方式

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list always gets the event first. A touch inside the header's last laid-out bounds
        // is then also sent to the header and reported as handled; exceptions are printed and the
        // list's own result is returned.
        boolean r = false;
        try {
            r = super.dispatchTouchEvent(ev);
            header.getHitRect(hitRect);
            if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                header.dispatchTouchEvent(ev);// 开始监听
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    public int pinnedOffset;

    public CloudBookItem currentTag;

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() <= 0) {
            return;
        }
        View chView = null;
        try {
            int n = getFirstVisiblePosition();
            currentTag = (CloudBookItem) getChildAt(0).getTag();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View cV = getChildAt(i);
                CloudBookItem item = (CloudBookItem) cV.getTag();
                if (item.itemType == 1) {
                    chView = cV;
                    // The header height adds two divider heights to the label row's measured
                    // height.
                    headerHeight = cV.getMeasuredHeight() + getDividerHeight() * 2;
                    break;
                }
            }
            headerLeft = getLeft() + getLeftPaddingOffset();
            headerTop = getTop() + getTopPaddingOffset();
            headerRight = getRight() - getRightPaddingOffset();
            headerBottom = headerTop + headerHeight;
            headerOffset = 0;
            pinnedOffset = 0;
            if (chView != null) {
                // Example: with headerHeight 60, divider 0 and a label row at top 20, pinnedOffset
                // is 20 and headerOffset becomes 20 - 60 = -40, drawing the header 40 pixels
                // higher. When the row is at or above the top, or 60 or lower, the offset stays 0.
                pinnedOffset = chView.getTop() - getDividerHeight();
            }
            if (pinnedOffset > 0 && pinnedOffset < headerHeight) {
                headerOffset = pinnedOffset - headerHeight;// 设置偏移量
            }
            if (currentTag != null) {
                headerText.setText(currentTag.labelText);
            }
            // At the first position with the label row still below the top, the real label is on
            // screen, so no floating copy is drawn.
            if (n == 0 && pinnedOffset > 0) {// 第一丁点头部不画
                return;
            }
            // The width is forced to the list's inner width; the height is left unspecified while
            // headerHeight is still -1.
            header.measure(View.MeasureSpec.makeMeasureSpec(headerRight - headerLeft, View.MeasureSpec.EXACTLY),
                    headerHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            : View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            header.layout(headerLeft, headerTop, headerRight, headerBottom);
            canvas.save();
            canvas.translate(0, headerOffset);
            header.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CloudBookListView(Context context) {
        super(context);
        initHeaderView(context);
    }

    public CloudBookListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderView(context);
    }

    public CloudBookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView(context);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

    public class LabelGestureDetector extends GestureDetector {
        public LabelGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Adapter adapter = getAdapter();
            // 不在当前类中控制，使用调用者中的类
            if (e.getY() < headerHeight && labelCall != null && adapter != null && adapter.getCount() > 0) {
                labelCall.onLabelClick();
                return true;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

    }

    /**
     * Header taps do nothing until this is called: it creates the detector and installs the header
     * touch listener, which feeds every event to the detector and consumes it.
     */
    public void setListenerLabelCall(LabelClickListener labelCall) {
        this.labelCall = labelCall;
        gestureDetector = new LabelGestureDetector(new TapGestureListener());
        header.setClickable(true);
        header.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;// 开始监听
            }
        });
    }

    /**
     * The header is inflated without a parent and is not added as a child, so dispatchDraw
     * measures, lays out and draws it by hand.
     */
    private void initHeaderView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = inflater.inflate(R.layout.file_browser_label_layout, null);
        headerText = (TextView) header.findViewById(R.id.file_list_label_text);
    }
}
