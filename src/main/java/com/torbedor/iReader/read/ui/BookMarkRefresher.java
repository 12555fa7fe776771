/*
 * A Runnable posted by ChapterLoadCallback to the reader activity's handler. It copies the page
 * switcher's bookmarks into the highlighter, and it redraws the page only when the current page's
 * bookmark state differs from the state recorded when the callback was made.
 */
package com.torbedor.iReader.read.ui;

public class BookMarkRefresher implements Runnable {
    public final ChapterLoadCallback callback;

    public BookMarkRefresher(final ChapterLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // If either the highlighter or the page switcher is missing, nothing happens.
        if (Activity_BookBrowser_TXT.getHighLighter(this.callback.activity) != null && Activity_BookBrowser_TXT.getPageSwitcher(this.callback.activity) != null) {
            Activity_BookBrowser_TXT.getHighLighter(this.callback.activity).setBookMarks(Activity_BookBrowser_TXT.getPageSwitcher(this.callback.activity).getBookmarks());
            // Example: wasBookMarked false, and the page now has a bookmark, so the page is
            // refreshed with onRefreshPage(false); when both values match, no redraw happens.
            if (this.callback.wasBookMarked != Activity_BookBrowser_TXT.getHighLighter(this.callback.activity).currPageIsHasBookMark()) {
                Activity_BookBrowser_TXT.getLayoutCore(this.callback.activity).onRefreshPage(false);
            }
        }
    }
}
