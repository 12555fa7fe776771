/*
 * Reads the list of share targets from the asset share.cfg and sends a share request to one
 * platform handler at a time. One shared instance holds the sorted ShareType list and the current
 * ShareBase handler in mBase. onShare replaces mBase, and each platform success callback acts only
 * if mBase still holds a request for its own platform. Web pages reach it through shareWeb and
 * parserOldShare, which turn page JSON into a MessageReq and call onShare; an image request first
 * has its picture cached locally.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.HttpRequester;

import util.StringUtil;

/*
 * 分享
 */
public class Share
{
    /**
     * Created lazily by getInstance; ShareActivity and the web entry points all go through this
     * one object, so mBase is shared across calls.
     */
    public static Share mInstance = null;
    /**
     * Handler for the share in progress. Each onShare that picks a platform replaces it, and
     * onEditedShare and the success callbacks read it.
     */
    public ShareBase mBase;

    /**
     * Share targets parsed by init, in ascending mSort order; null until a parse gets as far as
     * creating the list.
     */
    public List<ShareType> mShareTypes;

    /**
     * Orders targets by ascending mSort. Equal values compare as 0, and Collections.sort is
     * stable, so ties keep their config order. Example: sorts 3, 1, 2 come out as 1, 2, 3.
     */
    public Comparator<ShareType> mComparator = (type0, type1) ->
    {
        if (type0.mSort > type1.mSort)
        {
            return 1;
        } else if (type0.mSort < type1.mSort)
        {
            return -1;
        } else
        {
            return 0;
        }
    };

    /**
     * Double-checked creation. The unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static Share getInstance()
    {
        if (mInstance == null)
        {
            synchronized (Share.class)
            {
                if (mInstance == null)
                    mInstance = new Share();
            }
        }
        return mInstance;
    }

    /**
     * Parses on demand: when the list is null or empty it reruns init with the application
     * context, so a config that yields no entries is re-read on every call. It can still return
     * null if parsing failed before the list was created.
     */
    public synchronized List<ShareType> getShareTypes()
    {
        if (mShareTypes == null || mShareTypes.isEmpty())
        {
            init(APP.getAppContext());
        }
        return mShareTypes;
    }

    // 解析shareTypes数据
    public synchronized void init(Context ctx)
    {
        // Reads the asset into memory, parses it as a JSON array of targets, then sorts them; the
        // streams opened here are closed in finally.
        InputStream is = null;
        ByteArrayOutputStream stream = null;
        try
        {
            String jsonArrayString = "";
            if (StringUtil.isEmpty(jsonArrayString))
            {
                is = ctx.getAssets().open("share.cfg");
                // Copies the whole asset in 4096-byte chunks; the loop ends when read returns 0 or
                // -1.
                byte buf[] = new byte[4096];
                int length = 0;
                stream = new ByteArrayOutputStream();
                while ((length = is.read(buf, 0, buf.length)) > 0)
                {
                    stream.write(buf, 0, length);
                }
                // An empty file leaves the string empty, so the parse below is skipped and
                // mShareTypes keeps its previous value.
                if (stream.size() > 0)
                {
                    jsonArrayString = new String(stream.toByteArray(), "UTF-8");
                }

            }
            if (!StringUtil.isEmpty(jsonArrayString))
            {
                JSONArray jsonArry = new JSONArray(jsonArrayString);
                int size = jsonArry.length();
                // The list is assigned before the loop. If an entry lacks type or sort, getString
                // or getInt throws and the catch swallows it, leaving the entries parsed so far in
                // the list, unsorted.
                mShareTypes = new ArrayList<ShareType>(size);
                LOG.I("TEST", jsonArry.toString());
                for (int i = 0; i < size; i++)
                {
                    JSONObject jsonObj = jsonArry.getJSONObject(i);
                    String name = jsonObj.optString("name", "");
                    String type = jsonObj.getString("type");
                    int sort = jsonObj.getInt("sort");
                    String iconUrl = jsonObj.optString("iconUrl", "");
                    ShareType sharetype = new ShareType();
                    // Types are stored lowercase, so a config value of OTHER or Other still
                    // matches the check below. Such an entry gets the localized public_more label
                    // instead of its configured name.
                    sharetype.mType = type.toLowerCase();
                    if (sharetype.mType.equals("other"))
                    {
                        sharetype.mName = APP.getAppContext().getString(R.string.public_more);
                    } else
                    {
                        sharetype.mName = name;
                    }
                    sharetype.mSort = sort;
                    sharetype.mIconUrl = iconUrl;
                    mShareTypes.add(sharetype);
                }
                if (mShareTypes.size() > 0)
                {
                    Collections.sort(mShareTypes, mComparator);
                }
            }
        } catch (Exception e)
        {
            // Any I/O or JSON error is only printed; callers see whatever list state was reached.
            e.printStackTrace();
        } finally
        {
            FILE.close(is);
            FILE.close(stream);
        }
    }

