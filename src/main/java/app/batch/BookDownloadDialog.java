package app.batch;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;

import bookitem.BookRecord;

/**
 * Lists the shelf books being downloaded with their progress; the shelf refreshes a row when a
 * download moves on or ends.
 */
public class BookDownloadDialog extends Dialog {
    public final LinkedHashMap<String, BookRecord> books = new LinkedHashMap<>();
    public final TextView listView;

    public BookDownloadDialog(Context context) {
        super(context);
        listView = new TextView(context);
        setContentView(listView);
    }

    /** Replaces the row of oldPath (when given) by book's row. */
    public void updateBook(String oldPath, BookRecord book) {
        if (oldPath != null) {
            books.remove(oldPath);
        }
        if (book != null) {
            books.put(book.filePath, book);
        }
        render();
    }

    /** Redraws the row of path; a finished download shows as complete. */
    public void refreshBook(String path, boolean finished) {
        BookRecord book = books.get(path);
        if (book != null && finished && book.downloadState != null) {
            book.downloadState.status = 0;
            book.downloadState.progress = 1f;
        }
        render();
    }

    private void render() {
        StringBuilder text = new StringBuilder();
        for (BookRecord book : books.values()) {
            float progress = book.downloadState == null ? 0f : book.downloadState.progress;
            text.append(book.displayName != null ? book.displayName : book.name)
                    .append(String.format(Locale.US, "  %d%%", (int) (progress * 100)))
                    .append('\n');
        }
        listView.setText(text);
    }
}
