/*
 * Extends BookItem with a chapter total, an ext_book_int2 value, short-book, free and VIP flags,
 * an infos string and a LifecycleOwner, and maps books to and from book-list rows. buildByCursor
 * reads a row by column name, the two ContentValues builders write one back, and safeAsBookItemExt
 * turns any BookItem into this type. The extra fields live in ext_book_int1, ext_book_int2,
 * is_short_book, is_free and is_vip, and that shared naming is what lets values written by the
 * builders come back through buildByCursor.
 */
package com.torbedor.component.reader.impl.dao;

import com.torbedor.iReader.read.Book.BookItem;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.lifecycle.LifecycleOwner;

public class BookItemExt extends BookItem {

    /**
     * Stored in column ext_book_int1.
     */
    protected int mTotalChapters; // 总章数
    /**
     * Stored as an int in ext_book_int2 and read back unchanged; nothing in this class gives it
     * another meaning.
     */
    protected int mIsOperateADDBK;
    protected boolean mIsBraneTo = false;
    protected boolean mIsFree = false;
    protected boolean mIsVip = false;
    /**
     * Written under infos by toContentValue but never read by buildByCursor, so a loaded item has
     * it null.
     */
    protected String infos;
    /**
     * Never copied by safeAsBookItemExt and never stored in a row; it stays null unless a caller
     * sets it.
     */
    public LifecycleOwner lifecycleOwner;
    public BookItemExt() {
        super();

    }
    public BookItemExt(String file) {
        super(file);
    }

    /**
     * Expects a cursor already moved onto a row. Each field is found by its column name, so the
     * column order in the query does not matter. Boolean fields come back true when the stored
     * integer is above 0. The id, downurl and infos columns are not part of this mapping for
     * downurl and infos; the item's download URL and infos stay null.
     */
    public static BookItemExt buildByCursor(Cursor cursor) {
        BookItemExt item = new BookItemExt();
        item.mID = cursor.getInt(cursor.getColumnIndex("id"));
        item.mName = cursor.getString(cursor.getColumnIndex("name"));
        item.mFile = cursor.getString(cursor.getColumnIndex("path"));
        item.mType = cursor.getInt(cursor.getColumnIndex("type"));
        item.mCoverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        item.mIsUserDefCover = (cursor.getInt(cursor.getColumnIndex("coverusedef")) > 0);
        item.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
        item.mPinYin = cursor.getString(cursor.getColumnIndex("pinyin"));
        item.mReadPosition = cursor.getString(cursor.getColumnIndex("readposition"));
        item.mReadPercent = cursor.getFloat(cursor.getColumnIndex("readpercent"));
        item.mReadCatalogIndex = cursor.getInt(cursor.getColumnIndex("readcatalogindex"));
        item.mReadSumary = cursor.getString(cursor.getColumnIndex("readsummary"));
        item.mReadTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
        item.mReadTotalTime = cursor.getInt(cursor.getColumnIndex("readtotaltime"));
        item.mReadZoom = cursor.getInt(cursor.getColumnIndex("readzoom"));
        item.mReadOffsetX = cursor.getFloat(cursor.getColumnIndex("readoffsetx"));
        item.mReadOffsetY = cursor.getFloat(cursor.getColumnIndex("readoffsety"));
        item.mAuthor = cursor.getString(cursor.getColumnIndex("author"));
        item.mISBN = cursor.getString(cursor.getColumnIndex("isbn"));
        // bookid is read as a long and narrowed to int, so only its low 32 bits are kept.
        item.mBookID = (int) cursor.getLong(cursor.getColumnIndex("bookid"));
        item.mPublisher = cursor.getString(cursor.getColumnIndex("pubisher"));
        // The DRM token is kept in the publishdate column, matching both ContentValues builders.
        item.mDRMToken = cursor.getString(cursor.getColumnIndex("publishdate"));
        item.mClass = cursor.getString(cursor.getColumnIndex("class"));
        item.mTags = cursor.getString(cursor.getColumnIndex("tags"));
        item.mDownStatus = cursor.getInt(cursor.getColumnIndex("downstatus"));
        item.mDownTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        item.mIsDeleteable = (cursor.getInt(cursor.getColumnIndex("shelfcandel")) > 0);
        item.mShelfOrderWeight = cursor.getInt(cursor.getColumnIndex("shelfweight"));
        item.mShelfHide = (cursor.getInt(cursor.getColumnIndex("shelfhide")) > 0);
        item.mNewChapCount = cursor.getInt(cursor.getColumnIndex("newchapcount"));
        item.mAutoOrder = cursor.getInt(cursor.getColumnIndex("autoorder"));
        item.mBookOverStatus = cursor.getInt(cursor.getColumnIndex("bookstatus"));

        item.mTotalChapters = cursor.getInt(cursor.getColumnIndex("ext_book_int1"));// 设置 书籍总章数
        item.mIsOperateADDBK = cursor.getInt(cursor.getColumnIndex("ext_book_int2"));
        // Each of the three flag reads is wrapped, so a failing read, such as one for a column the
        // query lacks, leaves that flag false without affecting the rest.
        try {
            item.mIsBraneTo = (cursor.getInt(cursor.getColumnIndex("is_short_book")) > 0);
        } catch (Exception e) {
            item.mIsBraneTo = false;
        }
        try {
            item.mIsFree = (cursor.getInt(cursor.getColumnIndex("is_free")) > 0);
        } catch (Exception e) {
            item.mIsFree = false;
        }
        try {
            item.mIsVip = (cursor.getInt(cursor.getColumnIndex("is_vip")) > 0);
        } catch (Exception e) {
            item.mIsVip = false;
        }

        return item;
    }

