/*
 * Runs in two stages: the inherited DownloadTask fetches to its temp path, and setCompleted then
 * obtains the book file at savePath before core.appendChapFile merges the two. The book file is
 * requested by book id only when it is absent, and the callback hears the result either way.
 */
package app.chapter;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import app.backup2.DownloadTask;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

/**
 * Downloads a whole book file to savePath, then appends it to the chapter file at info.savePath.
 * callback is used unchecked, so it must be set before any event arrives.
 */
public class BookDownloadTask extends DownloadTask
{
	public static final long serialVersionUID = 2906373511336458426L;	
	public ChapterDownloadCallback callback;
	public HttpRequester httpClient;
	public String savePath;
	public int bookId;
	public int chapterIndex;
	
	public BookDownloadTask(String url, String filename, String tempPath, int bookId, int chapterIndex)
	{
		// init gets tempPath as the download target, and that file is then deleted so the first
		// stage starts empty.
		init(url, tempPath, 0, true);
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.savePath = filename;
		FILE.delete(tempPath);
	}
	
	private void startDownload()
	{
		String url = "https://api.example/r/download?type=3&bid=" + bookId;
		url = URL.decorateUrl(url);	
		httpClient = new HttpRequester();
		httpClient.setTag(String.valueOf(chapterIndex));
		httpClient.setOnHttpEventListener(new OnHttpEventListener()
		{
			@Override
			public void onHttpEvent(HttpRequestBase sender, int event, Object data)
			{
				switch(event)
				{
				case 7:
					// Performs the same merge and notification as setCompleted's fast path, once
					// the book file has arrived.
					core.appendChapFile(savePath, info.savePath, bookId, null);
					callback.onComplete();
					break;
				case 0:
					setFailed();
					break;
				}
			}
		});
		httpClient.download(url, savePath);
	}

	@Override
	public void setFailed()
	{
		// Only the callback is notified; the parent's setFailed is not called.
		callback.onFailed();
	}
	
	@Override
	public void setCompleted()
	{
		if (FILE.isExist(savePath))
		{
			core.appendChapFile(savePath, info.savePath, bookId, null);
			callback.onComplete();
		}
		else
		{
			startDownload();
		}
	}
	
	@Override
	public void continueDownload()
	{
		// The callback hears onCancel before the parent resumes.
		callback.onCancel();
		super.continueDownload();
	}
	
	public void setCallback(ChapterDownloadCallback callback)
	{
		this.callback = callback;
	}
}
