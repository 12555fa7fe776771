package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The shelf's menu button: turned while its menu is open and back when the menu closes.
 */
public class BookShelfMenuView extends AppCompatImageView {
    public static final long DURATION = 200L;

    public BookShelfMenuView(Context context) {
        super(context);
    }

    public BookShelfMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onMenuOpen() {
        animate().rotation(90f).setDuration(DURATION).start();
    }

    public void onMenuClose() {
        animate().rotation(0f).setDuration(DURATION).start();
    }
}
