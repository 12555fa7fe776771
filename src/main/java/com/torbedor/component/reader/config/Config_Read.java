package com.torbedor.component.reader.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.torbedor.component.reader.browser.control.bean.LayoutBean;
import com.torbedor.component.reader.browser.control.bean.StyleBean;
import com.torbedor.component.reader.browser.control.bean.ThemeBean;
import com.torbedor.component.reader.core.TurnBookEffectMode;

import appcontext.AppContextHolder;

/**
 * The reading settings, kept in the "ReadSetting" preferences: theme in use and the day and night
 * themes, style (spacing), layout (paddings as fractions of the screen width), font, page turn
 * effect, brightness, bars and the other switches. Each change method updates the field and
 * writes it back; the ones taking a RenderConfig also update that snapshot.
 */
public class Config_Read {
    public static final String PREF_NAME = "ReadSetting";

    public enum ReadMode {Read, Scroll}

    /** Bits of the word getEnableFlag hands to the engine. */
    public static final int FLAG_FULL_SCREEN_NEXT_PAGE = 0x001;
    public static final int FLAG_REAL_BOOK = 0x002;
    public static final int FLAG_TWO_PAGE = 0x004;
    public static final int FLAG_VOLUME_KEY = 0x008;
    public static final int FLAG_TOP_INFO_BAR = 0x010;
    public static final int FLAG_BOTTOM_INFO_BAR = 0x020;
    public static final int FLAG_SYS_BAR = 0x040;
    public static final int FLAG_IMMERSIVE = 0x080;
    public static final int FLAG_NIGHT = 0x100;
    public static final int FLAG_POSITION_BY_PAGE = 0x200;

    private final SharedPreferences prefs;

    public ThemeBean mUseTheme;
    public ThemeBean mReadDayTheme;
    public ThemeBean mReadNightTheme;
    public StyleBean mUseStyle;
    public LayoutBean mUseLayout;
    public Config_Read_Theme mRead_Theme;
    public Config_Read_Style mRead_Style;
    public Config_Read_Layout mRead_Layout;

    public int mFontSize;
    public int mDefaultFontSize;
    public String mFontFamily;
    public String mFontEnFamily;
    public int mBookEffectMode;
    public ReadMode mReadMode;
    public boolean mIsVLayout;
    public boolean mLanguage;
    public int mScreenDirection;
    public float mBrightness;
    public float mBrightnessForNight;
    public boolean mEnableAutoBrightness;
    public boolean mEnableAutoBrightnessForNight;
    public int mAutoScrollMode;
    public int mAutoScrollSpeed;
    public int mCustomLightUpTime;
    /** Minutes of reading before the rest reminder; 0 is off. */
    public int mRestMindTime;
    public int mCustomReadProgressMode;
    public int mCustomReadProgStyle;
    public int mMiddleRidgeWidth;
    public int mTTSSpeed;
    public int mTTSMode;
    public String mTTSVoiceL;
    public String mTTSVoiceO;
    public int mEbk3CacheChapLen;

    public boolean mEnableShowSysBar;
    public boolean mEnableShowImmersive;
    public boolean mEnableShowTopInfobar;
    public boolean mEnableShowBottomInfobar;
    public boolean mEnableShowBatteryNumber;
    public boolean mEnableShowPositionByPage;
    public boolean mEnableTwoPage;
    public boolean mEnableRealBook;
    public boolean mEnableFullScreenNextPage;
    public boolean mEnableVolumeKey;
    public boolean mProtectEyes;
    public boolean mProtectEyesPop;
    public int mProtectEyesIntensity;
    public int mProtectEyesDim;
    public int mProtectEyesColor;
    public int mTTSRestMindTime;
    public int mTTSExitTimeout;
    public int mCartoonReadMode;
    public int mComicReadMode;
    public boolean mCartoonBottomInfoEnable;
    public boolean mCartoonSensorEnable;
    public boolean mCartoonNetAlertEnable;
    public boolean mCartoonDoubleClickZoomable;
    public int mFontOtherType;
    public String mFontOtherFamily;
    public boolean mEnableChmZoom;
    public boolean mEnableAutoCloud;
    public boolean mEnableShowLastLine;
    public boolean mEnableRestMind;
    public boolean mEnableOpenGL;
    public boolean mEnableIndent;
    public boolean mEnableCustomLightUp;
    public boolean mEnableAnnotation;
    public String mReadNightStyleFile;
    public int mBookShelfSortMode;
    public boolean mAutoTurnPage;
    public int mLayoutMode;

