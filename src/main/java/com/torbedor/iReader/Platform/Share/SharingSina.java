package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * Weibo: sends the share text to the Weibo app.
 */
public class SharingSina extends ShareBase
{
    public SharingSina(Context ctx, MessageReq req)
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
        SharingOther.send(this, "com.sina.weibo");
    }
}
