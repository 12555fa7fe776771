package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * Facebook: sends the share text to the Facebook app.
 */
public class SharingFB extends SharingOther
{
    public SharingFB(Context ctx, MessageReq req)
    {
        super(ctx, req, "com.facebook.katana");
    }
}
