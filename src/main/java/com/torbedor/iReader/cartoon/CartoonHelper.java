/*
 * Reads and writes comic and cartoon reading preferences. Each readMode has its own packed int in
 * the read config that holds page-turn bits and a landscape bit (16). The readers run
 * initReadModeDefaults first, so a value that was never set gets its defaults before it is
 * decoded. The page-turn choice is kept in bits 1 and 2 when the landscape bit is clear and in
 * bits 4 and 8 when it is set, so each orientation keeps its own choice. Guide and chapter-order
 * flags are stored in SPHelper under fixed or id-suffixed keys, and cache files are collected by
 * name.
 */
package com.torbedor.iReader.cartoon;

import android.content.SharedPreferences;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class CartoonHelper {

    public static final int PAGE_CACHE_SIZE = 1000;
    public static final int MAX_RETRY = 5;
    public static final int MODE_NONE = 0;
    public static final int MODE_COMIC = 1;

    /**
     * Value 8 belongs to the landscape group (PAGE_TURN_MASK_HIGH), and initReadModeDefaults also
     * sets it as a marker that cartoon defaults have been applied.
     */
    public static final int PAGE_TURN_FLAG = 1 << 3;// 翻页模式标识
    public static final int READ_MODE_MASK = 0xF;// 阅读模式掩码
    /**
     * 0xB is 1|2|8, which leaves out PAGE_TURN_SLIDE (4); hasReadModeFlag uses it for readMode 0.
     */
    public static final int CARTOON_READ_MODE_MASK = 0xB;// 动漫阅读模式掩码

    public static final int PAGE_TURN_LEFT = 1 << 0;// 翻页模式
    public static final int PAGE_TURN_VERTICAL = 1 << 1;// 翻页模式
    public static final int PAGE_TURN_SLIDE = 1 << 2;// 翻页模式
    /**
     * A set bit means landscape and a clear bit means portrait; isScreenPortrait and
     * setScreenPortrait both follow this.
     */
    public static final int SCREEN_PORTRAIT_FLAG = 1 << 4;// 漫画横竖屏标识

    public static final int PAGE_TURN_MASK = PAGE_TURN_LEFT | PAGE_TURN_VERTICAL;// 翻页模式掩码
    /**
     * PAGE_TURN_MASK is 3 (portrait group) and this is 12 (landscape group).
     */
    public static final int PAGE_TURN_MASK_HIGH = PAGE_TURN_SLIDE | PAGE_TURN_FLAG;

    /**
     * These static flags live only in memory for the process and are not written to the config.
     */
    public static boolean scrollRefreshed = false;

    public static void setScrollRefreshed(boolean scrollRefreshed) {
        CartoonHelper.scrollRefreshed = scrollRefreshed;
    }

    public static boolean sensorChecked = false;
    public static boolean netAlertChecked = false;

    /**
     * 获取漫画翻页模式,包括水平翻页与垂直翻页
     */
    public static int getPageTurnMode(int readMode) {
        initReadModeDefaults();
        int pageTurnMode = readMode == MODE_COMIC ? ConfigMgr.getInstance().getReadConfig().mComicReadMode : ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
        // Example: the comic default 22 has bit 16 set, so 22 & 12 gives 4 (SLIDE). The cartoon
        // default 10 has bit 16 clear, so 10 & 3 gives 2 (VERTICAL).
        pageTurnMode = (pageTurnMode & SCREEN_PORTRAIT_FLAG) == 0 ? (PAGE_TURN_MASK & pageTurnMode) : PAGE_TURN_MASK_HIGH & pageTurnMode;
        return pageTurnMode;
    }

    /**
     * 是否为滚动翻页模式
     */
    public static boolean isScrollPageTurn(int readMode) {
        int pageTurnMode = getPageTurnMode(readMode);
        // True only when the decoded value is exactly 1 or 4; the landscape value 8 alone, or 12,
        // counts as not scrolling.
        return pageTurnMode == PAGE_TURN_LEFT || pageTurnMode == PAGE_TURN_SLIDE;
    }

    public static boolean getSensorChecked() {
        return sensorChecked;
    }

    public static boolean getNetAlertChecked() {
        return netAlertChecked;
    }

    public static boolean isCartoonNetAlertEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonNetAlertEnable;
    }

    public static void setSensorChecked(boolean a_value) {
        sensorChecked = a_value;
    }

    public static void setNetAlertChecked(boolean a_value) {
        netAlertChecked = a_value;
    }

    public static void setCartoonNetworkAlert(boolean open) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonNetworkAlert(open);
    }

    public static boolean isSensorEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonSensorEnable;
    }

    public static void setCartoonSensorEnable(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonSensorEnable(enable);
    }

    /**
     * 判断阅读模式值中是否存在有效的模式位
     */
    public static boolean hasReadModeFlag(int readMode, int flag) {
        // readMode 1 tests the flag against 15 and readMode 0 against 11; any other readMode
        // returns true. For example, flag 4 gives true for 1 but false for 0, and flag 16 gives
        // false for both.
        if (readMode == 1) {
            return (flag & READ_MODE_MASK) != 0;
        } else if (readMode == 0) {
            return (flag & CARTOON_READ_MODE_MASK) != 0;
        }else {
            return true;
        }
    }

    public static void initReadModeDefaults() {
        // An unset comic mode becomes 16|4|2 = 22, meaning landscape with slide turning.
        if (ConfigMgr.getInstance().getReadConfig().mComicReadMode == 0) {
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(SCREEN_PORTRAIT_FLAG | PAGE_TURN_SLIDE | PAGE_TURN_VERTICAL);
        }
        // The defaults run only while neither 4 nor 8 is set. Because the branch always adds 8, it
        // does not run again.
        if ((ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & PAGE_TURN_MASK_HIGH) == 0) {
            int mode = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
            // Example: 0 becomes 8|2 = 10, and 2 becomes 2|8 = 10.
            mode = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode == 0 ? PAGE_TURN_FLAG | PAGE_TURN_VERTICAL : (mode | PAGE_TURN_FLAG);
            SharedPreferences mComicSP = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getMultiProcessMode());
            // A stored ScreenPortrait of false adds the landscape bit, for example 10 becomes 26;
            // if the key is missing, the mode stays portrait.
            mode = mComicSP.getBoolean("ScreenPortrait", true) ? mode : (mode | SCREEN_PORTRAIT_FLAG);
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(mode);
        }
    }

    /**
     * 漫画双击是否缩放
     */
    public static boolean isDoubleClickZoomable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonDoubleClickZoomable;
    }

    /**
     * 漫画当前方向是否为竖屏
     */
    public static boolean isScreenPortrait(int readMode) {
        initReadModeDefaults();
        if (readMode == MODE_COMIC) {
            return (ConfigMgr.getInstance().getReadConfig().mComicReadMode & SCREEN_PORTRAIT_FLAG) == 0;
        } else {
            return (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & SCREEN_PORTRAIT_FLAG) == 0;
        }
    }

    public static void setBottomInfoEnabled(boolean enable) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonBottomInfo(enable);
    }

    public static void setDoubleClickZoom(boolean b) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonDoubleClickZoom(b);
    }

    public static boolean shouldShowChapterDownloadGuide() {
        // Each guide key records that the guide was already shown, so this returns true until the
        // key is set to true.
        return !SPHelper.getInstance().getBoolean("CartoonGuideChapterDownload", false);
    }

    public static boolean shouldShowMenuGuide() {
        return !SPHelper.getInstance().getBoolean("MenuGuideFunction", false);
    }

    public static boolean isBottomInfoEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonBottomInfoEnable;
    }

    public static void setChapterDownloadGuide(boolean value) {
        SPHelper.getInstance().setBoolean("CartoonGuideChapterDownload", value);
    }

    public static boolean shouldShowMenuGuideFor(boolean isPortrait) {
        return !(isPortrait ? SPHelper.getInstance().getBoolean("MenuGuide_p", false)
                : SPHelper.getInstance().getBoolean("MenuGuide_l", false));
    }

    public static void setMenuGuideFunction(boolean value) {
        SPHelper.getInstance().setBoolean("MenuGuideFunction", value);
    }

    public static void setPageTurnMode(boolean portrait, int readMode, int mode) {
        // Portrait clears bits 3 and landscape clears bits 12 before mode is ORed in unmasked, so
        // mode should carry only bits from that group.
        int portraitFlag = portrait ? PAGE_TURN_MASK : PAGE_TURN_MASK_HIGH;
        if (readMode == MODE_COMIC) {
            // Example: a mode of 10 with portrait true and mode 1 gives (10 & ~3) | 1 = 9, which
            // decodes to LEFT.
            int cm = (ConfigMgr.getInstance().getReadConfig().mComicReadMode & ~portraitFlag) | mode;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(cm);
        } else {
            int cartoonMode = (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & ~portraitFlag) | mode;
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(cartoonMode);
        }
    }

    public static void setChapterSort(String key, boolean reversed) {
        SPHelper.getInstance().setBoolean("chapter_sort_" + key, reversed);
    }

    public static boolean isChapterSort(String key) {
        return SPHelper.getInstance().getBoolean("chapter_sort_" + key, false);
    }

    /**
     * 设置漫画横竖屏标识
     */
    public static void setScreenPortrait(int readMode, boolean portrait) {
        // Example: 22 with portrait true becomes (22 & 15) | 0 = 6, and with false it becomes 6 |
        // 16 = 22. Bits above 15 are dropped by READ_MODE_MASK.
        int port = portrait ? 0 : 1;// 1为横向
        port <<= 4;
        if (readMode == MODE_COMIC) {
            int cardoonMode = (ConfigMgr.getInstance().getReadConfig().mComicReadMode & READ_MODE_MASK) | port;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(cardoonMode);
        } else {
            int cardoonMode = (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & READ_MODE_MASK) | port;
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(cardoonMode);
        }
    }

    public static void setMenuGuide(boolean isPortrait, boolean status) {
        if (isPortrait) {
            SPHelper.getInstance().setBoolean("MenuGuide_p", status);
        } else {
            SPHelper.getInstance().setBoolean("MenuGuide_l", status);
        }
    }

    public static ArrayList<String> getCachedCartoonFiles(final int readType) {
        final ArrayList<String> cacheIds = new ArrayList<String>();
        final String subCacheDir = PATH.getCacheSubDir();
        File f = new File(subCacheDir);
        if (f.exists() && f.isDirectory()) {
            // The filter is used only to walk the names: it adds matching paths to cacheIds and
            // always returns false, so the array that listFiles returns is discarded.
            f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File a_dir, String name) {
                    // The match is a substring anywhere in the name, not only a prefix.
                    int idx = name.indexOf(PATH.withUnderscore(String.valueOf(readType)));
                    if (idx >= 0) {
                        String path = a_dir.getAbsolutePath() + File.separator + name;
                        cacheIds.add(path);
                    }
                    return false;
                }
            });

        }
        // Returns an empty list when the directory is missing or is not a directory.
        return cacheIds;
    }

    public static boolean isReverseOrder(String cartoonId) {
        // This per-id key is separate from the chapter_sort_ key that setChapterSort writes, so
        // the two flags do not affect each other.
        return SPHelper.getInstance().getBoolean("CartoonChapterReverse_" + cartoonId, false);
    }

    public static void setReverseOrder(String cartoonId, boolean reverse) {
        SPHelper.getInstance().setBoolean("CartoonChapterReverse_" + cartoonId, reverse);
    }
}
