package com.torbedor.iReader.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid that measures all its rows, for use inside a scrolling parent.
 */
public class LimitGridView extends GridView {

    public LimitGridView(Context context) {
        super(context);
    }

    public LimitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** The least space between two columns. */
    public void setMinSpacingX(int spacing) {
        setHorizontalSpacing(spacing);
    }

    /** The least space between two rows. */
    public void setMinSpacingY(int spacing) {
        setVerticalSpacing(spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