    /**
     * Records the platform on the request, then does the work on the UI thread, so the
     * synchronized lock covers only this posting and not the runnable. req must be non-null
     * because its mEnum is written first. A null activity drops the call without any status
     * callback.
     */
    public final synchronized void onShare(final Activity activity, final ShareEnum shareEnum, final MessageReq req, IShareStatus shareStatus)
    {
        if (activity == null)
            return;
        req.mEnum = shareEnum;
        activity.runOnUiThread(() ->
        {
            // Analytics label for the web share event below; WEIBO and SMS leave it empty.
            String event = "";
            // QQ, QQ_ZONE and ALIPAY create no handler here, so they are reported with status 7
            // like an unknown type.
            switch (req.mEnum)
            {
            case QQ:
            case QQ_ZONE:
            case ALIPAY:
                if (shareStatus != null)
                {
                    shareStatus.onShareStatus(req, 7, "请选择分享的类型");
                }
                return;
            // WEIXIN only sets its label and falls through, so chat and moments both use SharingWX
            // and log the same wechat event.
            case WEIXIN:
                event = "weixin";
            case WEIXIN_FRIEND: // 微信朋友圈
                mBase = new SharingWX(activity, req);
                BEvent.gaEvent("ActivityBookShelf", "share_types", "share_types_wechat", null);
                break;

            case WEIBO: // 新浪微博
                mBase = new SharingSina(activity, req);
                break;

            case SMS: // 短信
                mBase = new SharingSMS(activity, req);
                break;
            case FB: // fb
                mBase = new SharingFB(activity, req);
                BEvent.gaEvent("ActivityBookShelf", "share_types", "share_types_fb", null);
                event = "fb";
                break;
            case GPLUS: // google plus
                mBase = new SharingGPlus(activity, req);
                BEvent.gaEvent("ActivityBookShelf", "share_types", "share_types_g+", null);
                event = "google+";
                break;
            case LINE: // line
                mBase = new SharingLine(activity, req);
                BEvent.gaEvent("ActivityBookShelf", "share_types", "share_types_line", null);
                event = "line";
                break;
            case OTHER: // 其他
                mBase = new SharingOther(activity, req);
                BEvent.gaEvent("ActivityBookShelf", "share_types", "share_types_more", null);
                event = "other";
                break;
            case INVITE: // 邀请
                mBase = new SharingInvite(activity, req);
                BEvent.gaEvent("ActivityBookShelf", "share_types", "share_types_mail", null);
                event = "invite";
                break;
            // Any other value, such as NONE from an unmatched web share type, ends here without
            // touching mBase.
            default:
                if (shareStatus != null)
                {
                    // 请选择分享的类型
                    shareStatus.onShareStatus(req, 7, "请选择分享的类型");
                }
                return;
            }
            // Only requests that came from a web page carry mAttrShareType. Example: type book
            // with id 42, shared to FB, logs category shareActive_book_id_42 with action
            // shareType_fb.
            if (!TextUtils.isEmpty(req.mAttrShareType)) {
                 BEvent.gaEvent("web_share", "shareActive_" + req.mAttrShareType + "_id_" + req.mAttrShareId, "shareType_" + event, null);
            }
            // The status listener is attached before onShare, since authorizing or sharing may
            // report through it.
            mBase.setIShareStatus(shareStatus);
            onShare();
        });
    }

