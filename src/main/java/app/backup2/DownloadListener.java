package app.backup2;

import java.io.File;

/**
 * Callbacks from HttpDownloader.enqueueDownload.
 */
public interface DownloadListener
{
	/**
	 * Posted to the main handler when the response is rejected or the transfer fails; DownloadTask
	 * treats it as failure.
	 */
	void onStart();

	/**
	 * 实时下载进度
	 *
	 * @param offset 当前已经下载多少
	 * @param total  总大小
	 */
	void onProgress(long offset, long total);

	/**
	 * Called after the temp file is closed, with that file.
	 */
	void onFinish(File file);
}
