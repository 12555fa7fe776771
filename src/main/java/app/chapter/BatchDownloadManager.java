/*
 * Runs a batch chapter download for one book at a time. startBatchDownload registers a
 * DownloadRecord in pendingOrders and requests order details, parseOrderResponse stores the
 * chapter limit and pack URL in that record, and startPackDownload fetches a zip pack beginning at
 * order.version. When a pack completes, PackDownloadTask unzips it into per-chapter files,
 * advances order.version, queues the new chapters with DrmDownloadQueue, and then either starts
 * the next pack or reports the final result to the listener. The record carries state between
 * rounds: version marks the next chapter, end the limit and title the pack URL.
 */
package app.chapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.backup2.DownloadTask;
import app.book.Ebk3Book;
import app.drm.DrmDownloadQueue;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import static util.IoUtils.closeQuietly;

public class BatchDownloadManager
{
	public static BatchDownloadManager instance = null;
	public DownloadResultListener listener;
	/**
	 * In-flight orders keyed by book path; while a key is present, startBatchDownload refuses that
	 * book.
	 */
	public LinkedHashMap<String, DownloadRecord> pendingOrders;
	public ArrayList<String> completedBooks;
	/**
	 * Only one request and one pack task are kept, so cancelDownload stops the current one
	 * whatever book path it is given.
	 */
	public HttpRequester httpClient;
	public PackDownloadTask packTask; 

	
	public class PackDownloadTask extends DownloadTask
	{
		public static final long serialVersionUID = -2579283076352520629L;
		
		public DownloadRecord order;
		/**
		 * Set by stop before the parent stops, so a completion that arrives afterwards only cleans
		 * up and starts no further round.
		 */
		public boolean cancelled = false;
		/**
		 * Becomes true when the pack holds an entry named "end" or a chapter id at or past
		 * order.end, and this ends the round loop.
		 */
		public boolean reachedEnd = false;
		
		public PackDownloadTask(DownloadRecord order)
		{
			this.order = order;
			this.cancelled = false;
		}
		
		/**
		 * Extracts each pack entry to its chapter path, counts the entries in order.flags and
		 * tracks the highest chapter id seen. It returns true only if the last entry handled was
		 * written, so an empty pack, or one holding only the end marker, gives false.
		 */
		private boolean unzipChapters(String zipFilePath, String outputFolder, int type)
		{
			boolean bvalid = false;
			byte[] buffer = new byte[4096];
			int temp = order.version;
			InputStream in = null;
			ZipInputStream zin = null;
			
			try
			{
				File zipFile = new File(zipFilePath);
				in = new FileInputStream(zipFile);
				zin = new ZipInputStream(in);
				ZipEntry entry;
				
				while ((entry = zin.getNextEntry()) != null)
				{
					String fileName = entry.getName();
					if (fileName.equalsIgnoreCase("end"))
					{
						reachedEnd = true;
						continue;
					}
					
					if (!outputFolder.endsWith("/"))
						outputFolder += File.separator;
					
					// Names look like bookId_chapter.cap: "123_7.cap" gives bid 123 and cid 7,
					// stored at chapter index 6. A name without an underscore or ".cap" throws and
					// is caught by the outer handler.
					String fileId = fileName.split("_")[0];
					String chapterStart = fileName.split("_")[1];
					int bid = Integer.parseInt(fileId);
					fileName = chapterStart.substring(0, chapterStart.indexOf(".cap"));
					int cid = Integer.parseInt(fileName);
					String filePath = PATH.getChapter2Path(bid, cid - 1); // 文件包里面的文件名从1开始
					File file = new File(filePath);
					
					if (!reachedEnd)
						reachedEnd = (cid >= order.end);
					
					if (cid > temp)
						temp = cid;
					
					order.flags++;
					FileOutputStream os = null;
					
					try
					{
						if (entry.isDirectory())
						{
							if (!file.exists())
								file.mkdirs();
						}
						else
						{
							if (!file.exists())
								file.getParentFile().mkdirs();
							
							file.createNewFile();
							os = new FileOutputStream(file);
							int length = 0;
							// read returns -1 at the end of the current entry, not the whole
							// archive, so each file gets only its own bytes.
							while ((length = zin.read(buffer, 0, buffer.length)) != -1)
								os.write(buffer, 0, length);
							
							os.close();
						}
						
						bvalid = true;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						
						closeQuietly(os);
						if (file != null && file.exists())
							file.delete();
						
						bvalid = false;
						break;
					}
				}
				
				zin.close();
				in.close();
			} catch (Exception e)
			{
				e.printStackTrace();
				bvalid = false;
			}
			finally
			{
				closeQuietly(zin);
				closeQuietly(in);
			}
			
			// If no entry went past the starting version, the limit shrinks to it and further
			// rounds stop. Otherwise version jumps to the highest id: version 10 with entries up
			// to 25 gives version 25.
			if (order.version == temp)
				order.end = temp;
			else
				order.version = temp;
			
			return bvalid;
		}

		@Override
		public void stop()
		{
			cancelled = true;
			super.stop();
		}
		
		@Override
		public void setFailed()
		{
			super.setFailed();
			getInstance().cancelDownload(order.url);
			APP.showToast(APP.getResources().getString(R.string.download_fail));
		}
		
