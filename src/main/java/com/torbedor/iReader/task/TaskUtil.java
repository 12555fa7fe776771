/*
 * Static helpers that build the task-report request from local database data. buildUploadParams
 * walks UPLOAD_DAYS dates backward from server time, collecting per-book read times with
 * getBookReadTimes and per-day feature words with getFeatureBits. It adds an overall feature entry
 * from buildFeatureJson, which merges in current reader settings through setFeatureBits, then
 * signs the parameter map. isUploadSuccess reads the server's code field.
 */
package com.torbedor.iReader.task;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import readdb.ComparatorFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.login.AccountSessionBase;

public class TaskUtil {
    /**
     * Used both to key database lookups and to label days in the upload, so both sides use the
     * same day strings.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String USER_NAME_KEY = "user_name";
    public static final String ALIAS_KEY = "alias";
    public static final String APP_ID_KEY = "p4";
    public static final String TYPE_KEY = "type";
    public static final String DAY_KEY = "d1";
    public static final String BOOK_ID_KEY = "bid";
    public static final String TIME_KEY = "time";
    public static final String DATA_KEY = "data";
    public static final String CODE_KEY = "code";
    
    public static final int UPLOAD_TYPE_FEATURE = 1;
    public static final int UPLOAD_TYPE_DAILY = 2;
    /**
     * Today plus the six days before it.
     */
    public static final int UPLOAD_DAYS = 7;
    public static final int FEATURE_ID_PTD_EYE = 4;
    public static final int FEATURE_ID_NIGHT_MODE = 9;
    public static final int FEATURE_ID_OPEN_PDF = 20;
    public static final int FEATURE_ID_SLIDE_P = 21;
    public static final int FEATURE_ID_CUTPAPER = 22;
    public static final int FEATURE_ID_REFLOW = 23;

    public static final int FEATURE_BIT_1 = 1;
    public static final int FEATURE_BIT_2 = 2;
    public static final int FEATURE_BIT_3 = 3;
    public static final int FEATURE_ID_PROTECT_EYES = 4;
    public static final int FEATURE_BIT_5 = 5;
    public static final int FEATURE_BIT_6 = 6;
    public static final int FEATURE_BIT_7 = 7;
    public static final int FEATURE_BIT_8 = 8;
    public static final int FEATURE_ID_NIGHT_MODE_VALUE = 9;
    public static final int FEATURE_BIT_10 = 10;
    public static final int FEATURE_BIT_11 = 11;
    public static final int FEATURE_BIT_12 = 12;
    public static final int FEATURE_BIT_13 = 13;
    public static final int FEATURE_BIT_14 = 14;
    public static final int FEATURE_ID_FULL_SCREEN_NEXT_PAGE = 15;
    public static final int FEATURE_BIT_16 = 16;
    public static final int FEATURE_BIT_17 = 17;
    public static final int FEATURE_BIT_18 = 18;
    public static final int FEATURE_BIT_19 = 19;

    public static final int FEATURE_ID_1 = 1;
    public static final int FEATURE_ID_2 = 2;
    public static final int FEATURE_ID_3 = 3;
    public static final int FEATURE_ID_5 = 5;
    public static final int FEATURE_ID_6 = 6;
    public static final int FEATURE_ID_7 = 7;
    public static final int FEATURE_ID_8 = 8;
    public static final int FEATURE_ID_10 = 10;
    public static final int FEATURE_ID_11 = 11;
    public static final int FEATURE_ID_12 = 12;
    public static final int FEATURE_ID_13 = 13;
    public static final int FEATURE_ID_GENERAL_FLAG = 14;
    public static final int FEATURE_ID_FULL_SCREEN_ALT = 15;
    public static final int FEATURE_ID_16 = 16;
    public static final int FEATURE_ID_17 = 17;
    public static final int FEATURE_ID_18 = 18;
    public static final int FEATURE_ID_19 = 19;
    public static final int FEATURE_ID_24 = 24;
    public static final int FEATURE_ID_27 = 27;
    public static final int FEATURE_ID_28 = 28;

    /**
     * Only three keys, so at most the first three feature words are sent and any later slots are
     * ignored.
     */
    public static final String[] FEATURE_KEYS = {
            "e1", "e2", "e3"
    };

    public static int checkFeatureId(int featureId) throws IllegalArgumentException {
        // Accepts 1..28 inclusive; 0, negatives and 29 throw. The bit position featureID - 1
        // therefore stays within bits 0..27 of a long.
        if (featureId <= 0 || featureId > 28) {
            throw new IllegalArgumentException("Feature ID Error");
        }
        return featureId;
    }

    public static int validateFeatureIdIndex(int featureId) throws IllegalArgumentException {
        // Validates the ID, then returns 0 for every valid ID, so all marks share the first long
        // word at bit featureID - 1.
        int index = 0;

        checkFeatureId(featureId);
        return index;
    }

