/*
 * Deletes every book in a map copied from BookshelfManager on its own thread. It removes database
 * rows, shelf entries, download and purchase tasks and caches, and also the book, cover and
 * chapter files when deleteFiles is set. The deletions run inside one DBAdapter transaction while
 * the thread holds the adapter's monitor. Progress goes to the handler: 201 before work, 204 after
 * each book whose row is deleted, and 202 at the end. cancel sets a flag that is checked before
 * each book.
 */
package app.bookshelf2;

import bookitem.BookRecord;
import app.bookshelf.BookshelfManager;
import app.cartoon.BookDownloadHelper;
import app.cartoon2.BookCacheManager;
import app.cartoon2.CartoonTaskManager;
import app.chapter.ChapterBuyManager;
import app.chapter.DownloadManager;
import app.drm.EbkDrmPaths;

import android.graphics.Bitmap;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import util.BitmapUtil;

public class DeleteBookThread extends Thread {
    public static final String TAG = "Thread_DeleteBook";

    public Handler handler;
    /**
     * Setting it stops the loop before the next book but does not undo deletions already made.
     */
    public boolean cancelled = false;
    /**
     * When false, the book file, cover, full EbkDrm book file, cartoon folders and chapter cache
     * files stay on disk. The .cache file, the EbkDrm book folder contents, the chapter database
     * and the book cache folder are deleted either way.
     */
    public boolean deleteFiles = false;

    public DeleteBookThread(Handler h, boolean deleteFiles) {
        super("---Thread_DeleteBook---");
        handler = h;
        this.deleteFiles = deleteFiles;
    }

