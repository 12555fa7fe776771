/*
 * Base for background jobs that report to an Android Handler. Each instance owns one Thread built
 * around itself, a cancel flag that subclasses poll, a result counter, and a sort comparator
 * chosen from a type number.
 */
package bookshelf.search;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Comparator;

import filebrowser.BookEntry;

abstract public class SearchTask implements Runnable
{
    public Handler handler;
    public int sortType;
    public Comparator sortComparator;
    public Thread thread;
    public ArrayList<BookEntry> books = null;
    public boolean cancelled = false;
    public int count = 0;
    
    public SearchTask(Handler handler)
    {
        cancelled = false;
        this.handler = handler;
        // The thread is created once here, so start(int) works only once per task.
        thread = new Thread(this);
        count = 0;
    }
    
    public void cancel()
    {
        cancelled = true;
    }
    
    public void start(int type)
    {
        // Clearing the flag here undoes any cancel made before start.
        cancelled = false;
        sortType = type;
        setSortType(type);
        if (thread != null)
            thread.start();
    }

    /**
     * Types other than 1, 2 and 3 still set sortType but keep the previous comparator, which may
     * be null.
     */
    public void setSortType(int type)
    {
        sortType = type;
        switch (type)
        {
        case 1:
            sortComparator = new BookEntry.SortOrderOne();
            break;
        case 2:
            sortComparator = new BookEntry.SortOrderTwo();
            break;
        case 3:
            sortComparator = new BookEntry.SortOrderThree();
            break;
        }
    }
}
