/*
 * Implements AbsTheme with no skin files behind it: its drawable and bitmap lookups return null or
 * false, colours come straight from the app's resources, and the version hooks only keep the
 * colour table and TypedValue ready. initThemeVersion and initVersion bracket a version change by
 * passing the version to the colour table's startTag and endTag; initVersion also clears
 * VolleyLoader callbacks for that version before recording it as themeVersion.
 */
package theme.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.AbsTheme;

import java.io.File;

public final class DefaultSkinTheme extends AbsTheme {

	public ThemeColorTable colorTable;

	
	public DefaultSkinTheme(String aThemeFileDirName, Context context) {
		themeDirName = aThemeFileDirName;
		this.context = context;
		colorTable = new ThemeColorTable();
		isSkinFileReady();
	}

	private boolean isSkinFileReady() {
		String path = PATH.getSkinsDir();
		if (path == null || path.equals(""))
			return false;
		File dir = new File(path);
		if (dir.exists() == false) {
			return false;
		}
		return true;
	}

	@Override
	public Drawable loadDrawable(int drawableid) {
		return null;
	}

	@Override
	public Bitmap getBitmapByNoState(int drawableid) {
		return null;
	}

	@Override
	public Bitmap getBitmapByNoState160(int drawableid) {
		return null;
	}

	@Override
	public void doSkin(String filePath) {

	}
	
	@Override
	public Drawable theme(int drawableId) {
		return null;
	}

	@Override
	public boolean loadThemeCheckXML(int drawId) {
		return false;
	}

	private Drawable loadSkinDrawable(String path, int id) {
		return null;
	}

	/**
	 * 是否是默认皮肤
	 * 
	 * @param skinName
	 * @return
	 */
	@Override
	public boolean isCurrDefaultSkin(String skinName) {
		// A null directory name counts as the default skin for any name; otherwise only an exact
		// match does.
		if (themeDirName == null || themeDirName.equals(skinName)) {
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public boolean initThemeVersion(String version) {
		if (colorTable == null) {
			colorTable = new ThemeColorTable();
		}
		if(colorTable == null)
			colorTable = new ThemeColorTable();

		if(typedValue == null)
			typedValue = new TypedValue();
		colorTable.startTag(version);
		// The result depends only on the static AbsTheme.mCurrThemeVersion, not on the version
		// argument.
		return "3".equals(AbsTheme.mCurrThemeVersion);
	}

	@Override
	public void initVersion(String version) {
		VolleyLoader.getInstance().clearCallbacks(version);
		
		themeVersion = version ;
		if(colorTable == null)
			colorTable = new ThemeColorTable();

		if (typedValue == null) {
			typedValue = new TypedValue();
		}

		colorTable.endTag(themeVersion);
	}
	
	@Override
	public boolean isNinePath(int resId) {
		return is9PathDrawble(resId);
	}
	@Override
	public boolean isXMLDrawable(int resId) {
		return isXmlDrawble(resId);
	}

	@Override
	public int loadColor(int resId) {
		// The resource colour is returned as is; colorTable plays no part here.
		return APP.getResources().getColor(resId);
	}
	
}
