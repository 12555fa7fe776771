package app.store.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.CommendBook;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The popup of the store's activities and recommended books; showPopupForBook fills it with the
 * books recommended after a book.
 */
public class ActivityPopupDialog extends Dialog {

    public interface PopupCallback {
        void onResult(boolean isSuccess, ArrayList<CommendBook> list);
    }

    public ActivityPopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Asks for the books related to bookId (type says where the popup is asked from), shows them
     * when there are any, and reports the answer to the callback.
     */
    public void showPopupForBook(int type, String bookId, final PopupCallback callback) {
        String url = URL.relatedBooksUrl + "?book_id=" + bookId + "&type=" + type;
        RequestUtil.onGetData(false, url, (isCache, event, data) -> {
            if (event != 5 && event != 0) {
                return;
            }
            ArrayList<CommendBook> books = event == 5 ? parseBooks(data) : null;
            if (books != null && !books.isEmpty()) {
                showBooks(books);
            }
            if (callback != null) {
                callback.onResult(books != null, books);
            }
        });
    }

    private static ArrayList<CommendBook> parseBooks(Object data) {
        if (!(data instanceof String)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject((String) data);
            if (object.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray array = object.optJSONArray("body");
            ArrayList<CommendBook> books = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                CommendBook book = new CommendBook();
                book.book_id = item.optInt("book_id");
                book.type = item.optString("type");
                book.book_name = item.optString("book_name");
                book.file_name = item.optString("file_name");
                book.download_url = item.optString("download_url");
                books.add(book);
            }
            return books;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showBooks(ArrayList<CommendBook> books) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        for (CommendBook book : books) {
            TextView name = new TextView(getContext());
            name.setText(book.book_name);
            name.setPadding(0, pad / 2, 0, pad / 2);
            list.addView(name);
        }
        setContentView(list);
        show();
    }
}
