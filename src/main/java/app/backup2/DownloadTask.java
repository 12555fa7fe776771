/*
 * One resumable HTTP download whose status lives in its DownloadInfo. startDownload cancels any
 * earlier call and chooses between a Range request from resumeOffset and a fresh download. It then
 * hands the temp path to HttpDownloader, whose listener updates sizes and percent, renames the
 * temp file on finish, and sets the completed or failed status. abort, queue and stop all cancel
 * the call but leave different statuses behind (failed, queued, idle), and DownloadTaskManager
 * reads these. init or initTask must run before any start, since starting reads info.
 */
package app.backup2;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import okhttp3.Call;

public class DownloadTask implements Serializable
{
	public static final long serialVersionUID = -118624299459668687L;
	public int resourceId;
	public static final int STATUS_INVALID = -2;
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_QUEUED = 3;
	// 下载成功
	public static final int STATUS_COMPLETED = STATUS_QUEUED + 1;
	/**
	 * COMPLETED is QUEUED + 1 = 4, so PAUSED, CANCELED and RETRYING are 5, 6 and 7.
	 */
	public static final int STATUS_PAUSED = STATUS_COMPLETED + 1;
	public static final int STATUS_CANCELED = STATUS_PAUSED + 1;

	public static final int STATUS_RETRYING = STATUS_CANCELED + 1;
	public static final int MAX_RETRY_COUNT = 3;
	public DownloadInfo info;
	public int retry_count = 0;

	/**
	 * Caller-supplied extras; DownloadTaskManager.countByResourceId reads the "resourceId" entry
	 * from here.
	 */
	public HashMap<String, Object> mMap = new HashMap<>();
	public Call httpCall;

	private void startDownload()
	{
		if (httpCall != null)
		{
			// Cancelling the previous call first keeps two responses from appending into the same
			// temp file.
			httpCall.cancel();
			httpCall = null;
		}

		ParamBundle params = new ParamBundle();
		params.title = info.url;
		// A Range header is sent only when 0 < offset < total. Otherwise the temp file is cleared
		// and the whole body is requested.
		if (info.resumable && info.resumeOffset > 0 && info.resumeOffset < info.totalSize)
		{
			params.putString("Range", "bytes=" + info.resumeOffset + "-");
		}
		else
		{
			FILE.delete(info.tempPath);
			info.resumeOffset = 0;
		}

		httpCall = HttpDownloader.getInstance().enqueueDownload(params, info.tempPath, new DownloadListener()
		{
			@Override
			public void onStart()
			{
				// HttpDownloader calls onStart only when a response is unusable or the transfer
				// fails, so here it marks the task failed.
				setFailed();
			}

			/**
			 * 实时下载进度
			 * @param offset 当前已经下载多少
			 * @param total 总大小
			 */
			@Override
			public void onProgress(long offset, long total)
			{
				// resumeOffset is 0 only before the first callback of a fresh download, so the
				// response length becomes the total once; a resumed download keeps its earlier
				// total.
				if (info.resumeOffset == 0)
				{
					info.totalSize = total;
					onFirstProgress();
				}
				info.loadedSize = offset;
				info.resumeOffset = offset;
				info.percent = DownloadInfo.calcPercent(info, info.totalSize, offset);
				DownloadTask.this.onProgress();
			}

			@Override
			public void onFinish(File file)
			{
				// A temp file missing after the stream ended counts as a failure, not a
				// completion.
				if (!FILE.isExist(info.tempPath))
				{
					setFailed();
					return;
				}
				// Without a temp file the two paths are equal, and the file is already in place.
				if (!info.tempPath.equals(info.savePath))
				{
					FILE.rename(info.tempPath, info.savePath);
				}
				info.percent = DownloadInfo.calcPercent(info, info.totalSize, info.totalSize);
				DownloadTask.this.setCompleted();
			}
		});
	} // end startDownload

	public void putExtras(HashMap<String, Object> data)
	{
		for (String key : data.keySet())
		{
			Object value = data.get(key);
			mMap.put(key, value);
		}
	}

	public void setUrl(String url)
	{
		info.url = url;
	}

	public void stop()
	{
		if (info != null)
		{
			info.status = STATUS_IDLE;
		}
		if (httpCall != null)
		{
			httpCall.cancel();
		}
	} // end stop

	public void cancelCall()
	{
		if (httpCall != null)
		{
			httpCall.cancel();
		}
	}

	public void setFailed()
	{
		info.status = STATUS_FAILED;
	} // end setFailed

	public void setCompleted()
	{
		info.status = STATUS_COMPLETED;
	} // end setCompleted

	public void abort()
	{
		// DownloadTaskManager treats a failed status as paused: changeTaskStatus restarts or
		// queues tasks in this state.
		info.status = STATUS_FAILED;
		retry_count = 0;
		if (httpCall != null)
		{
			try
			{
				httpCall.cancel();
			}
			catch (Throwable e)
			{
			}
		}
	}

	public void resume()
	{
		startDownload();

		if (info == null || httpCall == null)
		{
			return;
		}
		// Status becomes running only once a call exists; the loaded count is re-read from the
		// file on disk.
		info.status = STATUS_RUNNING;
		info.loadedSize = FILE.getSize(info.tempPath);
	} // end resume

	public void continueDownload()
	{
		startDownload();
		if (httpCall == null || info == null)
		{
			setFailed();
			return;
		}
		String rangeValue = "bytes=" + info.loadedSize + "-";
		info.status = STATUS_RUNNING;
		info.loadedSize = FILE.getSize(info.tempPath);
		String extra = info.url + "_________" + info.tempPath;
	} // end continueDownload

	public void queue()
	{
		info.status = STATUS_QUEUED;
		// A queued task starts again with a zero retry count.
		retry_count = 0;

		if (httpCall != null)
		{
			try
			{
				httpCall.cancel();
			}
			catch (Throwable e)
			{
			}
		}
	} // end queue

	public Object getExtra(String key)
	{
		if (mMap == null)
		{
			return null;
		}
		return mMap.get(key);
	} // end getExtra

	public void setInfo(DownloadInfo info)
	{
		retry_count = 0;
		this.info = info;
	}

	/**
	 * 初始化
	 *
	 * @param url
	 * @param path
	 * @param size
	 * @param useTempFile
	 */
	public void init(String url, String path, int size, boolean useTempFile)
	{
		initTask(url, path, size, useTempFile, true);
	}

	public void setStatus(int status)
	{
		if (info != null)
		{
			info.status = status;
		}
	}

	public void initTask(String url, String path, int size, boolean useTempFile, boolean resumeDownload)
	{
		resourceId = size;
		retry_count = 0;
		// resumeDownload true keeps the bytes already in the temp file; false deletes them (see
		// DownloadInfo's constructor).
		info = new DownloadInfo(path, url, size, resumeDownload, useTempFile);
	}

	/**
	 * Subclass hooks. The download listener calls onFirstProgress and onProgress directly on
	 * OkHttp's callback thread, not through the main handler.
	 */
	public void onFirstProgress()
	{
	}

	public void onProgress()
	{
	}

	public void onStatusChanged()
	{
	}

}
