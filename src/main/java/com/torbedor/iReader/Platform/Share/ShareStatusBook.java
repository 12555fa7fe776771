package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.read.R;

/**
 * Shares a book (its name, author, summary, cover and detail page) and reports how the share went:
 * a failure shows a toast, "done", "no platform" and "cancelled" stay quiet.
 */
public class ShareStatusBook implements IShareStatus
{
    /** The shared text also invites the reader's friends to the app. */
    public boolean mIsContainInvite;
    /** The share is made from the reader (not from the shelf or the store). */
    public boolean mIsReadUmeng;

    public void onShareBook(BookItem book, Activity activity, String pos)
    {
        if (book == null || activity == null)
        {
            return;
        }
        String bookId = book.mBookID > 0 ? String.valueOf(book.mBookID) : "";
        String link = TextUtils.isEmpty(bookId) ? "" : URL.bookDetailPageUrl + "&bid=" + bookId;
        String content = TextUtils.isEmpty(book.mAuthor) ? book.mName : book.mName + " - " + book.mAuthor;
        if (mIsContainInvite)
        {
            content = content + "\n" + APP.getString(R.string.share_app_content);
        }
        String summary = TextUtils.isEmpty(book.mReadSumary) ? content : book.mReadSumary;
        MessageReqBook req = new MessageReqBook(book.mName, content, summary, pos, ShareUtil.getTypeBook(), link,
                book.mCoverPath, bookId);
        Share.getInstance().onShare(activity, ShareEnum.OTHER, req, this);
    }

    @Override
    public void onShareStatus(MessageReq req, int status, String statusDes)
    {
        if (status != 0 && status != 7 && status != 8)
        {
            APP.showToast(TextUtils.isEmpty(statusDes) ? APP.getString(R.string.share_fail) : statusDes);
        }
    }
}
