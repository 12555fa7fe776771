package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import event.ActionEvent;
import listener.ActionListener;

/**
 * A row of equal buttons, one per Aliquot (its text); a tap tells the module listener the
 * Aliquot's id as the action.
 */
public class AliquotLinearLayout_EX extends LinearLayout {

    public ArrayList<Aliquot> items = new ArrayList<>();
    public ActionListener listener;
    public int selectedIndex = -1;

    public AliquotLinearLayout_EX(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the buttons; selected is the index shown as chosen (-1 none), showIcon adds each icon above its text. */
    public void initMenu(ArrayList<Aliquot> list, int selected, boolean showIcon) {
        removeAllViews();
        items = list == null ? new ArrayList<Aliquot>() : list;
        selectedIndex = selected;
        for (int i = 0; i < items.size(); i++) {
            final Aliquot aliquot = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setText(aliquot.mContent);
            if (showIcon && aliquot.mIconId != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, aliquot.mIconId, 0, 0);
            }
            if (aliquot.mBackgroundId != 0) {
                button.setBackgroundResource(aliquot.mBackgroundId);
            }
            button.setSelected(i == selected);
            button.setTag(aliquot);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAction(v, new ActionEvent(aliquot.mAliquotId, aliquot.mContent));
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Builds the buttons of a bar with the given background; showIcon as in initMenu. */
    public void initItems(ArrayList<Aliquot> list, int backgroundId, boolean showIcon) {
        if (backgroundId != 0) {
            setBackgroundResource(backgroundId);
        }
        initMenu(list, -1, showIcon);
    }

    /** The action of the button with this Aliquot id and the text it shows, or null when there is none. */
    public ActionEvent findItem(int id) {
        TextView button = buttonOf(id);
        return button == null ? null : new ActionEvent(id, button.getText().toString());
    }

    public void disableItem(int tag) {
        TextView button = buttonOf(tag);
        if (button != null) {
            button.setEnabled(false);
        }
    }

    public void enableItem(int tag) {
        TextView button = buttonOf(tag);
        if (button != null) {
            button.setEnabled(true);
        }
    }

    /** Shows the action's text on the button its tag names. */
    public void updateItem(ActionEvent event) {
        TextView button = event == null ? null : buttonOf(event.tag);
        if (button != null) {
            button.setText(event.text);
        }
    }

    private TextView buttonOf(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof Aliquot && ((Aliquot) tag).mAliquotId == id) {
                return (TextView) getChildAt(i);
            }
        }
        return null;
    }

    public void setListener_Module(ActionListener listener) {
        this.listener = listener;
    }
}
