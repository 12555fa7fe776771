package com.torbedor.component.reader.browser.control.bean;

/**
 * A reading page layout: bar switches, info bar height, real book mode, paddings and margins as
 * fractions of the screen width. -1 means unset, so the screen default applies.
 */
public class LayoutBean {
    public boolean showSysBar;
    public boolean showInfoBar = true;
    public float infoBarHeight = -1f;
    public boolean enableRealBook;
    public float paddingLeft = -1f;
    public float paddingRight = -1f;
    public float paddingTop = -1f;
    public float paddingBottom = -1f;
    public float marginLeft = -1f;
    public float marginRight = -1f;
    public float marginTop;
    public float marginBottom;
    /** The theme file (shared prefs "theme_*") the layout was read from, or null. */
    public String fileName;

    public boolean getShowSysBar() {
        return showSysBar;
    }

    public boolean getShowInfoBar() {
        return showInfoBar;
    }

    public float getInfoBarHeight() {
        return infoBarHeight;
    }

    public boolean getEnableRealBook() {
        return enableRealBook;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }
}
