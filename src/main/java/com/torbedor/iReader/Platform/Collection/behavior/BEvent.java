/*
 * Static helpers that send app analytics by three paths. The event overloads wrap an id and a
 * string value in a BehaviorEvent queued on the SessionIdentity singleton. firebaseEvent, gaEvent
 * and related methods build a Bundle that logFBAEvent hands to the application's FirebaseAnalytics
 * instance. iEvent posts a task that builds a report body and uploads it through ReportService.
 * The firebaseEvent overloads funnel into the Map form, which adds the user name and system
 * language before logging, while the um methods only track mOnPageStartPage or do nothing.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.store.api.ReportService;

import app.stats.LanguageUtil;

import org.json.JSONException;
import org.json.JSONObject;

import collect.BehaviorEvent;
import app.analytics.SessionIdentity;

import okhttp3.ResponseBody;

import util.StringUtil;

public class BEvent {

    /**
     * umeng 废弃使用 已经移除了
     */
    public static String mOnPageStartPage = null;

    /**
     * @deprecated
     * umeng 废弃使用 已经移除了
     */
    @Deprecated
    public static void umOnPageStart(@NonNull String pageID) {
        // A repeated start for the same page leaves the field unchanged.
        if (pageID.equals(mOnPageStartPage)) return;
        mOnPageStartPage = pageID;
    }

    /**
     * @deprecated
     * umeng 废弃使用 已经移除了
     */
    @Deprecated
    public static void umOnPageEnd(@NonNull String pageID) {
        // Clears the page only when it matches the one started; an end for a different page is
        // ignored.
        if (!TextUtils.isEmpty(mOnPageStartPage)) {
            if (pageID.equals(mOnPageStartPage)) {
                mOnPageStartPage = null;
            }
        }
    }

    @Deprecated
    public static void umOnPageResume(Context context) {
    }

    @Deprecated
    public static void umOnPagePause(Context context) {
    }

    @Deprecated
    public static void umEvent(String eventID, HashMap<String, String> _maps) {
    }

    public static void event(String eventId, int value) {
        // The int is sent as its decimal string, so event(id, 5) and event(id, "5") queue the same
        // value.
        BehaviorEvent c = new BehaviorEvent(eventId, String.valueOf(value));
        SessionIdentity.getInstance().addEvent(c);
    }

    public static void event(String eventId, String value) {
        BehaviorEvent c = new BehaviorEvent(eventId, value);
        SessionIdentity.getInstance().addEvent(c);
    }

    public static void event(String eventId) {
        // An event without a value is sent with the empty string.
        BehaviorEvent c = new BehaviorEvent(eventId, "");
        SessionIdentity.getInstance().addEvent(c);
    }

    public static void event(String eventId, HashMap<String, String> map) {
        // A null or empty map sends nothing. Otherwise the entries become one JSON object string
        // sent as the value, for example {"a":"1"}; any exception is printed and the event is
        // dropped.
        if (map != null && !map.isEmpty()) {
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry item : map.entrySet()) {
                    json.put((String) item.getKey(), item.getValue());
                }
                event(eventId, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void eventClose() {
        BehaviorEvent c = new BehaviorEvent("close", "");
        // Unlike the other event methods, this passes true as the second addEvent argument.
        SessionIdentity.getInstance().addEvent(c, true);
    }

    public static void firebaseEvent(String eventId, String type) {
        // These overloads fill missing fields with empty strings and end in the five-argument
        // form, so even a two-argument call sends the type, id, name and fail keys.
        firebaseEvent(eventId, type, "");
    }

    public static void firebaseEvent(String eventId, String type, String id) {
        firebaseEvent(eventId, type, id, "");
    }

    public static void firebaseEvent(String eventId, String type, String id, String journal) {
        firebaseEvent(eventId, type, id, journal, "");
    }

    public static void firebaseEventBook(String eventId, String type, String bookId, String bookName) {
        // Uses the key bookname where the other overloads set name.
        Map<String, String> extras = new HashMap<>();
        extras.put("type", type);
        extras.put("id", bookId);
        extras.put("bookname", bookName);
        firebaseEvent(eventId, extras);
    }

    public static void firebaseEvent(String eventId, String type, String id, String journal, String fail) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        map.put("name", journal);
        map.put("fail", fail);
        firebaseEvent(eventId, map);
    }

    public static void firebaseEvent(String eventId, String type, String id, String journal, Map<String, String> extraMap) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        map.put("name", journal);
        // Extra entries are copied after type, id and name, so an extra with one of those keys
        // replaces it. Entries whose key StringUtil.isNotEmpty rejects are skipped.
        if (extraMap != null && !extraMap.isEmpty()) {
            for (Map.Entry item : extraMap.entrySet()) {
                if (StringUtil.isNotEmpty((String) item.getKey()))
                    map.put((String) item.getKey(), (String) item.getValue());
            }
        }
        firebaseEvent(eventId, map);
    }

    public static void firebaseEvent(String event, @NonNull Map<String, String> extras) {
        // Uses a value of 1 when the caller gives none.
        firebaseEvent(event, extras, 1);
    }

    public static void firebaseEvent(String eventId, @NonNull Map<String, String> extras, long value) {
        try {
            Bundle bundle = new Bundle();
            // Writes uid and lang into the caller's own map, replacing any entries with those
            // keys. A map that rejects put throws here and ends in the catch.
            extras.put("uid", Account.getInstance().getUserName());
            extras.put("lang", LanguageUtil.resolveSystemLanguage());
            // The number goes under Firebase's VALUE parameter; then every entry with a non-empty
            // key is added as a string.
            bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
            for (Map.Entry item : extras.entrySet()) {
                if (StringUtil.isNotEmpty((String) item.getKey()))
                    bundle.putString((String) item.getKey(), (String) item.getValue());
            }
            logFBAEvent(bundle, eventId);
        } catch (Exception e) {
            CrashHandler.throwNativeCrash(e);
        }
    }

    public static void onUserSignIn(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id",userId);
        bundle.putString("content_type","user_sign_in");
        logFBAEvent(bundle);
    }

    public static void logPayFailedInfoByFba(String errorMessage) {
        Bundle bundle = new Bundle();
        String uid = Account.getInstance().getUserName();
        bundle.putString("item_id",uid);
        if (StringUtil.isNotEmpty(errorMessage)) {
            // For example, message E01 with user name u42 gives item_name E01_u42; with an empty
            // message, item_name is left out.
            String itemName = errorMessage + "_" + uid;
            bundle.putString("item_name",itemName);
        }
        bundle.putString("content_type","pay_fail");
        logFBAEvent(bundle);
        // The same failure is also reported through iEvent as a payEvent, with the message as its
        // type.
        iEventPay(errorMessage, "");
    }

    public static void gaEvent(String itemCategory, String itemName, String content, Long counts){
       try {
           Bundle bundle = new Bundle();
           bundle.putString("item_id",Account.getInstance().getUserName());
           bundle.putString("item_category",itemCategory);
           bundle.putString("item_name",itemName);
           bundle.putString("content",content);
           // The value key is included only when counts is non-null.
           if (counts != null) {
               bundle.putLong("value",counts);
           }
           bundle.putString("content_type","common_log");
           logFBAEvent(bundle);
       }catch (Exception e) {
           CrashHandler.throwNativeCrash(e);
       }
    }

    public static void gaSendScreen(String screenName){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id",Account.getInstance().getUserName());
            bundle.putString("item_name",screenName);
            bundle.putString("content_type","send_screen");
            logFBAEvent(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logFBAEvent(Bundle bundle) {
        logFBAEvent(bundle, IR_EVENT);
    }

    public static final String IR_EVENT = "ir_event";

    /**
     * Nothing is logged while the application's analytics instance is null.
     */
    public static void logFBAEvent(Bundle bundle, String type) {
        FirebaseAnalytics iFirebaseAnalytics = IreaderApplication.getInstance().getAnalytics();
        if (iFirebaseAnalytics != null) {
            iFirebaseAnalytics.logEvent(type, bundle);
        }
    }

    public static void iEvent(String eventId, String type, JSONObject extra) {
        // A null extra becomes the empty string, so the report carries no extra field.
        iEvent(eventId, type, System.currentTimeMillis(), extra == null ? "" : extra.toString());
    }

    public static void iEventPay(String code, String journal) {
        iEvent("payEvent", code, System.currentTimeMillis(), journal);
    }

    // 异步组装事件内容并上报
    public static void iEvent(String eventId, String type, long time, String journal) {
        // The time argument is fixed when this method is called. The JSON body is built and
        // uploaded later on the task posted with zero delay.
        APP.postTaskDelayed(()->{
            JSONObject jsonObject = new JSONObject();
            try {
                // extra is added only for a non-empty journal; on a JSONException the error is
                // printed and the body is still built.
                if (StringUtil.isNotEmpty(journal)) {
                    jsonObject.put("extra", journal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = ReportService.buildReportBody(eventId, type, time, jsonObject);
            ReportService service = new ReportService();
            service.uploadEncryptedData(result)
                    .enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            LOG.logInfoDefault("iEvent finish");
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                            LOG.logErrorDefault("iEvent error");
                            throwable.printStackTrace();
                        }
                    });
        },0L);
    }


}
