package stats;

import java.util.Locale;

/**
 * The order of named list items: names compare by their normalized form.
 */
public class OrderInfo {

    /** Trimmed and lower-cased; "" for null. */
    public static String normalizeName(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }
}
