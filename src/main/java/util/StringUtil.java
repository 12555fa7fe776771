package util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Emptiness checks and small formatting of strings.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Also counts the text "null", as a server may send it, as empty. */
    public static boolean isEmptyNull(String s) {
        return isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Empty, or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** A book's name without the 《 》 around it, e.g. "《Dune》" gives "Dune"; null gives "". */
    public static String formatBookName(String name) {
        if (name == null) {
            return "";
        }
        if (name.length() > 1 && name.startsWith("《") && name.endsWith("》")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    public static String formatName(String name) {
        return formatBookName(name);
    }

    /** A title for one line: line breaks become spaces, the ends trimmed; null gives "". */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').trim();
    }

    /** A URL-encoded (UTF-8) value decoded; text that does not decode is returned as it is. */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
