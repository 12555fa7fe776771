package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow of the earlier screens, built from a content view or empty (content set later).
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
