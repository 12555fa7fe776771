/*
 * Defines the tag and attribute names of a theme colour XML and a name-to-colour map; the tag and
 * entry hooks do nothing, and resolveColor ignores its name argument and returns the app's own
 * colour for the resource id.
 */
package theme.skin;

import com.torbedor.iReader.app.APP;

import java.util.LinkedHashMap;

/**
 * Theme XML 中 ColorTable解析
 */
public class ThemeColorTable {

	public static final String TAG_COLOR = "color";
	public static final String TAG_NAME = "name";
	public static final String TAG_VALUE = "value";
	/** XML根节点名称 */
	public static final String TAG_THEME_COLOR = "theme_color";

	public LinkedHashMap<String, Integer> colorMap;

	public void endTag(String aName) {
	}

	public void startTag(String tagName) {
	}

	public void addEntry(String name, Integer value) {
	}

	public int resolveColor(String string, int value) {
		// 读取APP的该颜色值
		return APP.getAppContext().getResources().getColor(value);
	}
}
