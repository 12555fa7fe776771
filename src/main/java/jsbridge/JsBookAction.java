package jsbridge;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.cartoon.BookDownloadHelper;
import app.chapter.BatchDownloadManager;
import app.chapter.ChapterLoader;
import app.chapter.DownloadManager;
import app.core.BookDownloadInfo;

/**
 * The store page's book actions: reading, downloading and ordering books and comic chapters. The
 * page names the book by "BookId" (and "FileName", the file under the books folder), the chapter by
 * "ChapterId".
 */
public class JsBookAction {

    private static String bookPath(JSONObject data) {
        String fileName = data.optString("FileName", "");
        return TextUtils.isEmpty(fileName) ? "" : PATH.getBooksDir() + fileName;
    }

    /** Opens a comic at a chapter. */
    public void toCartoonChapter(JSONObject data) {
        int bookId = data.optInt("BookId");
        if (bookId > 0) {
            BookDownloadHelper.openCartoon(bookId, data.optInt("ChapterId", -1), -1);
        }
    }

    /** Queues "Count" chapters of a comic from "ChapterId" for download. */
    public void toCartoonChapterDownload(JSONObject data) {
        String bookId = data.optString("BookId", "");
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        BookDownloadHelper.addCartoonDownload(bookId, data.optInt("ChapterId", 1), data.optInt("Count", 1),
                data.optString("BookName", ""), data.optString("Url", ""));
    }

    /** Keeps the book the user sends; the online screen uploads it when it opens next. */
    public void sendBook(JSONObject data) {
        try {
            SPHelperTemp.getInstance().setString("uploadSendBookData",
                    "?data=" + URLEncoder.encode(data.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Downloads a book: "DownloadInfo" and "Charging" as the book download reads them. */
    public void download(JSONObject data, boolean silent, boolean autoOpen) {
        BookDownloadInfo info = BookDownloadInfo.getInstance();
        info.parseDownloadInfo(data);
        if (info.isTypeOneDownload()) {
            info.reportDownload();
        }
    }

    /** Downloads the chapters of a book from "StartChapter" on. */
    public void batchDownload(JSONObject data) {
        String path = bookPath(data);
        if (!TextUtils.isEmpty(path)) {
            BatchDownloadManager.getInstance().startBatchDownload(data.optInt("Version"),
                    data.optInt("StartChapter", 1), path, data.optInt("Type"));
        }
    }

    /** Reads a book online, at "ChapterId" (or where the reader left it). */
    public void onlineReader(JSONObject data) {
        String path = bookPath(data);
        if (!TextUtils.isEmpty(path)) {
            ChapterLoader.sendChapterMessage(path, data.optInt("ChapterId", -1), true);
        }
    }

    /** Opens a book: the file when it is on the device, else it is fetched first. */
    public void readNow(JSONObject data) {
        String path = bookPath(data);
        if (!TextUtils.isEmpty(path) && FILE.isExist(path)) {
            ChapterLoader.sendChapterMessage(path, -1, true);
        } else {
            app.download.DownloadManager.getInstance().tryDownloadBook(data.optString("BookId", ""),
                    data.optString("BookName", data.optString("FileName", "")), data.optInt("Type"),
                    data.optInt("ChapterId", 0), null);
        }
    }

    /** Downloads a pack of chapters ("PackFileName") of a book, after its order when one is given. */
    public void chapPackDownload(JSONObject data) {
        String path = bookPath(data);
        String packName = data.optString("PackFileName", "");
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(packName)) {
            return;
        }
        DownloadManager.getInstance().addPackDownload(data.optInt("BookId"), PATH.getBooksDir() + packName, path,
                data.optString("OrderUrl", ""), data.optString("Url", ""));
    }
}
