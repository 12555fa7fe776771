/*
 * Draws a bordered button label that can double as a download progress bar. setDownloadProgress
 * takes a percentage and switches the view to downloading mode. onDraw then splits the view at the
 * progress point: a filled area with white text on the left and normal text on the right, so the
 * label changes colour as the fill passes it. The text position is cached in textX and textY,
 * taken from the measured size in onMeasure and from the text width in setText.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class DownloadStatusButton extends View {
    public Paint fillPaint;
    public Paint borderPaint;
    public TextPaint normalTextPaint;
    public TextPaint highlightTextPaint;
    public String text;
    public RectF bounds;

    public int textWidth;// 文本宽度
    public int textHeight;// 文本高度

    public int textX;// 文本显示位置x
    public int textY;// 文本显示位置y

    /**
     * Magnitude of the ascent, added to the top of the text box to get its baseline.
     */
    public int textAscent;//用于测量baseLine的变量
    public int fillColor;
    public int cornerRadius;// 圆角半径
    public float downloadProgress;// 下载进度
    public boolean isDownloading = false;

    public DownloadStatusButton(Context context) {
        super(context);
        bounds = new RectF();
        initPaints(context);
    }

    public DownloadStatusButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        initPaints(context);
    }

    public DownloadStatusButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF();
        initPaints(context);
    }

    private void initPaints(Context context) {
        fillColor = context.getResources().getColor(R.color.md_text_color);
        cornerRadius = 0;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(context.getResources().getColor(R.color.cartoon_download_frame_gray));
        borderPaint.setStrokeWidth(Util.dipToPixel(context,1));
        borderPaint.setStyle(Paint.Style.STROKE);

        normalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalTextPaint.setTextSize(Util.sp2px(context, 14));
        normalTextPaint.setColor(context.getResources().getColor(R.color.color_ff333333));

        highlightTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightTextPaint.setTextSize(Util.sp2px(context, 14));
        highlightTextPaint.setColor(context.getResources().getColor(R.color.public_white));

        Paint.FontMetrics metrics =normalTextPaint.getFontMetrics();
        textHeight = (int)(metrics.descent-metrics.ascent);
        textAscent=(int)Math.abs(metrics.ascent);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing, not even the border, is drawn until a text is set.
        if (text == null) {
            return;
        }

        super.onDraw(canvas);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        if (isDownloading) {
            // Clamped so the clip never reaches past either edge.
            if (downloadProgress < 0) {
                downloadProgress = 0f;
            } else if (downloadProgress > 1) {
                downloadProgress = 1f;
            }


            // left part clip path
            canvas.save();
            canvas.clipRect(0, 0, getMeasuredWidth() * downloadProgress, getMeasuredHeight());
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
            // draw white text
            canvas.drawText(text, textX, textY, highlightTextPaint);
            // Restoring drops the left clip. The right clip set next stays in effect until onDraw
            // returns.
            canvas.restore();

            // right part clip path
            canvas.clipRect(getMeasuredWidth() * downloadProgress, 0, getMeasuredWidth(), getMeasuredHeight());
            // draw text
            canvas.drawText(text, textX, textY, normalTextPaint);
        } else {
            // draw text
            canvas.drawText(text, textX, textY, normalTextPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Centres the text box vertically; for example, a height of 40, a text height of 20 and an
        // ascent of 16 give a baseline of 26.
        textY = (getMeasuredHeight() - textHeight) / 2 + textAscent;
        updateTextX();
    }

    /**
     * @param progress 百分比
     */
    public void setDownloadProgress(float progress) {
        this.isDownloading = true;
        // Example: 45 becomes 0.45, so on a 200 px view the fill and white text reach x 90.
        this.downloadProgress = progress / 100f;
        LOG.I("testProgress","setDownloadProgress="+progress);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setText(@StringRes int stringId) {
        this.setText(APP.getString(stringId));
    }

    public void setTextColor(int color) {
        // Rebuilds the paint with the default 14 sp size only if it is null.
        if (normalTextPaint == null) {
            normalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            normalTextPaint.setTextSize(Util.sp2px(getContext(), 14));
        }
        normalTextPaint.setColor(color);
    }

    public void setText(String text) {
        this.text = text;
        // Both paints use 14 sp, so this width also fits the highlight text.
        textWidth = (int) normalTextPaint.measureText(text);
        // Before the first measure the measured width is 0, so onMeasure recomputes this once the
        // size is known.
        updateTextX();
    }

    public void setTextResource(@StringRes int id){
        String text=APP.getString(id);
        setText(text);
        // Unlike setText(String), this also requests a redraw.
        invalidate();
    }

    private void updateTextX() {
        textX = (getMeasuredWidth() - textWidth) / 2;
    }

}
