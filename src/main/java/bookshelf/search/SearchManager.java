/*
 * Process-wide holder that runs one local and one network search at a time. startSearch cancels
 * and drops any running pair, then starts a new LocalSearchThread and NetSearchThread that share
 * one listener. nameFilter serves as both the local name filter and the network keyword.
 * stopSearch cancels both threads and clears the references.
 */
package bookshelf.search;

import app.bookshelf.ShelfDialogEventListener;

public final class SearchManager
{
    public LocalSearchThread localSearch;
    public NetSearchThread netSearch;
    public static SearchManager sInstance;

    public static SearchManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (SearchManager.class)
            {
                if (sInstance == null)
                    sInstance = new SearchManager();
            }
        }
        return sInstance;
    }

    public void startSearch(ShelfDialogEventListener listener, String path, String nameFilter, boolean recursive)
    {
        if (this.localSearch != null)
        {
            // cancel does not wait for the old thread, so it can still deliver callbacks while the
            // new search runs.
            this.localSearch.cancel();
            this.localSearch = null;
        }

        if (this.netSearch != null)
        {
            this.netSearch.cancel();
            this.netSearch = null;
        }

        this.localSearch = new LocalSearchThread(path, nameFilter, recursive);
        this.localSearch.startSearch(listener);

        this.netSearch = new NetSearchThread(nameFilter);
        this.netSearch.startSearch(listener);
    }

    public void stopSearch()
    {
        if (this.localSearch != null)
            this.localSearch.cancel();

        if (this.netSearch != null)
            this.netSearch.cancel();

        this.localSearch = null;
        this.netSearch = null;
    }
}
