/*
 * Builds the file-system paths the app reads and writes as plain strings, from two roots: shared
 * storage (SDCARD.getStorageDir() plus appFolderName) and the private package folder from
 * getPrivateDataRoot(). Most getters only concatenate, but several also create their folder on the
 * way (the cartoon, PDF annotation and thumbnail getters, and the book cache getters), while
 * createAppDirectories makes the whole tree at once. Book and chapter getters choose the private
 * root for internal books or /data/data/ paths and the shared root otherwise. Chapter files are
 * named bookId_index.suffix, which isChapter2File, parseBookIdFromPath and parseTrailingIndex read
 * back.
 */
package com.torbedor.iReader.app;

import android.os.Environment;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.SDCARD;

import java.io.File;

import app.bookshelf2.InternalBookManager;
import util.AppInstallHelper;
import util.StringUtil;

public class PATH {
    public static final String appFolderName = "ComicCat";
    public static final String cacheFolderName = ".cache";
    public static final String themeBgKey = "user_Reader_theme_bg";
    /**
     * These two are fixed strings and are not built from the installed package name the way
     * getPrivateDataRoot is; they are not final, so getSharedPrefsDir and getDatabasesPath return
     * whatever value they hold at the time.
     */
    public static String sharedPrefsDir = "/data/data/com.torbedor.read/shared_prefs/";
    public static String databasesDir = "/data/data/com.torbedor.read/databases/";
    /**
     * Caches the last value of SDCARD.getStorageDir(); only getPluginsRootDir and
     * refreshStorageRoot write it, and every other getter asks SDCARD directly on each call.
     */
    public static String storageRootDir;

    public static String getFontDir() {
        return SDCARD.getStorageDir() + appFolderName + "/font/";
    }

    /**
     * The underscore may sit anywhere after the first character of the whole path, directories
     * included, so "/sd/.chap/42_3.chap2" and "/a_b/x.chap2" both pass, while "_3.chap2"
     * (underscore at index 0) and a name without an underscore fail.
     */
    public static boolean isChapter2File(String path) {
        int pos = path.indexOf("_");
        if (pos > 0 && path.endsWith(".chap2"))
            return true;
        else
            return false;
    }

    /**
     * Null gives false; otherwise this is a plain prefix test on the string, with no check that
     * the file exists.
     */
    public static boolean isInternalPath(String filePath) {
        if (filePath == null)
            return false;
        return filePath.startsWith("/data/data/");
    }

    /**
     * Turns String.hashCode() into a file-name-friendly token with no minus sign: "ab" hashes to
     * 97*31+98 = 3105 and gives "3105", while a hash of -7 would give "e7", so the "e" marks the
     * negative half.
     */
    public static String toHashName(String filePath) {
        int hashCode = filePath.hashCode();
        String head = "";
        if (hashCode < 0) {
            head = "e";
            hashCode = Math.abs(hashCode);
        }
        return head + hashCode;
    }

    /**
     * This is the copy under private storage; getPdfMetaFile names a file of the same name under
     * the shared-storage plugins folder, so the two PDF plugin folders are separate.
     */
    public static String getPdfPluginMetaPath() {
        return getPdfPluginDir() + "plugin.meta";
    }

    public static String getPluginsDir() {
        // Package-level folders such as plugins/, mt/ and readRes/ sit directly under the private
        // root, next to the appFolderName subtree used by the private book, tmp and cover getters.
        return getPrivateDataRoot() + "plugins/";
    }

    public static String getLogDir() {
        return SDCARD.getStorageDir() + appFolderName + "/logs/";
    }

    public static String getDownloadDir() {
        return SDCARD.getStorageDir() + appFolderName + "/iDown/";
    }

    public static String getMtDir() {
        return (getPrivateDataRoot() + "mt/");
    }

    /**
     * Returns "" when storage is not mounted or the context gives no folder, in which case
     * getLocalBooksDir yields the bare "/local/books".
     */
    public static String getExternalFilesDir2() {
        if (SDCARD.isMounted()) {
            File file = APP.getAppContext().getExternalFilesDir(appFolderName);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    public static String getLocalBooksDir() {
        return getExternalFilesDir2() + "/local/books";
    }

    public static String getNoMediaFile() {
        return SDCARD.getStorageDir() + appFolderName + "/.nomedia";
    }

    /**
     * Built from the Environment storage root rather than SDCARD.getStorageDir(), with no trailing
     * separator; "" when storage is not mounted.
     */
    public static String getExternalRootDir() {
        if (SDCARD.isMounted()) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return sdPath + File.separator + appFolderName;
        }
        return "";
    }

    public static String getOpenFailDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.openfail/";
    }

