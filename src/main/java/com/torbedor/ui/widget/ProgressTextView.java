/*
 * Draws a TextView that shows progress as a filled rounded bar over its normal text. draw paints
 * an optional rounded background behind the text, lets the superclass draw, then clips to the
 * filled fraction of the width and repaints the bar and a centred copy of the text with textPaint.
 * As a result, text under the fill takes the progress text colour. setText feeds String values
 * into updateText, which stores the overlay text and can force a full bar. setAlpha scales each
 * paint from its remembered base alpha.
 */
package com.torbedor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ProgressTextView extends AppCompatTextView {

    /**
     * Fraction of the width to fill: 0 turns the overlay off and 0.5 fills half. Any value of 1 or
     * more fills all of it, because clipRect only narrows the existing clip.
     */
    private float progress = .0f;
    private String text;
    private TextPaint textPaint;
    private Paint progressPaint, bgPaint;
    private float radius;
    /**
     * Base alphas are captured when each paint's colour is set, so setAlpha multiplies them by the
     * view alpha instead of compounding on an already reduced alpha.
     */
    private float bgAlpha, textAlpha, progressAlpha;
    private boolean installShowFullStyle, installingShowFullStyle;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        setGravity(Gravity.CENTER);
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textAlpha = textPaint.getAlpha();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressAlpha = progressPaint.getAlpha();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before super.draw so the background sits under the normal text.
        if (bgPaint != null) {
            Rect rectBg = canvas.getClipBounds();
            canvas.drawRoundRect(rectBg.left, rectBg.top, rectBg.right, rectBg.bottom, radius, radius, bgPaint);
        }

        super.draw(canvas);
        if (progress != .0f) {
            Paint paint = getPaint();
            Rect rect = canvas.getClipBounds();
            // Copied on every frame so the overlay text matches the size of the text that
            // super.draw just painted.
            textPaint.setTextSize(paint.getTextSize());
            progressPaint.setStyle(Paint.Style.FILL);
            canvas.save();
            // Example: clip left 0, width 200 and progress 0.4 give right 80, so only the left 80
            // pixels of the bar and the overlay text appear.
            int right = (int) (rect.left + (rect.width() * progress));
            canvas.clipRect(rect.left, rect.top, right, rect.bottom);
            canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, progressPaint);
            boolean isIncludePad = getIncludeFontPadding();
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float baseline;
            if (isIncludePad) {
                // Centres the text box vertically. With rect top 0 and bottom 100 and metrics top
                // -40 and bottom 10: baseline = 0 + 50 - 25 + 40 = 65. With font padding on it
                // measures by top/bottom, and with it off by ascent/descent.
                baseline = rect.top + (rect.bottom - rect.top) * 1f / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
            } else {
                baseline = rect.top + (rect.bottom - rect.top) * 1f / 2 - (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.ascent;
            }
            canvas.drawText(text, rect.centerX(), baseline, textPaint);
            // Restores the state saved before clipRect, so later drawing is no longer cut to the
            // filled width.
            canvas.restore();
        }
    }

    /**
     * The paints can still be null if the superclass constructor calls this before initPaints
     * runs, hence the checks. Example: a base alpha of 255 at view alpha 0.5 becomes 127.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (progressPaint != null) {
            progressPaint.setAlpha((int) (progressAlpha * alpha));
        }
        if (textPaint != null) {
            textPaint.setAlpha((int) (textAlpha * alpha));
        }
        if (bgPaint != null) {
            bgPaint.setAlpha((int) (bgAlpha * alpha));
        }
    }

    /**
     * The full-style flags take priority. With installShowFullStyle set, text containing any of
     * the first listed keywords sets progress to 100, which fills the bar; the installing flag
     * does the same for its own keyword. Otherwise the text is stored and progress is left
     * unchanged. Any throw, such as from a null text, clears both progress and the overlay text.
     */
    private void updateText(String text) {
        try {
            if (installShowFullStyle && (text.contains("安装") || text.contains("打开") || text.contains("准备") || text.contains("立即"))) {
                progress = 100f;
                this.text = text;
            } else if (installingShowFullStyle && text.contains("安装中")) {
                progress = 100f;
                this.text = text;
            } else {
                // result unused; a null text fails here and resets the state below
                text.indexOf("%");
                this.text = text;

                if ("继续".equals(text)) {
                    this.text = text;
                }
            }
        } catch (Throwable e) {
            progress = 0f;
            this.text = "";
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Re-reads the alpha so that later setAlpha calls scale from this colour's own alpha.
     */
    public void setProgressColor(@ColorInt int color) {
        if (progressPaint != null) {
            progressPaint.setColor(color);
            progressAlpha = progressPaint.getAlpha();
        }
    }

    public void setProgressTextColor(@ColorInt int color) {
        if (textPaint != null) {
            textPaint.setColor(color);
            textAlpha = textPaint.getAlpha();
        }
    }

    /**
     * A colour of 0 is ignored, so once set the background cannot be removed through this method;
     * each non-zero call replaces the paint.
     */
    public void setBgColor(@ColorInt int color) {
        if (color != 0) {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setColor(color);
            bgAlpha = bgPaint.getAlpha();
        }
    }

    /**
     * Only positive values are stored, so 0 or a negative value leaves the previous progress in
     * place.
     */
    public void setProgress(float progress) {
        if (progress > 0) {
            this.progress = progress;
            if (textPaint == null) {
                initPaints();
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only plain String values reach updateText; other CharSequence types leave the previous
        // overlay text and progress as they were.
        if (text instanceof String) {
            updateText((String) text);
        }
    }

    public void setInstallShowFullStyle(boolean installShowFullStyle) {
        this.installShowFullStyle = installShowFullStyle;
    }

    public void setInstallingShowFullStyle(boolean installingStyle) {
        this.installingShowFullStyle = installingStyle;
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);
        // textPaint is null if the superclass constructor sets a typeface. A null typeface is not
        // forwarded, so the overlay keeps the one it already had.
        if (textPaint != null && tf != null) {
            textPaint.setTypeface(tf);
        }
    }
}