    /**
     * 获取服务器同步时间戳
     */
    public static long getServerTime() {

        // A core value of 0 is treated as no server time, and the device clock is used instead.
        // Callers pass the result to new Date, so both sources are used as milliseconds.
        long t = core.getTimeStamp();

        long serverTime = 0;
        if(t==0){
            serverTime = System.currentTimeMillis();
        }else{
            serverTime = t;
        }

        return serverTime;
    }

    public static String formatDate(Date date) {
        // A null date gives null, which getBookReadTimes and getFeatureBits treat as empty input
        // and answer with null.
        if (date == null)
            return null;

        String dateStr = Util.getTimeFormatStr(date, DATE_FORMAT);

        return dateStr;
    }

    /**
     * 获取指定时间的书籍阅读时长
     *
     * @throws JSONException
     */
    public static JSONArray getBookReadTimes(String dateStr) throws JSONException {
        // Returns null for an empty date and an empty array when there are no rows or a column is
        // missing. Each element is an object holding the book ID and its read time.
        if(TextUtils.isEmpty(dateStr)){
        	return null;
        }
        JSONArray jsonArr = new JSONArray();
        Cursor cursor = null;
	      try {
	          cursor = ComparatorFactory.getInstance().queryReadTimesByDate(dateStr);
	
	          int idIdx = -1;
	          int readTimeIdx = -1;
	          boolean valid = false;
	
	          if (cursor != null && cursor.getCount() > 0) {
	              idIdx = cursor.getColumnIndex("bookid");
	              readTimeIdx = cursor.getColumnIndex("readtime");
	              valid = idIdx != -1 && readTimeIdx != -1;
	          }
	
	          if (valid) {
	              // The cursor starts before the first row, so moveToNext visits every row from
	              // the first.
	              while (cursor.moveToNext()) {
	                  int id = cursor.getInt(idIdx);
	                  int time = cursor.getInt(readTimeIdx);
	
	                  JSONObject jsonObj = new JSONObject();
	                  jsonObj.put(BOOK_ID_KEY, id);
	                  jsonObj.put(TIME_KEY, time);
	                  jsonArr.put(jsonObj);
	              }
	          }
	      } finally {
	          Util.close(cursor);
	      }
          
          return jsonArr;
    }

    /**
     * 组装过去一周的阅读任务上传的参数
     *
     * @throws JSONException
     */
    public static Map<String, String> buildUploadParams() throws JSONException, IllegalArgumentException, IndexOutOfBoundsException {
        JSONObject child = null;
        JSONObject daily_tasks = null;
        JSONArray array = new JSONArray();

        Date curr = new Date();
        long currentTime = getServerTime();
        Date currentDate = new Date(currentTime);
        Calendar cal = new GregorianCalendar();

        daily_tasks = new JSONObject();
        child = new JSONObject();
        // count 0 is today and count 6 is six days earlier. cal is reset from currentDate each
        // pass, so the subtraction does not accumulate, and DAY_OF_MONTH arithmetic rolls across
        // month ends.
        for (int count = 0; count < UPLOAD_DAYS; count++) {
            cal.setTime(currentDate);
            cal.add(Calendar.DAY_OF_MONTH, -count);
            
            Date targetDay = cal.getTime();
            String dateStr = formatDate(targetDay);

            JSONArray jsonArr = getBookReadTimes(dateStr);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put(DAY_KEY, jsonArr);

            // 功能使用打点
            boolean putFeature = false;
            long[] features = getFeatureBits(dateStr);
            // Bounded by both the column count and FEATURE_KEYS, so neither array is read past its
            // end.
            int limit = features != null ? Math.min(features.length, FEATURE_KEYS.length) : 0;
            if(features != null && limit > 0) {
                for (int i = 0; i < limit; i++) {
                    long value = features[i];
                    // Zero words are left out, so a day with no marks adds no feature keys.
                    if (value != 0) {
                        jsonObj.put(FEATURE_KEYS[i], value);
                        putFeature = true;
                    }
                }
            }

            // A day is included only if it has read rows or at least one non-zero feature word;
            // empty days are left out.
            if ((jsonArr != null && jsonArr.length() > 0) || putFeature) {
                child.put(dateStr, jsonObj);
            }
        }

        // 每天阅读时长统计.
        daily_tasks.put(TYPE_KEY, UPLOAD_TYPE_DAILY);
        daily_tasks.put(DATA_KEY, child);

        // Covers all stored feature words plus live settings, not a single day.
        JSONObject featureData = buildFeatureJson();
        JSONObject features = new JSONObject();
        features.put(TYPE_KEY, UPLOAD_TYPE_FEATURE);
        features.put(DATA_KEY, featureData);
        // The feature entry is placed first in the array and the daily entry second.
        array.put(features);
        array.put(daily_tasks);

        String task = array.toString();
        LOG.I("LOG", task);
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", task);
        params.put(USER_NAME_KEY, Account.getInstance().getUserName());
        params.put(APP_ID_KEY, "501644");
        params.put(ALIAS_KEY, FirebaseInstanceId.getInstance().getToken());
        AccountSessionBase.signParams(params);
        
        return params;
    }

