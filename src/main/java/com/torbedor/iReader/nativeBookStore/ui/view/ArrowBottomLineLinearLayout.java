/*
 * Draws a link arrow over a BottomLineLinearLayout after its children are drawn, so the arrow sits
 * on top of them. The drawable is loaded once at construction and reused on every draw.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ArrowBottomLineLinearLayout extends BottomLineLinearLayout {

    private Drawable arrowDrawable; //跳转链接的箭头

    public ArrowBottomLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public ArrowBottomLineLinearLayout(Context context) {
        super(context);
        initDrawable();
    }

    private void initDrawable() {
        arrowDrawable = getResources().getDrawable(R.drawable.user_arrow);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
            int saveCount = canvas.save();
            // Right-aligns the arrow with a 16dp gap and centres it vertically. For a 1080x150 px
            // view, a 24 px arrow and 16dp = 48 px, the translation is (1008, 63).
            canvas.translate(getWidth() - arrowDrawable.getBounds().width() - Util.dipToPixel(getContext(), 16), (getHeight() - arrowDrawable.getBounds().height()) / 2);
            arrowDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
