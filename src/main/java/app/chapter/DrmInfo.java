package app.chapter;

/**
 * What a DRM token says about a book: who it was issued to, for which book and chapter, from which
 * chapter on the book is paid, its fee unit (10: the whole book, 20: by chapter) and when it expires.
 * status and errorCode are the server's answer; bit 1 of status marks a valid token.
 */
public class DrmInfo {
    public int status;
    public int errorCode;
    public String userName;
    public int bookId;
    public int chapterId;
    public int feeStartChapter;
    public int feeUnit;
    public boolean notPurchased;
    public String expireTime;

    public boolean isWholeBook() {
        return feeUnit == 10;
    }
}
