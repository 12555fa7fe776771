/*
 * Holds the process-wide read and general configs and three ordered lists of theme files found in
 * the shared preferences directory. The singleton's constructor runs reload, which fills the three
 * maps by scanning theme files and then loads both configs. The getters also load a config if its
 * field is still null. One theme preferences file can feed any of the three maps, depending on
 * which name keys it holds, and each map keeps the order given by sorting. backupSettings
 * compresses three fixed settings files into one archive.
 */
package com.torbedor.iReader.read.Config;

import com.torbedor.component.reader.config.Config_Read;
import android.content.SharedPreferences;

import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import reader.settings.OrderedItem;

import app.stats.Compressor;

/**
 * holds the read and general config and the scanned theme, style and layout lists
 * 
 */
public class ConfigMgr
{
    
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static ConfigMgr      instance;
    
    public Config_General         generalConfig;
    public Config_Read            readConfig;
    
    // items keyed by theme file name
    public Map<String, OrderedItem> dayThemes   = new LinkedHashMap<String, OrderedItem>();
    /**
     * LinkedHashMap keeps insertion order, which scanThemes makes the sorted order. An item with
     * an existing file path replaces the value but keeps the first position.
     */
    public Map<String, OrderedItem> styles      = new LinkedHashMap<String, OrderedItem>();
    public Map<String, OrderedItem> layouts     = new LinkedHashMap<String, OrderedItem>();
    
    public boolean ready;
    
    public boolean backupSettings(String bakPath)
    {
        List<String> list = new ArrayList<String>();
        // Only these three fixed files are archived; other theme files in the directory are not in
        // the list.
        list.add(PATH.getSharedPrefsDir() + "ReadSetting.xml");
        list.add(PATH.getSharedPrefsDir() + "theme_user.xml");
        list.add(PATH.getSharedPrefsDir() + "GeneralSetting.xml");
        
        try {
            Compressor.compress(list, bakPath);
        } catch (Exception e) {
            // Any exception from compress is reported only as false.
            return false;
        }
        return true;
    }
    
    public Map<String, OrderedItem> getStyles()
    {
        return styles;
    }
    
    public Map<String, OrderedItem> getDayThemes()
    {
        return dayThemes;
    }
    
    /**
     * The configs are loaded after the scan. scanThemes adds to the maps without clearing them, so
     * all three are cleared before each scan. If files are still missing, a list may stay empty
     * after the second scan.
     */
    public void reload()
    {
        dayThemes.clear();
        styles.clear();
        layouts.clear();
        scanThemes();
        loadReadConfig();
        loadGeneralConfig();
        
        // if any of the three lists is empty, scan again
        if (dayThemes.size() == 0 || styles.size() == 0 || layouts.size() == 0)
        {
            // The configs are not reloaded for this second scan; only the lists are rebuilt.
            dayThemes.clear();
            styles.clear();
            layouts.clear();
            scanThemes();
        }
    }
    
    public void release()
    {
        
    }
    
    public ConfigMgr()
    {
        reload();
    }
    
    public Config_General getGeneralConfig()
    {
        // Loads on first use if reload has not already set the field.
        if (generalConfig == null)
            loadGeneralConfig();
        return generalConfig;
    }
    
    private void loadGeneralConfig()
    {
        generalConfig = Config_General.load();
    }
    
    public Config_Read getReadConfig()
    {
        if (readConfig == null)
            loadReadConfig();
        return readConfig;
    }
    
    /** Reads the read config again from its stored settings. */
    public void refreshReadConfig()
    {
        // Replaces the readConfig object. A ConfigChanger built earlier keeps the RenderConfig it
        // built from the old object.
        loadReadConfig();
    }
    
    private void loadReadConfig()
    {
        readConfig = Config_Read.load();
    }
    
    /**
     * @return instance of config manager
     */
    public static ConfigMgr getInstance()
    {
        // The constructor runs a full reload, so the first call scans the directory and loads both
        // configs.
        if (instance == null)
        {
            instance = new ConfigMgr();
        }
        return instance;
    }
    
