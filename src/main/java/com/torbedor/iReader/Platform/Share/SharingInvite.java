package com.torbedor.iReader.Platform.Share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.URL;

/**
 * 邀请: sends the invitation by mail. Invitation links carry their action as JSON between "param="
 * and "&endkey" (see InviteManager.handleDeepLink).
 */
public class SharingInvite extends ShareBase
{
    public SharingInvite(Context ctx, MessageReq req)
    {
        super(ctx, req);
    }

    public static String getDeepLink(String param)
    {
        return URL.websiteHost + "/invite?param=" + param + "&endkey=1";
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
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, mReq.mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, SharingOther.shareText(mReq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            mCtx.startActivity(intent);
            Share.getInstance().onInviteSuccess();
        } catch (ActivityNotFoundException e)
        {
            onFail(1, e.getMessage());
        }
    }
}
