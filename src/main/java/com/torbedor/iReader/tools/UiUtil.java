/*
 * Small drawing and input helpers: drawTextLine fits one line of text into a rectangle and places
 * it by Gravity flags, getPressedStatesDrawable builds a pressed/normal background, and the
 * keyboard methods show or hide the soft input through InputMethodManager.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtil {

    public static void drawTextLine(Canvas canvas, String str, RectF rect, int align, Paint paint) {
        Paint.Align oldAlign = paint.getTextAlign();
        // Forced to LEFT so posX below is the text's left edge; the caller's alignment is restored
        // after drawing.
        paint.setTextAlign(Paint.Align.LEFT);
        int textLength = paint.breakText(str, true, rect.width(), null);
        // Shortens until the text plus "..." fits: if 8 of 11 characters fit, 7 plus "..." is
        // measured, then 6 plus "...", and so on; reaching 0 draws an empty string.
        while (textLength < str.length()) {
            -- textLength;
            if (textLength <= 0) {
                str = "";
                break;
            }
            str = str.substring(0, textLength) + "..." ;
            if (Float.compare(paint.measureText(str), rect.width()) <= 0)
                break;
        }

        Rect bound = new Rect();
        paint.getTextBounds(str, 0, str.length(), bound);

        float ascent = paint.ascent();
        float posX = rect.left;
        if ((align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            posX = rect.left - bound.left + (rect.width() - bound.width()) / 2;
        } else if ((align & Gravity.RIGHT) == Gravity.RIGHT) {
            posX = rect.right - bound.width();
        }

        float posY = rect.top;
        if ((align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            // Takes the text size as the line height: a 40-high rect with 20-pixel text puts the
            // text top 10 below rect.top.
            posY = rect.top + (rect.height() - paint.getTextSize()) / 2;
        } else if ((align & Gravity.BOTTOM) == Gravity.BOTTOM) {
            posY = rect.bottom - paint.getTextSize();
        }

        // posY is the top of the text; drawText expects the baseline
        canvas.drawText(str, posX, posY - ascent, paint);
        paint.setTextAlign(oldAlign);
    }

    public static Drawable getPressedStatesDrawable(Drawable normalDraw, Drawable bgDraw) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{
                android.R.attr.state_pressed
        }, bgDraw);
        // Added after the pressed state because the first matching entry wins and an empty state
        // set matches every state.
        bg.addState(new int[]{}, normalDraw);
        return bg;
    }


    public static void hideVirtualKeyboard(Context context,  View view ) {

        if (context != null && view != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hides only when the manager reports it is active, using the view's window token.
            if (inputMethodManager.isActive()) {

                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);

            }

        }

    }

    public static void requestVirtualKeyboard(Context context, EditText editText) {

        if (context != null && editText != null) {

            // Focus comes first because showSoftInput acts on the view that has input focus.
            editText.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.showSoftInput(editText,0);

        }

    }

}
