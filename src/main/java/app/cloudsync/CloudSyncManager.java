/*
 * Starts cloud sync work for books, highlights, notes and notebooks, and keeps per-key lists of
 * pending mark ids. Each start method builds one CloudTask subclass from a decorated endpoint URL
 * plus the account's user name and type. It stores the task in currentTask, attaches the callback
 * if there is one, and launches it. uploadBookData, downloadBookById and the two queue methods
 * return at once when mEnableAutoCloud is off. Only the last started task is held, and
 * stopCurrentTask cancels it.
 */
package app.cloudsync;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import util.StringUtil;
import app.cloud.model.BookListLoadCallback;
import app.cloud.model.CloudNoteCallback;
import app.cloud.model.NoteItem;

public class CloudSyncManager
{
	/**
	 * This is double-checked locking: the unlocked null test skips the lock once the volatile
	 * instance is set, and the second test inside the lock stops two threads from each creating
	 * one.
	 */
	public static CloudSyncManager getInstance()
	{
		if (instance == null)
		{
			synchronized (CloudSyncManager.class)
			{
				if (instance == null)
					instance = new CloudSyncManager();
			}
		}
		return instance;
	}

	public CloudSyncManager()
	{
		pendingByBook = new LinkedHashMap<>();
	}

	public void uploadBookData(long bookId, String bookPath)
	{
		if(!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud){
			return;
		}
		// A zero id is treated as no book, so no task is created and currentTask keeps its
		// previous value.
		if (bookId == 0)
			return;
		ArrayList<Long> bookIds = new ArrayList<Long>();
		bookIds.add(bookId);
		currentTask = new UploadBookTask(bookIds, URL.decorateUrl("https://sync.example/cloud/storage2/uploadData"), Account
				.getInstance().getUserName(), Account.getInstance().getUserType(), bookPath);
		// CloudTask.launch records this task's stamp as the latest one, so any earlier task still
		// running now reports isCancelled() as true.
		currentTask.launch();

	}
	
	public void downloadBook(String bookID, CloudNoteCallback cbk)
	{
		currentTask = new DownloadBookTask(bookID, URL.decorateUrl("https://sync.example/cloud/storage2/downloadData"), Account
				.getInstance().getUserName(), Account.getInstance().getUserType());
		currentTask.setListener(cbk);
		currentTask.launch();
	}

	public void uploadHighlight(NoteItem highlight, BookHighLight hightlightBook, String bookPath)
	{
		currentTask = new UploadHighlightTask(highlight, hightlightBook, URL.decorateUrl("https://sync.example/cloud/storage2/uploadData"), Account
				.getInstance().getUserName(), Account.getInstance().getUserType(), bookPath);

		currentTask.launch();
	}
	
	
	public synchronized ArrayList<String> getPendingMarks(String pathMD5)
	{
		if (StringUtil.isBlank(pathMD5))
			return null;
		// This returns the stored list itself, so changes made by the caller alter the pending
		// entry. A blank key gives null, as does a key with nothing queued.
		return pendingByBook.get(pathMD5);
	}
	
	public void downloadBookById(long bookId, CloudNoteCallback cbk)
	{
		if(!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud){
			return;
		}
		if (bookId == 0)
			return;
		ArrayList<Long> bookIds = new ArrayList<Long>();
		bookIds.add(bookId);
		currentTask = new DownloadAllTask(bookIds, URL.decorateUrl("https://sync.example/cloud/storage2/downloadData"), Account
				.getInstance().getUserName(), Account.getInstance().getUserType());
		currentTask.setListener(cbk);
		currentTask.launch();
	}
	
	/**
	 * type is not used; bookPaths are queued under markId as the key.
	 */
	public void queueMarkChange(int type, String markId, ArrayList<String> bookPaths)
	{
		if(!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud){
			return;
		}
		addPendingMarks(markId, bookPaths);
	}
	
