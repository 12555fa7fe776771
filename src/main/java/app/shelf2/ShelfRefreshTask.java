/*
 * When shelf editing ends, scrolls the bookshelf grid of the wrapped fragment back to its top and
 * unlocks clicks; edit start does nothing.
 */
package app.shelf2;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment.FragmentCallback;

import app.shelf.ShelfCallback;

public class ShelfRefreshTask implements ShelfCallback.ShelfEditListener {

    public final FragmentCallback fragmentCallback;

    public ShelfRefreshTask(FragmentCallback callback) {
        this.fragmentCallback = callback;
    }

    @Override
    public void onEditStart() {

    }

    @Override
    public void onEditEnd() {
        // Posting to the main looper keeps both view changes on the UI thread, whichever thread
        // reports the edit end.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            HomeBookShelfFragment.getBookShelfGrid(fragmentCallback.fragment).smoothScrollToPosition(0);
            HomeBookShelfFragment.setClickLocked(fragmentCallback.fragment, false);
        });
    }
}
