/*
 * Process-wide registry of the books on the shelf, held in three views: bookList with the most
 * recently added book first, bookIdMap keyed by id in insertion order, and systemBookMap as the
 * subset whose class name DBAdapter treats as a system class. addBook, removeBook and clear keep
 * the three in step and then notify count listeners on the main thread. The system-book helpers
 * change only systemBookMap and notify nobody. All instance methods synchronize on the manager.
 */
package app.bookshelf;

import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import app.shelf.ShelfCallback;

import bookitem.BookRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BookshelfManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile BookshelfManager instance;
    // 顺序保存书籍
    public LinkedList<BookRecord> bookList = new LinkedList<>();
    public LinkedHashMap<Long, BookRecord> bookIdMap = new LinkedHashMap<>();
    public LinkedHashMap<Long, BookRecord> systemBookMap = new LinkedHashMap<>();
    public final LinkedList<BookCountListener> listeners = new LinkedList<>();
    public ShelfCallback.ShelfMode displayMode = ShelfCallback.ShelfMode.Normal;
    public static final int MAX_SHARE_COUNT = 100;

    public static BookshelfManager getInstance() {
        if (instance == null) {
            synchronized (BookshelfManager.class) {
                if (instance == null) {
                    instance = new BookshelfManager();
                }
            }
        }
        return instance;
    }

    private synchronized void notifyListeners() {
        // Each listener gets its own task on the main looper, and bookIdMap.size() is read when
        // that task runs, outside this lock, so a listener sees the count at run time rather than
        // at the moment of the change.
        final Handler handler = new Handler(APP.getAppContext().getMainLooper());
        for (final BookCountListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCountChanged(bookIdMap.size());
                }
            });
        }
    }

    public synchronized void addBook(BookRecord bookRecord) {
        // Null records and ids already present are ignored, so re-adding a book neither duplicates
        // it nor moves it to the front.
        if (bookRecord != null && !bookIdMap.containsKey(bookRecord.id)) {
            bookIdMap.put(bookRecord.id, bookRecord);
            bookList.addFirst(bookRecord);
            if (DBAdapter.isSystemClassName(bookRecord.className)) {
                systemBookMap.put(bookRecord.id, bookRecord);
            }
            notifyListeners();
        }
    }

    public synchronized void removeBook(Long bookId) {
        // An unknown id does nothing and sends no notification.
        if (bookIdMap.containsKey(bookId)) {
            bookIdMap.remove(bookId);
            removeFromList(bookId);
            systemBookMap.remove(bookId);
            notifyListeners();
        }
    }

    public synchronized void clear() {
        bookList.clear();
        bookIdMap.clear();
        systemBookMap.clear();
        notifyListeners();
    }

    private synchronized void removeFromList(Long bookId) {
        BookRecord foundBook = null;
        for (BookRecord bookRecord : bookList) {
            if (bookRecord != null && bookRecord.id == bookId) {
                foundBook = bookRecord;
                break;
            }
        }
        if (foundBook != null) {
            bookList.remove(foundBook);
        }
    }

    public synchronized int getBookCount() {
        return bookIdMap.size();
    }

    public synchronized int getSystemBookCount() {
        return systemBookMap.size();
    }

    /**
     * Returns up to MAX_SHARE_COUNT books in map insertion order and skips records whose bookId is
     * 0. The toast appears only when a 101st eligible book is reached; for example, 150 eligible
     * books give the first 100 and one toast.
     */
    public synchronized ArrayList<BookRecord> getShareableBooks() {
        ArrayList<BookRecord> validBookList = new ArrayList<>();
        for (Map.Entry<Long, BookRecord> entry : bookIdMap.entrySet()) {
            BookRecord br = entry.getValue();
            if ("0".equalsIgnoreCase(String.valueOf(br.bookId))) {
                continue;
            }
            if (validBookList.size() >= MAX_SHARE_COUNT) {
                APP.showToast(APP.getString(R.string.bookshelf_share_most_book));
                break;
            }
            validBookList.add(br);
        }
        return validBookList;
    }

    /**
     * Returns the live list, and getBookMap the live map, not copies; callers that change or
     * iterate them later do so outside this lock.
     */
    public synchronized LinkedList<BookRecord> getBookList() {
        return bookList;
    }

    public synchronized LinkedHashMap<Long, BookRecord> getBookMap() {
        return bookIdMap;
    }

    public synchronized LinkedHashMap<Long, BookRecord> copyBookMap() {
        // LinkedHashMap.clone is shallow: the new map has its own entries but shares the
        // BookRecord objects.
        LinkedHashMap<Long, BookRecord> copyBookMap = (LinkedHashMap<Long, BookRecord>) bookIdMap.clone();
        return copyBookMap;
    }

    public synchronized boolean containsBook(Long bookId) {
        return bookIdMap.containsKey(bookId);
    }

    public synchronized void updateBook(BookRecord book) {
        // bookList.contains uses equals, and the loop then matches by id. Only shelfOrder,
        // className and folderOrder are copied; neither map is touched and no listener is told.
        if (book != null && bookList.contains(book)) {
            for (BookRecord bookRecord : bookList) {
                if (bookRecord != null && bookRecord.id == book.id) {
                    bookRecord.shelfOrder = book.shelfOrder;
                    bookRecord.className = book.className;
                    bookRecord.folderOrder = book.folderOrder;
                    break;
                }
            }
        }
    }

    public synchronized void removeListener(BookCountListener bookCountListener) {
        listeners.remove(bookCountListener);
    }

    public synchronized void addListener(BookCountListener bookCountListener) {
        listeners.add(bookCountListener);
    }

    public interface BookCountListener {
        void onCountChanged(int count);
    }

    public synchronized ShelfCallback.ShelfMode getDisplayMode() {
        return displayMode;
    }

    public synchronized void setDisplayMode(ShelfCallback.ShelfMode mode) {
        displayMode = mode;
    }

    public synchronized void addSystemBook(BookRecord book) {
        // Adds a book only if it is already in bookIdMap and its class name is a system class;
        // listeners are not notified.
        if (book != null && !systemBookMap.containsKey(book.id) && bookIdMap.containsKey(book.id) && DBAdapter.isSystemClassName(book.className)) {
            systemBookMap.put(book.id, book);
        }
    }

    public synchronized void removeSystemBook(Long bookId) {
        systemBookMap.remove(bookId);
    }

    public synchronized List<BookRecord> getBooks() {
        List<BookRecord> allBooks = new ArrayList<>();
        for (Map.Entry<Long, BookRecord> entry : bookIdMap.entrySet()) {
            allBooks.add(entry.getValue());
        }
        return allBooks;
    }

    public synchronized List<Long> getBookIds() {
        List<Long> bookIds = new ArrayList<>();
        for (Map.Entry<Long, BookRecord> entry : bookIdMap.entrySet()) {
            bookIds.add(entry.getKey());
        }
        return bookIds;
    }
}
