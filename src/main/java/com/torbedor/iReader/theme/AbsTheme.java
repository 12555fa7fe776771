package com.torbedor.iReader.theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * Base of the skins: the skin's folder name, its version, and what a resource id's file is
 * (its name, nine-patch or XML), read from the app's own resource table.
 */
public abstract class AbsTheme implements ITheme {
    public static String mCurrThemeVersion;

    public String themeDirName;
    public String themeVersion;
    public Context context;
    public TypedValue typedValue;

    /** The file name the resource has in the app, e.g. "icon.9.png"; "" when unknown. */
    public String resPath(int resId) {
        String file = resFile(resId);
        return file.substring(file.lastIndexOf('/') + 1);
    }

    public boolean is9PathDrawble(int resId) {
        return resFile(resId).endsWith(".9.png");
    }

    public boolean isXmlDrawble(int resId) {
        return resFile(resId).endsWith(".xml");
    }

    private String resFile(int resId) {
        if (context == null) {
            return "";
        }
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        try {
            context.getResources().getValue(resId, typedValue, true);
            return typedValue.string == null ? "" : typedValue.string.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
