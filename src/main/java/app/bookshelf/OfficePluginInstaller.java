package app.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.read.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.bookimport.LocalBookImporter;
import download.FontDownloadLauncher;
import filebrowser.BookEntry;
import filebrowser.BookOpener;
import office.OfficeBookOpener;

/**
 * Brings books and readers onto the shelf from outside it: the office and PDF plugins, book files
 * other apps hand the app, and books a store page adds.
 */
public class OfficePluginInstaller {

    /** Starts installing the office plugin (the office app). */
    public static void install() {
        AbsPlugin plugin = PluginFactory.createPlugin("plugin_office");
        if (plugin != null) {
            plugin.install();
        }
    }

    public static void requestOfficePlugin() {
        install();
    }

    /** Opens the plugin page, where the PDF plugin is installed. */
    public static void requestPdfPlugin() {
        FontDownloadLauncher.launch(APP.getCurrActivity());
    }

    /**
     * A book file another app asked the app to view (ACTION_VIEW with a file): it is added to the
     * shelf and opened, an office document in the office app, a PDF only added. Other intents are
     * left alone.
     */
    public static void install(Activity activity, Intent intent) {
        if (activity == null || intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return;
        }
        File file = new File(uri.getPath());
        if (!file.isFile()) {
            return;
        }
        BookEntry entry = new BookEntry(file);
        if (!entry.canAddToShelf()) {
            return;
        }
        if (entry.isOffice()) {
            if (!OfficeBookOpener.open(entry.getPath())) {
                APP.showToast(R.string.tip_openbook_fail);
            }
            return;
        }
        new LocalBookImporter().analyzeBook(entry, true, false);
        if (entry.isPdf()) {
            return;
        }
        Class<?> cls = entry.isChm() || entry.isMobi() || entry.isHtmlFormat()
                ? Activity_BookBrowser_HTML.class : Activity_BookBrowser_TXT.class;
        BookOpener.getInstance().openBook(activity, entry.getType(), entry.getPath(), cls);
    }

    /**
     * A store page's "add to shelf": the book (BookId, BookName) is put on the shelf as an epub
     * still to be downloaded, unless it is there already.
     */
    public static void addBookShelf(String json) {
        try {
            JSONObject data = new JSONObject(json);
            int bookId = data.optInt("BookId", data.optInt("bookId", 0));
            String name = data.optString("BookName", data.optString("bookName", ""));
            if (bookId <= 0 || name.isEmpty() || DBAdapter.getInstance().queryBookIDIsExist(bookId)) {
                return;
            }
            String path = PATH.getBooksDir() + PATH.getBookNameNoQuotation(name) + ".epub";
            BookItem book = new BookItem();
            book.mFile = path;
            book.mName = name;
            book.mCoverPath = PATH.getCoverImageForName(path);
            book.mBookID = bookId;
            book.mType = 10;
            book.mDownStatus = 3;
            book.mDownloadResType = 1;
            if (DBAdapter.getInstance().insertBook(book) != -1) {
                APP.showToast(R.string.detail_add_to_shelf_tip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
