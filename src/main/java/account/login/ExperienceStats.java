/*
 * Holds reading statistics loaded from the stat file. loadFromFile reads the whole file as UTF-8
 * and parses its res object into string fields. It also builds the bookTypeStats and timeline
 * lists. Missing text fields become empty strings and missing counts become 0. Any error stops
 * loading silently and leaves the fields already set in place. The method is synchronized on the
 * instance.
 */
package account.login;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExperienceStats implements Serializable {
    public static final long serialVersionUID = 6967006992395585860L;

    /**
     * Every statistic is kept as the string it was read as.
     */
    public String userName;
    public String readNum;
    public String readCompleteNum;
    public String dayNum;
    public String secondNum;
    public String beatRate;
    public String firstReadTime;
    public ArrayList<RankedItem> bookTypeStats;
    public ArrayList<KeyValuePair> timeline;

    public synchronized void loadFromFile() {
        File file = new File(ReadStatStore.statFileName);
        // A missing or empty file returns without touching any field, so the fields stay null.
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            String json = null;
            byte[] bytes = new byte[1024];
            int length = 0;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns no more bytes.
            while ((length = fileInputStream.read(bytes, 0, bytes.length)) > 0) {
                outputStream.write(bytes, 0, length);
            }
            if (outputStream.size() > 0) {
                bytes = outputStream.toByteArray();
                json = new String(bytes, "UTF-8");
            }
            fileInputStream.close();
            if (TextUtils.isEmpty(json))
                return;

            JSONObject root = new JSONObject(json);
            JSONObject result = root.getJSONObject("res");
            userName = result.optString("userName", "");
            readNum = result.optString("readNum", "");
            readCompleteNum = result.optString("readCompleteNum", "");
            dayNum = result.optString("dayNum", "");
            secondNum = result.optString("secondNum", "");
            beatRate = result.optString("beatRate", "");
            firstReadTime = result.optString("firstReadTime", "");

            JSONArray bookTypes = result.optJSONArray("bookTypeStat");
            // A missing array gives length 0, which yields an empty list rather than null.
            length = bookTypes == null ? 0 : bookTypes.length();
            JSONObject temp = null;
            bookTypeStats = new ArrayList<RankedItem>();
            for (int i = 0; i < length; i++) {
                // Elements are cast to JSONObject; a non-object element throws, is caught, and
                // leaves the list partly filled.
                temp = (JSONObject) bookTypes.get(i);
                RankedItem bookCat = new RankedItem(temp.optString("typeName", ""),
                        temp.optString("count", "0"));
                bookTypeStats.add(bookCat);
            }

            JSONArray times = result.optJSONArray("timeline");
            length = times == null ? 0 : times.length();
            timeline = new ArrayList<KeyValuePair>();
            for (int i = 0; i < length; i++) {
                temp = (JSONObject) times.get(i);
                KeyValuePair time = new KeyValuePair(temp.optString("hours", ""),
                        temp.optString("count", "0"));
                timeline.add(time);
            }
        } catch (Exception e) {

        }
    }

}
