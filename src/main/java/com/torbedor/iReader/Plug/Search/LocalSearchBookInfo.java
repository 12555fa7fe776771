package com.torbedor.iReader.Plug.Search;

/**
 * A shelf book found by a local search: its name, author, cover and download state.
 */
public class LocalSearchBookInfo {
    public String mBookName;
    public String mAuthor;
    public String mCoverPath;
    public int mDownloadStatus;
}
