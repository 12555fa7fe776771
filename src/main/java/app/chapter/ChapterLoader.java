/*
 * Queues chapter downloads as ChapterDownloadRequest tasks keyed by chapter file path, on a
 * DownloadTaskManager limited to one running task. startTask runs MODE_NORMAL chapters at once and
 * registers an order URL with AutoOrderManager. Other modes wait as PendingTask entries, which
 * startNextWaiting releases one at a time, oldest first, when taskCount is below maxConcurrent;
 * onChapterDownloaded is the hook that frees the next one. bookMaxChapter holds a per-book chapter
 * limit, and reaching it empties that book's MODE_BUY waiting entries. startBookTask,
 * startOrderTask and startDownloadTask bypass the waiting list and start a request with decrypt
 * and backup paths.
 */
package app.chapter;

import android.os.Bundle;
import android.os.Message;

import app.backup2.DownloadTaskManager;
import app.payment.AutoOrderManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChapterLoader extends DownloadTaskManager
{   
	public static final int MODE_NORMAL = 0;
	public static final int MODE_BUY = 1;  // 0 is normal,1 buy
	/**
	 * Equals MODE_BUY, so the code handles both as the same mode.
	 */
	public static final int MODE_ORDER = 1;
	public static ChapterLoader instance;
	/**
	 * Set true by startTask(int, int, int) and false by the three direct start methods.
	 */
	public boolean taskStarted = false;
	/**
	 * Insertion order matters here: startNextWaiting always takes the first key.
	 */
	public Map<String, PendingTask> waitingTasks = new LinkedHashMap<String, PendingTask>();
	/**
	 * No entry, or 0, means no limit.
	 */
	public Map<Integer, Integer> bookMaxChapter = new HashMap<Integer, Integer>();
	
	public static void showDownloadProgress(String message, String filePath)
	{
		APP.showProgressWithCallback(message, new APP.ResultCallback()
		{
			@Override
			public void onResult(Object data)
			{
				// The callback data is cast to a task path, and that task is deleted.
				ChapterLoader.getInstance().deleteTask((String) data);
			}
		}, filePath);
	}
	
	public static ChapterLoader getInstance()
	{
		synchronized (ChapterLoader.class) 
		{
			if (instance != null)
				return instance;
			
			instance = new ChapterLoader();
			return instance;
		}
	}
	
	public static void sendBookMessage(String filePath)
	{
		Message message = new Message();
		message.what = 110;
		Bundle b = new Bundle();
		b.putString("BookPathName", filePath);
		b.putInt("ChapID", -1);
		message.setData(b);
		APP.sendMessage(message);
	}
	
	public class PendingTask
	{
		public int bookId;
		public int chapterIndex;
		public int taskType;
	};
	
	
	/**
	 * Turns a waiting chapter into an immediate task, queuing it and its order URL with code 4 as
	 * a MODE_NORMAL request would.
	 */
	private void cancelWaiting(String filePath)
	{
		PendingTask task = waitingTasks.get(filePath);
		if (task == null)
			return;
		
		waitingTasks.remove(filePath);
		createAndQueueTask(task.bookId, task.chapterIndex, "", null);
		AutoOrderManager.getInstance().addTask(
			buildOrderUrl(task.bookId, task.chapterIndex), filePath, 4);
	}

	public synchronized String startTask(int bookId, int chapterIndex, int taskType)
	{
		taskStarted = true;

		String filePath = PATH.getChapter2Path(bookId, chapterIndex);
		if (taskType == MODE_NORMAL)
		{
			PageCacheManager.getInstance().removePending(filePath);
		}

		if (hasTask(filePath))
		{
			return filePath;
		}
		
		// A chapter already waiting is not parked twice; a normal request promotes it instead.
		if (waitingTasks.containsKey(filePath))
		{
			if (taskType == MODE_NORMAL)
				cancelWaiting(filePath);

			LOG.I("chap", "isHaveTask:" + filePath);
			return filePath;
		}

		if (taskType != MODE_NORMAL)
		{
			PendingTask pending = new PendingTask();
			pending.bookId = bookId;
			pending.chapterIndex = chapterIndex;
			pending.taskType = taskType;
			waitingTasks.put(filePath, pending);
		}
		else
		{
			createAndQueueTask(bookId, chapterIndex, "", null);
			AutoOrderManager.getInstance().addTask(
				buildOrderUrl(bookId, chapterIndex), filePath, 4);
		}

		// Reached on every path not returned above, so a parked chapter may start at once if
		// nothing is running.
		startNextWaiting();
		return filePath;
	}

	public int getMaxChapter(int bookId)
	{
		if (bookMaxChapter.containsKey(bookId))
			return bookMaxChapter.get(bookId);
		else
			return 0;
	}
	
	/**
	 * Keeps the smallest limit seen: 50 then 40 stores 40, and a later 60 is ignored. Storing 0
	 * clears the limit, because 0 reads as none.
	 */
	public void setMaxChapter(int bookId, int chapterIndex)
	{
		int maxChapter = getMaxChapter(bookId);
		if (maxChapter == 0 || chapterIndex < maxChapter)
			bookMaxChapter.put(bookId, chapterIndex);
	}

	public boolean isTaskStarted(){
		return taskStarted;
	}
	
	@Override
	public int maxConcurrent()
	{
		return 1;
	}
	

	public synchronized void startNextWaiting()
	{
		LOG.I("chap", "waiting count:" + waitingTasks.size());

		if (waitingTasks.isEmpty())
			return;
		
		if (taskCount() >= maxConcurrent())
		{
			LOG.I("chap", "runing count:" + taskCount());
			return;
		}
		
		LOG.I("chap", "waiting start");

		// The entry is removed before the checks, so a chapter dropped below is not retried.
		String filePath = waitingTasks.keySet().iterator().next();
		PendingTask task = waitingTasks.get(filePath);
		waitingTasks.remove(filePath);

		if (hasTask(filePath))
		{
			LOG.E("chap", "startNextWaitingTask:" + isRunning(filePath));
			return;
		}
		
		int bookId = task.bookId;
		int chapterIndex = task.chapterIndex;
		int maxChapter = getMaxChapter(bookId);
		
		// For example, with a limit of 30, waiting chapter 30 is dropped along with every MODE_BUY
		// chapter still waiting for that book.
		if (maxChapter > 0 && chapterIndex >= maxChapter)
		{
			// 超出最大章节，停止该本书任务队列
			removeWaitingTasks(bookId, MODE_BUY);
			return;
		}

		createAndQueueTask(bookId, chapterIndex, "", null);
		// Released chapters register their order URL with code 3, unlike the 4 used for immediate
		// requests.
		AutoOrderManager.getInstance().addTask(
			buildOrderUrl(bookId, chapterIndex), filePath, 3);
	}
	
	/** A chapter file arrived: it no longer waits, and the next waiting chapter may start. */
	public synchronized void onChapterDownloaded(String filePath)
	{
		removeWaiting(filePath);
		startNextWaiting();
	}

	public synchronized void removeWaiting(String filePath)
	{
		Iterator<Map.Entry<String, PendingTask>> p = waitingTasks.entrySet().iterator();
		while (p.hasNext())
		{
			String taskFilePath = p.next().getKey();

			// Keys are unique, so at most one entry goes; a null path matches nothing.
			if (taskFilePath != null && taskFilePath.equals(filePath))
			{
				p.remove();
				break;
			}
		}
	}
	
	public static void sendChapterMessage(String filePath, int chapterIndex, boolean bChenckOnline)
	{
		Message message = new Message();
		message.what = 110;
		Bundle b = new Bundle();
 		b.putString("BookPathName", filePath);
 		b.putInt("ChapID", chapterIndex);
		// ChapID and ChapIndex both carry the index, where sendBookMessage sends ChapID -1.
		b.putInt("ChapIndex", chapterIndex);
		b.putBoolean("OnlineRead", bChenckOnline);
		b.putBoolean("FromWeb", true);
		message.setData(b);
		APP.sendMessage(message);
	}
	
	public synchronized String startBookTask(int bookId, int chapterIndex, String decryptPath, String backupPath)
	{
		taskStarted = false;
		
		String filePath = PATH.getChapter2Path(bookId, chapterIndex);

		if (hasTask(filePath))
		{
			LOG.E("chap", "startTask:" + isRunning(filePath));
			return filePath;
		}
		
		PageCacheManager.getInstance().removePending(filePath);
		// Unlike the other start methods, this resumes the request before adding it to the
		// manager, then starts it by path.
		ChapterDownloadRequest task = new ChapterDownloadRequest();
		task.init(bookId, chapterIndex, backupPath, decryptPath, filePath);
		task.continueDownload();
		addTask(task);
		startTask(filePath);
		return filePath;
	}
	
	
	public String buildOrderUrl(int bookId, int chapterIndex)
	{
		// cp is the index plus one: index 9 is sent as cp 10.
		int nextPage = chapterIndex + 1;
		
		String orderUrl = 
			"https://api.example/u/p/order.php"
				+ "?Act=getOrderTmpInfo"
				+ "&bid" + "=" + bookId		
				+ "&cp" + "=" + nextPage				
				+ "&rt" + "=" + 3;	
		
		orderUrl = URL.decorateUrl(orderUrl);
		return orderUrl;
	}
	
	
	public synchronized String startOrderTask(int bookId, int chapterIndex,
			String decryptPath, String checkUrl, String backupPath)
	{
		taskStarted = false;

		String filePath = PATH.getChapter2Path(bookId, chapterIndex);

		if (hasTask(filePath))
		{
			LOG.E("chap", "startTask:" + isRunning(filePath));
			return filePath;
		}

		PageCacheManager.getInstance().removePending(filePath);
		
		filePath = createAndQueueTask(bookId, chapterIndex, backupPath, decryptPath);

		// With a check URL, the order goes through AutoOrderManager with code 2; without one, the
		// task is notified and then left paused.
		if (checkUrl != null && checkUrl.length() > 0)
		{
			AutoOrderManager.getInstance().addTask(
				URL.decorateUrl(checkUrl), filePath, 2);	
		}
		else
		{
			notifyTask(filePath);
			pauseTask(filePath);
		}

		return filePath;
	}
	
	public synchronized String startDownloadTask(int bookId, int chapterIndex,
			String decryptPath, String checkUrl, String backupPath)
	{
		taskStarted = false;

		String filePath = PATH.getChapter2Path(bookId, chapterIndex);

		if (hasTask(filePath))
		{
			LOG.E("chap", "startTask:" + isRunning(filePath));
			return filePath;
		}

		PageCacheManager.getInstance().removePending(filePath);
		
		filePath = createAndQueueTask(bookId, chapterIndex, backupPath, decryptPath);

		// Same as startOrderTask, except that without a check URL the task starts at once instead
		// of pausing.
		if (checkUrl != null && checkUrl.length() > 0)
		{
			AutoOrderManager.getInstance().addTask(
				URL.decorateUrl(checkUrl), filePath, 2);	
		}
		else
		{
			startTask(filePath);
		}

		return filePath;
	}

	/**
	 * Always returns the chapter path. A new request is built on every call but is added only when
	 * none exists for that path, and its arguments go to init in the order given.
	 */
	private String createAndQueueTask(int bookId, int chapterIndex,
			String decryptPath, String checkUrl)
	{
		String filePath = PATH.getChapter2Path(bookId, chapterIndex);
		ChapterDownloadRequest task = new ChapterDownloadRequest();
		task.init(bookId, chapterIndex, decryptPath, checkUrl, filePath);

		if (!hasTask(filePath))
		{
			addTask(task);
		}
		return filePath;
	}
	
	/**
	 * 删除指定书的等待任务
	 * @param bookId
	 * @param taskType
	 */
	public synchronized void removeWaitingTasks(int bookId, int taskType)
	{
		Iterator<Map.Entry<String, PendingTask>> p = waitingTasks.entrySet()
				.iterator();
		while (p.hasNext())
		{
			String filePath = p.next().getKey();
			// The book id comes from the path; removing through the iterator keeps the loop valid
			// while entries are dropped.
			int bid = PATH.parseBookIdFromPath(filePath);

			if (bid == bookId && waitingTasks.get(filePath).taskType == taskType)
			{
				p.remove();
			}
		}
	}
	
}
