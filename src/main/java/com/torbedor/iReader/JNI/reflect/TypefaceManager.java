package com.torbedor.iReader.JNI.reflect;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The font files installed in the app's font folder, by name. The reader engine reports fonts it
 * could not find; fixZYFontName turns each name that matches an installed file (ignoring case)
 * into that file's own name.
 */
public final class TypefaceManager {
    private static final TypefaceManager INSTANCE = new TypefaceManager();

    public final Map<String, File> fonts = new HashMap<String, File>();

    public static TypefaceManager getInstance() {
        return INSTANCE;
    }

    /** Re-reads the .ttf/.otf/.ttc files of fontDir. */
    public synchronized void refreshFonts(File fontDir) {
        fonts.clear();
        File[] files = fontDir == null ? null : fontDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            String lower = name.toLowerCase(Locale.US);
            if (f.isFile() && (lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc"))) {
                fonts.put(lower.substring(0, lower.lastIndexOf('.')), f);
            }
        }
    }

    public synchronized void fixZYFontName(String[] names) {
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            File f = fonts.get(names[i].toLowerCase(Locale.US));
            if (f != null) {
                String name = f.getName();
                names[i] = name.substring(0, name.lastIndexOf('.'));
            }
        }
    }
}
