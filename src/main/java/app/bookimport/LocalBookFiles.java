/*
 * Removes or renames a book together with its cache file, its cover image and its bookshelf
 * database record. Both methods derive the cache path (the book cache path plus ".cache") and the
 * cover path from the book path, so all three stay keyed to it. The shared DBAdapter is fetched
 * once in the constructor.
 */
package app.bookimport;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

public final class LocalBookFiles {

    public DBAdapter bookDb;

    public LocalBookFiles() {
        bookDb = DBAdapter.getInstance();
    }

    /**
     * Returns only the outcome of the database deletion; the book, cover and cache files are
     * deleted afterwards whatever that outcome was.
     */
    public boolean deleteBookFiles(String path) {
        boolean result = false;
        String cache_path = PATH.getBookCachePath(path) + ".cache";
        String cache_png_path = PATH.getCoverImageForName(path);
        result = bookDb.deleteBook(path);
        FILE.delete(path);
        FILE.delete(cache_png_path);
        FILE.delete(cache_path);
        return result;
    }

    public boolean renameBookFiles(String oldpath, String newpath) {
        boolean result = false;
        String cache_path = PATH.getBookCachePath(oldpath) + ".cache";
        String cache_path_new = PATH.getBookCachePath(newpath) + ".cache";

        String cache_png_path = PATH.getCoverImageForName(oldpath);
        String cache_png_path_new = PATH.getCoverImageForName(newpath);
        // The record is read by the old path before anything is renamed; when none exists, the
        // method returns just the rename result.
        BookItem mBookItem = bookDb.queryBook(oldpath);
        result = FILE.rename(oldpath, newpath);

        // the cache file and the cover follow the renamed book
        if (result) {
            // The cache and cover renames run only after the book itself moved, and their own
            // results are ignored.
            FILE.rename(cache_path, cache_path_new);
            FILE.rename(cache_png_path, cache_png_path_new);
        }
        if (mBookItem != null && result) {
            mBookItem.setFileName(newpath);
            // A cover path set elsewhere is kept; only the one generated from the old path is
            // redirected.
            if (cache_png_path.equals(mBookItem.mCoverPath)) {
                mBookItem.mCoverPath = cache_png_path_new;
            }
            long i = bookDb.updateBook(mBookItem);
            // When a record exists, the final result is whether updateBook reported at least one
            // changed row, replacing the rename result.
            if (i > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

}
