package util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Emptiness checks, small formatting of strings and small text-file helpers.
 */
public class StringUtil {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    /** Letters, digits and the printable ASCII symbols; no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Also counts the text "null", as a server may send it, as empty. */
    public static boolean isEmptyNull(String s) {
        return isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Empty, or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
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

    /** Blank, or the text "null" a JSON value or concatenation leaves behind. */
    public static boolean isBlankValue(CharSequence s) {
        return isBlank(s) || "null".equalsIgnoreCase(s.toString().trim());
    }

    public static boolean isNumeric(CharSequence s) {
        if (isEmpty(s))
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i)))
                return false;
        }
        return true;
    }

    public static boolean isValidEmail(CharSequence s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isValidPassword(CharSequence s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Writes the text as UTF-8, replacing the file; false when it can't be written. */
    public static boolean writeFile(File file, String content) {
        if (file == null)
            return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
