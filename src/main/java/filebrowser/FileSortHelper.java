package filebrowser;

import java.util.Comparator;

/**
 * The orders of the file browser's lists: 1 by name, 2 by size, 3 by date (newest first).
 */
public class FileSortHelper {

    /**
     * @param sortType 1 name, 2 size, 3 date; any other type has no order (null)
     * @param foldersFirst folders before files; otherwise folders and files are mixed
     */
    public static Comparator<BookEntry> getComparator(int sortType, boolean foldersFirst) {
        final Comparator<BookEntry> order;
        switch (sortType) {
            case 1:
                order = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(nameOf(a), nameOf(b));
                break;
            case 2:
                order = (a, b) -> Long.compare(b.sizeOrCount, a.sizeOrCount);
                break;
            case 3:
                order = (a, b) -> Long.compare(modifiedOf(b), modifiedOf(a));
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

    private static String nameOf(BookEntry e) {
        return e.name == null ? "" : e.name;
    }

    private static long modifiedOf(BookEntry e) {
        return e.file == null ? 0 : e.file.lastModified();
    }
}
