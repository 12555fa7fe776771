package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a book list's detail screen. It is named by class name, so this opener does not need the
 * screen's class on the compile path. The screen reports changed counts back under request code
 * 65537 ("collect", "doLike").
 */
public class BookListNavigator {
    public static final String DETAIL_ACTIVITY = "com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail";
    public static final int REQUEST_DETAIL = 65537;

    public static void openBookList(Activity activity, String bookListId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, DETAIL_ACTIVITY);
        intent.putExtra("bookListId", bookListId);
        activity.startActivityForResult(intent, REQUEST_DETAIL);
    }
}