    /**
     * Called from outside when a platform returns, as ShareActivity does for its flows. Each
     * success callback checks that the current handler belongs to its own platform, so a late
     * result from another platform is ignored. onSuccess clears mReq through the server report, so
     * a repeated callback does nothing.
     */
    public synchronized void onShareWxSuccess()
    {
        if (mBase != null && mBase.mReq != null )
        {
            if (mBase.mReq.mEnum == ShareEnum.WEIXIN || mBase.mReq.mEnum == ShareEnum.WEIXIN_FRIEND)
                mBase.onSuccess();

        }
    }
    
    public synchronized void onInviteSuccess()
    {
        if (mBase != null && mBase.mReq != null )
        {
            if (mBase.mReq.mEnum == ShareEnum.INVITE)
                mBase.onSuccess();

        }
    }

    public synchronized void onShareLineSuccess()
    {
        if (mBase != null && mBase.mReq != null )
        {
            if (mBase.mReq.mEnum == ShareEnum.LINE)
                mBase.onSuccess();
        }
    }

    public synchronized void onShareGPLUSSuccess()
    {
        if (mBase != null && mBase.mReq != null)
        {
            if (mBase.mReq.mEnum == ShareEnum.GPLUS)
                mBase.onSuccess();
        }
    }

    public synchronized void onShareFBSuccess()
    {
        if (mBase != null && mBase.mReq != null)
        {
            if (mBase.mReq.mEnum == ShareEnum.FB)
                mBase.onSuccess();
        }
    }

    public synchronized void onShareApSuccess()
    {
        if (mBase != null && mBase.mReq != null)
        {
            if (mBase.mReq.mEnum == ShareEnum.ALIPAY)
                mBase.onSuccess();
        }
    }

    /**
     * Continues a share after editing by reusing the handler created by the last onShare, so that
     * call must have run first or mBase is null. Without a valid session it starts authorization;
     * otherwise it sends the new request directly, with no edit step.
     */
    public final synchronized void onEditedShare(Activity activity, MessageReq req, IShareStatus shareStatus)
    {
        mBase.mReq = req;
        mBase.setIShareStatus(shareStatus);
        if (!mBase.isSessionValid())
        {
            mBase.author();
        } else if (mBase.isSessionValid())
        {
            mBase.onShare();
        }
    }

    /**
     * Runs on the UI thread after mBase is set. It logs a share01 event with position, message
     * type and platform name, then either authorizes, opens the edit step, or shares.
     */
    private void onShare()
    {
        try
        {

            String postion = mBase.mReq.mPos;
            String type = mBase.mReq.mMsgType;
            String way = String.valueOf(mBase.mReq.mEnum);

            JSONObject obj = new JSONObject();
            obj.put("pos", postion);
            obj.put("type", type);
            obj.put("way", way);
            // Analytics failures are swallowed so they never stop the share.
            BEvent.event("share01", obj.toString());
        } catch (Exception e)
        {
        }
        if (!mBase.isSessionValid())
        {
            mBase.author();
        } else
        {
            // 需要编辑时先进入编辑界面
            if (mBase.isSessionValid() && !mBase.mReq.isHideEdit)
            {
                mBase.onEdit();
                return;
            }
            if (mBase.isSessionValid())
            {
                mBase.onShare();
            }
        }
    }

    public final synchronized void recycle()
    {
    }

