package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * WeChat: sends the share text to the WeChat app.
 */
public class SharingWX extends ShareBase
{
    public SharingWX(Context ctx, MessageReq req)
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
        SharingOther.send(this, "com.tencent.mm");
    }
}
