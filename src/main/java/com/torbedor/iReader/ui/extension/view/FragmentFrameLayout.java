package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the fragments of the home screen; drawBehind keeps the views behind it drawn while it
 * shows a single fragment.
 */
public class FragmentFrameLayout extends FrameLayout {

	public boolean drawBehind;

	public FragmentFrameLayout(Context context) {
		super(context);
	}

	public FragmentFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FragmentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawBehind(boolean drawBehind) {
		this.drawBehind = drawBehind;
	}
}
