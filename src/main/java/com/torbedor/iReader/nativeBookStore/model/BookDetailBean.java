package com.torbedor.iReader.nativeBookStore.model;

/**
 * A book's detail page: the book, its price and promotion, previews, authors and the first
 * comments. mType 0 is a text book (ebk3), 1 a comic, 2 an epub.
 */
public class BookDetailBean {
    public String mId;
    public String mName;
    public String mFullName;
    public String mAuthor;
    public Authors[] mAuthors;
    public String mCover;
    public String mDescription;
    public String mPublisher;
    public String mIsbn;
    public String mCopyrightCode;
    public String mPutAwayDate;
    public String mLastChapterTime;
    public String[] mTags;
    public String[] mArea;
    public Preview[] mPreviews;
    public int mType;
    public int lang;
    public int corner;
    public int mPorn;
    public boolean mIsKrForbid;
    public boolean mIsComplete;
    /** An original work of the platform. */
    public boolean originalFlag;
    public boolean mIsFree;
    public int mIsVouchers;
    public float mScore;
    public int mWordCount;
    public int mChapterCount;
    public int mChapterBegin;
    public long mFileSize;

    public double mPrice;
    public int mBasePrice;
    public int mPricePerUnit;
    public double mChapterPriceUnit;
    public int mFeeUnit;
    /**
     * -1 when the book has no VIP price.
     */
    public int mVipPrice = -1;
    public double mPubPrice;
    public String mPubPriceUnit;
    public int mPromoType;
    public String mPromoStartTime;
    public String mPromoEndTime;
    public String mFreeStartTime;
    public String mFreeEndTime;

    public int mRelBookType;
    public String mRelBookId;

    public CommentBean[] mComments;
    public int mCommentsPageRecordCount;
    public int mCommentsPageCurrentSize;
    public int mCommentsPageCurrentPage;
    public int mCommentsPageCount;

    /**
     * A preview picture, small and full size.
     */
    public class Preview {
        public String mSmall;
        public String mNormal;
    }

    public class Authors {
        public String mId;
        public String mName;
    }
}
