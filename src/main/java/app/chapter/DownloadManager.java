/*
 * Holds the app-wide download queue as a lazily created singleton that runs one task at a time,
 * keyed by save path. Book files are wrapped in BookDownloadTask2 and chapter packs in
 * ChapterDownloadRequest. Each add method first returns the path unchanged if a task already holds
 * it. When an order URL is given, the path goes to AutoOrderManager and the task stays registered
 * but unstarted; otherwise it is notified and then started or paused. startTask goes through
 * restartTask, so starting a task while another runs queues it, and initTasks rebuilds unfinished
 * downloads from book rows.
 */
package app.chapter;

import android.database.Cursor;

import app.backup2.DownloadInfo;
import app.backup2.DownloadTask;
import app.backup2.DownloadTaskManager;
import app.payment.AutoOrderManager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.HashMap;

public class DownloadManager extends DownloadTaskManager {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_BATCH = 1;
    public static DownloadManager instance;
    /**
     * Only stored and read through isSilent and setSilent here.
     */
    public boolean silent;
    /**
     * Shows the opening tip with path as the callback object; the callback deletes the task for
     * whatever path it gets back.
     */
    public static void openWithTip(String url, final String path) {
        APP.showProgressWithCallback(APP.getResources().getString(R.string.opening_tip), new APP.ResultCallback() {
            @Override
            public void onResult(Object object) {
                DownloadManager.getInstance().deleteTask((String) object);
            }
        }, path);
    }

