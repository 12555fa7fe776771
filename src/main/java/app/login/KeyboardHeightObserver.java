/*
 * Resizes an activity's root content view to the visible window height whenever that height
 * changes, so the layout shrinks while the soft keyboard covers part of the screen. The
 * constructor takes the first child of the content frame, keeps its layout params and registers
 * layoutListener. Each global layout pass calls adjustLayout, which compares the visible frame
 * height with the height seen last time. detach unregisters the listener and drops both
 * references, after which adjustLayout returns immediately.
 */
package app.login;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightObserver {
    public View                                    contentView;
    /**
     * Visible height from the last adjustment; it starts at 0, so the first layout pass always
     * adjusts.
     */
    public int                                     previousHeight;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener   = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Any exception here is swallowed so that it cannot escape the layout pass.
            try {
                adjustLayout();
            } catch (Exception e) {

            }
        }
    };

    public FrameLayout.LayoutParams layoutParams;

    public KeyboardHeightObserver(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            // If the content view is not a FrameLayout or has no child, the exception is caught
            // and the fields stay null, so adjustLayout does nothing.
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        } catch (Exception e) {

        }
    }

    private int getVisibleHeight() {
        Rect outRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(outRect);
        return (outRect.bottom - outRect.top);
    }

    private void adjustLayout() throws Exception {
        if (contentView == null || layoutParams == null) {
            return;
        }
        int nuw = getVisibleHeight();

        // Work is skipped when the height is unchanged, because requestLayout itself triggers
        // another global layout pass.
        if (nuw != previousHeight) {
            int h = contentView.getRootView().getHeight();
            // Example: with a root height of 2000 and a visible height of 1200, 800 > 500, so the
            // view takes 1200. A visible height of 1900 gives 100 < 500, so the full 2000 is
            // restored.
            if ((h - nuw) > (h / 4)) {
                // keyboard probably just became visible
                layoutParams.height = nuw;
            } else {
                // keyboard probably just became hidden
                layoutParams.height = h;
            }
            contentView.requestLayout();
            previousHeight = nuw;
        }
    }

    /**
     * Attach to the top {@link android.app.Activity} to observer height change.
     *
     * @param activity
     */
    public static KeyboardHeightObserver attach(Activity activity) {
        return new KeyboardHeightObserver(activity);
    }

    /**
     * detach from {@link android.app.Activity}
     */
    public void detach() {
        try {
            if (contentView != null) {
                // Once the fields are null, a layout pass already queued returns early in
                // adjustLayout.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                contentView = null;
            }
            layoutParams = null;
        } catch (Exception e) {

        }
    }
}
