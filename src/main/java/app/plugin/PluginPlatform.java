/*
 * Implements IPlatform as the layer through which plugin code reaches host services: bookstore
 * navigation through BookStoreFragmentManager, cover images through VolleyLoader, analytics
 * through BEvent, local book search and opening, login, web pages and HTTP GET requests. Most
 * methods forward to a host singleton or static helper, so each call acts on shared app state
 * rather than on this object. The static pluginContexts map is shared by every instance.
 * getAPPContext fills it lazily per plugin name, and removePluginContext clears an entry so the
 * next getAPPContext call loads that plugin again. An empty or null pluginName means the instance
 * acts for the host app itself.
 */
package app.plugin;

import app.bookshelf.CoverBadgeDrawable;
import app.bookshelf.OfficePluginInstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.IBookDownloadStatusCallback;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.PluginWeb;
import com.torbedor.iReader.plugin.fragment.ProxyFragmentActivity;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.cartoon.BookDownloadHelper;

import app.backup2.DownloadInfo;

import app.chapter.DownloadManager;

import app.reader.ui.CoverDrawable;

import app.search2.LocalBookSearcher;

import app.store2.PageTrackHelper;

import app.slide.SlideConfigManager;

import filebrowser.BookOpener;

import font.FontDownloadLauncher;

import app.net.HttpRequester;

import filebrowser.BookEntry;
import bookitem.BookRecord;
import bookitem.DownloadState;

import util.AppInstallHelper;
import util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.office.OfficeBookOpener;

/**
 * 该类主要用于插件与宿主之间相互交互的代理类
 */
public class PluginPlatform implements IPlatform {

    public static final String KEY_PRIMARY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB";
    public static final String KEY_SECONDARY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB";
    public static final String KEY_TERTIARY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNmfyIOtU73DFoqN7XHuo9hnBPGVOitnaVf91YNrXwTJLl7pxmRWA0OEd2RWNC/1ajL4Afal4l8kfMMkfLk5ZW884DS6RUiB0rDbvR9B0+3nsEBOfMae7AazP4bj5RlL8SE6trQ/jZqiSa/zHrkAw0viKpIZGB73/4V8GiMITW3QIDAQAB";

    /**
     * 插件和宿主独保持一份代理类，就是存当前保持一样的Context
     */
    public static HashMap<String, PluginContext> pluginContexts = new HashMap<String, PluginContext>();

    /**
     * Null or empty means this instance serves the host, so isPluginReady returns true and
     * getAPPContext returns the application context.
     */
    public String pluginName = null;

    /**
     * Binds the instance to one plugin, so getPlugDir and getAPPContext resolve against that
     * plugin's name.
     */
    public PluginPlatform(String pluginName) {
        this.pluginName = pluginName;
        javascriptAction = new JavascriptAction(null);
    }

    /**
     * Leaves pluginName null, so this instance behaves as the host platform.
     */
    public PluginPlatform() {
        javascriptAction = new JavascriptAction(null);
    }

    /**
     * Although declared after the constructors, this null initializer runs before either
     * constructor body, so the JavascriptAction assigned in the constructor is the value that
     * remains.
     */
    public JavascriptAction javascriptAction = null;

    /**
     * Readiness for a named plugin needs all three: a cached context, the APK file on disk and the
     * lib directory. The checks short-circuit, so the file checks only run once a context is
     * cached.
     */
    public boolean isPluginReady() {

        return TextUtils.isEmpty(pluginName)
                || (pluginContexts.get(pluginName) != null && FILE
                .isExist(PluginUtil.getAPKPath(pluginName)) && FILE
                .isDirExist(PluginUtil.getLibFileInside(pluginName)));
    }

    /**
     * Same test as isPluginReady but without the lib directory check, so a plugin whose APK exists
     * but whose libs are missing still counts as ready here.
     */
    public static boolean isPluginReadyByName(String name) {
        return TextUtils.isEmpty(name)
                || (pluginContexts.get(name) != null && FILE
                .isExist(PluginUtil.getAPKPath(name)));
    }