    /**
     * Creation and lookup both happen inside the class lock, so concurrent first calls produce one
     * instance.
     */
    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance != null)
                return instance;
            instance = new DownloadManager();
            return instance;
        }
    }

    @Override
    public int maxConcurrent() {
        return 1;
    }

    /**
     * Returns path as the task key in every branch. With a non-empty orderUrl, the decorated order
     * URL and path go to AutoOrderManager and the task is left unstarted; otherwise it is notified
     * and started, or queued behind a running task.
     */
    public synchronized String addBookTask(int bookId, String path, int version,
                                           String orderUrl, String url, HashMap<String, Object> extras) {
        if (hasTask(path))
            return path;
        addBookDownload(bookId, url, path, version, extras);
        if (orderUrl != null && orderUrl.length() > 0) {
            AutoOrderManager.getInstance().addTask(URL.decorateUrl(orderUrl), path,
                    1);
        } else {
            notifyTask(path);
            startTask(path);
        }
        return path;
    }

    /**
     * Like addBookTask, except that without an order URL the new task is paused instead of
     * started.
     */
    public synchronized String addBookTaskDeferred(int bookId, String path, int version,
                                                   String orderUrl, String url, HashMap<String, Object> extras) {
        if (hasTask(path))
            return path;
        addBookDownload(bookId, url, path, version, extras);
        if (orderUrl != null && orderUrl.length() > 0) {
            AutoOrderManager.getInstance().addTask(URL.decorateUrl(orderUrl), path,
                    1);
        } else {
            notifyTask(path);
            pauseTask(path);
        }
        return path;
    }

    /**
     * A book file a plug-in asks for: downloaded into the books folder under fileName. With
     * isUpdate a listed download of that file takes the new URL. extras may carry "bookId".
     */
    public synchronized void downloadEbk3(int type, String url, int fileSize, String fileName,
                                          boolean isUpdate, HashMap<String, Object> extras) {
        String path = PATH.getBooksDir() + fileName;
        // A known path is never re-added: with isUpdate it is restarted on the new URL, otherwise
        // the call does nothing.
        if (hasTask(path)) {
            if (isUpdate) {
                restartTask(path, url);
            }
            return;
        }
        // bookId is taken from extras only when it is an Integer, else 0. With version 0 and no
        // order URL, the task starts (or queues) at once.
        Object bookId = extras == null ? null : extras.get("bookId");
        addBookTask(bookId instanceof Integer ? (Integer) bookId : 0, path, 0, null, url, extras);
    }

    /**
     * Builds the order-info query for this book and passes it through URL.decorateUrl.
     */
    public String getOrderInfoUrl(int bookId) {
        String querOrderInfoUrl = "https://api.bookstore.example/zyhw/u/p/order.php?Act=getOrderTmpInfo&bid="
                + bookId + "&rt=3";
        return URL.decorateUrl(querOrderInfoUrl);
    }

    private String addBookDownload(int bookId, String url, String path,
                                   int version, int state, HashMap<String, Object> extras) {
        BookDownloadTask2 dto = new BookDownloadTask2();
        dto.initTask(bookId, url, path, version, extras);
        // state overwrites info.status after initTask; callers pass 0 for new tasks and 2 for
        // restored or optional ones.
        dto.info.status = state;
        addTask(dto);
        return path;
    }


    public String addBookDownload(int bookId, String url, String path,
                                  int version, HashMap<String, Object> extras) {
        String key = addBookDownload(bookId, url, path, version,
                0, extras);
        return key;
    }

    /**
     * With maxConcurrent at 1, any running task means this one is queued, first taking newUrl when
     * it is non-empty. For example, while book A downloads, startTask for book B queues B. With
     * nothing running, the base restart runs.
     */
    @Override
    public synchronized void restartTask(String path, String newUrl) {
        if (countRunning() >= 1) {
            if (newUrl != null && newUrl.length() > 0) {
                setTaskUrl(path, newUrl);
            }
            queueTask(path);
        } else {
            super.restartTask(path, newUrl);
        }
    }

    // init from db
    @Override
    public void initTasks() {
        // Restores rows whose downstatus is not 0, newest read first. finishIfReady sets 0 on
        // completion, so finished books are skipped. A null or empty cursor is closed and the
        // method returns.
        super.initTasks();
        DBAdapter db = DBAdapter.getInstance();
        Cursor cursor = null;
        cursor = db.queryBooks("downstatus <> 0", "readlasttime desc", null);
        int size = 0;
        if (cursor != null) {
            size = cursor.getCount();
        }
        if (size <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        cursor.moveToFirst();
        int bookId = 0;
        String url = "";
        String path = "";
        int total = 0;
        int downloadType = 0;
        HashMap<String, Object> map = null;
        for (int i = 0; i < size; i++) {
            bookId = cursor.getInt(cursor
                    .getColumnIndex("bookid"));
            url = cursor.getString(cursor
                    .getColumnIndex("downurl"));
            path = cursor.getString(cursor
                    .getColumnIndex("path"));
            total = cursor.getInt(cursor
                    .getColumnIndex("downtotalsize"));
            downloadType = cursor.getInt(cursor
                    .getColumnIndex("ext_int2"));
            map = new HashMap<String, Object>();
            // getDRMAuth false is non-null, so initTask checks it but never enables DRM for a
            // restored book.
            map.put("getDRMAuth", false);
            Cursor bookCursor = null;
            try {
                // Catalog data for the row's _id fills the resource extras when found; on any
                // error it is printed and the book is still restored without them.
                bookCursor = DBAdapter.getInstance().queryCatalogItemById(cursor.getLong(cursor.getColumnIndex("_id")));
                if (bookCursor != null && bookCursor.moveToFirst()) {
                    map.put("resourceName", bookCursor.getString(bookCursor.getColumnIndex("resource_name")));
                    map.put("resourceId", bookCursor.getInt(bookCursor.getColumnIndex("resource_id")));
                    map.put("resourceType", bookCursor.getInt(bookCursor.getColumnIndex("resource_type")));
                    map.put("resourceVersion", bookCursor.getInt(bookCursor.getColumnIndex("resource_version")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                Util.close(bookCursor);
            }
            // ext_int2 equal to 1 restores a paused pack task on chapter index 0. Any other value
            // restores a book task with the stored total size as its version argument and initial
            // status 2.
            if (downloadType == 1) {
                createPackTask(bookId, url,
                        PATH.getChapter2Path(bookId, 0), path);
                pauseTask(path);
            } else {
                addBookDownload(bookId, url, path, total, 2, map);
            }
            cursor.moveToNext();
        }

        cursor.close();
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * Routed through restartTask so a start never exceeds one running task.
     */
    @Override
    public synchronized void startTask(String path) {
        restartTask(path, null);
    }


    /**
     * Pack counterpart of addBookTask; AutoOrderManager receives packFilePath rather than path.
     */
    public synchronized String addPackDownload(int bookId, String packFilePath, String path, String orderUrl, String url) {
        if (hasTask(path))
            return path;

        createPackTask(bookId, url, packFilePath, path);
        if (orderUrl != null && orderUrl.length() > 0) {
            AutoOrderManager.getInstance().addTask(URL.decorateUrl(orderUrl), packFilePath,
                    1);
        } else {
            notifyTask(path);
            startTask(path);
        }

        return path;
    }

    /**
     * Same as addPackDownload, but without an order URL the task is paused instead of started.
     */
    public synchronized String addPackDownloadAlt(int bookId, String packFilePath, String path, String orderUrl, String url) {
        if (hasTask(path))
            return path;

        createPackTask(bookId, url, packFilePath, path);
        if (orderUrl != null && orderUrl.length() > 0) {
            AutoOrderManager.getInstance().addTask(URL.decorateUrl(orderUrl), packFilePath,
                    1);
        } else {
            notifyTask(path);
            pauseTask(path);
        }

        return path;
    }



    /**
     * Registers a ChapterDownloadRequest for chapter index 0 with notify-on-done set and status 0,
     * stored directly by putTask under savePath.
     */
    private String createPackTask(int bookId, String url, String packFilePath,
                                  String savePath) {
        ChapterDownloadRequest dto = new ChapterDownloadRequest();
        dto.init(bookId, 0, url, savePath, packFilePath);
        dto.setNotifyOnDone(true);
        dto.info.status = 0;
        putTask(savePath, dto);
        return savePath;
    }

    /**
     * Same steps as addBookTask.
     */
    public synchronized String addBookTaskSync(int bookId, String path, int version,
                                               String orderUrl, String url, HashMap<String, Object> extras) {
        if (hasTask(path))
            return path;
        addBookDownload(bookId, url, path, version, extras);
        if (orderUrl != null && orderUrl.length() > 0) {
            AutoOrderManager.getInstance().addTask(URL.decorateUrl(orderUrl), path,
                    1);
        } else {
            notifyTask(path);
            startTask(path);
        }
        return path;
    }

    /**
     * Never consults AutoOrderManager; the task begins with status 2 and is started only when
     * autoStart is true.
     */
    public synchronized String addBookTaskOptional(int bookId, String path, int version,
                                                   String url, boolean autoStart, HashMap<String, Object> extras) {
        if (hasTask(path))
            return path;

        addBookDownload(bookId, url, path, version, 2, extras);
        notifyTask(path);

        if(autoStart) {
            startTask(path);
        }

        return path;
    }


    public DownloadInfo getDownloadInfo(String path) {
        return getTaskInfo(path);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Drops whatever is registered under path before adding task.
     */
    public void bindTask(String path, String checkSum, DownloadTask task) {
        forget(path);
        addTask(task);
    }
}
