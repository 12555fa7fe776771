/*
 * One ad type's schedule, parsed from a JSON object. It counts as available only when the server's
 * display flag is set and AdScheduleManager.adReady is true.
 */
package ad.schedule;

import org.json.JSONObject;

/**
 * 广告调度项 封装了单个广告类型的调度信息
 */
public class AdScheduleItem
{
	/**
	 * 是否允许展示
	 */
	public boolean display = false;
	/**
	 * 关联的奖励数量
	 */
	public int		gift;
	/**
	 * 广告位ID
	 */
	public int		adId;
	/**
	 * 用户组
	 */
	public int		userGroup;
	/**
	 * 展示天数
	 */
	public int		totalDayNum;

	public boolean isActive()
	{
		return isAvailable();
	}

	public boolean isAvailable()
	{
		return display && AdScheduleManager.adReady;
	}

	public static AdScheduleItem fromJson(JSONObject json) throws Exception
	{
		final AdScheduleItem item = new AdScheduleItem();
		// getInt and getBoolean throw when a key is missing or has the wrong kind, so a partial
		// object makes fromJson fail instead of yielding defaults.
		item.gift = json.getInt("gift");
		item.adId = json.getInt("ad_id");
		item.userGroup = json.getInt("user_group");
		item.totalDayNum = json.getInt("total_day_num");
		item.display = json.getBoolean("display");
		return item;
	}
}
