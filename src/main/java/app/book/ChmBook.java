/*
 * Shows a CHM archive in a WebView by serving its entries through writeResource and treating
 * in-book page paths as reading positions. openBook opens the archive through openParser, fills
 * the chapter list from the hhc contents or the archive, and posts the start page with the saved
 * scroll offsets. buildUrl and toDisplayText convert between served URLs and in-book paths. The
 * bookmark methods and saveReadPosition use those paths as keys, and any URL left with a scheme
 * counts as outside the book and is ignored.
 */
package app.book;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import chm.ChapterList;
import chm.ChapterNode;
import layout.TextRun;
import app.resource.ResourceManager;
import app.resource.ResourceStreamUtil;

public class ChmBook extends ParserBook {
    /**
     * Put in front of every text/html entry writeResource serves. The page then requests
     * /ZHANGYUEscroll.js, which writeResource answers with SCROLL_SCRIPT; its initialize scrolls
     * one pixel every 60 ms until sc clears the timer.
     */
    public static String SCRIPT_TAG = "<script src='/ZHANGYUEscroll.js'></script>";

    // Injected into HTML pages to scroll the page automatically
    public static String SCROLL_SCRIPT = "var currentpos, timer; \r\n"
            + " function initialize() {\r\n"
            + " timer = setInterval(\"scrollwindow()\", 60); }\r\n "
            + " function sc() {\r\n"
            + " clearInterval(timer);\r\n"
            + " }\r\n "
            + " function scrollwindow() {\r\n"
            + "  window.scrollBy(0, 1);\r\n"
            + "   }\r\n";
    /**
     * URL of the first page to show, built in openBook from the saved position, or from the home
     * page when none is saved.
     */
    public String startPosition;
    public chm.ChmFile chmFile = new chm.ChmFile();
    public ChapterList chapterList = new ChapterList();
    /**
     * True once the archive's hhc contents were extracted to the cache; it decides how openParser
     * fills chapterList.
     */
    public boolean isIndexed;
    /**
     * The last HTML entry writeResource served.
     */
    public chm.ChmEntry currentHtmlEntry;

    public ChmBook(String path) {
        super(path);

        // Set again after the superclass constructor, to the same value getBookType returns.
        bookItem.mType = 3;
        // Attached to the shared ResourceManager, whose base URL buildUrl and toDisplayText use
        // once it is started.
        ResourceManager.getInstance().attach(this, 0);

    }

    @Override
    public int openBook() {
        // Code 400 is sent before parsing; a failure sends 402 and returns -1, while success posts
        // 401 and returns 1.
        sendMessageCode(400);

        try {
            openParser();
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageCode(402);
            return -1;
        }

        startPosition = convertText(bookItem.mReadPosition);

        // The TextRun carries the start URL in text and the saved scroll offsets in width and
        // height for the handler of message 401.
        TextRun textRun = new TextRun();
        textRun.text = startPosition;
        textRun.width = bookItem.mReadOffsetX;
        textRun.height = bookItem.mReadOffsetY;
        openState = Book.STATE_OPENED;

        Message msg = new Message();
        msg.what = 401;
        msg.obj = textRun;
        postMessage(msg);

        return 1;
    }

    @Override
    public void openParser() throws IOException {
        // load runs only when open did not leave the archive loaded, and a false result becomes an
        // IOException that openBook turns into code 402.
        String hhcPath = PATH.getHhcCachePath(bookItem.mFile);
        chmFile.open(bookItem.mFile, PATH.getCacheDir());
        if (!chmFile.isLoaded()) {
            boolean found = chmFile.load(false);
            if (!found) {
                throw new IOException("Read Fail");
            }
        }

        // A charset already stored in the row is kept, so the archive's own charset is only a
        // default.
        if (bookItem.mCharset == null) {
            bookItem.mCharset = chmFile.getCharset();
        }

        if (chmFile.hasHhc()) {
            isIndexed = chmFile.extractHhc(hhcPath);
        }

        // The hhc contents are used only if the archive has them and the extraction to hhcPath
        // succeeded; otherwise chapters are read straight from the archive into the list.
        if (chmFile.hasHhc() && isIndexed) {
            chapterList.loadHhc(hhcPath, chmFile.getCharset());
        } else {
            chmFile.readChapters(chapterList.getChapters());
        }
    }

