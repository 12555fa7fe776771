package com.torbedor.iReader.Platform.Share;

/**
 * A share request with an image: its URL, or the local path once it is cached.
 */
public class MessageReqImage extends MessageReq
{
    public String mImageURL;

    public MessageReqImage(String title, String content, String summary, String pos, String msgType, String imageURL)
    {
        super(title, content, summary, pos, msgType);
        mImageURL = imageURL;
    }
}
