package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * Weibo: sends the share text to the Weibo app.
 */
public class SharingSina extends SharingOther
{
    public SharingSina(Context ctx, MessageReq req)
    {
        super(ctx, req, "com.sina.weibo");
    }
}
