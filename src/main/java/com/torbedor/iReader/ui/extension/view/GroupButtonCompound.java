package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

import java.util.HashMap;
import java.util.Map;

/**
 * A group of text buttons in a row (with a header row above it for groups of three and more): the
 * items' texts, the values that go with them, the text colours of the first, middle and last
 * buttons, and the listener told which one was chosen.
 */
public class GroupButtonCompound extends RelativeLayout {
    public LinearLayout headerContainer;
    public LinearLayout buttonContainer;
    public CharSequence[] items;
    /** The values of the items, in the items' order. */
    public Object[] buttonViews = new Object[0];
    public int selectedIndex;
    public Listener_CompoundChange changeListener;
    public int firstTextColor;
    public int lastTextColor;
    public int middleTextColor;
    /** A colour resource for every button's text; 0 keeps the buttons' default. */
    public int themeColorRes;
    public int leftBackgroundRes;
    public int rightBackgroundRes;
    public int middleBackgroundRes;
    /** The backgrounds the buttons had before they took the middle background. */
    private final Map<View, Drawable> savedBackgrounds = new HashMap<>();

    public GroupButtonCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = new LinearLayout(context);
        headerContainer.setId(View.generateViewId());
        headerContainer.setOrientation(LinearLayout.HORIZONTAL);
        headerContainer.setVisibility(View.GONE);
        addView(headerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, headerContainer.getId());
        addView(buttonContainer, lp);
    }

    public GroupButtonCompound(Context context) {
        this(context, null);
    }

    public void setItems(CharSequence[] items) {
        this.items = items;
    }

    /** The items' texts from a string-array resource. */
    public void setItemsRes(int resId) {
        setItems(getResources().getTextArray(resId));
    }

    public void setItemTexts(int resId) {
        setItemsRes(resId);
    }

    public void setItemNames(int resId) {
        setItemsRes(resId);
    }

    public void setItemValue(Object[] values) {
        buttonViews = values == null ? new Object[0] : values;
    }

    /** The value of the chosen item, or null. */
    public Object getSelectedValue() {
        return selectedIndex >= 0 && selectedIndex < buttonViews.length ? buttonViews[selectedIndex] : null;
    }

    public void setColor(int colorRes) {
        themeColorRes = colorRes;
    }

    public void setColorLeft(int color) {
        firstTextColor = color;
    }

    public void setColorRight(int color) {
        lastTextColor = color;
    }

    public void setColorMiddle(int color) {
        middleTextColor = color;
    }

    public void setItemBackgrounds(int left, int right, int middle) {
        leftBackgroundRes = left;
        rightBackgroundRes = right;
        middleBackgroundRes = middle;
    }

    public void setBackgroundValue(int left, int right, int middle) {
        setItemBackgrounds(left, right, middle);
    }

    public void setCompoundChangeListener(Listener_CompoundChange listener) {
        changeListener = listener;
    }

    public LinearLayout getBottomLayout() {
        return buttonContainer;
    }

    /** Checks the button at position and unchecks the others. */
    public void selectItem(int position) {
        selectedIndex = position;
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View child = buttonContainer.getChildAt(i);
            if (child instanceof android.widget.Checkable) {
                ((android.widget.Checkable) child).setChecked(i == position);
            }
        }
    }

    /**
     * Checks the buttons whose bit is set in checkedItems (bit 0 the first button).
     *
     * @param changeBgAlone the checked buttons take the middle background
     */
    public void setCheckedItems(int checkedItems, boolean changeBgAlone) {
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View child = buttonContainer.getChildAt(i);
            boolean checked = (checkedItems & (1 << i)) != 0;
            if (child instanceof android.widget.Checkable) {
                ((android.widget.Checkable) child).setChecked(checked);
            }
            if (changeBgAlone && middleBackgroundRes != 0) {
                if (checked) {
                    if (!savedBackgrounds.containsKey(child)) {
                        savedBackgrounds.put(child, child.getBackground());
                    }
                    child.setBackgroundResource(middleBackgroundRes);
                } else if (savedBackgrounds.containsKey(child)) {
                    child.setBackground(savedBackgrounds.remove(child));
                }
            }
        }
    }

    /** Unchecks every button; returns the position of v among the buttons, or -1. */
    public int uncheckAllAndFind(View v) {
        int found = -1;
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View child = buttonContainer.getChildAt(i);
            if (child instanceof android.widget.Checkable) {
                ((android.widget.Checkable) child).setChecked(false);
            }
            if (child == v) {
                found = i;
            }
        }
        return found;
    }
}
