package app.reader;

import android.app.Activity;

import app.route.RouteDispatcher;

/**
 * Opens a store book in the reader: through the app's open_book link (native://open_book), which
 * fetches the book if needed and starts the reader at the chapter.
 */
public class BookOpenManager {

    public static BookOpenManager instance;

    public static synchronized BookOpenManager getInstance() {
        if (instance == null) {
            instance = new BookOpenManager();
        }
        return instance;
    }

    /** The open_book link of a book, at a chapter (1 when none is known). */
    public static String buildOpenBookLink(String bookId, String chapterId) {
        String cid = chapterId == null || chapterId.isEmpty() || "0".equals(chapterId) ? "1" : chapterId;
        return "native://open_book?bid=" + bookId + "&cid=" + cid;
    }

    /** Fetches the book (a free chapter or the whole free book) and opens it at the chapter. */
    public void downloadBookSimple(String bookId, String fullName, int type, int chapterId) {
        RouteDispatcher.INSTANCE.dispatch(buildOpenBookLink(bookId, String.valueOf(chapterId)));
    }

    /**
     * Opens the book in the reader at the chapter; openMode 3 is a whole-book sale, 1 a book sold
     * by chapter. The reader asks for payment itself.
     */
    public void openBook(Activity activity, int feeUnit, String bookId, String path, int openMode,
                         String chapterId, int type) {
        RouteDispatcher.INSTANCE.dispatch(buildOpenBookLink(bookId, chapterId));
    }

    /** True when a back press closed something of an opening in progress; none is kept here. */
    public boolean handleBackPress() {
        return false;
    }
}