    /**
     * Returns the same instance when the item already is a BookItemExt, so changes made through
     * the result also reach the argument. Otherwise it builds a new item and copies the base
     * fields one by one. In that copy the extension fields keep their defaults: zero chapters, 0
     * for the ext_book_int2 value, all three flags false, and infos and lifecycleOwner null.
     */
    public static BookItemExt safeAsBookItemExt(BookItem bookItem) {
        if (bookItem == null) return null;
        if (bookItem instanceof BookItemExt) return (BookItemExt) bookItem;
        BookItemExt myBookItem = new BookItemExt();
        myBookItem.mID = bookItem.mID;
        myBookItem.mName = bookItem.mName;
        myBookItem.mFile = bookItem.mFile;
        myBookItem.mType = bookItem.mType;
        myBookItem.mCoverPath = bookItem.mCoverPath;
        myBookItem.mIsUserDefCover = bookItem.mIsUserDefCover;
        myBookItem.mCharset = bookItem.mCharset;
        myBookItem.mPinYin = bookItem.mPinYin;
        myBookItem.mReadPosition = bookItem.mReadPosition;
        myBookItem.mReadPercent = bookItem.mReadPercent;
        myBookItem.mReadCatalogIndex = bookItem.mReadCatalogIndex;
        myBookItem.mReadSumary = bookItem.mReadSumary;
        myBookItem.mReadTime = bookItem.mReadTime;
        myBookItem.mReadTotalTime = bookItem.mReadTotalTime;
        myBookItem.mReadZoom = bookItem.mReadZoom;
        myBookItem.mReadOffsetX = bookItem.mReadOffsetX;
        myBookItem.mReadOffsetY = bookItem.mReadOffsetY;
        myBookItem.mAuthor = bookItem.mAuthor;
        myBookItem.mISBN = bookItem.mISBN;
        myBookItem.mBookID = bookItem.mBookID;
        myBookItem.mPublisher = bookItem.mPublisher;
        myBookItem.mDRMToken = bookItem.mDRMToken;
        myBookItem.mClass = bookItem.mClass;
        myBookItem.mTags = bookItem.mTags;
        myBookItem.mDownStatus = bookItem.mDownStatus;
        myBookItem.mDownTotalSize = bookItem.mDownTotalSize;
        myBookItem.mDownUrl = bookItem.mDownUrl;
        myBookItem.mIsDeleteable = bookItem.mIsDeleteable;
        myBookItem.mShelfOrderWeight = bookItem.mShelfOrderWeight;
        myBookItem.mShelfHide = bookItem.mShelfHide;
        myBookItem.mNewChapCount = bookItem.mNewChapCount;
        myBookItem.mAutoOrder = bookItem.mAutoOrder;
        myBookItem.mBookOverStatus = bookItem.mBookOverStatus;
        // mDownUrl and mChapterCount are copied here even though buildByCursor reads neither.
        myBookItem.mChapterCount = bookItem.mChapterCount;

        return myBookItem;
    }

    /**
     * Builds book-list values with no id. Compared with toContentValue it adds pinyin and leaves
     * out bookstatus and infos, so an update with these values does not change those two columns.
     */
    public static ContentValues toBookListContentValues(BookItemExt item) {
        ContentValues values = new ContentValues();

        // BookList		书资料
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", Integer.valueOf(item.mType));
        values.put("coverpath", item.mCoverPath);
        // buildByCursor reads this and the other boolean columns back with a greater-than-zero
        // test.
        values.put("coverusedef", Boolean.valueOf(item.mIsUserDefCover));
        values.put("charset", item.mCharset);
        values.put("pinyin", item.mPinYin);

        values.put("readposition", item.mReadPosition);
        values.put("readpercent", Float.valueOf(item.mReadPercent));
        values.put("readcatalogindex", Integer.valueOf(item.mReadCatalogIndex));
        values.put("readlasttime", Long.valueOf(item.mReadTime));
        values.put("readtotaltime", Integer.valueOf(item.mReadTotalTime));
        values.put("readsummary", item.mReadSumary);

        values.put("readzoom", Integer.valueOf(item.mReadZoom));
        values.put("readoffsetx", Float.valueOf(item.mReadOffsetX));
        values.put("readoffsety", Float.valueOf(item.mReadOffsetY));

        values.put("author", item.mAuthor);
        values.put("bookid", Integer.valueOf(item.mBookID));
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);

