/*
 * Downloads a zipped range of a book's chapters, unpacks each entry into a per-chapter file and
 * reports back to ChapterBuyManager. initPack must run before the download: it builds the range
 * URL, records the range and deletes any stale save file. setCompleted unzips and deletes the
 * archive and passes the first chapter on. When the book's pack file is missing, it fetches that
 * file through a separate HttpRequester. It then either hands the task to
 * ChapterBuyManager.restartTask or forgets it, depending on the "end" marker and the highest
 * chapter seen. active gates whether finished chapters are passed on.
 */
package app.chapter;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;

import app.backup2.DownloadTask;
import app.bookshelf2.InternalBookManager;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import static util.IoUtils.closeQuietly;

/**
 * A task for downloading a pack file
 */


public class PackDownloadTask extends DownloadTask {

    public static final int BUFFER_SIZE = 8192;
    public static final long serialVersionUID = 1291486577381504395L;
    /**
     * Highest chapter number read from entry names so far; initPack seeds it with startChapter.
     */
    public int maxChapter;
    public int bookId, startChapter, endChapter;
    public String packFilePath, packUrl;
    /**
     * Set when the archive holds an entry named "end".
     */
    public boolean packComplete;

    public int chapterIndex;       //开始解析章节包的chapIndex
    public boolean active = true;  //任务是否激活

    /**
     * Separate request that fetches the book's pack file. It is null when none is running, which
     * setCompleted checks so it never starts a second one.
     */
    public HttpRequester downloadTask;//章节包下载任务
    public boolean packExists = false;
    public boolean unzipped = false;

