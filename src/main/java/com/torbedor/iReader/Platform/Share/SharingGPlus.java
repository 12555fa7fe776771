package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * Google+: sends the share text to the Google+ app.
 */
public class SharingGPlus extends SharingOther
{
    public SharingGPlus(Context ctx, MessageReq req)
    {
        super(ctx, req, "com.google.android.apps.plus");
    }
}
