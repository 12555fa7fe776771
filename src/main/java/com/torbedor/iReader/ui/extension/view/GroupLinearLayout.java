/*
 * A LinearLayout that takes its background from the themeBackGround styleable and can insert a
 * title row above its first child.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;

public class GroupLinearLayout extends LinearLayout {
    public int bgResId;

    public GroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(context, attrs);
    }

    public GroupLinearLayout(Context context) {
        this(context, null);
    }

    private void applyTheme(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.themeBackGround, 0, 0);
        // Reads index 3 of the styleable; a missing attribute gives 0, and
        // setBackgroundResource(0) leaves the view with no background.
        bgResId = array.getResourceId(3, 0);
        array.recycle();
        setBackgroundResource(bgResId);
    }
    
    public void setGroupTitle(int res) {
        // Nothing is added when the layout has no children yet.
        View child = this.getChildAt(0);
        if (child != null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the params set below fix its size: full width, wrap
            // height, left-aligned and vertically centered.
            View temp = inflater.inflate(R.layout.default_text, null);
            TextView title = (TextView) temp.findViewById(R.id.defualt_text);
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            childParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            title.setLayoutParams(childParams);
            title.setText(res);
            title.setGravity(Gravity.CENTER_VERTICAL);
            // Padding is in raw pixels, not dp.
            title.setPadding(0, 10, 10, 10);
            // Inserted at index 0 so the title sits above the existing children; each call adds
            // another title.
            this.addView(temp, 0, childParams);
            requestLayout();
        }
    }
}
