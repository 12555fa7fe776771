/*
 * Holds the app's general settings in memory and mirrors them into the "GeneralSetting"
 * SharedPreferences file. load() builds an instance and copies each stored key it knows into a
 * field, falling back to a default for each key; callers then read the public fields directly.
 * Each setter assigns its field first and then passes the same key and value to Util.setSetting,
 * so field and key stay paired by name. exportSettings writes a subset of the fields to a stream.
 * A few setters also queue a feature task or refresh the theme or skin.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.component.reader.browser.control.bean.ThemeBean;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;

import java.io.IOException;
import java.io.OutputStream;

import app.stats.LanguageUtil;

public class Config_General {
    /**
     * Name of the preferences file. The constructor and load() both open it with
     * APP.getMultiProcessMode(), so every instance reads and writes the same store.
     */
    public static final String PREF_NAME = "GeneralSetting";
    public String backupPath;
    public String lastBrowseDir;
    public int recentListSortType;
    public int recentListFilterType;
    public boolean showOptionMenu;
    public boolean enableDrawSectArea;
    public boolean enableDrawMarginArea;
    public boolean enableDrawLineArea;
    public int fileBrowserSortType;
    public int fileBrowserFilterType;
    public int screenOrientation;
    public boolean isShowUpdateInfo;
    public int screenBrightnessStep;
    public boolean disableAntimation;
    public boolean disableShelfCover;
    public boolean disableCoverFlow;
    public boolean showReadProgress;
    public boolean autoNightMode;
    public String mBookShlefCurrClass;
    public String mReaderSkin;
    public String bookShlefClassList;
    public String readStyleRec;
    public boolean disableOnlineCover;
    public int restInterval;
    public boolean mEnableNight;
    public boolean enablePush;
    public boolean enablePayPassword;
    public boolean enableAppLock;
    public String appLockPassword;
    /**
     * Opened by the constructor and used by every setter and by clearSettings; load() reads
     * through its own local handle to the same file instead.
     */
    public SharedPreferences prefs;
    public boolean enableDrawRenderArea;
    public boolean shakeOpenBook;
    public boolean shakeOpenNoTip;
    public boolean shakeSortBook;
    public boolean shakeSortFirst;
    public boolean shakeRecoverBook;
    public int shakeSortMode;
    public boolean noticeUpdate;
    public boolean noticeRecommend;
    public boolean noticeActivity;
    public boolean noticeTicket;
    public boolean noticeSign;
    /** The store's setting prompt is not offered. */
    public boolean skipStoreSettingPrompt;
    /** Reported as feature 14 of the usage flags (TaskUtil); nothing turns it on yet. */
    public boolean mGeneralFeatureEnabled;

    /**
     * Opens the preferences but reads nothing, so every field keeps its Java default (false, 0 or
     * null) until load() fills it.
     */
    public Config_General() {
        this.prefs = APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getMultiProcessMode());
    }

    /**
     * Reads each key in turn. If any read throws, the stack trace is printed and the instance is
     * still returned: keys read before the failure are set, and the rest keep Java defaults rather
     * than the per-key defaults below.
     */
    public static Config_General load() {
        Config_General mConfig = new Config_General();
        try {
            SharedPreferences prefs = APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getMultiProcessMode());
            mConfig.recentListSortType = Util.getIntValue(prefs, "RecentListSortType", 0);
            mConfig.recentListFilterType = Util.getIntValue(prefs, "RecentListFilterType", 0);
            mConfig.fileBrowserSortType = Util.getIntValue(prefs, "FileBrowserSortType", 0);
            // The file browser filter defaults to 8 and the screen orientation to 2, while the
            // other list types default to 0.
            mConfig.fileBrowserFilterType = Util.getIntValue(prefs, "FileBrowserFilterType", 8);
            mConfig.screenOrientation = Util.getIntValue(prefs, "ScreenOrientation", 2);
            // Falls back to SDCARD.getStorageDir() when no backup path is stored.
            mConfig.backupPath = Util.getStrValue(prefs, "BackupPath", SDCARD.getStorageDir());
            mConfig.lastBrowseDir = Util.getStrValue(prefs, "LastBrowseDir", "/");
            mConfig.enableDrawRenderArea = prefs.getBoolean("EnableDrawRenderArea", false);
            mConfig.enableDrawMarginArea = prefs.getBoolean("EnableDrawMarginArea", false);
            mConfig.enableDrawSectArea = prefs.getBoolean("EnableDrawSectArea", false);
            mConfig.enableDrawLineArea = prefs.getBoolean("EnableDrawLineArea", false);
            // Defaults to true, so animation counts as disabled until the user turns it on.
            mConfig.disableAntimation = prefs.getBoolean("DisableAntimation", true);
            mConfig.showReadProgress = prefs.getBoolean("showReadProgress", false);
            mConfig.autoNightMode = prefs.getBoolean("AutoNightMode", false);
            mConfig.disableShelfCover = prefs.getBoolean("DisableShelfCover", false);
            mConfig.disableCoverFlow = prefs.getBoolean("DisableCoverFlow", false);
            // This default skin name is the same literal that resetTheme writes, so the two must
            // be changed together.
            mConfig.mReaderSkin = Util.getStrValue(prefs, "ReaderTheme", "经典木纹");
            // The default list holds a single entry with classType 0, whose name is the same
            // literal used as the default for BookShlefClassName, so a fresh install starts with
            // that class selected.
            mConfig.bookShlefClassList = Util.getStrValue(prefs, "BookShlefClassList",
                    "[{className:全部图书,classType:0}]");
            mConfig.mBookShlefCurrClass = Util.getStrValue(prefs, "BookShlefClassName", "全部图书");
            mConfig.mEnableNight = prefs.getBoolean("EnableNight", false);
            // Only used to pick the ReadStyleRec default when that key is absent. A result ending
            // in "MY" gives theme_bg5, one starting with "th-" gives theme_bg2, and anything else
            // gives theme_pager; for example "th-TH" gives theme_bg2 and "en-US" gives
            // theme_pager. The MY test runs first, so a value matching both takes theme_bg5.
            String log = LanguageUtil.resolveSystemLanguage();
            mConfig.readStyleRec = Util.getStrValue(prefs, "ReadStyleRec",
                    log.endsWith("MY") ? "theme_bg5" : log.startsWith("th-") ? "theme_bg2" : "theme_pager");
            mConfig.enablePush = prefs.getBoolean("EnablePush", true);
            mConfig.enableAppLock = prefs.getBoolean("EnableAppLock", false);
            // Read with a plain getString and a null default, so when no password is stored the
            // field is null, not an empty string.
            mConfig.appLockPassword = prefs.getString("AppLockPassword", null);
            mConfig.shakeOpenBook = prefs.getBoolean("shake_open_book", false);
            mConfig.shakeOpenNoTip = prefs.getBoolean("shake_open_no_tip", true);
            mConfig.shakeSortBook = prefs.getBoolean("shake_sort_book", false);
            mConfig.shakeRecoverBook = prefs.getBoolean("shake_recover_book", false);
            // -1 is what comes back when no sort mode is stored. shakeSortFirst defaults to true,
            // and only disableShakeSortFirst clears it.
            mConfig.shakeSortMode = prefs.getInt("shake_sort_mode", -1);
            mConfig.shakeSortFirst = prefs.getBoolean("shake_sort_first", true);
            // Every notice switch defaults to on when its key is absent.
            mConfig.noticeUpdate = prefs.getBoolean("notice_update", true);
            mConfig.noticeRecommend = prefs.getBoolean("notice_recommend", true);
            mConfig.noticeActivity = prefs.getBoolean("notice_activity", true);
            mConfig.noticeTicket = prefs.getBoolean("notice_ticket", true);
            mConfig.noticeSign = prefs.getBoolean("notice_sign", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mConfig;
    }

    /**
     * Empties the whole preferences file through apply(), which commits asynchronously. The fields
     * of this object keep their current values, so a fresh load() is needed to see the defaults.
     */
    public void clearSettings() {
        this.prefs.edit().clear().apply();
    }

    /**
     * Each setter below follows the same pattern: it updates the field and then stores the value
     * under the exact key load() reads. A different key here would persist a value that load()
     * never reads back.
     */
    public void setRecentListSortType(int v) {
        this.recentListSortType = v;
        Util.setSetting(this.prefs, "RecentListSortType", v);
    }

    public void setRecentListFilterType(int v) {
        this.recentListFilterType = v;
        Util.setSetting(this.prefs, "RecentListFilterType", v);
    }

    /**
     * The flag is stored before feature task 9 is queued and before NightThemeManager refreshes
     * the current activity, so the refresh runs after the new state is in place. isFromSdk is not
     * read.
     */
    public void setNightMode(boolean enable, boolean isFromSdk) {
        this.mEnableNight = enable;
        Util.setSetting(this.prefs, "EnableNight", enable);
        TaskMgr.getInstance().addFeatureTask(9);
        NightThemeManager.refreshTheme(APP.getCurrActivity());
    }

    /**
     * Forwards showTips as the night-mode state, always with isFromSdk set to false.
     */
    public void changeNight(boolean showTips) {
        setNightMode(showTips, false);
    }

    /** Puts the reader skin back to the default one (a restored backup without the user's themes). */
    public void resetTheme() {
        this.mReaderSkin = "经典木纹";
        Util.setSetting(this.prefs, "ReaderTheme", this.mReaderSkin);
    }

    /**
     * Passes the name through unchanged, including null, as the ReadStyleRec value.
     */
    public void changeReadStyleRec(String name) {
        this.readStyleRec = name;
        Util.setSetting(this.prefs, "ReadStyleRec", name);
    }

    /** The day theme to come back to after night reading: the theme file it was read from. */
    public void changeReadStyleRec(ThemeBean theme) {
        // A null theme stores null rather than keeping the previous value.
        changeReadStyleRec(theme == null ? null : theme.fileName);
    }

    /**
     * Writes only the keys listed, in this order, under the same names load() reads; app lock,
     * shake, notice and draw-area settings are not exported. ScreenOrientation and
     * ScreenBrightnessStep go through String.valueOf, while the other int fields are passed as
     * ints.
     */
    public void exportSettings(OutputStream output) throws IOException {
        Util.saveSetting(output, "BackupPath", this.backupPath);
        Util.saveSetting(output, "LastBrowseDir", this.lastBrowseDir);
        Util.saveSetting(output, "RecentListSortType", this.recentListSortType);
        Util.saveSetting(output, "RecentListFilterType", this.recentListFilterType);
        Util.saveSetting(output, "ScreenOrientation", String.valueOf(this.screenOrientation));
        Util.saveSetting(output, "FileBrowserSortType", this.fileBrowserSortType);
        Util.saveSetting(output, "FileBrowserFilterType", this.fileBrowserFilterType);
        Util.saveSetting(output, "ShowOptionMenu", this.showOptionMenu);
        Util.saveSetting(output, "IsShowUpdateInfo", this.isShowUpdateInfo);
        Util.saveSetting(output, "ScreenBrightnessStep", String.valueOf(this.screenBrightnessStep));
        Util.saveSetting(output, "DisableShelfCover", this.disableShelfCover);
        Util.saveSetting(output, "DisableAntimation", this.disableAntimation);
        Util.saveSetting(output, "showReadProgress", this.showReadProgress);
        Util.saveSetting(output, "AutoNightMode", this.autoNightMode);
        Util.saveSetting(output, "DisableOnlineCover", this.disableOnlineCover);
        Util.saveSetting(output, "ReaderTheme", this.mReaderSkin);
        Util.saveSetting(output, "RestInterval", this.restInterval);
        Util.saveSetting(output, "DisableCoverFlow", this.disableCoverFlow);
        Util.saveSetting(output, "BookShlefClassName", this.mBookShlefCurrClass);
        Util.saveSetting(output, "BookShlefClassList", this.bookShlefClassList);
        Util.saveSetting(output, "EnableNight", this.mEnableNight);
        Util.saveSetting(output, "ReadStyleRec", this.readStyleRec);
        Util.saveSetting(output, "EnablePush", this.enablePush);
    }

    /**
     * Queues feature task 14 each time a password is set, including when it is set to null.
     * Turning the lock on is a separate call to setEnableAppLock.
     */
    public void setAppLockPassword(String s) {
        this.appLockPassword = s;
        Util.setSetting(this.prefs, "AppLockPassword", s);
        TaskMgr.getInstance().addFeatureTask(14);
    }

    public void setEnableAppLock(boolean b) {
        this.enableAppLock = b;
        Util.setSetting(this.prefs, "EnableAppLock", b);
    }

    public void setEnableDrawLineArea(boolean enable) {
        this.enableDrawLineArea = enable;
        Util.setSetting(this.prefs, "EnableDrawLineArea", enable);
    }

    public void setEnableDrawMarginArea(boolean enable) {
        this.enableDrawMarginArea = enable;
        Util.setSetting(this.prefs, "EnableDrawMarginArea", enable);
    }

    public void setEnableDrawRenderArea(boolean enable) {
        this.enableDrawRenderArea = enable;
        Util.setSetting(this.prefs, "EnableDrawRenderArea", enable);
    }

    public void setEnableDrawSectArea(boolean enable) {
        this.enableDrawSectArea = enable;
        Util.setSetting(this.prefs, "EnableDrawSectArea", enable);
    }

    public void setEnablePush(boolean enablePush) {
        this.enablePush = enablePush;
        Util.setSetting(this.prefs, "EnablePush", enablePush);
    }

    public void setShakeOpenBook(boolean b) {
        this.shakeOpenBook = b;
        Util.setSetting(this.prefs, "shake_open_book", b);
    }

    public void setShakeOpenNoTip(boolean b) {
        this.shakeOpenNoTip = b;
        Util.setSetting(this.prefs, "shake_open_no_tip", b);
    }

    public void setShakeSortBook(boolean b) {
        this.shakeSortBook = b;
        Util.setSetting(this.prefs, "shake_sort_book", b);
    }

    public void setShakeRecoverBook(boolean b) {
        this.shakeRecoverBook = b;
        Util.setSetting(this.prefs, "shake_recover_book", b);
    }

    public void setShakeSortMode(int sortMode) {
        this.shakeSortMode = sortMode;
        Util.setSetting(this.prefs, "shake_sort_mode", sortMode);
    }

    /**
     * A one-way switch: nothing in this class sets shakeSortFirst back to true, apart from the
     * load() default when the key is missing.
     */
    public void disableShakeSortFirst() {
        this.shakeSortFirst = false;
        Util.setSetting(this.prefs, "shake_sort_first", false);
    }

    public void setNoticeUpdate(boolean isOpenMsg) {
        this.noticeUpdate = isOpenMsg;
        Util.setSetting(this.prefs, "notice_update", isOpenMsg);
    }

    public void setNoticeRecommend(boolean isOpenMsg) {
        this.noticeRecommend = isOpenMsg;
        Util.setSetting(this.prefs, "notice_recommend", isOpenMsg);
    }

    public void setNoticeActivity(boolean isOpenMsg) {
        this.noticeActivity = isOpenMsg;
        Util.setSetting(this.prefs, "notice_activity", isOpenMsg);
    }

    public void setNoticeTicket(boolean isOpenMsg) {
        this.noticeTicket = isOpenMsg;
        Util.setSetting(this.prefs, "notice_ticket", isOpenMsg);
    }

    public void setNoticeSign(boolean isOpenMsg) {
        this.noticeSign = isOpenMsg;
        Util.setSetting(this.prefs, "notice_sign", isOpenMsg);
    }

    public void setBookShlefClassName(String aBookShlefClassName) {
        this.mBookShlefCurrClass = aBookShlefClassName;
        Util.setSetting(this.prefs, "BookShlefClassName", aBookShlefClassName);
    }

    public void setBookShlefClassList(String aBookShlefClassList) {
        this.bookShlefClassList = aBookShlefClassList;
        Util.setSetting(this.prefs, "BookShlefClassList", aBookShlefClassList);
    }

    public void setDisableAntimation(boolean disable) {
        this.disableAntimation = disable;
        Util.setSetting(this.prefs, "DisableAntimation", disable);
    }

    /**
     * Stores the value as disableShelfCover under the "DisableShelfCover" key.
     */
    public void setOnlineShowImage(boolean disable) {
        this.disableShelfCover = disable;
        Util.setSetting(this.prefs, "DisableShelfCover", disable);
    }

    /**
     * Stores the parameter unchanged into autoNightMode, so passing true turns the auto night flag
     * on.
     */
    public void setAutoNightMode(boolean disable) {
        this.autoNightMode = disable;
        Util.setSetting(this.prefs, "AutoNightMode", disable);
    }

    public void setDisableCoverFlow(boolean disable) {
        this.disableCoverFlow = disable;
        Util.setSetting(this.prefs, "DisableCoverFlow", disable);
    }

    public void setShowReadProgress(boolean isShow) {
        this.showReadProgress = isShow;
        Util.setSetting(this.prefs, "showReadProgress", isShow);
    }

    /**
     * VolleyLoader is told about the new skin before the name is stored under ReaderTheme.
     * resetTheme writes that same key but does not notify VolleyLoader.
     */
    public void setReaderSkin(String aReaderSkin) {
        this.mReaderSkin = aReaderSkin;
        VolleyLoader.getInstance().changeSkin(aReaderSkin);
        Util.setSetting(this.prefs, "ReaderTheme", aReaderSkin);
    }

}
