package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A text of segments: amounts in the figure font (bold, the larger size) and labels in the normal
 * font (the smaller size). Sizes are in sp.
 */
public class CustomFontTextView extends AppCompatTextView {

    public enum FontStyle {
        CUSTOM_FONT,
        NORMAL_FONT
    }

    public static class TextSegment {
        public FontStyle style = FontStyle.NORMAL_FONT;
        public String text;
    }

    private int mCustomSizeSp = 0;
    private int mNormalSizeSp = 0;

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity | android.view.Gravity.CENTER_VERTICAL);
    }

    /** The figure font's size and the normal font's size. */
    public void setTextSizes(int customSizeSp, int normalSizeSp) {
        mCustomSizeSp = customSizeSp;
        mNormalSizeSp = normalSizeSp;
    }

    public void setTextSizeRange(int customSizeSp, int normalSizeSp) {
        setTextSizes(customSizeSp, normalSizeSp);
    }

    public void setText(List<TextSegment> segments) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (segments != null) {
            for (TextSegment segment : segments) {
                if (segment == null || segment.text == null)
                    continue;
                int start = builder.length();
                builder.append(segment.text);
                int end = builder.length();
                boolean custom = segment.style == FontStyle.CUSTOM_FONT;
                int size = custom ? mCustomSizeSp : mNormalSizeSp;
                if (size > 0)
                    builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (custom)
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }
}
