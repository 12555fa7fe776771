package com.torbedor.iReader.Platform.Share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信: opens the SMS editor with the share text.
 */
public class SharingSMS extends ShareBase
{
    public SharingSMS(Context ctx, MessageReq req)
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
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", SharingOther.shareText(mReq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            mCtx.startActivity(intent);
            onSuccess();
        } catch (ActivityNotFoundException e)
        {
            onFail(1, e.getMessage());
        }
    }
}
