/*
 * Central singleton for the search feature: it keeps a list of recent queries, stored as a JSON
 * array in a file named "his" under the platform's plug directory, plus keywords and a crypt key
 * that are set from outside. attachPlatform must run first, because loading and saving history
 * both return early while platform is null. Each fetch method builds a URL with SearchApi, lets
 * the platform append its own parameters, and starts an HTTP GET. The parsed ApiResponse then goes
 * to the caller's callback, and a null response, a non-zero code or missing data goes to an
 * onError method instead.
 */
package app.search;

import android.text.TextUtils;
import android.util.Log;

import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import app.search.track.FileUtils;
import app.voucher.BookSummary;
import app.voucher.ChapterInfo;
import app.voucher.PayStatus;
import app.voucher.VoucherResponse;
import util.CryptoUtil;

import org.json.JSONArray;

public class SearchManager
{
	/**
	 * Receives the parsed index response from fetchDetail, cast to VoucherResponse.
	 */
	public interface DetailCallback extends ResultCallback
	{
		public void onDetail(VoucherResponse response);
	}

	public interface KeywordsCallback extends ResultCallback
	{
		public void onKeywords(String[] keywords);
	}

	/**
	 * Unlike the other callbacks it carries no error code; both outcomes echo back the query key
	 * and the encrypt flag, which lets the caller match a reply to its request.
	 */
	public interface BookListCallback
	{
		public void onSuccess(String key, int encrypt, BookSummary<?>[] books);

		public void onError(String key, int encrypt);
	}

	/**
	 * Shared failure path; notifyCallback sends -1 and an empty message here when no response
	 * could be parsed.
	 */
	public interface ResultCallback
	{
		public void onError(int error, String message);
	}

	public interface SuccessCallback extends ResultCallback
	{
		public void onSuccess();
	}

	public interface TokenCallback extends ResultCallback
	{
		public void onToken(String token);
	}

	public interface CatalogCallback extends ResultCallback
	{
		public void onCatalog(String key, PayStatus[] statuses, ChapterInfo[] chapters);
	}

	public static final String TYPE_ALL = "all";
	public static final String TYPE_BOOK_LIST = "bkList";
	public static final String TYPE_BOOK = "book";
	public static final String TYPE_ACTIVITY = "activity";

	/**
	 * fetchToken turns a server reply of code 1 with this message into error code 211.
	 */
	public static final String ERR_WITHOUT_AUTH = "without_auth";
	/**
	 * fetchBookList encrypts the whole request URL with cryptKey only when encrypt equals this
	 * value.
	 */
	public static final int ENCRYPT_ON = 1;
	/**
	 * addHistory drops the oldest entry beyond this cap, and loadHistory reads at most this many
	 * entries.
	 */
	public static final int MAX_HISTORY = 30;
	public static final int PAGE_SIZE = 100;

	/**
	 * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
	 * object.
	 */
	public static volatile SearchManager instance;
	/**
	 * Serializes writes to the history file in saveHistory.
	 */
	public final Object lock = new Object();

	public IPlatform platform = null;
	public String[] keywords = {};
	public String cryptKey;
	/**
	 * Kept most recent first, because addHistory inserts at the head.
	 */
	public LinkedList<String> history = new LinkedList();

	public static SearchManager getInstance()
	{
		if (instance != null)
		{
			return instance;
		}
		// The second check inside the lock stops two threads that both saw null from each creating
		// an instance.
		synchronized (SearchManager.class)
		{
			if (instance == null)
			{
				instance = new SearchManager();
			}
			return instance;
		}
	}

	public IPlatform getPlatform()
	{
		return this.platform;
	}

	public LinkedList<String> getHistory()
	{
		return this.history;
	}

	/**
	 * Unlike attachPlatform, this does not reload history from disk.
	 */
	public void setPlatform(IPlatform platform)
	{
		this.platform = platform;
	}

