/*
 * Posts a description of a local book to the url given at construction and reports the outcome
 * through the inherited ResultCallback. execute builds JSON from the book plus the chapter count
 * and feature list set beforehand, wraps it in a form-encoded body and sends it through a new
 * HttpSender. The listener created by the constructor maps HTTP event 7 to onSuccess and 0 to
 * onError, both with the file path saved by execute. setFeatures and setChapterCount take effect
 * only when called before execute.
 */
package app.core;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookInfoRequest extends BookRequestTask{

    public HttpSender sender;
    public int chapterCount;
    public ArrayList<String> features;

    public BookInfoRequest(String url) {
        super(url);
        initListener();
    }

    public void setFeatures(ArrayList<String> list) {
        features = list;
    }

    public void setChapterCount(int count) {
        chapterCount = count;
    }

    @Override
    public void execute(BookItem book, String tag, int version) {
        if (book == null) {
            return;
        }
        this.tag = tag;
        // tag and filePath are stored on the instance because the listener reads filePath when the
        // response arrives; a second execute overwrites them.
        String filePath = this.filePath = book.mFile;
        String bookName = book.mName;
        int bookId = book.mBookID;
        int bookType = book.mType;
        long bookSize = FILE.getSize(filePath);
        String param = "";
        // Only types 1 and 10 build a body; type 1 sends an empty bookid and type 10 sends
        // mBookID. For any other type param stays empty and zero bytes are posted, since post
        // rejects only null.
        if (bookType == 1) {
            String json = buildHeadJson(bookName, bookSize, bookType);
            // A null JSON means the build failed, so no request is sent and no callback fires.
            if (json == null) {
                return;
            }
            param = "bookid=&booktype=" + bookType + "&version=" + version;
            param += "&parameter=" + URLEncoder.encode(json);
        } else if (bookType == 10) {
            String json = buildHeadJson(bookName, bookSize, bookType);
            if (json == null) {
                return;
            }
            param = "bookid=" + bookId + "&booktype=" + bookType + "&version=" + version;
            param += "&parameter=" + URLEncoder.encode(json);
        }
        try {
            // Each call creates a new sender and client, replacing the previous one in the field.
            sender = new HttpSender();
            sender.start(url, this.tag, listener);
            sender.post(param.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Produces
     * {"head":{"bookname","booktype","booksize","chapcount","version":0},"features":[...]}. The
     * head version is always 0, unlike the version form parameter, and a null feature list gives
     * an empty array.
     */
    private String buildHeadJson(String bookName, long bookSize, int bookType) {
        String json = null;
        JSONObject rootObj = null;
        JSONObject headsObj = null;
        JSONArray featureArr = null;
        try {
            rootObj = new JSONObject();
            headsObj = new JSONObject();
            featureArr = new JSONArray();

            headsObj.put(ParamKeys.bookName, bookName);
            headsObj.put(ParamKeys.bookType, bookType);
            headsObj.put(ParamKeys.bookSize, bookSize);
            headsObj.put(ParamKeys.chapCount, chapterCount);
            headsObj.put(ParamKeys.version, 0);

            rootObj.put(JsonKeys.head, headsObj);

            if (features != null) {
                for (int i = 0; i < features.size(); i++) {
                    featureArr.put(features.get(i));
                }
            }
            rootObj.put(JsonKeys.features, featureArr);
            json = rootObj.toString();
        } catch (Exception e) {
            json = null;
            e.printStackTrace();
        }
        return json;
    }

    private void initListener() {
        listener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase host, int msgType, Object param) {
                // Other event types are ignored, and when no callback is set both handled events
                // are dropped.
                switch (msgType) {
                    // sending failed
                    case 0:
                        if (callback != null) {
                            callback.onError(filePath);
                        }
                        break;
                    // data received
                    case 7:
                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public class HttpSender {
        public HttpRequester client;
        public String url;
        public String tag;

        public void start(String url, String tag, OnHttpEventListener listener) {
            this.url = url;
            this.tag = tag;
            client = new HttpRequester();
            client.setOnHttpEventListener(listener);
        }

        /**
         * Null data is ignored; otherwise the url passes through URL.decorateUrl and is posted
         * with a form content type under the stored tag.
         */
        public void post(byte[] data) {
            if (data == null) {
                return;
            }
            String decorateUrl = URL.decorateUrl(url);
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            client.postData(decorateUrl, data, tag);
        }
    }

    public class JsonKeys {
        public static final String head = "head";
        public static final String features = "features";
    }

    public class ParamKeys {
        public static final String bookId = "bookid";
        public static final String bookName = "bookname";
        public static final String bookType = "booktype";
        public static final String bookSize = "booksize";
        public static final String chapCount = "chapcount";
        public static final String version = "version";
    }

}
