/*
 * Scans the app's font directory into per-category maps that go from font name to file path, and
 * turns font names into Typeface objects. reloadFonts clears the maps, parses each file with
 * FontFileParser and files it under a language or legacy category, chosen by filename prefix and
 * font version. loadTypeface rescans lazily when every map is empty. Lookups try the categories in
 * TYPES order and return the first font that loads. toFontType and fromFontType translate between
 * these category numbers and an outside numbering.
 */
package app.misc;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import parser.FontFileParser;

public class FontManager {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LEGACY  = 1;
    public static final int TYPE_OTHER   = 2;
    public static final int TYPE_RU      = 3;
    public static final int TYPE_KO      = 4;
    public static final int TYPE_TH      = 5;
    public static final int TYPE_VI      = 6;

    /**
     * The order matters: getTypeface, containsFont and getAllFontNames walk the categories in this
     * order, so a name present in two maps resolves to the earlier one. TYPE_OTHER is not listed,
     * so no map is ever created for it.
     */
    public static final int[] TYPES = {
            TYPE_DEFAULT, TYPE_LEGACY, TYPE_RU, TYPE_KO, TYPE_TH, TYPE_VI
    };

    /**
     * Created on the first getInstance call. The constructor is public, so separate instances with
     * their own maps can also exist.
     */
    public static FontManager instance;
    /**
     * A font the parser reports as legacy goes to TYPE_LEGACY only when its version is below this
     * bound. A legacy font with version 6763 or higher lands in TYPE_DEFAULT.
     */
    public static final int LEGACY_VERSION_LIMIT = 6763;

    /**
     * Shared by every file in a scan. reloadFonts calls getFontVersion and isLegacyFont right
     * after parseFontName on this same parser, so it relies on the state that call leaves behind.
     */
    public FontFileParser parser;
    /**
     * Keyed by category. Each value maps a font name to a path, and a null path marks the
     * system-default entry.
     */
    public SparseArray<HashMap<String, String>> fontMaps;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public FontManager() {
        parser = new FontFileParser();
        fontMaps = new SparseArray<>(TYPES.length);

        // One empty map is created up front for each entry in TYPES, so fontMaps.get never returns
        // null for those types. For TYPE_OTHER or any unknown type it does return null.
        for (int type : TYPES) {
            HashMap<String, String> baseMap = new HashMap<>();
            fontMaps.put(type, baseMap);
        }
    }

    private HashMap<String, String> getMapByType(int type) {
        return fontMaps.get(type);
    }