    private Config_Read() {
        prefs = AppContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static Config_Read load() {
        Config_Read c = new Config_Read();
        SharedPreferences p = c.prefs;
        c.mUseTheme = c.readTheme("Use");
        c.mReadDayTheme = c.readTheme("Day");
        c.mReadNightTheme = c.readTheme("Night");
        c.mRead_Theme = Config_Read_Theme.load(c.mUseTheme);
        c.mUseStyle = new StyleBean();
        c.mUseStyle.lineSpace = p.getFloat("LineSpace", -1f);
        c.mUseStyle.sectSpace = p.getFloat("SectSpace", -1f);
        c.mRead_Style = Config_Read_Style.load(c.mUseStyle);
        c.mUseLayout = new LayoutBean();
        c.mUseLayout.paddingLeft = c.mUseLayout.paddingRight = p.getFloat("PaddingLR", -1f);
        c.mUseLayout.paddingTop = p.getFloat("PaddingTop", -1f);
        c.mUseLayout.paddingBottom = p.getFloat("PaddingBottom", -1f);
        c.mRead_Layout = Config_Read_Layout.load(c.mUseLayout);
        c.mFontSize = p.getInt("FontSize", 0);
        c.mDefaultFontSize = p.getInt("DefaultFontSize", 0);
        c.mFontFamily = p.getString("FontFamily", null);
        c.mFontEnFamily = p.getString("FontEnFamily", null);
        c.mBookEffectMode = p.getInt("BookEffectMode", TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE.getBookEffectMode());
        c.mReadMode = ReadMode.values()[p.getInt("ReadMode", 0)];
        c.mIsVLayout = p.getBoolean("IsVLayout", false);
        c.mLanguage = p.getBoolean("Language", false);
        c.mScreenDirection = p.getInt("ScreenDirection", Configuration.ORIENTATION_PORTRAIT);
        c.mBrightness = p.getFloat("Brightness", 1f);
        c.mBrightnessForNight = p.getFloat("BrightnessForNight", 0.5f);
        c.mEnableAutoBrightness = p.getBoolean("EnableAutoBrightness", true);
        c.mEnableAutoBrightnessForNight = p.getBoolean("EnableAutoBrightnessForNight", true);
        c.mAutoScrollMode = p.getInt("AutoScrollMode", 0);
        c.mAutoScrollSpeed = p.getInt("AutoScrollSpeed", 5);
        c.mCustomLightUpTime = p.getInt("CustomLightUpTime", 5);
        c.mRestMindTime = p.getInt("RestMindTime", 0);
        c.mCustomReadProgressMode = p.getInt("CustomReadProgressMode", 0);
        c.mCustomReadProgStyle = p.getInt("CustomReadProgStyle", 0);
        c.mMiddleRidgeWidth = p.getInt("MiddleRidgeWidth", 0);
        c.mTTSSpeed = p.getInt("TTSSpeed", 5);
        c.mTTSMode = p.getInt("TTSMode", 0);
        c.mTTSVoiceL = p.getString("TTSVoiceL", "");
        c.mTTSVoiceO = p.getString("TTSVoiceO", "");
        c.mEbk3CacheChapLen = p.getInt("Ebk3CacheChapLen", 0);
        c.mEnableShowSysBar = p.getBoolean("EnableShowSysBar", false);
        c.mEnableShowImmersive = p.getBoolean("EnableShowImmersive", true);
        c.mEnableShowTopInfobar = p.getBoolean("EnableShowTopInfobar", true);
        c.mEnableShowBottomInfobar = p.getBoolean("EnableShowBottomInfobar", true);
        c.mEnableShowBatteryNumber = p.getBoolean("EnableShowBatteryNumber", false);
        c.mEnableShowPositionByPage = p.getBoolean("EnableShowPositionByPage", false);
        c.mEnableTwoPage = p.getBoolean("EnableTwoPage", false);
        c.mEnableRealBook = p.getBoolean("EnableRealBook", false);
        c.mEnableFullScreenNextPage = p.getBoolean("EnableFullScreenNextPage", false);
        c.mEnableVolumeKey = p.getBoolean("EnableVolumeKey", true);
        c.mProtectEyes = p.getBoolean("ProtectEyes", false);
        c.mProtectEyesPop = p.getBoolean("ProtectEyesPop", true);
        c.mProtectEyesIntensity = p.getInt("ProtectEyesIntensity", 50);
        c.mProtectEyesDim = p.getInt("ProtectEyesDim", 0);
        c.mProtectEyesColor = p.getInt("ProtectEyesColor", 0);
        c.mTTSRestMindTime = p.getInt("TTSRestMindTime", 0);
        c.mTTSExitTimeout = p.getInt("TTSExitTimeout", 0);
        c.mCartoonReadMode = p.getInt("CartoonReadMode", 0);
        c.mComicReadMode = p.getInt("ComicReadMode", 0);
        c.mCartoonBottomInfoEnable = p.getBoolean("CartoonBottomInfoEnable", true);
        c.mCartoonSensorEnable = p.getBoolean("CartoonSensorEnable", false);
        c.mCartoonNetAlertEnable = p.getBoolean("CartoonNetAlertEnable", true);
        c.mCartoonDoubleClickZoomable = p.getBoolean("CartoonDoubleClickZoomable", true);
        c.mFontOtherType = p.getInt("FontOtherType", 0);
        c.mFontOtherFamily = p.getString("FontOtherFamily", null);
        c.mEnableChmZoom = p.getBoolean("EnableChmZoom", true);
        c.mEnableAutoCloud = p.getBoolean("EnableAutoCloud", true);
        c.mEnableShowLastLine = p.getBoolean("EnableShowLastLine", true);
        c.mEnableRestMind = p.getBoolean("EnableRestMind", false);
        c.mEnableOpenGL = p.getBoolean("EnableOpenGL", false);
        c.mEnableIndent = p.getBoolean("EnableIndent", true);
        c.mEnableCustomLightUp = p.getBoolean("EnableCustomLightUp", false);
        c.mEnableAnnotation = p.getBoolean("EnableAnnotation", true);
        c.mReadNightStyleFile = p.getString("ReadNightStyleFile", null);
        c.mBookShelfSortMode = p.getInt("BookShelfSortMode", 1);
        c.mAutoTurnPage = p.getBoolean("AutoTurnPage", false);
        c.mLayoutMode = p.getInt("LayoutMode", 0);
        return c;
    }

    private ThemeBean readTheme(String key) {
        ThemeBean t = new ThemeBean();
        t.themeId = prefs.getInt(key + "ThemeId", 0);
        t.fontColor = prefs.getInt(key + "FontColor", 0);
        t.bgColor = prefs.getInt(key + "BgColor", 0);
        t.bgImgPath = prefs.getString(key + "BgImgPath", null);
        t.usBgImg = prefs.getBoolean(key + "UseBgImg", false);
        t.nightMode = prefs.getBoolean(key + "NightMode", false);
        t.fileName = prefs.getString(key + "FileName", null);
        return t;
    }

    private void saveTheme(String key, ThemeBean t) {
        prefs.edit().putInt(key + "ThemeId", t.themeId).putInt(key + "FontColor", t.fontColor)
                .putInt(key + "BgColor", t.bgColor).putString(key + "BgImgPath", t.bgImgPath)
                .putBoolean(key + "UseBgImg", t.usBgImg).putBoolean(key + "NightMode", t.nightMode)
                .putString(key + "FileName", t.fileName).apply();
    }

    private void save(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, (String) value);
        e.apply();
    }

