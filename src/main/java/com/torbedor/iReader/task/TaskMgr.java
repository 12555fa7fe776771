/*
 * Records reading activity and feature-usage marks in the local database through
 * ComparatorFactory, and uploads them in batches. recordRead stores a read record and adds its
 * time to an in-memory counter; once the counter reaches REPORT_THRESHOLD it sends a bookworm
 * report and starts an upload on its own thread. While an upload runs, the queueing flag sends new
 * read and feature records into in-memory queues. flush then clears the uploaded rows, writes the
 * queued records and resets both flags. Session time from recordBookClose is reported separately
 * on the single-thread executor.
 */
package com.torbedor.iReader.task;

import android.database.Cursor;
import android.os.SystemClock;

import com.torbedor.iReader.DB.ReadTimeUploadBean;
import com.torbedor.iReader.DB.ReadTimeUploadBean.BookBean;
import com.torbedor.iReader.DB.ReadTimeUploadBean.ReportBean;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;

import app.store.PluginItem;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import readdb.ComparatorFactory;

import app.store.api.ReportService;

import org.json.JSONObject;

import app.net.HttpRequester;

import okhttp3.ResponseBody;

import com.google.gson.Gson;

import app.store.FeatureBits;

/**
 * 任务管理,封装相关接口.
 */
public class TaskMgr {
	/**
	 * Compared against the largest value in readCounts after each recordRead. Reaching it triggers
	 * a bookworm report and, if idle, an upload.
	 */
	public static final int REPORT_THRESHOLD = 30;
	public static final String READ_KEY = "read";
    /**
     * Set true under the instance lock by the upload thread and cleared at the end of flush. Read
     * without the lock only as a quick early-out check.
     */
    public volatile boolean uploading;
    /** 是否处在上报准备中. */
    public volatile boolean queueing;

    /**
     * Replaced on every upload. Its listener is what calls flush when the request ends.
     */
    public HttpRequester uploader;
    /**
     * Accumulated values per key; only READ_KEY is used here. It is seeded by loadReadCount and
     * emptied after a successful upload.
     */
    public HashMap<String, Integer> readCounts;
    public Queue<PluginItem> backlog;
    
    /** 队列中缓存的已读任务. */
    public Queue<PluginItem> queuedReads;
    /**
     * FeatureBits added while queueing is true. flush drains them into the database.
     */
    public Queue<FeatureBits> queuedFeatures;
    /** 阅读开始时间戳. */
    public  long readStartTime;
    /**
     * Volatile so that double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    public static volatile TaskMgr instance;
    
    /**
     * A single worker, so read inserts and read-time reports run one at a time, in the order they
     * were submitted.
     */
    public Executor executor = Executors.newSingleThreadExecutor();
    public TaskMgr() {
    	queuedReads = new LinkedList<PluginItem>();
    	queuedFeatures = new LinkedList<FeatureBits>();
    	readCounts = new HashMap<String, Integer>();
    }


	private boolean isUploading() {
		return uploading;
	}

	private boolean isQueueing() {
		return queueing;
	}

	/**
	 * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
	 * the locked check stops two threads from each building one.
	 */
	public static TaskMgr getInstance() {
		if (instance == null) {
			synchronized (TaskMgr.class) {
				if (instance == null) {
					instance = new TaskMgr();
				}
			}
		}

		return instance;
	}
	
	/************  功能使用打点 ****************/
	
