/*
 * Puts one tab's "load more" footer back into a retryable error state after its page request
 * fails; it is posted to the activity's handler because it changes views.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.read.R;

/**
 * Notifies the activity that a page load failed.
 */
public class ActivityMyBookList$PageLoadListener$LoadErrorRunnable implements Runnable {
    public final ActivityMyBookList$PageLoadListener listener;

    public ActivityMyBookList$PageLoadListener$LoadErrorRunnable(ActivityMyBookList$PageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ActivityMyBookList activity = listener.activity;
        // loadType 1 is the collected tab and 2 is the user's own tab. Re-enabling the footer lets
        // a tap retry, and clearing the loading flag stops loadMore from firing on scroll until
        // that tap.
        if (listener.loadType == 1) {
            ActivityMyBookList.getCollectFooter(activity).setEnabled(true);
            ActivityMyBookList.setCollectLoading(activity, false);
            ActivityMyBookList.getCollectLoadMoreProgress(activity).setVisibility(8);
            ActivityMyBookList.getCollectLoadMoreText(activity).setText(activity.getResources().getString(R.string.cloud_note_error));
        } else if (listener.loadType == 2) {
            ActivityMyBookList.getMyFooter(activity).setEnabled(true);
            ActivityMyBookList.setMyLoading(activity, false);
            ActivityMyBookList.getMyLoadMoreProgress(activity).setVisibility(8);
            ActivityMyBookList.getMyLoadMoreText(activity).setText(activity.getResources().getString(R.string.cloud_note_error));
        }
    }
}