        values.put("downstatus", Integer.valueOf(item.mDownStatus));
        values.put("downtotalsize", Long.valueOf(item.mDownTotalSize));
        values.put("downurl", item.mDownUrl);

        values.put("shelfcandel", Boolean.valueOf(item.mIsDeleteable));
        values.put("shelfweight", Integer.valueOf(item.mShelfOrderWeight));
        values.put("shelfhide", Boolean.valueOf(item.mShelfHide));
        values.put("newchapcount", Integer.valueOf(item.mNewChapCount));
        values.put("autoorder", Integer.valueOf(item.mAutoOrder));

        values.put("ext_book_int1", Integer.valueOf(item.mTotalChapters));//总章数
        values.put("ext_book_int2", Integer.valueOf(item.mIsOperateADDBK));
        // The flags are stored as 1 or 0, so the greater-than-zero test in buildByCursor restores
        // the same value.
        values.put("is_short_book", Integer.valueOf(item.mIsBraneTo ? 1 : 0));
        values.put("is_free", Integer.valueOf(item.mIsFree ? 1 : 0));
        values.put("is_vip", Integer.valueOf(item.mIsVip ? 1 : 0));
        return values;
    }

    /**
     * Writes the fuller set of values. Unlike toBookListContentValues it includes bookstatus and
     * infos but not pinyin, so pinyin is left as it was when these values update a row.
     */
    public static ContentValues toContentValue(BookItemExt item) {
        ContentValues values = new ContentValues();

        // BookList		书资料
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", Integer.valueOf(item.mType));
        values.put("coverpath", item.mCoverPath);
        values.put("coverusedef", Boolean.valueOf(item.mIsUserDefCover));
        values.put("charset", item.mCharset);

        values.put("readposition", item.mReadPosition);
        values.put("readpercent", Float.valueOf(item.mReadPercent));
        values.put("readcatalogindex", Integer.valueOf(item.mReadCatalogIndex));
        values.put("readlasttime", Long.valueOf(item.mReadTime));
        values.put("readtotaltime", Integer.valueOf(item.mReadTotalTime));
        values.put("readsummary", item.mReadSumary);

        values.put("readzoom", Integer.valueOf(item.mReadZoom));
        values.put("readoffsetx", Float.valueOf(item.mReadOffsetX));
        values.put("readoffsety", Float.valueOf(item.mReadOffsetY));

        values.put("author", item.mAuthor);
        values.put("bookid", Integer.valueOf(item.mBookID));
        values.put("isbn", item.mISBN);
        values.put("pubisher", item.mPublisher);
        values.put("publishdate", item.mDRMToken);
        values.put("class", item.mClass);
        values.put("tags", item.mTags);

        values.put("downstatus", Integer.valueOf(item.mDownStatus));
        values.put("downtotalsize", Long.valueOf(item.mDownTotalSize));
        values.put("downurl", item.mDownUrl);

        values.put("shelfcandel", Boolean.valueOf(item.mIsDeleteable));
        values.put("shelfweight", Integer.valueOf(item.mShelfOrderWeight));
        values.put("shelfhide", Boolean.valueOf(item.mShelfHide));
        values.put("newchapcount", Integer.valueOf(item.mNewChapCount));
        values.put("autoorder", Integer.valueOf(item.mAutoOrder));
        // bookstatus is written only here, while buildByCursor reads it into mBookOverStatus.
        values.put("bookstatus", Integer.valueOf(item.mBookOverStatus));
        values.put("infos", item.infos);

        values.put("ext_book_int1", Integer.valueOf(item.mTotalChapters));//总章数
        values.put("ext_book_int2", Integer.valueOf(item.mIsOperateADDBK));
        values.put("is_short_book", Integer.valueOf(item.mIsBraneTo ? 1 : 0));
        values.put("is_free", Integer.valueOf(item.mIsFree ? 1 : 0));
        values.put("is_vip", Integer.valueOf(item.mIsVip ? 1 : 0));
        return values;
    }

    /**
     * 是否是免费书籍
     */
    public boolean isFree() {
        return mIsFree;
    }

    /**
     * 是否是短书
     */
    public boolean isBraneTo() {
        return mIsBraneTo;
    }

    /**
     * 是否是VIP书籍
     */
    public boolean isVip() {
        return mIsVip;
    }

    /**
     * 设置是否 为免费书籍
     */
    public void setFree(boolean isFree) {
        // Changes only the in-memory item; the flag reaches the database only when one of the
        // ContentValues builders is used afterwards.
        mIsFree = isFree;
    }

    /**
     * 设置是否 为短书
     */
    public void setBraneTo(boolean isBraneTo) {
        // Like setFree, this affects the database only through a later ContentValues build.
        mIsBraneTo = isBraneTo;
    }

    /**
     * 设置是否 为VIP书籍
     */
    public void setVip(boolean isVip) {
        // Takes effect in storage only through is_vip when the item is next written.
        mIsVip = isVip;
    }

}
