/*
 * Builds a reader theme from a ThemeBean, putting fixed fallback colors wherever the bean reports
 * 0. Plain setters let callers change the colors and background image afterwards.
 */
package com.torbedor.component.reader.config;

import com.torbedor.component.reader.browser.control.bean.ThemeBean;

public class Config_Read_Theme {
    public int bgColor;
    public String bgImgPath;
    public int fontColor;
    public String fontFamily;
    public boolean nightMode;
    public boolean usBgImg;

    public static final Config_Read_Theme load(ThemeBean bean) {
        Config_Read_Theme theme = new Config_Read_Theme();
        // Zero counts as unset for both colors, so a bean color of exactly 0 never passes through;
        // load() always leaves fontFamily null.
        theme.fontColor = bean.getFontColor() == 0 ? -16777216 : bean.getFontColor();
        theme.bgColor = bean.getBgColor() == 0 ? -1286 : bean.getBgColor();
        theme.usBgImg = bean.getUsBgImg();
        theme.nightMode = bean.isNightMode();
        theme.bgImgPath = bean.getBgImgPath();
        theme.fontFamily = null;
        return theme;
    }

    public void setBgColor(int nColor) {
        this.bgColor = nColor;
    }

    public void setFontColor(int nColor) {
        this.fontColor = nColor;
    }

    public void setImgPath(String nPath) {
        this.bgImgPath = nPath;
    }

    public void setUseBgImg(boolean isUseBgImg) {
        this.usBgImg = isUseBgImg;
    }

    private Config_Read_Theme() {
    }
}
