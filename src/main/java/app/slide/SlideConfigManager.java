/*
 * Builds and holds the sidebar layout as SlideLine lists plus a banner URL. On creation it parses
 * the config string from ConfigManager, then loads SyncCache; if that string is blank or "ok", it
 * parses the bundled XML asset chosen by the saved language instead. Later updates through
 * updateConfig are parsed on the calling thread and passed to setSlideLines through the
 * application handler. The stored list is only read or replaced on the main looper, and a PDF
 * plugin update flag is kept in SPHelper.
 */
package app.slide;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.FILE;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.config.ConfigManager;
import app.stats.LanguageUtil;
import app.sync.SyncCache;
import util.StringUtil;

public class SlideConfigManager {
	/**
	 * Volatile, so the double-checked getInstance never gives another thread a partly built
	 * instance.
	 */
	public static volatile SlideConfigManager sInstance = null;
	public static final String SLIDE_CONFIG_ZH_FILE = "slide_config_zh.xml";
	public static final String SLIDE_CONFIG_EN_FILE = "slide_config_en.xml";
	public static final String PDF_UPDATE_KEY = "pdf_update";

	/**
	 * 更新目录结构需进行解析
	 */
	public ArrayList<SlideLine> slideLines;

	/**
	 * 需要更新的服务内涵
	 */
	public String bannerUrl;

	public SlideConfigManager() {
		loadSlideConfig();
	}

	public static SlideConfigManager getInstance() {
		if (sInstance == null) {
			synchronized (SlideConfigManager.class) {
				// A thread that waited on the lock returns the instance the first thread built.
				if (sInstance != null) {
					return sInstance;
				}
				sInstance = new SlideConfigManager();
			}
		}
		return sInstance;
	}

	private String getConfigFileName() {
		String language = LanguageUtil.getSavedLanguage();
		// A saved language beginning with zh- uses the zh asset, and every other language uses the
		// en asset.
		if(language.startsWith("zh-"))
		{
			return SLIDE_CONFIG_ZH_FILE;
		}else
		{
			return SLIDE_CONFIG_EN_FILE;
		}
	}

	private void loadSlideConfig()
	{
		InputStream is = null;
		try {
			String config = ConfigManager.getInstance().getConfig(String.valueOf(8));
			// A blank or "ok" response leaves is null, which makes parseConfig open the bundled
			// asset instead.
			if(!StringUtil.isBlank(config)&&!config.equalsIgnoreCase("ok"))
			{
				is = new ByteArrayInputStream(config.getBytes("UTF-8"));
			}
			parseConfig(is, new SlideConfigParser());
			SyncCache.getInstance().load();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FILE.close(is);
		}
	}


	/**
	 * 设置侧边栏的数据，只能在主线程中进行
	 * @param pSlideLines
	 */
	public synchronized void setSlideLines(final ArrayList<SlideLine> pSlideLines)
	{
		// Calls from other threads are dropped silently and store nothing.
		if(Looper.getMainLooper()==Looper.myLooper()){
			slideLines = pSlideLines;
		}
	}

	/**
	 * 获得侧边栏的数据，只能在主线程中进行
	 * @return
	 */
	public synchronized ArrayList<SlideLine> getSlideLines()
	{
		if(Looper.getMainLooper()==Looper.myLooper()){
			// On the main thread, an empty or missing list triggers a reload. Other threads always
			// get null.
			if(slideLines == null || slideLines.size() == 0){
				loadSlideConfig();
			}
			return slideLines;
		}
		return null;
	}

	/**
	 * 检测是否需要升级
	 */
	public void checkPluginUpdate() {
		try {
			Slide slide = getInstance().getFirstAvailableSlide();
			if(slide != null && slide.plugins != null)  {
				for(Plugin plugin: slide.plugins) {
					if("pluginwebdiff_pdf".equalsIgnoreCase(plugin.name)) {
						float fversion = SPHelperTemp.getInstance().getFloat("pdf_new_plug_version", 0);
						
						// Compares the versions as floats, so a pluginVersion of "3.2" against a
						// stored 3.0 sets the flag to true. A missing or non-numeric version
						// throws, the exception is printed below, and the flag stays unchanged.
						if(Float.parseFloat(plugin.pluginVersion) > fversion) {
							getInstance().setPdfUpdate(true);
						} else {
							getInstance().setPdfUpdate(false);
						}
						break;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取侧边栏第一个类型为plugin的Slide
	 * @return
	 */
	public Slide getFirstAvailableSlide()
	{
		// Off the main thread, getSlideLines neither loads nor returns a list, so a null
		// slideLines makes this method return null.
		if(slideLines == null)
			getSlideLines();
		int line_len = (slideLines == null) ? 0 : slideLines.size();
		for (int i = 0; i < line_len; i++) {
			SlideLine line = slideLines.get(i);
			int slide_len = (line != null && line.slides != null) ? line.slides.size() : 0;
			for (int j = 0; j < slide_len; j++) {
				Slide slide = line.slides.get(j);
				if (slide.isPlugin()) {
					return slide;
				}
			}
		}
		return null;
	}

	/**
	 * slide 中的 plugin 是否需要升级
	 * @return
	 */
	public boolean isPdfUpdate() {
		return SPHelper.getInstance().getBoolean(PDF_UPDATE_KEY, false);
	}

	/**
	 * 获取需要更新的服务内涵
	 * @return
	 */
	public String getBannerUrl()
	{
		return bannerUrl;
	}

	private void parseConfig(InputStream is, SlideConfigParser parser)
			throws Exception {
		String filename = getConfigFileName();
		Context context = APP.getAppContext();
		// A null stream means there is no usable remote config, so the language-specific asset is
		// parsed instead.
		boolean ret = parser.parse2(is != null ? is : context.getAssets().open(filename));
		if (ret) {
			bannerUrl = parser.getBannerUrl();
			// Clearing the old list empties it for any caller still holding it, before the new
			// list replaces it.
			if (slideLines != null) {
				slideLines.clear();
			}
			slideLines = parser.getSlideLines();
			bannerUrl = parser.getBannerUrl();
		}
	}

	/**
	 * Parses on the calling thread but stores the result only through a posted Runnable, because
	 * setSlideLines ignores calls made off the main looper. Any exception is discarded.
	 */
	private synchronized void parseConfigString(String config)
	{
		InputStream is = null;
		try {
			if(!StringUtil.isBlank(config)&&!config.equalsIgnoreCase("ok"))
			{
				is = new ByteArrayInputStream(config.getBytes("UTF-8"));
				final SlideConfigParser parser = new SlideConfigParser();
				boolean ret = parser.parse2(is);
				if(ret){
					bannerUrl = parser.getBannerUrl();
					IreaderApplication.getInstance().getHandler().post(new Runnable() {
						@Override
						public void run() {
							SlideConfigManager.getInstance().setSlideLines(parser.getSlideLines());
						}
					});
				}
			}
		} catch (Exception e) {
		}finally {
			FILE.close(is);
		}
	}

	public void updateConfig(String slideInfoXML) {
		if(TextUtils.isEmpty(slideInfoXML)){
			return;
		}
		parseConfigString(slideInfoXML);
	}

	public void setPdfUpdate(boolean boo) {
		SPHelper.getInstance().setBoolean(PDF_UPDATE_KEY, boo);
	}
}