    public Map<String, OrderedItem> getLayouts()
    {
        return layouts;
    }
    
    private void scanThemes()
    {
    	
        // The FilenameFilter is used only for its side effect: accept fills the three lists and
        // returns false for every file, so the array from dir.list is empty and discarded.
        File dir = new File(PATH.getSharedPrefsDir());
        final List< OrderedItem>dayitems = new ArrayList<OrderedItem>();
        final List< OrderedItem>styleitems = new ArrayList<OrderedItem>();
        final List< OrderedItem>layoutitems = new ArrayList<OrderedItem>();
        FilenameFilter filter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                if (!filename.startsWith("theme"))
                    return false;
                
                // theme_user becomes one shared item with order -1000, added to all three lists
                // whether or not it has name keys. The same object sits in each list.
                if ("theme_user".equals(FILE.getNameNoPostfix(filename)))
                {
                	OrderedItem themeItem = new OrderedItem();
                    themeItem.filePath = themeItem.filePath = FILE.getNameNoPostfix(filename);
                    themeItem.url = "@string/custom";
                    themeItem.label = "";
                    themeItem.order = -1000;
                    
                    dayitems.add(themeItem);
                    styleitems.add(themeItem);                  
                    layoutitems.add(themeItem);                  
                    return false;
                }
                
                SharedPreferences sp = null;
                try {
                	sp = APP.getAppContext().getSharedPreferences(FILE.getNameNoPostfix(filename),APP.getMultiProcessMode());
				} catch (Exception e) {
				}
				// A file that cannot be opened is skipped.
				if(sp==null){
					return false;
				}
                OrderedItem themeItem;
                // Each of the keys DayThemeName, StyleName and LayoutName adds a separate item for
                // the same file, with its own weight as order, or 0 if the weight is absent.
                if (sp.contains("DayThemeName"))
                {
                    themeItem = new OrderedItem();
                    themeItem.filePath = FILE.getNameNoPostfix(filename);
                    themeItem.url = sp.getString("DayThemeName","@string/custom");
                    themeItem.label =sp.getString("DayThumb","");
                    themeItem.order = sp.getInt("ThemeWeight",0);
                    dayitems.add(themeItem);
                }
                
                if (sp.contains("StyleName"))
                {
                    themeItem = new OrderedItem();
                    themeItem.filePath = FILE.getNameNoPostfix(filename);
                    themeItem.url = sp.getString("StyleName","@string/custom");
                    themeItem.label =sp.getString("StyleThumb","");
                    themeItem.order = sp.getInt("StyleWeight",0);
                    styleitems.add(themeItem);
                }
                
                if (sp.contains("LayoutName"))
                {
                    themeItem = new OrderedItem();
                    themeItem.filePath = FILE.getNameNoPostfix(filename);
                    themeItem.url = sp.getString("LayoutName","@string/custom");
                    themeItem.order = sp.getInt("LayoutWeight",0);
                    layoutitems.add(themeItem);
                }
                
                return false;
            }
        };
        // If the directory does not exist, list returns null without calling accept, and all three
        // lists stay empty.
        dir.list(filter);
        
    	// Sorting uses OrderedItem's own ordering. The sorted order becomes the map order because
    	// the items are put in sequence.
    	Collections.sort(dayitems);
    	int size = dayitems.size();
    	for(int i = 0;i < size;i++){
        	OrderedItem item = dayitems.get(i);
        	if(item!=null)
        	dayThemes.put(item.filePath, item);
        }
    	
    	Collections.sort(styleitems);
    	size = styleitems.size();
    	for(int i = 0;i < size;i++){
        	OrderedItem item = styleitems.get(i);
        	if(item!=null)
        	styles.put(item.filePath, item);
        }
    	
    	Collections.sort(layoutitems);
    	size = layoutitems.size();
    	for(int i = 0;i < size;i++){
        	OrderedItem item = layoutitems.get(i);
        	if(item!=null)
        	layouts.put(item.filePath, item);
        }
    	
    }
    
    
}