    private void startPackDownload() {
        String url = URL.decorateUrl("https://api.bookstore.example/r/download?type=3&bid=" + bookId);
        downloadTask = new HttpRequester();
        downloadTask.setTag(String.valueOf(startChapter));
        downloadTask.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase sender, int tag, Object result) {

                // Tag 0 resets ChapterBuyManager state and fails the task. Tag 7 appends the
                // chapter file into the pack file with core.appendChapFile when both exist, then
                // passes the chapter on. Either way the request reference is cleared.
                switch (tag) {
                    case 0:
                        unzipped = false;
                        ChapterBuyManager.getInstance().resetState();
                        setFailed();
                        downloadTask = null;
                        break;
                    case 7:
                        String path = PATH.getChapter2Path(bookId, chapterIndex);
                        boolean packExistsTmp = FILE.isExist(path);
                        packExists = FILE.isExist(packFilePath);
                        if (packExistsTmp && packExists) {
                            core.appendChapFile(packFilePath, path, bookId, null);
                            enqueueChapter(!packExistsTmp ? "" : path);
                        }
                        downloadTask = null;
                        break;
                }
            }
        });
        downloadTask.download(url, packFilePath);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * After the base failure, the chapter pack path is forgotten in ChapterBuyManager and empty
     * message 119 is posted.
     */
    @Override
    public void setFailed() {
        super.setFailed();
        String path = PATH.getChapterPackPath(bookId, chapterIndex);
        ChapterBuyManager.getInstance().forget(path);
        APP.sendEmptyMessage(119);
    }

    @Override
    public void setCompleted() {
        // The save path is forgotten and unzipped before the archive is deleted; packExists is
        // read after unzipping.
        ChapterBuyManager.getInstance().forget(info.savePath);
        unzipped = unzipPack(info.savePath, PATH.getExternalChapDir(), bookId);
        packExists = FILE.isExist(packFilePath);
        FILE.delete(info.savePath);
        String chap2filePath = PATH.getChapter2Path(bookId, chapterIndex);
        // Only the task whose range starts at chapterIndex passes its chapter on here, and only
        // once the pack file exists; when the pack file is missing, the tag 7 handler does it
        // after the pack download.
        if (packExists && FILE.isExist(chap2filePath) && (startChapter == chapterIndex)) {
            enqueueChapter(chap2filePath);
        }
        if (!packExists && downloadTask == null) {
            startPackDownload();
        }
        // Example: endChapter 9 with entries up to "…_10.cap" gives maxChapter 10, which exceeds
        // 9, so the task is forgotten. With entries only up to 8, no "end" entry and a successful
        // unzip, it is handed to restartTask.
        if (!packComplete &&  maxChapter<= endChapter && unzipped) {
            ChapterBuyManager.getInstance().restartTask(PackDownloadTask.this);
        } else {
            String path = PATH.getChapterPackPath(bookId, chapterIndex);
            ChapterBuyManager.getInstance().forget(path);
        }
    }

    public void stopActive() {
        active = false;
    }

    public String getPackFilePath() {
        return packFilePath;
    }

    public int getBookId() {
        return bookId;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public int getEndChapter() {
        return endChapter;
    }

    public int getMaxChapter() {
        return maxChapter;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getStartChapter() {
        return startChapter;
    }

    /**
     * Ignores null, empty or inactive calls; otherwise it passes ChapterBuyManager the pack file
     * and the chapter file for chapterIndex.
     */
    private synchronized void enqueueChapter(String chapPath) {
        if (chapPath == null || chapPath.equals("") || !active)
            return;

        ChapterBuyManager.getInstance().onDownloadFinished(packFilePath, PATH.getChapter2Path(bookId, chapterIndex), bookId, chapterIndex);

    }

    @Override
    public void stop() {
        // Cancels and releases any running pack request, forgets the chapter pack path and lets
        // ChapterBuyManager resume.
        super.stop();
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask.release();
            downloadTask = null;
        }
        String path = PATH.getChapterPackPath(bookId, chapterIndex);
        ChapterBuyManager.getInstance().forget(path);
        ChapterBuyManager.getInstance().resumeDownload();
    }

    @Override
    public void setUrl(String url) {
        // Every URL set on this task first gets the source parameter for bookId appended.
        String finalUrl = InternalBookManager.getInstance().appendSrcParam(url, bookId);
        super.setUrl(finalUrl);
    }

    public void initPack(int bookId, int chapterIndex, int startChapter, int endChapter, String packUrl,
                         String packFilePath, String savePath) {
        // Chapter indexes are zero-based here and one-based in the query: startChapter 0 and
        // endChapter 9 send startChapID=1&endChapID=10.
        StringBuffer urlParamSb = new StringBuffer();
        urlParamSb.append("bookId=" + bookId);
        urlParamSb.append("&startChapID=" + (startChapter + 1));
        urlParamSb.append("&endChapID=" + (endChapter + 1));

        String url;
        // "&" joins when the pack URL already has a "?" after its first character, "?" otherwise.
        if (packUrl.indexOf("?") > 0) {
            url = packUrl + "&" + urlParamSb.toString();
        } else {
            url = packUrl + "?" + urlParamSb.toString();
        }
        super.init(URL.decorateUrl(url), savePath, 0, true);
        this.chapterIndex = chapterIndex;

        packComplete = false;
        this.packUrl = packUrl;
        this.bookId = bookId;
        this.startChapter = startChapter;
        this.endChapter = endChapter;
        this.packFilePath = packFilePath;
        this.maxChapter = startChapter;

        LOG.I("LOG", "LOG PackPath startChapID:" + startChapter
                + " endChapID:" + endChapter + " " + savePath);

        // Removes any leftover file at savePath so the download starts from nothing.
        FILE.delete(savePath);
    }


    /**
     * Returns true only when the whole archive was read without error and at least one entry was
     * written; "end" entries set packComplete and are not written.
     */
    public boolean unzipPack(String filePath, String chapterDirPath,
                             int bookId) {
        int BUFFER = BUFFER_SIZE;
        boolean hasUnzip = false;
        boolean success = true;
        FileInputStream fis = null;
        ZipInputStream zis = null;

        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            zis = new ZipInputStream(fis);

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String entryName = entry.getName();
                if (entryName.equalsIgnoreCase("end")) {
                    packComplete = true;
                    continue;
                }

                if (!chapterDirPath.endsWith("/")) {
                    chapterDirPath = chapterDirPath + File.separator;
                }

                String[] tempEntryName;
                int entryBookId;

                // Entry names are read as "<bookId>_<n>.cap": n becomes maxChapter if larger, and
                // the data goes to the chapter file for index n - 1, so "12_5.cap" goes to chapter
                // 4 of book 12. A name not in this form throws, and the outer catch makes the
                // result false.
                tempEntryName = entryName.split("_");
                entryBookId = Integer.parseInt(tempEntryName[0]);
                int tempId = Integer.parseInt(tempEntryName[1].substring(0,
                        tempEntryName[1].indexOf(".cap")));
                if(tempId>= maxChapter){
                    maxChapter = tempId;
                }
                String chapPathTmp = PATH.getChapter2Path(entryBookId, tempId - 1);
                LOG.I("LOG", "UNZIP chapPathTmp:" + chapPathTmp
                        + " isPackDownLoadEnd:" + packComplete);

                File f = null;
                FileOutputStream fos = null;
                try {
                    f = new File(chapPathTmp);
                    if (entry.isDirectory()) {
                        if (!f.exists() && !f.mkdirs()) {// 创建对应的目录
                            LOG.E("LOG", "unzipFile mkDirs Fail");
                        }
                    } else {
                        // Parent directories are created as needed, and an existing file is
                        // overwritten.
                        if (!f.exists()) {
                            f.getParentFile().mkdirs();
                            f.createNewFile();// 创建一个文件
                        }
                        fos = new FileOutputStream(f);
                        int count;
                        byte[] buf = new byte[BUFFER];
                        while ((count = zis.read(buf, 0, BUFFER)) != -1) {
                            fos.write(buf, 0, count);
                        }
                        fos.close();
                    }
                    hasUnzip = true;
                } catch (IOException e) {
                    // A write error deletes the partial file and stops unpacking with a false
                    // result.
                    e.printStackTrace();
                    closeQuietly(fos);
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                    success = false;
                    break;
                }

            }
            zis.close();
            fis.close();

        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally {
            // These repeat the closes for the error paths that skip them above.
            closeQuietly(zis);
            closeQuietly(fis);
        }
        return success && hasUnzip;
    }
}
