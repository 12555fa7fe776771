package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/**
 * LINE: sends the share text to the LINE app.
 */
public class SharingLine extends SharingOther
{
    public SharingLine(Context ctx, MessageReq req)
    {
        super(ctx, req, "jp.naver.line.android");
    }
}