    /**
     * Returns null for an empty name, for an unknown name and for a load failure; load errors are
     * printed and swallowed. The type must be one of TYPES, otherwise getMapByType returns null
     * and the lookup throws.
     */
    private Typeface loadTypeface(String fontName, int type) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        // Triggers a scan on first use. Every scan adds the system-default entry, so once a reload
        // has run this check stays false.
        if (isAllEmpty()) {
            reloadFonts();
        }
        String path = getMapByType(type).get(fontName);
        // Also covers the system-default entry, which is stored with a null path, so asking for it
        // yields null rather than a Typeface.
        if (path == null) {
            return null;
        }
        Typeface tf = null;
        try {
            // Paths that start with fonts/ are read from the APK assets; any other path is a file
            // path that came from the scan or from putFont.
            if (path.startsWith("fonts/")) {
                tf = Typeface.createFromAsset(APP.getAppContext().getAssets(), path);
            } else {
                tf = Typeface.createFromFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tf;
    }

    /**
     * 字体为空判定
     */
    private boolean isAllEmpty() {
        for (int type : TYPES) {
            HashMap<String, String> map = fontMaps.get(type);
            if (map.size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字体重扫
     */
    public void reloadFonts() {
        // Clears the maps in place instead of replacing them, so the maps keep their identity.
        // Copies already returned by getFontMap are not affected.
        for (int type : TYPES) {
            HashMap<String, String> baseMap = fontMaps.get(type);
            if (baseMap != null) {
                baseMap.clear();
            }
        }

        String fontPath = PATH.getFontDir();
        File f = new File(fontPath);
        if (f.exists()) {
            // list() is called only for its callback; the array it returns is discarded. All the
            // real work is the side effect of filling the maps inside accept.
            f.list(new FilenameFilter() {

                // Fields of the anonymous filter that are reused for every file, so between calls
                // they still hold the values from the previous file.
                String path     = null;
                String fontName = null;

                @Override
                public boolean accept(File dir, String filename) {
                    File file = new File(dir, filename);

                    // Directories and other non-files are skipped.
                    if (file.isFile()) {
                        path = dir + "/" + filename;
                        try {
                            fontName = parser.parseFontName(path);
                            // A file whose name cannot be parsed is left out of every map.
                            if (fontName == null) {
                                return true;
                            }
                            long version = parser.getFontVersion();
                            // The language prefixes are checked before the legacy test, so a file
                            // named ru_x.ttf goes to TYPE_RU even if the parser marks it legacy.
                            // When two files in the same category share a font name, the later one
                            // in the listing replaces the earlier path.
                            if (filename.startsWith("ru_")) {
                                fontMaps.get(TYPE_RU).put(fontName, path);
                            } else if (filename.startsWith("ko_")) {
                                fontMaps.get(TYPE_KO).put(fontName, path);
                            } else if (filename.startsWith("th_")) {
                                fontMaps.get(TYPE_TH).put(fontName, path);
                            } else if (filename.startsWith("vi_")) {
                                fontMaps.get(TYPE_VI).put(fontName, path);
                            } else if (parser.isLegacyFont() && version < LEGACY_VERSION_LIMIT) {
                                fontMaps.get(TYPE_LEGACY).put(fontName, path);
                            } else {
                                fontMaps.get(TYPE_DEFAULT).put(fontName, path);
                            }
                        } catch (Exception e) {
                            // A file that makes the parser throw is skipped, and the remaining
                            // files are still visited.
                            return false;
                        }
                    }
                    return false;

                }
            });
        }

        // 加上系统默认字体
        if (fontMaps.get(TYPE_DEFAULT) != null) {
            // Added even when the font directory does not exist. Its null path means
            // getAllFontNames and containsFont report it while getTypeface cannot load it.
            fontMaps.get(TYPE_DEFAULT).put("系统默认", null);
        }
    }


    /**
     * 获取所有的字体
     */
    public List<String> getAllFontNames() {
        // Names come out grouped in TYPES order. A name present in several categories appears once
        // for each of them, and the order within one category follows HashMap and is unspecified.
        ArrayList<String> list = new ArrayList<>();

        for (int type : TYPES) {
            HashMap<String, String> map = fontMaps.get(type);
            list.addAll(map.keySet());
        }
        return list;
    }

    /**
     * 获取字体
     */
    public Typeface getTypeface(String fontName) {
        // Falls back category by category, so a name whose entry has a null path or a broken file
        // keeps being searched in the later categories.
        for (int type : TYPES) {
            Typeface tf = loadTypeface(fontName, type);

            if (tf != null) {
                return tf;
            }
        }
        return null;
    }

    /**
     * 获取指定类型字体表的副本
     */
    public HashMap<String, String> getFontMap(int type) {
        // Returns a copy, so edits to it never reach the cache. Returns null both for an empty
        // category and for a type that has no map.
        HashMap<String, String> baseMap = getMapByType(type);

        if (baseMap != null && !baseMap.isEmpty()) {
            return new HashMap<>(baseMap);
        }
        return null;
    }

    /**
     * The type must be one of TYPES, otherwise baseMap is null and put throws. The entry lasts
     * only until the next reloadFonts clears the maps.
     */
    public void putFont(String fontName, String path, int type) {
        HashMap<String, String> baseMap = getMapByType(type);

        baseMap.put(fontName, path);
    }

    /**
     * 是否包含字体
     */
    public boolean containsFont(String fontName) {
        // Unlike loadTypeface, this does not trigger a scan, so before any reload it returns false
        // for every name.
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        for (int type : TYPES) {
            HashMap<String, String> baseMap = fontMaps.get(type);
            if (baseMap.containsKey(fontName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 外部字体类型转为本类的字体类型
     */
    public static int toFontType(int type) {
        // Outside codes 1, 7, 8, 9, 10 and 12 map onto the six categories. Any other code, for
        // example 11, becomes TYPE_OTHER, which has no map.
        switch (type) {
            case 1:  // 系统默认
                return TYPE_DEFAULT;
            case 7:
                return TYPE_LEGACY;
            case 8:  // 俄文字体
                return TYPE_RU;
            case 9:  // 韩文字体
                return TYPE_KO;
            case 10: // 泰文字体
                return TYPE_TH;
            case 12:  // 越南字体
                return TYPE_VI;
            default: // 其他或无法识别
                return TYPE_OTHER;
        }
    }

    /**
     * 本类的字体类型转为外部字体类型
     */
    public static int fromFontType(int type) {
        // Not an exact inverse of toFontType: TYPE_LEGACY and TYPE_OTHER both become 7, and 7 maps
        // back only to TYPE_LEGACY. So TYPE_OTHER turns into 7 and then into TYPE_LEGACY.
        if (type == TYPE_DEFAULT) {
            return 1;
        } else if (type == TYPE_RU) {
            return 8;
        } else if (type == TYPE_KO) {
            return 9;
        } else if (type == TYPE_TH) {
            return 10;
        } else if (type == TYPE_VI) {
            return 12;
        } else { // TYPE_LEGACY || TYPE_OTHER
            return 7;
        }
    }
}
