package com.torbedor.iReader.search.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torbedor.iReader.search.ui.LabelView;

/**
 * A row of a search result's tags, one LabelView each. A tap reports the tapped LabelView and its
 * index to the item click listener (the parent passed is null). No tags hide the row.
 */
public class LabelGroup extends LinearLayout {
    private AdapterView.OnItemClickListener itemClickListener;

    public LabelGroup(Context context) {
        this(context, null);
    }

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(String[] labels) {
        removeAllViews();
        if (labels == null || labels.length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int gap = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            LabelView label = new LabelView(getContext());
            label.setText(labels[i]);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, index, index);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(label, lp);
        }
    }

    public void setOnItemClickLis(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
