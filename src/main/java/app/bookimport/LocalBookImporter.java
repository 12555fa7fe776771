/*
 * Turns a local file into a bookshelf entry: it records the file size in read statistics, prepares
 * a cover image according to the numeric book type, builds a BookItem and inserts it through
 * DBAdapter, taking the shelf category from the parent folder when the import is local. The two
 * analyzeBook overloads run the same steps; one takes a BookEntry and skips it when already
 * included, the other takes a FileItem and skips it when not selected, and force overrides either
 * check. Both return true after an insert, a PDF hand-off or a started download, and false on a
 * skip or on any Exception.
 */
package app.bookimport;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.PDFBooksAdapter;
import com.torbedor.iReader.JNI.core;
import model.BookProperty;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;

import app.cartoon.BookDownloadHelper;
import app.stats.ReadStats;
import app.bookrecord.FileItem;
import filebrowser.BookEntry;
import util.BitmapUtil;

import java.io.File;

/**
 * Imports local book files into the bookshelf database.
 */
public final class LocalBookImporter {

    public DBAdapter bookDb;

    public LocalBookImporter() {
        bookDb = DBAdapter.getInstance();
    }

    public boolean analyzeBook(BookEntry book, boolean force, boolean isLocal) {
        boolean result = false;

        // Statistics are recorded in their own try that catches Throwable, so a failure there
        // never stops the import.
        try {
            if (book.file != null && book.file.exists()) {
                ReadStats.recordFileSize(book.getKey(), book.file.length());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // An entry already marked included is left alone unless force is set, and the result
            // stays false.
            if (book == null || (book.included && !force)) {
                return result;
            }
            String string_book_path = book.getFilePath();
            String string_cache_png_path = PATH.getCoverImageForName(string_book_path);
            int type = book.getType();
            BookItem bookItem = null;
            // The type decides how the cover is prepared; every case except 12 creates a BookItem
            // for the path.
            switch (type) {
                case 8:
                case 9:
                case 10:
                    bookItem = new BookItem(string_book_path);
                    // For types 8, 9 and 10, a cover stored under the path-based name is moved to
                    // the name-based location. The rename result is ignored, and mCoverPath points
                    // there even when no cover existed.
                    File pngCache = new File(PATH.getCoverImageForPath(string_book_path));
                    File pngDisk = new File(string_cache_png_path);
                    if (pngCache.exists()) {
                        pngCache.renameTo(pngDisk);
                    }
                    bookItem.mCoverPath = string_cache_png_path;
                    break;
                case 5:
                    BookProperty prop = null;
                    int eBookType = -1;
                    bookItem = new BookItem(string_book_path);
                    // Metadata read from the file overrides author, id and name; when it is null,
                    // the BookItem keeps what its constructor set and eBookType stays -1.
                    prop = LayoutCore.getFileBookProperty(string_book_path);
                    if (prop != null) {
                        bookItem.mAuthor = prop.getBookAuthor();
                        bookItem.mBookID = prop.getBookId();
                        bookItem.mName = prop.getBookName();
                        eBookType = prop.getZYBookType();
                        switch (eBookType) {
                            case 2:
                                // 需要下载
                                String cartoonId = String.valueOf(bookItem.mBookID);
                                int paintID = prop.getCartoonPaintId();
                                // A subtype 2 file is not inserted here: the download is started
                                // and true is returned at once, so the rest of the method does not
                                // run.
                                BookDownloadHelper.downloadCartoon(string_book_path, cartoonId, paintID, 1);
                                return true;
                            case 1:
                                bookItem.mResourceType = eBookType;
                                bookItem.mResourceId = prop.getBookMagazineId();
                                bookItem.mResourceName = prop.getBookMagazineName();
                                break;
                            default:
                                break;
                        }
                    }
                    // A cover already cached at the name-based path is reused. Otherwise
                    // core.extractCover writes into the cover directory under the hash code of the
                    // path, and that file is converted into the cached image and then deleted; if
                    // the conversion throws, the delete is skipped.
                    if (!new File(string_cache_png_path).exists() && 2 != eBookType) {
                        String coverName = PATH.getCoverDir() + bookItem.mFile.hashCode();
                        if (core.extractCover(bookItem.mFile, coverName)) {
                            try {
                                BitmapUtil.convertImage(coverName, string_cache_png_path);
                                FILE.delete(coverName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    bookItem.mCoverPath = string_cache_png_path;
                    break;
                case 12:
                    // PDF books are stored through their own adapter
                    if (!PDFBooksAdapter.getInstance().isFileIdentityExist(string_book_path)) {
                        Book_PDF book_PDF = PDFBooksAdapter.getInstance().addBookToLocalBookStore(string_book_path, isLocal);
                        book_PDF.toBookItem().mCoverPath = book_PDF.getCoverPath();
                    }
                    result = true;
                    break;

                // Type 2 uses the same extract-and-convert cover step as type 5 but reads no
                // metadata.
                case 2:
                    bookItem = new BookItem(string_book_path);
                    if (!new File(string_cache_png_path).exists()) {
                        String coverName = PATH.getCoverDir() + bookItem.mFile.hashCode();
                        if (core.extractCover(bookItem.mFile, coverName)) {
                            try {
                                BitmapUtil.convertImage(coverName, string_cache_png_path);
                                FILE.delete(coverName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    bookItem.mCoverPath = string_cache_png_path;
                    break;
                default:
                    bookItem = new BookItem(string_book_path);
                    break;
            }

            // An item whose mName equals "help" is never inserted, and the result stays false.
            if (bookItem != null && !bookItem.mName.equals("help")) {
                bookItem.mType = type;
                bookItem.mReadTime = System.currentTimeMillis();
                bookItem.mClass = "书架";
                // Resource fields are re-read for entries that report a resource, overwriting
                // anything set in case 5; mResourceType takes getZYBookType() even when it is not
                // 1.
                if (book.hasResource()) {
                    BookProperty prop = LayoutCore.getFileBookProperty(book.getFilePath());
                    if (prop != null) {
                        bookItem.mResourceId = prop.getBookMagazineId();
                        bookItem.mResourceName = prop.getBookMagazineName();
                        bookItem.mResourceType = prop.getZYBookType();
                    }
                }

                // For a local import, the parent folder name becomes the shelf class. Example:
                // with storage dir "/storage/emulated/0", the path
                // "/storage/emulated/0/Novels/a.txt" gives str[length - 2] = "Novels", which
                // differs from "0", so mClass becomes "Novels" and localInsertBook is called with
                // 3. For "/storage/emulated/0/a.txt" the parent is "0", and insertBook keeps the
                // default class.
                if (isLocal) {
                    String[] str = bookItem.mFile.split("/");
                    String storageDir = SDCARD.getStorageDir();
                    String[] sdStr = storageDir.split("/");
                    // The default "0" is kept only when the storage dir splits into no segments,
                    // as "/" does, because split drops trailing empty strings.
                    String str_sdcard = "0";
                    if (sdStr.length > 0) {
                        str_sdcard = sdStr[sdStr.length - 1];
                    }
                    // Paths with fewer than two segments, such as a bare file name, have no parent
                    // folder to use and go to insertBook.
                    if (str.length >= 2) {
                        if (!str_sdcard.equals(str[str.length - 2])) {
                            bookItem.mClass = str[str.length - 2];
                            bookDb.localInsertBook(bookItem, 3);
                        } else {
                            bookDb.insertBook(bookItem);
                        }
                    } else {
                        bookDb.insertBook(bookItem);
                    }
                } else {
                    bookDb.insertBook(bookItem);
                }
                result = true;
                // Runs only after an insert, so no feature task is queued for skipped, PDF or
                // downloading files.
                TaskMgr.getInstance().addFeatureTask(28);
            }
        } catch (Exception e) {
            LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Same import as the BookEntry overload, driven by a FileItem: its path, its icon code as the
     * type, and its selected flag in place of included.
     */
    public boolean analyzeBook(FileItem fileItem, boolean force, boolean isLocal) {
        boolean result = false;

        try {
            File file = new File(fileItem.path);
            if (file.exists()) {
                // The size is recorded under fileItem.fileType, where the other overload uses the
                // entry key.
                ReadStats.recordFileSize(fileItem.fileType, file.length());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // An unselected item is skipped unless force is set.
            if (fileItem == null || (!fileItem.selected && !force)) {
                return result;
            }

            String string_book_path = fileItem.path;
            String string_cache_png_path = PATH.getCoverImageForName(string_book_path);

            // The icon code is matched against the same case values and is stored as mType below.
            int type = fileItem.getIconCode();
            BookItem bookItem = null;
            switch (type) {
                case 8:
                case 9:
                case 10:
                    bookItem = new BookItem(string_book_path);
                    File pngCache = new File(PATH.getCoverImageForPath(string_book_path));
                    File pngDisk = new File(string_cache_png_path);
                    if (pngCache.exists()) {
                        pngCache.renameTo(pngDisk);
                    }
                    bookItem.mCoverPath = string_cache_png_path;
                    break;
                case 5:
                    BookProperty prop = null;
                    int eBookType = -1;
                    bookItem = new BookItem(string_book_path);
                    prop = LayoutCore.getFileBookProperty(string_book_path);
                    if (prop != null) {
                        bookItem.mAuthor = prop.getBookAuthor();
                        bookItem.mBookID = prop.getBookId();
                        bookItem.mName = prop.getBookName();
                        eBookType = prop.getZYBookType();
                        switch (eBookType) {
                            case 2:
                                // 需要下载
                                String cartoonId = String.valueOf(bookItem.mBookID);
                                int paintID = prop.getCartoonPaintId();
                                BookDownloadHelper.downloadCartoon(string_book_path, cartoonId, paintID, 1);
                                return true;
                            case 1:
                                bookItem.mResourceType = eBookType;
                                bookItem.mResourceId = prop.getBookMagazineId();
                                bookItem.mResourceName = prop.getBookMagazineName();
                                break;
                            default:
                                break;
                        }
                    }
                    if (!new File(string_cache_png_path).exists() && 2 != eBookType) {
                        String coverName = PATH.getCoverDir() + bookItem.mFile.hashCode();
                        if (core.extractCover(bookItem.mFile, coverName)) {
                            try {
                                BitmapUtil.convertImage(coverName, string_cache_png_path);
                                FILE.delete(coverName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    bookItem.mCoverPath = string_cache_png_path;
                    break;
                case 12:
                    // PDF books are stored through their own adapter
                    if (!PDFBooksAdapter.getInstance().isFileIdentityExist(string_book_path)) {
                        Book_PDF book_PDF = PDFBooksAdapter.getInstance().addBookToLocalBookStore(string_book_path, isLocal);
                        book_PDF.toBookItem().mCoverPath = book_PDF.getCoverPath();
                    }
                    result = true;
                    break;

                case 2:
                    bookItem = new BookItem(string_book_path);
                    if (!new File(string_cache_png_path).exists()) {
                        String coverName = PATH.getCoverDir() + bookItem.mFile.hashCode();
                        if (core.extractCover(bookItem.mFile, coverName)) {
                            try {
                                BitmapUtil.convertImage(coverName, string_cache_png_path);
                                FILE.delete(coverName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    bookItem.mCoverPath = string_cache_png_path;
                    break;
                default:
                    bookItem = new BookItem(string_book_path);
                    break;
            }
            if (bookItem != null && !bookItem.mName.equals("help")) {
                bookItem.mType = type;
                bookItem.mReadTime = System.currentTimeMillis();
                bookItem.mClass = "书架";
                // Unlike the BookEntry overload, resource fields are re-read whenever
                // BookEntry.getTypeOf returns 5 for the path, so a file that also took case 5 has
                // its property read twice.
                if (BookEntry.getTypeOf(fileItem.path) == 5) {
                    BookProperty prop = LayoutCore.getFileBookProperty(fileItem.path);
                    if (prop != null) {
                        bookItem.mResourceId = prop.getBookMagazineId();
                        bookItem.mResourceName = prop.getBookMagazineName();
                        bookItem.mResourceType = prop.getZYBookType();
                    }
                }

                // This uses the same category rule as the other overload: the parent folder name
                // is compared with the last segment of the storage dir.
                if (isLocal) {
                    String[] str = bookItem.mFile.split("/");
                    String storageDir = SDCARD.getStorageDir();
                    String[] sdStr = storageDir.split("/");
                    String str_sdcard = "0";
                    if (sdStr.length > 0) {
                        str_sdcard = sdStr[sdStr.length - 1];
                    }
                    if (str.length >= 2) {
                        if (!str_sdcard.equals(str[str.length - 2])) {
                            bookItem.mClass = str[str.length - 2];
                            bookDb.localInsertBook(bookItem, 3);
                        } else {
                            bookDb.insertBook(bookItem);
                        }
                    } else {
                        bookDb.insertBook(bookItem);
                    }
                } else {
                    bookDb.insertBook(bookItem);
                }
                result = true;
                TaskMgr.getInstance().addFeatureTask(28);
            }
        } catch (Exception e) {
            LOG.E("LOG", "LocalTryStream tryAnalyBook Error:" + e.getMessage());
            result = false;
        }
        return result;
    }

}