    /**
     * Only the cartoon folder is guaranteed to exist afterwards; the .base folder itself is not
     * created here.
     */
    public static String getBaseDir() {
        String cartoonDir = getCartoonDir();
        if (!FILE.isDirExist(cartoonDir)) {
            FILE.createDir(cartoonDir);
        }
        return cartoonDir + ".base/";
    }

    public static String getPdfDir() {
        // Shared-storage PDF folder; the data, tmp_share, anno and pagethumbs folders and the
        // library, meta and catalyst files all hang off it.
        return getPluginsRootDir() + "pdf/";
    }

    public static String getPdfDataDir() {
        return getPdfDir() + "data/";
    }

    public static String getPdfLibFile() {
        return getPdfDir() + "libiReader_pdf.so";
    }

    public static String getPdfMetaFile() {
        return getPdfDir() + "plugin.meta";
    }

    public static String getPdfTmpShareDir() {
        return getPdfDir() + "tmp_share/";
    }

    public static String getPdfCatalystFile() {
        return getPdfDir() + "catalyst.bin";
    }

    public static String getPluginsRootDir() {
        // Calling this getter also refreshes the shared storageRootDir field as a side effect, in
        // the same way refreshStorageRoot does.
        storageRootDir = SDCARD.getStorageDir();
        return storageRootDir + appFolderName + "/plugins/";
    }

    public static String getAppRootDir() {
        return getPrivateDataRoot() + appFolderName + "/";
    }

    public static String getRecommendDir() {
        return SDCARD.getStorageDir() + appFolderName + "/Recommend/";
    }

    public static String getHttpCacheDir() {
        return APP.getAppContext().getExternalCacheDir() + File.separator + "httpCache";
    }

    public static String getWebSecondDataPath() {
        return getBackupDir() + "web_second_data";
    }

    public static String getSharedPrefsDir() {
        return sharedPrefsDir;
    }

    /**
     * Internal books keep their index in private storage; for an external book 42 the result is
     * "<storage>ComicCat/books/.chap_l/42.ix".
     */
    public static String getChapterIndexPath(int bookId) {
        String folder = getExternalChapLDir();
        if (isInternalBook(bookId)) {
            folder = getPrivateChapLDir();
        }
        return folder + bookId + ".ix";
    }

    public static String getSkinsDir() {
        return (SDCARD.getStorageDir() + appFolderName + "/skins/");
    }

    /**
     * filePath must be non-null. The cache folder follows the book: private tmp for /data/data/
     * books, shared tmp otherwise, and it is created before the name is returned.
     */
    public static String getBookCachePath(String filePath) {
        String folder = getCacheDir();
        if (isInternalPath(filePath)) {
            folder = getPrivateTmpDir();
        }
        FILE.createDir(folder);
        // The extension test ignores case. .ebk3 files are keyed on the path alone, while other
        // files mix in the current size, so a same-path file with a different size gets a new
        // cache name.
        if (filePath.toLowerCase().endsWith(".ebk3")) {
            String md5 = MD5.getMD5(filePath);
            // The same stem is reused by getXcfPath, getXrfPath and getBookCacheFilePath, so all
            // cache files of one book share a base name and differ only by suffix.
            return folder + md5 + 4;
        } else {
            String size = String.valueOf(FILE.getSize(filePath));
            String md5 = MD5.getMD5(filePath + size);
            return folder + md5 + 4;
        }
    }

    public static String getStoreNavDataPath() {
        return getBackupDir() + "store_nav_data";
    }

    public static String getBackupDir() {
        return SDCARD.getStorageDir() + appFolderName + "/backup/";
    }

    public static String getSortDir() {
        return SDCARD.getStorageDir() + appFolderName + "/.sort/";
    }

    public static String getBetaTmpDir() {
        return getPrivateDataRoot() + appFolderName + "/tmp/beta/";
    }

    public static String getReadResDir() {
        return getPrivateDataRoot() + "readRes/";
    }

