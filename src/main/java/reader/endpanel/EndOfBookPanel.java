/*
 * Builds and drives a floating panel shown on the last page of a book. show inflates a layout
 * once, wires click, touch and key handling, and hands the root view to a PanelCallback; hide
 * hands it back. The finished flag picks the mode: for a complete book the main button opens more
 * books, otherwise it sends a request tied to the current book id and reports the outcome by
 * toast. A rightward swipe or the back key hides the panel. show must run before hide or any
 * listener use, because the views, gesture detector and key listener are created there.
 */
package reader.endpanel;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.book.Book;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

/**
 * 全本、书籍最后一页浮窗.
 */
public final class EndOfBookPanel {
    public LayoutInflater inflater;
    public PanelCallback listener;
    /**
     * True once the panel has been handed to the host; it keeps show from replaying the slide-in
     * animation and onPanelShown on repeated calls.
     */
    public boolean shown = false;
    public TextView titleView;
    public TextView moreBookView;
    /**
     * Selects the panel mode; the two-argument constructor defaults it to true, while the
     * three-argument one takes it from the caller.
     */
    public boolean finished;
    public Book bookProvider;
    public Button goodBookButton;
    public ViewGroup rootView;
    public ScrollGestureDetector gestureDetector;
    public KeyBackListener keyListener;
    public TextView shareView;

    public EndOfBookPanel(LayoutInflater inflater, Book bookProvider) {
        this.inflater = inflater;
        this.bookProvider = bookProvider;
        this.finished = true;
    }

    public void setListener(PanelCallback listener) {
        this.listener = listener;
    }

    public void show() {
        // Views are inflated and wired only on the first call and reused later, though the gesture
        // detector and key listener are rebuilt on every call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.read_more_book, null);
            titleView = (TextView) rootView.findViewById(R.id.cui_s_id);
            goodBookButton = (Button) rootView.findViewById(R.id.more_good_book_id);
            moreBookView = (TextView) rootView.findViewById(R.id.more_book);
            shareView = (TextView) rootView.findViewById(R.id.weixin_share);

            moreBookView.setOnClickListener(clickListener);
            shareView.setOnClickListener(clickListener);
            moreBookView.setOnClickListener(clickListener);
            goodBookButton.setOnClickListener(clickListener);
            rootView.setOnTouchListener(touchListener);
        }
        gestureDetector = new ScrollGestureDetector(new ScrollDismissListener());
        keyListener = new KeyBackListener();
        rootView.setOnKeyListener(keyListener);
        // The chapter-end title is set first and replaced below for a finished book, so the same
        // views can switch modes between calls.
        titleView.setText(APP.getString(R.string.read_book_end_chap));
        //*　全本提示不一样
        if (finished) {
            goodBookButton.setText(R.string.more_book_other_read);
            moreBookView.setVisibility(View.GONE);
            titleView.setText(APP.getString(R.string.read_book_end));
        }
        // shown becomes true even when no listener is set, so a callback attached later is only
        // notified after a hide resets the flag.
        if (!shown && listener != null) {
            Animation pushLeftAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.push_left_in);
            rootView.setAnimation(pushLeftAnimation);
            listener.onPanelShown(rootView);
        }
        shown = true;
    }

    public void hide() {
        // Hiding proceeds only when the root has no animation or its animation has not started;
        // otherwise the call does nothing and shown stays true. rootView must already exist, so
        // show has to be called first.
        Animation animation = rootView.getAnimation();
        if (animation == null || !animation.hasStarted()) {
            shown = false;
            if (listener != null) {
                listener.onPanelHidden(rootView);
            }
        }
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch on the panel, so events reach only the swipe
            // detector and not the views beneath it.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // For a finished book the good-book button skips this branch and falls into the next
            // one, acting like the more-books link.
            if (id == R.id.more_good_book_id && !finished) {
                //* 推荐阅读检查更新
                int deviceKey = Device.getDeviceFlagFromApp();
                // When the device flag is -1, the failure toast is shown and the method returns
                // before hiding, so the panel stays open.
                if (deviceKey == -1) {
                    APP.showToast(R.string.reminder_update_fail);
                    return;
                }
                // The panel is hidden before the request starts; getStringAsync returns at once,
                // and the result arrives later through the listener set below, only as a toast.
                hide();
                HttpRequester requester = new HttpRequester();
                requester.setOnHttpEventListener(new OnHttpEventListener() {
                    @Override
                    public void onHttpEvent(HttpRequestBase task, int eventType, Object param) {
                        // 4 reports success, 0 reports failure
                        switch (eventType) {
                            case 4: {
                                APP.showToast(R.string.reminder_update_ok);
                                break;
                            }
                            case 0: {
                                APP.showToast(R.string.reminder_update_fail);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                String url = URL.decorateUrl("https://api.bookstore.example/u/p/api.php?key=4U5&Act=UC2BusiAll&action=cptUpdAdd&bookId="
                        + bookProvider.getBookItem().mBookID);
                requester.getStringAsync(url);
            } else if (id == R.id.more_book || id == R.id.more_good_book_id) {
                if (listener != null) {
                    //* 更多好书
                    listener.onMoreBookClicked();
                }
            } else if (id == R.id.weixin_share) {
                BookItem bookItem = bookProvider.getBookItem();
                new ShareStatusBook().onShareBook(bookItem, APP.getCurrActivity(), ShareUtil.getPosReadinglast());
            }
        }
    };

    public class ScrollDismissListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float disX, float disY) {
            try {
                // Counts as a dismiss only for a rightward drag of more than 50 px with under 50
                // px vertical drift. For example, (100, 200) to (170, 220) gives dx 70 and dy 20
                // and hides, while ending at (140, 200) gives dx 40 and does nothing. Exceptions
                // from reading the events are ignored and the scroll is still passed on.
                if (e1.getX() < e2.getX() && Math.abs(e2.getX() - e1.getX()) > 50 && Math.abs(e2.getY() - e1.getY()) < 50) {
                    hide();
                }
            } catch (Exception e) {
            }
            return super.onScroll(e1, e2, disX, disY);
        }
    }

    /**
     * Forwards to GestureDetector unchanged and uses the constructor that takes no Context.
     */
    public class ScrollGestureDetector extends GestureDetector {

        public ScrollGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

    public class KeyBackListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every key event is consumed by returning true, but only the back key hides; hide
            // runs for both the press and the release events.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hide();
            }
            return true;
        }
    }

    /**
     * onPanelShown and onPanelHidden receive the inflated root view, and onMoreBookClicked fires
     * from the more-books link, or from the good-book button when finished.
     */
    public static interface PanelCallback {
        void onMoreBookClicked();

        void onPanelHidden(ViewGroup panel);

        void onPanelShown(ViewGroup panel);
    }

    public EndOfBookPanel(LayoutInflater inflater, Book bookProvider, boolean finished) {
        this.inflater = inflater;
        this.bookProvider = bookProvider;
        this.finished = finished;
    }

    /**
     * Returns null until show has run, since the key listener is created there.
     */
    public View.OnKeyListener getKeyListener() {
        return keyListener;
    }
}
