/*
 * Shared constants for ad scheduling: the two task ad types (6 and 29), array indexes 0 and 1, the
 * default type as the string "6" built from TASK_TYPE_A, the refresh broadcast action, and a cache
 * lifetime of 60 seconds.
 */
package ad.schedule;

public class AdConstants
{
	public static final String		SCHEDULE_KEY						= "4";
	/**
	 * 广告类型A
	 */
	public static final int			TASK_TYPE_A							= 6;
	/**
	 * 广告类型B
	 */
	public static final int			TASK_TYPE_B							= 29;
	public static final int			FIRST_INDEX							= 0;
	public static final int			SECOND_INDEX						= 1;
	/**
	 * 默认的广告类型
	 */
	public static final String		DEFAULT_TYPE						= "" + TASK_TYPE_A;
	/**
	 * 广告调度设置的刷新事件
	 */
	public static final String		ACTION_SCHEDULE_UPDATE				= "com.torbedor.ad.schedule.update";
	/**
	 * 缓存时间（秒）
	 */
	public static final int         CACHE_SECONDS                       = 60;
    /**
     * 广告调度用到的广告的类型
     */
    public static final int[]       TASK_TYPE_IDS                = new int[] { TASK_TYPE_A, TASK_TYPE_B };

    /**
     * The two index constants, 0 then 1, in that order.
     */
    public static final int[]       INDEX_PAIR = new int[] { FIRST_INDEX, SECOND_INDEX };
	/**
	 * 默认的广告类型集合
	 */
	public static final String[]	DEFAULT_TYPES						= new String[] { DEFAULT_TYPE };
}
