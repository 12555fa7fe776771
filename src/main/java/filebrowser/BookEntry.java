package filebrowser;

import java.io.File;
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

    public BookEntry(File file) {
        this.file = file;
        this.name = file.getName();
        if (file.isDirectory()) {
            type = TYPE_FOLDER;
            String[] children = file.list();
            sizeOrCount = children == null ? 0 : children.length;
        } else {
            String ext = getExt(name);
            type = getTypeByExt(ext);
            typeName = ext.toUpperCase(Locale.ROOT);
            sizeOrCount = file.length();
        }
    }

    /** A label row heading the entries whose names start with label. */
    public BookEntry(String label) {
        this.label = label;
        this.name = label;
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
