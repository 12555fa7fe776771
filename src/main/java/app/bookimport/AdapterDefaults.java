package app.bookimport;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * The file types the local book lists offer, and a filter over file names by type (the suffix
 * without its dot, any case). accept leaves the file it looked at in currentFile for subclasses.
 */
public class AdapterDefaults implements FilenameFilter {

    /** The book types the reader opens itself. */
    public static final String[] SUFFIXES_INTERNAL = {"TXT", "EPUB", "PDF", "UMD", "CHM", "EBK2", "EBK3", "MOBI"};
    /** The book types, with the office documents opened through a plug-in. */
    public static final String[] SUFFIXES_EXTERNAL = {"TXT", "EPUB", "PDF", "UMD", "CHM", "EBK2", "EBK3", "MOBI",
            "DOC", "DOCX", "XLS", "XLSX", "PPT", "PPTX"};
    public static final String[] DEFAULT_SUFFIXES = SUFFIXES_INTERNAL;
    public static final String[] IMAGE_SUFFIX = {"JPG", "JPEG", "PNG", "BMP", "GIF", "WEBP"};

    /** The type choices of the category list; the EBK types show as one choice. */
    public static final String[] defaultTypes = {"TXT", "EPUB", "PDF", "UMD", "CHM", "EBK", "MOBI"};
    /** What "all" stands for in the category list. */
    public static final String[] allTypes = SUFFIXES_INTERNAL;
    /** The type choices (and "all") of the category list when office documents are offered too. */
    public static final String[] altTypes = SUFFIXES_EXTERNAL;

    /** The initials the index bar offers: "#" for names that start with no letter, then A to Z. */
    public static final String[] defaultLabels = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public String[] suffixes;
    /** Folders are accepted too (a one-level listing); otherwise only matching files. */
    public boolean acceptFolders;
    /** The file the last accept call looked at. */
    public File currentFile;

    public AdapterDefaults(String[] suffixes, boolean acceptFolders) {
        this.suffixes = suffixes;
        this.acceptFolders = acceptFolders;
    }

    /** Hidden files are never accepted. */
    @Override
    public boolean accept(File dir, String filename) {
        currentFile = new File(dir, filename);
        if (filename.startsWith(".")) {
            return false;
        }
        if (currentFile.isDirectory()) {
            return acceptFolders;
        }
        return matches(filename, suffixes);
    }

    /** The name ends with "." and one of the suffixes, ignoring case; a null list takes every file. */
    public static boolean matches(String filename, String[] suffixes) {
        if (suffixes == null) {
            return true;
        }
        int dot = filename.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = filename.substring(dot + 1).toUpperCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (suffix != null && ext.equals(suffix.toUpperCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
