package com.torbedor.iReader.Platform.Share;

/**
 * A share request for a note: the marked text (summary) and the reader's remark, with the book's name,
 * author and cover.
 */
public class MessageReqNote extends MessageReqImage
{
    public String mRemark;
    public String mBookName;
    public String mAuthor;
    public String mIconPath;

    public MessageReqNote(String title, String summary, String remark, String pos, String msgType, String imageURL)
    {
        super(title, summary, summary, pos, msgType, imageURL);
        mRemark = remark;
    }
}