    /**
     * Empty names are ignored. After removal, the next getAPPContext call for this name builds and
     * loads a fresh PluginContext.
     */
    public static void removePluginContext(String pluginName) {
        if (!TextUtils.isEmpty(pluginName)) {
            pluginContexts.remove(pluginName);
        }
    }

    public void removeCurrentPlugin() {
        removePluginContext(pluginName);
    }

    /**
     * Integer.valueOf throws for null or non-numeric ids such as "abc". The catch then only prints
     * the trace and no page opens. For example, "12" opens fragment kind 4 with categoryId 12.
     */
    @Override
    public void gotoCategory(String id) {
        try {
            int categoryId = Integer.valueOf(id);
            Bundle bundle = new Bundle();
            bundle.putInt("categoryId", categoryId);
            BookStoreFragmentManager.getInstance().startFragment(4, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is passed through unparsed under SECTION_ID_KEY to fragment kind 7, so no format
     * check happens here.
     */
    @Override
    public void gotoRank(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(MoreListFragment.SECTION_ID_KEY, id);
        BookStoreFragmentManager.getInstance().startFragment(7, bundle);
    }

    /**
     * String.valueOf on a null bookId stores the text "null" rather than null. The analytics event
     * is sent before the fragment opens, so it is recorded even if opening fails.
     */
    @Override
    public void gotoBookDetail(String bookId, String bookName, String bookAuthor, String bookCoverImgUrl, String extraInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(BookDetailFragment.BOOK_ID_KEY, String.valueOf(bookId));
        bundle.putString(BookDetailFragment.BOOK_NAME_KEY, bookName);
        bundle.putString(BookDetailFragment.AUTHOR_KEY, bookAuthor);
        bundle.putString(BookDetailFragment.COVER_PATH_KEY, bookCoverImgUrl);
        PageTrackHelper.putPrePageInfo(bundle, extraInfo);
        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_search", null);
        BookStoreFragmentManager.getInstance().openFragment(1, bundle, true);
    }

    /**
     * Same as the five-argument form with no page-tracking info.
     */
    @Override
    public void gotoBookDetail(String bookId, String bookName, String bookAuthor, String bookCoverImgUrl) {
        gotoBookDetail(bookId, bookName, bookAuthor, bookCoverImgUrl, null);
    }

    /**
     * Opens fragment kind 6 with the raw id and TITLE set to true.
     */
    @Override
    public void gotoChannel(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        bundle.putBoolean("TITLE", true);
        BookStoreFragmentManager.getInstance().startFragment(6, bundle);
    }

    @Override
    public int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    @Override
    public int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    /**
     * A delay of 0 queues the message without waiting.
     */
    @Override
    public void sendMessage(int msgId, String content) {
        APP.sendMessageDelay(msgId, content, 0);
    }

    @Override
    public void downloadEbk3(final int type, String strUrl, int fileSize,
                             String filename, boolean isUpdate, HashMap<String, Object> param) {

        DownloadManager.getInstance().downloadEbk3(type, strUrl, fileSize, filename, isUpdate, param);

    }

    /**
     * The cache file is the given path, or, when path is empty, the cover directory plus the MD5
     * of url plus ".jpg". The bitmap is looked up at the default cover's size, and the drawable is
     * returned at once. On a cache miss it shows the default cover until the download callback
     * swaps the image in. Download errors are ignored, so the default cover stays.
     */
    @Override
    public Drawable getCoverDrawable(final Context context, final int type,
                                     final String name, String path, final String url) {
        final String file = TextUtils.isEmpty(path) ? PATH.getCoverDir()
                + MD5.getMD5(url) + ".jpg" : path;

        Bitmap defaultBmp = BitmapUtil.getDefaultCover(type);
        int w = defaultBmp.getWidth();
        int h = defaultBmp.getHeight();
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(file, w, h);
        final CoverDrawable d = new CoverDrawable(context, null, defaultBmp,
                bitmap, -1);
        if (BitmapUtil.isEmpty(bitmap)) {
            VolleyLoader.getInstance().get(url, file,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer,
                                               boolean isImmediate) {
                            if (!BitmapUtil
                                    .isEmpty(imageContainer.bitmap)) {
                                // The cacheKey check drops responses whose key differs from this
                                // drawable's file, so an unrelated image is never set.
                                if (imageContainer.cacheKey.equals(file)) {
                                    d.setCoverBitmap(imageContainer.bitmap);
                                    d.invalidateSelf();
                                }
                            }
                        }
                    }, w, h);

        }

        return d;
    }

    /**
     * Reuses the given drawable when it is already a CoverDrawable and only resets its default
     * bitmap. Storing filePath on the drawable matters for reuse: the callback compares against
     * filePath at response time, so when a drawable is rebound to another book before an earlier
     * download finishes, the stale image is discarded.
     */
    @Override
    public Drawable getCoverDrawable(Context context, int type, String name,
                                     String path, String url, Drawable drawable, View view) {
        final String file = TextUtils.isEmpty(path) ? PATH.getCoverDir()
                + MD5.getMD5(url) + ".jpg" : path;
        Bitmap defaultBitmap = BitmapUtil.getDefaultCover(type);
        // Unlike the other overload, the cache lookup and request here pass no target size.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(file);

        CoverDrawable coverDrawable = null;
        if (!(drawable instanceof CoverDrawable)) {
            coverDrawable = new CoverDrawable(context, null, defaultBitmap,
                    null, -1);
        } else {
            coverDrawable = (CoverDrawable) drawable;
            coverDrawable.setDefaultBitmap(defaultBitmap);
        }

        coverDrawable.filePath = file;

        if (BitmapUtil.isEmpty(bitmap)) {
            // The view is bound before the request starts so that bindBitmap can later update that
            // same view when the image arrives.
            coverDrawable.bindImageView(view);
            final CoverDrawable _coverDrawable = coverDrawable;
            VolleyLoader.getInstance().get(url, coverDrawable.filePath,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer,
                                               boolean isImmediate) {
                            if (!BitmapUtil
                                    .isEmpty(imageContainer.bitmap)) {
                                if (imageContainer.cacheKey
                                        .equals(_coverDrawable.filePath)) {
                                    _coverDrawable
                                            .bindBitmap(imageContainer.bitmap, view);
                                    _coverDrawable.invalidateSelf();
                                }
                            }
                        }
                    });

        } else {
            // On a cache hit the image is applied synchronously and no network request is made.
            coverDrawable.setCoverBitmap(bitmap);
            coverDrawable.invalidateSelf();
        }

