package com.torbedor.component.reader.browser.control.bean;

/**
 * A reading style: line and paragraph spacing. -1 means unset, so the screen default applies.
 */
public class StyleBean {
    public float lineSpace = -1f;
    public float sectSpace = -1f;

    public float getLineSpace() {
        return lineSpace;
    }

    public float getSectSpace() {
        return sectSpace;
    }
}