    @Override
    public boolean canHandle(Object target) {
        WebView webview = (WebView) target;

        if (webview != null) {
            String path = toDisplayText(webview.getOriginalUrl());
            if (isExternalUrl(path)) return false;
            BookMark bookMark = new BookMark();
            bookMark.bookId = bookItem.mID;
            bookMark.position = path;
            return DBAdapter.getInstance().deleteBookMark(bookMark.bookId, bookMark.position);
        }
        return false;
    }

    @Override
    public ChapterItem getChapterItem(Object target) {
        ChapterNode chapter = null;
        WebView webview = (WebView) target;
        if (webview != null) {
            String urlOrig = toDisplayText(webview.getOriginalUrl());
            if (isExternalUrl(urlOrig)) return null;
            ArrayList<ChapterItem> chapters = getChapters(true);
            int size = chapters.size();
            boolean flag = false;
            for (int i = 0; i < size; i++) {
                ChapterNode item = (ChapterNode) chapters.get(i);
                if (item != null && urlOrig.equals(item.getUrl())) {
                    chapter = (ChapterNode) chapters.get(i);
                    flag = true;
                } else if (flag) {
                    break;
                }
            }
        }
        return chapter;
    }

    /**
     * toDisplayText strips the archive and server prefixes, so an in-book path has no scheme left;
     * a remaining "://", as in an http link, marks a page outside the book.
     */
    private boolean isExternalUrl(String url) {
        if (url == null || url.contains("://")) {
            return true;
        }

        return false;
    }

