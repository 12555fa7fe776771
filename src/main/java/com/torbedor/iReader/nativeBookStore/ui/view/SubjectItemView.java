/*
 * Draws a fixed-height subject row: a title and content summary on the left, an image centered
 * vertically on the right, and a thin divider at the bottom. onDraw recomputes the text width,
 * resets currentY to the top padding, and then draws the image, name and content in order.
 * drawName moves currentY past the title so the content starts below it. drawContent reads
 * nameLayout to decide how many content lines to request.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import layout2.StaticLayoutHelper;

public class SubjectItemView extends View {
    public String name;
    public String content;
    public BitmapDrawable bitmapDrawable;
    public Rect imageRect;
    /**
     * These static paints are shared by every row and sized once from dp when the class loads.
     */
    public static TextPaint titlePaint = new TextPaint();
    public static TextPaint contentPaint = new TextPaint();
    public static Paint dividerPaint = new Paint();
    // 文本宽度
    public int textWidth;
    public int paddingTop = 0;
    public StaticLayout nameLayout;
    public StaticLayout contentLayout;
    /**
     * Running y-position for text, meaningful only within one onDraw pass.
     */
    public int currentY = 0;

    static {
        titlePaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 17));
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);
        titlePaint.setColor(Color.parseColor("#222222"));

        contentPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 14));
        contentPaint.setAntiAlias(true);
        contentPaint.setColor(Color.parseColor("#999999"));

        dividerPaint.setColor(Color.parseColor("#eeeeee"));
        dividerPaint.setStrokeWidth(Util.dipToPixel(APP.getAppContext(), 0.5f));
    }

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public SubjectItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        bitmapDrawable = null;
        imageRect = new Rect();
        setPadding(Util.dipToPixel(getContext(), 16), Util.dipToPixel(getContext(), 20), Util.dipToPixel(getContext(), 10), Util.dipToPixel(getContext(), 20));
        paddingTop = getPaddingTop();
        imageRect = new Rect(0, 0, (int) getContext().getResources().getDimension(R.dimen.store_subject_image_width), (int) getContext().getResources().getDimension(R.dimen.store_subject_list_image_height));
    }


    private void drawImage(Canvas canvas) {
        if (bitmapDrawable != null) {
            // Keeps the image's right edge paddingRight from the right side and centers it
            // vertically. For example, width 1080, a 200x150 image, paddingRight 30 and height 390
            // place it at (850, 120).
            imageRect.offsetTo(getWidth() - imageRect.width() - getPaddingRight(), (getHeight() - imageRect.height()) / 2);
            bitmapDrawable.setBounds(imageRect);
            bitmapDrawable.draw(canvas);
        }
    }

    private void drawName(Canvas canvas) {
        // Reset on each draw, so drawContent sees null when there is no title.
        nameLayout = null;
        if (!TextUtils.isEmpty(name)) {
            nameLayout = StaticLayoutHelper.buildLayout(name, textWidth, 2, titlePaint);
            canvas.save();
            canvas.translate(getPaddingLeft(), currentY);
            nameLayout.draw(canvas);
            currentY += nameLayout.getHeight();
            // Adds a 12 dp gap between the title and the content.
            currentY += Util.dipToPixel(getContext(), 12);
            canvas.restore();
        }
    }


    private void drawContent(Canvas canvas) {
        if (!TextUtils.isEmpty(content)) {
            // The line count passed to the helper is 2 by default and 1 when the title already
            // took two or more lines, keeping the text within the fixed 130 dp height.
            int lineCount = 2;
            if (nameLayout == null) {
                lineCount = 2;
            } else {
                if (nameLayout.getLineCount() >= 2) {
                    lineCount = 1;
                }
            }
            contentLayout = StaticLayoutHelper.buildLayout(content, textWidth, lineCount, contentPaint);
            canvas.save();
            canvas.translate(getPaddingLeft(), currentY);
            contentLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text area excludes the image, the left padding and a 40 dp margin.
        textWidth = getWidth() - imageRect.width() - getPaddingLeft() - Util.dipToPixel(getContext(), 40);
        currentY = paddingTop;
        drawImage(canvas);
        drawName(canvas);
        drawContent(canvas);
        // Offsetting by half the stroke keeps the whole 0.5 dp line inside the view.
        canvas.drawLine(0, getHeight() - dividerPaint.getStrokeWidth()/2, getWidth(), getHeight() - dividerPaint.getStrokeWidth()/2, dividerPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 130 dp, whatever spec the parent passes.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Util.dipToPixel(getContext(), 130), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Replaces the image and redraws. The name and content setters only store values for the next
     * draw.
     */
    public void setBitmap(Bitmap bitmap) {
        bitmapDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }


}
