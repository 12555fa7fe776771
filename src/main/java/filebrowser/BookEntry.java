package filebrowser;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;
import java.util.Locale;

/**
 * One row of the file browser: a file or folder, or a letter label heading a group of rows.
 * Types are FileItem's codes (2 CHM, 3 folder, 4 TXT, 5 UMD, 8 EBK, 10 EPUB, 11 other, 12 PDF).
 */
public class BookEntry {
    public static final int TYPE_FOLDER = 3;

    public File file;
    public String name;
    public int type;
    public String typeName;
    /** Size in bytes of a file, number of entries of a folder. */
    public long sizeOrCount;
    public String label;
    public boolean selected;
    /** Already on the shelf. */
    public boolean included;
    /** The list row kind: 0 for a file or folder, 1 for a label. */
    public int viewType;
    /** The letter the entry is indexed under (its label for a label row). */
    public String sortKey;
    /** One of the storage roots the browser starts from. */
    public boolean isTopLevel;
    /** No item menu for this entry. */
    public boolean menuDisabled;

    public BookEntry(File file) {
        load(file, null);
    }

    /** A label row heading the entries whose names start with label. */
    public BookEntry(String label) {
        this.label = label;
        this.name = label;
        this.sortKey = label;
        this.viewType = 1;
    }

    /**
     * (Re)reads the entry from file; a folder counts the children filter accepts (all with a null
     * filter).
     */
    public void load(File file, FileFilter filter) {
        this.file = file;
        this.name = file.getName();
        this.label = null;
        this.viewType = 0;
        this.sortKey = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT);
        if (file.isDirectory()) {
            type = TYPE_FOLDER;
            typeName = null;
            File[] children = filter == null ? file.listFiles() : file.listFiles(filter);
            sizeOrCount = children == null ? 0 : children.length;
        } else {
            String ext = getExt(name);
            type = getTypeByExt(ext);
            typeName = ext.toUpperCase(Locale.ROOT);
            sizeOrCount = file.length();
        }
    }

    public String getPath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getFilePath() {
        return getPath();
    }

    /** The key the entry's statistics are kept under: its path. */
    public String getKey() {
        return getPath();
    }

    public String getFileName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isHeader() {
        return isLabel();
    }

    public boolean isFile() {
        return file != null && type != TYPE_FOLDER;
    }

    public boolean isDirectory() {
        return isFolder();
    }

    /** The file is still there and readable. */
    public boolean isValid() {
        return file != null && file.exists() && file.canRead();
    }

    /** A row the letter index can jump to. */
    public boolean isIndexable() {
        return isLabel() || file != null;
    }

    /** A file of a type the reader opens. */
    public boolean canAddToShelf() {
        return isFile() && type != 11;
    }

    /** UMD files carry resource properties (id, name, type, version). */
    public boolean hasResource() {
        return type == 5;
    }

    public boolean isChm() {
        return type == 2;
    }

    public boolean isTxt() {
        return type == 4;
    }

    public boolean isUmd() {
        return type == 5;
    }

    public boolean isHtmlFormat() {
        return type == 6;
    }

    public boolean isMarkupFormat() {
        return type == 7;
    }

    public boolean isEpub() {
        return type == 10;
    }

    public boolean isPdf() {
        return type == 12;
    }

    public boolean isMobi() {
        return type == 22;
    }

    public boolean isOffice() {
        return isOfficeType(type);
    }

    public static boolean isOfficeType(int type) {
        return type == 13 || type == 14;
    }

    public static boolean isHtmlType(int type) {
        return type == 6;
    }

    public static boolean isHtmlVariantType(int type) {
        return type == 7;
    }

    public static boolean isPdfType(int type) {
        return type == 12;
    }

    /** The type code of a file path by its extension. */
    public static int getTypeOf(String path) {
        return path == null ? 11 : getTypeByExt(getExt(new File(path).getName()));
    }

    public static int getFileType(String path) {
        return getTypeOf(path);
    }

    /** Folders first, then by name, ignoring case. */
    public static class NameComparator implements Comparator<BookEntry> {
        @Override
        public int compare(BookEntry a, BookEntry b) {
            int byKind = folderFirst(a, b);
            return byKind != 0 ? byKind : String.CASE_INSENSITIVE_ORDER.compare(nameOf(a), nameOf(b));
        }
    }

    /** Folders first, then the larger file first. */
    public static class SizeComparator implements Comparator<BookEntry> {
        @Override
        public int compare(BookEntry a, BookEntry b) {
            int byKind = folderFirst(a, b);
            return byKind != 0 ? byKind : Long.compare(b.sizeOrCount, a.sizeOrCount);
        }
    }

    /** Folders first, then the newest file first. */
    public static class DateComparator implements Comparator<BookEntry> {
        @Override
        public int compare(BookEntry a, BookEntry b) {
            int byKind = folderFirst(a, b);
            return byKind != 0 ? byKind : Long.compare(modifiedOf(b), modifiedOf(a));
        }
    }

    /** Sort order 1: by name. */
    public static class SortOrderOne extends NameComparator {
    }

    /** Sort order 2: by size. */
    public static class SortOrderTwo extends SizeComparator {
    }

    /** Sort order 3: by date. */
    public static class SortOrderThree extends DateComparator {
    }

    private static int folderFirst(BookEntry a, BookEntry b) {
        return Boolean.compare(!a.isFolder(), !b.isFolder());
    }

    private static String nameOf(BookEntry e) {
        return e.name == null ? "" : e.name;
    }

    private static long modifiedOf(BookEntry e) {
        return e.file == null ? 0 : e.file.lastModified();
    }

    public boolean isLabel() {
        return file == null && label != null;
    }

    public boolean isFolder() {
        return file != null && type == TYPE_FOLDER;
    }

    public boolean isSelectable() {
        return !isLabel() && !isFolder();
    }

    private static String getExt(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The type code of a file extension (without the dot, any case); 11 for what the reader doesn't open. */
    public static int getTypeByExt(String ext) {
        if (ext == null) {
            return 11;
        }
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "chm":
                return 2;
            case "txt":
                return 4;
            case "umd":
                return 5;
            case "htm":
            case "html":
                return 6;
            case "rtf":
                return 7;
            case "ebk":
            case "ebk2":
            case "ebk3":
                return 8;
            case "pdb":
                return 9;
            case "epub":
                return 10;
            case "pdf":
                return 12;
            case "doc":
                return 13;
            case "docx":
                return 14;
            case "mobi":
                return 22;
            default:
                return 11;
        }
    }
}
