/*
 * An image view that can draw a filled white dot near its top-right corner, switched on or off
 * through setIsShowPoint.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class LabelImageView extends AppCompatImageView {

    public boolean showPoint = false;
    public Paint pointPaint;
    public int pointRadius;
    public int pointMargin;

    public LabelImageView(Context context) {
        super(context);
        pointPaint = new Paint();
        initPoint();
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint = new Paint();
        initPoint();
    }


    private void initPoint() {
        pointPaint.setColor(getContext().getResources().getColor(R.color.public_white));
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);
        pointRadius = Util.dipToPixel(getContext(), 3);
        pointMargin = Util.dipToPixel(getContext(), 15);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPoint) {
            //消息小红点
            canvas.drawCircle(getWidth() - pointMargin, pointMargin, pointRadius, pointPaint);
        }
    }

    public void setIsShowPoint(boolean isShow) {
        // Redraws only when the flag actually changes.
        if (showPoint == isShow) {
            return;
        }
        this.showPoint = isShow;
        invalidate();
    }
}
