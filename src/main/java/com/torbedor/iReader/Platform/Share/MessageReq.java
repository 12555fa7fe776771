package com.torbedor.iReader.Platform.Share;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * A share request: title, content and summary, the place it was shared from (pos) and what is shared
 * (msgType), the platform, and the attributes reported to the server after the share.
 */
public class MessageReq
{
    public String mTitle;
    public String mContent;
    public String mSummary;
    public String mPos;
    public String mMsgType;
    public ShareEnum mEnum = ShareEnum.NONE;
    public String mAttrShareType;
    public String mAttrShareId;
    public String mSpeaker;
    public boolean isHideEdit = true;
    public ArrayList<String> mAttrs = new ArrayList<String>();

    public MessageReq(String title, String content, String summary, String pos, String msgType)
    {
        mTitle = title;
        mContent = content;
        mSummary = summary;
        mPos = pos;
        mMsgType = msgType;
    }

    /** Adds one attribute (a JSON object's text) to the share report. */
    public void add(String attr)
    {
        if (attr != null)
            mAttrs.add(attr);
    }

    /** The share report's parameters: user, platform, place and type, and the attributes added. */
    public Map<String, String> getAttractMap(String userName, String platformID)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("usr", userName == null ? "" : userName);
        map.put("platformId", platformID == null ? "" : platformID);
        map.put("pos", mPos == null ? "" : mPos);
        map.put("type", mMsgType == null ? "" : mMsgType);
        JSONArray attrs = new JSONArray();
        for (String attr : mAttrs)
            attrs.put(attr);
        map.put("attr", attrs.toString());
        if (mAttrShareType != null)
            map.put("shareType", mAttrShareType);
        if (mAttrShareId != null)
            map.put("shareId", mAttrShareId);
        return map;
    }
}