    private static int screenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public com.torbedor.iReader.read.Core.RenderConfig buildRenderConfig() {
        com.torbedor.iReader.read.Core.RenderConfig rc = new com.torbedor.iReader.read.Core.RenderConfig();
        rc.setBgColor(mRead_Theme.bgColor);
        rc.setFontColor(mRead_Theme.fontColor);
        rc.setBgImgPath(mRead_Theme.bgImgPath);
        rc.isUseBgImgPath(mRead_Theme.usBgImg);
        if (mFontSize > 0) rc.setFontSize(mFontSize);
        rc.setDefFontSize(mDefaultFontSize > 0 ? mDefaultFontSize : rc.getFontSize());
        rc.setFontFamily(mFontFamily);
        rc.setFontEnFamily(mFontEnFamily);
        rc.setLineSpace(mRead_Style.mLineSpace);
        rc.setSectSapce(mRead_Style.mSectSpace);
        applyLayout(rc);
        rc.setEnableShowTopInfoBar(mEnableShowTopInfobar);
        rc.setEnableShowBottomInfoBar(mEnableShowBottomInfobar);
        rc.IsRealBookMode(mEnableRealBook);
        return rc;
    }

    private void applyLayout(RenderConfig rc) {
        int w = screenWidth();
        rc.setPaddingLeft((int) (mRead_Layout.padding_Left * w));
        rc.setPaddingRight((int) (mRead_Layout.padding_Right * w));
        rc.setPaddingTop((int) (mRead_Layout.padding_Top * w));
        rc.setPaddingBottom((int) (mRead_Layout.padding_Bottom * w));
        rc.setMarginLeft((int) (mRead_Layout.margin_Left * w));
        rc.setMarginRight((int) (mRead_Layout.margin_Right * w));
        rc.setMarginTop((int) (mRead_Layout.margin_Top * w));
        rc.setMarginBottom((int) (mRead_Layout.margin_Bottom * w));
    }

