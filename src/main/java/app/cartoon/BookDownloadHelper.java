package app.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.nativeBookStore.model.BookExt;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.iReader.read.Book.BookItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import app.cartoon2.CartoonBookTask;
import app.cartoon2.CartoonHeadEvent;
import app.cartoon2.CartoonTaskManager;
import app.download.DownloadManager;

/**
 * Comic helpers of the shelf, the store and the comic reader: which books are comics, reading
 * positions ("chapter,page"), cache keys, opening a comic and queuing its chapter downloads.
 */
public class BookDownloadHelper {

    /** Resource type (and download book type) of a comic. */
    public static final int TYPE_CARTOON = 2;
    /** Load keys handed to the page loader. */
    public static final int LOAD_JUMP = 1;
    public static final int LOAD_PREFETCH = 10;
    public static final int LOAD_RELOAD = 11;

    /** Book id of the comic open in the reader, or 0. */
    public static volatile int currentBookId;

    public static boolean isCartoon(long type) {
        return type == TYPE_CARTOON;
    }

    public static boolean isCartoonType(int type) {
        return type == TYPE_CARTOON;
    }

    public static boolean isCartoonBook(int type) {
        return type == TYPE_CARTOON;
    }

    public static boolean isCartoonBook(BookItem item) {
        return item != null && item.isCartoon();
    }

    /** A store book is a comic when its extension says so. */
    public static boolean isCartoon(BookEntity entity) {
        BookExt ext = entity == null ? null : entity.getExt();
        return ext != null && ext.mBookType == TYPE_CARTOON;
    }

    public static boolean isDownloaded(BookEntity entity) {
        return entity instanceof SingleBookEntity && ((SingleBookEntity) entity).isDownload();
    }

    /** Cloud items of type 2 keep a chapter-based position. */
    public static boolean isChapterBased(int cloudType) {
        return cloudType == TYPE_CARTOON;
    }

    /** An audio book's package size: set once the book has files to download. */
    public static boolean hasDownloads(long downTotalSize) {
        return downTotalSize > 0;
    }

    public static boolean isOnlineBook(long downTotalSize) {
        return downTotalSize > 0;
    }

    public static boolean isOnlineBookSize(long downTotalSize) {
        return isOnlineBook(downTotalSize);
    }

    /** A plug-in can be opened once it is installed. */
    public static boolean isPluginOpenable(String pluginKey) {
        return !TextUtils.isEmpty(pluginKey) && PluginManager.isInstall(pluginKey);
    }

    public static boolean isCurrentBook(int bookId) {
        return bookId != 0 && bookId == currentBookId;
    }

    /** Loads of the reader's own prefetch stay silent; every other load reports its end. */
    public static boolean shouldNotify(int loadKey) {
        return loadKey != LOAD_PREFETCH;
    }

    public static boolean isJumpRequest(int loadKey) {
        return loadKey == LOAD_JUMP;
    }

    /** "chapter,page" to {chapter, page}; anything unreadable gives {1, 1}. */
    public static int[] parsePosition(String position) {
        int[] result = {1, 1};
        if (TextUtils.isEmpty(position))
            return result;
        String[] parts = position.split(",");
        try {
            result[0] = Integer.parseInt(parts[0].trim());
            if (parts.length > 1)
                result[1] = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return new int[]{1, 1};
        }
        return result;
    }

    public static int[] parseReadPosition(String position) {
        return parsePosition(position);
    }

    public static int[] toPageIndices(String position) {
        return parsePosition(position);
    }

    public static String buildPosition(int chapterIndex, int pageIndex) {
        return chapterIndex + "," + pageIndex;
    }

    public static String buildPageKey(String key, int chapterIndex, int pageIndex) {
        return key + "/" + chapterIndex + "_" + pageIndex;
    }

    public static String buildCartKey(String path, int pageIndex, boolean isChapter) {
        return path + (isChapter ? "#c" : "#p") + pageIndex;
    }

    /** Cache file of the page at a reading position of the open comic. */
    public static String getCachePath(String position) {
        int[] pos = parsePosition(position);
        return buildPageKey(PATH.getCartoonDir() + currentBookId, pos[0], pos[1]);
    }

    /** File the reader's share image of a position is written to. */
    public static String getShareImagePath(String position) {
        String name = TextUtils.isEmpty(position) ? "share" : position.replace(',', '_');
        return PATH.getCacheDir() + "share_" + name + ".jpg";
    }

