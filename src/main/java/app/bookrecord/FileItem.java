/*
 * Holds one entry of the book list: a file's path, type code, size, time and sort key, plus
 * display flags. Only path, fileType, fileSize, modifiedTime and pinyin are serialized, so after
 * reading, the transient fields come back as defaults: name is null and state is 0, the visible
 * value. state also serves as the list adapter's view type, and hidden items are the section
 * header rows that the letter index and the selection counts treat separately. setFile fills path,
 * name and pinyin from a File.
 */
package app.bookrecord;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

public final class FileItem implements Serializable {

    public static final transient int TYPE_CHM = 2;
    public static final transient int TYPE_FOLDER = 3;
    public static final transient int TYPE_TXT = 4;
    public static final transient int TYPE_UMD = 5;
    public static final transient int TYPE_HTML = 6;
    public static final transient int TYPE_RTF = 7;
    public static final transient int TYPE_EBK = 8;
    public static final transient int TYPE_PALM = 9;
    public static final transient int TYPE_EPUB = 10;
    public static final transient int TYPE_OTHER = 11;
    public static final transient int TYPE_PDF = 12;
    public static final transient int TYPE_DOC = 13;
    public static final transient int TYPE_DOCX = 14;
    public static final transient int TYPE_WPS = 15;
    public static final transient int TYPE_XLS = 16;
    public static final transient int TYPE_XLSX = 17;
    public static final transient int TYPE_ET = 18;
    public static final transient int TYPE_PPT = 19;
    public static final transient int TYPE_PPTX = 20;
    public static final transient int TYPE_DPS = 21;
    public static final transient int TYPE_MOBI = 22;

    public static final transient int STATE_HIDDEN = 1;
    public static final transient int STATE_VISIBLE = 0;


    /**
     * Kept fixed so that lists written earlier still deserialize, since a changed value makes
     * existing streams fail with InvalidClassException.
     */
    public static final long serialVersionUID = 6684529284334181044L;
    public String path = "";
    public int fileType;
    public long fileSize;
    public long modifiedTime;
    public String pinyin;
    public transient char pinyinInitial;
    public transient String name;
    public transient boolean selected;
    public transient int state = STATE_VISIBLE;
    public transient boolean locked;

    /**
     * Keeps the trailing slash, so "/sdcard/books/a.txt" gives "/sdcard/books/". A path with no
     * slash gives an empty string, because lastIndexOf returns -1 and the end index becomes 0.
     */
    public String getParentPath() {
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    /**
     * Maps fileType to a numeric code by testing each constant in turn. Types with no branch, such
     * as HTML, RTF and PALM, fall through to 11.
     */
    public int getIconCode() {
        if (TYPE_CHM == fileType) {
            return 3;
        } else if (TYPE_FOLDER == fileType) {
            return 4;
        } else if (TYPE_TXT == fileType) {
            return 1;
        } else if (TYPE_UMD == fileType) {
            return 2;
        } else if (TYPE_EPUB == fileType) {
            return 5;
        } else if (TYPE_EBK == fileType) {
            return 8;
        } else if (TYPE_EBK == fileType) {
            return 8;
        } else if (TYPE_OTHER == fileType) {
            return 9;
        } else if (TYPE_PDF == fileType) {
            return 12;
        } else if (TYPE_DOC == fileType) {
            return 14;
        } else if (TYPE_DOCX == fileType) {
            return 15;
        } else if (TYPE_WPS == fileType) {
            return 16;
        } else if (TYPE_XLS == fileType) {
            return 17;
        } else if (TYPE_XLSX == fileType) {
            return 18;
        } else if (TYPE_ET == fileType) {
            return 19;
        } else if (TYPE_PPT == fileType) {
            return 20;
        } else if (TYPE_PPTX == fileType) {
            return 21;
        } else if (TYPE_DPS == fileType) {
            return 22;
        } else if (TYPE_MOBI == fileType) {
            return 25;
        } else {
            return 11;
        }
    }

    /**
     * 是否是chm文件
     */
    public boolean isChm() {
        return fileType == TYPE_CHM;
    }

    /**
     * 是否是epub文件
     */
    public final boolean isEpub() {
        return fileType == TYPE_EPUB;
    }

    public boolean isFolder() {
        return fileType == TYPE_FOLDER;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isMobi() {
        return fileType == TYPE_MOBI;
    }

    /**
     * True for the nine contiguous type codes 13 through 21.
     */
    public boolean isOffice() {
        return fileType == TYPE_DOC || fileType == TYPE_DOCX ||
                fileType == TYPE_WPS || fileType == TYPE_XLS ||
                fileType == TYPE_XLSX || fileType == TYPE_ET ||
                fileType == TYPE_PPT || fileType == TYPE_PPTX ||
                fileType == TYPE_DPS;
    }

    public boolean isPdf() {
        return fileType == TYPE_PDF;
    }

    public boolean isHidden() {
        return state == STATE_HIDDEN;
    }

    public boolean isTxt() {
        return fileType == TYPE_TXT;
    }

    public boolean isUmd() {
        return fileType == TYPE_UMD;
    }

    /**
     * A null file is ignored. Path, name and pinyin are set in that order, and any exception is
     * printed and swallowed, so a failing helper can leave path updated while name or pinyin keep
     * older values. Type, size, time and pinyinInitial are not set here.
     */
    public void setFile(File file) {
        if (file == null) {
            return;
        }
        try {
            path = file.getAbsolutePath();
            name = FILE.getNameNoPostfix(path);
            pinyin = core.getPinYinStr(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
