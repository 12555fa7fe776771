package com.torbedor.iReader.nativeBookStore;

import android.app.Activity;
import android.app.AlertDialog;

import com.torbedor.read.R;

/**
 * The dialog that picks which page of a book's chapters the detail page lists.
 */
public class BookDetailChapterSelectManager {

    public interface SelectListener {
        /** The page picked, counted from 1. */
        void onSelected(int position);
    }

    /**
     * Lists the pages of pageSize chapters out of total, the current page checked.
     */
    public static void show(Activity activity, final SelectListener listener, int bookType, int position,
                            int pageSize, int total) {
        if (activity == null || activity.isFinishing() || pageSize <= 0) {
            return;
        }
        int pages = (total + pageSize - 1) / pageSize;
        String[] ranges = new String[pages];
        for (int i = 0; i < pages; i++) {
            ranges[i] = activity.getString(R.string.book_detail_chapter_range, i * pageSize + 1,
                    Math.min((i + 1) * pageSize, total));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.book_detail_chapter_select_title)
                .setSingleChoiceItems(ranges, position - 1, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelected(which + 1);
                    }
                })
                .show();
    }
}
