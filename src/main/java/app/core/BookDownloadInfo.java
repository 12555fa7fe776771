/*
 * Holds the download details of one book order in a shared instance. The details are filled from a
 * server response and used when the download is queued. parseDownloadInfo copies the order's file
 * id, checked path, url, version and catalog data into the fields. For a type 1 order with a url
 * whose path does not end in .ebk3, it also sends app message 80050. reportDownload then hands
 * those fields to the chapter DownloadManager as a book task and resets type to -1. Every instance
 * method synchronizes on the instance, so parsing, reporting and flag checks through them don't
 * interleave.
 */
package app.core;

import android.text.TextUtils;

import app.chapter.DownloadManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class BookDownloadInfo {

    public static BookDownloadInfo instance;

    public int type;

    public String filePath;

    public boolean drmAuth;

    public int fileId;

    public String downloadUrl;
    public int version;
    public String genreName;
    public int genreId;
    public int orderId;
    public int catalogType;
    /**
     * -1 means no request id. hasRequestId tests for it and clearRequestId restores it.
     */
    public long requestId = -1;

    public BookDownloadInfo() {

    }

    /**
     * Re-checks inside the class lock so that two first callers don't both create an instance.
     */
    public static BookDownloadInfo getInstance() {
        if (instance == null) {
            synchronized (BookDownloadInfo.class) {
                if (instance == null) {
                    instance = new BookDownloadInfo();
                }
            }
        }
        return instance;
    }

    public synchronized void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public synchronized void clearRequestId() {
        this.requestId = -1;
    }

    public synchronized boolean isTypeOne() {
        return type == 1;
    }

    public synchronized boolean isEbk3() {
        // The comparison is case-insensitive, so ".EBK3" also counts. It needs filePath to have
        // been set, as by a successful parse.
        return filePath.toLowerCase().endsWith(".ebk3");
    }

    public synchronized boolean isTypeOneDownload() {
        if (type == 1) {
            return true;
        }
        return false;
    }

    public synchronized boolean hasRequestId() {
        if (requestId != -1) {
            return true;
        }
        return false;
    }

    public synchronized void reportDownload() {
        HashMap<String, Object> reportMap = new HashMap<String, Object>();
        reportMap.put("getDRMAuth", drmAuth);
        reportMap.put("bookVersion", version);

        reportMap.put("resourceName", genreName);
        reportMap.put("resourceId", genreId);
        reportMap.put("resourceType", catalogType);
        reportMap.put("resourceVersion", orderId);

        // The fields go out with fixed 0 and empty-string arguments. type is reset afterwards, so
        // isTypeOne stays false until the next parse.
        DownloadManager.getInstance().addBookTaskSync(fileId, filePath, 0, "", downloadUrl, reportMap);
        resetType();
    }

    public synchronized void resetType() {
        type = -1;
    }

    public synchronized void parseDownloadInfo(JSONObject result) {
        if (result == null) {
            return;
        }
        try {
            // getJSONObject throws when DownloadInfo or Charging is missing, and the catch below
            // swallows it, leaving every field as it was. bookCatalog is optional.
            JSONObject jsonObjectOrderinfo = result.getJSONObject("DownloadInfo");
            JSONObject jsonObjectCharging = result.getJSONObject("Charging");
            JSONObject jsonBookCatalog = result.optJSONObject("bookCatalog");
            if (null != jsonBookCatalog) {
                JSONObject jsonData = jsonBookCatalog.optJSONObject("data");
                // optInt gives 0 when type is absent. The genre fields change only when data is
                // present, otherwise they keep earlier values.
                catalogType = jsonBookCatalog.optInt("type");
                if (jsonData != null) {

                    genreName = jsonData.optString("genreName");
                    genreId = jsonData.optInt("genreId");
                    orderId = jsonData.optInt("orderId");
                }

            }

            LOG.I("LOG", "ORder:" + jsonObjectOrderinfo.toString());

            // The path is checked before any DownloadInfo field is written, so a rejected name
            // leaves type, filePath and the rest unchanged. The catalog fields above have already
            // been updated by then.
            String bookPath = resolveBookPath(jsonObjectOrderinfo.getString("FileName"));
            type = jsonObjectOrderinfo.getInt("Type");
            filePath = bookPath;
            fileId = jsonObjectOrderinfo.getInt("FileId");
            downloadUrl = jsonObjectOrderinfo.getString("DownloadUrl");
            version = jsonObjectOrderinfo.optInt("Version");
            // drmAuth defaults to true when getDrmAuth is absent, while a missing Version becomes
            // 0.
            drmAuth = jsonObjectOrderinfo.optBoolean("getDrmAuth", true);


            // TextUtils.isEmpty treats null and "" alike. A path ending in .ebk3 never triggers
            // the message.
            if (type == 1 && !TextUtils.isEmpty(downloadUrl)) {
                if (!isEbk3()) {
                    APP.sendEmptyMessage(80050);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds books directory + fileName and rejects it unless its canonical parent is the
     * canonical books directory or lies under it. The loop climbs from that parent until it meets
     * the base or runs out. Example: with base /data/books/ and name a/b.txt, the parent
     * /data/books/a climbs to /data/books and /data/books/a/b.txt is returned as built. With
     * ../x.txt the parent is /data, which climbs to / and then null, so IOException is thrown.
     */
    private static String resolveBookPath(String fileName) throws IOException {
        String base = PATH.getBooksDir();
        String path = base + fileName;
        File baseDir = new File(base).getCanonicalFile();
        File parent = new File(path).getCanonicalFile().getParentFile();
        while (parent != null && !parent.equals(baseDir)) {
            parent = parent.getParentFile();
        }
        if (parent == null) {
            throw new IOException("file name outside books directory: " + fileName);
        }
        return path;
    }

}
