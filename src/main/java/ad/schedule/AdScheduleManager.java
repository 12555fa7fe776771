/*
 * Keeps one schedule item per ad type in a shared SparseArray, and fills it in two ways.
 * loadSchedule fetches the four basic types in one reply. requestSchedule asks for a single type
 * and, through parseSchedule, posts a success or failure message to the app. An item is showable
 * only after initAd has seen the SDK report success, because availability also needs adReady.
 * postMessage forwards ad events to AdMobManager only while its switch is on.
 */
package ad.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.read.R;

import org.json.JSONObject;

/**
 * 广告调度的管理类
 * 主要作用：初始化SDK，拉取并保存广告调度项
 */
public class AdScheduleManager {
    // 调度数据
    public static SparseArray<AdScheduleItem> schedules = new SparseArray<AdScheduleItem>();
    /**
     * 调度类型：
     * {@link #TYPE_TASK} 0 任务广告
     * {@link #TYPE_READ} 1 阅读广告
     * {@link #TYPE_ORDER} 2 订单广告
     * {@link #TYPE_SIGN} 3 签到广告
     */
    public static int TYPE_TASK;
    public static int TYPE_READ = 1;
    public static int TYPE_ORDER = 2;
    public static int TYPE_SIGN = 3;
    /** Ads inside the reading pages are the read ads; the one after a chapter's last page has its own type. */
    public static int TYPE_READ_PAGE = TYPE_READ;
    /**
     * Only parseSchedule stores an item under this type; loadSchedule fills types 0 to 3.
     */
    public static int TYPE_CHAPTER_END = 4;
    /** The schedules by type (the same map as schedules). */
    public static final SparseArray<AdScheduleItem> items = schedules;

    public static String DATA_KEY = "data";
    /**
     * 刷新调度设置
     */
    public static void loadSchedule()
    {
        // The callback treats 5 as a successful reply, as requestScheduleWithData does. Any other
        // value leaves the stored schedules unchanged.
        RequestUtil.onGetData(false, false, "https://api.books.example/activity/ad/list", (isLoginToRequest, what, obj) ->
        {
            if (what == 5)
            {
                try
                {
                    final JSONObject json = new JSONObject((String) obj);
                    if (json.optInt("code") == 0)
                    {
                        final JSONObject body = json.optJSONObject("body");
                        // body is read with optJSONObject and not checked, so a reply without it
                        // throws here and lands in the catch, which empties every schedule.
                        final JSONObject task = body.optJSONObject("task");
                        final JSONObject read = body.optJSONObject("read");
                        final JSONObject order = body.optJSONObject("order");
                        final JSONObject sign = body.optJSONObject("sign");
                        // The map is cleared before the puts, so a section missing from the reply
                        // removes that type's old schedule.
                        schedules.clear();
                        if (task != null)
                            schedules.put(TYPE_TASK, AdScheduleItem.fromJson(task));
                        if (read != null)
                            schedules.put(TYPE_READ, AdScheduleItem.fromJson(read));
                        if (order != null)
                            schedules.put(TYPE_ORDER, AdScheduleItem.fromJson(order));
                        if (sign != null)
                            schedules.put(TYPE_SIGN, AdScheduleItem.fromJson(sign));
                    }
                } catch (Exception e)
                {
                    // Any parse failure, even a single section missing a key, leaves no schedules
                    // at all rather than a partial set.
                    schedules.clear();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set only by the SDK init callback, and read by every AdScheduleItem.isAvailable call.
     */
    public static boolean adReady = false;

    /**
     * 初始化SDK
     *
     * @param context
     */
    public static void initAd(Activity context)
    {
        // Reset first so that items read as unavailable until the SDK callback reports success.
        adReady = false;
        try
        {
            AdMobManager.init(context, new AdCallback()
            {
                @Override
                public void onResult(boolean inited)
                {// 初始化SDK回调
                    // A false result leaves adReady false; nothing in the callback sets it back to
                    // false.
                    if (inited)
                        adReady = true;
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void postMessage(Handler handler, int adType)
    {
        postMessageWithData(handler, adType, null);
    }

    /**
     * 发送广告调动消息（并且可携带消息体）
     *
     * @param handler
     * @param adType
     * @param data    附带的数据
     */
    public static void postMessageWithData(Handler handler, int adType, String data)
    {
        // Ad events are dropped while the AdMobManager switch is off.
        if (AdMobManager.isEnabled())
        {
            AdMobManager.sendMessage(handler, adType, data);
        }
    }

    /**
     * 解析申请调度的结果并发送消息
     *
     * @param obj
     * @param adType
     */
    public static void parseSchedule(Object obj, int adType, String data)
    {
        try
        {
            APP.hideProgressDialog();
            // The progress dialog from requestScheduleWithData is hidden before parsing, so it
            // closes on every path.
            final JSONObject json = new JSONObject((String) obj);
            if (json.optInt("code") == 0)
            {
                // A reply without body makes fromJson throw, and that falls through to the failure
                // message below.
                AdScheduleItem result = AdScheduleItem.fromJson(json.optJSONObject("body"));
                if (result != null)
                {
                    schedules.put(adType, result);
                    Message msg = Message.obtain();
                    // Receivers get the ad type in arg1. Only when data is non-empty do they also
                    // get the data string under DATA_KEY in the message bundle.
                    msg.what = 11000002;
                    msg.arg1 = adType;
                    if (!TextUtils.isEmpty(data))
                    {
                        final Bundle bundle = new Bundle();
                        bundle.putString(DATA_KEY, data);
                        msg.setData(bundle);
                    }
                    APP.sendMessage(msg);
                    // Returning here skips the failure message; every other path, including
                    // exceptions, reaches it.
                    return;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // 调度失败
        APP.sendEmptyMessage(11000003);
    }

    /**
     * 申请调度 {@link #requestSchedule(String, int)}
     *
     * @param url
     * @param adType 广告类型
     */
    public static void requestSchedule(String url, int adType)
    {
        requestScheduleWithData(url, adType, null);
    }

    /**
     * 带数据的申请调度 {@link #requestSchedule(String, int)}
     *
     * @param url
     * @param adType 广告类型
     * @param data
     */
    public static void requestScheduleWithData(String url, final int adType, final String data)
    {
        // The dialog opened here is closed directly on callback 0, and inside parseSchedule on
        // callback 5.
        APP.showProgressDialog(APP.getString(R.string.progressing));
        RequestUtil.onGetData(false, url, (isLoginToRequest, what, obj) ->
        {
            switch (what)
            {
                default:
                    break;
                // 0 is the request failure, so the same failure message that parseSchedule sends
                // is posted.
                case 0:
                {
                    APP.hideProgressDialog();
                    APP.sendEmptyMessage(11000003);
                }
                break;
                case 5:
                {
                    AdScheduleManager.parseSchedule(obj, adType, data);
                }
                break;
            }
        });
    }

    /** The type has a schedule that may be shown now. */
    public static boolean isEnabled(int adType)
    {
        AdScheduleItem item = schedules.get(adType);
        // A stored item is not enough: its display flag and adReady must both be true.
        return item != null && item.isAvailable();
    }

    /** Tells the server an ad of the type was shown (the url names book, ad and chapter); the answer is not used. */
    public static void record(String url, int adType, String chapterId)
    {
        RequestUtil.onGetData(false, url, (isLoginToRequest, what, obj) -> {
        });
    }

    public static boolean hasSchedule(int adType)
    {
        // Unlike isEnabled, this ignores display and adReady.
        return schedules.get(adType) != null;
    }

    public static interface AdCallback
    {
        void onResult(boolean inited);
    }
}
