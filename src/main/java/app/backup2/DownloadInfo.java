/*
 * Serializable progress record for one download. It holds where the file goes, whether it is
 * written through a ".tmp" file, how many bytes are present, and the status constant from
 * DownloadTask. The constructor looks at the temp file to choose between resuming and starting
 * over. DownloadTask then updates loadedSize, resumeOffset, percent and totalSize from its
 * progress callbacks. calcPercent gives the display percentage, and calcRatio gives the 0-to-1
 * fraction behind getProgress.
 */
package app.backup2;

import app.stats.NumberFormatUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public class DownloadInfo implements Serializable
{
	public static final long serialVersionUID = -7571718977005301947L;
	public static final DecimalFormat PERCENT_FORMAT = NumberFormatUtil.createFormat("0.0");
	public boolean resumable;
	public String savePath = "";
	// 进度百分比
	public double percent;
	// URL
	public String url;
	// 大小
	public long totalSize;
	// 临时路径
	public String tempPath;
	// 已下载字节
	public long loadedSize;
	public int status;
	// 是否使用临时文件
	public boolean useTempFile;
	public long resumeOffset;

	public DownloadInfo(String savePath, String url, int totalSize, boolean resumable, boolean useTempFile)
	{
		this.resumable = resumable;
		this.useTempFile = useTempFile;
		this.url = URL.decorateUrl(url);
		this.savePath = savePath;
		this.totalSize = totalSize;
		status = DownloadTask.STATUS_IDLE;
		String tempPath = savePath;
		// 使用临时文件时下载到 .tmp 文件
		if (useTempFile)
			tempPath = tempPathOf(savePath);
		this.tempPath = tempPath;
		if (resumable)
		{
			// When resuming, the bytes already in the temp file become both the loaded count and
			// the offset where the next Range request starts.
			long fileSize = FILE.getSize(tempPath);
			loadedSize = fileSize;
			resumeOffset = loadedSize;
			percent = percentOf(this.totalSize, loadedSize);
		}
		else
		{
			loadedSize = 0;
			percent = 0d;
			resumeOffset = 0;
			// Without resume, any leftover temp file is deleted, so the appending writes start
			// from an empty file.
			FILE.delete(tempPath);
		}
	}

	public double getProgress()
	{
		double result;
		// A completed task reports exactly 1, so progress reads full even though calcPercent stops
		// at 99.
		if (status == DownloadTask.STATUS_COMPLETED)
			result = 1d;
		else
			result = calcRatio(totalSize, resumeOffset);
		return result;
	}

	public void reset()
	{
		percent = 0d;
		resumeOffset = 0;
		loadedSize = 0;
		status = DownloadTask.STATUS_IDLE;
		totalSize = 0;
		try
		{
			File file = new File(savePath);
			File tmpFile = new File(tempPath);
			// Both files are deleted right away, so a restarted download begins with an empty
			// temp file.
			file.delete();
			tmpFile.delete();
		}
		catch (Exception e)
		{
		}
	}

	public static double calcPercent(DownloadInfo info, long totalSize, long loadedSize)
	{
		double percent = 0f;
		if (totalSize == 0)
			percent = 0f;
		else
		{
			// Example: 995 of 1000 bytes gives 0.995, which is capped to 0.99 and formatted as
			// 99.0; 500 of 1000 gives 50.0. A zero total gives 0.
			percent = (double) loadedSize / (double) (totalSize);
			if (percent >= 0.99d)
				percent = 0.99d;
		}
		try
		{
			// Formatting with one decimal and parsing back rounds the value; a parse failure
			// yields 0.
			percent = Double.parseDouble(PERCENT_FORMAT.format(percent * 100));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			percent = 0d;
		}
		return percent;
	}

	public static double calcRatio(long totalSize, long loadedSize)
	{
		double ratio = 1f;
		// A zero total gives 0 instead of a division by zero. Example: 300 of 1200 gives 0.25, and
		// anything past the total is capped at 1.
		if (totalSize == 0)
			ratio = 0f;
		else
		{
			ratio = (double) loadedSize / (double) (totalSize);
			if (ratio >= 1d)
				ratio = 1d;
		}
		return ratio;
	}

	public static String tempPathOf(String path)
	{
		return path + ".tmp";
	}

	public static double percentOf(long totalSize, long loadedSize)
	{
		return calcPercent(null, totalSize, loadedSize);
	}
}