		@Override
		public void setCompleted()
		{
			int startV = order.version;
			boolean b = unzipChapters(info.savePath, PATH.getExternalChapDir(), order.type);
			completedBooks.add(order.url);
			
			if (!b)
				FILE.delete(info.savePath);
			
			if (!cancelled)
			{
				// Moves past every chapter for which isFileChapterAbsent returns false, so version
				// ends on the first chapter it reports absent.
				while (Ebk3Book.isFileChapterAbsent(order.url, order.version) == false)
				{
					order.version++;
				}
				
				int endV = order.version;
				// New chapters run from startV + 1 to endV: a round starting at 10 and ending at
				// 25 queues 11 to 25.
				DrmDownloadQueue.enqueueRange(order.type, startV + 1, endV);
				
				// Another pack is fetched only while no end was seen and version is below the
				// limit; the listener first hears false for this partial round.
				if (!reachedEnd && order.version < order.end)
				{
					if (listener != null)
						listener.onResult(order, false);

					startPackDownload(order);
				}
				else
				{
					BatchDownloadManager.this.cancelDownload(order.url);
					if (listener != null)
						listener.onResult(order, true);
				}
			}
			else
			{
				BatchDownloadManager.this.cancelDownload(order.url);
			}
		}
	}
	
	public BatchDownloadManager()
	{
		this.pendingOrders = new LinkedHashMap<String, DownloadRecord>(); 
		this.completedBooks = new ArrayList<String>(); 
	}
	
	public static BatchDownloadManager getInstance()
	{
		if (instance == null)
		{
			synchronized (BatchDownloadManager.class)
			{
				if (instance == null)
					instance = new BatchDownloadManager();
			}
		}
		
		return instance;
	}
	
	public synchronized void setListener(DownloadResultListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * The version argument becomes order.type, which is sent as the bid and names the pack cache
	 * file; start is the first chapter.
	 */
	public synchronized void startBatchDownload(int version, int start, String bookPath, int type)
	{
		if (pendingOrders.containsKey(bookPath))
		{
			APP.showToast(APP.getResources().getString(R.string.chap_download_ing));
			return;
		}
		
		cancelDownload(bookPath);
		
		final DownloadRecord order = createOrder(version, bookPath, start, 0, 0, "");

		httpClient = new HttpRequester();
		httpClient.setOnHttpEventListener(new OnHttpEventListener()
		{
			@Override
			public void onHttpEvent(HttpRequestBase sender, int event, Object data)
			{
				switch(event)
				{
				case 5:
					parseOrderResponse((String)data, order);
					break;
				case 0:
					cancelDownload(order.url);
					APP.hideProgressDialog();
					APP.showToast(APP.getResources().getString(R.string.tip_net_error));
					break;
				}
			}
		});

		APP.showProgressWithCallback(APP.getResources().getString(R.string.chap_download_fee_infor), new APP.ResultCallback()
		{
			@Override
			public void onResult(Object sender)
			{
				cancelDownload(order.url);
			}
		}, bookPath);
		
		String url = "https://api.example/u/p/api.php"				
				+ "?Act=batchDownloadChapteres"
				+ "&bid" + "=" + order.type
				;		

		url = URL.decorateUrl(url);
		httpClient.getStringAsync(url);
	}
	
	/**
	 * Stops the shared request and pack task whatever book they serve; only the pendingOrders
	 * entry is matched to bookPath.
	 */
	public synchronized void cancelDownload(String bookPath)
	{
		if (httpClient != null)
			httpClient.cancel();
		
		if (packTask != null)
			packTask.stop();
		
		pendingOrders.remove(bookPath);
		
		if (packTask != null)
			packTask.stop();
	}
	
	public boolean hasPending(String bookPath)
	{
		return pendingOrders.containsKey(bookPath);
	}
	
	public boolean isCompleted(String bookPath)
	{
		return completedBooks.contains(bookPath);
	}
	
	/**
	 * Any of these lands in the catch, which drops the order and shows a purchase-failure toast: a
	 * missing required key or body, a non-zero code, a start not below maxChapId, or a zero type.
	 * For example, start 5 with maxChapId 5 downloads nothing.
	 */
	private void parseOrderResponse(String response, DownloadRecord order)
	{
		int code, max;
		String message;
		String downloadUrl, fileName, assetInfo;
		JSONObject json;
		APP.hideProgressDialog();

		try
		{
			json = new JSONObject(response);	
			code = json.getInt("code");
			message = json.optString("msg", "");
			
			JSONObject body = json.optJSONObject("body");
			max = body.optInt("maxChapId", 0);
			int type = body.getInt("type");
			downloadUrl = body.getString("downUrl");
			assetInfo = body.getString("assetInfo");
			fileName = body.getString("fileName");
			int count = body.optInt("downloadCount", 0);
			order.end = max;
			order.title = downloadUrl;
			order.count = count;
			
			if (code == 0 && order.start < max && type != 0)
				startPackDownload(order);
			else
				throw new Exception();

		}
		catch (Exception e)
		{
			pendingOrders.remove(order.url);
			APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
		}
	}

	private void startPackDownload(final DownloadRecord order)
	{
		packTask = new PackDownloadTask(order);
		String cachePath = PATH.getCacheDir() + order.type + ".pack";		
		FILE.delete(cachePath);		
		// Each round asks for chapters from the current version, which setCompleted has moved past
		// the chapters already on disk.
		String url = order.title + "&startChapID=" + order.version;		
		packTask.init(URL.decorateUrl(url), cachePath, 0, true);
		packTask.continueDownload();
	}
	
	private DownloadRecord createOrder(int version, String bookPath, int start, int end, int count, String fileName)
	{
		DownloadRecord order = new DownloadRecord();
		order.type = version;
		order.url = bookPath;
		order.count = count;
		order.title = fileName;
		order.end = end;
		order.start = start;
		order.version = start; // 实际下载版本初始化为start，下载结束更新
		pendingOrders.put(bookPath, order);
		return order;
	}
}
