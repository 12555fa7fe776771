package book;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

/**
 * Opens a book file in the reader from the current activity, at a chapter (-1 for the saved
 * position), optionally forcing the chapter to be read online.
 */
public final class BookOpener {
    private BookOpener() {
    }

    public static void open(String filePath, int chapIndex, boolean onlineRead, boolean shelfHide, boolean fromWeb) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || filePath == null) {
            return;
        }
        Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("ChapIndex", chapIndex);
        intent.putExtra("OnlineRead", onlineRead);
        intent.putExtra("ShelfHide", shelfHide);
        intent.putExtra("FromWeb", fromWeb);
        activity.startActivity(intent);
    }
}