    /**
     * Resets the cancel flag before starting. A Thread starts at most once, so a second call
     * throws IllegalThreadStateException.
     */
    public void startDeleting() {
        cancelled = false;
        start();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        super.run();
        handler.sendEmptyMessage(201);
        LinkedHashMap<Long, BookRecord> map = BookshelfManager.getInstance().copyBookMap();
        int h = 0;
        // An empty map skips the transaction and the mu0203 event, but 201 and 202 are still sent.
        if (map != null && map.size() > 0) {
            synchronized (DBAdapter.getInstance()) {
                DBAdapter.getInstance().beginTransaction();
                Iterator<Map.Entry<Long, BookRecord>> iterator = map.entrySet().iterator();
                int count = 0;
                // Read once and used for the analytics event sent after each book.
                String file_internal_books = SPHelperTemp.getInstance().getString("file_internal_books", "");
                while (iterator.hasNext()) {
                    Map.Entry<Long, BookRecord> entry = iterator.next();
                    Long k = entry.getKey();
                    BookRecord d = entry.getValue();
                    if (cancelled) {
                        break;
                    }

                    // Drops any 204 still waiting in the handler's queue before this book is
                    // handled.
                    handler.removeMessages(204);
                    BookItem existBook = DBAdapter.getInstance().queryBook(k);
                    // With no book row, the entry exists only as a shelf item. Its shelf row is
                    // deleted, its class goes to clearInvalidClass unless it is a system class
                    // name, and it leaves BookshelfManager without being counted and without a
                    // 204.
                    if (existBook == null) {
                        String shelfclass = DBAdapter.getInstance().queryShelfItemClassById(k);
                        // 从书架删除
                        DBAdapter.getInstance().deleteShelfItemBookById(k);
                        if (!DBAdapter.isSystemClassName(shelfclass)) {
                            LinkedList<String> list = new LinkedList<String>();
                            list.add(shelfclass);
                            DBAdapter.getInstance().clearInvalidClass(list);
                        }

                        BookshelfManager.getInstance().removeBook(k);
                        continue;
                    }
                    String path_final = existBook.mFile;
                    // Cartoon books also lose their download task and cache entry, and files in
                    // the cartoon folders are removed only with deleteFiles.
                    if (BookDownloadHelper.isCartoon(d.type)) {
                        CartoonTaskManager.getInstance().clearTask(String.valueOf(d.bookId));

                        String bookPath = PATH.getCartoonSubDir(String.valueOf(d.bookId));
                        if (deleteFiles) {
                            FILE.deleteDirectory(new File(bookPath));
                            FILE.delete(PATH.getCartoonBookFile(String.valueOf(d.bookId)));

                            File f = new File(PATH.getCacheSubDir());
                            if (f.exists() && f.isDirectory()) {
                                File[] files = f.listFiles(new FileFilter() {
                                    @Override
                                    public boolean accept(File file) {
                                        // Matches names that start with the id and an underscore:
                                        // for id 42, "42_3.jpg" matches and "420_1.jpg" does not.
                                        if (file.getName().startsWith(d.bookId + "_")) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                if (files != null) {
                                    for (File file : files) {
                                        FILE.delete(file.getAbsolutePath());
                                    }
                                }
                            }

                            f = new File(PATH.getZyclDir());
                            if (f.exists() && f.isDirectory()) {
                                File[] files = f.listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        if (filename.startsWith(d.bookId + "_")) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                if (files != null) {
                                    for (File file : files) {
                                        FILE.delete(file.getAbsolutePath());
                                    }
                                }
                            }

                        }
                        BookCacheManager.getInstance().clearCache(String.valueOf(d.bookId));
                    }

                    if (deleteFiles) {
                        FILE.delete(EbkDrmPaths.getFullBookFilePath(d.bookId));
                    }
                    DownloadManager.getInstance().deleteTask(path_final);
                    // Records whose path is Net_Book_Path stop here. For them the book row, the
                    // BookshelfManager entry, the count, the 204 message and the analytics event
                    // are never reached.
                    if (path_final.equals("Net_Book_Path")) {
                        continue;
                    }

                    FILE.delete(PATH.getBookCachePath(path_final) + ".cache");
                    FILE.deleteFilesInDirectory(EbkDrmPaths.getBookDirPath(existBook.mBookID));
                    // 如果还在下载
                    if (existBook.mDownStatus != 0) {
                        DownloadManager.getInstance().deleteTask(existBook.mFile);
                    }

                    FILE.delete(PATH.getChapterDbPath(existBook.mBookID));

                    if (deleteFiles) {
                        if (existBook != null) {
                            FILE.delete(path_final);
                            FILE.delete(existBook.mCoverPath);
                            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(existBook.mCoverPath, BookImageView.coverWidth, BookImageView.coverHeight);
                            if (!BitmapUtil.isInvalid(bitmap)) {
                                bitmap.recycle();
                            }
                            clearChapterCache(existBook.mBookID);
                        }
                    }

                    // The row and the shelf entry are removed only after the file clean-up above.
                    // Only books that reach this point are counted for mu0203.
                    DBAdapter.getInstance().deleteBook(existBook.mID);
                    BookshelfManager.getInstance().removeBook(k);
                    File f = new File(PATH.getBookCachePath(existBook.mFile));
                    if (f.exists() && f.isDirectory()) {
                        FILE.deleteDirectory(f);
                    }

                    count++;
                    ChapterBuyManager.getInstance().deleteTask(path_final);

                    handler.sendEmptyMessage(204);

                    // Books whose id appears in the file_internal_books preference string, found
                    // by a substring search, are reported as manage_sbook_delete; all others are
                    // reported as manage_book_delete.
                    if (file_internal_books.contains(String.valueOf(existBook.mBookID))) {
                        BEvent.gaEvent(TAG, "manage_sbook_delete", String.valueOf(existBook.mBookID), null);
                    } else {
                        BEvent.gaEvent(TAG, "manage_book_delete", String.valueOf(existBook.mBookID), null);
                    }
                }
                // Marked successful even after a cancel, so rows deleted before the break are
                // committed.
                DBAdapter.getInstance().setTransactionSuccessful();
                DBAdapter.getInstance().endTransaction();
                h = count;
            }
            BEvent.event("mu0203", String.valueOf(h));
        }
        map.clear();
        handler.sendEmptyMessage(202);
    }

    /**
     * Deletes matching files in both chapter folders. A missing folder makes listFiles return
     * null, and that folder is skipped.
     */
    private void clearChapterCache(long bookId) {
        // Chapter files are named "<bookId>_<index>.*" in the external and private chapter folders.
        String prefix = bookId + "_";
        for (String dir : new String[]{PATH.getExternalChapDir(), PATH.getPrivateChapDir()}) {
            File[] files = new File(dir).listFiles((folder, name) -> name.startsWith(prefix));
            if (files != null) {
                for (File file : files) {
                    FILE.delete(file.getAbsolutePath());
                }
            }
        }
    }

}
