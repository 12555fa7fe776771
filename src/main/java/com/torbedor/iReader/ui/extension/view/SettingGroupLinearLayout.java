package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A group of setting rows; setGroupTitle puts the group's title above its first row.
 */
public class SettingGroupLinearLayout extends GroupLinearLayout {

    public SettingGroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public SettingGroupLinearLayout(Context context) {
        this(context, null);
    }
}
