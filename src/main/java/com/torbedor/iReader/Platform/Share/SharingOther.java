package com.torbedor.iReader.Platform.Share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 其他: hands the share text to the system chooser. The other intent-based platforms send through
 * send() with their app's package.
 */
public class SharingOther extends ShareBase
{
    /** The app the text goes to; null for the system chooser. */
    private final String mPackage;

    public SharingOther(Context ctx, MessageReq req)
    {
        this(ctx, req, null);
    }

    /** A platform that shares through its app: the text goes to that package. */
    protected SharingOther(Context ctx, MessageReq req, String pkg)
    {
        super(ctx, req);
        mPackage = pkg;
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
        send(this, mPackage);
    }

    /** The text a share carries: the content, then the link of a link request. */
    static String shareText(MessageReq req)
    {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(req.mSpeaker))
        {
            text.append(req.mSpeaker).append(' ');
        }
        text.append(TextUtils.isEmpty(req.mContent) ? req.mTitle : req.mContent);
        if (req instanceof MessageReqLink && !TextUtils.isEmpty(((MessageReqLink) req).mLinkURL))
        {
            text.append(' ').append(((MessageReqLink) req).mLinkURL);
        }
        return text.toString();
    }

    /**
     * Starts ACTION_SEND for the package (the chooser when it is null); success once the intent is
     * handed on, failure (code 1) when no app takes it.
     */
    static void send(ShareBase base, String pkg)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, base.mReq.mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, shareText(base.mReq));
        if (pkg != null)
        {
            intent.setPackage(pkg);
        } else
        {
            intent = Intent.createChooser(intent, base.mReq.mTitle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            base.mCtx.startActivity(intent);
            base.onSuccess();
        } catch (ActivityNotFoundException e)
        {
            base.onFail(1, e.getMessage());
        }
    }
}
