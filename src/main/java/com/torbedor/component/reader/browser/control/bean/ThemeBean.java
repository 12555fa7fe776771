package com.torbedor.component.reader.browser.control.bean;

/**
 * A reading theme: font and background colors, optional background image, and whether it is a
 * night theme. themeId is the id of the ReadTheme it was built from.
 */
public class ThemeBean {
    public int themeId;
    public int fontColor;
    public int bgColor;
    public String bgImgPath;
    public boolean usBgImg;
    public boolean nightMode;
    /** The theme file (shared prefs "theme_*") the bean was read from, or null. */
    public String fileName;

    public int getThemeId() {
        return themeId;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getBgImgPath() {
        return bgImgPath;
    }

    public boolean getUsBgImg() {
        return usBgImg;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /** Whether the theme file's name starts with prefix; false for a theme not read from a file. */
    public boolean startsWith(String prefix) {
        return fileName != null && fileName.startsWith(prefix);
    }
}
