package reader.endpanel;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;

import app.book.Book;

/**
 * Carries out the actions the page hands the reader that it does not handle itself: a link is
 * opened in the in-app browser.
 */
public class PageTurnHelper {

    public void handleAction(Activity activity, Book book, String action) {
        if (activity == null || TextUtils.isEmpty(action)) {
            return;
        }
        if (action.startsWith("http://") || action.startsWith("https://")) {
            Online.startOnlineURL(activity, action, false);
        }
    }
}
