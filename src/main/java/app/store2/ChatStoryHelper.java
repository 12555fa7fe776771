package app.store2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.plugin.PluginFactory;

import app.analytics.UMengEvents;
import util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话小说链接的跳转处理
 */
public class ChatStoryHelper {

    /**
     * Returns true when the link was handled here and false otherwise, so the caller can try other
     * handlers; url must not be null because startsWith is called on it directly.
     */
    public static boolean handleChatStoryUrl(String url, String from) {
        if (url.startsWith("native://chatstorydetail")) {
            //小说详情
            StoryCoverItemBean storyCoverItemBean = parseStoryCover(url);
            // No cover view is passed, so openStoryDetail marks the bundle with hasFlyAnimation
            // set to false.
            openStoryDetail(storyCoverItemBean, null, from);
            return true;
        } else if (url.startsWith("native://chatstorylist")) {
            openStoryList(from);
            //小说列表
            return true;
        }

        //不是对话小说链接
        return false;
    }

    /**
     * Parses the text after the first '?' as key=value pairs joined by '&'. If there is no '?',
     * indexOf gives -1 and the whole string is parsed. For example "x?id=7&read_uv=120&flag" sets
     * id "7" and read UV 120 and skips "flag" because it has no '='. Unknown keys are ignored, and
     * a repeated key keeps its last value.
     */
    public static StoryCoverItemBean parseStoryCover(String path) {
        String splitString = path.substring(path.indexOf("?") + 1);
        String param[] = splitString.split("&");
        if (param == null) {
            return null;
        }
        StoryCoverItemBean storyCoverItemBean = new StoryCoverItemBean();

        for (int i = 0; i < param.length; i++) {
            int equl_position = param[i].indexOf("=");
            // A pair must have at least one character before '=', so "=5" is skipped; the value is
            // everything after the first '=' and may itself contain '='.
            if (equl_position > 0) {
                String key = param[i].substring(0, equl_position);
                String value = param[i].substring(equl_position + 1);

                // A failure on one pair, such as Integer.parseInt on "read_uv=abc", is printed and
                // only that field stays unset; the loop goes on with the next pair.
                try {
                    switch (key) {
                        case "id":
                            storyCoverItemBean.setId(value);
                            break;
                        case "name":
                            // Text fields go through StringUtil.decode. id and the image URLs are
                            // stored as they arrive.
                            storyCoverItemBean.setName(StringUtil.decode(value));
                            break;
                        case "author":
                            storyCoverItemBean.setAuthor(StringUtil.decode(value));
                            break;
                        case "des":
                            storyCoverItemBean.setDes(StringUtil.decode(value));
                            break;
                        case "small_image":
                            storyCoverItemBean.setSmallImageUrl(value);
                            break;
                        case "normal_image":
                            storyCoverItemBean.setNormalImageUrl(value);
                            break;
                        case "read_uv":
                            storyCoverItemBean.setReadUV(Integer.parseInt(value));
                            break;
                        case "chapter_count":
                            storyCoverItemBean.setChapterCount(Integer.parseInt(value));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The bean is returned even when no pair matched, so callers get an object whose fields
        // may all be unset.
        return storyCoverItemBean;
    }

    /**
     * 打开小说列表
     */
    public static void openStoryList(String from) {
        // Fragment 8 is the chat story list; fromPage carries the entry point, and the GA label
        // falls back to "unknow" when from is empty.
        Bundle b = new Bundle();
        b.putBoolean("TITLE", true);
        b.putString("fromPage", from);
        BookStoreFragmentManager.getInstance().startFragment(8, b);
        BEvent.gaEvent("ChatStory", "openStoryList", TextUtils.isEmpty(from) ? "unknow" : from, null);
    }

    /**
     * itemData must not be null because its getters are called directly. A null coverView turns
     * off the fly animation; otherwise the bundle does not set that key at all.
     */
    public static void openStoryDetail(StoryCoverItemBean itemData, View coverView, String from) {
        Bundle data = buildStoryBundle(itemData);
        if (coverView == null) {
            data.putBoolean("hasFlyAnimation", false);
        }
        data.putString("fromPage", from);
        // PrePageInfo is added only when it is non-empty.
        if (!TextUtils.isEmpty(itemData.getPrePageInfo())) {
            data.putString("PrePageInfo", itemData.getPrePageInfo());
        }

        //打开小说详情
        PluginFactory.openChatStoryFrom(APP.getCurrActivity(), 1, data, coverView);

        //绑定埋点信息
        if (TextUtils.isEmpty(from)) {
            // from is replaced only after it has been stored in the bundle, so the detail screen
            // gets the caller's value, possibly null, while the three analytics events get
            // "unknow".
            from = "unknow";
        }
        // For example, from "home" and id "42" give action "dialognovel_home" and label
        // "clicknovel_42".
        BEvent.gaEvent("ChatStory", "dialognovel_" + from, "clicknovel_" + itemData.getId(), null);

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content_type", from);
        eventValues.put("af_content_id", itemData.getId());
        AppsFlyerLib.getInstance().logEvent(APP.getAppContext(), "ClickStory", eventValues);

        BEvent.umEvent("page_show", UMengEvents.toParamMap(
                "page_name", "store_chatnovel_page",
                "chatnovel_id", itemData.getId()
        ));
    }


    /**
     * Copies every cover field under the keys the detail screen reads. The read UV count is stored
     * as text, so 120 becomes "120", while the chapter, like and comment counts stay ints.
     */
    public static Bundle buildStoryBundle(StoryCoverItemBean itemData) {
        Bundle result = new Bundle();
        result.putString("book_name", itemData.getName());
        result.putString("author_name", itemData.getAuthor());
        result.putInt("chapter_count", itemData.getChapterCount());
        result.putString("des", itemData.getDes());
        result.putString("id", itemData.getId());
        result.putString("uv", String.valueOf(itemData.getReadUV()));
        result.putString("cover_small", itemData.getSmallImageUrl());
        result.putString("cover_normal", itemData.getNormalImageUrl());
        result.putInt("num_like", itemData.getLikeNum());
        result.putInt("num_comment", itemData.getCommentNum());
        result.putBoolean("is_vote", itemData.isVote());
        PageTrackHelper.putPrePageInfo(result, itemData.getPrePageInfo());
        return result;
    }


}
