package app.payment;

import java.util.HashMap;

import app.http.HttpRequestBase;
import app.net.HttpRequester;
import com.torbedor.net.OnHttpEventListener;

/**
 * An order that a book's download or chapter load waits for: the order page (its address and the
 * html fetched from it), the book file it is for and the kind of job (status: 1 a download, 6 a
 * chapter purchase, else a chapter load), so that the job resumes once the order is done.
 */
public class BookReadTask {

    public String url;
    public String path;
    public int status;
    public String title;
    public String html;
    public String param;
    public HashMap<String, Object> params;
    public boolean running;
    public HttpRequester requester;

    public void init(String url, String path, int status) {
        this.url = url;
        this.path = path;
        this.status = status;
        this.running = true;
        requester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase request, int event, Object data) {
                if (event == 5 && data instanceof String) {
                    html = (String) data;
                } else if (event == 0) {
                    running = false;
                }
            }
        });
        requester.getStringAsync(url);
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
        if (requester != null) {
            requester.cancel();
        }
    }

    public void finish() {
        running = false;
    }

    public void clear() {
        html = null;
        params = null;
        param = null;
    }

    public void setParam(String key) {
        param = key;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
        if (params != null && params.get("title") instanceof String) {
            title = (String) params.get("title");
        }
    }

    /** A message from the order page: the title and the html it hands on. */
    public void sendMessage(int what, String strParam1, String strParam2) {
        if (strParam1 != null) {
            title = strParam1;
        }
        if (strParam2 != null) {
            html = strParam2;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public String getBaseUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }
}
