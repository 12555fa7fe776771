package app.payment;

import app.cloudsync.CloudSyncManager;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import app.chapter.ChapterBuyManager;
import app.chapter.DownloadManager;
import app.chapter.ChapterLoader;

/**
 * CLASS_DESC 自动订购管理器
 */
public class AutoOrderManager {

    public static AutoOrderManager instance;

    public Map<String, BookReadTask> tasks;

    public String currentBookId;


    public boolean pendingAutoOrder;

    public boolean stopPending;

    public int pendingIndex;

    public static HashMap<Integer, Boolean> autoOrderCache = new HashMap<Integer, Boolean>();


    public static  void resetAutoOrder() {
        DBAdapter.getInstance().execSQL("update booklist set autoorder = 0");
    }

    public static AutoOrderManager getInstance() {
        synchronized (AutoOrderManager.class) {
            if (instance == null) {
                instance = new AutoOrderManager();
            }
            return instance;
        }
    }


    public void addTask(String bid, String filePath, int fileType) {
        BookReadTask book = new BookReadTask();
        tasks.put(filePath, book);
        book.init(bid, filePath, fileType);
        if(fileType != 3 && fileType != 7)
        currentBookId = filePath;
    }

    public void stopTask(String bid) {
        BookReadTask list = tasks.get(bid);
        if (list == null)
            return;
        list.cancel();
        removeTask(bid);
    }

    public void removeTask(String bid) {
        tasks.remove(bid);
    }

    public void setCurrentTaskParam(String key) {
        BookReadTask read = getCurrentTask();
        if (read != null) {
            read.setParam(key);
        }
    }

    public BookReadTask getCurrentTask() {
        return tasks.get(currentBookId);
    }

    public String getCurrentBookId() {
        return currentBookId;
    }

    public  void init() {
        if (tasks == null) {
            tasks = new HashMap<String, BookReadTask>();
            currentBookId = "";

        }
    }

    public boolean hasPendingAutoOrder() {
        return pendingIndex != 0 && pendingAutoOrder;
    }

    public boolean isCurrentTaskActive() {
        BookReadTask read = getCurrentTask();
        if (read != null) {
            return read.isRunning();
        }
        return false;
    }

    public boolean isStopPending() {
        return stopPending;
    }

    public void stopCurrent() {
        BookReadTask read = getCurrentTask();
        if (read != null) {
            read.cancel();
            read.clear();
            clearCurrent();
        }
    }

    public void clearCurrent() {
        tasks.remove(currentBookId);
        currentBookId = "";
        stopPending = false;
    }

    public void syncBookPosition() {
        if (PATH.isChapter2File(currentBookId)) {
            int bookId = PATH.parseBookIdFromPath(currentBookId);
            if (bookId > 0) {
                CloudSyncManager.getInstance().uploadBookData(bookId, currentBookId);
            }
        }
    }

    public void requestStop() {
        BookReadTask  read = getCurrentTask();
        if (read == null)
            return;

        stopPending = true;
    }

    public void handlePendingStop() {
        if (!stopPending)
            return;

        stopPending = false;
        stopCurrent();
        applyPendingIndex();
    }

    public void applyPendingIndex() {
        if (pendingIndex == 0)
            return;

        updateAutoOrder(pendingIndex, pendingAutoOrder);
        pendingIndex = 0;
    }

    public static boolean isAutoOrderBook(String sBookId) {
        try {
            int bookId = Integer.parseInt(sBookId);
            DBAdapter adapter = DBAdapter.getInstance();
            BookItem book = adapter.queryBookID(bookId);
            if (book == null) {
                return false;
            } else {
                return (book.mAutoOrder == 1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getCurrentTaskTitle() {
        BookReadTask task = getCurrentTask();
        if (task != null) {
            return task.getTitle();
        }
        return null;
    }

    public String getCurrentTaskPath() {
        BookReadTask read = getCurrentTask();
        if (read != null) {
            return read.getPath();
        }
        return null;
    }

    public int getCurrentStatus() {
        BookReadTask task = getCurrentTask();
        if (task != null) {
            return task.getStatus();
        }
        return 0;
    }

    public void finishCurrent() {
        BookReadTask read = getCurrentTask();
        if (read != null) {
            read.finish();
        }
        clearCurrent();
    }


    public void sendToCurrent(int what, String strParam1, String strParam2) {
        BookReadTask read = getCurrentTask();
        if (read == null)
            return;

        read.sendMessage(what, strParam1, strParam2);
    }



    static public void updateAutoOrder(int bid, boolean isAuto) {
        DBAdapter adapter = DBAdapter.getInstance();
        BookItem book = adapter.queryBookID(bid);
        if (book == null) {
            // 书籍不存在时先缓存状态
            autoOrderCache.put(bid, isAuto);
            LOG.E("ireader2", "updateAutoOrder null");
        } else if (book.mAutoOrder != (isAuto ? 1 : 0)) {
            book.mAutoOrder = (isAuto ? 1 : 0);
            adapter.updateBook(book);
        }
    }


    public void sendParamsToCurrent(HashMap<String, Object> param) {
        BookReadTask read = getCurrentTask();
        if (read == null)
            return;
        read.setParams(param);
    }

    public void closeTask(String bid) {
        BookReadTask task = tasks.get(bid);
        if (task != null) {
            task.finish();
        }
        tasks.remove(bid);
        if (bid != null && bid.equals(currentBookId)) {
            clearCurrent();
        }
    }


	public void orderCurrentBook() {
		if (currentBookId == null) {
			return;
        }
		if (currentBookId.length() <= 0) {
			return;
        }

        if(getCurrentStatus() == 1){
            DownloadManager.getInstance().startTask(currentBookId);
        }else if(getCurrentStatus() == 6){
            ChapterBuyManager.getInstance().startTask(currentBookId);
        }else {
            ChapterLoader.getInstance().startTask(currentBookId);
        }
		finishCurrent();
	}

	
	public void setPendingIndex(int value, boolean isAuto) {
		this.pendingIndex = value;
		this.pendingAutoOrder = isAuto;
	}
	
	
	static public boolean isAutoOrderById(int bid) {
		DBAdapter adapter = DBAdapter.getInstance();
		BookItem book = adapter.queryBookID(bid);
		if (book == null) {
			return false;
		} else {	
			return (book.mAutoOrder == 1);
		}
		
	}
	
    public static String getAutoOrderBookIds(final int pageSize, final int pageIndex) {
        String bookIds = "";
        DBAdapter adapter = DBAdapter.getInstance();
        Cursor cursor = adapter.queryBooks("autoorder == 1", "readlasttime desc", null);
        int begin = (pageIndex - 1) * pageSize;
        if (begin < 0)
            begin = 0;
        int end = begin + pageSize;
        int i = 0;
        while (cursor.moveToNext() && i < end) {
            if (i < begin) {
                i ++;
                continue;
            }
            int bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
            if (i > begin) {
                bookIds += "|";
            }
            bookIds += bookid + "";
            i ++;
        }
        
        cursor.close();
        
        return bookIds;
    }
}
