/*
 * Runs on the task's thread and posts a progress message (809). For each selected file entry it
 * deletes the file through FileMover and removes the database row by path through DBAdapter. It
 * then sends 806, whether or not anything was deleted.
 */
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
 * entry from booksToDelete. The list passed in therefore shrinks.
 */
public class DeleteBooksTask extends SearchTask
{
    public ArrayList<BookEntry> booksToDelete;
    public FileMover bookChecker;
    public DeleteBooksTask(ArrayList<BookEntry> del , Handler h) 
    {
        super(h);
        this.booksToDelete = del;
        this.bookChecker = new FileMover();
    }

    public DeleteBooksTask(BookEntry del , Handler h) {
        super(h);
        this.booksToDelete = new ArrayList<BookEntry>();
        this.booksToDelete.add(del);
        this.bookChecker = new FileMover();
    }
    
    @Override
    public void run() 
    {
        if (booksToDelete != null && booksToDelete.size() > 0)
        {
            Message msg = handler.obtainMessage();
            msg.arg1 = 5;
            msg.obj = APP.getResources().getString(R.string.tip_hint_book_del);
            msg.what = 809;
            handler.sendMessage(msg);
            DBAdapter dbAdapter = DBAdapter.getInstance();
            // The index advances only when an entry is kept, because remove(i) slides the next
            // entry into slot i. Example: with three selected files that all delete, i stays 0 for
            // all three passes and the list ends empty.
            for (int i=0; i<booksToDelete.size();)
            {
                BookEntry book = booksToDelete.get(i);
                if (cancelled)
                    break;
                if (book.isFile() && book.selected)
                {
                    // Pending 810 notices are cleared before each deletion, so they do not pile up
                    // while the loop runs.
                    handler.removeMessages(810);
                    // The database row is removed only after the file delete succeeds; a failed
                    // delete leaves the entry in the list and in the database.
                    if (bookChecker.deleteFile(book.file))
                    {
                        dbAdapter.deleteBook(book.getPath());
                        booksToDelete.remove(i);
                        count++;
                        handler.sendEmptyMessage(810);
                    } else
                        i++;
                } else
                    i++;
            }
        } 
        handler.sendEmptyMessage(806);
    }
}
