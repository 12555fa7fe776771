package com.torbedor.iReader.theme;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A reader skin: drawables, bitmaps and colours looked up by resource id, and the skin version.
 */
public interface ITheme {
    Drawable loadDrawable(int drawableId);

    Bitmap getBitmapByNoState(int drawableId);

    Bitmap getBitmapByNoState160(int drawableId);

    void doSkin(String filePath);

    Drawable theme(int drawableId);

    boolean loadThemeCheckXML(int drawableId);

    boolean isCurrDefaultSkin(String skinName);

    boolean initThemeVersion(String version);

    void initVersion(String version);

    boolean isNinePath(int resId);

    boolean isXMLDrawable(int resId);

    int loadColor(int resId);
}
