/*
 * Declares callbacks for reader settings: theme name and options, colors, background image, fonts,
 * indent and spacing, page mode, info and system bars, brightness, text size and night mode, plus
 * resetDefaults and applyChanges. Nothing in the interface fixes an order of calls or how
 * implementers apply the values.
 */
package reader.settings;

public interface ReadSettingsCallback {
    void setThemeName(String name);
    void setPageMode(int mode);
    void setBgColor(int color);
    void setUseBgImage(boolean use);
    void setBgImage(String path);
    void setIndent(float indent);
    void setInfoFontColor(int color);
    void setInfoBgColor(int color);
    void setFontFamily(String path);
    void setShowInfoBar(boolean show);
    void setMarginTop(int marginTop);
    void setThemeOption(String key, int value, boolean require);
    void setThemeSetting(String key, int value);
    void resetDefaults();
    void setLineSpace(float space);
    void setSectSpace(float space);
    void enableAutoBrightness(boolean enable);
    void brightnessTo(float brightness);
    void sizeTo(int progress);
    void enableShowSysBar(boolean enable);
    void setNightMode(boolean isNightMode);
    void applyChanges();
}
