/*
 * Builds storage paths for DRM files and request parameter maps, keyed by book id. Files for each
 * book sit in a subdirectory of the ebsn directory: full.zyebsn for the whole book and
 * <chapterId>.zyebsn for each chapter. The esn files sit directly in the esn directory.
 */
package app.drm;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * EBK DRM 相关路径与URL参数构造工具类。
 */
public class EbkDrmPaths {

    // URL参数键
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_CHAPTER_ID = "chapter_id";
    public static final String KEY_DEVICE_ID = "dev_id";
    public static final String KEY_FILE_ID = "fid";
    public static final String KEY_USER_NAME = "usr_name";
    public static final String KEY_TYPE = "type";

    public static String getEbkFilePath(int fid) {
        return PATH.getEsnDir() + fid + ".zyesn";
    }

    public static String getNextEbkFilePath(int fid) {
        return PATH.getEsnDir() + fid + ".zyesnext";
    }

    public static String getFullBookFilePath(int fid) {
        return PATH.getEbsnDir() + fid + "/full.zyebsn";
    }

    public static String getBookDirPath(int fid) {
        return PATH.getEbsnDir() + fid;
    }

    public static String getChapterFilePath(int fid, int chapterId) {
        // Book 12, chapter 3 gives the ebsn directory followed by "12/3.zyebsn". No separator is
        // added after the directory string.
        return PATH.getEbsnDir() + fid + "/" + chapterId + ".zyebsn";
    }

    /**
     * Creates the book directory only when it does not exist yet.
     */
    public static void ensureBookDir(int fid) {
        String dir = getBookDirPath(fid);
        if (!FILE.isExist(dir)) {
            FILE.createDir(dir);
        }
    }

    /**
     * 章节 esn 文件路径
     */
    public static String getChapterEbkFilePath(int fid, int cid) {
        // Chapter esn files join the ids with an underscore: book 12, chapter 3 gives
        // "12_3.zyesn".
        return PATH.getEsnDir() + fid + "_" + cid + ".zyesn";
    }

    /**
     * 生成基础的URL参数
     */
    public static Map<String, String> buildBookParams(int fid, boolean needType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(KEY_BOOK_ID, String.valueOf(fid));
        parameters.put(KEY_DEVICE_ID, Util.urlEncode(DeviceInfor.getDeviceId()));
        // type is the book's DRM message type when needType is true, and "0" otherwise. The device
        // id is URL-encoded; the ids are not.
        parameters.put(KEY_TYPE, String.valueOf(needType ? DRMHelper.getDrmMsgType(fid) : 0));
        return parameters;
    }

    /**
     * 生成带章节的URL参数
     */
    public static Map<String, String> buildChapterParams(int fid, int cid) {
        // Same as buildBookParams, but it adds chapter_id and never sets type.
        Map<String, String> parameters = new HashMap<>();
        parameters.put(KEY_BOOK_ID, String.valueOf(fid));
        parameters.put(KEY_CHAPTER_ID, String.valueOf(cid));
        parameters.put(KEY_DEVICE_ID, Util.urlEncode(DeviceInfor.getDeviceId()));
        return parameters;
    }


}
