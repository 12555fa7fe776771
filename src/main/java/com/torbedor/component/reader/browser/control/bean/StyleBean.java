package com.torbedor.component.reader.browser.control.bean;

/**
 * A reading style: line and paragraph spacing. -1 means unset, so the screen default applies.
 */
public class StyleBean {
    public float lineSpace = -1f;
    public float sectSpace = -1f;
    /** The theme file (shared prefs "theme_*") the style was read from, or null. */
    public String fileName;

    public float getLineSpace() {
        return lineSpace;
    }

    public float getSectSpace() {
        return sectSpace;
    }
}
