/*
 * Makes part of a TextView's text tappable and gives it pressed-state colors. appendLinkText
 * attaches a ClickableTextSpan and installs SpanTouchMovement. SpanTouchMovement tracks the span
 * under the finger, highlights it while pressed, drops the press when the finger leaves it, and
 * blocks the tap once the finger has moved farther than the touch slop. The two classes share
 * state through the span's selected and clickable flags: the movement sets them, and
 * updateDrawState and onClick read them.
 */
package shake;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class TextLinkHelper {
    /**
     * Subclasses supply onTap. LinkMovementMethod calls onClick on the span under the finger when
     * it is released.
     */
    public static abstract class ClickableTextSpan extends ClickableSpan {
        public int normalColor;
        public int selectedColor;
        public int bgColor;

        /**
         * When selected is true, updateDrawState uses selectedColor with bgColor as background.
         * When it is false, it uses normalColor with no background.
         */
        public boolean selected;

        /**
         * clickable works as a one-time veto: while it is false, the next onClick is skipped and
         * the flag is reset to true.
         */
        public boolean clickable = true;

        public ClickableTextSpan(int normalColor, int selectedColor, int bgColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            this.bgColor = bgColor;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public abstract void onTap();

        @Override
        public void onClick(View widget) {
            if (!clickable) {
                clickable = true;
                return;
            }

            onTap();
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            int color = selected ? selectedColor : normalColor;
            // A background color of 0 is fully transparent, so text that is not pressed has no
            // highlight.
            int bgColor = selected ? this.bgColor : 0;

            textPaint.setColor(color);
            textPaint.bgColor = bgColor;
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Appends prefixResId followed by linkResId, and only linkResId is clickable. For example,
     * "Agree to " (9 chars) plus "Terms" (5 chars) gives a span over [9,14) of the builder.
     * Existing text in the view is kept, the movement method is replaced, and long click is turned
     * off.
     */
    public static void appendLinkText(TextView textViewTitle, Context context,int prefixResId,int linkResId, ClickableTextSpan span) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String prefix = context.getResources().getString(prefixResId);
        String linkText = context.getResources().getString(linkResId);
        int linkStart = prefix.length();
        int linkEnd = linkStart + linkText.length();;
        builder.append(prefix);
        builder.append(linkText);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the span joins it, but text
        // inserted at its end does not.
        builder.setSpan(span, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textViewTitle.append(builder);
        // Each call installs a new movement object, which keeps the Context to read the touch
        // slop.
        textViewTitle.setMovementMethod(new SpanTouchMovement(context));
        textViewTitle.setLongClickable(false);
    }


    /**
     * onTouchEvent always returns true, so the TextView treats every touch as handled.
     */
    public static class SpanTouchMovement extends LinkMovementMethod {
        public ClickableTextSpan pressedSpan;
        public Context context;

        /**
         * moveDistance adds up the straight-line steps between move events, so it measures path
         * length rather than net offset. For example, moving 3 px right and then 3 px back gives
         * 6.
         */
        public float moveDistance;
        public float lastX;
        public float lastY;

        public SpanTouchMovement(Context context) {
            this.context = context;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            // On a down event, the span under the finger becomes pressed: it is marked selected
            // for drawing and its text range is selected in the buffer.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpanAt(widget, buffer, event);
                moveDistance = 0;
                lastX = event.getX();
                lastY = event.getY();
                if (pressedSpan != null) {
                    pressedSpan.setSelected(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ClickableTextSpan nowPressedSpan = findSpanAt(widget, buffer, event);

                float xLength = lastX - event.getX();
                float yLength = lastY - event.getY();
                // For example, a step of (3, 4) adds 5 px.
                moveDistance += Math.sqrt(Math.pow(xLength, 2) + Math.pow(yLength, 2));
                lastX = event.getX();
                lastY = event.getY();
                // a drag beyond the touch slop must not trigger a click
                if (moveDistance > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    // The span stays highlighted; only its next onClick is blocked.
                    if (pressedSpan != null) {
                        pressedSpan.setClickable(false);
                    }
                }

                // Leaving the span drops the press. With pressedSpan null, the release below is
                // not passed to LinkMovementMethod, so no click fires.
                if (pressedSpan != null && nowPressedSpan != pressedSpan) {
                    pressedSpan.setSelected(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (pressedSpan != null) {
                    pressedSpan.setSelected(false);
                    // Only a release over a span that is still pressed reaches LinkMovementMethod,
                    // which then calls onClick. A blocked span resets its flag there instead of
                    // tapping.
                    super.onTouchEvent(widget, buffer, event);
                }
                // This clears the flags only on a span that is still referenced. A span dropped
                // during a move keeps clickable false until its next onClick consumes it.
                clearPressedSpan();
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            return true;
        }

        private void clearPressedSpan() {
            if (pressedSpan != null) {
                pressedSpan.setClickable(true);
                pressedSpan.setSelected(false);
                moveDistance = 0;
            }
        }

        /**
         * Converts the touch point to layout coordinates by removing padding and adding scroll,
         * then maps it to a character offset. For example, a touch at x 120 with left padding 20
         * and scrollX 0 gives layout x 100.
         */
        private ClickableTextSpan findSpanAt(TextView widget, Spannable buffer,
                                             MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length query at off also finds spans that start or end exactly at off. When
            // several spans match, the first one returned is used.
            ClickableTextSpan[] link = buffer.getSpans(off, off, ClickableTextSpan.class);

            return link.length > 0 ? link[0] : null;
        }
    }
}
