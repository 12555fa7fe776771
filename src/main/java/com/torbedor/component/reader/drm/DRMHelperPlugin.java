/*
 * Keeps two pieces of process-wide state. The first is byte blobs saved per key as Base64 strings
 * in SPUtil under a fixed prefix. The second is a server-clock estimate: a server time plus the
 * elapsedRealtime reading taken when it was set, mirrored to SPUtil so a later process can still
 * derive it. The instance side asks the router's DRM provider for a timestamp and passes the raw
 * result to whichever listener is set when the callback fires.
 */
package com.torbedor.component.reader.drm;

import drm.DrmServiceProvider;

import drm.DrmTimeStampListener;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.torbedor.component.reader.util.SPUtil;
import com.torbedor.router.api.Router;

import org.json.JSONObject;

public class DRMHelperPlugin {

	private DrmTimeStampListener mTimeStampListener;

	/**
	 * Zero means not yet set; sElapsed is the elapsedRealtime reading taken together with it.
	 */
	public static long sServerTime;
	public static long sElapsed;

	public static final String SP_KEY_DRM_PREFIX = "DRM_CORE_PREFIX_";  // 存储dkey
	public static final String SERVER_TIME = "server_time"; //存储服务器时间
	public static final String SERVER_TIME_ELAPSED = "server_time_elapsed"; // 存储服务器时间和开机启动的时间间隔

	@Keep
	public static boolean getDrmCore(String key, byte[] dropData) {
		if (TextUtils.isEmpty(key) || dropData == null) {
			return false;
		}

		String drmKey = SP_KEY_DRM_PREFIX + key;
		String dropCoreString = SPUtil.Companion.getString(drmKey, null);
		if (dropCoreString == null) {
			return false;
		}

		byte[] temp = Base64.decode(dropCoreString, Base64.DEFAULT);
		if (temp.length != dropData.length) {
			return false;
		}

		System.arraycopy(temp, 0, dropData, 0, dropData.length);
		return true;
	}

	public static long getServerTime() {
		if (sServerTime != 0) {
			// Advances the saved server time by the time elapsed since it was set: a value of
			// 1,000,000 set at elapsed 5,000 reads 1,003,000 at elapsed 8,000.
			return sServerTime + (SystemClock.elapsedRealtime() - sElapsed);
		} else {
			return getServerTimeFromSP();
		}
	}

	public static long getServerTimeFromSP() {
		SPUtil.Companion instance = SPUtil.Companion;
		long serverTime = instance.getLong(SERVER_TIME, 0);
		long serverTimeElapsed = instance.getLong(SERVER_TIME_ELAPSED, 0);
		long diff = SystemClock.elapsedRealtime() - serverTimeElapsed + serverTime;
		// Returns -1 when nothing is stored or the elapsed clock is behind its stored reading, as
		// after a reboot: server time 1,000,000 stored at elapsed 50,000 and read at elapsed
		// 10,000 gives 960,000, which is below 1,000,000.
		if (serverTime > 0 && serverTimeElapsed > 0 && diff > 0 && diff >= serverTime) {
			return diff;
		}
		return -1;
	}

	private String parseDRMTimeStamp(String json) {
		String timeStamp = null;
		try {
			JSONObject object = new JSONObject(json);
			int code = object.getInt("code");
			if (code == 0) {
				JSONObject body = object.getJSONObject("body");
				timeStamp = body.getString("timeStamp");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

	@Keep
	public static void setDrmCore(String key, byte[] dropData) {
		String drmKey = SP_KEY_DRM_PREFIX + key;
		byte[] encode = Base64.encode(dropData, Base64.DEFAULT);
		String encodeString = new String(encode);
		SPUtil.Companion.setString(drmKey, encodeString);
	}

	public static void setServerTime(long serverTime) {
		// Only the first non-zero value is accepted for the process; later calls, including their
		// storage writes, are ignored.
		if (sServerTime == 0) {
			sServerTime = serverTime;
			sElapsed = SystemClock.elapsedRealtime();
			setServerTime2SP(serverTime);
		}
	}

	public static void setServerTime2SP(long serverTime) {
		SPUtil.Companion instance = SPUtil.Companion;
		instance.setLong(SERVER_TIME, serverTime);
		instance.setLong(SERVER_TIME_ELAPSED, SystemClock.elapsedRealtime());  // 记录手机开机启动到现在的经历了多少时间
	}

	public void getTimeStamp() {
		DrmServiceProvider router = (DrmServiceProvider) Router.getInstance().getProvider("/reader/DrmServiceProviderImpl");
		router.getTimeStamp(new DrmServiceProvider.DrmTimeStampCallback() {

			@Override
			public void onFail() {
				if (mTimeStampListener != null) {
					mTimeStampListener.onError("");
				}
			}

			@Override
			public void onSuccess(@NonNull String res) {
				if (mTimeStampListener != null) {
					mTimeStampListener.onComplete(res);
				}
			}
		});
	}

	public void setDRMTimeStampListener(DrmTimeStampListener listener) {
		mTimeStampListener = listener;
	}
}
