/*
 * Describes one file on the device: its absolute path, a numeric type code taken from the
 * extension, a category, a size or count and a pinyin spelling of its name. loadFromFile fills the
 * main fields from a File, and the type code then drives getIconCategory and the isChm, isType3
 * and isPdf checks. Only path, typeCode, category, sizeOrCount and pinyinName survive Java
 * serialization; the transient selection and display fields come back as 0, false or null after
 * reading, since field initializers do not run then.
 */
package filebrowser;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;


import java.io.File;
import java.io.Serializable;

public final class FileItem implements Serializable {

    /**
     * 文件在手机上的路径
     */
    public String path = "";

    /**
     * 资源类型
     */
    public int typeCode;

    public transient int labelName;//标签的图片

    public static final transient int TYPE_0 = 0;
    public static final transient int TYPE_CHM = 2;
    public static final transient int TYPE_3 = 3;
    public static final transient int TYPE_4 = 4;
    public static final transient int TYPE_UMD = 5;
    public static final transient int TYPE_6 = 6;
    public static final transient int TYPE_7 = 7;
    public static final transient int TYPE_EBK = 8;
    public static final transient int TYPE_9 = 9;
    public static final transient int TYPE_EPUB = 10;
    public static final transient int TYPE_11 = 11;
    public static final transient int TYPE_PDF = 12;
    public static final transient int TYPE_1 = 1;

    /**
     * Fixed value, so stored instances stay readable while the serialized fields stay compatible.
     */
    public static final long serialVersionUID = 6684529284334181044L;

    public long category;

    public transient String fileName;

    public long sizeOrCount;

    public String pinyinName;//文件名中文总拼

    public transient boolean selected;

    public transient boolean loaded;

    public transient int included = 0;

    public transient String viewType = "";

    /**
     * Keeps everything up to and including the last slash, e.g. /sdcard/books/a.txt gives
     * /sdcard/books/; a path without a slash gives an empty string because lastIndexOf returns -1
     * and -1 + 1 is 0.
     */
    public String getParentPath() {
        return path.substring(0, path.lastIndexOf("/") + 1);
    }


    /**
     * 文件分类
     */
    public int getIconCategory() {

        // Maps type codes to icon categories, e.g. TYPE_CHM 2 gives 3 and TYPE_PDF 12 gives 12;
        // codes with no branch, such as TYPE_0 or TYPE_1, fall through to 11.
        if (TYPE_CHM == typeCode) {
            return 3;
        }
        if (TYPE_3 == typeCode) {
            return 4;
        }
        if (TYPE_4 == typeCode) {
            return 1;
        }
        if (TYPE_UMD == typeCode) {
            return 2;
        }
        if (TYPE_EPUB == typeCode) {
            return 5;
        }
        if (TYPE_EBK == typeCode) {
            return 8;
        }
        if (TYPE_EBK == typeCode) {
            return 8;
        }
        if (TYPE_11 == typeCode) {
            return 9;
        }

        if (TYPE_PDF == typeCode) {
            return 12;
        }
        return 11;
    }

    public boolean isChm() {
        if (TYPE_CHM == typeCode) {
            return true;
        }
        return false;
    }

    public boolean isType3() {
        if (TYPE_3 == typeCode) {
            return true;
        }
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }


    public boolean isPdf() {
        if (TYPE_PDF == typeCode) {
            return true;
        }
        return false;
    }

    public boolean isIncluded() {
        // Only the value 1 counts as included; the default 0 and any other number do not.
        return included == 1;
    }

    /**
     * 从文件生成FileItem
     */
    public void loadFromFile(File file) {
        // A null file leaves every field as it was.
        if (file == null) {
            return;
        }
        try {
            path = file.getAbsolutePath();
            fileName = FILE.getName(path);
            // The extension alone picks typeCode through BookEntry.getTypeByExt, while the pinyin
            // is built from the name without its extension.
            String fileGeShi = FILE.getExt(fileName);
            String fullName = FILE.getNameNoPostfix(path);
            typeCode = BookEntry.getTypeByExt(fileGeShi);
            pinyinName = core.getPinYinStr(fullName);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so fields assigned before the failure keep
            // their new values and later ones keep their old values.
            e.printStackTrace();
        }

    }
}
