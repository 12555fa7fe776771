/*
 * Wraps a Gallery under an optional title, inflated from read_group_gallery, and passes the
 * gallery's touches through a gesture detector before the gallery handles them. Item click and
 * long-click listeners, the adapter, spacing, background and selection go straight to the gallery.
 * Only the constructors that reach initView create the gallery and title. The bare Context
 * constructor leaves them null, which setAdapter and setTitle check for.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class GroupGallery extends ThemeLinearLayout {
    public LayoutInflater inflater;
    public Gallery gallery;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public TextView titleView;

    /**
     * This default detector catches exceptions from event handling and then reports the event as
     * consumed. initView replaces it with a TouchGestureDetector, so it stays in place only when
     * initView has not run.
     */
    public GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener()) {

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    };

    public GroupGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    /**
     * Runs the two-argument constructor first, which builds the gallery, so the spacing can be
     * applied.
     */
    public GroupGallery(Context context, int i) {
        this(context, null);
        setSpaceWid(i);
    }

    public GroupGallery(Context context) {
        super(context);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.read_group_gallery, this, true);
        setOrientation(LinearLayout.VERTICAL);
        titleView = (TextView) findViewById(R.id.box_subject);
        // The value text in the inflated title layout is hidden, leaving only the subject line.
        findViewById(R.id.box_subject_value).setVisibility(View.GONE);
        gallery = (Gallery) findViewById(R.id.group_gallery_id);
        gestureDetector = new TouchGestureDetector(new GestureDetector.SimpleOnGestureListener());

        // Returning the detector's result means the gallery's own touch handling is skipped
        // whenever the detector reports the event as consumed.
        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        titleView.setTextColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));

    }

    public void setItemListeners(AdapterView.OnItemClickListener itemclick,
                                 AdapterView.OnItemLongClickListener itemLongClick) {
        this.itemClickListener = itemclick;
        this.itemLongClickListener = itemLongClick;
        gallery.setOnItemClickListener(itemClickListener);
        gallery.setOnItemLongClickListener(itemLongClickListener);
        // Re-registers the same detector-backed touch listener that initView installed, so touch
        // routing stays the same after this call.
        gallery.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this layout itself, so none passes on to the parent
        // from here.
        return true;
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter, or a layout without a gallery, is ignored.
        if (null != adapter && null != gallery) {
            gallery.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTitle(int id) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(id);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setGalleryBg(int resId) {
        gallery.setBackgroundResource(resId);
    }

    public void setSelection(int position) {
        gallery.setSelection(position);
    }

    public void setSpaceWid(int i) {
        gallery.setSpacing(i);
    }

    public class TouchGestureDetector extends GestureDetector {

        public TouchGestureDetector(
                android.view.GestureDetector.OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }

    }
}
