/*
 * Hosts a plugin's fragment inside a host activity and routes context lookups toward the plugin.
 * onCreate reads "extra.pluginid" from the launching intent, gets or creates the plugin package
 * through PluginManager2, stores that package's context in pluginContext, and only then passes the
 * intent to PluginFragmentLoader. The base context wrapper installed in attachBaseContext reads
 * pluginContext on every call, so assets, class loader and resources switch to the plugin once
 * onCreate has set the field. Dialogs use themeContext, which always uses the host application's
 * resources. UI work arrives as Message codes on handler, and back and key events reach the loaded
 * fragment before the activity.
 */
package com.torbedor.iReader.plugin.fragment;

import app.bookshelf.HiddenBookQuery;
import app.bookshelf.ShelfDialogManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Fragment.PluginPackage;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.GuestureLayout;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.component.reader.engine.book.AbsBook;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;

import plugin.manager.PluginFragmentLoader;
import plugin.manager.PluginManager2;

import app.misc.SmsSendHelper;

import dialog.AlertDialogController;

import app.reader.ui.GuestureActivityManager;
import app.reader.ui.ReaderViewKeys;
import app.reader.ui.ToastHelper;

import tracker.PageTracker;

import app.search2.LocalBookSearcher;

public class ProxyFragmentActivity extends FragmentActivity {

    public static final String TAG = "ProxyFragmentActivity";
    /**
     * Set true near the end of a successful onCreate and cleared by message 180; finish() reports
     * which state it ended in.
     */
    public boolean searchBarShown;
    public PageTracker pageTracker;
    public WindowControl windowControl;
    /**
     * Built at field initialisation, so it exists before onCreate runs; init() is only called once
     * the plugin package has been resolved.
     */
    public PluginFragmentLoader activityDelegate = new PluginFragmentLoader(
            this);
    /**
     * Stays null when the activity is embedded in a parent or runs on Android 8.0, and every
     * gesture helper below checks for that.
     */
    public GuestureActivityManager guestureController;

