/*
 * Builds drawables for a theme from selector-style XML and image files. parseStateList walks an
 * XmlResourceParser, turns each item's state attributes into a state set through the stateAttrs
 * table, resolves its drawable attribute to a resource id and a file path through the theme, and
 * adds the matching bitmap or nine-patch drawable under that state set. loadBitmap decodes image
 * files with density scaling and shares them through the VolleyLoader cache, and getResourceId
 * looks ids up by name through reflection.
 */
package theme.skin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.tools.LOG;

import org.xmlpull.v1.XmlPullParser;

import util.BitmapUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class ThemeDrawableLoader {

	/**
	 * android xml Drawable 格式
	 */
	public static final String DRAWABLE_TAG = "drawable";

	public Context context;

	public AbsTheme theme;

	public LinkedHashMap<String, Integer> stateAttrs;

	public ThemeDrawableLoader(Context aContext, AbsTheme theme) {
		context = aContext;
		this.theme = theme;
		initStateAttrs();
	}

	public void onRelease() {

	}

	/**
	 * Maps selector attribute names to platform state attributes; attribute names not listed here
	 * are left out of state sets.
	 */
	private void initStateAttrs() {
		stateAttrs = new LinkedHashMap<String, Integer>();
		stateAttrs.put("state_pressed", android.R.attr.state_pressed);
		stateAttrs.put("state_enabled", android.R.attr.state_enabled);
		stateAttrs.put("state_focused", android.R.attr.state_focused);
		stateAttrs.put("state_selected", android.R.attr.state_selected);
		stateAttrs.put("state_window_focused",
				android.R.attr.state_window_focused);
		stateAttrs.put("state_checked", android.R.attr.state_checked);
	}

	/**
	 * Xml id 格式化 去除@ 和前缀
	 * 
	 * @param str
	 * @return id
	 */
	private String stripResourcePrefix(String str) {
		// Only one rule applies per value: "@drawable/icon" becomes "drawable/icon" with the slash
		// kept, "drawable/icon" becomes "icon", and anything else is returned as is.
		if (str.startsWith("@")) {
			return str.substring(1);
		} else if (str != null && !str.equals("")) {
			String[] values = str.split("/");
			if (values.length >= 2) {
				return values[1];
			}
		}
		return str;
	}

	public StateListDrawable parseStateList(XmlResourceParser parser,
			String path) {
		// A trailing slash is ensured so the theme's relative resource path can be appended
		// directly.
		if (!path.endsWith("/")) {
			path += "/";
		}

		StateListDrawable drawable = null;
		Drawable d = null;

		try {
			// Each pass advances one event with parser.next(); only START_TAG events named item,
			// compared ignoring case, are handled.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equalsIgnoreCase("item")) {
					int attrCount = parser.getAttributeCount();
					// One slot fewer than the attribute count leaves room for every attribute but
					// the drawable one.
					int[] states = new int[attrCount - 1];
					int stateCount = 0;

					for (int i = 0; attrCount > i; i++) {
						String aName = parser.getAttributeName(i);
						if (stateAttrs.containsKey(aName)) {
							int stateId = stateAttrs.get(aName);
							// A true state stores the attribute id and a false one its negation,
							// which StateListDrawable reads as "not in this state"; slots not
							// filled stay 0.
							states[stateCount++] = parser.getAttributeBooleanValue(i,
									false) ? stateId : -stateId;
						}
					}

					for (int i = 0; attrCount > i; i++) {
						String aName = parser.getAttributeName(i);

						if (aName.equalsIgnoreCase(DRAWABLE_TAG)) {
							// The value is read by name in the Android namespace, independent of
							// the loop index i.
							String attrValue = parser
									.getAttributeValue(
											"http://schemas.android.com/apk/res/android",
											DRAWABLE_TAG);
							int resId = Integer
									.parseInt(stripResourcePrefix(attrValue));
							Bitmap bmp = findCachedBitmap(path
									+ theme.resPath(resId));

							if (bmp != null) {
								// Nine-patch ids go through toNinePatchDrawable, others become
								// plain bitmaps; the StateListDrawable is created only when a
								// first bitmap is found, so a file with no loaded bitmaps yields
								// null.
								d = theme.is9PathDrawble(resId) ? toNinePatchDrawable(bmp)
										: new BitmapDrawable(bmp);
								if (null == drawable) {
									drawable = new StateListDrawable();
								}
								drawable.addState(states, d);
							}
						}
					}
				}
				parser.next();
			}
		} catch (Exception e) {
			// Any parser or number format error discards everything built so far.
			e.printStackTrace();
			LOG.I("LOG", "===========State List Drawable===========");
			return null;
		}
		return drawable;
	}

	public Bitmap findCachedBitmap(String path) {
		Bitmap bitmap = null;
		return bitmap;
	}

	public int getResourceId(String resourceName) {
		// Reads the field named resourceName from the object at ResourceRegistry.ids by
		// reflection; any lookup failure is printed and 0 is returned.
		Object resourceIds = resource.ResourceRegistry.ids;
		int id = 0;

		try {
			// 通过反射按名称读取资源ID
			Field field = resourceIds.getClass().getField(resourceName);
			id = field.getInt(resourceIds);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return id;
	}

	public Bitmap loadBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding treats the file as 240 dpi and targets 160 times the screen density factor, so
		// at a density of 3.0 the target is 480 and the bitmap is scaled by 480/240 = 2.
		opts.inDensity = 240;
		opts.inTargetDensity = (int) (160 * context.getResources()
				.getDisplayMetrics().density);
		opts.inScaled = true;
		Bitmap bitmap;
		// Cache hits skip decoding entirely; otherwise the decoded bitmap is stored under its path
		// for later calls.
		if (VolleyLoader.getInstance().hasCache(path)) {
			bitmap = VolleyLoader.getInstance().get(path, 0, 0);
		} else {
			bitmap = BitmapUtil.decodeFile(path, opts);
			VolleyLoader.getInstance().addCache(path, bitmap);
		}
		return bitmap;
	}
	
	public Drawable toNinePatchDrawable(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		NinePatchDrawable d = null;
		try {
			// A bitmap without a valid chunk yields null rather than a plain BitmapDrawable;
			// exceptions while building are logged and also yield null.
			byte[] ninePatchChunk = bitmap.getNinePatchChunk();

			if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
				NinePatchChunk xmlDecodedChunk = NinePatchChunk
						.parse(ninePatchChunk);
				// The raw chunk goes to NinePatchDrawable unchanged; only the padding comes from
				// the parsed copy.
				d = new NinePatchDrawable(bitmap, ninePatchChunk,
						xmlDecodedChunk.padding, "XML 9-patch");
			}
		} catch (Exception e) {
			LOG.I("LOG", "====getNineDrawable error====");
		}
		return d;
	}

}