    /**
     * Reads the text between the last '/' and the last '_': ".../.chap/42_3.chap2" gives 42. A
     * missing underscore, an underscore only before the last slash, non-digits or null all throw
     * inside the try and return 0.
     */
    public static int parseBookIdFromPath(String path) {
        int bookId = 0;
        try {
            int start = path.lastIndexOf('/') + 1;
            int end = path.lastIndexOf('_');
            String str = path.substring(start, end);
            bookId = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return bookId;
    }

    public static String getWordBreakFile() {
        return getReadResDir() + "thbrk.tri";
    }

    public static String getOpenFailPath(String filePath) {
        return getOpenFailDir() + MD5.getMD5(filePath);
    }

    public static String getUserCachePath() {
        // Each account name is hashed into its own entry in the shared tmp folder, so switching
        // users switches cache paths.
        String md5UserName = MD5.getMD5(Account.getInstance().getUserName());
        return getCacheDir() + md5UserName;
    }

    public static String getBooksDir() {
        return (SDCARD.getStorageDir() + appFolderName + "/books/");
    }

    public static String getRmdDelPath(String id) {
        String subDir = getRecommendSubDir(id);
        return subDir + "rmd.del";
    }

    public static String getConfFileName() {
        return "conf.json";
    }

    /**
     * Creates the shared and private folder trees. Parent folders come before their children
     * (books before .chap, pdf before pdf/data, cover before its .nomedia file), so the order
     * matters if FILE.createDir does not make missing parents.
     */
    public static void createAppDirectories() {
        FILE.createDir(getWorkDir());
        FILE.createDir(getBooksDir());
        FILE.createDir(getExternalChapDir());
        FILE.createDir(getExternalChapLDir());
        FILE.createDir(getEsnDir());
        FILE.createDir(getEbsnDir());
        FILE.createDir(getCacheDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getFontDir());
        FILE.createDir(getSkinsDir());
        FILE.createDir(getBackupDir());
        FILE.createDir(getPrivateBooksDir());
        FILE.createDir(getPrivateCoverDirPath());
        FILE.createDir(getPrivateChapDir());
        FILE.createDir(getPrivateTmpDir());
        FILE.createDir(getPrivateChapLDir());
        FILE.createDir(getImageSaveDir());
        FILE.createDir(getOpenFailDir());
        FILE.createDir(getBetaTmpDir());
        FILE.createDir(getPdfDir());
        FILE.createDir(getPdfDataDir());
        FILE.createDir(getPdfPluginDir());
        FILE.createDir(getPdfTmpShareDir());
        FILE.createDir(getRecommendDir());
        FILE.createDir(getDownloadDir());
        FILE.createDir(getLogDir());
        // The .nomedia marker is deleted from the app root but written into the cover folder,
        // which is created earlier in this method.
        FILE.delete(getNoMediaFile());
        FILE.createEmptyFile(getCoverNoMediaFile());

        FILE.createDir(getNoteBook());
        FILE.createDir(getMtDir());
        FILE.createDir(getDalvikCacheDir());
        FILE.createDir(getSortDir());
        FILE.createDir(getReadResDir());
        FILE.createDir(getFeedbackDir());
    }

    /**
     * Drops exactly one character from each end when the name is wrapped in "<<...>>" or in 《...》,
     * so "《Book》" becomes "Book"; null becomes "" and other names pass through unchanged.
     */
    public static String getBookNameNoQuotation(String bookName) {
        if (bookName == null)
            return "";

        if ((bookName.startsWith("<<") && bookName.endsWith(">>"))
                || (bookName.startsWith("《") && bookName.endsWith("》"))) {
            return bookName.substring(1, bookName.length() - 1);
        }
        return bookName;
    }

    public static String getCacheDir() {
        return (SDCARD.getStorageDir() + appFolderName + "/tmp/");
    }

    public static String getImageSaveDir() {
        return SDCARD.getStorageDir() + appFolderName + "/saveImage/";
    }

    public static String getNoteBook() {
        return SDCARD.getStorageDir() + appFolderName + "/NoteBook/";
    }

    public static String getWorkDir() {
        return (SDCARD.getStorageDir() + appFolderName + "/");
    }

    public static String getConfPath(String path) {
        return path + getConfFileName();
    }

    public static void refreshStorageRoot() {
        storageRootDir = SDCARD.getStorageDir();
    }

    /**
     * Each recommendation id gets a hidden folder named "." plus the MD5 of the id; getRmdDelPath
     * and getRmdTmpPath place their marker files inside it.
     */
    public static String getRecommendSubDir(String id) {
        id = MD5.getMD5(id);
        return getRecommendDir() + "." + id + "/";
    }

    public static String getRmdTmpPath(String id) {
        String subDir = getRecommendSubDir(id);
        return subDir + "rmd.tmp";
    }

    public static String getUpdatePath(String path) {
        return path + "update";
    }

    public static String getXcfPath(String filePath) {
        return getBookCachePath(filePath) + ".xcf";
    }

    /** The layout cache the core keeps for a book file (the .xcf file), removed with the book. */
    public static String getCacheFileForBook(String filePath) {
        return getXcfPath(filePath);
    }

    public static String getBookCacheFilePath(String filePath) {
        return getBookCachePath(filePath) + ".cache";
    }

    public static String getExternalChapDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.chap/";
    }