    public static boolean hasPageCache(PageLayout.PageEntry entry) {
        return entry != null && entry.content != null;
    }

    /** The header file's bytes are JSON: chapter id and name, download url, read mode and pages. */
    public static PageLayout parseHeader(byte[] data) {
        if (data == null || data.length == 0)
            return null;
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            PageLayout layout = new PageLayout();
            layout.chapterId = json.optInt("chapterId");
            layout.chapterName = json.optString("chapterName");
            layout.chapterInfo = json.optString("chapterInfo");
            layout.downloadUrl = json.optString("downloadUrl");
            layout.readMode = json.optInt("readMode");
            layout.pageTotal = json.optInt("pageTotal");
            org.json.JSONArray pages = json.optJSONArray("pages");
            for (int i = 0; pages != null && i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                PageLayout.PageEntry entry = new PageLayout.PageEntry();
                entry.chapter = layout;
                entry.index = page.optInt("index", i + 1);
                entry.pageIndex = entry.index;
                entry.headerIndex = page.optInt("headerIndex");
                entry.width = page.optInt("width");
                entry.height = page.optInt("height");
                entry.mode = page.optBoolean("inHeader") ? PageLayout.Mode.HEADER : PageLayout.Mode.FILE;
                layout.pages.add(entry);
            }
            return layout;
        } catch (Exception e) {
            return null;
        }
    }

    /** The shelf record of a comic, made (not yet saved) when the shelf has none. */
    public static BookItem obtainBookItem(String bookId, int chapterIndex, int pageIndex) {
        int id = parseId(bookId);
        BookItem item = DBAdapter.getInstance().queryBookID(id);
        if (item == null) {
            item = new BookItem(PATH.getCartoonDir() + bookId);
            item.mBookID = id;
            item.mResourceType = TYPE_CARTOON;
            item.mType = TYPE_CARTOON;
            item.mName = bookId;
            item.mReadTime = System.currentTimeMillis();
        }
        setReadPosition(item, chapterIndex, pageIndex);
        return item;
    }

    public static void saveBookItem(BookItem item) {
        if (item == null)
            return;
        if (item.mID > 0) {
            DBAdapter.getInstance().updateBook(item);
        } else {
            item.mID = DBAdapter.getInstance().insertBook(item);
        }
    }

    public static void setReadPosition(BookItem item, int chapterIndex, int pageIndex) {
        if (item == null)
            return;
        item.mReadPosition = buildPosition(chapterIndex, pageIndex);
        item.mReadCatalogIndex = chapterIndex;
    }

    public static void saveReadPosition(int bookId, int chapterIndex, int pageIndex) {
        BookItem item = DBAdapter.getInstance().queryBookID(bookId);
        if (item != null) {
            setReadPosition(item, chapterIndex, pageIndex);
            DBAdapter.getInstance().updateBook(item);
        }
    }

    /** Records a downloaded chapter's header information on the comic's shelf record. */
    public static void updateChapter(String bookId, int chapterIndex, int pageIndex, String chapterInfo) {
        BookItem item = DBAdapter.getInstance().queryBookID(parseId(bookId));
        if (item == null)
            return;
        if (chapterIndex > item.mChapterCount)
            item.mChapterCount = chapterIndex;
        if (!TextUtils.isEmpty(chapterInfo))
            item.mLastPageTitle = chapterInfo;
        item.mLastUpdateDate = System.currentTimeMillis();
        DBAdapter.getInstance().updateBook(item);
    }

    public static void syncAutoOrder(BookItem item, boolean ordered) {
        if (item == null)
            return;
        item.mAutoOrder = ordered ? 1 : 0;
        if (item.mID > 0)
            DBAdapter.getInstance().updateBook(item);
    }

    /** The header of the chapter a store page asked for is there: the comic opens at it. */
    public static void handleCartoonEvent(CartoonHeadEvent event) {
        if (event == null)
            return;
        int chapter = event.header == null ? 1 : event.header.chapterId;
        openCartoon(event.bookId, chapter, 1);
    }

    public static void openCartoon(int bookId, int chapterIndex, int pageIndex) {
        Activity activity = APP.getCurrActivity();
        if (activity != null)
            activity.startActivity(cartoonIntent(activity, bookId, chapterIndex, pageIndex, 0));
    }

    public static void openCartoon(int bookId, int chapterIndex, int pageIndex, int requestCode) {
        Activity activity = APP.getCurrActivity();
        if (activity != null)
            activity.startActivityForResult(cartoonIntent(activity, bookId, chapterIndex, pageIndex, requestCode), requestCode);
    }

    public static void openCartoon(int bookId, int chapterIndex, int pageIndex, int requestCode, Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null)
            return;
        fragment.startActivityForResult(cartoonIntent(fragment.getActivity(), bookId, chapterIndex, pageIndex, requestCode), requestCode);
    }

    public static void openCartoonWithTrack(int bookId, int chapterIndex, int pageIndex, String track) {
        Activity activity = APP.getCurrActivity();
        if (activity == null)
            return;
        Intent intent = cartoonIntent(activity, bookId, chapterIndex, pageIndex, 0);
        intent.putExtra("track", track);
        activity.startActivity(intent);
    }

    public static void openReader(int bookId, int chapterIndex, int pageIndex) {
        openCartoon(bookId, chapterIndex, pageIndex);
    }

    public static void openChapter(int bookId, int chapterIndex, int pageIndex) {
        openCartoon(bookId, chapterIndex, pageIndex);
    }

    private static Intent cartoonIntent(Context context, int bookId, int chapterIndex, int pageIndex, int requestCode) {
        Intent intent = new Intent(context, ActivityCartoon.class);
        Bundle extras = new Bundle();
        extras.putString("cartoonId", String.valueOf(bookId));
        extras.putInt("paintId", chapterIndex);
        extras.putInt("pageId", pageIndex);
        extras.putInt("requestCode", requestCode);
        intent.putExtras(extras);
        return intent;
    }

    /** Queues chapter downloads of a comic, chapters from fromChapter for count chapters. */
    public static void downloadCartoon(String bookId, int fromChapter, int count, String bookName, String url, boolean notify) {
        ArrayList<CartoonBookTask> tasks = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            tasks.add(CartoonTaskManager.getInstance().createUrlTask(bookId, fromChapter + i, url));
        }
        CartoonTaskManager.getInstance().queueTasks(bookId, tasks, notify ? 1 : 0);
    }

    /** Queues one chapter of a comic whose files go under dir. */
    public static void downloadCartoon(String dir, String bookId, int chapterIndex, int count) {
        ArrayList<CartoonBookTask> tasks = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            tasks.add(CartoonTaskManager.getInstance().createTask(bookId, chapterIndex + i, dir, ""));
        }
        CartoonTaskManager.getInstance().queueTasks(bookId, tasks, 1);
    }

    public static void addCartoonDownload(String bookId, int chapterIndex, int count, String bookName, String url) {
        downloadCartoon(bookId, chapterIndex, count, bookName, url, true);
    }

    /** Downloads a chapter of a book the reader bought. */
    public static void downloadBook(int bookId, int chapterIndex, int bookType) {
        DownloadManager.getInstance().downloadBookSimple(String.valueOf(bookId), "", bookType, chapterIndex);
    }

    /** Starts the downloads queued for a comic (the chapters were queued before). */
    public static void downloadBook(String bookId, String fileName, int bookType, boolean notify) {
        DownloadManager.getInstance().downloadBookSimple(bookId, fileName, bookType, 1);
    }

    public static void startDownload(int bookId, int chapterIndex, int bookType) {
        downloadBook(bookId, chapterIndex, bookType);
    }

    /** Opens the order (purchase) page orderUrl names in the app's web screen. */
    public static void requestOrder(String orderUrl) {
        Activity activity = APP.getCurrActivity();
        if (activity != null && !TextUtils.isEmpty(orderUrl))
            Online.startOnlineURL(activity, orderUrl, false);
    }

    /** Counts a comic added to the shelf from a tip. */
    public static void reportTip(String bookId, int chapterIndex, int pageIndex) {
        BEvent.event("cartoon_tip_add", bookId);
    }

    public static String getNetworkText() {
        ConnectivityManager cm = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return "";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
    }

    /** Chapters per row of the download grid: 4 on a phone held upright, more on wider screens. */
    public static int getColumnCount(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        return Math.max(4, widthDp / 90);
    }

    /** Chapters a download group holds. */
    public static int getPageSize(Context context) {
        return getColumnCount(context) * 5;
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024)
            return bytes + "B";
        if (bytes < 1024 * 1024)
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
    }

    private static int parseId(String bookId) {
        try {
            return Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
