package app.bookimport;

import java.io.File;
import java.util.Locale;

/**
 * A book-type filter that also wants the given text in the file name (ignoring case when asked).
 * Folders are not accepted; recursive tells the caller whether to go into them.
 */
public class NameFilter extends AdapterDefaults {
    public boolean ignoreCase;
    public String name;
    public boolean recursive;

    public NameFilter(boolean ignoreCase, String name, String[] suffixes, boolean recursive) {
        super(suffixes, false);
        this.ignoreCase = ignoreCase;
        this.name = name;
        this.recursive = recursive;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (!super.accept(dir, filename)) {
            return false;
        }
        if (name == null || name.length() == 0) {
            return true;
        }
        if (ignoreCase) {
            return filename.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
        }
        return filename.contains(name);
    }
}
