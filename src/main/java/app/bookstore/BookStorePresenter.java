/*
 * Keeps the bookstore fragment a presenter works for and gives access to its activity and context.
 * setFragment swaps the fragment and detachFragment drops it; getActivity and getContext read it
 * without a check, so a fragment must be set before they are called.
 */
package app.bookstore;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;

public class BookStorePresenter {

    public BookStoreFragmentBase fragment;

    public BookStorePresenter() {}

    public BookStorePresenter(BookStoreFragmentBase fragment) {
        if (fragment == null) {
            throw new NullPointerException("View cannot be null!");
        }

        this.fragment = fragment;
    }

    public void setFragment(BookStoreFragmentBase fragment) {
        this.fragment = fragment;
    }

    public void detachFragment() {
        this.fragment = null;
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    public Context getContext() {
        return fragment.getContext();
    }

    /**
     * Counts as attached only when the fragment is added and still has an activity.
     */
    public boolean isFragmentAdded() {
        if (fragment == null) {
            return false;
        }
        return fragment.isAdded() && fragment.getActivity() != null;
    }

    public BookStoreFragmentBase getFragment() {
        return fragment;
    }
}
