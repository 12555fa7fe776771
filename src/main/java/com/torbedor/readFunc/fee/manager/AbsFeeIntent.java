package com.torbedor.readFunc.fee.manager;

/**
 * 计费任务：一本书的一个章节（或一段章节）.
 */
public abstract class AbsFeeIntent {
    public final FeeType feeType;
    /** A front task is the chapter the reader is on; all others run in the background. */
    public final boolean frontFee;
    public final boolean background;
    public final int bookId;
    public final int chapId;
    public final FeeResultListener resultListener;

    public AbsFeeIntent(FeeType feeType, boolean frontFee, int bookId, int chapId, FeeResultListener listener) {
        this.feeType = feeType;
        this.frontFee = frontFee;
        this.background = !frontFee;
        this.bookId = bookId;
        this.chapId = chapId;
        this.resultListener = listener;
    }

    public String getKey() {
        return feeType + "_" + bookId + "_" + chapId;
    }

    public FeeType getFeeType() {
        return feeType;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapId() {
        return chapId;
    }

    public boolean isFrontFee() {
        return frontFee;
    }

    public boolean isShowProgressDialog() {
        return frontFee;
    }

    public enum FeeType {
        CHAP, PACK
    }
}
