/*
 * Runs on the main looper after addBooks fails. With a callback, the code and message go to it and
 * the selection is kept for another try. With no callback, the selection is dropped.
 */
package com.torbedor.iReader.online.ui.booklist;

class ErrorNotifyTask implements Runnable {
    private final SearchCallback searchCallback;
    private final int errorCode;
    private final String errorMessage;

    ErrorNotifyTask(SearchCallback searchCallback, int errorCode, String errorMessage) {
        this.searchCallback = searchCallback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public void run() {
        if (this.searchCallback.callback != null) {
            this.searchCallback.callback.onFailure(this.errorCode, this.errorMessage);
        } else {
            this.searchCallback.owner.selectedIds.clear();
        }
    }
}
