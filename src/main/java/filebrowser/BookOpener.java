package filebrowser;

import java.util.ArrayList;

/**
 * What the file browser does with its entries: for now, heading a name-sorted list with letter
 * label rows.
 */
public class BookOpener {
    private static final BookOpener INSTANCE = new BookOpener();

    public static BookOpener getInstance() {
        return INSTANCE;
    }

    /**
     * Puts a label row above each group of files that share an initial in a list sorted by name;
     * folders get no label, and label rows already in the list are replaced.
     */
    public void insertLabels(ArrayList<BookEntry> list) {
        if (list == null) {
            return;
        }
        ArrayList<BookEntry> result = new ArrayList<>(list.size() + 27);
        String lastKey = null;
        for (BookEntry entry : list) {
            if (entry.isLabel()) {
                continue;
            }
            String key = entry.sortKey == null ? "#" : entry.sortKey;
            if (!entry.isFolder() && !key.equals(lastKey)) {
                result.add(new BookEntry(key));
                lastKey = key;
            }
            result.add(entry);
        }
        list.clear();
        list.addAll(result);
    }
}
