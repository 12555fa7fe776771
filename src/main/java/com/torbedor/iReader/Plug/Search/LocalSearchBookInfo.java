package com.torbedor.iReader.Plug.Search;

/**
 * A shelf book found by a local search: its record id, name, author, file, cover, type, store book id
 * and download state and progress.
 */
public class LocalSearchBookInfo {
    public String mBookName;
    public String mAuthor;
    public String mCoverPath;
    public int mDownloadStatus;
    public long mID;
    public String mBookPath;
    public int mType;
    public int mBookId;
    public double mDownloadPercent;
}
