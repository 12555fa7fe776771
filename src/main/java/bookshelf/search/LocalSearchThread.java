/*
 * Searches a folder tree for book files whose names pass NameFilter and reports them through
 * ShelfDialogEventListener. Each file is reported as it is found via onSecondaryEvent(1, book).
 * The whole list, sorted with SortOrderOne, is then reported via onEvent(1, list). Both callbacks
 * run on this thread. cancel only sets a flag that the filter checks, so the search stops at the
 * next name examined and the partial list is still reported.
 */
package bookshelf.search;

import app.bookimport.AdapterDefaults;
import app.bookimport.NameFilter;
import app.bookshelf.ShelfDialogEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import filebrowser.BookEntry;

/**
 * 本地图书搜索线程;
 * */
public class LocalSearchThread extends Thread
{
    public ShelfDialogEventListener listener;
    public String                   path;
    public String                   nameFilter;
    public boolean                  recursive;
    public boolean                  cancelled;
    public Comparator               sortComparator;
    
    public LocalSearchThread(String path, String nameFilter, boolean recursive)
    {
        super("ThreadSearchLocalBook");
        this.path = path;
        this.nameFilter = nameFilter;
        this.recursive = recursive;
        this.cancelled = false;
        this.sortComparator = new BookEntry.SortOrderOne(); 
    }
    
    @Override
    public void run()
    {
        super.run();
        if (!this.path.endsWith("/"))
            this.path += "/";
        ArrayList<BookEntry> locals = new ArrayList<BookEntry>();
        this.searchDirectory(locals);
        if (locals.size() > 0)
            Collections.sort(locals, sortComparator);
        if (this.listener != null)
            this.listener.onEvent(1, locals);
    }

    private void searchDirectory(final ArrayList<BookEntry> temp)
    {
        searchDirectory(temp, new File(path));
    }

    private void searchDirectory(final ArrayList<BookEntry> temp, File directory)
    {
        final NameFilter filter;
        
        // A missing directory adds nothing, and onEvent still fires with whatever the list holds.
        if (!directory.exists())
            return;
        
        // Uses the default suffix list and passes the name filter and recursive flag to
        // NameFilter; the override decides what happens to each name.
        filter = new NameFilter(true, nameFilter, AdapterDefaults.DEFAULT_SUFFIXES, this.recursive)
        {           
            @Override
            public boolean accept(File dir, String filename)
            {
                if (cancelled)
                    return false;
                // Descent happens inside accept: a rejected directory is searched at once, depth
                // first. A name that NameFilter accepts but that is not a file is neither added
                // nor entered.
                boolean result = super.accept(dir, filename);
                if (result)
                {
                    if (cancelled)
                        return false;
                    BookEntry book = new BookEntry(currentFile);
                    if (book.isFile())
                    {
                        temp.add(book);
                        if (listener != null)
                            listener.onSecondaryEvent(1, book);
                    }
                } else if (currentFile.isDirectory())
                {
                    searchDirectory(temp, currentFile);
                }
                return result;
            }
            
        };
        // The array returned by list is discarded; results reach the caller only through temp and
        // the listener.
        directory.list(filter);
    }
    
    public void setListener(ShelfDialogEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * The listener is set before start, so callbacks from the new thread use it. A Thread can be
     * started only once, so each search needs a new instance.
     */
    public void startSearch(ShelfDialogEventListener listener)
    {
        this.listener = listener;
        start();
    }
    
    public void cancel()
    {
        this.cancelled = true;
    }
}
