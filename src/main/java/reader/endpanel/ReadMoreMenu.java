/*
 * Builds and shows the reader's "more" popup and dispatches the chosen item. showMenu fills a
 * WindowListSite with the items from IMenu, puts a delete-bookmark entry (id 32) or an
 * add-bookmark entry (id 21) first depending on the hosting activity's bookmark state, and shows
 * the popup under window id 900000001. Most selections go to the ListenerMenuBar as numeric codes.
 * Adding the book, opening settings, downloading fonts and sharing the page are handled here. The
 * listener and share bitmap from the last showMenu call are read later by the click handler.
 */
package reader.endpanel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerSite;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowListSite;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.book.Book;
import dialog.TextDialog;
import app.cartoon.BookDownloadHelper;
import font.FontDownloadLauncher;
import util.BitmapUtil;

/**
 * 阅读界面更多菜单
 */
public class ReadMoreMenu {

    private ListenerMenuBar menuBar;
    private Activity activity;

    private Book manager;
    private BookItem bookItem;
    private TextDialog dialog;
    private Bitmap shareBitmap;

    /**
     * Loads the book item by id through DBAdapter.
     */
    public ReadMoreMenu(int bookId) {
        bookItem = DBAdapter.getInstance().queryBookID(bookId);
    }

    public ReadMoreMenu(BookItem item) {
        bookItem = item;
    }

    /**
     * A null book leaves both manager and bookItem null.
     */
    public ReadMoreMenu(Book book) {
        manager = book;
        if (book != null) {
            bookItem = book.getBookItem();
        }
    }

    /**
     * The bitmap is stored after the menu is built and is read only when the share item (id 19) is
     * picked.
     */
    public void showMenu(final Activity ctx, final WindowControl windowControl, ListenerMenuBar listener, boolean isBookPlus,
                         int marginR, int marginB, int maxWidth, Bitmap bitmap) {
        showMenu(ctx, windowControl, listener, isBookPlus, marginR, marginB, maxWidth);
        shareBitmap = bitmap;
    }

