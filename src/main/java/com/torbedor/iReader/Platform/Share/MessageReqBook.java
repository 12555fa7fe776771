package com.torbedor.iReader.Platform.Share;

/**
 * A share request for a book: its link and cover, and the book's id.
 */
public class MessageReqBook extends MessageReqLink
{
    public String mBookId;

    public MessageReqBook(String title, String content, String summary, String pos, String msgType, String linkURL, String imageURL, String bookId)
    {
        super(title, content, summary, pos, msgType, linkURL, imageURL);
        mBookId = bookId;
    }
}
