package stats;

import java.util.Locale;

/**
 * The sort key of a font in the font lists: its name without folder or extension, trimmed and in
 * lower case.
 */
public class OrderInfo {

    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.trim().toLowerCase(Locale.ROOT);
    }
}
