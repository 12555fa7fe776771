/*
 * Maintains per-book resource packs stored as numbered version directories under the book's
 * directory. update first applies local state: a delete-flag file wipes the directory, then a
 * downloaded zip is unpacked into the directory for its version, or else the highest existing
 * version is reused. Each resource in that version's manifest goes to the listener once per
 * position. Afterwards update schedules a throttled background request carrying the applied
 * version or NO_VERSION. A static list of in-flight book paths blocks unpacking and re-requesting
 * until the request callback clears the path.
 */
package app.recommend.update;

import android.text.TextUtils;

import app.core.BookInfoRequest;
import app.core.BookRequestTask;
import app.book.TextRange;
import app.stats.Compressor;
import executor.BackgroundExecutor;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Incremental updater for recommend resource packs.
 * For each book, this downloads server-side updates and processes
 * local zip archives, unpacking them and notifying the listener
 * with the file paths of resources found inside.
 */
public class RecommendUpdater {

    /**
     * This sentinel is returned by readVersion and sent with the request when no version was
     * applied locally.
     */
    public static final int NO_VERSION = -1;

    public interface InsertListener {
        void onInsert(String content, int chapter, int position);
    }

    public InsertListener listener;
    public int updateDelayDays = 1;

    /**
     * The list is shared by every instance and guarded by the static synchronized helpers. Because
     * it is a list, the same path can appear twice, and each remove drops only one occurrence.
     */
    public static List<String> downloadingPaths = new ArrayList<String>();

