package app.cloudsync;

import android.os.Build;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uploads one book's reading position, bookmarks and notes (BookSyncBuilder's JSON). Once the
 * cloud has them, the book's pending mark deletions are cleared.
 */
public class UploadBookTask extends CloudTask {

    public String bookPath;

    public UploadBookTask(ArrayList<Long> bookIds, String url, String userName, String token, String bookPath) {
        super(bookIds, url, userName, token);
        this.bookPath = bookPath;
    }

    @Override
    public void doWork() {
        BookItem item = DBAdapter.getInstance().queryBook(bookPath);
        if (item == null || bookIds == null || bookIds.isEmpty())
            return;
        String bookMD5 = CloudUtil.getBookFileKey(item);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(CloudUtil.KEY_DATA, new BookSyncBuilder(Build.MODEL).buildBookJson(bookIds.get(0), bookMD5));
        if (postForm(params) != null)
            CloudSyncManager.getInstance().clearPendingMarks(bookMD5);
    }
}
