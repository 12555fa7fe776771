/*
 * Downloads a backup zip and restores it into the shared preferences directory. After DownloadTask
 * marks the download complete, setCompleted checks where every entry would land and unzips only if
 * all of them stay inside that directory. It then deletes the zip, notifies the listener and sends
 * app message 621. Failures of the download and of the restore both reach the listener as
 * onFailure with TaskAction.RESTORE.
 */
package app.backup2;

import app.stats.Compressor;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RestoreTask extends DownloadTask
{
	public static final long serialVersionUID = -714279364128202946L;
	public String localPath;
	public BackupStateListener stateListener;

	/**
	 * The path serves both as the save path and as the zip to extract. size is passed through
	 * unchanged.
	 */
	@Override
	public void init(String serviceUrl, String path, int size, boolean useTempFile)
	{
		String url = "" + URL.decorateUrl(serviceUrl);
		localPath = path;
		super.init(url, path, size, useTempFile);
	}

	@Override
	public void setFailed()
	{
		super.setFailed();
		if (stateListener != null)
			stateListener.onFailure(TaskAction.RESTORE);
	}

	@Override
	public void setCompleted()
	{
		// The status is set to completed before unzipping, so it stays completed even when the
		// restore step fails.
		super.setCompleted();
		Compressor compressor = new Compressor();
		String prefsDir = PATH.getSharedPrefsDir();
		// The check runs first, so an archive with any entry leading outside the directory is
		// never extracted.
		if (entriesStayInside(localPath, prefsDir) && compressor.unzip(localPath, prefsDir, true))
		{
			FILE.delete(localPath);
			if (stateListener != null)
				stateListener.onSuccess(TaskAction.RESTORE);
			APP.sendEmptyMessage(621);
		} else
		{
			if (stateListener != null)
				stateListener.onFailure(TaskAction.RESTORE);
		}
	}

	public void setStateListener(BackupStateListener stateListener)
	{
		this.stateListener = stateListener;
	}

	private static boolean entriesStayInside(String zipPath, String baseDir)
	{
		ZipFile zip = null;
		try
		{
			zip = new ZipFile(zipPath);
			File base = new File(baseDir).getCanonicalFile();
			String basePath = base.getPath();
			// The trailing separator keeps a sibling such as prefs2 from matching a base named
			// prefs.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements())
			{
				// Canonical paths resolve ".." parts, so an entry named ../x maps to a path
				// outside the base.
				String target = new File(base, entries.nextElement().getName()).getCanonicalPath();
				if (!target.equals(basePath) && !target.startsWith(prefix))
					return false;
			}
			return true;
		}
		catch (IOException e)
		{
			// A zip that cannot be read, or a path that cannot be resolved, fails the check.
			return false;
		}
		finally
		{
			if (zip != null)
			{
				try
				{
					zip.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
