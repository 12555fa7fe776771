/*
 * A vertical layout inflated from default_group_status that shows an icon, a text, an arrow and a
 * status button, with setters that write directly to those child views. The background can come
 * from the first GroupBox attribute. The button can carry a top or bottom image loaded from a
 * resource through VolleyLoader, plus a tag and text.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

public class GroupStatusRelativeLayout_EX extends LinearLayout {
    public LayoutInflater inflater;
    public ImageView iconView;
    public TextView textView;
    public ImageView arrowView;
    public Button statusButton;

    public GroupStatusRelativeLayout_EX(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public GroupStatusRelativeLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.default_group_status, this, true);
        // Reads index 0 of GroupBox; a value of 0 leaves this view's background as it was.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GroupBox, defStyle, 0);
        int iconBgRes = array.getResourceId(0, 0);
        array.recycle();
        if (iconBgRes != 0) {
            setBackgroundResource(iconBgRes);
        }
        iconView = (ImageView) findViewById(com.torbedor.read.R.id.icon);
        textView = (TextView) findViewById(com.torbedor.read.R.id.text);
        statusButton = (Button) findViewById(R.id.status);
        arrowView = (ImageView) findViewById(R.id.arrow);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnButtonClickListener(View.OnClickListener l) {
        statusButton.setOnClickListener(l);
    }

    public void setButtonText(String text) {
        statusButton.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setBtnEnabled(boolean enabled) {
        statusButton.setEnabled(enabled);
    }

    public Button getStatusButton() {
        return statusButton;
    }

    public ImageView getImageView() {
        return arrowView;
    }

    /**
     * Only top is used, as the icon's background resource; left is ignored.
     */
    public void setIconBackground(int left, int top) {
        iconView.setBackgroundResource(top);
    }

    public void setButtonContent(int gravity, int top, String text, Object tag) {
        if (top != 0) {
            // top is a drawable resource id; 0 skips the image, but the tag and text are still
            // set.
            Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), top);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // setCompoundDrawables draws with the bounds it is given, so they are set to the
            // bitmap's own size.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Only Gravity.BOTTOM and Gravity.TOP place the image; any other gravity leaves the
            // button's drawables unchanged.
            switch (gravity) {
                case Gravity.BOTTOM:
                    statusButton.setCompoundDrawables(null, null, null, drawable);
                    break;
                case Gravity.TOP:
                    statusButton.setCompoundDrawables(null, drawable, null, null);
                    break;
            }
        }
        statusButton.setTag(tag);
        statusButton.setText(text);
    }

    public void clearIcons() {
        // Clears the icon background and every compound drawable on the button.
        iconView.setBackgroundDrawable(null);
        statusButton.setCompoundDrawables(null, null, null, null);

    }
}
