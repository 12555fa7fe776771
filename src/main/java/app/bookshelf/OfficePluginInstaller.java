package app.bookshelf;

import android.text.TextUtils;

import org.json.JSONObject;

import app.download.DownloadManager;

/**
 * A store page's "add to bookshelf": the book ({"bookId", "bookName", "type"}) is fetched onto the
 * shelf the way the book detail page adds it.
 */
public class OfficePluginInstaller {

    public static boolean addBookShelf(String json) {
        try {
            JSONObject data = new JSONObject(json);
            String bookId = data.optString("bookId", data.optString("bid", ""));
            if (TextUtils.isEmpty(bookId)) {
                return false;
            }
            String bookName = data.optString("bookName", data.optString("name", bookId));
            int type = data.optInt("type", data.optInt("bookType", 0));
            return DownloadManager.getInstance().tryDownloadBook(bookId, bookName, type, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
