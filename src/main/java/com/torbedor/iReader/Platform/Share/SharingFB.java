package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * Facebook: sends the share text to the Facebook app.
 */
public class SharingFB extends ShareBase
{
    public SharingFB(Context ctx, MessageReq req)
    {
        super(ctx, req);
    }

    @Override
    public boolean isSessionValid()
    {
        return true;
    }

    @Override
    public void author()
    {
    }

    @Override
    public void onShare()
    {
        SharingOther.send(this, "com.facebook.katana");
    }
}