    public void showMenu(final Activity ctx, final WindowControl windowControl, ListenerMenuBar listener, boolean isBookPlus,
                         int marginR, int marginB, int maxWidth) {
        this.menuBar = listener;
        this.activity = ctx;

        WindowListSite window = new WindowListSite(APP.getAppContext());
        window.setMargin(marginR, marginB);
        window.setWidth(maxWidth);

        // Only a positive book id counts as a stored book here, and the add-book case below also
        // ignores ids of zero or less.
        ArrayList<MenuItem> items = IMenu.initReadMoreMenu(isBookPlus, true, bookItem.mBookID > 0);

        // The result of checkLanguageChange picks between the delete item and the add item.
        if (activity instanceof Activity_BookBrowser_HTML) {
            boolean bookMarked = ((Activity_BookBrowser_HTML) activity).checkLanguageChange();
            items.add(0, bookMarked ? (new MenuItem(APP.getString(R.string.mark_delete), 0,
                    32)) : (new MenuItem(APP.getString(R.string.read_mark_change), 0,
                    21)));
        }
        // Each reader type uses its own bookmark check, and the entry is inserted at index 0 so it
        // heads the list.
        if (activity instanceof Activity_BookBrowser_TXT) {
            items.add(0, ((Activity_BookBrowser_TXT) activity).hasBookMark() ? (new MenuItem(APP.getString(R.string
                    .mark_delete), 0, 32)) : (new MenuItem(APP.getString(R.string.read_mark_change),
                    0, 21)));
        }
        if (activity instanceof ActivityCartoon) {//漫画界面
            boolean isBookMarked = ((ActivityCartoon) activity).isBookmarked();
            items.add(0, isBookMarked ?
                    (new MenuItem(APP.getString(R.string.mark_delete), 0, 32)) :
                    (new MenuItem(APP.getString(R.string.read_mark_change), 0, 21)));
        }

        window.setItems(items);
        window.setListenerSite(new ListenerSite() {
            @Override
            public void onSite(MenuItem item) {
                // Both popup window ids are dismissed first for any chosen item, including ids the
                // switch ignores.
                windowControl.dissmiss(900000001);
                windowControl.dissmiss(900000000);
                // Item ids map to ListenerMenuBar codes: 21 to 3, 20 to 2, 25 to 18, 32 to 20, 33
                // to 21 and 19 to 17, with the first argument always 0.
                switch (item.mId) {
                    case 21:
                        menuBar.onMenuBar(0, 3, 0, 0);
                        break;
                    case 20:
                        menuBar.onMenuBar(0, 2, 0, 0);
                        break;
                    case 25:
                        menuBar.onMenuBar(0, 18, 0, 0);
                        break;
                    case 23://加书
                        if (bookItem.mBookID <= 0) {
                            break;
                        }
                        // Logs a click event with page "2", then adds the book by its id through
                        // APP.processWithDialog.
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("page", "2");
                        BEvent.event("bklistPlus_click", hashMap);
                        APP.processWithDialog(new String[]{String.valueOf(bookItem.mBookID)}, null);
                        break;
                    case 32://删除书签
                        menuBar.onMenuBar(0, 20, 0, 0);
                        break;
                    case 7://CHM设置
                        // The text reader opens its settings view directly, while the HTML reader
                        // starts ActivitySettingCHM after 300 ms with a slide-in transition; other
                        // activities do nothing.
                        if (ctx instanceof Activity_BookBrowser_TXT) {
                            ((Activity_BookBrowser_TXT) ctx).showReadSettingView();
                        } else if (ctx instanceof Activity_BookBrowser_HTML) {
                            APP.getCurrHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    Intent it = new Intent(ctx, ActivitySettingCHM.class);
                                    ctx.startActivity(it);
                                    Util.overridePendingTransition(ctx, R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }, 300);
                        }
                        break;
                    case 33:
                        menuBar.onMenuBar(0, 21, 0, 0);
                        break;
                    case 1://字体下载入口
                        // The font download launch is delayed 300 ms, like the settings screen,
                        // and passes 18 to FontDownloadLauncher.
                        APP.getCurrHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BEvent.event("more_fonts", 2);
                                FontDownloadLauncher.launch(ctx, null, 18);
                            }
                        }, 300);
                        break;
                    case 19:
                        // Sharing runs before the menu bar is notified and uses the bitmap from
                        // the eight-argument showMenu, if one was given.
                        shareReadPage();
                        menuBar.onMenuBar(0, 17, 0, 0);
                        break;
                    default:
                        break;
                }
            }
        });
        windowControl.show(900000001, window, false);
    }

    /**
     * Reuses a dialog that is still showing by replacing its message; otherwise creates one that
     * does not close on an outside touch. The dismiss listener is replaced on every call.
     */
    private void showDialog(String str, DialogInterface.OnDismissListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(str);
        } else {
            dialog = new TextDialog(activity);
            dialog.setMessage(str);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        dialog.setOnDismissListener(listener);
    }

    /**
     * Clears the field even when the dialog was already hidden, so the next showDialog builds a
     * new one.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * With a valid page bitmap, draws it into a new RGB_565 bitmap of the same size, puts the
     * watermark at the bottom-left, saves the result after deleting any older file at the path
     * derived from the read position, and recycles the copy. For example, a 1080x1920 page with a
     * 120 px watermark gets the watermark drawn from y = 1800. In both branches the book share
     * flow then runs on the current activity.
     */
    private void shareReadPage() {
        if (!BitmapUtil.isInvalid(shareBitmap)) {
            String shareFileName = BookDownloadHelper.getShareImagePath(bookItem.mReadPosition);
            FILE.delete(shareFileName);

            int w = shareBitmap.getWidth();
            int h = shareBitmap.getHeight();
            Bitmap createBm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(createBm);
            Bitmap waterBm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_mark_w);
            canvas.drawBitmap(shareBitmap, 0, 0, null);
            canvas.drawBitmap(waterBm, 0, h - waterBm.getHeight(), null);
            BitmapUtil.saveBitmap(createBm, shareFileName, 50);
            createBm.recycle();
            BEvent.gaEvent("ActivityCartoon", "sharerd", "sharerd_click", null);
        } else {
            BEvent.gaEvent("Activity_BookBrowser_TXT", "sharerd", "sharerd_click", null);
        }
        ShareStatusBook msgHelper = new ShareStatusBook();
        msgHelper.mIsContainInvite = true;
        msgHelper.mIsReadUmeng = true;
        msgHelper.onShareBook(bookItem, APP.getCurrActivity(), ShareUtil.getPosReadingMenu());
    }
}
