/*
 * Base for a book HTTP request: subclasses implement execute, set tag and filePath, and route
 * listener events to the callback by file path.
 */
package app.core;

import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.OnHttpEventListener;

public abstract class BookRequestTask {

    public String url;
    public String tag;
    public String filePath;
    public ResultCallback callback;
    /**
     * Left null here; subclasses assign it before sending.
     */
    public OnHttpEventListener listener;

    public BookRequestTask(String url) {
        this.url = url;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public abstract void execute(BookItem book, String tag, int version);

    /**
     *
     *  真正的回调接口
     *
     */
    public interface ResultCallback {
        void onError(String filePath);

        void onSuccess(String filePath);
    }
}
