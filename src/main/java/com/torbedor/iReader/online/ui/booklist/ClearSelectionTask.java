/*
 * Runs on the main looper after addBooks succeeds: empties the owner's selection, then reports
 * success to the caller's callback if one exists.
 */
package com.torbedor.iReader.online.ui.booklist;

class ClearSelectionTask implements Runnable {
    private final SearchCallback searchCallback;

    ClearSelectionTask(SearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    public void run() {
        this.searchCallback.owner.selectedIds.clear();
        if (this.searchCallback.callback != null) {
            this.searchCallback.callback.onSuccess();
        }
    }
}
