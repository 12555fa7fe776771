/*
 * Imports the selected entries of the inherited books list on the task's own thread. It posts a
 * progress message (809) before the loop and a result message (805) with the number of imported
 * entries after it. Each selected, non-null entry goes through LocalBookImporter.analyzeBook. On
 * success the entry is deselected and marked included, so a later run skips it. Cancellation is
 * checked before each entry and ends the loop early, but the result message is still sent.
 */
package bookshelf.search;

import app.bookimport.LocalBookImporter;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.util.ArrayList;

import filebrowser.BookEntry;

public class AddToShelfTask extends SearchTask
{
    /**
     * When true, run also sends message 3002 through APP after the handler gets its result.
     */
    public boolean notifyOnFinish = false;
    public AddToShelfTask(ArrayList<BookEntry> books, Handler handler) 
    {
        super(handler);
        this.books = books;
    }
    
    public AddToShelfTask(ArrayList<BookEntry> books, Handler handler, boolean notifyOnFinish)
    {
        super(handler);
        this.books = books;
        this.notifyOnFinish = notifyOnFinish;
    }

    @Override
    public void run()
    {
        long startTime = System.currentTimeMillis();
        LOG.I("LOG", "---------Thread Local File Add 2 Shelf---------------");
        Message msg = handler.obtainMessage();
        msg.arg1 = 5;
        msg.obj = APP.getString(R.string.tip_add_book);
        msg.what = 809;
        handler.sendMessage(msg);
        LocalBookImporter bookImporter = new LocalBookImporter();
        
        if (books != null && books.size() > 0)
        {
            int size = books.size();
            for (int i=0; i<size; i++)
            {
                if (cancelled)
                    break;
                
                BookEntry book = books.get(i);
                if (book == null)
                    continue;
                
                if (book.selected)
                {
                    // Entries that fail analysis stay selected and are not counted, so count
                    // reflects successful imports only.
                    if (bookImporter.analyzeBook(book, false, false))
                    {
                        book.selected = false;
                        book.included = true;
                        count++;
                    }
                }
            }
        }
        LOG.I("LOG", "---------Thread Local File Add 2 Shelf-  end --" + (System.currentTimeMillis() - startTime));
        msg = handler.obtainMessage();
        msg.what = 805;
        msg.arg1 = count;
        handler.sendMessage(msg);  
        if(notifyOnFinish)
        {
            msg = new Message();
            msg.what = 3002;
            msg.obj = 0;
            APP.sendMessage(msg);
        }
    }
}
