/*
 * Holds one splash image entry. parseFromJson reads its times, URL and action, then prepareCache
 * either clears expired files or starts a download into a temp file next to the final path. The
 * download callbacks and the size check share an SPHelperTemp value stored under the URL's MD5:
 * the content length seen on the first progress event. SplashCacheRegistry marks a path as in
 * flight from prepareCache until the download completes or runs out of retries, which keeps a
 * second item with the same URL from starting its own download.
 */
package app.splash;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.http.ProgressInfo;
import app.net.HttpRequester;

import java.io.Serializable;

import org.json.JSONObject;

import util.StringUtil;
import app.util.TimeUtils;

public class SplashItem implements Serializable {

	public static final long serialVersionUID = -7735804057137253410L;

	public long startTime;		//开始时间
	public long endTime;		//结束时间
	public long showTime;		//图片显示时长
	public String splashUrl;			//启动图片URL

	public boolean expired;		//是否已过期

	public String filePath;		//启动图片本地路径，全路径
	public String urlMd5;			//启动图片URL的MD5，添加到SP中记录下载进度
	public HttpRequester downloader;
	public String tmpPath;


	public String action;
	public String actionData;

	public int reserved;

	public int  retryCount = 0;
	public static final int MAX_RETRY = 3;



	//获取
	public static String getTmpPath(SplashItem splashItem){
		return splashItem.tmpPath;
	}

	public static int getRetryCount(SplashItem splashItem){
		return splashItem.retryCount;
	}

	public static int incrementRetryCount(SplashItem splashItem){
		// Post-increment returns the count before adding one, so a count of 0 returns 0 and leaves
		// the field at 1.
		return splashItem.retryCount++;
	}


	public static void retryDownload(SplashItem splashItem){
		splashItem.startDownload();
	}



	private void prepareCache(){
		tmpPath = filePath + ".tmp";
		if (expired || StringUtil.isEmpty(splashUrl)) {
			// 该启动图片已过期，可以删除
			FILE.delete(filePath);
			FILE.delete(tmpPath);
			// Resetting the stored size to 0 makes a later download discard any temp file before
			// starting.
			SPHelperTemp.getInstance().setInt(urlMd5, 0);
			return;
		}
		
		if (SplashCacheRegistry.hasSplash(filePath)) {
			// 正在下载
			return;
		}
		
		if (FILE.isExist(filePath)) {
			// 启动图片已经存在，直接返回
			return;
		}

		SplashCacheRegistry.addSplash(filePath, this);
		startDownload();
	}
	
	/**
	 * 解析得到的启动图片数据
	 */
	public boolean parseFromJson(String data){
		// expired starts as true, so empty input, or a parse failure before the time check, leaves
		// the item expired.
		expired = true;
		if (StringUtil.isEmpty(data)) return false;
		
		try {
			JSONObject item = new JSONObject(data);
			splashUrl = item.optString("splashurl","");
			startTime = item.optLong("starttime",0);
			endTime = item.optLong("endtime", 0);
			showTime = item.optLong("showtime", 0);
			String actionValue = item.optString("action", "");
			String actionDataValue = item.optString("data","");
			
			// The item counts as expired when the current time is past endTime or either bound is
			// 0. A startTime still in the future does not make it expired.
			expired = TimeUtils.getCurrentTime() > endTime || startTime==0 || endTime==0;

			// action and actionData are set only as a pair. If either value is empty, both keep
			// their previous values.
			if (StringUtil.isEmpty(actionValue)==false && StringUtil.isEmpty(actionDataValue)==false){
				action = actionValue;
				actionData = actionDataValue;
				LOG.I("LOG","Splash Data Action:"+action+"ActionData:"+actionData);
			}

			
			urlMd5 = MD5.getMD5(splashUrl);
			filePath = PATH.getSkinsDir() + urlMd5;

		}catch (Exception e){
			e.printStackTrace();
		}
		
		// The return value needs both times above 0 and a URL, but it ignores expiry, so callers
		// check expired separately.
		boolean rst = startTime > 0 && endTime > 0 && !StringUtil.isEmpty(splashUrl);
		
		// 进行启动图片缓存操作
		prepareCache();
		
		return rst;
	}
	
	/**
	 * 开始进行下载启动图片
	 */
	private void startDownload(){
		// 取消之前的下载任务
		if(downloader != null){
			downloader.cancel();
			downloader = null;
		}
		
		// 如果SP中没有该启动图的下载进度，就删除临时文件
		// 防止有脏数据
		int progress = SPHelperTemp.getInstance().getInt(urlMd5, 0);
		// A stored size of zero means no length was recorded for this URL, so any existing temp
		// file is deleted. Otherwise the temp file is kept.
		if (progress == 0) {
			FILE.delete(tmpPath);
		}
		
		if (FILE.isExist(filePath)) {
			// 启动图片已经存在，直接返回
			return;
		}

		// 开始下载
		downloader = new HttpRequester();
		downloader.setOnHttpEventListener(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(HttpRequestBase req, int curStatus, Object obj) {

				if (curStatus == 7) {
					// 下载完成
					if (FILE.isExist(getTmpPath(SplashItem.this))) {

						int size = (int) FILE.getSize(getTmpPath(SplashItem.this));
						int savedSize = SPHelperTemp.getInstance().getInt(urlMd5, 0);
						// The size recorded on the first progress event must equal the temp file's
						// length. On a match the temp file is renamed to filePath.
						if (size != savedSize) {
							// 临时文件大小和SP中数值不等，认为数据有误，删除
							FILE.delete(getTmpPath(SplashItem.this));
							SPHelperTemp.getInstance().setInt(urlMd5, 0);
						} else {
							// 重命名为正式文件
							FILE.rename(getTmpPath(SplashItem.this), filePath);
						}
					}
					// 删除下载任务标记
					SplashCacheRegistry.removeSplash(filePath);
				}  else if (curStatus == 0) {
					// 下载失败

					if(getRetryCount(SplashItem.this) < MAX_RETRY){
						// 重试下载最多3次

						incrementRetryCount(SplashItem.this);
						//重新开启下载任务
						retryDownload(SplashItem.this);
					}else {
						// Reached once retryCount is 3. Retries happen at counts 0, 1 and 2, so a
						// download gets at most four attempts before its registry mark is cleared.
						SplashCacheRegistry.removeSplash(filePath);
					}
				} else if (curStatus == 8) {
					// 记录文件大小，下载完成时用于校验
					int schedule = SPHelperTemp.getInstance().getInt(urlMd5, 0);
					// Only the first progress event records contentLength, because later events
					// find a nonzero stored value.
					if (schedule == 0) {
						ProgressInfo info = (ProgressInfo)obj;
						SPHelperTemp.getInstance().setInt(urlMd5, info.contentLength);
					}
				}
			}
		});
		// 添加Task
		downloader.download(splashUrl, tmpPath);
	}


}
