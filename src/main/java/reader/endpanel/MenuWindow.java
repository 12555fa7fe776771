package reader.endpanel;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.book.Book;

/**
 * A panel laid over the reader at a place of the page (rect); it shows as it is made, and the back
 * key closes it.
 */
public class MenuWindow {

    private FrameLayout panel;
    private boolean closedByKey;

    public MenuWindow(Activity activity, Book book, ViewGroup parent, Rect rect) {
        if (activity == null || parent == null || rect == null) {
            return;
        }
        panel = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        parent.addView(panel, lp);
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (panel == null) {
            return;
        }
        ViewGroup p = (ViewGroup) panel.getParent();
        if (p != null) {
            p.removeView(panel);
        }
        panel = null;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            closedByKey = true;
            return true;
        }
        return false;
    }

    /** The release of the key that closed the panel is not passed on. */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && closedByKey) {
            closedByKey = false;
            return true;
        }
        return false;
    }
}
