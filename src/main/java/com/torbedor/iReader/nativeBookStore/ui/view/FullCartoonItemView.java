package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;

/**
 * A comic of the store's four-comic grid: its cover across the item's width, its name and its
 * tag line below.
 */
public class FullCartoonItemView extends LinearLayout {

    private final ImageView coverView;
    private final TextView nameView;
    private final TextView tagView;

    public FullCartoonItemView(Context context) {
        this(context, null);
    }

    public FullCartoonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int coverHeight = (int) (110 * getResources().getDisplayMetrics().density);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, coverHeight));
        nameView = new TextView(context);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(getResources().getColor(R.color.store_text_color_bookname));
        nameView.setGravity(Gravity.START);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tagView = new TextView(context);
        tagView.setSingleLine();
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setTextColor(Color.GRAY);
        addView(tagView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resetCover();
    }

    /**
     * Shows the default cover until the comic's cover has loaded.
     */
    public void resetCover() {
        coverView.setImageResource(R.drawable.store_item_book_default_cover);
    }

    public void setCover(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    public void setInfo(String name, String tag) {
        nameView.setText(name);
        tagView.setText(tag);
        tagView.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
    }

    public void setCoverAndInfo(Bitmap bitmap, String name, String tag) {
        setCover(bitmap);
        setInfo(name, tag);
    }
}
