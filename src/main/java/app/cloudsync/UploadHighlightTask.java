package app.cloudsync;

import android.os.Build;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.HashMap;

import app.cloud.model.NoteItem;

/**
 * Uploads one new or changed highlight or note of a book (BookSyncBuilder's JSON for that id only).
 */
public class UploadHighlightTask extends CloudTask {

    public NoteItem note;
    public BookHighLight highLight;
    public String bookPath;

    public UploadHighlightTask(NoteItem note, BookHighLight highLight, String url, String userName, String token, String bookPath) {
        super(new ArrayList<Long>(), url, userName, token);
        this.note = note;
        this.highLight = highLight;
        this.bookPath = bookPath;
    }

    @Override
    public void doWork() {
        BookItem item = DBAdapter.getInstance().queryBook(bookPath);
        if (item == null || highLight == null)
            return;
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(highLight.id);
        String bookMD5 = CloudUtil.getBookFileKey(item);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(CloudUtil.KEY_DATA, new BookSyncBuilder(Build.MODEL).buildSyncJson(ids, new ArrayList<Long>(), item.mID, bookMD5));
        postForm(params);
    }
}
