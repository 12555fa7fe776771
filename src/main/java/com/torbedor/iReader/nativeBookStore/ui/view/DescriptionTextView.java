/*
 * Shows a description that is collapsed to five lines with a down arrow and can expand to its full
 * length, with the extra lines fading in. setText breaks the text into lines by adding up measured
 * character widths against the usable width, and records where each line begins. onMeasure and
 * onDraw both read that line table and the expanded flag. ExpandAnimation drives the shared
 * fadeProgress up or down, and onDraw uses it as the alpha of lines past the fifth. With no text,
 * five grey placeholder bars are drawn instead.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

public class DescriptionTextView extends View {
    public final int collapsedLineCount = 5;
    public final int verticalGap = Util.dipToPixel(getContext(), 10);
    public final int arrowMarginBottom = Util.dipToPixel(getContext(), 3);
    public final int lineSpacing = Util.dipToPixel(getContext(), 5);

    public Paint placeholderPaint;
    public TextPaint textPaint;
    public Bitmap arrowBitmap;
    public char[] text;
    /**
     * Prefix of text that ends where the sixth line begins. It stays null when the text fits in
     * five lines, and the arrow is only drawn when it is set.
     */
    public char[] clippedText;
    public float[] charWidths;

    public float maxLineWidth;// 最大行宽
    public float fadeProgress;
    public ExpandAnimation expandAnimation;

    public boolean expanded = false;

    /**
     * Number of wrapped lines. After setText with text it equals lineStarts.size(). On empty text
     * it is reset to five so the placeholder block keeps its height.
     */
    public int lineCount = collapsedLineCount;// 行数
    public ArrayList<Integer> lineStarts = new ArrayList<Integer>();
    public int arrowX;
    public int arrowY;

    public DescriptionTextView(Context context) {
        super(context);
        initPaints();
    }

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        expandAnimation = new ExpandAnimation();

        placeholderPaint = new Paint();
        placeholderPaint.setColor(Color.LTGRAY);
        placeholderPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Util.sp2px(getContext(), 14));
        textPaint.setColor(getResources().getColor(R.color.book_detail_text_999999));

        arrowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.description_down);
    }

    public void toggleExpanded() {
        // Reads the animation's direction flag rather than expanded, because expanded stays true
        // during the collapse animation until it ends.
        animateExpand(!expandAnimation.expanding);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (text == null || text.length <= 0) {
            for (int l = 0; l < collapsedLineCount; l++) {
                int left = getPaddingLeft();
                int top = (int) (getPaddingTop() + l * (textPaint.descent() - textPaint.ascent() + lineSpacing));
                int right = getWidth() - getPaddingRight();
                int bottom = (int) (top + textPaint.descent() - textPaint.ascent());
                canvas.drawRect(new Rect(left, top, right, bottom), placeholderPaint);
            }
            return;
        }

        // Collapsed shows at most five lines and expanded shows all, so during a collapse
        // animation every line stays drawn while it fades.
        int maxLine = expanded ? lineCount : (lineCount > collapsedLineCount ? collapsedLineCount : lineCount);
        char[] currentText = expanded || clippedText == null ? text : clippedText;
        for (int l = 0; l < maxLine; l++) {
            // The last drawn line runs to the end of the current text. Earlier lines end where the
            // next begins, so a line broken at a newline includes that newline.
            int len = currentText.length - lineStarts.get(l);
            if (l + 1 < maxLine) {
                len = lineStarts.get(l + 1) - lineStarts.get(l);
            }

            if (l >= collapsedLineCount) {
                // Alpha runs from 55 at fadeProgress 0 to 255 at 1; for example, 0.5 gives 155.
                // The first five lines keep full alpha.
                int color = (int) (55 + 200 * fadeProgress);
                textPaint.setARGB(color, 153, 153, 153);
            } else {
                textPaint.setARGB(255, 153, 153, 153);
            }

            // 长度不超过当前文字末尾
            if (lineStarts.get(l) + len > currentText.length) {
                len = currentText.length - lineStarts.get(l);
            }

            if (len > 0) {
                canvas.drawText(currentText, lineStarts.get(l), len, getPaddingLeft(),
                        getPaddingTop() - textPaint.ascent() + l * (textPaint.descent() - textPaint.ascent() + lineSpacing),
                        textPaint);
            }
        }

        // 非展开状态时,显示小箭头
        if (!expanded && arrowBitmap != null && !arrowBitmap.isRecycled() && clippedText != null) {
            // The position is computed on the first draw from the view size and reused on later
            // draws.
            if (arrowX <= 0) {
                arrowX = getWidth() - arrowBitmap.getWidth() - verticalGap;
                arrowY = getHeight() - arrowBitmap.getHeight() - arrowMarginBottom;
            }
            canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        float oneLineHeight = textPaint.descent() - textPaint.ascent();
        // Uses the same line choice as onDraw so the measured height matches what is drawn.
        int maxLine = expanded ? lineCount : (lineCount > collapsedLineCount ? collapsedLineCount : lineCount);

        // 最后一行不包含后面的间隔
        int height = (int) (maxLine * (oneLineHeight + lineSpacing)) - lineSpacing + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    public void setText(String text) {
        // Cleared first so a new text that fits in five lines does not keep the previous prefix.
        this.clippedText = null;
        if (TextUtils.isEmpty(text)) {
            this.text = null;
            lineCount = collapsedLineCount;
            lineStarts.clear();
            requestLayout();
            invalidate();
            return;
        }

        // Before layout the width is 0, so the display width minus a fixed dimension stands in.
        final float defaultWidth = getWidth() <= 0 ? DeviceInfor.DisplayWidth() - getResources().getDimension(R.dimen.dip12) : getWidth();

        lineCount = 1;
        this.text = text.toCharArray();
        this.charWidths = new float[this.text.length];
        textPaint.getTextWidths(text, charWidths);
        // paddings
        this.maxLineWidth = defaultWidth - getPaddingLeft() - getPaddingRight();

        // Starting at 1 rather than 0 leaves the first line one pixel narrower than the rest.
        float currentLineWidth = 1f;
        lineStarts.clear();
        lineStarts.add(0);

        int i = 0;
        while (i < charWidths.length) {
            if (this.text[i] == '\n') {
                // lineCount is five only while the fifth line is open, so the cut happens at the
                // break that starts the sixth line.
                if (lineCount == collapsedLineCount && i > 0) {
                    clippedText = text.substring(0, i).toCharArray();
                }
                lineCount++;
                currentLineWidth = 0;

                // A trailing newline reuses its own index as the next start, which keeps the start
                // inside the array.
                lineStarts.add(i + 1 < charWidths.length ? i + 1 : i);
                i++;
                continue;
            }

            currentLineWidth += charWidths[i];
            if (currentLineWidth > maxLineWidth) {
                currentLineWidth = charWidths[i];

                // 裁剪缓存文字
                if (lineCount == collapsedLineCount && i > 0) {
                    clippedText = text.substring(0, i).toCharArray();
                }

                lineCount++;
                lineStarts.add(i);
            }
            i++;
        }

        // Only relayout is requested; onMeasure takes the new height from the fresh lineCount.
        requestLayout();
    }

    public boolean isTextEmpty() {
        return text == null || text.length == 0;
    }

    public void animateExpand(boolean expand) {
        expandAnimation.expanding = expand;
        clearAnimation();
        if (expand) {
            // Expanding switches state at once and relayouts to the full height; the hidden lines
            // then fade in from alpha 55.
            expanded = true;
            expandAnimation.setAnimationListener(null);
            fadeProgress = 0;
            requestLayout();
        } else {
            // Collapsing keeps expanded true so every line stays drawn while it fades out. The
            // listener posts the switch back to the collapsed height once the animation ends.
            fadeProgress = 1;
            expandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            expanded = false;
                            requestLayout();
                        }
                    });
                }
            });
        }
        startAnimation(expandAnimation);
    }

    public class ExpandAnimation extends Animation {
        public boolean expanding = false;

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Set on each initialize, which startAnimation triggers, so every run lasts 300 ms in
            // either direction.
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (expanding) {
                // Expanding makes progress follow time from 0 to 1, and collapsing from 1 to 0;
                // invalidate redraws each frame.
                fadeProgress = (float) interpolatedTime;
            } else {
                fadeProgress = 1 - (float) interpolatedTime;
            }
            invalidate();
        }
    }

}
