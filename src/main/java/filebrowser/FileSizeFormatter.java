package filebrowser;

import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.utils.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Texts and paths of the file browser: file sizes, the labels of the non-letter groups, the
 * storage roots and paths shown relative to a root.
 */
public class FileSizeFormatter {

    /** A size in bytes as "512 B", "1.5 KB", "2.0 MB" or "1.2 GB". */
    public static String format(long bytes) {
        return Util.getFileSizeFormatStr(bytes);
    }

    /** The label of a list group initial (see {@link #getLabel}). */
    public static String format(char initial) {
        return getLabel(initial);
    }

    /**
     * The label of a group initial: initials 1 to 4 stand for the names that start with no letter
     * (digits, symbols, other scripts) and are shown as "#"; any other initial as itself.
     */
    public static String getLabel(char initial) {
        if (initial >= '\u0001' && initial <= '\u0004') {
            return "#";
        }
        return String.valueOf(initial);
    }

    /** The storage roots the browser starts from: the main storage and any other mounted volume. */
    public static String[] getDefaultPaths() {
        ArrayList<String> paths = new ArrayList<>();
        File main = Environment.getExternalStorageDirectory();
        if (main != null) {
            paths.add(main.getAbsolutePath());
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                if (!TextUtils.isEmpty(path) && isAccessible(path) && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    /** The path names a file or folder that exists and can be read. */
    public static boolean isAccessible(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canRead();
    }

    /**
     * path as shown under root, starting with the separator (e.g. root "/sdcard" and path
     * "/sdcard/Books" give "/Books"); a path outside root is returned whole.
     */
    public static String relativePathOf(String root, String path) {
        if (path == null) {
            return File.separator;
        }
        if (TextUtils.isEmpty(root) || !path.startsWith(root)
                || (path.length() > root.length() && !root.endsWith(File.separator)
                        && !path.startsWith(File.separator, root.length()))) {
            return path;
        }
        String rest = path.substring(root.length());
        return rest.startsWith(File.separator) ? rest : File.separator + rest;
    }
}
