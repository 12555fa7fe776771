/*
 * Appends a tappable rank phrase to a given TextView whose click asks the platform to go to the
 * channel stored with setChannel. The span reads the public platform and channel fields when it is
 * clicked, so the channel may be set or changed after construction. A custom movement method
 * tracks press state and finger travel so that dragging over the link does not fire it, and
 * setRankVisible shows or removes the whole TextView.
 */
package app.search.ui;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.search.R;

public class RankSpanHelper {

    private TextView rankTextView;
    public IPlatform platform;
    private Context context;

    /**
     * Null until setChannel is called; RankSpan reads it on each click.
     */
    public String channel;

    public RankSpanHelper(Context context, IPlatform platform,TextView textView) {
        this.rankTextView = textView;
        this.platform = platform;
        this.context = context;

        setupRankLink();
    }

    private void setupRankLink() {
        // The same color serves as normal and pressed text color, so a press only shows as the
        // pressed background.
        RankSpan rankSpan = new RankSpan(this, context.getResources()
                .getColor(R.color.md_text_color),
                context.getResources().getColor(
                        R.color.md_text_color), context.getResources()
                .getColor(R.color.general_share_color__33000000));
        appendLinkText(rankTextView, R.string.search_result_goto_rank_head,
                R.string.search_result_goto_rank_tail, rankSpan);
    }

    private void showRank() {
        rankTextView.setVisibility(View.VISIBLE);
    }

    public void setRankVisible(boolean visible) {
        if (visible) {
            showRank();
        } else {
            hideRank();
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    private void hideRank() {
        rankTextView.setVisibility(View.GONE);
    }

    private void appendLinkText(TextView textView, int head, int tail,
            PressableSpan actionSpan) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String headText = context.getResources().getString(head);
        builder.append(headText);
        String tailText = context.getResources().getString(tail);
        builder.append(tailText);
        // The span runs from the end of the head to the end of the builder, e.g. offsets 5 to 9
        // for a 5-character head and a 4-character tail; EXCLUSIVE_EXCLUSIVE keeps text later
        // inserted at either edge outside it.
        builder.setSpan(actionSpan, headText.length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(builder);
        textView.setMovementMethod(new LinkTouchHandler());
    }

    /**
     * pressed chooses the colors drawn; ready set to false swallows the next click once.
     */
    abstract class PressableSpan extends ClickableSpan {
        boolean pressed, ready;
        int normalColor, pressedColor, pressedBgColor;

        PressableSpan(int normalColor, int pressedColor, int pressedBgColor) {
            ready = true;
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            this.pressedBgColor = pressedBgColor;
        }

        void setReady(boolean ready) {
            this.ready = ready;
        }

        void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void onClick(View v) {
            // A swallowed click re-arms the span for the next tap.
            if (!ready) {
                ready = true;
                return;
            }
            onSpanClick();
        }

        public abstract void onSpanClick();

        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setColor(pressed ? pressedColor : normalColor);
            ds.bgColor = pressed ? pressedBgColor : 0;
            ds.setUnderlineText(false);
        }

    }

    /**
     * One instance per TextView, holding the span under the finger at touch down plus last
     * position and total distance for the current gesture.
     */
    class LinkTouchHandler extends LinkMovementMethod {

        private PressableSpan activeSpan = null;

        private float lastX, lastY, totalMove;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable spannable,
                MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activeSpan = findSpanAt(widget, spannable, event);
                lastX = event.getX();
                lastY = event.getY();
                if (activeSpan != null) {
                    activeSpan.setPressed(true);
                    Selection.setSelection(spannable,
                            spannable.getSpanStart(activeSpan),
                            spannable.getSpanEnd(activeSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                PressableSpan theSpan = findSpanAt(widget, spannable, event);
                // Sums the length of each move, e.g. moves of (6, 8) and (0, 5) px give 10 + 5 =
                // 15, compared with the scaled touch slop to tell a drag from a tap.
                totalMove += Math.sqrt(Math.pow(lastX - event.getX(), 2)
                        + Math.pow(lastY - event.getY(), 2));
                lastX = event.getX();
                lastY = event.getY();
                if (totalMove > ViewConfiguration.get(context)
                        .getScaledTouchSlop()) {
                    if (activeSpan != null)
                        activeSpan.setReady(false);
                }
                // Leaving the pressed span drops it, so lifting the finger elsewhere fires no
                // click.
                if (activeSpan != null && theSpan != activeSpan) {
                    activeSpan.setPressed(false);
                    activeSpan = null;
                    Selection.removeSelection(spannable);
                }
            } else {
                // Covers up, cancel and any other action; on ACTION_UP LinkMovementMethod calls
                // onClick, which does nothing if the span was marked not ready.
                if (activeSpan != null) {
                    activeSpan.setPressed(false);
                    super.onTouchEvent(widget, spannable, event);
                }
                releaseSpan();
                activeSpan = null;
                Selection.removeSelection(spannable);
            }
            return true;
        }

        /**
         * Subtracts padding and adds scroll so the touch lines up with the text layout, picks the
         * character offset nearest the touch, and returns the first PressableSpan covering it, or
         * null.
         */
        private PressableSpan findSpanAt(TextView widget,
                Spannable spannable, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            PressableSpan[] link = spannable.getSpans(off, off,
                    PressableSpan.class);
            PressableSpan theSpan = null;

            if (link.length > 0) {
                theSpan = link[0];
            }

            return theSpan;
        }

        /**
         * Re-arms and unpresses the span and clears the distance so the next gesture starts from
         * zero.
         */
        private void releaseSpan() {
            if (activeSpan != null) {
                activeSpan.setReady(true);
                activeSpan.setPressed(false);
            }
            totalMove = 0;
        }

    }
}
