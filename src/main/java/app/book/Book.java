/*
 * Base class for every book format: it ties a book's database row (BookItem) to a LayoutCore that
 * does the layout and navigation. The constructor finds or creates the row by file path, and
 * createBook picks the subclass from the file extension. setLayoutCore must come before the
 * navigation methods, which call the core directly; the query methods return defaults while it is
 * null. open hands the file to the core and restores readPosition, loadHighlights copies stored
 * highlights into the core, and subclasses supply the format-specific parts through the abstract
 * methods.
 */
package app.book;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import model.BookProperty;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cartoon.BookDownloadHelper;
import app.resource.ResourceHandler;
import filebrowser.BookEntry;
import util.StringUtil;

public abstract class Book {
    /**
     * Compared with BookProperty.getLayoutType in isVerticalLayout: VERTICAL and HORIZONTAL decide
     * the result outright, and any other value leaves flow-type books to the reader config.
     */
    public static final int LAYOUT_VERTICAL = 2;
    public static final int LAYOUT_HORIZONTAL = 1;
    public static final int LAYOUT_UNKNOWN = 0;
    public static final int LAYOUT_NONE = 3;

    /**
     * ChmBook stores STATE_OPENED in openState once its parser is open, and its isOpen tests for
     * exactly that value.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_OPENED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_CLOSED = 5;
    public static final int STATE_PARSING = 6;
    public static final int STATE_CACHING = 7;
    public static final int STATE_DONE = 8;
    public static final int STATE_ERROR = 9;

    public static final int MSG_CHAPTER_CHANGED = 405;
    public static final int MSG_PAGE_CHANGED = 406;
    public static final int MSG_CACHE_DONE = 407;
    public static final int MSG_ERROR = 408;

    public static final int CODE_LOAD_START = 20704;
    public static final int CODE_SAVE = 20706;
    public static final int CODE_PARTIAL_LOAD = 20707;
    public static final int CODE_LOAD_END = 20708;
    public static final int CODE_NONE = 0;

    /**
     * The book's database row, never null after construction, since the constructor either loads
     * it or inserts a new one.
     */
    public BookItem bookItem;
    public String path;
    public ResourceHandler parser;
    /**
     * Starts as the row's saved position; open() jumps to it and setReadPosition replaces it.
     */
    public String readPosition;
    /**
     * Set through setLayoutCore; gotoPage, nextPage, openBook and the other moves dereference it
     * without a null check, while getChapterIndex, getPosition and similar getters fall back to
     * defaults when it is null.
     */
    public LayoutCore layoutCore;
    /**
     * Null until filled from the core by refreshBookInfo or a subclass; the property-based queries
     * treat null as layout UNKNOWN, not a trial, not a fine book, and speech allowed.
     */
    public BookProperty bookProperty;
    public boolean verticalReading;
    /**
     * True only when the constructor had to insert a new row for the path.
     */
    public boolean isNewBook;
    public List<ChapterItem> chapters;
    public int version = 1;
    public int layoutMode;

    /**
     * Looking up by path first means reopening a file reuses its row id, saved position and other
     * stored data.
     */
    public Book(String path) {
        bookItem = DBAdapter.getInstance().queryBook(path);
        if (bookItem == null) {
            isNewBook = true;
            bookItem = new BookItem(path);
            // getBookType runs here from the superclass constructor, before subclass fields are
            // initialized, so overrides must not depend on them; each override shown returns a
            // constant.
            bookItem.mType = getBookType();

            // Only for entries of type 5 is the file's own property read, copying its resource id,
            // name and type into the new row; a null property leaves them unset.
            if (BookEntry.getTypeOf(path) == 5) {
                BookProperty property = loadBookProperty(path);
                if (property != null) {
                    bookItem.mResourceId = property.getBookMagazineId();
                    bookItem.mResourceName = property.getBookMagazineName();
                    bookItem.mResourceType = property.getZYBookType();
                }
            }

            // New books go into the shelf class currently selected in the general config; the id
            // returned by the insert is kept in mID, which the bookmark and highlight queries use.
            bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            bookItem.mID = DBAdapter.getInstance().insertBook(bookItem);
        }

        // Copied from the row in both branches, so a new book starts with whatever BookItem(path)
        // holds.
        readPosition = bookItem.mReadPosition;
    }

