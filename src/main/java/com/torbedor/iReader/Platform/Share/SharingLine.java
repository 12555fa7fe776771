package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * LINE: sends the share text to the LINE app.
 */
public class SharingLine extends ShareBase
{
    public SharingLine(Context ctx, MessageReq req)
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
        SharingOther.send(this, "jp.naver.line.android");
    }
}
