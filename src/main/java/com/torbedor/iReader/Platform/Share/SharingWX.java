package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * WeChat: sends the share text to the WeChat app.
 */
public class SharingWX extends SharingOther
{
    public SharingWX(Context ctx, MessageReq req)
    {
        super(ctx, req, "com.tencent.mm");
    }
}