    public int getEnableFlag() {
        int flag = 0;
        if (mEnableFullScreenNextPage) flag |= FLAG_FULL_SCREEN_NEXT_PAGE;
        if (mEnableRealBook) flag |= FLAG_REAL_BOOK;
        if (mEnableTwoPage) flag |= FLAG_TWO_PAGE;
        if (mEnableVolumeKey) flag |= FLAG_VOLUME_KEY;
        if (mEnableShowTopInfobar) flag |= FLAG_TOP_INFO_BAR;
        if (mEnableShowBottomInfobar) flag |= FLAG_BOTTOM_INFO_BAR;
        if (mEnableShowSysBar) flag |= FLAG_SYS_BAR;
        if (mEnableShowImmersive) flag |= FLAG_IMMERSIVE;
        if (isNightMode()) flag |= FLAG_NIGHT;
        if (mEnableShowPositionByPage) flag |= FLAG_POSITION_BY_PAGE;
        return flag;
    }

    public boolean isNightMode() {
        return mRead_Theme.nightMode;
    }

    public void changeThemeTo(ThemeBean theme, RenderConfig rc) {
        if (theme == null) return;
        mUseTheme = theme;
        mRead_Theme = Config_Read_Theme.load(theme);
        saveTheme("Use", theme);
        if (rc != null) {
            rc.setBgColor(mRead_Theme.bgColor);
            rc.setFontColor(mRead_Theme.fontColor);
            rc.setBgImgPath(mRead_Theme.bgImgPath);
            rc.isUseBgImgPath(mRead_Theme.usBgImg);
        }
    }

    public void changeDayTheme(ThemeBean theme) {
        mReadDayTheme = theme;
        saveTheme("Day", theme);
    }

    public void changeNightTheme(ThemeBean theme) {
        mReadNightTheme = theme;
        saveTheme("Night", theme);
    }