        return coverDrawable;
    }

    /**
     * Returns true whatever the install helper does, so the result says nothing about whether
     * installation succeeded.
     */
    @Override
    public boolean installPackage(String filePath) {
        AppInstallHelper.install(APP.getAppContext(), filePath);
        return true;
    }

    @Override
    public boolean isPackageInstalled(String pkg) {
        return AppInstallHelper.isInstalled(APP.getAppContext(), pkg);
    }

    /**
     * Page start is recorded before resume, and onActivityPageEnd mirrors this with page end
     * before pause.
     */
    @Override
    public void onActivityPageStart(Activity activiy, String pageName) {
        BEvent.umOnPageStart(pageName);
        BEvent.umOnPageResume(activiy);
    }

    @Override
    public void onActivityPageEnd(Activity activiy, String pageName) {
        BEvent.umOnPageEnd(pageName);
        BEvent.umOnPagePause(activiy);
    }

    @Override
    public void onFragmentPageStart(String pageName) {
        BEvent.umOnPageStart(pageName);
    }

    @Override
    public void onFragmentPageEnd(String pageName) {
        BEvent.umOnPageEnd(pageName);
    }

    @Override
    public void event(String EventID) {
        BEvent.event(EventID);
    }

    @Override
    public void event(String EventID, int value) {
        BEvent.event(EventID, value);
    }

    @Override
    public void event(String EventID, String value) {
        BEvent.event(EventID, value);
    }

    /**
     * Map-valued events go through umEvent, unlike the other event overloads, which use
     * BEvent.event.
     */
    @Override
    public void event(String EventID, HashMap<String, String> map) {
        BEvent.umEvent(EventID, map);
    }

    @Override
    public void gaEvent(String category, String action, String label, Long value) {
        BEvent.gaEvent(category, action, label, value);
    }

    @Override
    public void gaSendScreen(String screen) {
        BEvent.gaSendScreen(screen);
    }

    @Override
    public void showToast(String str) {
        APP.showToast(str);
    }

    @Override
    public String getPlugDir() {
        return getPlugDir(pluginName);
    }

    /**
     * On the first call for a plugin name, web plugins first have their old plugin cleared. Then a
     * PluginContext is built on the application's base context, loaded and cached. Later calls
     * return the cached context until removePluginContext drops it.
     */
    @Override
    public Context getAPPContext() {
        if (TextUtils.isEmpty(pluginName)) {
            return APP.getAppContext();
        } else {
            PluginContext pluginContext = pluginContexts.get(pluginName);
            if (pluginContext == null) {
                if (PluginUtil.isWebPlugin(pluginName)) {
                    PluginWeb plugin = (PluginWeb) PluginFactory
                            .createPlugin(pluginName);
                    plugin.clearOldPlugin();
                }
                pluginContext = new PluginContext(IreaderApplication
                        .getInstance().getBaseContext());
                pluginContext.loadPlugin(pluginName);
                pluginContexts.put(pluginName, pluginContext);
            }
            return pluginContext;
        }
    }

    /**
     * Only a debuggable APK can report debug mode. It also needs dg.dg in the storage directory
     * containing JSON whose "huidu" value reads as "true". For example, {"huidu":"true"} gives
     * true, and so does a boolean true, because optString turns it into "true". Malformed JSON is
     * caught and gives false.
     */
    @Override
    public boolean isDebug() {
        boolean isDebug = false;
        if (!Util.isApkDebugable(APP.getAppContext())) {
            return isDebug;
        }
        try {
            File file = new File(SDCARD.getStorageDir() + "dg.dg");
            if (file.exists()) {
                String source = Util.htmlFile2Str(SDCARD.getStorageDir()
                        + "dg.dg");
                if (!TextUtils.isEmpty(source)) {
                    JSONObject obj = new JSONObject(source);
                    if ("true".equals(obj.optString("huidu"))) {
                        isDebug = true;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    @Override
    public String appendURLParam(String url) {
        return URL.decorateUrl(url);
    }

    @Override
    public void openWebView2UrlInNewWeb(String url, final int nav,
                                        final String naviTitle) {
        // The URL is decorated on the calling thread, while the activity launch is posted to the
        // UI thread of the current activity.
        final String appURL = appendURLParam(url);
        final Activity act = APP.getCurrActivity();
        // With no foreground activity nothing opens and no error is reported.
        if (act == null) {
            return;
        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APP.clearBookStatus();
                Intent intent = new Intent(act, ActivityWeb.class);
                intent.putExtra("url", appURL);
                intent.putExtra("naviIndex", nav);
                intent.putExtra("rightStr", naviTitle);
                // The activity starts for a result with request code 4099, so the current activity
                // receives that code back.
                act.startActivityForResult(intent, 4099);
                Util.overridePendingTransition(act, R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    @Override
    public void openWebView2Url(String url, final int nav,
                                final String naviTitle) {
        // Unlike openWebView2UrlInNewWeb, this path neither needs a current activity nor switches
        // threads here, and leaves the launch to Online.
        String appurl = appendURLParam(url);
        Online.startOnlineActivity(appurl, nav, naviTitle);
    }

    @Override
    public void invokeJavascriptActionDoCommend(String content) {
        javascriptAction.do_command(content);
    }


    @Override
    public int getAppVersion() {
        // A fixed number returned to plugins; it is not read from the package.
        return 202;
    }

    @Override
    public String getHostVersion() {
        return Device.ALT_CUSTOMER_ID;
    }

    /**
     * Runs the search first, then reads the results ranked by match. An empty or null result gives
     * null, not an empty array. A null record leaves a null slot at its index in the array.
     */
    @Override
    public LocalSearchBookInfo[] searchLocalBook(String key) {
        LocalBookSearcher.getInstance().search(key);
        ArrayList<BookRecord> bookRecordList = LocalBookSearcher.getInstance().sortByMatch(key);
        if (bookRecordList != null && bookRecordList.size() > 0) {
            LocalSearchBookInfo[] localStoreBookInfos = new LocalSearchBookInfo[bookRecordList.size()];
            for (int i = 0; i < bookRecordList.size(); i++) {
                BookRecord bookRecord = bookRecordList.get(i);
                if (bookRecord != null) {
                    LocalSearchBookInfo localStoreBookInfo = new LocalSearchBookInfo();
                    localStoreBookInfo.mID = bookRecord.id;
                    localStoreBookInfo.mBookName = bookRecord.name;
                    localStoreBookInfo.mBookPath = bookRecord.filePath;
                    localStoreBookInfo.mCoverPath = bookRecord.coverPath;
                    localStoreBookInfo.mType = bookRecord.type;
                    localStoreBookInfo.mBookId = bookRecord.bookId;
                    localStoreBookInfo.mAuthor = bookRecord.author;
                    // Statuses 1, 2 and 3 pass through unchanged, while 0 and any other value
                    // become 4. For example, 0 maps to 4 and 7 maps to 4.
                    switch (bookRecord.downloadState.status) {
                        case 0:
                            localStoreBookInfo.mDownloadStatus = 4;
                            break;
                        case 1:
                            localStoreBookInfo.mDownloadStatus = 1;
                            break;
                        case 2:
                            localStoreBookInfo.mDownloadStatus = 2;
                            break;
                        case 3:
                            localStoreBookInfo.mDownloadStatus = 3;
                            break;
                        default:
                            localStoreBookInfo.mDownloadStatus = 4;
                    }
                    localStoreBookInfo.mDownloadPercent = bookRecord.downloadState.progress;
                    localStoreBookInfos[i] = localStoreBookInfo;
                }

            }
            return localStoreBookInfos;
        }
        return null;
    }

    @Override
    public void openLocalBook(LocalSearchBookInfo bookRecord, ClearInvalidBookListener l) {
        if (bookRecord == null) {
            return;
        }
        // With no path the book is reloaded by its book id with empty extra, so only a database
        // record can supply it. If that fails, nothing opens.
        if (TextUtils.isEmpty(bookRecord.mBookPath)) {
            bookRecord = getLocalBook(bookRecord.mBookId, "");
            if (bookRecord == null) {
                return;
            }
        }
        // When the file is missing and the database book is not an online book, the
        // clear-invalid-book dialog is shown only if the current activity is a
        // ProxyFragmentActivity. Otherwise execution falls through and the open is still
        // attempted.
        if (!FILE.isExist(bookRecord.mBookPath)) {
            BookItem book = DBAdapter.getInstance()
                    .queryBook(bookRecord.mBookPath);
            if (book != null && !BookDownloadHelper.isOnlineBook(book.mDownTotalSize)) {
                Activity activity = APP.getCurrActivity();
                if (activity instanceof ProxyFragmentActivity) {
                    ((ProxyFragmentActivity) activity).showClearInvalidBookDialog(bookRecord.mBookPath, l);
                    return;
                }
            }
        }
        Class<?> ActivityClass = null;
        if (BookEntry.isHtmlType(bookRecord.mType) || BookEntry.isHtmlVariantType(bookRecord.mType)) {
            ActivityClass = Activity_BookBrowser_HTML.class;
            BookOpener.getInstance().openBook(APP.getCurrActivity(), bookRecord.mType,
                    bookRecord.mBookPath, ActivityClass);
        } else if (BookEntry.isPdfType(bookRecord.mType)) {//pdf2.0阅读器逻辑
            // The PDF reader is only used if its plugin is installed; otherwise the install flow
            // starts and the book is not opened.
            if (PluginManager.isInstall("pluginwebdiff_pdf")) {
                if (SlideConfigManager.getInstance().isPdfUpdate()) {//提示用户是否升级
                    HashMap<String, String> tip = new HashMap<>();
                    String str = APP.getString(R.string.tip_confirm_update_pdf);
                    final LocalSearchBookInfo pdfBook = bookRecord;
                    // Only button 1 acts. A true msg starts the download launcher instead of
                    // opening the book. A false msg loads the last installed plugin version and
                    // opens the book with it. Any other button does nothing.
                    APP.showDialogWithArgAndTitle(APP.getString(R.string.tanks_tip), str, R.array.alert_btn_d, (which, msg, obj, code) -> {
                        if (which == 1) {
                            if ((boolean) msg) {
                                tip.put("tg", "1");
                                FontDownloadLauncher.launch(APP.getCurrActivity());
                            } else {
                                tip.put("tg", "0");
                                try {
                                    // The plugin must be loaded before the reader class is looked
                                    // up by name, or loadClass cannot resolve it.
                                    PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                                    Class<?> pdfActivityClass = IreaderApplication
                                            .getInstance().getClassLoader()
                                            .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                                    BookOpener.getInstance().openBook(APP.getCurrActivity(), pdfBook.mType,
                                            pdfBook.mBookPath, pdfActivityClass);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    // In the dialog path a failure shows a toast, while the direct
                                    // path below only prints the trace and returns silently.
                                    APP.showToast(R.string.tip_openbook_fail);
                                }
                            }
                        }
                    }, null);
                } else {
                    Class<?> pdfActivityClass;
                    try {
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                        pdfActivityClass = IreaderApplication
                                .getInstance().getClassLoader()
                                .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                    BookOpener.getInstance().openBook(APP.getCurrActivity(), bookRecord.mType,
                            bookRecord.mBookPath, pdfActivityClass);
                }
            } else {
                BookOpener.getInstance().installPdfPlugin(APP.getCurrActivity());
            }
            return;
        } else if (BookEntry.isOfficeType(bookRecord.mType)) {//office
            // When the office plugin is not installed, the installer runs and the book is not
            // opened in this call.
            if (!PluginFactory.createPlugin("plugin_office").isInstall(0, false)) {
                OfficePluginInstaller.install();
            } else {
                boolean result = OfficeBookOpener.open(bookRecord.mBookPath);
                if (!result) {
                    APP.showToast(R.string.tip_openbook_fail);
                }
            }
            return;
        } else {
            // Every type not matched above, including unknown ones, opens in the TXT reader.
            ActivityClass = Activity_BookBrowser_TXT.class;
            BookOpener.getInstance().openBook(APP.getCurrActivity(), bookRecord.mType,
                    bookRecord.mBookPath, ActivityClass);
        }
    }

    @Override
    public void startHttpGet(String url, boolean hasParams, final IHttpEvent callback) {
        // Event 0 maps to the error callback and event 5 to success. Any other event value reaches
        // neither callback.
        HttpRequester requester = new HttpRequester((request, event, result) -> {
            // A failed request is reported as error code 0. The actual failure detail is not
            // passed on.
            if (event == 0) {
                callback.onHttpEventError(0, "error");
            } else if (event == 5) {
                callback.onHttpEventSuccess(result);
            }
        });
        // With hasParams set, the URL is decorated through URL.decorateUrl, the same step
        // appendURLParam applies.
        requester.getStringAsync(hasParams ? URL.decorateUrl(url) : url);
    }

    @Override
    public void startHttpPost(String url, final IHttpEvent callback) {

    }

    @Override
    public String getPlugDir(String pluginName) {
        String dir = PluginUtil.getPlugDir(pluginName);
        return dir;
    }

    /**
     * The pluginName argument is ignored, and every plugin gets the same libs directory.
     */
    @Override
    public String getPlugLibsDir(String pluginName) {
        return PATH.getPluginLibsDir();
    }

    @Override
    public Drawable getLocalBookCover(LocalSearchBookInfo localStoreBookInfo) {
        // The badge is built only from the book name and type-based cover, with a new
        // DownloadState(0). The stored cover path is not used.
        CoverBadgeDrawable drawable = new CoverBadgeDrawable(APP.getAppContext()
                , localStoreBookInfo.mBookName, BitmapUtil.getCoverByType(localStoreBookInfo.mType)
                , new DownloadState(0), false, false, (byte) 3, localStoreBookInfo.mType);
        return drawable;
    }

    /**
     * A record missing from the database is only recovered from extra. For example, extra "a.epub"
     * gives the books directory plus "a.epub", and if that file exists it returns an info with
     * only the path and status 4. An empty extra or a missing file returns null.
     */
    @Override
    public LocalSearchBookInfo getLocalBook(int bookID, String extra) {
        LocalSearchBookInfo bookInfo = new LocalSearchBookInfo();
        BookItem book = DBAdapter.getInstance().queryBookID(bookID);
        if (book == null) {
            if (!TextUtils.isEmpty(extra)) {
                String file = PATH.getBooksDir() + extra;
                if (FILE.isExist(file)) {
                    bookInfo.mBookPath = file;
                    bookInfo.mDownloadStatus = 4;
                    return bookInfo;
                }
            }
            return null;
        } else {
            bookInfo.mBookName = book.mName;
            bookInfo.mBookPath = book.mFile;
            bookInfo.mCoverPath = book.mCoverPath;
            bookInfo.mID = book.mID;
            bookInfo.mType = book.mType;
            bookInfo.mBookId = book.mBookID;
            // Online books report status 4 without checking download state or the local file.
            if (BookDownloadHelper.isOnlineBook(book.mDownTotalSize)) {
                bookInfo.mDownloadStatus = 4;
                return bookInfo;
            }
            // An active download supplies both progress and status. Without one, the book counts
            // only if its file exists, with status 4; otherwise null is returned even though a
            // database record was found.
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(book.mFile);
            if (info != null) {
                bookInfo.mDownloadPercent = (float) info.getProgress();
                bookInfo.mDownloadStatus = info.status;
                return bookInfo;
            } else {
                if (FILE.isExist(book.mFile)) {
                    bookInfo.mDownloadStatus = 4;
                    return bookInfo;
                } else {
                    return null;
                }
            }

        }
    }

    @Override
    public boolean isLoginSuccess() {
        // Login is judged only by whether the account holds a token; the token is not validated
        // here.
        return Account.getInstance().hasToken();

    }

    @Override
    public void login(Fragment fragment, int requestCode) {
        // Without a foreground activity no login screen opens.
        if (APP.getCurrActivity() == null)
            return;
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherByType.SEARCH);
        // With a fragment the result goes to that fragment; without one it goes to the current
        // activity. The transition is always applied to the current activity.
        if (fragment == null) {
            APP.getCurrActivity().startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    @Override
    public void startCaptureActivity(Fragment fragment) {
        // Only on API 17 devices whose brand is ZTE, ignoring case, the hosting
        // ProxyFragmentActivity finishes without animation. Other activity types get neither the
        // finish nor the transition.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && !TextUtils.isEmpty(Build.BRAND) && "ZTE".equalsIgnoreCase(Build.BRAND)) {
            //to do 系统崩溃，get不到surface，调用finishNoAnim
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) activity).finishNoAnim();
            }
        } else {
            // No capture activity is started here. On all other devices only the slide-in
            // transition is applied to the fragment's activity.
            Util.overridePendingTransition(fragment.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }


    @Override
    public void startCaptureActivity(Activity activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && !TextUtils.isEmpty(Build.BRAND) && "ZTE".equalsIgnoreCase(Build.BRAND)) {
            //to do 系统崩溃，get不到surface，调用finishNoAnim
            if (activity instanceof ProxyFragmentActivity) {
                ((ProxyFragmentActivity) activity).finishNoAnim();
            }
        } else {
            // Same device rule as the fragment overload, applied directly to the given activity.
            Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void setBookDownloadStatusChangedListener(IBookDownloadStatusCallback callback) {
        // The callback is handed to the DownloadReceiver singleton, so it is shared app state
        // rather than held by this instance.
        DownloadReceiver.getInstance().setStatusCallback(callback);
    }
}
