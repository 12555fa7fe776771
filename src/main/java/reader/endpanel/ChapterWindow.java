package reader.endpanel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.bookCityWindow.CommonWindow;

import app.book.Book;

/**
 * A chapter's page (its url given by the book's text) shown in a web window over the reader.
 */
public class ChapterWindow {

    public interface ChapterWindowListener {
        void onDismiss();

        void onOpen();
    }

    private final Activity activity;
    private final ViewGroup parent;
    private final Book book;
    private CommonWindow window;
    private ChapterWindowListener listener;

    public ChapterWindow(Activity activity, ViewGroup parent, Book book) {
        this.activity = activity;
        this.parent = parent;
        this.book = book;
    }

    public void setListener(ChapterWindowListener listener) {
        this.listener = listener;
    }

    public void show(String url) {
        if (parent == null || TextUtils.isEmpty(url) || window != null) {
            return;
        }
        window = new CommonWindow(activity);
        window.setSize(3);
        window.setShowTitleBar(true);
        window.setShowCloseBtn(true);
        window.setTitleInfo(book != null && book.getBookItem() != null,
                book != null && book.getBookItem() != null ? book.getBookItem().mName : null);
        window.setAnimationListener(status -> {
            if (status == 2 && listener != null) {
                listener.onOpen();
            } else if (status == 4) {
                remove();
            }
        });
        window.setVisibility(View.GONE);
        parent.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window.getWebView().loadUrl(url);
    }

    public boolean isShowing() {
        return window != null;
    }

    /** Back goes back in the page's history, then closes the window. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (window == null || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (window.getWebView().canGoBack()) {
            window.getWebView().goBack();
        } else {
            window.dismiss();
        }
        return true;
    }

    private void remove() {
        if (window == null) {
            return;
        }
        ViewGroup p = (ViewGroup) window.getParent();
        if (p != null) {
            p.removeView(window);
        }
        window.getWebView().destroy();
        window = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /** Drops the window at once, without telling the listener. */
    public void destroy() {
        listener = null;
        remove();
    }
}