    /** A custom color or image makes a copy of the theme in use, never changing a shared bean. */
    private ThemeBean copyUseTheme() {
        ThemeBean t = new ThemeBean();
        t.themeId = mUseTheme.themeId;
        t.fontColor = mUseTheme.fontColor;
        t.bgColor = mUseTheme.bgColor;
        t.bgImgPath = mUseTheme.bgImgPath;
        t.usBgImg = mUseTheme.usBgImg;
        t.nightMode = mUseTheme.nightMode;
        t.fileName = mUseTheme.fileName;
        return t;
    }

    public void changeFontColor(int color) {
        ThemeBean t = copyUseTheme();
        t.fontColor = color;
        changeThemeTo(t, null);
    }

    public void changeBgColor(int color) {
        ThemeBean t = copyUseTheme();
        t.bgColor = color;
        t.usBgImg = false;
        changeThemeTo(t, null);
    }

    public void changeBgImage(String path) {
        ThemeBean t = copyUseTheme();
        t.bgImgPath = path;
        t.usBgImg = path != null;
        changeThemeTo(t, null);
    }

    public void changeFontSizeTo(int size, RenderConfig rc) {
        mFontSize = size;
        if (rc != null) rc.setFontSize(size);
        save("FontSize", size);
    }

    public void changeFontFamilyTo(String font, RenderConfig rc) {
        mFontFamily = font;
        if (rc != null) rc.setFontFamily(font);
        save("FontFamily", font);
    }

    public void changeFontEnFamilyTo(String font, RenderConfig rc) {
        mFontEnFamily = font;
        if (rc != null) rc.setFontEnFamily(font);
        save("FontEnFamily", font);
    }

    public void changeLineSpace(float space) {
        mRead_Style.setLineSpace(space);
        mUseStyle.lineSpace = space;
        save("LineSpace", space);
    }

    public void changeSectSpace(float space) {
        mRead_Style.setSectSpace(space);
        mUseStyle.sectSpace = space;
        save("SectSpace", space);
    }

    public void changeStyleTo(StyleBean style, RenderConfig rc) {
        mUseStyle = style;
        mRead_Style = Config_Read_Style.load(style);
        changeLineSpace(mRead_Style.mLineSpace);
        changeSectSpace(mRead_Style.mSectSpace);
        if (rc != null) {
            rc.setLineSpace(mRead_Style.mLineSpace);
            rc.setSectSapce(mRead_Style.mSectSpace);
        }
    }

    public void changeLayoutTo(LayoutBean layout, RenderConfig rc) {
        mUseLayout = layout;
        mRead_Layout = Config_Read_Layout.load(layout);
        prefs.edit().putFloat("PaddingLR", mRead_Layout.padding_Left)
                .putFloat("PaddingTop", mRead_Layout.padding_Top)
                .putFloat("PaddingBottom", mRead_Layout.padding_Bottom).apply();
        if (rc != null) applyLayout(rc);
    }

    public void changePaddingLRTo(int padding) {
        float f = (float) padding / screenWidth();
        mRead_Layout.setPaddingLeftRight(f);
        save("PaddingLR", f);
    }

    public void chagePaddingTopTo(int padding) {
        float f = (float) padding / screenWidth();
        mRead_Layout.setPaddingTop(f);
        save("PaddingTop", f);
    }

    public void changePaddingBottomTo(int padding) {
        float f = (float) padding / screenWidth();
        mRead_Layout.setPaddingBottom(f);
        save("PaddingBottom", f);
    }

    public void changeTurnBookEffectTo(int effect) {
        mBookEffectMode = effect;
        save("BookEffectMode", effect);
    }

    public void changeReadModeTo(ReadMode readMode) {
        mReadMode = readMode;
        save("ReadMode", readMode.ordinal());
    }

    public void changeHVLayout(boolean isVertical) {
        mIsVLayout = isVertical;
        save("IsVLayout", isVertical);
    }

    public void changeLanguage(boolean isChinese) {
        mLanguage = isChinese;
        save("Language", isChinese);
    }

    public void changeScreenDirctionTo(int direction) {
        mScreenDirection = direction;
        save("ScreenDirection", direction);
    }

