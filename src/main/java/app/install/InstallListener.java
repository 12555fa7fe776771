package app.install;

/**
 * 应用安装的监听
 * 
 */
public interface InstallListener 
{
	/**
	 * These values are passed as action to onResult.
	 */
	final int STATE_IDLE = 1;
	final int STATE_WAITING = 3;
	final int STATE_DONE = 4;
	final int STATE_FAILED = 5;
	
	/**
	 * 通知当前任务的处理结果
	 * @param task 当前任务
	 * @param action 值为STATE
	 */
	void onResult(final DownloadTask task,int action);
}
