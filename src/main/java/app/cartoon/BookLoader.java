package app.cartoon;

/**
 * Loads a comic's chapter list and reports it to a DownloadListener (1 started, 2 loaded, 4 failed).
 */
public class BookLoader {

    public static class ChapterListRequest {
        public boolean useCache;
        public boolean forRead;
        public String bookId;

        public ChapterListRequest(boolean useCache, boolean forRead, String bookId) {
            this.useCache = useCache;
            this.forRead = forRead;
            this.bookId = bookId;
        }
    }

    public final ChapterListRequest request;
    private DownloadListener listener;
    private BookInfo2 result;

    public BookLoader(ChapterListRequest request) {
        this.request = request;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setResult(BookInfo2 result) {
        this.result = result;
    }

    public void start() {
        DownloadListener l = listener;
        if (l == null) {
            return;
        }
        l.onLoadEvent(1, null, null);
        if (result != null) {
            l.onLoadEvent(4, result, null);
        } else {
            l.onLoadEvent(2, null, request == null ? null : request.bookId);
        }
    }
}