    /***
     * App推荐Facebook分享
     */
    public void shareApp2FB()
    {
        // Fixed promotional link with a store URL and image, shared to Facebook from the current
        // activity with a fresh ShareStatus for the result.
        MessageReqLink req = new MessageReqLink("Share Comic Cat", "Download iReader App", "Comic Cat App details", ShareUtil.getPosExp(),
                ShareUtil.getTypeExp(), "https://play.google.com/store/apps/details?id=YOUR_APP_ID", "https://abs.books.example/zyhw/app/static/i/sign-in.jpg");
        Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.FB, req, new ShareStatus());
    }

    // 解析网页传入的分享参数并分享
    /**
     * The share actions of older store pages ("weiboshare", "weixinshare"): a link with its title,
     * text and picture, shared to that platform from the current screen.
     */
    public void parserOldShare(String action, JSONObject json)
    {
        Activity activity = APP.getCurrActivity();
        JSONObject data = json == null ? null : json.optJSONObject("Data");
        if (activity == null || data == null)
        {
            return;
        }
        // Any action other than weiboshare (case ignored) shares to WeChat chat; for example,
        // weixinshare maps to WEIXIN.
        ShareEnum platform = "weiboshare".equalsIgnoreCase(action) ? ShareEnum.WEIBO : ShareEnum.WEIXIN;
        String title = data.optString("Title", "");
        String content = data.optString("Content", "");
        // Content fills both text fields of the link request, and the position is fixed to web.
        MessageReq req = new MessageReqLink(title, content, content, "web", ShareUtil.getTypeExp(),
                data.optString("Url", ""), data.optString("PicUrl", ""));
        onShare(activity, platform, req, new ShareStatus());
    }

    /**
     * Builds a request from a web page's share JSON and shares it. title, shareType and the
     * attract object are required; if any is missing, the exception lands in the empty catch and
     * nothing is shared or reported.
     */
    public void shareWeb(final Activity activity, JSONObject data, final IShareStatus shareStatus)
    {
        try
        {                             
        	String title = data.getString("title");
        	String message = data.optString("summary", "");
        	String url = data.optString("url", "");
        	String picUrl = data.optString("picUrl","");
        	String shareType = data.getString("shareType");
    		boolean isEdit = data.optBoolean("isEdit", false);
    		// The presence of the Speaker key, not its value, turns the speaker on; an empty value
    		// falls back to the default web speaker.
    		boolean isNeedSpeaker = data.has("Speaker");
    		String speaker = data.optString("Speaker", "");
    		JSONObject sourceJson = data.optJSONObject("attract");
    		String sourceType = sourceJson.optString("type", "");
    		String pos = sourceJson.optString("pos", "");
    		String attrShareType = sourceJson.optString("shareType", "");
    		String attrShareId = sourceJson.optString("shareId", "");

            BEvent.event("storeShare", sourceJson.toString());
            MessageReq msgReq = null;
            // The request kind follows the attract type: book, then image, else a link when url is
            // set, else a plain message.
            if (sourceType.equalsIgnoreCase(ShareUtil.getTypeBook()))
            {
                msgReq = new MessageReqBook(title, message, message, pos, sourceType, url, picUrl, "");
            } else if (sourceType.equalsIgnoreCase(ShareUtil.getTypeImage()))
            {
                msgReq = new MessageReqImage(title, message, message, pos, sourceType, picUrl);
            } else if (!StringUtil.isEmpty(url))
            {
                msgReq = new MessageReqLink(title, message, message, pos, sourceType, url, picUrl);
            } else
            {
                msgReq = new MessageReq(title, message, message, pos, sourceType);
            }
            msgReq.mAttrShareType = attrShareType;
            msgReq.mAttrShareId = attrShareId;
    		if (isNeedSpeaker)
    		{
    			msgReq.mSpeaker = StringUtil.isEmpty(speaker) ? ShareUtil.defaultWebSpeaker() : speaker;
    		}
    		JSONObject attr = sourceJson.optJSONObject("attr");
    		if(attr != null) {
    			msgReq.add(attr.toString());
    		}

            // Platform names are matched ignoring case; an unknown name leaves NONE, which onShare
            // answers with status 7.
            ShareEnum shareEnum = ShareEnum.NONE;
            if (shareType.equalsIgnoreCase("sina"))
            { // 微博
                shareEnum = ShareEnum.WEIBO;
                // Only Weibo uses isEdit here: the edit step is shown when isEdit is true and
                // skipped otherwise.
                msgReq.isHideEdit = !isEdit;
            } else if (shareType.equalsIgnoreCase("qq"))
            { // qq
                shareEnum = ShareEnum.QQ;
            } else if (shareType.equalsIgnoreCase("qq_zone"))
            { // qq空间
                shareEnum = ShareEnum.QQ_ZONE;
            } else if (shareType.equalsIgnoreCase("weixin"))
            { // 微信
                shareEnum = ShareEnum.WEIXIN;
            } else if (shareType.equalsIgnoreCase("weixin_friend"))
            { // 朋友圈
                shareEnum = ShareEnum.WEIXIN_FRIEND;
            } else if (shareType.equalsIgnoreCase("sms"))
            { // SMS
                shareEnum = ShareEnum.SMS;
            } else if (shareType.equalsIgnoreCase("alipay"))
            { // 支付宝
                shareEnum = ShareEnum.ALIPAY;
            } else if (shareType.equalsIgnoreCase("other"))
            { // 其他
                shareEnum = ShareEnum.OTHER;
            } else if (shareType.equalsIgnoreCase("google_plus"))
            { // G+
                shareEnum = ShareEnum.GPLUS;
            } else if (shareType.equalsIgnoreCase("facebook"))
            { // FB
                shareEnum = ShareEnum.FB;
            } else if (shareType.equalsIgnoreCase("line"))
            { // line
                shareEnum = ShareEnum.LINE;
            } else if (shareType.equalsIgnoreCase("invite"))
            { // invite
                shareEnum = ShareEnum.INVITE;
            }
            msgReq.mEnum = shareEnum;

            // Image shares need a local file, so the image URL is replaced by a cache path before
            // sharing.
            if (!StringUtil.isEmpty(picUrl) && msgReq instanceof MessageReqImage)
            {
                // 图片缓存到本地后再分享
                final String path = PATH.getCacheDir() + ((MessageReqImage) msgReq).mImageURL.hashCode();
                if (FILE.isExist(path))
                {
                    ((MessageReqImage) msgReq).mImageURL = path;
                    onShare(activity, shareEnum, msgReq, shareStatus);
                } else
                {
                	final HttpRequester requester = new HttpRequester();

                	final MessageReqImage msgReqImg = (MessageReqImage) msgReq;
                    // Runs when the download reports. On event 7 it shares only if the file now
                    // exists; on event 0 it shows the failure toast. Both dismiss the progress
                    // dialog.
                    requester.setOnHttpEventListener((request, id, resource) ->
                    {
                        if (id == 7)
                        {
                            APP.hideProgressDialog();
                            if (!FILE.isExist(path))
                            {
                                // 分享失败
                                APP.showToast(R.string.share_fail);
                                return;
                            }
                            msgReqImg.mImageURL = path;
                            onShare(activity, msgReqImg.mEnum, msgReqImg, shareStatus);
                        } else if (id == 0)
                        {
                            APP.hideProgressDialog();
                            APP.showToast(R.string.share_fail);
                        }
                    });
                    // Cancelling the progress dialog cancels the download.
                    APP.showProgressWithCallback(APP.getString(R.string.tip_loading), dialog -> requester.cancel(), null);
                    requester.download(msgReqImg.mImageURL, path);
                }
            } else
            {
                onShare(activity, shareEnum, msgReq, shareStatus);
            }
        } catch (Exception e)
        {
        }
    }
}
