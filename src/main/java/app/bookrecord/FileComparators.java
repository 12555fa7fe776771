package app.bookrecord;

import java.util.Comparator;

/**
 * The orders of the scanned book list: 1 by name (pinyin), 2 by date (newest first), 3 by size
 * (largest first).
 */
public class FileComparators {

    /**
     * @param sortType 1 name, 2 date, 3 size; any other type has no order (null)
     * @param foldersFirst folders before files; otherwise folders and files are mixed
     */
    public static Comparator<FileItem> getComparator(int sortType, boolean foldersFirst) {
        final Comparator<FileItem> order;
        switch (sortType) {
            case 1:
                order = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(keyOf(a), keyOf(b));
                break;
            case 2:
                order = (a, b) -> Long.compare(b.modifiedTime, a.modifiedTime);
                break;
            case 3:
                order = (a, b) -> Long.compare(b.fileSize, a.fileSize);
                break;
            default:
                return null;
        }
        if (!foldersFirst) {
            return order;
        }
        return (a, b) -> {
            int byKind = Boolean.compare(!a.isFolder(), !b.isFolder());
            return byKind != 0 ? byKind : order.compare(a, b);
        };
    }

    private static String keyOf(FileItem item) {
        if (item.pinyin != null && !item.pinyin.isEmpty()) {
            return item.pinyin;
        }
        return item.name == null ? "" : item.name;
    }
}
