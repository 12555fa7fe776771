package contract;

import model.UploaderBase;

/**
 * A welfare gift page as its presenter drives it: loading shown and hidden, the gift once loaded
 * (which 1: a daily task list, else a single claim), or the retry state.
 */
public interface OnUpdateListener {
    void showLoading();

    void hideLoading();

    void onRetry();

    void onGiftLoaded(int which, UploaderBase uploader);
}