    public static synchronized void addDownloading(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            downloadingPaths.add(filePath);
        }
    }

    public static synchronized void removeDownloading(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            downloadingPaths.remove(filePath);
        }
    }

    public static synchronized boolean isDownloading(String filePath) {
        // An empty path counts as downloading, which makes update skip both the unpacking and the
        // remote request.
        if (TextUtils.isEmpty(filePath)) return true;
        return downloadingPaths.contains(filePath);
    }

    public RecommendUpdater() {
        // default 1 day, overridden from preferences
        this.updateDelayDays = SPHelper.getInstance().getInt("BookRecommendUpdateDelay", 1);
    }

    public void update(BookItem book, ArrayList<String> offsets, int chapterCount) {
        if (book == null) return;

        boolean isDownloading = isDownloading(book.mFile);
        String bookDir = PATH.getRecommendSubDir(book.mFile);
        String zipPath = PATH.getRmdTmpPath(book.mFile);
        boolean processedZip = false;
        int latestVersion = NO_VERSION;

        // clear the book's resource directory if this flag file exists
        if (FILE.isExist(PATH.getRmdDelPath(book.mFile))) {
            // The directory is removed before the version scan below, so versions inside it are
            // not picked up.
            File legacyDir = new File(bookDir);
            FILE.deleteDirectory(legacyDir);
        }

        int maxVersion = FILE.getMaxVersion(bookDir);
        String maxDir = FILE.getMaxVersionDir(bookDir);

        // zipPath is the same path handed to the request in download, so the zip is left alone
        // while that request is marked in flight.
        if (FILE.isExist(zipPath) && !isDownloading) {
            // unpack downloaded zip
            int zipVersion = readVersion(zipPath);
            if (zipVersion != -1) {
                // Example: bookDir ".../rec/" and version 3 give ".../rec/3/". bookDir is used as
                // a plain prefix, so it must end with a separator.
                String target = bookDir + zipVersion + "/";
                FILE.createDir(target);
                Compressor compressor = new Compressor();
                compressor.unzip(zipPath, target, true);
                processedZip = unpackFiles(zipVersion, target);
                latestVersion = zipVersion;
            }
            // The zip is deleted whether or not a version was read, so a zip without a valid
            // config is dropped rather than retried.
            FILE.delete(zipPath);
        } else if (!TextUtils.isEmpty(maxDir)) {
            processedZip = unpackFiles(maxVersion, maxDir);
            latestVersion = maxVersion;
        }

        // Older directories are purged only after a version was applied. Otherwise the request
        // carries NO_VERSION.
        if (processedZip) {
            // purge older versions
            deleteOldVersions(bookDir);
        } else {
            latestVersion = NO_VERSION;
        }

        // skip remote fetch while a download is already running or for magazines
        if (!isDownloading && !book.isMagazine()) {
            download(book, offsets, chapterCount, bookDir, zipPath, latestVersion);
        }
    }

    public static void markDownloading(String filePath) {
        addDownloading(filePath);
    }

    public static void unmarkDownloading(String filePath) {
        removeDownloading(filePath);
    }

    /**
     * Both outcomes clear the in-flight mark for the path the request reports, which lets a later
     * update unpack and request again.
     */
    public BookRequestTask.ResultCallback callback = new BookRequestTask.ResultCallback() {

        @Override
        public void onSuccess(String path) {
            unmarkDownloading(path);
        }

        @Override
        public void onError(String path) {
            unmarkDownloading(path);
        }
    };

    public static int getUpdateDelay(RecommendUpdater updater) {
        return updater.updateDelayDays;
    }

    public static BookRequestTask.ResultCallback getCallback(RecommendUpdater updater) {
        return updater.callback;
    }

    private void download(final BookItem book, final ArrayList<String> offsets, final int chapterCount,
            final String bookDir, final String zipPath, final int currentVersion) {
        // The throttle check and all network work run on the background executor, so update
        // returns right away.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String markerFile = PATH.getUpdatePath(bookDir);
                    long lastCheck = FILE.getLastModified(markerFile);
                    long elapsed = System.currentTimeMillis() - lastCheck;
                    // The cast happens before the multiplications so they run in long. One day
                    // gives 86,400,000 ms; 25 days is 2,160,000,000 ms, which would already
                    // overflow int.
                    long threshold = (long) getUpdateDelay(RecommendUpdater.this) * 24 * 3600 * 1000;
                    if (elapsed < threshold) return;

                    FILE.createDir(bookDir);
                    byte[] data = new byte[] { 0, 0 };
                    // Rewriting the marker before the request refreshes its modification time. Any
                    // check within the delay then returns early, even if this request fails.
                    FILE.writeFile(data, markerFile);
                    // The path is marked only after the throttle passes. The catch below clears
                    // the mark if building or starting the request throws.
                    markDownloading(book.mFile);

                    BookInfoRequest request = new BookInfoRequest("https://abs.example/download_ext/rec/getResourcePack?");
                    request.setCallback(getCallback(RecommendUpdater.this));
                    request.setChapterCount(chapterCount);
                    request.setFeatures(offsets);
                    request.execute(book, zipPath, currentVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                    unmarkDownloading(book.mFile);
                }
            }
        });
    }

    private int readVersion(String zipPath) {
        if (!FILE.isExist(zipPath)) {
            return NO_VERSION;
        }
        Compressor compressor = new Compressor();
        String content = compressor.readEntry(zipPath, PATH.getConfFileName());
        // A missing or empty config entry, a missing version key or malformed JSON all give
        // NO_VERSION.
        if (TextUtils.isEmpty(content)) return NO_VERSION;
        try {
            JSONObject json = new JSONObject(content);
            return json.getInt("version");
        } catch (Exception e) {
        }
        return NO_VERSION;
    }

    private void deleteOldVersions(String bookDir) {
        List<String> oldDirs = FILE.getVersionDirBelowMax(bookDir);
        for (String dir : oldDirs) {
            if (!TextUtils.isEmpty(dir) && FILE.isDirExist(dir)) {
                File dirFile = new File(dir);
                FILE.deleteDirectory(dirFile);
            }
        }
    }

    private boolean unpackFiles(int version, String versionDir) {
        String json = PATH.getConfPath(versionDir);
        // A version directory without its config file is deleted and reported as not processed, so
        // update falls back to NO_VERSION.
        if (!FILE.isExist(json)) {
            File purge = new File(versionDir);
            FILE.deleteDirectory(purge);
            return false;
        }

        List<TextRange> ranges = parseFileList(versionDir, json);
        int index = 0;
        for (TextRange range : ranges) {
            if (range == null) continue;
            for (int position : range.offsets) {
                if (listener != null) {
                    // Each manifest position goes to the listener's second argument, and a running
                    // number version*1000+index goes to the third. For example, version 3's third
                    // reported position gets 3002. index grows only while a listener is set.
                    listener.onInsert(range.text, position, version * 1000 + index);
                    index += 1;
                }
            }
        }
        return true;
    }

    private List<TextRange> parseFileList(String baseDir, String manifestPath) {
        List<TextRange> ranges = new ArrayList<TextRange>();
        String content = FILE.read(manifestPath);
        try {
            JSONObject manifest = new JSONObject(content);
            // The manifest holds a files array; each entry names an html path relative to baseDir
            // and a position array of ints.
            JSONArray files = manifest.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                TextRange range = new TextRange();
                JSONObject file = (JSONObject) files.get(i);
                String resourcePath = baseDir + file.getString("html");
                // Entries whose resolved path leaves baseDir, for example through "../", are
                // skipped.
                if (!isInsideDir(baseDir, resourcePath)) {
                    continue;
                }
                range.text = resourcePath;
                JSONArray positions = file.getJSONArray("position");
                range.offsets = new int[positions.length()];
                for (int j = 0; j < positions.length(); j++) {
                    range.offsets[j] = positions.getInt(j);
                }
                ranges.add(range);
            }
        } catch (Exception e) {
        }
        // Any parse error ends the loop and returns the ranges gathered so far, so one bad entry
        // drops every later one.
        return ranges;
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "/data/rec10" from matching the base
            // "/data/rec1". The base path itself does not count as inside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void setListener(InsertListener listener) {
        this.listener = listener;
    }
}
