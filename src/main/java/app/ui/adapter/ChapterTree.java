package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import java.util.ArrayList;
import java.util.List;

import app.book.Book;
import app.book.BookMark;

/**
 * The catalogue window of a book: pages listing its chapters, bookmarks and notes, shown through
 * the window control under WINDOW_ID. Taps go to the item listener, closing to the status listener.
 */
public class ChapterTree {

    public static final int WINDOW_ID = 900000001;

    public ListenerWindowStatus statusListener;
    public AdapterItemListener itemListener;
    public WindowUIChapList window;
    public Book book;
    public BookmarkListAdapter bookmarkAdapter;
    public NoteListAdapter noteAdapter;

    public void setStatusListener(ListenerWindowStatus listener) {
        statusListener = listener;
    }

    public void setWindowStatusListener(ListenerWindowStatus listener) {
        setStatusListener(listener);
    }

    public void setItemListener(AdapterItemListener listener) {
        itemListener = listener;
    }

    public void show(WindowControl control, Book book, LayoutCore core, RenderConfig config) {
        ArrayList<ChapterItem> chapters = book.getChapters(true);
        int index = book.getChapterIndex();
        ChapterItem current = chapters != null && index >= 0 && index < chapters.size() ? chapters.get(index) : null;
        show(control, book, current, config.getBackgroundColor(), config.getFontColor(), false);
    }

    /**
     * For books whose chapters nest: the list starts with the top level only, and the item
     * listener expands a group in place.
     */
    public void show(WindowControl control, Book book, ChapterItem current) {
        show(control, book, current, 0xFFFFFFFF, 0xFF333333, true);
    }

    private void show(WindowControl control, final Book book, ChapterItem current, int backgroundColor, int textColor, boolean grouped) {
        this.book = book;
        Context context = control.activity;
        window = new WindowUIChapList(context, book);
        BookItem item = book.getBookItem();
        if (item != null) {
            window.setBookName(item.mName);
            window.setBookAuthorName(item.mAuthor);
        }
        window.setBackgroundConfig(backgroundColor, textColor, null);

        List<View> pagers = new ArrayList<View>();
        List chapters = book.getChapters(true);
        ArrayList<BookMark> bookmarks = book.getBookmarks();
        ArrayList<BookHighLight> notes = book.getHighlights();
        bookmarkAdapter = new BookmarkListAdapter(bookmarks, textColor);
        noteAdapter = new NoteListAdapter(book, notes, textColor);
        pagers.add(listOf(context, grouped ? new ChapterGroupAdapter(topLevel(chapters), current, textColor, book)
                : new ChapterListAdapter(chapters, current, textColor, book)));
        pagers.add(listOf(context, bookmarkAdapter));
        pagers.add(listOf(context, noteAdapter));
        window.setPagers(pagers);
        window.setChapterCounts(new int[]{chapters == null ? 0 : chapters.size(),
                bookmarks == null ? 0 : bookmarks.size(), notes == null ? 0 : notes.size()});
        window.setListenerWindowStatus(statusListener);
        control.show(WINDOW_ID, window);
    }

    private static List topLevel(List chapters) {
        ArrayList<ChapterItem> top = new ArrayList<ChapterItem>();
        if (chapters == null || chapters.isEmpty()) {
            return top;
        }
        int level = Integer.MAX_VALUE;
        for (Object o : chapters) {
            level = Math.min(level, ((ChapterItem) o).mLevel);
        }
        for (Object o : chapters) {
            if (((ChapterItem) o).mLevel == level) {
                top.add((ChapterItem) o);
            }
        }
        return top;
    }

    private ListView listOf(Context context, final ObjectListAdapter adapter) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemChanged(adapter.getItem(position), adapter, position);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemAction(view, adapter.getItem(position), adapter, position);
                }
                return true;
            }
        });
        return list;
    }

    /**
     * The action on a bookmark row removes that bookmark.
     */
    public void showMarkWindow(Activity activity, Object item, View view) {
        onBookmarkItemAction(activity, item, view);
    }

    public void onBookmarkItemAction(Activity activity, Object item, View view) {
        if (!(item instanceof BookMark)) {
            return;
        }
        DBAdapter.getInstance().deleteBookMark(((BookMark) item).id);
        if (bookmarkAdapter != null) {
            bookmarkAdapter.removeItem(item);
            bookmarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The action on a note row opens it, as a tap does.
     */
    public void onNoteItemAction(Activity activity, Object item, View view) {
        if (itemListener != null && item instanceof BookHighLight) {
            itemListener.onItemChanged(item, noteAdapter, 0);
        }
    }
}