    // Removes the book's records and files; downloaded content is deleted in the background
    public static boolean deleteBook2(BookItem bookItem) {
        if (bookItem == null) {
            return false;
        }

        // mID keys the database rows and mBookID names the download folder; both are read before
        // anything is deleted, and the final locals let the background thread capture them.
        long longId = bookItem.mID;
        final int imageId = bookItem.mBookID;
        final String bookPath = bookItem.mFile;

        // Rows go first, then the book file, its cache file and its cover image, the last two
        // located from the book's file path.
        DBAdapter.getInstance().deleteBook(longId);
        DBAdapter.getInstance().deleteBookMark(longId);
        DBAdapter.getInstance().deleteHighLight(longId);

        FILE.delete(bookPath);

        String cachePath = PATH.getCacheFileForBook(bookPath);
        FILE.delete(cachePath);

        String coverPath = PATH.getCoverImageForName(bookPath);
        FILE.delete(coverPath);

        // The folder is removed on its own thread only when hasDownloads reports content for
        // mDownTotalSize, and the method returns without waiting for it.
        if (BookDownloadHelper.hasDownloads(bookItem.mDownTotalSize)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File folder = new File(PATH.getCartoonSubDir(String.valueOf(imageId)));
                    FILE.deleteDirectory(folder);
                }
            }).start();
        }

        // true only says a non-null item was processed; the results of the individual deletes are
        // not checked.
        return true;
    }

    /**
     * Returns null for a null path, a missing file, a file of size zero or less, and any extension
     * not listed. The extension is compared with String.equals, so it must match one of these
     * strings exactly as getExt returns it.
     */
    public static Book createBook(String filePath) {
        if (filePath == null) {
            return null;
        } else if (!FILE.isExist(filePath)) {
            return null;
        } else if (FILE.getSize(filePath) <= 0) {
            return null;
        } else {
            String ext = FILE.getExt(filePath);
            if ("ebk3".equals(ext)) {
                return new Ebk3Book(filePath);
            } else if ("txt".equals(ext)) {
                return new DocFeatureBook(filePath);
            } else if ("epub".equals(ext)) {
                return new EpubBook(filePath);
            } else if ("ebk2".equals(ext)) {
                return new Ebk2Book(filePath);
            } else if ("umd".equals(ext)) {
                return new OrderInfo(filePath);
            } else if ("chm".equals(ext)) {
                return new ChmBook(filePath);
            } else if ("opub".equals(ext)) {
                return new PlainTextBook(filePath);
            } else if ("mobi".equals(ext)) {
                return new MobiBook(filePath);
            }
        }
        return null;
    }

    public static BookProperty loadBookProperty(String filePath) {
        return LayoutCore.getFileBookProperty(filePath);
    }

    public abstract void addHighlight(BookHighLight highlight);

    public abstract boolean removeBookmark(BookMark mark);

    public abstract void clearCache();

    /**
     * Negative ids are rejected before the core is reached; any other value is left for onGotoPage
     * to judge.
     */
    public boolean gotoPage(int pageId) {
        if (pageId < 0) {
            return false;
        } else {
            return layoutCore.onGotoPage(pageId);
        }
    }

    /**
     * Accepts fractions from 0 to 1 inclusive: 0.5 goes to the middle, while 1.2 or -0.1 return
     * false without moving.
     */
    public boolean gotoPercent(float f) {
        if ((f < 0) || (f > 1)) {
            return false;
        } else {
            return layoutCore.onGotoPercent(f);
        }
    }

    /**
     * Positions StringUtil.isEmpty rejects return false, so open() with no saved position leaves
     * the core wherever openBook put it.
     */
    public boolean gotoPosition(String position) {
        if (StringUtil.isEmpty(position)) {
            return false;
        }
        return layoutCore.onGotoPosition(position);
    }

    public abstract boolean gotoPoint(String position, float x, float y);

    public abstract boolean gotoScreenPoint(String position, float x, float y);

    public boolean hasNextChapter() {
        return layoutCore.hasNextChap();
    }

    public boolean hasPrevChapter() {
        return layoutCore.hasPrevChap();
    }

    public abstract boolean isCached();

    public abstract boolean isEditable();

    /**
     * Types 1, 2, 8, 9, 10 and 25 count as flowing text; among the subclasses shown, Ebk2Book (8),
     * Ebk3Book (10) and MobiBook (25) are flow types and ChmBook (3) is not.
     */
    public boolean isFlowType() {
        switch (getBookType()) {
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
            case 25:
                return true;
            default:
                return false;
        }
    }

    public final boolean isNewBook() {
        return isNewBook;
    }

    public abstract boolean isOnlineBook();

    public final boolean isBookOpened() {
        return layoutCore != null && layoutCore.isBookOpened();
    }

    public abstract boolean isDrmProtected();

    public abstract boolean isChapterBased();

    public abstract boolean isTextOnly();

    public abstract boolean isSearchable();

    public boolean isEpubTrail() {
        if (bookProperty == null) {
            return false;
        }
        return bookProperty.isZYEpubTrail();
    }

    /**
     * A layout fixed by the property wins. For example, an Ebk3Book with no property gets
     * LAYOUT_UNKNOWN and so follows mIsVLayout, while a ChmBook in the same case is never
     * vertical.
     */
    public boolean isVerticalLayout() {
        if (getLayoutType() == LAYOUT_VERTICAL) {
            return true;
        } else if (getLayoutType() == LAYOUT_HORIZONTAL) {
            return false;
        } else if (isFlowType()) {
            return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        } else {
            return false;
        }
    }

    public abstract boolean isReadable();

    public abstract boolean isLayoutReady();

    /**
     * Returns true whatever the core did, so callers cannot tell from it whether the chapter
     * changed; the prev and page moves behave the same.
     */
    public boolean nextChapter() {
        layoutCore.onNextChap();
        return true;
    }

    /**
     * top_extra and bottom_extra go to the core unchanged.
     */
    public boolean nextPage(int top_extra, int bottom_extra) {
        layoutCore.onNextPage(top_extra, bottom_extra);
        return true;
    }

    public void onClose() {

    }

    /**
     * Hands the row's file path to the core, not the path field, and returns the core's int
     * result.
     */
    public int openBook() {
        return layoutCore.openBook(bookItem.mFile, null);
    }

    /**
     * Does nothing without a core or when it is already open; the thread drops openBook's result,
     * so callers have to poll isBookOpened.
     */
    public void openBookAsync() {
        if (layoutCore != null && !layoutCore.isBookOpened()) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    openBook();
                }
            })).start();
        }
    }

    public boolean prevChapter() {
        layoutCore.onPrevChap();
        return true;
    }

    public boolean prevPage(int top_extra, int bottom_extra) {
        layoutCore.onPrevPage(top_extra, bottom_extra);
        return true;
    }

    public abstract void setScrollOffset(float xPos, float yPos);

    public void setVerticalReading(boolean isVertical) {
        verticalReading = isVertical;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReadPosition(String readPosition) {
        this.readPosition = readPosition;
    }

    public void setLayoutCore(LayoutCore layoutCore) {
        this.layoutCore = layoutCore;
    }

    public abstract void updateHighlightType(BookHighLight bookHighlight, int type);

    public abstract void updateHighlightRemark(BookHighLight bookHighlight, String remark);

    public abstract int getBookType();

    public final BookItem getBookItem() {
        return bookItem;
    }

    public abstract long createHighlight(String remark, int color);

    /**
     * Without a core this reports chapter 0, getChapterName gives null and getPosition an empty
     * string.
     */
    public int getChapterIndex() {
        if (layoutCore == null) {
            return 0;
        } else {
            return layoutCore.getChapIndexCur();
        }
    }

    public String getChapterName(String position) {
        if (layoutCore == null) {
            return null;
        } else {
            return layoutCore.getChapterNameByPosition(position);
        }
    }

    public abstract int getChapterCount();

    public abstract ArrayList<ChapterItem> getChapters(boolean refresh);

    public String getPosition() {
        if (layoutCore == null) {
            return "";
        } else {
            return layoutCore.getPosition();
        }
    }

    public abstract String getPositionText(String position);

    public String getPath() {
        return path;
    }

    public abstract ResourceHandler getLoader();

    public abstract int getPageIndex();

    public abstract int getTotalPages();

    /**
     * A null property reports LAYOUT_UNKNOWN, which sends isVerticalLayout to its flow-type check.
     */
    public int getLayoutType() {
        if (bookProperty == null) {
            return LAYOUT_UNKNOWN;
        }
        return bookProperty.getLayoutType();
    }

    public String getReadPosition() {
        return readPosition;
    }

    public abstract void saveReadPosition(Object params, float posx, float posy);

    public boolean supportsDrag() {
        return false;
    }

    public abstract String getTitle();

    public final int getVersion() {
        return version;
    }

    public abstract ArrayList<BookHighLight> getHighlights();

    public abstract ArrayList<BookMark> getBookmarks();

    public abstract Positon parsePosition(String position);

    /**
     * Needs the core, so it must follow setLayoutCore. Each highlight row for mID goes to the core
     * with a type derived from its remark text. An exception ends the loop and keeps the items
     * already added, and the cursor is closed in every case.
     */
    public void loadHighlights() {
        if (layoutCore == null) return;

        Cursor c = DBAdapter.getInstance().queryHighLights(bookItem.mID);
        if (c == null) return;

        try {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex("id"));
                String start = c.getString(c.getColumnIndex("positionstart"));
                String end = c.getString(c.getColumnIndex("positionend"));
                int type = BookHighLight.getType(c.getString(c.getColumnIndex("remark")));
                layoutCore.addHighlightItem(id, type, start, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(c);
        }
    }

    /**
     * Does nothing here; Ebk3Book overrides it to queue the chapters after the given one.
     */
    public void cacheChapter(int i) {

    }

    /** The position to go back to after a jump made from the progress window. */
    public String returnPosition;
    public boolean readEndHandled;

    public final BookItem getBookInfo() {
        return bookItem;
    }

    public final boolean isOpened() {
        return isBookOpened();
    }

    /** Opens the file in the core, then the saved reading position. */
    public boolean open() {
        if (layoutCore == null) {
            return false;
        }
        // openBook runs only if the core is not already open; gotoPosition then applies
        // readPosition in either case, and the result reports whether the core ended up open.
        if (!layoutCore.isBookOpened()) {
            openBook();
        }
        gotoPosition(readPosition);
        return layoutCore.isBookOpened();
    }

    /** Reads the book's name, author, id and type again from the opened file into its row. */
    public void refreshBookInfo() {
        if (layoutCore == null) {
            return;
        }
        // A null property leaves bookProperty and the row untouched; otherwise the name, author,
        // id and type are overwritten and written back with updateBook.
        BookProperty property = layoutCore.getBookProperty();
        if (property == null) {
            return;
        }
        bookProperty = property;
        bookItem.mAuthor = property.getBookAuthor();
        bookItem.mName = property.getBookName();
        bookItem.mBookID = property.getBookId();
        bookItem.mType = property.getBookType();
        DBAdapter.getInstance().updateBook(bookItem);
    }

    public void reloadHighlights() {
        loadHighlights();
    }

    public boolean jumpToPosition(String position) {
        return gotoPosition(position);
    }

    /**
     * Same extras and the same always-true result as nextPage and prevPage.
     */
    public boolean jumpForward(int top_extra, int bottom_extra) {
        return nextPage(top_extra, bottom_extra);
    }

    public boolean jumpBackward(int top_extra, int bottom_extra) {
        return prevPage(top_extra, bottom_extra);
    }

    /**
     * Writes nothing itself beyond what the subclass's setScrollOffset does.
     */
    public void saveReadProgress(float xPos, float yPos) {
        setScrollOffset(xPos, yPos);
    }

    public void saveReturnPosition(String position) {
        returnPosition = position;
    }

    public String getReturnPosition() {
        return returnPosition;
    }

    /**
     * The version of the chapter list the core's catalog is built from (addCatalogStart's first
     * value); an online book's chapter list keeps it as getTotalPages.
     */
    public int getCatalogName() {
        return getTotalPages();
    }

    /** A finely typeset book: its pages keep the layout they were made with. */
    public boolean isFineBook() {
        return bookProperty != null && bookProperty.isFineBook();
    }

    /**
     * isFixedLayout, isFixedPortrait and getNightModeOption all reduce to isFineBook, so all three
     * are false while bookProperty is null.
     */
    public boolean isFixedLayout() {
        return isFineBook();
    }

    /** Fixed pages are made for a portrait screen. */
    public boolean isFixedPortrait() {
        return isFixedLayout();
    }

    /** A fixed layout repaints fully when night mode is switched. */
    public boolean getNightModeOption() {
        return isFixedLayout();
    }

    /** Books that bring their own styling may name fonts the device lacks. */
    public boolean shouldCheckFonts() {
        return !isTextOnly();
    }

    /**
     * A missing property allows speech; otherwise the property decides.
     */
    public boolean supportsTts() {
        return bookProperty == null || bookProperty.canTextToSpeach();
    }

    /** A trial book read to its last free page: the rest has to be bought. */
    public boolean isFeeChapter() {
        // Needs a trial book, a core and no next chapter, so a full book at its last chapter gives
        // false.
        return isEpubTrail() && layoutCore != null && !layoutCore.hasNextChap();
    }

    public boolean isReadEndHandled() {
        return readEndHandled;
    }

    public boolean hasBookMark(String position, float x, float y) {
        return gotoPoint(position, x, y);
    }

    public boolean addBookMark(String position, float x, float y) {
        return gotoScreenPoint(position, x, y);
    }

    public boolean deleteBookMark(BookMark mark) {
        return removeBookmark(mark);
    }

    /** A highlight of the selection; its id, or a negative value when it was not made. */
    public long addBookmark(String remark, int color) {
        return createHighlight(remark, color);
    }

    public long addHighlight(String remark, int color) {
        return createHighlight(remark, color);
    }

    public void updateRemark(BookHighLight highlight, String remark) {
        updateHighlightRemark(highlight, remark);
    }

    /**
     * The new color is handed to updateHighlightType as the highlight's type.
     */
    public void changeHighlightColor(BookHighLight highlight, int color) {
        updateHighlightType(highlight, color);
    }

}
