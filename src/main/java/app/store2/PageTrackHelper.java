/*
 * Holds prefixes for page-info strings, plus two helpers. One stores the previous page's info in a
 * Bundle; the other appends a track query parameter to a page-info URL.
 */
package app.store2;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;

public class PageTrackHelper {

    /**
     * Bundle key that putPrePageInfo writes.
     */
    public static final String PRE_PAGE_INFO_KEY = "PrePageInfo";

    public static final String BANNER_PI_PREFIX = "pp:channel_pt:banner_pi:"; // banner 的 pi 前缀
    public static final String MANY_BOOKS_PI_PREFIX = "pp:channel_pt:manybooks_pi:";
    public static final String MANY_BOOKS_DIACOUNT_PI_PREFIX = "pp:channel_pt:manybooksdiacount_pi:";
    public static final String ONE_BOOK_PI_PREFIX = "pp:channel_pt:onebook_pi:"; // 单书 的 pi 前缀
    public static final String ONE_BOOK_TEXT_PI_PREFIX = "pp:channel_pt:onebooktext_pi:";
    public static final String IMAGE_TEXT_LIST_PI_PREFIX = "pp:channel_pt:imagetextlist_pi:"; // 图文列表 的 pi 前缀
    public static final String IMAGE_TEXT_PI_PREFIX = "pp:channel_pt:imagetext_pi:"; // 图文 的 pi 前缀
    public static final String SUBJECT_PI_PREFIX = "pp:channel_pt:subject_pi:";
    public static final String PICTURE_PI_PREFIX = "pp:channel_pt:picture_pi:";
    public static final String BOOKLIST_PT_PI_PREFIX = "pp:booklist_pt:pt_pi:"; // 书单页面 的 pi 前缀
    public static final String CATEGORYLIST_PT_PI_PREFIX = "pp:categorylist_pt:pt_pi:";
    public static final String CHATSTORY_PT_PI_PREFIX = "pp:chatstory_pt:pt_pi:";
    public static final String CATEGORY_PT_PI_PREFIX = "pp:category_pt:pt_pi:";



    /**
     * 传递前一页面的 pageInfo
     */
    public static void putPrePageInfo(Bundle bundle, String prePageInfo) {
        // With a null bundle or empty info nothing is stored, so a reader finds the key absent
        // rather than empty.
        if (bundle == null || TextUtils.isEmpty(prePageInfo)) {
            return;
        }
        bundle.putString(PRE_PAGE_INFO_KEY, prePageInfo);
    }

    /**
     * 拼接追踪参数 track
     */
    public static String appendTrackParam(String pageInfo, String param) {
        if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(pageInfo)) {
            // Picks the separator from whether a query already exists. For example, "a/b" with "x"
            // gives "a/b?track=x", and "a?c=1" gives "a?c=1&track=x"; param is not URL-encoded.
            if (pageInfo.contains("?")) {
                pageInfo = pageInfo + "&track=" + param;
            } else {
                pageInfo = pageInfo + "?track=" + param;
            }

            LOG.I("PageTrackerUrl", pageInfo);

        }
        // If either argument is empty, pageInfo comes back unchanged, null included.
        return pageInfo;
    }
}
