/*
 * Handles the chapter list loaded for a book in the TXT reader. It always posts a
 * BookMarkRefresher first. Then, when the list has items and the layout core and page switcher
 * exist, it sends message 2006 and looks at the first chapter. It highlights that chapter only
 * when the chapter's position is not a temporary one, is not empty, is not on the current page,
 * and comparePosition of the current position against it is negative.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.core;

import java.util.ArrayList;

import cloud.ChapterInfo;
import app.cloud.model.CloudNoteCallback;

import util.StringUtil;

public class ChapterLoadCallback implements CloudNoteCallback {
    public final Activity_BookBrowser_TXT activity;
    /**
     * Whether the current page had a bookmark when this callback was made; BookMarkRefresher
     * compares it with the current state.
     */
    public final boolean wasBookMarked;

    public ChapterLoadCallback(final Activity_BookBrowser_TXT activity, final boolean wasBookMarked) {
        this.activity = activity;
        this.wasBookMarked = wasBookMarked;
    }

    @Override
    public void onChaptersLoaded(final ArrayList list) {
        // Posted before any checks, so bookmarks are refreshed even when the list is null or
        // empty.
        this.activity.mHandler.post(new BookMarkRefresher(this));
        final int size = (list == null) ? 0 : list.size();
        if (Activity_BookBrowser_TXT.getLayoutCore(this.activity) == null || Activity_BookBrowser_TXT.getPageSwitcher(this.activity) == null || size <= 0) {
            return;
        }
        // Only the first entry is used; an entry that is not a ChapterInfo throws
        // ClassCastException.
        final ChapterInfo chapterInfo = (ChapterInfo) list.get(0);
        if (this.activity.mHandler != null) {
            this.activity.mHandler.sendEmptyMessage(2006);
        }
        if (Activity_BookBrowser_TXT.getLayoutCore(this.activity).isTempChapterPosition(chapterInfo.position)) {
            return;
        }
        if (StringUtil.isEmpty(chapterInfo.position)) {
            return;
        }
        final int comparePosition = core.comparePosition(Activity_BookBrowser_TXT.getLayoutCore(this.activity).getPosition(), chapterInfo.position);
        if (Activity_BookBrowser_TXT.getLayoutCore(this.activity).isPositionInCurPage(chapterInfo.position)) {
            return;
        }
        // The old highlight is cleared before the new one is set, so only one chapter stays
        // highlighted.
        if (comparePosition < 0) {
            this.activity.resetHighLight();
            Activity_BookBrowser_TXT.setHighLight(this.activity, chapterInfo);
        }
    }

    @Override
    public void onLoadProgress(final int n) {
    }
}
