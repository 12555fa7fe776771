/*
 * Appends a tappable feedback phrase to a given TextView and ties it to a FeedbackDialog: tapping
 * the clickable tail shows the dialog, and confirming it sends the typed author and book as query
 * parameters in an HTTP GET through the platform. The constructor builds the dialog before the
 * link, and FeedbackSpan reaches the dialog through the public dialog field. A custom movement
 * method tracks press state and finger travel so that a drag over the link is not taken as a tap.
 * setFeedbackVisible shows or removes the whole TextView.
 */
package app.search.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.search.R;

import java.util.HashMap;
import java.util.Map;

import app.search.track.UrlBuilder;

public class FeedbackLinkHelper {

    private Context context;
    /**
     * Public so FeedbackSpan can show this dialog when the link is tapped.
     */
    public FeedbackDialog dialog;
    private IPlatform platform;

    private TextView textView;

    private String bookName;

    public FeedbackLinkHelper(Context context, IPlatform platform,TextView textView) {
        this.textView = textView;
        this.platform = platform;
        this.context = context;

        setupDialog();
        showFeedbackLink();
    }

    private void showFeedbackLink() {
        // Normal and pressed text colors are the same resource, so a press only shows as the
        // background color.
        FeedbackSpan feedbackSpan = new FeedbackSpan(this, context.getResources().getColor(R.color.md_text_color),
                context.getResources().getColor(R.color.md_text_color),
                context.getResources().getColor(R.color.general_share_color__33000000));
        appendLinkText(textView, R.string.search_result_goto_feedback_head,
                R.string.search_result_goto_feedback_tail, feedbackSpan);
    }

    private void showLink() {

        textView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the TextView from layout rather than just hiding it.
     */
    public void setFeedbackVisible(boolean visible) {
        if (visible) {
            showLink();
        } else {
            hideFeedback();
        }
    }

    private void hideFeedback() {
        textView.setVisibility(View.GONE);
    }

    /**
     * Only the tail is clickable: with a 3-character head and a 4-character tail the span covers
     * offsets 3 to 7. The phrase is appended after any text the TextView already holds, and long
     * clicks are turned off so a long press doesn't start the TextView's own long-click handling.
     */
    private void appendLinkText(TextView textView, int head, int tail,
            ActionSpan actionSpan) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String headText = context.getResources().getString(head);
        String tailText = context.getResources().getString(tail);
        int headLen = headText.length();
        int tailLen = tailText.length();
        int allLen = headLen + tailLen;
        builder.append(headText);
        builder.append(tailText);
        builder.setSpan(actionSpan, headLen, allLen,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(builder);
        textView.setMovementMethod(new FeedbackLinkTouchHandler());
        textView.setLongClickable(false);
    }

    /**
     * pressed selects the colors drawn; ready set to false makes the next click be swallowed once.
     */
    abstract class ActionSpan extends ClickableSpan {
        boolean pressed, ready;
        int normalColor, pressedColor, pressedBgColor;

        ActionSpan(int normalColor, int pressedColor, int pressedBgColor) {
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
            // A swallowed click re-arms the span so the following tap works.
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
            // A background color of 0 is fully transparent, so nothing is drawn behind the
            // unpressed link.
            ds.bgColor = pressed ? pressedBgColor : 0;
            ds.setUnderlineText(false);
        }

    }

    /**
     * Keeps per-gesture state: the span under the finger at touch down, the last position and the
     * total distance moved.
     */
    class FeedbackLinkTouchHandler extends LinkMovementMethod {

        private ActionSpan activeSpan = null;

        private float lastX, lastY, totalMove;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable spannable,
                MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The span under the finger is marked pressed and its text selected, which gives
                // visible feedback while the finger is down.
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
                ActionSpan theSpan = findSpanAt(widget, spannable, event);
                // Adds the straight-line distance of each move, e.g. two moves of (3, 4) px add 5
                // each for a total of 10, compared below with the device's scaled touch slop.
                totalMove += Math.sqrt(Math.pow(lastX - event.getX(), 2)
                        + Math.pow(lastY - event.getY(), 2));
                lastX = event.getX();
                lastY = event.getY();
                if (totalMove > ViewConfiguration.get(context)
                        .getScaledTouchSlop()) {
                    if (activeSpan != null)
                        activeSpan.setReady(false);
                }
                // Sliding off the span that was pressed cancels the press, so lifting the finger
                // elsewhere will not click it.
                if (activeSpan != null && theSpan != activeSpan) {
                    activeSpan.setPressed(false);
                    activeSpan = null;
                    Selection.removeSelection(spannable);
                }
            } else {
                // Handles every action other than down and move; LinkMovementMethod fires the
                // span's onClick on ACTION_UP, and onClick skips the action if the span was marked
                // not ready.
                if (activeSpan != null) {
                    activeSpan.setPressed(false);
                    super.onTouchEvent(widget, spannable, event);
                }
                releaseSpan();
                activeSpan = null;
                Selection.removeSelection(spannable);
            }
            // Returning true marks every touch on the TextView as handled.
            return true;
        }

        /**
         * Turns view coordinates into layout coordinates: a touch at x 50 with 10 px left padding
         * and no scroll gives layout x 40. The nearest character offset on that line is used, and
         * the first ActionSpan covering it is returned, or null.
         */
        private ActionSpan findSpanAt(TextView widget,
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

            ActionSpan[] link = spannable.getSpans(off, off,
                    ActionSpan.class);
            ActionSpan theSpan = null;

            if (link.length > 0) {
                theSpan = link[0];
            }

            return theSpan;
        }

        /**
         * Ends the gesture: the span is re-armed and unpressed, and the move distance resets for
         * the next touch.
         */
        private void releaseSpan() {
            if (activeSpan != null) {
                activeSpan.setReady(true);
                activeSpan.setPressed(false);
            }
            totalMove = 0;
        }

    }

    private boolean isKeyboardVisible(View widget) {
        Rect r = new Rect();
        widget.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = widget.getResources().getDisplayMetrics();
        int heightDiff = widget.getBottom() - r.bottom;

        return heightDiff > 128f * metrics.density;
    }

    private void setupDialog() {
        dialog = new FeedbackDialog(context);
        dialog.setBookName(bookName);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener runs only with a non-empty book name; author and book go in
                // as the raw field text under the keys author and book, and the URL is passed
                // through the platform's appendURLParam before the request.
                Map<String, String> param = new HashMap<String, String>();
                param.put("author", dialog.getAuthorName());
                param.put("book", dialog.getBookName());
                String url = UrlBuilder.buildUrl("http://search.example/app/app.php?ca=ClientApi_Search.searchEmpty", param);
                platform.startHttpGet(
                        platform.appendURLParam(url),
                                false, new IHttpEvent() {

                            @Override
                            public void onHttpEventError(int what, String msg) {
                            }

                            @Override
                            public void onHttpEventSuccess(Object data) {
                            }
                        });
            }
        });
    }

}
