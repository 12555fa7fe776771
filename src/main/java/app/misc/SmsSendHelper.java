/*
 * Sends SMS either through the system composer or directly through SmsManager, and for direct
 * sends reports one result to a caller. sendSmsWithCallback keeps a single static callback,
 * payload and broadcast receiver. The receiver listens for the sent-status broadcast, and a
 * delayed message with what 6 is queued as a timeout. Each new send, cancelSend, reset and
 * failAndClear unregister the receiver and remove that message, so only one send is tracked at a
 * time.
 */
package app.misc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;
import android.telephony.SmsManager;

import com.torbedor.iReader.app.APP;

import java.util.List;

public class SmsSendHelper {

    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_SUCCESS = 1;

    /**
     * 打开短信编辑界面，短信号码和短信内容交由用户修改提交
     */
    public static void openSmsComposer(String targetPhoneNumber, String messageBody) {
        Uri uri = Uri.parse("smsto:" + targetPhoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", messageBody);
        APP.startActivity(intent);
    }

    /**
     * 直接发送短信，不给用户修改提交的机会
     */
    public static void sendSms(String targetPhoneNumber, String messageBody) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent intent = new Intent("com.torbedor.iReader.smssendresult");
        List<String> divideMsg = smsManager.divideMessage(messageBody);
        // Each part of a long message gets the same sent-status PendingIntent, built with request
        // code 0 and no flags.
        for (String sms : divideMsg) {
            smsManager.sendTextMessage(
                    targetPhoneNumber,
                    null,
                    sms,
                    null,
                    PendingIntent.getBroadcast(APP.getAppContext(), 0, intent, 0));
        }
    }

    /**
     * 发送短信并设置发送结果接收器
     */
    public static void sendSmsWithCallback(
            String targetPhoneNumber,
            String messageBody,
            ResultCallback callback,
            Object callbackPayload) {
        setCallback(callback);
        setPayload(callbackPayload);
        // Drops any receiver and timeout message left from an earlier send before registering a
        // new one.
        unregisterResultReceiver();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself on the first broadcast, so for a multi-part
                // message only the first part's result is reported, and the timeout message is
                // removed.
                cancelSend();
                if (intent.getAction().equals("com.torbedor.iReader.smssendresult")) {
                    // 短信发送返回消息
                    if (getResultCode() == Activity.RESULT_OK) {
                        // 发送短信成功
                        getCallback().onResult(RESULT_SUCCESS, getPayload());
                    } else {
                        // 发送短信失败
                        getCallback().onResult(RESULT_FAILURE, getPayload());
                    }
                }
                setCallback(null);
                setPayload(null);
            }
        };
        APP.getAppContext()
                .registerReceiver(
                        receiver, new IntentFilter("com.torbedor.iReader.smssendresult"));
        // Errors thrown while sending are swallowed; the delayed message is still queued
        // afterwards.
        try {
            sendSms(targetPhoneNumber, messageBody);
        } catch (Throwable ignored) {
        }
        // 20秒后发送超时消息
        Message sendMsgTimeout = new Message();
        sendMsgTimeout.what = 6;
        // The delay is 20 * 1000 = 20000 ms. The message is removed whenever the receiver is
        // unregistered.
        APP.sendMessageDelay(sendMsgTimeout, 20 * 1000);
    }

    /**
     * 直接取消，不会触发 ResultCallback，而是直接将发送短信接收广播卸载
     */
    public static void cancelSend() {
        unregisterResultReceiver();
    }

    public static ResultCallback callback;

    public static ResultCallback setCallback(ResultCallback callback) {
        SmsSendHelper.callback = callback;
        return callback;
    }

    public static ResultCallback getCallback() {
        return callback;
    }

    public static Object payload;

    public static Object setPayload(Object payload) {
        SmsSendHelper.payload = payload;
        return payload;
    }

    public static Object getPayload() {
        return payload;
    }

    public static BroadcastReceiver receiver;

    /**
     * Reports RESULT_FAILURE once with the stored payload, then clears both. When no callback is
     * set, it only unregisters.
     */
    public static void failAndClear() {
        unregisterResultReceiver();
        if (null != callback) {
            callback.onResult(RESULT_FAILURE, payload);
            callback = null;
            payload = null;
        }
    }

    /**
     * Like failAndClear, but drops the callback without notifying it.
     */
    public static void reset() {
        unregisterResultReceiver();
        callback = null;
        payload = null;
    }

    public static void unregisterResultReceiver() {
        if (receiver != null) {
            APP.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
        // Runs even when no receiver is registered, so the timeout message is always cleared.
        APP.removeMessages(6);
    }

    public interface ResultCallback {
        void onResult(int result, Object payload);
        // Object payload 为 sendSmsWithCallback 传入的 callbackPayload
    }
}
