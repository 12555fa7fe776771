/*
 * Holds text that has already been prepared for drawing a list item: the shortened author, book
 * and user names, a StaticLayout, and an x offset. It has no logic of its own; other code fills it
 * through the setters and reads it back through the getters.
 */
package com.torbedor.iReader.nativeBookStore.model;

import android.text.StaticLayout;

public class CommonItemBean {
    public String authorEllipsize;
    public String bookNameEllipsize;
    /**
     * A text layout built in advance, so the view can draw it without measuring again.
     */
    public StaticLayout layout;
    /**
     * Horizontal drawing position for the text.
     */
    public int textX;
    public String userNameEllipsize;

    public String getAuthorEllipsize() {
        return authorEllipsize;
    }

    public String getBookNameEllipsize() {
        return bookNameEllipsize;
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public int getTextX() {
        return textX;
    }

    public String getUserNameEllipsize() {
        return userNameEllipsize;
    }

    public void setAuthorEllipsize(String newAuthorEllipsize) {
        authorEllipsize = newAuthorEllipsize;
    }

    public void setBookNameEllipsize(String newBookNameEllipsize) {
        bookNameEllipsize = newBookNameEllipsize;
    }

    public void setLayout(StaticLayout newLayout) {
        layout = newLayout;
    }

    public void setTextX(int newX) {
        textX = newX;
    }

    public void setUserNameEllipsize(String newUserNameEllipsize) {
        userNameEllipsize = newUserNameEllipsize;
    }
}
