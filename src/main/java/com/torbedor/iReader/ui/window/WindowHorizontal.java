package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.List;

/**
 * A row of menu items in a small dark bar, at a fixed place and size over the reader.
 */
public class WindowHorizontal extends WindowSite {

    private ListenerHorizontalMenu listener;

    public WindowHorizontal(Context context, List<MenuItem> items, int x, int y, int width, int height) {
        super(context, x, y, width, height);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xE6, 0x33, 0x33, 0x33));
        bg.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        bar.setBackground(bg);
        if (items != null) {
            for (final MenuItem item : items) {
                if (item.mVISIBLE != View.VISIBLE) {
                    continue;
                }
                TextView view = new TextView(context);
                view.setText(item.mName);
                view.setTextColor(Color.WHITE);
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onHorizontalMenu(item);
                    }
                });
                bar.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        setBodyView(bar);
    }

    public void setListenerHorizontalMenu(ListenerHorizontalMenu listener) {
        this.listener = listener;
    }
}
