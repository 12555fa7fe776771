package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * Google+: sends the share text to the Google+ app.
 */
public class SharingGPlus extends ShareBase
{
    public SharingGPlus(Context ctx, MessageReq req)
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
        SharingOther.send(this, "com.google.android.apps.plus");
    }
}
