/*
 * Describes one downloadable book resource and where it is stored locally.
 */
package app.backup2;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public class ResourceInfo
{
	public int size;
	public int type;
	public String title;
	public String fileName;
	public String url;
	public String sourcePath;
	public int priority;
	public int sortOrder;

	public String getLocalPath()
	{
		String ext = FILE.getExt(sourcePath);
		// The local file is fileName in the books directory, with the extension FILE.getExt
		// reports for sourcePath, or ebk3 when that is empty.
		if (TextUtils.isEmpty(ext))
			ext = "ebk3";
		return PATH.getBooksDir() + fileName + "." + ext;
	}

	public boolean isValid()
	{
		// Valid only when fileName, url and sourcePath are non-empty and size is positive.
		boolean isValid = !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(sourcePath) && size > 0;
		return isValid;
	}
}