    public void changeBrightnessTo(float brightness) {
        mBrightness = brightness;
        save("Brightness", brightness);
    }

    public void changeNeightBrightnessTo(float brightness) {
        mBrightnessForNight = brightness;
        save("BrightnessForNight", brightness);
    }

    public void enableAutoBrightness(boolean enable) {
        mEnableAutoBrightness = enable;
        save("EnableAutoBrightness", enable);
    }

    public void enableNightAutoBrightness(boolean enable) {
        mEnableAutoBrightnessForNight = enable;
        save("EnableAutoBrightnessForNight", enable);
    }

    public void changeAutoScrollEffectTo(int mode) {
        mAutoScrollMode = mode;
        save("AutoScrollMode", mode);
    }

    public void changeAutoScrollSpeedTo(int speed) {
        mAutoScrollSpeed = speed;
        save("AutoScrollSpeed", speed);
    }

    public void setBookShelfSortMode(int value) {
        mBookShelfSortMode = value;
        save("BookShelfSortMode", value);
    }

    public void setComicReadMode(int value) {
        mComicReadMode = value;
        save("ComicReadMode", value);
    }

    public void setCartoonReadMode(int value) {
        mCartoonReadMode = value;
        save("CartoonReadMode", value);
    }

    public void changeReadNight(String value) {
        mReadNightStyleFile = value;
        save("ReadNightStyleFile", value);
    }

    public void changeProtectEyesDim(int value) {
        mProtectEyesDim = value;
        save("ProtectEyesDim", value);
    }

    public void setEnableAutoTurnPage(boolean value) {
        mAutoTurnPage = value;
        save("AutoTurnPage", value);
    }

    public void enableShowLastLine(boolean value) {
        mEnableShowLastLine = value;
        save("EnableShowLastLine", value);
    }

    public void enableRestMind(boolean value) {
        mEnableRestMind = value;
        save("EnableRestMind", value);
    }

    public void enableOpenGL(boolean value) {
        mEnableOpenGL = value;
        save("EnableOpenGL", value);
    }

    public void enableIndent(boolean value) {
        mEnableIndent = value;
        save("EnableIndent", value);
    }

    public void enableCustomLightUp(boolean value) {
        mEnableCustomLightUp = value;
        save("EnableCustomLightUp", value);
    }

    public void enableChmZoom(boolean value) {
        mEnableChmZoom = value;
        save("EnableChmZoom", value);
    }

    public void enableCartoonSensorEnable(boolean value) {
        mCartoonSensorEnable = value;
        save("CartoonSensorEnable", value);
    }

    public void enableCartoonNetworkAlert(boolean value) {
        mCartoonNetAlertEnable = value;
        save("CartoonNetAlertEnable", value);
    }

    public void enableCartoonDoubleClickZoom(boolean value) {
        mCartoonDoubleClickZoomable = value;
        save("CartoonDoubleClickZoomable", value);
    }

    public void enableCartoonBottomInfo(boolean value) {
        mCartoonBottomInfoEnable = value;
        save("CartoonBottomInfoEnable", value);
    }

    public void enableAnnotation(boolean value) {
        mEnableAnnotation = value;
        save("EnableAnnotation", value);
    }

    public void changeTTSVoiceOnlineTo(String value) {
        mTTSVoiceO = value;
        save("TTSVoiceO", value);
    }

    public void changeTTSVoiceLocalTo(String value) {
        mTTSVoiceL = value;
        save("TTSVoiceL", value);
    }

    public void changeTTSRestMindTime(int value) {
        mTTSRestMindTime = value;
        save("TTSRestMindTime", value);
    }

    public void changeTTSModeTo(int value) {
        mTTSMode = value;
        save("TTSMode", value);
    }

    public void changeTTSExitTimeout(int value) {
        mTTSExitTimeout = value;
        save("TTSExitTimeout", value);
    }

    public void changeProtectEyesPop(boolean value) {
        mProtectEyesPop = value;
        save("ProtectEyesPop", value);
    }

    public void changeProtectEyesIntensity(int value) {
        mProtectEyesIntensity = value;
        save("ProtectEyesIntensity", value);
    }

