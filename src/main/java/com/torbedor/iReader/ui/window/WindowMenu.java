package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * A menu window: its items laid out in the bottom bar, mCol to a row, each with its image above its
 * name; a tap (or long press) on an item is handed to the WindowMenuListener.
 */
public class WindowMenu extends WindowBase {
    public int mCol = 4;
    public ArrayList<MenuItem> mMenus;
    public WindowMenuListener mIWindowMenu;

    public WindowMenu(Context context) {
        super(context);
    }

    public WindowMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCol(int col) {
        if (col > 0) {
            mCol = col;
        }
    }

    public void setMenus(ArrayList<MenuItem> menus) {
        mMenus = menus;
    }

    public void setIWindowMenu(WindowMenuListener listener) {
        mIWindowMenu = listener;
    }

    @Override
    public void build(int style) {
        super.build(style);
        if (mMenus == null || mMenus.isEmpty()) {
            return;
        }
        Context context = getContext();
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mMenus.size(); i++) {
            if (i % mCol == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            final MenuItem item = mMenus.get(i);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            cell.setText(item.mName);
            if (item.mImageId != 0) {
                cell.setCompoundDrawablesWithIntrinsicBounds(0, item.mImageId, 0, 0);
            }
            cell.setVisibility(item.mVISIBLE);
            cell.setTag(item);
            cell.setOnClickListener(v -> {
                if (mIWindowMenu != null) {
                    mIWindowMenu.onMenuItemClick(item, v);
                }
            });
            cell.setOnLongClickListener(v -> {
                if (mIWindowMenu != null) {
                    mIWindowMenu.onItemLongClick(item, v);
                }
                return true;
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Fill the last row so its cells keep the width of the others.
        int rest = mMenus.size() % mCol;
        if (rest != 0) {
            for (int i = rest; i < mCol; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
            }
        }
        addButtom(grid);
    }
}
