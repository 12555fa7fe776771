/*
 * Stand-in for androidx.emoji2:emoji2-views' EmojiTextView, which no registry serves here: a TextView
 * that hands its input filters and caps to emoji2's EmojiTextViewHelper (emoji2-views-helper is real).
 */
package androidx.emoji2.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public class EmojiTextView extends TextView {
    private EmojiTextViewHelper helper;

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper().updateTransformationMethod();
    }

    private EmojiTextViewHelper helper() {
        if (helper == null) {
            helper = new EmojiTextViewHelper(this);
        }
        return helper;
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(helper().getFilters(filters));
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        helper().setAllCaps(allCaps);
    }
}
