package bookshelf.search;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.bookimport.FileMover;
import filebrowser.BookEntry;

/**
 * Deletes the selected file entries from disk and from the database, and removes each deleted
 * entry from books2. The list passed in therefore shrinks.
 */
public class DeleteBooksTask extends SearchTask
{
    public ArrayList<BookEntry> books2;
    public FileMover bookChecker;
    public DeleteBooksTask(ArrayList<BookEntry> del , Handler h) 
    {
        super(h);
        this.books2 = del;
        this.bookChecker = new FileMover();
    }

    public DeleteBooksTask(BookEntry del , Handler h) {
        super(h);
        this.books2 = new ArrayList<BookEntry>();
        this.books2.add(del);
        this.bookChecker = new FileMover();
    }
    
    @Override
    public void run() 
    {
        if (books2 != null && books2.size() > 0)
        {
            Message msg = handler.obtainMessage();
            msg.arg1 = 5;
            msg.obj = APP.getResources().getString(R.string.tip_hint_book_del);
            msg.what = 809;
            handler.sendMessage(msg);
            DBAdapter dbAdapter = DBAdapter.getInstance();
            // i advances only when an entry is kept, because remove(i) shifts the next entry into
            // slot i. For example, with [a, b] both deleted, i stays 0 for both.
            for (int i=0; i<books2.size();)
            {
                BookEntry book = books2.get(i);
                if (cancelled)
                    break;
                if (book.isFile() && book.selected)
                {
                    // Drops any queued 810 before sending a new one, so at most one per-book
                    // notice waits in the queue.
                    handler.removeMessages(810);
                    if (bookChecker.deleteFile(book.file))
                    {
                        dbAdapter.deleteBook(book.getPath());
                        books2.remove(i);
                        count++;
                        handler.sendEmptyMessage(810);
                    } else
                        i++;
                } else
                    i++;
            }
        } 
        // Sent even when there was nothing to delete, so the UI always gets a completion message.
        handler.sendEmptyMessage(806);
    }
}