	public void addFeatureTask(int featureID) {
        // Builds a FeatureBits for the server date, sized to the feature column count, and sets
        // the bit for featureID. IDs outside 1..28 throw IllegalArgumentException, which is
        // logged, and the mark is dropped.
        Date date = new Date(TaskUtil.getServerTime());
        FeatureBits feature = new FeatureBits(date, ComparatorFactory.FEATURE_COLUMNS.length);
        try {
            featureID = TaskUtil.checkFeatureId(featureID);
            int index = TaskUtil.validateFeatureIdIndex(featureID);
            feature.setFeatureBit(index, featureID);
            // The current queueing flag is passed as fromQueue. dispatchFeature checks it again
            // under the lock before choosing queue or database.
            dispatchFeature(feature, isQueueing());
        } catch (IllegalArgumentException e) {
            LOG.E("LOG", e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            LOG.E("LOG", e.getMessage());
        }
	}

	public void markReadStart() {
		// Uptime is monotonic and ignores wall-clock changes; recordBookClose subtracts this value
		// to get the session length.
		readStartTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * 上传任务,并清除DB中已上传的记录
	 */
	public void startUpload() {
		// Cheap check outside the lock; the thread checks again under the lock, so concurrent
		// callers start at most one upload.
		if (isUploading())
			return;

		Thread uploadThread = new Thread(new Runnable() {

			@Override
			public void run() {
                try {
                    // Same monitor as dispatchRead, dispatchFeature and flush, so records
                    // dispatched after this block are queued rather than written.
                    synchronized (TaskMgr.this) {
                        if (isUploading())
                            return;

                        uploading = true;
                        // Raised before the parameters are read from the database. Records
                        // arriving during the upload are therefore held back and not removed by
                        // clearTasks on success.
                        queueing = true;
                    }

                    Map<String, String> params = TaskUtil.buildUploadParams();

                    uploader = new HttpRequester(new OnHttpEventListener() {

                        @Override
                        public void onHttpEvent(HttpRequestBase httpRequestBase, int event, Object object) {
                            // Event 0 is handled as a failure and keeps the stored records. Event
                            // 5 carries the response text, and isUploadSuccess decides whether the
                            // rows are cleared.
                            switch (event) {
                            case 0:
                                flush(false);
                                break;
                            case 5:
                                flush(TaskUtil.isUploadSuccess((String) object));
                                break;
                            }
                        }
                    });
                    String url = URL.appendCommonParams("https://uc.bookapp.example/user/scomm/task_report");

    				uploader.postWithHeaders(url, params);
                } catch (Exception e) {
                    // Any failure while building or posting still runs flush(false), so the flags
                    // reset and queued records reach the database; stored rows stay for the next
                    // attempt.
                    flush(false);
                    e.printStackTrace();
                }
            }
		});
		uploadThread.setName("Tasker");
		uploadThread.start();
	}
	
	//上报阅读时长
	private void reportReadTime(final PluginItem readItem) {
		// Saves this session's time, then reads every stored per-book time, groups the rows by
		// date, puts today's group in today and the rest in history, and posts the Gson JSON.
		// Stored times are cleared only when the response code is 0.
		executor.execute(new Runnable() {
			
			public static void showUnreportedToast(int time) {
				APP.showToast("今日累计未上报时长" + time);
			}
			
			@Override
			public void run() {
				// Locks this Runnable, not the TaskMgr. Ordering with other database work comes
				// from the single-thread executor.
				synchronized (this) {
					Cursor cursor = null;
					try {
						// 保存当前书籍的阅读时长
						ComparatorFactory.getInstance().saveReadTime(readItem);
						// 读数据库,获取阅读时长
						cursor = ComparatorFactory.getInstance().queryReadTimes();

						// On an empty cursor isAfterLast is already true, so the loop is skipped
						// and an empty report is sent.
						cursor.moveToFirst();

						Gson converter = new Gson();
						ReadTimeUploadBean bean = new ReadTimeUploadBean();
						Map<String,ReportBean> map = new HashMap<String,ReportBean>();

						while (!cursor.isAfterLast()) {

							String date = cursor.getString(cursor.getColumnIndex("date"));
							String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
							String bookName = cursor.getString(cursor.getColumnIndex("bookname"));
							String time = cursor.getString(cursor.getColumnIndex("readtime"));

							BookBean bookBean = new BookBean();
							// A non-numeric bookid or readtime throws NumberFormatException, which
							// the outer catch prints, and the whole report is abandoned.
							bookBean.setBookID(Integer.valueOf(bookId));
							bookBean.setBookname(bookName);
							bookBean.setTime(Integer.valueOf(time));

							// Rows sharing a date string join one ReportBean; for example, two
							// rows with the same date produce one bean holding two books.
							ReportBean reportBean = map.get(date);

							if (reportBean == null) {
								reportBean = new ReportBean();
								reportBean.setDay(date);
								reportBean.addBook(bookBean);
								map.put(date, reportBean);
							} else {
								reportBean.addBook(bookBean);
							}
							cursor.moveToNext();
						}

						// Matched by string equality against the stored date column. Only rows
						// whose date equals this yyyy-MM-dd server date go into today.
						String todayStr = TaskUtil.formatDate(new Date(TaskUtil.getServerTime()));
						for (String string : map.keySet()) {
							if (string.equals(todayStr)) {
								bean.setToday(map.get(string));
								
								for (BookBean bookBean : map.get(string).getBook()) {
									Integer.valueOf(bookBean.getTime());
								}
							}else {
								bean.addHistory(map.get(string));
							}
						}
						
						String body=converter.toJson(bean);
						
						ReportService reportService = new ReportService();
						
						// Runs synchronously on the executor thread, with a fresh random UUID on
						// each call.
						ResponseBody campaign = reportService.uploadReadTime(
								body,
								UUID.randomUUID().toString(),
								0).execute().body();
						
						// A null body, a non-zero code or a parse error leaves the rows in place,
						// so they are sent again with the next report.
						if (campaign != null&&new JSONObject(campaign.string()).optInt(TaskUtil.CODE_KEY) == 0) {
							ComparatorFactory.getInstance().clearReadTimes();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						Util.close(cursor);
					}
				}
			}
		});
	}

	/*********** 在线上报 ************/
    
	/**
	 * 记录阅读任务
	 * @param name 书名
	 * @param path 书籍存放路径
	 * @param type 书籍ID
	 * @param readTime 该书的阅读时长
	 */
	public void recordRead(String name, String path, int type, int readTime) {
		// The status field carries the book ID and version carries the read time. Example: counter
		// at 25 plus readTime 10 gives 35, which is at least 30, so the bookworm report fires and
		// an upload starts if none is running.
		Date date = new Date(TaskUtil.getServerTime());
		PluginItem readItem = new PluginItem(date, name, path);
        readItem.setStatus(type);
		readItem.setVersion(readTime);
		// 将当前已读书籍存入DB
		dispatchRead(readItem, isQueueing());
		
        int count = addCount(READ_KEY, readTime);
        if (count >= REPORT_THRESHOLD) {
        	// Each threshold crossing gets the full RETRY_MAX retry budget.
        	retryCount = 0;
        	reportBookworm(readItem.getStatus());
        }
        // readCounts is only emptied by a successful upload. Until then, every later call at or
        // above the threshold repeats the report and the upload attempt.
        if (!isUploading() && count >= REPORT_THRESHOLD) {
            startUpload();
        }
	}
	
    /**
     * Shared by every pending bookworm report.
     */
    public int retryCount = 0;
    private final int RETRY_MAX = 8;
    /**
     * On event 0 or a non-zero code it calls itself again while retryCount++ < 8. Starting from 0
     * this gives up to 8 retries, 9 requests in all.
     */
    private void reportBookworm(final int bookId) {
        RequestUtil.onGetData(false, "https://api.bookapp.example/activity/bookworm/report?book_id="+bookId+"&amount=30", new OnHttpsEventCacheListener() {

            @Override
            public void onHttpEvent(boolean cacheEvent, int event, Object object) {
                switch (event) {
                    case 0:
                        if (retryCount++ < RETRY_MAX) {
                            reportBookworm(bookId);
                        }
                        break;
                    case 5:
                        try {
                            JSONObject resObj = new JSONObject((String) object);
                            int code= resObj.optInt(TaskUtil.CODE_KEY);
                            if(code != 0){
                                if (retryCount++ < RETRY_MAX) {
                                    reportBookworm(bookId);
                                }
                            }
                        } catch (Exception e) {
                            // A response that fails to parse is printed and not retried.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }
	
	
	public void recordBookClose(BookItem bookItem) {
		// A null book is ignored.
		if (bookItem == null) {
			return ;
		}
		
		// The cast applies to the millisecond difference before dividing, so 125400 ms gives 125
		// seconds. If markReadStart was never called, readStartTime is 0 and the result is the
		// uptime since boot.
		int readTime = (int)(SystemClock.uptimeMillis() - readStartTime)/1000;
		LOG.I("reportTime", ""+readTime);
		Date date = new Date(TaskUtil.getServerTime());
		PluginItem pp = new PluginItem(date, bookItem.mName, bookItem.mFile);
		// Same layout as recordRead: status holds the book ID and version holds the seconds read.
		pp.setStatus(bookItem.mBookID);
		pp.setVersion(readTime);
		reportReadTime(pp);
	}

	public void loadReadCount() {
        // Seeds the counter from the stored total, so time from earlier sessions counts toward
        // REPORT_THRESHOLD.
        int ret = ComparatorFactory.getInstance().getTotalReadTime();
        readCounts.put(READ_KEY, ret);
	}
	
	/**
	 * Passing false for fromQueue forces a direct insert; flush relies on this. The insert runs on
	 * the calling thread.
	 */
	private synchronized void dispatchFeature(FeatureBits feature, boolean fromQueue) {
        if (fromQueue && isQueueing()) {
            queuedFeatures.add(feature);
        } else {
            ComparatorFactory.getInstance().insertFeature(feature);
        }
	}

	/**
	 * The direct path posts the insert to the executor instead of writing on the caller's thread.
	 */
	private synchronized void dispatchRead(final PluginItem readItem, boolean fromQueue) {
        if (fromQueue && isQueueing()) {
            queuedReads.add(readItem);
        } else {
        	if(executor != null){
        		executor.execute(new Runnable() {

        			@Override
        			public void run() {
        				ComparatorFactory.getInstance().insertRead(readItem);
        			}
        		});
        	}
        }
	}
	
    /**
     * Returns the largest value among all keys, not just the one updated; with only READ_KEY in
     * use these are equal. The map is never empty here because of the put just before.
     */
    private synchronized int addCount(String key, int addBy) {
        Integer ret = readCounts.get(key);
        int count = (ret == null) ? 0 : ret.intValue();
        count += addBy;

        readCounts.put(key, count);

        return Collections.max(readCounts.values());
    }

    /**
     * Synchronized, so dispatch calls from other threads wait until the queues are drained.
     */
    private synchronized  void flush(boolean isUploadSucc) {
    	try {
    		if (isUploadSucc) {
    			// 清除DB中已上传任务
    			ComparatorFactory.getInstance().clearTasks();
    			readCounts.clear();
    		}

    		//清空队列
    		queueing = false;

    		PluginItem pp = null;
    		while ((pp = queuedReads.poll()) != null) {
    			dispatchRead(pp, false);
    		}

    		FeatureBits bits = null;
    		while ((bits = queuedFeatures.poll()) != null) {
    			dispatchFeature(bits, false);
    		}
    		
    		// Cleared last, so no new upload can start until the held-back records are written.
    		// Exceptions before this point are only recorded as an analytics event.
    		uploading = false;
    	} catch (Exception e) {
    		BEvent.gaEvent("nativestore", "ReadTask" , "exitException", null);
    	}
    }
	
}
