package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings and found pages.
 */
public class ZYSwitch extends Switch
{
    public ZYSwitch(Context context)
    {
        super(context);
    }

    public ZYSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZYSwitch(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
