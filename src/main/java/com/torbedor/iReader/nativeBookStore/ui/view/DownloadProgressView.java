/*
 * Fills a bar from the left edge in proportion to progress, taken as a fraction of the view width.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.read.R;

public class DownloadProgressView extends View {
    public double progress;

    public Paint progressPaint;

    public DownloadProgressView(Context context) {
        super(context);
        initPaint();
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(21)
    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.md_text_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // At 1 or above nothing is drawn, so a finished download leaves the view blank. Example:
        // 0.25 on a 200 px view fills 50 px.
        if (progress < 1) {
            canvas.drawRect(0, 0, (float) (getWidth() * progress), getHeight(), progressPaint);
        }
    }

    public void setProgress(double progress) {
        // invalidate schedules a redraw at the new width.
        this.progress = progress;
        invalidate();
    }
}
