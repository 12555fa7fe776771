package com.torbedor.iReader.nativeBookStore.model;

/**
 * The "more replies" row under a comment: the next page of replies to fetch for parentId.
 */
public class CommentMoreReplyBean {
    public String parentId;
    /**
     * The next page to fetch.
     */
    public int page = 2;
    public int pageSize;
    /**
     * Below zero while the page count is not known yet.
     */
    public int pageCount = -1;
    public boolean isLoadingMore;

    /**
     * Back to the state after the first page: the next fetch is page 2 again.
     */
    public void resetMoreReply() {
        page = 2;
        pageCount = -1;
        isLoadingMore = false;
    }
}
