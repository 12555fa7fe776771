/*
 * Hosts the share flows that need an activity result. The caller fills one of the static payload
 * fields and starts this activity with a shareType extra of facebook, google_plus, line or invite.
 * onCreate picks the flow, which takes its payload and clears the static field, so each payload is
 * used once. Results come back through onActivityResult, which forwards them to the Facebook
 * callback and InviteManager, reports success to Share, and finishes the activity.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.invite.InviteManager;
import app.invite.InviteData;

import com.facebook.share.Sharer;

import com.facebook.share.widget.ShareDialog;

public class ShareActivity extends Activity
{
    /**
     * The payload fields are static because they are set before this activity exists; each is
     * cleared as soon as its flow reads it.
     */
    public static ShareContent FB_SHARECONTENT;// FB分享
    public static Intent GPLUS_INTENT;// GPLUS分享
    public static String LINE_SHARE_TYPE;
    public static String LINE_SHARE_CONTENT;
    public static InviteData mInviteMsgBean;
    /**
     * Created in shareFB before the dialog shows, so onActivityResult can route the Facebook
     * result to the registered callback.
     */
    public CallbackManager mFBCallbackManager;
    public static int REQUEST_GPLUS_CODE = 1012;
    public static int REQUEST_LINE_CODE = 1013;

    public String mShareType;

    @Override
    public void finish()
    {
        super.finish();
        // Closes with no transition animation.
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager, when one exists, and to InviteManager before
        // the local request codes are checked.
        if(mFBCallbackManager != null)
            mFBCallbackManager.onActivityResult( requestCode, resultCode, data);
        InviteManager.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK reports success; cancelled or failed results just close the activity.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_GPLUS_CODE)
            {
                Share.getInstance().onShareGPLUSSuccess();
            }
            else if (requestCode == REQUEST_LINE_CODE)
            {
                Share.getInstance().onShareLineSuccess();
            }else if(requestCode == 4102){ // 邀请的返回
            	 Share.getInstance().onInviteSuccess();
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An unknown or missing shareType closes the activity at once.
        mShareType = getIntent().getStringExtra("shareType");
        if ("facebook".equals(mShareType))
        {
            shareFB();
        } else if ("google_plus".equals(mShareType))
        {
            shareGPLUS();
        } else if ("line".equals(mShareType))
        {
            shareLine();
        }else if ("invite".equals(mShareType))
        {
            shareInvite();
        } else
        {
            finish();
        }
    }

    private void shareLine()
    {
        // Without both Line fields, nothing is launched.
        if (TextUtils.isEmpty(LINE_SHARE_TYPE) || TextUtils.isEmpty(LINE_SHARE_CONTENT))
            return;
        try
        {
            String share_type = LINE_SHARE_TYPE;
            String share_content = LINE_SHARE_CONTENT;
            LINE_SHARE_TYPE = null;
            LINE_SHARE_CONTENT = null;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("line://msg/" + share_type + "/" +share_content));
            startActivityForResult(i, REQUEST_LINE_CODE);
        }
        catch(ActivityNotFoundException e)
        {
            e.printStackTrace();
            APP.showToast(R.string.Line_not_installed);
            finish();
        }catch(Exception e)
        {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
            finish();
        }
    }

    private void shareFB()
    {
        if (FB_SHARECONTENT == null)
            return;
        try
        {
            mFBCallbackManager = CallbackManager.Factory.create();
            ShareContent shareContent = FB_SHARECONTENT;
            FB_SHARECONTENT = null;
            ShareDialog shareDialog = new ShareDialog(this);
            // Only success is reported to Share; cancel and error report nothing.
            shareDialog.registerCallback(mFBCallbackManager, new FacebookCallback<Sharer.Result>()
            {
                @Override
                public void onSuccess(Sharer.Result result)
                {
                    Share.getInstance().onShareFBSuccess();
                }

                @Override
                public void onCancel()
                {

                }

                @Override
                public void onError(FacebookException error)
                {

                }
            });
            shareDialog.show(shareContent);
        } catch (Exception e)
        {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
            finish();
        }
    }

    private void shareGPLUS()
    {
        if (GPLUS_INTENT == null)
            return;
        try
        {
            Intent intent = GPLUS_INTENT;
            GPLUS_INTENT = null;
            // Started for a result so onActivityResult can report Google+ success under
            // REQUEST_GPLUS_CODE.
            startActivityForResult(intent, REQUEST_GPLUS_CODE);
        } catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            APP.showToast(R.string.google_plus_not_installed);
            finish();
        } catch (Exception e)
        {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
            finish();
        }
    }
    
    private void shareInvite()
    {
        if (mInviteMsgBean == null)
            return;
        try
        {
            InviteData inviteData = mInviteMsgBean;
            mInviteMsgBean = null;
            // InviteManager drives the invite; its result returns through onActivityResult under
            // request code 4102.
            InviteManager.sendInvite(this, inviteData);
        } catch (Exception e)
        {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
            finish();
        }
    }
}