    @Override
    public void saveReadPosition(Object params, float posx, float posy) {
        try {
            WebView webview = (WebView) params;

            if (webview != null) {
                String path = toDisplayText(webview.getOriginalUrl());
                if (isExternalUrl(path)) return;

                // The WebView title replaces the stored one when present; the path is used only
                // when neither exists.
                String title = webview.getTitle();
                if (title != null) {
                    bookItem.mLastPageTitle = title;
                }
                if (bookItem.mLastPageTitle == null) {
                    bookItem.mLastPageTitle = path;
                }
                bookItem.mReadPosition = path;
                bookItem.mReadOffsetX = posx;
                bookItem.mReadOffsetY = posy;
                // Zoom is kept as a truncated percentage: a scale of 1.5 stores 150.
                bookItem.mReadZoom = (int) (webview.getScale() * 100);
                bookItem.setLastDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception above, which is only printed.
        super.saveReadPosition(params, posx, posy);
    }

    @Override
    public boolean matchesFormat(Object target, String info) {
        WebView webview = (WebView) target;
        boolean result = false;

        if (webview != null) {
            String path = toDisplayText(webview.getOriginalUrl());
            if (isExternalUrl(path)) return false;

            BookMark bookMark = new BookMark();
            bookMark.bookId = bookItem.mID;
            bookMark.position = path;
            bookMark.percent = 0.0F;
            bookMark.remark = info;
            bookMark.time = System.currentTimeMillis();
            if (DBAdapter.getInstance().insertBookMark(bookMark) != -1L) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onClose() {
        if (chapterList != null) {
            chapterList.release();
        }
        if (chmFile != null) {
            LOG.E("LOG", "CHM CLOSE");
            chmFile.close();

        }

        super.onClose();
    }

    @Override
    public boolean isOpen() {
        return openState == Book.STATE_OPENED;
    }

    @Override
    public boolean isReadyFor(Object target) {
        WebView webview = (WebView) target;

        if (webview != null) {
            String path = toDisplayText(webview.getOriginalUrl());
            if (isExternalUrl(path)) return false;

            BookMark bookMark = new BookMark();
            bookMark.bookId = bookItem.mID;
            bookMark.position = path;

            return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.bookId,
                    bookMark.position);
        }
        return false;
    }

    public String getHomePath() {
        return chmFile.getHomePage();
    }

    /**
     * With the ResourceManager started, a slash is inserted when the path lacks one: "a/b.htm" and
     * "/a/b.htm" both give base + "/a/b.htm", and null or empty gives the base alone. Otherwise
     * the archive builds the URL itself.
     */
    private String buildUrl(String path) {
        String url;
        ResourceManager rm = ResourceManager.getInstance();
        if (path == null || "".equals(path)) {
            path = "";
        }

        if (rm.isStarted()) {
            if (path.length() > 0 && path.charAt(0) != '/') {
                url = rm.getBaseUrl() + "/" + path;
            } else {
                url = rm.getBaseUrl() + path;

            }
        } else {
            url = chmFile.getUrl(path);
        }

        return url;
    }

    @Override
    public String convertText(String text) {

        if (text == null || "".equals(text)) {
            text = chmFile.getHomePage();
        }

        return buildUrl(text);
    }

    @Override
    public String toDisplayText(String text) {
        if (text == null) return text;

        String result = text;
        String basePath = ResourceManager.getInstance().getBaseUrl();
        int index = text.indexOf(chmFile.getUrlPrefix());
        if (-1 != index) {
            result = result.substring(index + chmFile.getUrlPrefixLength());
        } else {
            index = text.indexOf(basePath);
            if (-1 != index) {
                result = result.substring(index + basePath.length() + 1);
            }

        }

        return result;
    }

    @Override
    public synchronized boolean writeResource(OutputStream output, String path,
                                 int offset, int length) throws IOException {
        chm.ChmEntry chmEntry = null;
        String _path = Uri.decode(path);
        chmEntry = chmFile.findEntry(_path);
        if ("/ZHANGYUEscroll.js".equals(_path)) {
            byte[] data = SCROLL_SCRIPT.getBytes(chmFile.getCharset());
            ResourceStreamUtil.writeHeader(output, data.length, "application/x-javascript");
            output.write(data);
            output.flush();
        } else if (chmEntry == null) {
            ResourceStreamUtil.writeNotFound(output, _path);
        } else {
            String type = ResourceStreamUtil.getMimeType(_path);
            // The header length adds the tag's bytes to the entry length so it matches what is
            // written; other types are copied as stored.
            if (type.equals("text/html")) {
                byte[] data = SCRIPT_TAG.getBytes(chmFile.getCharset());
                ResourceStreamUtil.writeHeader(output, chmEntry.length + data.length, type);
                ResourceStreamUtil.writeBytes(output, data);
                chmFile.writeEntry(output, chmEntry);
                currentHtmlEntry = chmEntry;
            } else {
                ResourceStreamUtil.writeHeader(output, chmEntry.length, type);
                chmFile.writeEntry(output, chmEntry);
            }

        }
        // true for every path, not-found answers included.
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public int getBookType() {
        return 3;
    }

    @Override
    public Positon parsePosition(String position) {
        return null;
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public void clearCache() {
    }

    /**
     * No page numbering for CHM pages: both page index and total pages are 0.
     */
    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean refresh) {
        return chapterList.getChapters();
    }

    @Override
    public int getTotalPages() {
        return 0;
    }

    @Override
    public long createHighlight(String remark, int color) {
        return 0;
    }

    @Override
    public void addHighlight(BookHighLight highlight) {

    }

    @Override
    public void updateHighlightType(BookHighLight bookHighlight, int type) {

    }

    @Override
    public void updateHighlightRemark(BookHighLight bookHighlight, String remark) {

    }
}
