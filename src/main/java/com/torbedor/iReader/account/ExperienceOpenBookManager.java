package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BookItem;

import account.login.ExperienceRecordStore;

/**
 * Keeps the reading time of the open book for the user's reading experience: a reader calls openBook
 * when a book opens and closeBook when it closes, and the session goes into the user's record store,
 * which ExperienceUploader sends on.
 */
public class ExperienceOpenBookManager {

    private static ExperienceOpenBookManager sInstance;

    private ExperienceRecordStore mStore;
    private BookItem mOpenBook;
    private long mOpenTime;

    public static synchronized ExperienceOpenBookManager getInstance() {
        if (sInstance == null)
            sInstance = new ExperienceOpenBookManager();
        return sInstance;
    }

    /** Loads the record store of the user; without a user name nothing is recorded. */
    public synchronized void load(String userName) {
        mStore = TextUtils.isEmpty(userName) ? null : new ExperienceRecordStore(userName);
    }

    /** Whether reading is recorded, that is a user's record store is loaded. */
    public synchronized boolean isExperienceMode() {
        return mStore != null;
    }

    /** Whether a book is open and its reading time is running. */
    public synchronized boolean isActive() {
        return mOpenBook != null;
    }

    public synchronized void openBook(BookItem book) {
        mOpenBook = book;
        mOpenTime = System.currentTimeMillis();
    }

    /** Closes the open book and records its session for the user; isComplete marks the book read to the end. */
    public synchronized void closeBook(String userName, BookItem book, boolean isComplete) {
        if (book == null)
            book = mOpenBook;
        if (book != null && mOpenTime > 0 && !TextUtils.isEmpty(userName)) {
            if (mStore == null || !userName.equals(mStore.userName))
                load(userName);
            mStore.appendRecord(String.valueOf(book.mBookID), book.mName, String.valueOf(book.mType),
                    isComplete ? "1" : "0", mOpenTime, System.currentTimeMillis());
        }
        mOpenBook = null;
        mOpenTime = 0;
    }

    /** Keeps the order id the server gave for the next upload. */
    public synchronized void setNextOrderId(String orderId) {
        SPHelperTemp.getInstance().setString("Exp_Syn_Date_OrderId", orderId == null ? "" : orderId);
        if (mStore != null)
            mStore.orderId = orderId == null ? "" : orderId;
    }

    /** After an upload the records start anew for the user. */
    public synchronized void onExperienceUploaded(String userName) {
        load(userName);
    }
}
