package app.cloud.model;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;

/**
 * Told which action was tapped on a note row: 1 remove, 2 edit, 3 share, 0 the row itself.
 */
public interface NoteItemListener {
    void onItemAction(BookHighLight highLight, int actionType);
}