    /**
     * Seeded from the static hostContext in attachBaseContext, then replaced by the plugin package
     * context in onCreate.
     */
    public Context pluginContext = null;
    /**
     * Created only in setDialogEventListener, so messages 3100 to 3103 need that method to have
     * been called first.
     */
    public AlertDialogController dialogEventHandler;
    public static Context hostContext;
    public Context themeContext;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // By default this returns handler itself and the switch below runs; a subclass that
            // returns another handler gets a copy of each message, because the original is
            // recycled once this method returns, and one that returns null drops every message.
            Handler h = getActiveHandler();
            if (h != null && h != handler) {
                h.sendMessage(Message.obtain(msg));
            } else if (h == null) {
                return;
            } else {
                switch (msg.what) {
                    // Code 2 carries a ready String, 9 a string resource id resolved against the
                    // application context, and 20 styled text.
                    case 2:
                        ToastHelper.showToast((String) msg.obj);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 6:
                        SmsSendHelper.failAndClear();
                        break;
                    case 9:
                        ToastHelper.showToast(IreaderApplication.getInstance().getAppContext().getResources().
                                getString((int) msg.obj));
                        break;
                    case 20:
                        ToastHelper.showToast((Spanned) msg.obj);
                        break;
                    case 110:
                        break;
                    // msg.obj is a file path; its name without extension is joined to the failure
                    // text, so "/books/a.txt" gives "a" plus that text.
                    case 120:
                        APP.hideProgressDialog();
                        String name = FILE.getNameNoPostfix((String) msg.obj);
                        APP.showToast(name + IreaderApplication.getInstance().getAppContext().getResources().
                                getString(R.string.download_fail));
                        break;
                    case 123:
                        String bookName = FILE.getNameNoPostfix((String) msg.obj);
                        APP.showToast(bookName +
                                APP.getResources().getString(R.string.download_complete));
                        ReaderViewKeys.logDebug("toast2Log", bookName + APP.getResources().getString(R.string.download_complete));
                        break;
                    case 180:
                        searchBarShown = false;
                        break;
                    // For 3100 to 3103 msg.obj is a String array of at least two entries, with
                    // index 1 passed before index 0 to showAlert.
                    case 3100:
                        String[] text = (String[]) msg.obj;
                        dialogEventHandler.showAlert(
                                themeContext, text[1],
                                text[0]);
                        break;
                    case 3101:
                        String[] text1 = (String[]) msg.obj;
                        dialogEventHandler.showAlert(
                                themeContext, text1[1],
                                text1[0], R.array.btn_ok, Gravity.CENTER);
                        break;
                    case 3102:
                        String[] text2 = (String[]) msg.obj;
                        dialogEventHandler.showAlert(
                                themeContext, text2[1],
                                text2[0], R.array.btn_cancel, Gravity.CENTER);
                        break;

                    // Here arg1 is passed in the button-array position and the last argument is
                    // true only when arg2 is zero or negative, so arg2 = 1 passes false.
                    case 3103:
                        String[] text3 = (String[]) msg.obj;
                        dialogEventHandler.showAlert(
                                themeContext, text3[1],
                                text3[0], msg.arg1, Gravity.CENTER,
                                msg.arg2 > 0 ? false : true);
                        break;
                    default:
                        // Any code not listed falls through to this hook, which does nothing
                        // unless overridden.
                        onHandleMessage(msg);
                        break;
                }
            }
        }
    };

    /**
     * Subclasses override this to handle their own message codes; it runs only when
     * getActiveHandler returns handler.
     */
    public void onHandleMessage(Message msg) {

    }

    /**
     * Overriding this redirects every message posted to handler, as handleMessage shows.
     */
    public Handler getActiveHandler() {
        return handler;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Theme context backed by the host application's class loader and resources
        themeContext = new ContextThemeWrapper(this, R.style.Theme_Application) {
            @Override
            public ClassLoader getClassLoader() {
                return IreaderApplication.getInstance().getAppContext().getClassLoader();
            }

            @Override
            public Resources getResources() {
                return IreaderApplication.getInstance().getAppContext().getResources();
            }
        };

        // hostContext is static and set outside this class; until onCreate runs, the wrappers
        // below use it, or the real base context when it is null.
        this.pluginContext = hostContext;

        newBase = new ContextWrapper(newBase) {
            @Override
            public AssetManager getAssets() {
                if (pluginContext != null) {
                    return pluginContext.getAssets();
                }

                return super.getAssets();
            }

            @Override
            public ClassLoader getClassLoader() {
                if (pluginContext != null) {
                    return pluginContext.getClassLoader();
                }
                return super.getClassLoader();
            }

            @Override
            public Resources getResources() {
                if (pluginContext != null) {
                    return pluginContext.getResources();
                }
                return super.getResources();
            }
        };

        super.attachBaseContext(newBase);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {

        // An embedded activity does a plain lookup; a top-level one also searches the gesture
        // controller's views when the normal lookup misses.
        if (getParent() != null)
            return (T) super.findViewById(id);

        View v = super.findViewById(id);
        if (v == null && guestureController != null)
            return (T) guestureController.findViewById(id);

        return (T) v;
    }

    public WindowControl getWindowControl() {
        return windowControl;
    }

    /**
     * Creates the WindowControl lazily, at most once; getWindowControl returns null until this is
     * called.
     */
    public void setWindowControl() {
        if (windowControl == null) {
            windowControl = new WindowControl(this);
        }
    }

    /**
     * Purges every hidden book whose file no longer exists, except rows whose path is the
     * "Net_Book_Path" marker. For each such row it drops the search entry and database row,
     * deletes the book, cover and chapter index files, and clears chapter caches in both the
     * external and private directories. The cursor is closed only after the loop.
     */
    private void removeInvalidBooks() {
        Cursor ch = new HiddenBookQuery().queryHiddenBooks();
        while (ch.moveToNext()) {
            String path = ch.getString(ch.getColumnIndex("path"));
            if (!FILE.isExist(path) && !path.equals("Net_Book_Path")) {
                LocalBookSearcher.getInstance().removeBook(path);
                String coverPath = ch.getString(ch
                        .getColumnIndex("coverpath"));
                int bookid = ch.getInt(ch
                        .getColumnIndex("bookid"));
                DBAdapter.getInstance().deleteBook(path);
                FILE.delete(path);
                FILE.delete(coverPath);
                FILE.delete(PATH.getChapterIndexPath(bookid));
                AbsBook.clearChapCache(bookid, PATH.getExternalChapDir());
                AbsBook.clearChapCache(bookid, PATH.getPrivateChapDir());
            }
        }
        ch.close();
    }

    public GuestureLayout getGuestureLayout() {
        if (guestureController == null)
            return null;
        return guestureController.getGuestureLayout();
    }

    public void setEdgeFromLeft() {
        GuestureLayout layout = getGuestureLayout();
        if (layout != null)
            // 1: track the left edge
            layout.setEdgeTrackingEnabled(1);
    }

    public void setGuestureEnable(boolean enable) {
        GuestureLayout view = getGuestureLayout();
        if (view != null)
            view.setEnableGesture(enable);
    }

    /**
     * Gestures are turned off only on API level 26 (Android 8.0) and allowed on every other
     * version.
     */
    public boolean isEnableGuesture() {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before any early exit, so even an activity that finishes at once is registered as
        // current while it is top-level.
        setCurrAcvitity();

        boolean superCreated = false;
        try {
            Intent intent = this.getIntent();
            // A null intent or a restore from saved state is not rebuilt; super.onCreate must
            // still run before finish, as on every early exit below.
            if (intent == null || savedInstanceState != null) {
                super.onCreate(savedInstanceState);
                this.finish();

                return;
            }

            String pluginId = intent.getStringExtra("extra.pluginid");
            if (TextUtils.isEmpty(pluginId)) {
                super.onCreate(savedInstanceState);
                this.finish();

                return;
            }
            PluginManager2 manager = PluginManager2.getInstance(this);

            // A missing package is created from the APK path for that id and looked up again; if
            // it is still absent the activity closes.
            PluginPackage pp = manager.getPackage(pluginId);
            if (pp == null) {

                String path = PluginUtil.getAPKPath(pluginId);

                manager.createPackage(pluginId, path);

                pp = manager.getPackage(pluginId);

                if (pp == null) {
                    super.onCreate(savedInstanceState);
                    this.finish();

                    return;
                }

                // 此时插件已安装好

            }

            // From here the wrapped base context serves the plugin's assets, class loader and
            // resources.
            this.pluginContext = pp.mContext;

            // Set just before super.onCreate so the catch block never calls super.onCreate a
            // second time.
            superCreated = true;
            super.onCreate(savedInstanceState);
            // Requested after super.onCreate and before the delegate sets up any content, since a
            // window feature must be set before content is added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activityDelegate.init(this.getIntent());

            // The swipe-to-close layout is attached only for a top-level activity on a version
            // where isEnableGuesture allows it, with tracking from the left edge.
            if (getParent() == null&&isEnableGuesture()) {
                guestureController = new GuestureActivityManager(
                        this);
                guestureController.attach();
                setEdgeFromLeft();
            }
            searchBarShown = true;
            pageTracker = new PageTracker(this);

            SystemBarUtil.initBaseStatusBar(this);
        } catch (Throwable e) {
            e.printStackTrace();
            if (!superCreated) {
                super.onCreate(savedInstanceState);
            }
            this.finish();
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Calls the superclass finish directly, so this skips both the slide animation and the
     * analytics event of the overridden finish().
     */
    public void finishNoAnim() {
        super.finish();

        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void finish() {
        super.finish();

        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);

        if (searchBarShown) {
            BEvent.gaEvent(TAG, "button_press", "searchbar_no", null);
        } else {
            BEvent.gaEvent(TAG, "button_press", "searchbar_have", null);
        }
    }

    /**
     * Asks whether to clear invalid books. On confirmation, a checked box removes every missing
     * hidden book through removeInvalidBooks; otherwise only pathOfBook is deleted from the
     * database and search index, and its book-list folder is deleted if that leaves it empty.
     */
    public void showClearInvalidBookDialog(final String pathOfBook,
                                           final ClearInvalidBookListener listener) {
        ShelfDialogManager.getInstance().showDeleteDialog(themeContext, R.array.alert_btn_d,
                IreaderApplication.getInstance().getAppContext().getResources().getString(R.string.clear_book_byBookshelf),
                IreaderApplication.getInstance().getAppContext().getResources().getString(R.string.clear_other_book),
                new ListenerDialogEvent() {

                    @Override
                    public void onEvent(int where, Object data, Object data2,
                                        int num) {

                        switch (where) {
                            case 1:

                                // For event 1, data is the confirm choice and data2 the checkbox
                                // state; cancelling does nothing and does not call the listener.
                                boolean okText = (boolean) data;
                                boolean isCheck = (boolean) data2;
                                if (okText) {
                                    if (isCheck) {
                                        removeInvalidBooks();
                                    } else {
                                        // The folder id is read before the book row is deleted,
                                        // since the lookup uses that row.
                                        String clsId = DBAdapter
                                                .getInstance()
                                                .queryBookListClassById(
                                                        pathOfBook);
                                        DBAdapter.getInstance().deleteBook(
                                                pathOfBook);
                                        LocalBookSearcher.getInstance()
                                                .removeBook(pathOfBook);
                                        if (!TextUtils.isEmpty(clsId)) {
                                            DBAdapter.getInstance()
                                                    .deleteFolderIfIsEmpty(
                                                            clsId);
                                        }
                                    }
                                    if (listener != null) {
                                        listener.ClearInvalidBookFinish(okText);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }
                });

    }

    @Override
    public void onRestart() {
        super.onRestart();
        setCurrAcvitity();
    }

    /**
     * Embedded activities leave the parent registered as the current activity.
     */
    public void setCurrAcvitity() {
        if (getParent() == null)
            APP.setCurrActivity(this);
    }

    /**
     * Reuses one controller and replaces its data and listener on each call, so only the latest
     * listener receives dialog events.
     */
    public void setDialogEventListener(ListenerDialogEvent dialogEventListener,
                                       Object data) {
        if (dialogEventHandler == null) {
            dialogEventHandler = new AlertDialogController();
        }
        dialogEventHandler.setDialogData(data);
        dialogEventHandler.setEventListener(dialogEventListener);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (guestureController != null)
            guestureController.onPostCreate();
    }

    /**
     * Has no effect when embedded or when no gesture layout exists.
     */
    public void scrollToFinishActivity() {
        if (getParent() == null) {
            GuestureLayout layout = getGuestureLayout();
            if (layout != null)
                layout.scrollToFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageResume(this);
        setCurrAcvitity();
        // pageTracker is assigned near the end of a successful onCreate.
        pageTracker.onResume(this);
        NightThemeManager.refreshTheme(this);
        BEvent.gaSendScreen("ActivitySearchPlugin");
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPagePause(this);
        pageTracker.onPause();
        try {
            // Errors while hiding the keyboard are logged and ignored so that pausing always
            // completes.
            UiUtil.hideVirtualKeyboard(this, getWindow().getDecorView());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        boolean be = false;
        try {
            // The fragment gets the first chance; an exception from it counts as not handled, and
            // the default back behaviour runs.
            if (activityDelegate.getFragment() != null)
                be = activityDelegate.getFragment().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (be) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fragment that returns true consumes the key; otherwise the activity handles it as
        // usual.
        if (activityDelegate.getFragment() != null
                && activityDelegate.getFragment().onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        try {
            // Exceptions while applying the theme are logged and swallowed rather than left to
            // stop the activity.
            super.onApplyThemeResource(theme, resid, first);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only stores listener and dialogData through setDialogEventListener.
     */
    public void showDialogWithKeyListener(ListenerDialogEvent listener,
                                          Object dialogData, DialogInterface.OnKeyListener keyListener) {
        this.setDialogEventListener(listener,
                dialogData);
    }
}