    public void changeProtectEyesColor(int value) {
        mProtectEyesColor = value;
        save("ProtectEyesColor", value);
    }

    public void changeProtectEyes(boolean value) {
        mProtectEyes = value;
        save("ProtectEyes", value);
    }

    public void changeAutoCloud(boolean value) {
        mEnableAutoCloud = value;
        save("EnableAutoCloud", value);
    }

    /** The layout mode (as the layout panel numbers it). */
    public void changeLayoutModeTo(int mode, com.torbedor.iReader.read.Core.RenderConfig rc) {
        mLayoutMode = mode;
        save("LayoutMode", mode);
    }

    /** The font of the other scripts (type as the font list numbers it). */
    public void changeFontOtherFamilyTo(int type, String font, com.torbedor.iReader.read.Core.RenderConfig rc) {
        mFontOtherType = type;
        mFontOtherFamily = font;
        save("FontOtherType", type);
        save("FontOtherFamily", font);
    }

    /** Eye protection back to its first settings: off, the default intensity, no dimming or tint. */
    public void recoveryProtectEyesSetting() {
        changeProtectEyes(false);
        changeProtectEyesIntensity(50);
        changeProtectEyesDim(0);
        changeProtectEyesColor(0);
    }

    public boolean isImmersive() {
        return mEnableShowImmersive;
    }

    /** Forgets every stored reading setting and reads the defaults back in. */
    public void reset() {
        prefs.edit().clear().apply();
        Config_Read fresh = load();
        for (java.lang.reflect.Field field : Config_Read.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) || field.getName().equals("prefs")) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, field.get(fresh));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void changeRestMindTimeTo(int minutes) {
        mRestMindTime = minutes;
        save("RestMindTime", minutes);
    }

    public void changeCustomLightUpTimeTo(int minutes) {
        mCustomLightUpTime = minutes;
        save("CustomLightUpTime", minutes);
    }

    public void changeReadProgressModeTo(int mode) {
        mCustomReadProgressMode = mode;
        save("CustomReadProgressMode", mode);
    }

    public void changeReadProgStyleTo(int style) {
        mCustomReadProgStyle = style;
        save("CustomReadProgStyle", style);
    }

    public void changeTTSSpeedTo(int speed) {
        mTTSSpeed = speed;
        save("TTSSpeed", speed);
    }

    public void changeEbk3CacheChapLen(int len) {
        mEbk3CacheChapLen = len;
        save("Ebk3CacheChapLen", len);
    }

    public void enableShowSysBar(boolean enable) {
        mEnableShowSysBar = enable;
        save("EnableShowSysBar", enable);
    }

    public void enableShowImmersive(boolean enable) {
        mEnableShowImmersive = enable;
        save("EnableShowImmersive", enable);
    }

    public void enableShowTopInfoBar(boolean enable) {
        mEnableShowTopInfobar = enable;
        save("EnableShowTopInfobar", enable);
    }

    public void enableShowBottomInfoBar(boolean enable) {
        mEnableShowBottomInfobar = enable;
        save("EnableShowBottomInfobar", enable);
    }

    public void enableShowBatteryNumber(boolean enable) {
        mEnableShowBatteryNumber = enable;
        save("EnableShowBatteryNumber", enable);
    }

    public void enableShowPositionByPage(boolean enable) {
        mEnableShowPositionByPage = enable;
        save("EnableShowPositionByPage", enable);
    }

    public void enableTwoPage(boolean enable) {
        mEnableTwoPage = enable;
        save("EnableTwoPage", enable);
    }

    public void enableRealBook(boolean enable) {
        mEnableRealBook = enable;
        save("EnableRealBook", enable);
    }

    public void enableFullScreenNextPage(boolean enable) {
        mEnableFullScreenNextPage = enable;
        save("EnableFullScreenNextPage", enable);
    }

    public void enableVolumeKey(boolean enable) {
        mEnableVolumeKey = enable;
        save("EnableVolumeKey", enable);
    }
}
