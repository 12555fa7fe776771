/*
 * Keeps the app's download tasks in an insertion-ordered map keyed by path and changes their
 * status under the manager's lock. Pausing calls abort, which leaves a task failed. Resuming a
 * failed task either starts it or queues it, depending on how many tasks are running compared with
 * maxConcurrent, and startNext later starts the oldest queued task. initTasks must be called
 * first, since most methods read taskMap without a null check.
 */
package app.backup2;

import app.payment.AutoOrderManager;
import com.torbedor.iReader.tools.LOG;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadTaskManager
{
	/**
	 * LinkedHashMap keeps insertion order, and startNext scans for queued tasks in that order.
	 */
	public Map<String, DownloadTask> taskMap;
	/**
	 * True only while pauseAll walks the tasks; startNext does nothing while it is set.
	 */
	public boolean istasking;// 是否正在执行任务

	public synchronized boolean hasTask(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		return task != null;
	} // end hasTask

	public void initTasks()
	{
		// Repeated calls keep the existing map and its tasks.
		if (taskMap == null)
		{
			taskMap = new LinkedHashMap<String, DownloadTask>();
			istasking = false;
		}
	} // end initTasks

	public synchronized void setTaskUrl(String path, String url)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			task.setUrl(url);
		}
	}

	public synchronized void restartTask(String path, String url)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			if (url != null)
			{
				task.setUrl(url);
			}
			task.continueDownload();
		}

	} // end restartTask

	public synchronized void addTask(DownloadTask task)
	{
		// Keyed by the task's save path, so a second task for the same file replaces the first in
		// the map without stopping it.
		taskMap.put(task.info.savePath, task);
	}

	public synchronized void stopAll()
	{
		for (String path : taskMap.keySet())
		{
			DownloadTask task = taskMap.get(path);
			if (task != null)
			{
				task.stop();
			}
		}
		// Every task is stopped (status idle, call cancelled) before the map is emptied.
		taskMap.clear();
	} // end stopAll

	public synchronized void pauseAll()
	{
		istasking = true;

		if (taskMap != null)
		{
			for (String path : taskMap.keySet())
			{
				DownloadTask task = taskMap.get(path);
				if (task == null)
					continue;
				// Failed and completed tasks are skipped; running, queued and idle ones are
				// aborted, which leaves them failed.
				if (task.info.status == DownloadTask.STATUS_FAILED)
				{
					continue;
				}
				if (task.info.status == DownloadTask.STATUS_COMPLETED)
				{
					continue;
				}
				task.abort();
			}
		}

		istasking = false;

	} // end pauseAll

	public synchronized void pauseTask(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			task.abort();
		}
	} // end pauseTask

	public synchronized void updateAndNotify(String path, String url)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			// A null or empty url keeps the current one; the status hook runs in either case.
			if (url != null && !url.equals(""))
				task.setUrl(url);

			task.onStatusChanged();
		}
	}

	public synchronized int countByResourceId(int resourceId)
	{
		if (this.taskMap == null)
		{
			return 0;
		}
		int cnt = 0;
		for (String key : this.taskMap.keySet())
		{
			DownloadTask task = this.taskMap.get(key);
			if (task != null)
			{
				// The count uses the "resourceId" extra, not the task's resourceId field, and
				// skips tasks without an Integer extra.
				Object extra = task.getExtra("resourceId");
				if (extra == null || !(extra instanceof Integer))
				{
					continue;
				}
				Integer rid = (Integer) extra;
				// Only running or queued tasks count. Example: three tasks with extra 7, one
				// running, one queued and one failed, give 2.
				if (task != null && task.info != null && (task.info.status == DownloadTask.STATUS_RUNNING || task.info.status == DownloadTask.STATUS_QUEUED) && rid.intValue() == resourceId)
				{
					cnt++;
				}
			}
		}

		return cnt;
	} // end countByResourceId

	public int maxConcurrent()
	{
		// With a limit of 1, changeTaskStatus and startNext never start a second download while
		// one is running; startTask and restartTask do not check the limit.
		return 1;
	}

	public synchronized boolean isQueued(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			return task.info.status == DownloadTask.STATUS_QUEUED;
		}
		return false;
	}

	public synchronized void changeTaskStatus(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task == null)
			return;
		int status = task.info.status;

		// Acts as a toggle: running or queued becomes failed (paused), and failed becomes running
		// or queued. Idle and completed tasks are left alone.
		if (status == DownloadTask.STATUS_RUNNING || status == DownloadTask.STATUS_QUEUED)
		{
			task.abort();
		}
		else if (status == DownloadTask.STATUS_FAILED)
		{
			int runningTaskCount = countRunning();
			int max = maxConcurrent();
			// Example: when another task is running, the count is 1, equal to the limit, so this
			// task is queued instead of started.
			if (runningTaskCount >= max)
			{
				task.queue();
			}
			else
			{
				task.continueDownload();
			}
		}
		LOG.I("shelf2", "changeTaskStatus end");
	} // end changeTaskStatus

	public synchronized boolean isFailed(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			return task.info.status == DownloadTask.STATUS_FAILED;
		}
		return false;
	}

	public synchronized void startNext()
	{
		if (istasking)
		{
			return;
		}
		int running = countRunning();
		int max = maxConcurrent();
		if (running >= max)
		{
			return;
		}
		// Only the first queued task in map order is started, so each call starts at most one.
		for (String key : this.taskMap.keySet())
		{
			DownloadTask task = this.taskMap.get(key);
			if (task.info.status == DownloadTask.STATUS_QUEUED)
			{
				task.continueDownload();
				break;
			}
		}
	}

	public synchronized void queueTask(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			task.queue();
		}
	}

	public void deleteTask(String path)
	{
		DownloadTask task = null;
		// The order task is closed and the entry removed under the lock; the download is stopped
		// after the lock is released.
		synchronized (this)
		{
			AutoOrderManager.getInstance().closeTask(path);
			task = this.taskMap.get(path);
			this.taskMap.remove(path);
		}
		if (task != null)
		{
			task.stop();
		}
	}

	public synchronized DownloadInfo getTaskInfo(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			return task.info;
		}

		return null;
	}

	public synchronized void notifyTask(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			task.onStatusChanged();
		}
	}

	public synchronized void startTask(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			task.continueDownload();
		}
	}

	public synchronized int taskCount()
	{
		return taskMap.size();
	}

	public synchronized void putTask(String taskKey, DownloadTask task)
	{
		taskMap.put(taskKey, task);
	} // end putTask

	public synchronized int countRunning()
	{
		int running = 0;

		for (String key : this.taskMap.keySet())
		{
			DownloadTask task = this.taskMap.get(key);
			// A task without info counts as idle.
			int status = 0;
			if (task.info != null)
			{
				status = task.info.status;
			}

			if (status == DownloadTask.STATUS_RUNNING)
			{
				running++;
			}
		}

		return running;
	} // end countRunning

	public synchronized boolean isRunning(String path)
	{
		DownloadTask task = this.taskMap.get(path);
		if (task != null)
		{
			return task.info.status == DownloadTask.STATUS_RUNNING;
		}
		return false;
	}

	public synchronized void clearTasks()
	{
		// Unlike stopAll, the tasks are dropped without being stopped.
		taskMap.clear();
	}

	public synchronized void removeTask(String path)
	{
		taskMap.remove(path);
	}

	/** Drops the path's task from the map without stopping it. */
	public synchronized void forget(String path)
	{
		removeTask(path);
	}
}