    public static String getXrfPath(String filePath) {
        return getBookCachePath(filePath) + ".xrf";
    }

    /**
     * Uses "i" plus the signed hash of the url, so a url hashing to -5 maps to "i-5". A null url
     * throws inside the try and falls back to the fixed name "generateName", so every null url
     * shares one path.
     */
    public static String getHashedCachePath(String url) {
        String generateName = "generateName";
        try {
            generateName = "i" + String.valueOf(url.hashCode());
        } catch (Exception e) {
        }

        return PATH.getCacheDir() + generateName;
    }

    public static String getMd5CachePath(String key) {
        return getCacheDir() + MD5.getMD5(key);
    }

    public static String getExternalChapLDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.chap_l/";
    }

    public static String getCartoonDir() {
        // Creates the folder on demand, so every getter built on this one (zycl, .cache, .base,
        // epub, zyh) can rely on cartoon/ existing.
        String cartoonDir = getWorkDir() + "cartoon/";
        if (!FILE.isDirExist(cartoonDir)) {
            FILE.createDir(cartoonDir);
        }
        return cartoonDir;
    }

    public static String getZyclDir() {
        String zyclDir = getCartoonDir() + ".zycl/";
        // Checks FILE.isExist rather than isDirExist, so the folder is created only when nothing
        // exists at that path.
        if (!FILE.isExist(zyclDir)) {
            FILE.createDir(zyclDir);
        }
        return zyclDir;
    }

    public static String getCacheSubDir() {
        String cacheSubDir = getCartoonDir() + ".cache/";
        if (!FILE.isDirExist(cacheSubDir)) {
            FILE.createDir(cacheSubDir);
        }
        return cacheSubDir;
    }

    public static String getCartoonSubDir(String bookName) {
        return getCartoonDir() + bookName + "/";
    }

    public static String withUnderscore(String name) {
        return name + "_";
    }

    public static String getBaiduConfigBackup() {
        return getCacheDir() + "config_baidu.bak";
    }

    /**
     * Reads the digits between the last '_' and the last '.': "42_3.chap2" gives 3. Any failure,
     * including a dot before the underscore or null, returns 0.
     */
    public static int parseTrailingIndex(String filePath) {
        int pos = 0;
        try {
            int start = filePath.lastIndexOf('_') + 1;
            int end = filePath.lastIndexOf('.');
            String posStr = filePath.substring(start, end);
            pos = Integer.parseInt(posStr);
        } catch (Exception e) {
        }
        return pos;
    }

    public static String getCoverDir() {
        return (SDCARD.getStorageDir() + appFolderName + "/cover/");
    }

    public static String getCoverPath(String name) {
        return getCoverDir() + name + ".jpg";
    }

    /**
     * Only the file name part is hashed when the path contains a separator, so
     * "/sdcard/a/book.txt" and "/sdcard/b/book.txt" both map to the cover named from
     * toHashName("book.txt").
     */
    public static String getCoverImageForPath(String filePath) {
        String res = getCoverDir();
        int index = filePath.indexOf(File.separator);
        if (index >= 0) {
            String fileNameOnly = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            fileNameOnly = toHashName(fileNameOnly);
            res += fileNameOnly + ".jpg";
        } else {
            String fileHashName = toHashName(filePath);
            res += fileHashName + ".jpg";
        }
        return res;
    }

    public static String getCoverNoMediaFile() {
        return getCoverDir() + ".nomedia";
    }

    public static String getCoverImageForName(String fileName) {
        // The cover is named by whatever FILE.getNameNoPostfix returns for the argument, plus
        // ".jpg", so getBookCoverPath, getIconPath and getPdfCoverPath share one cover per book
        // name.
        String nameNoPostfix = FILE.getNameNoPostfix(fileName);
        String imgPath = getCoverDir() + nameNoPostfix + ".jpg";
        return imgPath;
    }

    public static String getBookCoverPath(String filePath) {
        return getCoverImageForName(filePath);
    }

    /** The picture a shared note of the book carries: its cover. */
    public static String getIconPath(String filePath) {
        return getCoverImageForName(filePath);
    }

    public static String getEsnDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.esn/";
    }

    /**
     * Same folder choice and folder creation as getBookCachePath, but the hash always includes the
     * file size and the suffix is ".hhc".
     */
    public static String getHhcCachePath(String filePath) {
        String folder = getCacheDir();
        if (isInternalPath(filePath)) {
            folder = getPrivateTmpDir();
        }
        FILE.createDir(folder);

        String size = String.valueOf(FILE.getSize(filePath));
        String md5 = MD5.getMD5(filePath + size);
        return folder + md5 + ".hhc";
    }

    public static String getDatabasesPath() {
        return databasesDir;
    }

    public static String getDownloadPath(String name) {
        return getDownloadDir() + name;
    }

    public static String getPrivateDataRoot() {
        // Built from the running package name, so the private paths follow whichever package is
        // installed.
        String pkgName = AppInstallHelper.getPackageName(APP.getAppContext());
        return "/data/data/" + pkgName + "/";
    }

    public static String getTmpApkPath(String md5) {
        return SDCARD.getStorageDir() + appFolderName + "/tmp/" + md5 + ".apk";
    }

    public static String getDalvikCacheDir() {
        return getPluginsDir() + "dalvik-cache/";
    }

    public static String getCpsPath(String id) {
        // Empty or null id gives ""; otherwise the .zycl folder is created before the name is
        // built.
        if (StringUtil.isEmpty(id)) {
            return "";
        }
        return getZyclDir() + id + ".cps";
    }

    public static String getPdfDataPath(String name) {
        return getPdfDataDir() + name;
    }

    public static String getEbsnDir() {
        return SDCARD.getStorageDir() + appFolderName + "/books/.ebsn/";
    }

    public static String getSharedPrefsXmlPath(String name) {
        return getSharedPrefsDir() + name + ".xml";
    }

    /** The native libraries the plug-ins share. */
    public static String getPluginLibsDir() {
        return getPluginsDir() + "libs/";
    }

    public static String getFeedbackDir() {
        return SDCARD.getStorageDir() + appFolderName + "/feedback/";
    }

    public static String getGuideFile() {
        return getBackupDir() + "guide.gd";
    }

    public static boolean isInternalBook(int bookId) {
        return InternalBookManager.getInstance().containsBookId(bookId);
    }

    public static String getPrivateBooksDir() {
        return getPrivateDataRoot() + appFolderName + "/books/";
    }

    public static String getPrivateTmpDir() {
        return getPrivateDataRoot() + appFolderName + "/tmp/";
    }

    public static String getPrivateChapDir() {
        return getPrivateDataRoot() + appFolderName + "/books/.chap/";
    }

    public static String getPrivateChapLDir() {
        return getPrivateDataRoot() + appFolderName + "/books/.chap_l/";
    }

    public static String getPdfPluginDir() {
        return getPrivateDataRoot() + "plugins/pdf/";
    }

    public static String getPdfPluginLibPath() {
        return getPdfPluginDir() + "libiReader_pdf.so";
    }

    /**
     * For an external book 42, index 3, the result is "<storage>ComicCat/books/.chap/42_3.chap2",
     * which parseBookIdFromPath reads back as 42, parseTrailingIndex as 3, and isChapter2File
     * accepts.
     */
    public static String getChapter2Path(int bookId, int index) {
        String folder = getExternalChapDir();
        if (isInternalBook(bookId)) {
            folder = getPrivateChapDir();
        }

        return folder + bookId + "_" + index + ".chap2";
    }

    // 将 .cap 结尾的路径换成 .chap2
    public static String getChap2PathFromCap(int bookId, String path) {
        // The cut is made at the first ".cap", so anything after it is dropped: "/x/5_1.cap" gives
        // "/x/5_1.chap2". Null or a path without ".cap" gives "".
        int index = path != null ? path.indexOf(".cap") : -1;
        if (path != null && index >= 0) {
            return path.substring(0, index) + ".chap2";
        }
        return "";
    }

    public static String getEpubPath(String bookName, String id) {
        // Empty name or id gives ""; otherwise the folder cartoon/<bookName>/ is created and the
        // file is named "<bookName>_<id>.epub" inside it.
        if (StringUtil.isEmpty(bookName) || StringUtil.isEmpty(id)) {
            return "";
        }
        String cartoonSubDir = getCartoonSubDir(bookName);
        if (!FILE.isDirExist(cartoonSubDir)) {
            FILE.createDir(cartoonSubDir);
        }
        return cartoonSubDir + bookName + "_" + id + ".epub";
    }

    public static String getPrivateCoverDirPath() {
        return getPrivateDataRoot() + appFolderName + "/cover/";
    }

    /** The downloaded file of one chapter of an online book. */
    public static String getChapterPath(int bookId, int chapterId) {
        return getChapter2Path(bookId, chapterId);
    }

    /** The downloaded file of one chapter of a comic (bookId names its folder). */
    public static String getChapterPath(String bookId, String chapterId) {
        return getEpubPath(bookId, chapterId);
    }

    /**
     * Follows the same internal or external folder choice and bookId_index naming as
     * getChapter2Path, with the suffix ".pack".
     */
    public static String getChapterPackPath(int bookId, int index) {
        String folder = getExternalChapDir();
        if (isInternalBook(bookId)) {
            folder = getPrivateChapDir();
        }

        return folder + bookId + "_" + index + ".pack";
    }

    public static String getChapterDbPath(int id) {
        // Always placed under the shared .chap_l folder, with no internal-book check.
        return getExternalChapLDir() + id + ".db";
    }


    public static String getPdfAnnoDir() {
        return getPdfDir() + "anno/";
    }

    public static String getNewApkPath() {
        return getCacheDir() + appFolderName + "_new.apk";
    }

    public static String getAnnoDrawingPath(Book_PDF book, int anno_drawing_index, int anno_page_index) {
        // Drawings are grouped per book name and page, e.g.
        // ".../anno/MyBook_5/drawing/anno_2.scov2"; the folder is created when the path is not
        // already a directory.
        String dir = getPdfDir() + "anno/" + book.getBookName() + "_" + anno_page_index + "/drawing/";
        File file = new File(dir);
        if (!file.isDirectory() ||
                !file.exists()) {
            file.mkdirs();
        }
        dir += "anno_" + anno_drawing_index + ".scov2";
        return dir;
    }

    public static String getThumbPath(Book_PDF book, int index, int pageCount) {
        // Thumbnails are grouped by book name and total page count, so the same book opened with a
        // different page count writes to a separate folder.
        String dir = getPdfDir() + "pagethumbs/" + book.getBookName() + "_" + pageCount + "/";
        File file = new File(dir);
        if (!file.isDirectory() ||
                !file.exists()) {
            file.mkdirs();
        }
        dir += "thumb_" + index + ".scov";
        return dir;
    }

    public static String getPdfCoverPath(Book_PDF book) {
        return getCoverImageForName(book.getBookPath());
    }

    public static String getPairPrefix(String first, String second) {
        // Joins two parts with a trailing underscore: ("a","b") gives "a_b_".
        String prefix = first;
        prefix += "_";
        prefix += second;
        prefix += "_";
        return prefix;
    }

    public static String getZyhPath(String name, String id) {
        // Empty name or id gives ""; otherwise cartoon/<name>/ is created and the file is named
        // "<name>_<id>.zyh" inside it.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(id)) {
            return "";
        }

        String dir = getCartoonDir() + name + "/";
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }

        String suffix = name + "_" + id + ".zyh";
        return dir + suffix;
    }

    public static String getZypgPath(String string1, String string2, String string3) {
        // Any empty part gives ""; otherwise ("a","b","c") maps to "cartoon/.cache/a_b_c.zypg",
        // and the cache subfolder is created on the way.
        if (StringUtil.isEmpty(string1) || StringUtil.isEmpty(string2) || StringUtil.isEmpty(string3)) {
            return "";
        }
        String prefix = getPairPrefix(string1, string2);

        return getCacheSubDir() + prefix + string3 + ".zypg";
    }



    public static String toTempPath(String name) {
        return name + ".tmp";
    }

    /** The cartoon book's own file beside its folder, e.g. "cartoon/42.zyh" for book 42. */
    public static String getCartoonBookFile(String bookId) {
        return getCartoonDir() + bookId + ".zyh";
    }

}
