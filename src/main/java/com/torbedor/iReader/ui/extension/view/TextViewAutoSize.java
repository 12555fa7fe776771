package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that shrinks its text size until the text fits its width.
 */
public class TextViewAutoSize extends AppCompatTextView {

    public TextViewAutoSize(Context context) {
        super(context);
        setSingleLine(true);
    }

    public TextViewAutoSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** Shows text at maxSizeSp, or smaller (down to 8sp) where it would not fit the view's width. */
    public void setAutoSizeText(String text, int maxSizeSp) {
        setText(text);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float sizeSp = maxSizeSp;
        if (available > 0 && text != null) {
            Paint paint = new Paint(getPaint());
            float density = getResources().getDisplayMetrics().scaledDensity;
            while (sizeSp > 8) {
                paint.setTextSize(sizeSp * density);
                if (paint.measureText(text) <= available) {
                    break;
                }
                sizeSp--;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
