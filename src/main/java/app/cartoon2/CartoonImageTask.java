/*
 * Represents one page image of a cartoon chapter. It downloads the image to a .tmp file, accepts
 * it only when the file size matches the announced content length, and wakes a waiting thread
 * through an ImageLoadSignal. The same object works out where the page is stored, using another
 * page's file when the layout entry says so. It also reads the page back as bytes or checks it for
 * a WebP signature. priority and timestamp feed compareTo.
 */
package app.cartoon2;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import app.cartoon.BookDownloadHelper;
import app.cartoon.PageLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CartoonImageTask implements Comparable<CartoonImageTask> {
    public final Object lock = new Object();
    public static final int DEFAULT_STATE = 0;
    public int priority;
    public int downloadedSize;
    public PageLayout.PageEntry headInfo;
    public String bookKey;
    public int bookIndex;
    public int chapterIndex;
    public int bookId;
    public String sourceUrl;
    public long timestamp;
    public String extra;

    public ImageLoadSignal signal;

    /**
     * Used as a monitor by signalWaiter and CartoonHeadDownloader, which set both flags under its
     * lock before notifying; set() only writes the flags and notifies nobody.
     */
    public static class ImageLoadSignal {
        public boolean succeeded;
        public boolean ready;

        public void reset() {
            this.ready = false;
            this.succeeded = false;
        }

        public void set() {
            this.ready = true;
            this.succeeded = true;
        }
    }

    public CartoonImageTask(String url, String bookKey, int bookIndex, int chapterIndex, int bookId, int priority, String extra) {
        this.bookKey = bookKey;
        this.bookIndex = bookIndex;
        this.chapterIndex = chapterIndex;
        this.bookId = bookId;
        this.priority = priority;
        this.sourceUrl = url;
        this.extra = extra;
        // Stamps the creation time, which compareTo uses when two tasks have equal priority.
        touch();
    }

    public static int setDownloadedSize(CartoonImageTask task, int size) {
        task.downloadedSize = size;
        return size;
    }

    public static int getDownloadedSize(CartoonImageTask task) {
        return task.downloadedSize;
    }

    /**
     * Reads one block of at most 4096 bytes and compares fixed signature bytes at offsets 0–3 and
     * 8–11. Fewer than 13 bytes read, a missing file or any IOException all yield false.
     */
    public boolean isWebp() {
        boolean webp = false;
        ByteArrayOutputStream bufferStream = null;
        InputStream inStream = null;
        try {
            byte[] tmpBuf = new byte[4096];
            inStream = new FileInputStream(getFilePath());
            bufferStream = new ByteArrayOutputStream();
            int len = inStream.read(tmpBuf, 0, tmpBuf.length);
            byte[] webpData = null;
            if (len > 0) {
                bufferStream.write(tmpBuf, 0, len);
                webpData = bufferStream.toByteArray();
            }
            if (null != webpData && webpData.length > 12 &&
                    webpData[0] == 0x52 && webpData[1] == 0x49 && webpData[2] == 0x46 && webpData[3] == 0x46 &&
                    webpData[8] == 0x57 && webpData[9] == 0x45 && webpData[10] == 0x42 && webpData[11] == 0x50) {
                webp = true;
            }
        } catch (IOException e) {
        } finally {
            FILE.close(bufferStream);
            FILE.close(inStream);
        }
        return webp;
    }

    /**
     * headInfo must be set before this is called; when its mode uses a header, the page's bytes
     * are in the file of the page at headInfo.headerIndex.
     */
    public String getPath() {
        String path = getFilePath();
        if (headInfo.mode.useHeader()) {
            path = getHeaderFilePath();
        }
        return path;
    }

    /**
     * Reads the whole file into memory and returns null on IOException. On OutOfMemoryError it
     * shows a low-memory toast, finishes the current activity on the UI thread, and also returns
     * null.
     */
    public byte[] readBytes() {
        InputStream inStream = null;
        ByteArrayOutputStream bufferStream = null;
        byte[] bytes = null;
        try {
            inStream = new FileInputStream(getPath());
            byte[] tmpBuf = new byte[4096];
            bufferStream = new ByteArrayOutputStream();
            int len;

            while ((len = inStream.read(tmpBuf, 0, tmpBuf.length)) != -1) {
                bufferStream.write(tmpBuf, 0, len);
            }
            bytes = bufferStream.toByteArray();
        } catch (OutOfMemoryError e) {
            Activity activity = APP.getCurrActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    APP.showToast(R.string.low_memory_tip);
                    activity.finish();
                });
            }
        } catch (IOException e) {
        } finally {
            FILE.close(bufferStream);
            FILE.close(inStream);
        }
        return bytes;
    }

    public String getFilePath() {
        return PATH.getZypgPath(bookKey, String.valueOf(bookIndex), String.valueOf(chapterIndex));
    }

    public String getHeaderFilePath() {
        return PATH.getZypgPath(bookKey, String.valueOf(bookIndex), String.valueOf(headInfo.headerIndex));
    }

    public void touch() {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Example: code 10 reports a content length of 20480; on code 7 a 20480-byte temp file is
     * renamed into place and success is signalled, while a 20000-byte file is deleted and failure
     * is signalled. Without a URL the waiter is released as failed at once.
     */
    public void download() {
        String tmpFile = getFilePath() + ".tmp";
        if (TextUtils.isEmpty(sourceUrl)) {
            signalWaiter(false);
        } else {
            final HttpRequester requester = new HttpRequester();
            requester.setOnHttpEventListener(new OnHttpEventListener() {

                @Override
                public void onHttpEvent(HttpRequestBase httpRequest, int msgType, Object objValue) {
                    switch (msgType) {
                        // If code 10 never arrives, downloadedSize keeps its previous value (0 for
                        // a new task), and the size check on code 7 compares against that value.
                        case 10:
                            setDownloadedSize(CartoonImageTask.this, requester.getContentLength());
                            break;
                        case 7://成功
                            // 校验成功与文件实际大小是否相等
                            if (getDownloadedSize(CartoonImageTask.this) == FILE.getSize(tmpFile)) {
                                if (FILE.isExist(tmpFile))
                                    FILE.rename(tmpFile, getFilePath());

                                finishDownload(CartoonImageTask.this, true);
                            } else {
                                FILE.delete(tmpFile);
                                finishDownload(CartoonImageTask.this, false);
                            }
                            break;
                        case 0:
                            finishDownload(CartoonImageTask.this, false);
                            break;
                    }
                }
            });

            requester.download(sourceUrl, tmpFile);
        }
    }

    public static void finishDownload(CartoonImageTask task, boolean success) {
        task.signalWaiter(success);
    }

    public void setSignal(ImageLoadSignal signal) {
        this.signal = signal;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * notify wakes a single waiter, unlike notifyAll in CartoonHeadDownloader. signal must be set
     * before a download finishes, because synchronizing on null throws.
     */
    private void signalWaiter(boolean online) {
        synchronized (signal) {
            signal.ready = true;
            signal.succeeded = online;
            signal.notify();
        }
    }

    @Override
    public int compareTo(CartoonImageTask another) {
        if (another.priority != priority) {
            return !BookDownloadHelper.isCurrentBook(another.priority) ? 0 : 1;
        }
        return (another.timestamp > timestamp) ? 1 : 0;
    }
}
