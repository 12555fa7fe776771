/*
 * An AppBarLayout whose default CoordinatorLayout behaviour is SlowBehavior. Below API 20 it
 * reserves a bottom padding of half a dp and draws a divider line in it after its children; from
 * API 20 on it draws nothing extra.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

@CoordinatorLayout.DefaultBehavior(SlowBehavior.class)
public class SlowAppBarLayout extends AppBarLayout {

    /**
     * Half a dp in pixels, computed once when the class loads.
     */
    public static int dividerHeight = Util.dipToPixel(APP.getAppContext(), 0.5f);
    public Paint dividerPaint;

    public SlowAppBarLayout(Context context) {
        super(context);
        dividerPaint = new Paint();
        initDivider();
    }

    private void initDivider() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            dividerPaint.setColor(getResources().getColor(R.color.common_item_line_color));
            setPadding(0, 0, 0, dividerHeight);
            dividerPaint.setStrokeWidth(dividerHeight);
        }
    }

    public SlowAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint = new Paint();
        initDivider();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            // Drawn after the children so it lies over them, inside the padding strip that
            // initDivider reserved.
            canvas.drawLine(0, getHeight() - dividerHeight, getWidth(), getHeight() - dividerHeight, dividerPaint);
        }
    }


}
