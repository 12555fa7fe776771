package com.torbedor.iReader.Platform.Share;

/**
 * A share request for a link, with its picture.
 */
public class MessageReqLink extends MessageReqImage
{
    public String mLinkURL;

    public MessageReqLink(String title, String content, String summary, String pos, String msgType, String linkURL, String imageURL)
    {
        super(title, content, summary, pos, msgType, imageURL);
        mLinkURL = linkURL;
    }
}