    /**
     * 根据上报时服务端返回结果判断上报是否成功
     */
    public static boolean isUploadSuccess(String response) {
        if (TextUtils.isEmpty(response))
            return false;

        // Stays -1 when the JSON is invalid or has no code, so those cases count as failure.
        int code = -1;
        try {
            JSONObject jsonObj = new JSONObject(response);
            code = jsonObj.getInt(CODE_KEY);
        } catch (JSONException e) {
            LOG.E("LOG", "Task Upload Response JSON Error");
        }

        boolean isSuccess = (code == 0);
        if (!isSuccess) {
            LOG.I("LOG", "Task Upload Response Code:" + code);
        }

        return isSuccess;
    }

    public static JSONObject buildFeatureJson() throws JSONException {
        // Puts up to three feature words under FEATURE_KEYS, plus an object under DAY_KEY holding
        // the total stored read time.
        JSONObject fuObj = new JSONObject();
        JSONObject varObj = new JSONObject();

        long[] features = ComparatorFactory.getInstance().loadFeatures();
        // Current settings are merged into the loaded words before serializing, so an enabled
        // setting is reported even if it was never marked.
        setFeatureBits(features);
        int time = ComparatorFactory.getInstance().getTotalReadTime();

        varObj.put(TIME_KEY, time);

        int length = features.length;
        for (int i = 0; i < length && i < FEATURE_KEYS.length; i++) {
            fuObj.put(FEATURE_KEYS[i], features[i]);
        }

        fuObj.put(DAY_KEY, varObj);

        return fuObj;
    }

    /**
     * 获取指定日期的功能使用打点,保存到long数组
     */
    public static long[] getFeatureBits(String date) {
        // Returns null for an empty date. Otherwise it returns an array sized to the column count,
        // all zeros when there is no row or any column is missing.
        if (TextUtils.isEmpty(date))
            return null;

        Cursor cursor = null;

        int length = ComparatorFactory.FEATURE_COLUMNS.length;
        int[] indexes = new int[length];
        long[] buffer = new long[length];

        try {
            cursor = ComparatorFactory.getInstance().queryFeaturesByDate(date);
            boolean valid = cursor != null && cursor.getCount() > 0;
            int i;

            if (valid) {
                for (i = 0; i < length; i++) {
                    indexes[i] = cursor.getColumnIndex(ComparatorFactory.FEATURE_COLUMNS[i]);
                    // One missing column marks the whole read invalid, so no partial words are
                    // returned.
                    valid = valid && (indexes[i] != -1);
                }
            }

            // 只读取第一条记录
            if (valid && cursor.moveToNext()) {
                for (i = 0; i < length; i++) {
                    // The buffer starts at zero, so the OR simply copies the first row's value.
                    buffer[i] |= cursor.getLong(indexes[i]);
                }
            }
        } finally {
            Util.close(cursor);
        }
        
        return buffer;
    }

    /**
     * 在上传前将保护眼睛,全屏翻页,夜间模式等设置更新到featureBits数组
     */
    public static void setFeatureBits(long[] features) {
        // Each enabled setting sets bit featureID - 1 in the slot from validateFeatureIdIndex.
        // Examples: protect eyes 4 gives 8, general 14 gives 8192, full screen 15 gives 16384.
        if (features == null || features.length == 0)
            return;

        boolean protectEyeStatus = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        boolean fullScreenStatus = ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
        boolean nightModeStatus = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        boolean generalStatus = ConfigMgr.getInstance().getGeneralConfig().mGeneralFeatureEnabled;

        if (protectEyeStatus) {
            int featureID = checkFeatureId(FEATURE_ID_PROTECT_EYES);
            int index = validateFeatureIdIndex(FEATURE_ID_PROTECT_EYES);
            // Shift binds looser than minus, so this is 1L << (featureID - 1), the same form as
            // the blocks below.
            long bit = (1L << featureID - 1);
            if (index < features.length) {
                features[index] = features[index] | bit;
            }
        }

        if (fullScreenStatus) {
            int featureID = checkFeatureId(FEATURE_ID_FULL_SCREEN_NEXT_PAGE);
            int index = validateFeatureIdIndex(FEATURE_ID_FULL_SCREEN_NEXT_PAGE);
            long bit = (1L << featureID - 1);
            if (index < features.length) {
                features[index] = features[index] | bit;
            }
        }

        //夜间模式打点
        if(nightModeStatus){
    		int featureID = checkFeatureId(FEATURE_ID_NIGHT_MODE_VALUE);
    		int index = validateFeatureIdIndex(FEATURE_ID_NIGHT_MODE_VALUE);
    		// Night mode ID 9 gives bit 8, so 256 is ORed into slot 0.
    		long bit = (1L << (featureID - 1));
    		if(index < features.length) {
    			features[index] = features[index] | bit;
    		}
    	}

        if(generalStatus){
            int featureID = checkFeatureId(FEATURE_ID_GENERAL_FLAG);
            int index = validateFeatureIdIndex(FEATURE_ID_GENERAL_FLAG);
            long bit = (1L << (featureID - 1));
            if(index < features.length) {
            	features[index] = features[index] | bit;
            }
        }
    }

}
