package com.torbedor.iReader.ui.extension.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;

import java.util.ArrayList;

/**
 * A small pop-up menu shown by a view: one row a item. The item's id handed to the click listener
 * is its string resource id (menus given as string ids) or its Aliquot id (menus given as
 * Aliquots); position is the row.
 */
public class ZYMenuPopWindow {

    private final ArrayList<String> mTexts = new ArrayList<>();
    private final ArrayList<Integer> mTextIds = new ArrayList<>();
    private final ArrayList<Long> mItemIds = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClick;
    private PopupWindow mPopup;
    private int mTextColor = 0xFF222222;
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    /** dp; 0 means the default */
    private int mItemHeight = 44;
    /** dp; 0 means as wide as the texts need */
    private int mWidth = 140;
    /** sp */
    private int mTextSize = 15;
    private int mBackgroundColorRes;

    public ZYMenuPopWindow() {
    }

    public ZYMenuPopWindow(int[] stringIds) {
        setMenus(stringIds);
    }

    public ZYMenuPopWindow(Context context, int[] stringIds) {
        setMenus(stringIds);
    }

    public ZYMenuPopWindow(Context context, ArrayList<Aliquot> items) {
        setMenus(items);
    }

    public void setMenus(int... stringIds) {
        clearMenus();
        if (stringIds == null) {
            return;
        }
        for (int id : stringIds) {
            mTexts.add(null);
            mTextIds.add(id);
            mItemIds.add((long) id);
        }
    }

    public void setMenus(ArrayList<Aliquot> items) {
        clearMenus();
        if (items == null) {
            return;
        }
        for (Aliquot item : items) {
            mTexts.add(item.mContent);
            mTextIds.add(0);
            mItemIds.add((long) item.mAliquotId);
        }
    }

    private void clearMenus() {
        mTexts.clear();
        mTextIds.clear();
        mItemIds.clear();
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        mOnItemClick = listener;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setItemHeight(int dp) {
        mItemHeight = dp;
    }

    public void setWidth(int dp) {
        mWidth = dp;
    }

    public void setTextSize(int sp) {
        mTextSize = sp;
    }

    public void setBackgroundColorRes(int colorRes) {
        mBackgroundColorRes = colorRes;
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    /** Shows the menu below the anchor. */
    public void show(View anchor) {
        PopupWindow popup = create(anchor.getContext());
        popup.showAsDropDown(anchor);
    }

    /** Shows the menu by the anchor, laid out by gravity (e.g. RIGHT | TOP). */
    public void show(View anchor, int gravity) {
        PopupWindow popup = create(anchor.getContext());
        popup.showAsDropDown(anchor, 0, 0, gravity);
    }

    /** Shows the menu below the anchor, moved by x and y dp. */
    public void show(View anchor, int x, int y) {
        Context context = anchor.getContext();
        PopupWindow popup = create(context);
        popup.showAsDropDown(anchor, dip(context, x), dip(context, y));
    }

    private PopupWindow create(final Context context) {
        dismiss();
        ListView list = new ListView(context);
        list.setDivider(null);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mItemIds.size();
            }

            @Override
            public Object getItem(int position) {
                return mItemIds.get(position);
            }

            @Override
            public long getItemId(int position) {
                return mItemIds.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                int textId = mTextIds.get(position);
                if (textId != 0) {
                    row.setText(textId);
                } else {
                    row.setText(mTexts.get(position));
                }
                row.setTextColor(mTextColor);
                row.setTextSize(mTextSize);
                row.setGravity(mGravity);
                int pad = dip(context, 16);
                row.setPadding(pad, 0, pad, 0);
                row.setMinHeight(dip(context, mItemHeight));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mOnItemClick != null) {
                mOnItemClick.onItemClick(parent, view, position, id);
            }
        });
        int width = mWidth > 0 ? dip(context, mWidth) : ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopup = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(mBackgroundColorRes != 0
                ? new ColorDrawable(context.getResources().getColor(mBackgroundColorRes))
                : new ColorDrawable(0xFFFFFFFF));
        return mPopup;
    }

    private static int dip(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
