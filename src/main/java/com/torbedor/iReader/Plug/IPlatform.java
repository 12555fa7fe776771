/*
 * Declares the services a host application offers to plugins: plugin directories and version data,
 * toasts and package installation, book downloads, covers and local-book search, analytics events,
 * navigation to store pages and web views, HTTP requests, login state and screen size. It holds
 * only abstract method declarations and one constant, so all behaviour comes from the host class
 * that implements it.
 */
package com.torbedor.iReader.Plug;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.fileDownload.IBookDownloadStatusCallback;

import java.util.HashMap;

/**
 * 宿主提供给插件的接口
 */
public interface IPlatform {

    /**
     * An interface field is implicitly public static final, and as a compile-time constant it is
     * inlined into any class that reads it.
     */
    int PLATFORM_VERSION = 202;

    /**
     * 获取插件目录
     *
     * @param sign 插件标识
     * @return 插件目录路径
     */
    String getPlugDir(String sign);

    /**
     * 获取插件依赖包目录
     */
    String getPlugLibsDir(String sign);

    /**
     * 获取宿主版本号
     */
    String getHostVersion();

    /**
     * 是否为调试状态
     *
     * @return debugStatus
     */
    boolean isDebug();

    /**
     * 显示吐司
     */
    void showToast(String s);

    /**
     * 获取插件可访问的扩展目录
     *
     * @return path
     */
    String getPlugDir();

    /**
     * Takes a file path and reports the outcome only as a boolean.
     */
    boolean installPackage(String path);

    /**
     * 判断包名是否安装
     */
    boolean isPackageInstalled(String packagename);

    /**
     * Both arguments are passed through unchanged; the return type gives callers no result.
     */
    void sendMessage(int type, String userId);

    /**
     * 获取应用版本号
     */
    int getAppVersion();

    /**
     * 设置书籍下载监听
     */
    void setBookDownloadStatusChangedListener(IBookDownloadStatusCallback callback);

    /**
     * Adds to the download request a flag and a map of extra parameters keyed by string.
     */
    void downloadEbk3(int type, String name, int bkType, String param, boolean backgroup, HashMap<String, Object> extraParams);

    Drawable getCoverDrawable(Context ctx, int type, String filePath, String fileName, String bookId);

    /**
     * This overload also takes a fallback drawable and the view the cover is meant for.
     */
    Drawable getCoverDrawable(Context ctx, int type, String filePath, String fileName, String bookId, Drawable defaultDrawable, View view);

    //搜索本地书
    LocalSearchBookInfo[] searchLocalBook(String key);

    /**
     * Uses the book record returned by searchLocalBook or getLocalBook rather than a path and
     * type.
     */
    Drawable getLocalBookCover(LocalSearchBookInfo book);

    //打开本地书
    void openLocalBook(LocalSearchBookInfo bean, ClearInvalidBookListener listener);

    /**
     * Looks up one local book by type and file path, the counterpart of the keyword search above.
     */
    LocalSearchBookInfo getLocalBook(int bookType, String filePath);

    /**
     * Start and end hooks are declared as pairs with the same tag parameter, for fragments here
     * and for activities below.
     */
    void onFragmentPageStart(String tag);

    void onFragmentPageEnd(String tag);

    void onActivityPageStart(Activity act, String tag);

    void onActivityPageEnd(Activity act, String tag);

    /**
     * These event overloads differ only in the kind of parameter attached to the event name.
     */
    void event(String e);

    void event(String e, int param);

    void event(String e, String param);

    void event(String e, HashMap<String, String> param);

    /**
     * The value is a boxed Long, so callers may pass null.
     */
    void gaEvent(String category, String action, String label, Long value);

    void gaSendScreen(String tag);

    void startCaptureActivity(Activity act);

    void startCaptureActivity(Fragment fragment);

    /**
     * Both take the same URL, type and param arguments; the two differ only by name.
     */
    void openWebView2UrlInNewWeb(String url, int type, String param);

    void openWebView2Url(String url, int type, String param);

    String appendURLParam(String url);

    void gotoBookDetail(String bookId, String bookName, String url, String bookpackage);

    void gotoBookDetail(String bookid, String bookName, String bookpackage, String type, String bookImage);

    void gotoCategory(String categoryId);

    void gotoRank(String rankId);

    void gotoChannel(String channelId);

    /**
     * Results come back through the IHttpEvent callback rather than a return value, and only the
     * GET variant takes a cache flag.
     */
    void startHttpGet(String url, boolean allowCache, IHttpEvent event);

    void startHttpPost(String url, IHttpEvent event);

    Context getAPPContext();

    void invokeJavascriptActionDoCommend(String content);

    /**
     * 登录
     *
     * @param requestCode 请求码
     */
    void login(final Fragment fragment, int requestCode);

    /**
     * Reports login state as a boolean; login above takes a fragment and a request code.
     */
    boolean isLoginSuccess();

    /**
     * 获取屏幕宽度 px
     */
    int getDisplayWidth();

    /**
     * 获取屏幕高度 px
     */
    int getDisplayHeight();
}
