package app.redpoint;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;

import app.redpoint.model.MessageCountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds red-point entries by key, persists them as JSON under "redPointJson" and reports a single
 * count to one listener.
 */
public class RedPointManager {

    public static RedPointManager INSTANCE = new RedPointManager();

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public interface CountCalculator {
        int countFrom(Map<String, MessageCountInfo> pointMap);
    }

    public interface CountListener {
        void onCountChanged(int count);
    }

    // 无数量展示
    public static final int NO_COUNT = -1;

    public CountCalculator mCounter;

    public CountListener mCountListener;

    public Map<String, MessageCountInfo> pointMap = new HashMap<String, MessageCountInfo>();

    /**
     * Persists first, then posts the count to the main handler. The posted task reads pointMap
     * when it runs, not when it was posted.
     */
    public void refresh() {
        //1.将Map存入SP本地存储
        if (pointMap.size() > 0) {
            String messageCountInfoJson = MessageCountInfo.toJsonString(pointMap.values());
            SPHelperTemp.getInstance().setString("redPointJson", messageCountInfoJson);
        } else {
            // An empty map is stored as "", which load() treats as nothing to read.
            SPHelperTemp.getInstance().setString("redPointJson", "");
        }

        //2.加载数量
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                int msgCount = 0;
                // A registered counter replaces the default rule below.
                if (mCounter != null) {
                    msgCount = mCounter.countFrom(pointMap);
                } else {
                    MessageCountInfo point = pointMap.get("open://message");
                    if (point == null || !point.show) {
                        msgCount = NO_COUNT;
                    } else {
                        msgCount = point.countType == 0 ? 0 : point.count;
                    }
                }
                dispatchCount(msgCount);
            }
        });

    }

    public void clearListeners() {
        mCounter = null;
        mCountListener = null;
    }

    // 从本地缓存读取红点信息，用于显示数据
    public void load() {
        // Merges into pointMap without clearing it. Entries parsed before a failure stay in the
        // map.
        String messageCountInfoJson = SPHelperTemp.getInstance().getString("redPointJson", "");
        if (TextUtils.isEmpty(messageCountInfoJson)) return;
        try {
            JSONArray array = new JSONArray(messageCountInfoJson);
            if (array.length() > 0) {
                for (int i = 0, len = array.length(); i < len; i++) {
                    MessageCountInfo info = MessageCountInfo.fromJson(array.getJSONObject(i));
                    if (info != null) {
                        pointMap.put(info.key, info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePoints(List<MessageCountInfo> list) {
        if (list == null || list.size() == 0) return;
        for (MessageCountInfo info : list) {
            pointMap.put(info.key, info);
        }
        refresh();
    }

    /**
     * Only userCount and systemCount are checked here. count is ignored, unlike in setPoint.
     */
    public boolean removePointIfEmpty(String key) {
        MessageCountInfo messageCountInfo = pointMap.get(key);
        if (messageCountInfo != null && messageCountInfo.userCount == 0 && messageCountInfo.systemCount == 0) {
            pointMap.remove(key);
            refresh();
            return true;
        }
        return false;
    }

    public MessageCountInfo getPoint(String key) {
        return pointMap.get(key);
    }

    public void setPoint(String key, MessageCountInfo info) {
        MessageCountInfo old = pointMap.get(key);
        // Only replaces keys that already exist. An unknown key or a null info changes nothing and
        // skips refresh.
        if (old == null || info == null) return;
        if (info.count == 0 && info.userCount == 0 && info.systemCount == 0) {
            pointMap.remove(key);
        } else {
            pointMap.put(key, info);
        }
        refresh();
    }

    public void dispatchCount(int count) {
        if (mCountListener != null) {
            mCountListener.onCountChanged(count);
        }
    }

    public void setCounter(CountCalculator counter) {
        mCounter = counter;
    }

    public void setCountListener(CountListener countListener) {
        mCountListener = countListener;
    }
}
