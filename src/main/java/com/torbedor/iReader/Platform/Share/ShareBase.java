/*
 * Base for the per-platform share handlers that Share keeps in mBase; subclasses supply session
 * checking, authorization and the send itself. Outcomes flow through onSuccess and onFail to the
 * attached IShareStatus. A success is also reported to the share_report endpoint with signed
 * parameters. Reporting or failing clears the request, context and listener, which is what lets
 * Share ignore repeated success callbacks.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;

import app.net.HttpRequester;

import java.util.Map;

import app.auth.ShareHelper;

import account.login.AccountSessionBase;

/**
 * 各种SNS 处理基类
 * 
 */
public abstract class ShareBase
{
    /**
     * Share passes an Activity here, and onEdit relies on that cast.
     */
    public Context mCtx;
    // 请求实体基类
    public MessageReq mReq;

    public abstract boolean isSessionValid();

    public abstract void author();

    public abstract void onShare();

    // 属性回调接口
    public IShareStatus mIShareStatus;

    public ShareBase(Context ctx, MessageReq req)
    {
        mCtx = ctx;
        mReq = req;
    }

    /**
     * Drops references so a finished handler holds no activity; afterwards mReq is null and the
     * report methods must not run again.
     */
    private void recycle()
    {
        mReq = null;
        mCtx = null;
        mIShareStatus = null;
    }

    /**
     * Builds the report before recycle clears mReq and mCtx, so the request then runs detached
     * from this handler. WeChat moments shares return early without reporting or recycling. SMS,
     * OTHER and INVITE send an empty platform id.
     */
    public void onCallBackServer()
    {
        // 微信朋友圈不需要回调
        if (mReq.mEnum == ShareEnum.WEIXIN_FRIEND)
            return;
        String userName = Account.getInstance().getUserName();
        String platformID = "";
        if (mReq.mEnum == ShareEnum.QQ || mReq.mEnum == ShareEnum.QQ_ZONE)
            platformID = ShareHelper.getPlatformAppId(mCtx, "qq");
        else if (mReq.mEnum == ShareEnum.WEIBO)
            platformID = ShareHelper.getPlatformAppId(mCtx, "weibo");
        else if (mReq.mEnum == ShareEnum.WEIXIN || mReq.mEnum == ShareEnum.WEIXIN_FRIEND)
            platformID = ShareHelper.getPlatformAppId(mCtx, "weixin");
        else if (mReq.mEnum == ShareEnum.ALIPAY)
            platformID = ShareHelper.getPlatformAppId(mCtx, "ap_share");
        else if(mReq.mEnum == ShareEnum.FB)
            platformID = ShareHelper.getPlatformAppId(mCtx, "facebook");
        else if(mReq.mEnum == ShareEnum.GPLUS)
            platformID = ShareHelper.getPlatformAppId(mCtx, "google_plus");
        else if(mReq.mEnum == ShareEnum.LINE)
            platformID = ShareHelper.getPlatformAppId(mCtx, "line");
        Map<String,String> attractMap = mReq.getAttractMap(userName, platformID);
    	AccountSessionBase.signParams(attractMap);
        recycle();
        OnHttpEventListener listener = (request, id, resource) ->
        {
            if (id == 0)
            {
                recycle();
            }
        };
        HttpRequester requester = new HttpRequester(listener);
        requester.postWithHeaders(URL.decorateUrl("https://uc.books.example/user/scomm/share_report"), attractMap );
    }
    
    /**
     * Like onCallBackServer, but it also reports moments shares and maps only QQ, Weibo and WeChat
     * to platform ids. It keeps the handler's state and ignores the response.
     */
    public void onCallBackServerNew() {
    	
    	String userName = Account.getInstance().getUserName();
        String platformID = "";
        if (mReq.mEnum == ShareEnum.QQ || mReq.mEnum == ShareEnum.QQ_ZONE)
            platformID = ShareHelper.getPlatformAppId(mCtx, "qq");
        else if (mReq.mEnum == ShareEnum.WEIBO)
            platformID = ShareHelper.getPlatformAppId(mCtx, "weibo");
        else if (mReq.mEnum == ShareEnum.WEIXIN || mReq.mEnum == ShareEnum.WEIXIN_FRIEND)
            platformID = ShareHelper.getPlatformAppId(mCtx, "weixin");
        Map<String,String> attractMap = mReq.getAttractMap(userName, platformID);
    	AccountSessionBase.signParams(attractMap);
        OnHttpEventListener listener = new OnHttpEventListener()
        {             
           @Override
           public void onHttpEvent(HttpRequestBase task, int id, Object resource)
           {
               
           }
        };
        
        HttpRequester requester = new HttpRequester(listener);
        requester.postWithHeaders(URL.decorateUrl("https://uc.books.example/user/scomm/share_report"),attractMap );
    }
    
    /**
     * Status 0 is reported before onCallBackServer, which clears mReq.
     */
    public void onSuccess()
    {
        if (mIShareStatus != null)
        {
            mIShareStatus.onShareStatus(mReq, 0, "");
        }
        onCallBackServer();
        Share.getInstance().recycle();
    }

    /**
     * Notifies the listener and clears state, with no server report.
     */
    public void onFail(int erroCode, final String errorMsg)
    {
        if (mIShareStatus != null)
        {
            mIShareStatus.onShareStatus(mReq, erroCode, errorMsg);
        }
        Share.getInstance().recycle();
        recycle();
    }

    /**
     * Status 8 is posted on the UI thread, which needs mCtx to be an Activity.
     */
    public void onEdit()
    {
        ((Activity) mCtx).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mIShareStatus != null)
                {
                    mIShareStatus.onShareStatus(mReq, 8, "");
                }
            }
        });
    }

    public void setIShareStatus(IShareStatus shareStatus)
    {
        mIShareStatus = shareStatus;
    }
}
