/*
 * Holds the static ad switch that AdScheduleManager checks before it forwards ad messages; init
 * turns the switch off and does not call the given callback, and sendMessage, onDestroy and
 * onResume do nothing.
 */
package ad.schedule;

import android.app.Activity;
import android.os.Handler;

/**
 * 谷歌广告SDK
 * @Description:控制广告开关及加载广告页面
 */
public class AdMobManager
{
	public static int			sAdStatus;

	/**
	 * 是否开展广告
	 */
	public static boolean		sAdEnable;
	
	public static String		APP_ID				= "YOUR_ADMOB_APP_ID";
	
	public static String		AD_UNIT_ID			= "YOUR_ADMOB_AD_UNIT_ID";

	/**
	 * 初始化广告
	 * @param activity
	 * @param adCallback 初始化SDK回调
	 */
	public static void init(Activity activity, AdScheduleManager.AdCallback adCallback)
	{
		// The callback is not invoked, so AdScheduleManager.adReady stays false after initAd.
		sAdEnable = false;
	}
	
	public static boolean isEnabled()
	{
		return sAdEnable;
	}

	public static void onDestroy()
	{

	}
	
	public static void sendMessage(final Handler handler, final int adType, final String data)
	{

	}

	public static void onResume()
	{

	}
}