	/**
	 * Returns the history entries that contain key, ordered by where the match starts; ties keep
	 * history order because the insertion point skips past equal positions. Example: key "ab" over
	 * ["xab","abc","cab"] gives positions 1, 0 and 1, and the result ["abc","xab","cab"]. An empty
	 * key matches every entry at position 0, so history comes back unchanged.
	 */
	public String[] searchHistory(String key)
	{
		LinkedList<String> list = new LinkedList();
		LinkedList<Integer> positions = new LinkedList<>();
		Iterator<String> i = this.history.iterator();
		while(i.hasNext())
		{
			String history = (String) i.next();
			int position = history.indexOf(key);
			if (position != -1)
			{
				int index = 0;
				Iterator<Integer> j = positions.iterator();
				while(j.hasNext() && ((Integer) j.next()).intValue() <= position) {
					index++;
				}
				positions.add(index, Integer.valueOf(position));
				list.add(index, history);
			}
		}
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * Returns an empty array rather than null when there is no platform, the key is empty, or the
	 * platform finds nothing.
	 */
	public LocalSearchBookInfo[] searchLocalBooks(String key)
	{
		if ((this.platform == null) || (TextUtils.isEmpty(key)))
		{
			return new LocalSearchBookInfo[0];
		}
		LocalSearchBookInfo[] books = this.platform.searchLocalBook(key);
		if ((books != null) && (books.length > 0))
		{
			return books;
		}
		return new LocalSearchBookInfo[0];
	}

	/**
	 * Sets the platform, then reloads history from disk and replaces whatever entries were in
	 * memory.
	 */
	public void attachPlatform(IPlatform platform)
	{
		this.platform = platform;
		this.history = loadHistory();
	}

	public String[] getKeywords()
	{
		return this.keywords;
	}

	/**
	 * Removes entries equal to item and rewrites the file after each removal.
	 */
	public void removeHistory(String item)
	{
		for (int i = 0; i < this.history.size(); i++) {
			if (((String) this.history.get(i)).equals(item))
			{
				this.history.remove(i);
				persistHistory(this.history);
			}
		}
	}

	/**
	 * Reads the whole file, decodes it as UTF-8, parses it as a JSON array and keeps the first
	 * MAX_HISTORY strings. With no platform, a missing file, or any read or parse error, it
	 * returns the entries gathered so far, possibly none, instead of throwing.
	 */
	private LinkedList<String> loadHistory()
	{
		LinkedList<String> history = new LinkedList<>();
		if (platform == null)
		{
			return history;
		}
		String path = this.platform.getPlugDir() + "his";
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try
		{
			if (!FileUtils.exists(path))
			{
				return history;
			}

			byte[] byData = new byte[4096];
			int len = 0;
			bis = new BufferedInputStream(new FileInputStream(new File(path)));
			bos = new ByteArrayOutputStream();
			// read returns -1 at end of stream; each pass copies a chunk of up to 4096 bytes.
			while ((len = bis.read(byData, 0, byData.length)) > -1)
			{
				bos.write(byData, 0, len);
			}
			String data = new String(bos.toByteArray(), "UTF-8");
			bos.close();
			JSONArray array = new JSONArray(data);
			for (int i = 0; (i < array.length()) && (i < MAX_HISTORY); i++)
			{
				history.add(array.getString(i));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			FileUtils.closeQuietly(bis);
			FileUtils.closeQuietly(bos);
		}
		return history;
	}

	public void setKeywords(String[] keywords)
	{
		this.keywords = keywords;
	}

	/**
	 * An out-of-range index throws before persistHistory runs; the exception is caught and
	 * printed, and history and the file stay unchanged.
	 */
	public void removeHistoryAt(int index)
	{
		try
		{
			this.history.remove(index);
			persistHistory(this.history);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setCryptKey(String key)
	{
		this.cryptKey = key;
	}

	public void clearHistory()
	{
		this.history.clear();
		persistHistory(this.history);
	}

	/**
	 * Moves key to the front. Existing copies and null entries are removed first, walking
	 * backwards so that a removal does not shift the indices still to be visited. Example: with 30
	 * entries and none equal to key, the insert makes 31 and the last entry is dropped.
	 */
	public void addHistory(String key)
	{
		if (TextUtils.isEmpty(key))
		{
			return;
		}
		for (int i = this.history.size() - 1; i >= 0; i--)
		{
			String item = (String) this.history.get(i);
			if ((item == null) || (item.equals(key)))
			{
				this.history.remove(i);
			}
		}
		this.history.addFirst(key);
		if (this.history.size() > MAX_HISTORY)
		{
			this.history.removeLast();
		}
		persistHistory(this.history);
	}

	/**
	 * Serializes entries in list order, so the file also holds the most recent query first.
	 */
	private void persistHistory(LinkedList<String> history)
	{
		JSONArray array = new JSONArray();
		Iterator<String> i = history.iterator();
		while (i.hasNext())
		{
			array.put((String) i.next());
		}
		saveHistory(array.toString());
	}

	/**
	 * Called only on failure paths: a parsed response supplies its own code and message, and a
	 * null one becomes code -1 with an empty message.
	 */
	private void notifyCallback(ApiResponse response, ResultCallback callback)
	{
		if (response == null)
		{
			callback.onError(-1, "");
		}
		else
		{
			callback.onError(response.code, response.msg);
		}
	}

	// run() is invoked directly, so the history file is written on the calling thread
	private void saveHistory(final String data)
	{
		if (this.platform == null)
		{
			return;
		}
		new Thread()
		{
			@Override
			public void run()
			{
				String path;
				File file;
				path = SearchManager.this.platform.getPlugDir() + "his";
				file = new File(path);
				// Holding lock stops two saves from interleaving their writes to the same file.
				synchronized (SearchManager.this.lock){
					FileOutputStream fos = null;
					try
					{
						File dir = new File(SearchManager.this.platform.getPlugDir());
						if (!dir.exists())
						{
							dir.mkdir();
						}
						if (!file.exists())
						{
							file.createNewFile();
						}
						// FileOutputStream truncates an existing file, so the file afterwards
						// holds only the latest array.
						fos = new FileOutputStream(file);
						fos.write(data.getBytes());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						if(fos != null)
						{
							try
							{
								fos.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}.run();
	}

	/**
	 * Does nothing without a platform or callback; on success it passes the response data, cast to
	 * VoucherResponse, to onDetail.
	 */
	public void fetchDetail(final DetailCallback callback)
	{
		if ((this.platform == null) || (callback == null))
		{
			return;
		}
		String theUrl = this.platform.appendURLParam(SearchApi.buildSearchIndexUrl());
		this.platform.startHttpGet(theUrl, true, new IHttpEvent(){
			@Override
			public void onHttpEventError(int errorCode, String errorInfo)
			{
				callback.onError(errorCode, errorInfo);
			}

			@Override
			public void onHttpEventSuccess(Object data)
			{
				SearchApi api = (new SearchApi());
				ApiResponse response = api.parseKeywordsResponse(data);
				if ((response == null) || (response.code != 0) || (response.data == null))
				{
					notifyCallback(response, callback);
				}
				else
				{
					callback.onDetail((VoucherResponse)response.data);
				}
			}
		});
	}

	/**
	 * Parses the same response body twice, once for pay statuses and once for chapters. Both must
	 * succeed, and a null chapter result is reported as code -1 with an empty message.
	 */
	public void fetchCatalog(final String bookKey, final CatalogCallback callback)
	{
		if ((this.platform == null) || (TextUtils.isEmpty(bookKey)) || (callback == null))
		{
			return;
		}
		String theUrl = this.platform.appendURLParam(SearchApi.buildSuggestionUrl(bookKey));
		this.platform.startHttpGet(theUrl, false, new IHttpEvent(){
			@Override
			public void onHttpEventError(int errorCode, String errorInfo)
			{
				callback.onError(errorCode, errorInfo);
			}

			@Override
			public void onHttpEventSuccess(Object data)
			{
				SearchApi api = (new SearchApi());
				ApiResponse response = api.parseSuggestionResponse(data);
				ApiResponse chapters = api.parseDirectResponse(data);
				if ((response == null) || (response.code != 0) || (response.data == null))
				{
					notifyCallback(response, callback);
				}
				else if (chapters == null)
				{
					notifyCallback(null, callback);
				}
				else
				{
					callback.onCatalog(bookKey, (PayStatus[])response.data, (ChapterInfo[])chapters.data);
				}
			}
		});
	}

	/**
	 * A transport error loses its code and message and reaches onError as -1 with an empty
	 * message. A server reply with code 1 and the ERR_WITHOUT_AUTH message becomes error 211, and
	 * any other failure passes on the server's own code and message.
	 */
	public void fetchToken(final int chapterCount, final TokenCallback callback)
	{
		if ((this.platform == null) || (callback == null))
		{
			return;
		}
		String theUrl = this.platform.appendURLParam(SearchApi.buildOneKeyDownUrl(chapterCount));
		this.platform.startHttpGet(theUrl, true, new IHttpEvent(){
			@Override
			public void onHttpEventError(int errorCode, String errorInfo)
			{
				notifyCallback(null, callback);
			}

			@Override
			public void onHttpEventSuccess(Object data)
			{
				SearchApi api = (new SearchApi());
				ApiResponse response = api.parseCommandResponse(data);
				if ((response == null) || (response.code != 0) || (response.data == null))
				{
					if ((response != null) && (response.code == 1) && (SearchManager.ERR_WITHOUT_AUTH.equals(response.msg)))
					{
						callback.onError(211, response == null ? "" : response.msg);
					}
					else
					{
						notifyCallback(response, callback);
					}
				}
				else
				{
					callback.onToken((String)response.data);
				}
			}
		});
	}

	/**
	 * Builds the URL for one page of results and appends the platform parameters. When encrypt is
	 * ENCRYPT_ON, it encrypts the entire resulting URL with cryptKey before sending. Any exception
	 * while parsing or casting the response is caught and reported through onError like any other
	 * failure.
	 */
	public void fetchBookList(final String key, int sortType, String type, int encrypt, int pageIndex, final BookListCallback callback)
	{
		if ((this.platform == null) || (TextUtils.isEmpty(key)) || (callback == null))
		{
			return;
		}
		String rawUrl = this.platform.appendURLParam(SearchApi.buildMultiSearchUrl(type, key, encrypt, pageIndex, sortType));
		String theUrl = encrypt == ENCRYPT_ON ? CryptoUtil.encrypt(rawUrl, this.cryptKey) : rawUrl;
		this.platform.startHttpGet(theUrl, false, new IHttpEvent()
		{
			@Override
			public void onHttpEventError(int errorCode, String errorInfo)
			{
				callback.onError(key, encrypt);
			}

			@Override
			public void onHttpEventSuccess(Object data)
			{
				try
				{
					SearchApi api = new SearchApi();
					ApiResponse resp = api.parseMixedResponse(data);
					if ((resp == null) || (resp.code != 0) || (resp.data == null))
					{
						callback.onError(key, encrypt);
					}
					else
					{
						callback.onSuccess(key, encrypt, (BookSummary<?>[])resp.data);
					}
				}
				catch (Exception e)
				{
					callback.onError(key, encrypt);
				}
			}
		});
	}

	/**
	 * Succeeds only when the response parses with code 0 and its data is Boolean.TRUE. Any other
	 * reply, including code 0 with false or missing data, goes to notifyCallback.
	 */
	public void searchOnline(String key, final SuccessCallback callback)
	{
		if ((this.platform == null) || (callback == null))
		{
			return;
		}
		String theUrl = this.platform.appendURLParam(SearchApi.buildIsbnNoticeUrl(key));
		Log.e("Search", "url:  " + theUrl);
		this.platform.startHttpGet(theUrl, false, new IHttpEvent(){
			@Override
			public void onHttpEventError(int error, String message)
			{
				Log.e("Search", "code " + error + " message: " + message);
				callback.onError(error, message);
			}

			@Override
			public void onHttpEventSuccess(Object data)
			{
				Log.e("Search", "data:  " + (String)data);
				SearchApi api = new SearchApi();
				ApiResponse resp = api.parseStatusResponse(data);
				if ((resp != null) && (resp.code == 0))
				{
					boolean isSuccess = Boolean.TRUE.equals(resp.data);
					if (isSuccess)
					{
						callback.onSuccess();
						return;
					}
				}
				notifyCallback(resp, callback);
			}
		});
	}
}
