package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import listener.AliquotListener;

/**
 * A row of equal choices (Aliquots): each shows its icon and text, is tagged with its Aliquot, and
 * a tap on it is handed to the listener unless the row is disabled.
 */
public class Line_Aliquots extends LinearLayout {
    public ArrayList<Aliquot> items = new ArrayList<>();
    public AliquotListener listener;
    public boolean disabled;

    public Line_Aliquots(Context context) {
        this(context, null);
    }

    public Line_Aliquots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void clearItems() {
        items.clear();
        removeAllViews();
    }

    public void addItems(ArrayList<Aliquot> aliquots) {
        if (aliquots == null) {
            return;
        }
        Context context = getContext();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (final Aliquot aliquot : aliquots) {
            items.add(aliquot);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            if (aliquot.mContent != null) {
                cell.setText(aliquot.mContent);
            }
            if (aliquot.mIconId != 0) {
                cell.setCompoundDrawablesWithIntrinsicBounds(0, aliquot.mIconId, 0, 0);
            }
            if (aliquot.mBackgroundId != 0) {
                cell.setBackgroundResource(aliquot.mBackgroundId);
            }
            cell.setTag(aliquot);
            cell.setOnClickListener(v -> {
                if (!disabled && listener != null) {
                    listener.onAliquot(v, aliquot);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setDisable(boolean disable) {
        disabled = disable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(!disable);
        }
    }

    public void setListenerAliquot(AliquotListener listener) {
        this.listener = listener;
    }
}
