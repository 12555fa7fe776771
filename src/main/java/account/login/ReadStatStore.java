/*
 * Holds string keys and int codes for reading-statistics records and their sync, plus static
 * fields for the statistics file's path and name. The only behavior is clearStatFile, which resets
 * the file at statFilePath to empty.
 */
package account.login;

import com.torbedor.iReader.tools.FILE;

/**
 * 阅读统计数据访问
 * 
 */
public final class ReadStatStore {

	/**
	 * Static and assigned by callers; it must be set before clearStatFile runs, because that
	 * method uses it directly.
	 */
	public static String statFilePath;

	/**
	 * Not read by anything in this class; clearStatFile uses only statFilePath.
	 */
	public static String statFileName;

	public static final String EXP_SYN_DATE = "Exp_Syn_Date";

	/**
	 *   订单ID
	 */
	public static final String EXP_SYN_DATE_ORDER_ID = "Exp_Syn_Date_OrderId";

	/**
	 *   文件长度
	 */
	public static final String EXP_SYN_DATE_LENGTH = "Exp_Syn_Date_Length";
    
    /**
     * 书籍ID
     */
	public static final String BOOK_ID = "bookId";

	/**
     * 书籍名
     */
    public static final String BOOK_NAME = "bookName";
    
	/**
	 * 文件类型
	 */
	public static final String FILE_TYPE = "fileType";

	/**
	 * 文件读取 结束标识
	 */
	public static final String END_FLAG = "endFlag";

	/**
	 * 打开时间
	 */
	public static final String OPEN_DATE = "openDate";

	/**
	 * 关闭时间
	 */
	public static final String CLOSE_DATE = "closeDate";

	/**
	 * 阅读操作
	 */
	public static final String READ_ACTIONS = "readActions";

	/**
	 * 订单 ID
	 */
	public static final String ORDER_ID = "orderId";

	public static final String UPLOAD_ITEMS = "uploadItems";

	/**
	 * 用户名称 Key
	 */
	public static final String USER_NAME_KEY_STAT = "userName";
    
    /**
     * 阅读篇数
     */
    public static final String READ_NUM = "readNum";
    
    /**
     * 读完篇数
     */
    public static final String READ_COMPLETE_NUM = "readCompleteNum";
    /**
     * 阅读天数
     */
    public static final String DAY_NUM = "dayNum";
    
    /**
     * 总阅读时间秒
     */
    public static final String SECOND_NUM = "secondNum";
    
    public static final String BEAT_RATE = "beatRate";
    
    /**
     * 第一次阅读时间
     */
    public static final String FIRST_READ_TIME = "firstReadTime";
    
    /**
     * 书籍类型统计
     */
    public static final String BOOK_TYPE_STAT = "bookTypeStat";
        
    /**
     * 时间线
     */
    public static final String TIMELINE = "timeline";

    public static final String TYPE_NAME = "typeName";

    public static final String COUNT = "count";

    public static final String HOURS = "hours";

	/**
	 * Sync mode value 2, alongside the ACTION_OPEN and ACTION_CLOSE codes below.
	 */
	public static final int SYNC_MODE_FULL = 2;

	/**
	 * 阅读状态为 打开阅读界面
	 */
	public static final int ACTION_OPEN = 1;

	/**
	 * 阅读状态为 关闭阅读界面
	 */
	public static final int ACTION_CLOSE = 2;

	/**
	 * 清空统计文件
	 */
	public static void clearStatFile() {
		// Deleting first and then creating an empty file leaves a zero-length file at the path,
		// whether or not it existed before.
		FILE.delete(statFilePath);
		FILE.createEmptyFile(statFilePath);
	}
}