	public void deleteMarkOrNote(int type, String bookMd5, ArrayList<String> values, CloudNoteCallback cbk)
	{
		currentTask = new DeleteMarksTask(type, bookMd5, values, Account.getInstance().getUserName(), Account.getInstance().getUserType(), URL.decorateUrl("https://sync.example/cloud/storage2/delMarkOrNote"));
		currentTask.setListener(cbk);
		currentTask.launch();
	}
	
	
	public void queueMarkChangeForBook(String pathMD5, int type, ArrayList<String> ids)
	{
		if(!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud){
			return;
		}
		addPendingMarks(pathMD5, ids);
	}


	public void fetchCloudBookList(BookListLoadCallback callback, int pageIndex) {
		// The second argument is fixed at 1, and pageIndex goes in the query.
		currentTask = new CloudBookListTask(callback, 1,
                Account.getInstance().getUserName(),
                Account.getInstance().getUserType(),
                URL.decorateUrl("https://sync.example/cloud/storage2/getCloudBookList?cloudType=1&pageIndex=" + pageIndex));
        currentTask.launch();
    }

    public void fetchCloudBookListSince(BookListLoadCallback callback, long timestamp) {
        currentTask = new CloudBookListV2Task(callback,
                1, Account.getInstance().getUserName(),
                Account.getInstance().getUserType(),
                URL.decorateUrl("https://sync.example/cloud/storage2/getCloudBookListV2?cloudType=1&updateTime=" + timestamp));
        currentTask.launch();
    }


    public void downloadBookMarks(String bookId, CloudNoteCallback listener) {
        
        // This passes an empty URL, unlike downloadBook, which uses the decorated download
        // endpoint.
        currentTask = new DownloadBookTask(bookId, "", Account.getInstance().getUserName(), Account.getInstance().getUserType());
        currentTask.setListener(listener);
       currentTask.launch();
    }

	public void fetchNotebooks(CloudNoteCallback listener) {
		currentTask = new NotebookListTask(URL.decorateUrl("https://sync.example/cloud/storage2/getUserNotebooks"),
                Account.getInstance().getUserName(),
                Account.getInstance().getUserType());
        currentTask.setListener(listener);
        currentTask.launch();
    }
	
	public void stopCurrentTask()
	{
		if (currentTask != null)
			currentTask.cancel();
		// The field is cleared even when it was already null, so a second stop does nothing.
		// cancel() on the task sets its cancel flag and aborts its requester if one exists.
		currentTask = null;
	}

	public static volatile CloudSyncManager instance = null;
	public CloudTask currentTask;

	
	/**
	 * Maps each key to its mark id list, keeping keys in insertion order. The map is created in
	 * the constructor, and clearPendingMarks removes one key at a time.
	 */
	public LinkedHashMap<String, ArrayList<String>> pendingByBook;
	
	public synchronized void addPendingMark(String bookId, String markId) {
		if (StringUtil.isBlank(markId) || pendingByBook == null)
			return;
		ArrayList<String> ids = pendingByBook.get(bookId);
		if (ids == null)
			ids = new ArrayList<String>();
		// Duplicates are skipped here, but addPendingMarks appends every entry, so a list can hold
		// the same mark twice when both methods are used.
		if (ids.contains(markId))
			return;
		ids.add(markId);
		pendingByBook.put(bookId, ids);
	}

	public synchronized void addPendingMarks(String bookId, ArrayList<String> marks) {
		if (StringUtil.isBlank(bookId) || marks == null || marks.isEmpty())
			return;
		if (pendingByBook == null)
			return;

		ArrayList<String> ids = pendingByBook.get(bookId);
		if (ids == null)
			ids = new ArrayList<String>();

		// For example, an existing [a] plus [a, b] yields [a, a, b]; the put then re-stores the
		// list, which matters only when the list was newly created.
		ids.addAll(marks);

		pendingByBook.put(bookId, ids);
	}

	public synchronized void clearPendingMarks(String bookId) {
		if (StringUtil.isBlank(bookId))
			return;
		pendingByBook.remove(bookId);
	}
}
