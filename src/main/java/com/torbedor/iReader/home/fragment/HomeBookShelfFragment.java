/*
 * Runs the home bookshelf screen: a grid of books and folders read from the shelf table, plus a
 * folder panel, a move-to-folder panel, an edit bar and a bottom action bar that are all built on
 * first use. A tap goes through checks and then opens the book in a reader chosen by book type, or
 * opens the folder panel; a long press switches to edit mode. The local viewMode and the display
 * mode held by BookshelfManager change together in setViewMode, and BookshelfManager also holds
 * the selected books that the delete, share, detail and move actions work on. A tap records the
 * chosen book in currentBook through checkBookReady, and startReading and onActivityResult use
 * that field later. initViews, run from onViewCreated, must create bookShelfGrid before onResume
 * and the click listeners use it.
 */
package com.torbedor.iReader.home.fragment;

import dialog.AlertGroupDialog;
import dialog.TextDialog;
import app.batch.BookDownloadDialog;
import filebrowser.BookEntry;
import bookitem.BookRecord;
import bookitem.DownloadState;
import app.book.OpenBookCover;
import x8.RecommendInfo;
import app.bookshelf.BookFolderAdapter;
import app.bookshelf.BookshelfAdapter;
import app.bookshelf.BookshelfManager;
import app.bookshelf.CoverBadgeDrawable;
import app.bookshelf.OfficePluginInstaller;
import app.bookshelf.RatingPrompt;
import app.bookshelf.ShelfDialogManager;
import app.bookshelf.ShelfItemViewListener;
import app.shelf2.FixBookTask;
import app.shelf2.ShelfRefreshTask;
import app.cartoon.BookDownloadHelper;
import app.classify.ClassifyBookHelper;
import app.chapter.BookDownloadTask;
import app.chapter.DownloadManager;
import app.home.BookShelfPresenter;
import install.PluginInfo;
import app.listener.BookDragListener;
import app.listener.ImageClickListener;
import app.listener.ProgressListener;
import app.listener.StringCallback;
import app.listener.TextChangeListener;
import app.listener.ViewAction;
import app.listener.ViewCallback;
import app.misc.LaunchState;
import app.office.OfficeBookOpener;
import app.permission.DialogHelper;
import permission.PermissionHelper;
import app.reader.ui.ReaderViewKeys;
import app.recommend.RecommendBookDialog;
import app.redpoint.RedPointManager;
import app.shelf.ShelfCallback;
import app.sync.ReadSyncManager;
import util.StringUtil;
import app.wifi.WifiSendServer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.AbsViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookDragView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.ViewGridFolder;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.CommendBook;
import com.torbedor.iReader.nativeBookStore.model.InitialBooksBody;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.wifi.WindowWifiSend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页的书架页面
 */
public class HomeBookShelfFragment extends BookStoreFragmentBase implements ShelfCallback {
    /**
     * Event category for the analytics calls made from this page.
     */
    public static final String PAGE_NAME = "ActivityBookShelf";
    /**
     * Converted from 80 dp to pixels once, when the class loads; both folder panels use it as the
     * top margin of their content.
     */
    public static final int FOLDER_TOP_MARGIN = Util.dipToPixel(APP.getAppContext(), 80);
    //底部按钮的高度
    public static final int BOTTOM_BAR_HEIGHT = APP.getResources()
            .getDimensionPixelOffset(com.torbedor.read.R.dimen.home_tab_bottom_height);
    /** Height of the shelf's top bar, which the folder panel's reveal leaves uncovered. */
    public static int topBarHeight = FOLDER_TOP_MARGIN;
    //取消全选/全选
    public boolean allSelected;
    //全选循环执行中
    public boolean batchSelecting;
    //记录选中的item的个数
    public int selectedCount;
    /**
     * The activity's bottom frame, found in initViews. Child 0 is animated as the tab bar, and the
     * edit bottom bar is added to this frame as another child.
     */
    public FrameLayout bottomContainer;
    /**
     * Set through setPresenter. It must be set before updateShelfCursor first builds the adapter,
     * because it is passed into the adapter's constructor; sorting and deleting go through it too.
     */
    public BookShelfPresenter presenter;
    /**
     * Time of the last click that isFastClick saw; it is updated on every call, blocked or not.
     */
    public long lastClickTime;
    /**
     * Stays null until initViews runs for the first time; initViews treats null as "first entry"
     * and does its one-time setup.
     */
    public ViewGridBookShelf bookShelfGrid;
    /**
     * Shown while a move-to-folder runs. Its dismiss listener clears moving, which stops the
     * worker loop, so cancelling the dialog stops the move partway.
     */
    public TextDialog processingDialog;
    /**
     * Created on the first updateShelfCursor call; later calls only swap its cursor.
     */
    public BookshelfAdapter bookShelfAdapter;
    public BookShelfPullLayout pullLayout;
    /**
     * Inflated from its ViewStub the first time the shelf is empty, and reused after that.
     */
    public View emptyView;
    public View toStoreButton;
    /**
     * An activity-level view that plays the cover open and close animations over the shelf.
     */
    public OpenBookView openBookView;
    /**
     * Created once, then updated with the new folder name list on each openFolder call.
     */
    public FolderPagerAdapter folderPagerAdapter;
    /**
     * A download dialog that is refreshed when a book's status changes or a download finishes, but
     * only while it is showing.
     */
    public BookDownloadDialog downloadDialog;
    /**
     * The screen point where the open-book animation starts. closeFolder also uses it as the
     * target of the folder reveal when sorting by time and the folder is the current book's class.
     */
    public Point firstPoint;
    /**
     * Top offset in pixels added to firstPoint.y. In the no-animation path it is computed only
     * while it is still 0; the time-sort animation path recomputes it each time.
     */
    public int topOffset;
    public OpenBookCover openBookCover;
    /**
     * Loaded from SPHelperTemp on the first open and then kept; a book id is matched with a
     * substring test against this stored string.
     */
    public String sendBookIds;
    /**
     * Works like sendBookIds but with the stored list read after the reader starts, which drives a
     * separate analytics event.
     */
    public String internalBookIds;
    /**
     * Name of the folder shown on the pager's current page. openFolder, bindCurrentFolder and
     * renameFolder set it, and the folder select-all and refresh queries use it.
     */
    public String currentFolder;
    /**
     * The folder name as it was when editing began, put back if the user leaves the field blank.
     */
    public String editingFolderName;
    /**
     * True from the start to the end of the folder panel's close reveal, so that
     * dismissFolderListener does not start a second close in the meantime.
     */
    public boolean folderClosing;
    /**
     * The last visibility passed to onVisibilityChanged, so page start and end events fire only
     * when the visibility actually changes.
     */
    public boolean isPageVisible;
    /**
     * True while the move-to-folder panel animates or a move runs. While it is set the back key is
     * consumed and the new-folder top bar ignores clicks.
     */
    public boolean folderOnlyAnimating;
    /**
     * Reset to 0 at the start of each onActivityResult; request code 9 sets it to 9.
     */
    public int resultType;
    /**
     * Lets only one move start each time the move panel is shown; showFolderOnlyFrame and
     * setClickLocked(false) clear it.
     */
    public boolean moveClicked;
    /**
     * The fail code the reader returned in its result intent under "OpenFailCode"; 0 when no
     * intent came back.
     */
    public int openFailCode;
    public String openFailMessage;
    public LinearLayout folderContainer;
    public TextView folderNameText;
    public RelativeLayout folderTopBar;
    public EditText folderNameEdit;
    public LinearLayout folderNameLayout;
    public RelativeLayout folderOnlyLayout;
    public ImageView clearNameIcon;
    /**
     * Set to the shelf grid by openFolder; after a folder closes with a dragged book,
     * onFolderClosedWithBook reports progress 2 to it.
     */
    public ProgressListener progressListener;
    public BookShelfFrameLayout folderShelfFrame;
    public BookShelfFrameLayout folderOnlyFrame;
    public FolderViewPager folderPager;
    /**
     * Folder names in pager order, so a page position indexes straight into this list;
     * renameFolder replaces one entry in place.
     */
    public ArrayList<String> folderNames;
    public TextDialog messageDialog;
    public TextDialog progressDialog;
    public RecommendBookDialog recommendDialog;
    public TextView selectAllText;
    public TextView finishText;
    public TextView deleteText;
    public TextView shareText;
    public TextView detailText;
    public View editBottomBar;
    /**
     * The book chosen by the last tap. checkBookReady sets it before any check, even when the book
     * then fails to open. startReading, onResume and closeFolder read it.
     */
    public BookRecord currentBook = null;
    /**
     * True while a cover open or close animation runs. A second animated open is refused, and
     * handleKeyDown returns it so key events are consumed during the animation.
     */
    public boolean openingBook = false;
    public long longAnimDuration = 250L;
    public long shortAnimDuration = 150L;
    /**
     * The fragment's own mode. setViewMode copies it into BookshelfManager and into the adapter's
     * normal flag so the three stay the same.
     */
    public ShelfMode viewMode = ShelfMode.Normal;
    /**
     * Handles taps on shelf and folder cells. Outside edit mode, a tap of type 0 opens a folder or
     * checks and animates a book open, and any other type opens the book straight away with no
     * animation. In edit mode the tap toggles the book's selection.
     */
    public ShelfItemViewListener bookItemClickListener = new ShelfItemViewListener() {
        @Override
        public void onItemViewEvent(View view, int type) {
            if (view == null) {
                return;
            }
            BookImageView bookImageView = (BookImageView) view;
            // Both Edit_Normal and Eidt_Drag count as editing here; every other mode is treated as
            // normal browsing.
            if (viewMode != ShelfMode.Edit_Normal && viewMode != ShelfMode.Eidt_Drag) {
                // Taps are ignored while a drag image is visible over the shelf or the open
                // folder.
                if (isDragging()) {
                    return;
                }
                if (type == 0) {
                    if (bookImageView.isFolder) {
                        openFolderView(bookImageView);
                    } else {
                        BookRecord record = bookImageView.getBook(0);
                        if (record == null) {
                            return;
                        }
                        // A record with the placeholder net-book path has no local file, so the
                        // tap does nothing.
                        if (isNetBook(record)) {
                            return;
                        }
                        // checkBookReady sets currentBook to this record at once, whether it then
                        // returns true or false.
                        currentBook = null;
                        if (checkBookReady(record)) {
                            openBookWithCheck(record, view, OpenStyle.Animation);
                            // The analytics label uses the book name when the id is positive, and
                            // the id otherwise.
                            if (record.id > 0L) {
                                BEvent.gaEvent(PAGE_NAME, "openBookShelfBook", "bname_" + record.name, null);
                            } else {
                                BEvent.gaEvent(PAGE_NAME, "openBookShelfBook", "bid_" + record.id, null);
                            }
                        }
                    }
                } else {
                    // Tap types other than 0 skip the cover animation and go through
                    // openBookDirect, which still runs the net-book and readiness checks.
                    BookRecord record = bookImageView.getBook(0);
                    openBookDirect(record);
                }
            } else {
                // The fragment may say it is editing while the manager holds a different mode,
                // such as Eidt_Drag; in that case taps are dropped.
                if (BookshelfManager.getInstance().getDisplayMode() != ShelfMode.Edit_Normal) {
                    return;
                }
                BookRecord bookRecord = bookImageView.getBook(0);
                // Records whose type is 13 are never selectable.
                if (bookRecord != null && bookRecord.type != 13) {
                    if (bookImageView.isFolder) {
                        openFolderView(bookImageView);
                    } else {
                        BookImageView.ImageStatus imageStatus = bookImageView.getmImageStatus();
                        // Selected goes to Edit and the count drops by one; Edit goes to Selected
                        // and the count rises by one. A view in any other status keeps its state
                        // and the count does not change.
                        if (imageStatus == BookImageView.ImageStatus.Selected) {
                            selectedCount--;
                            setBookSelected(bookImageView, bookRecord, false);
                        } else if (imageStatus == BookImageView.ImageStatus.Edit) {
                            selectedCount++;
                            setBookSelected(bookImageView, bookRecord, true);
                        }
                        // For type 1 the folder tile named by the book view's folder name, if
                        // present on the main grid, moves its selected counter to match. The
                        // status is read after the toggle, so Edit here means the book was just
                        // deselected and the counter drops by one.
                        if (type == 1) {
                            BookImageView folderView = bookShelfGrid.findFolderView(bookImageView.getFolderName());
                            if (folderView != null) {
                                if (bookImageView.getmImageStatus() == BookImageView.ImageStatus.Edit) {
                                    folderView.decreaseSelectedCount();
                                } else {
                                    folderView.increaseSelectedCount();
                                }
                                folderView.invalidate();
                            }
                            updateFolderSelectAllText();
                        }
                    }
                }
            }
        }
    };
    /**
     * Default 500 ms window for isFastClick; a call with any value other than -1 replaces it for
     * good.
     */
    public long clickInterval = 500L;
    //移动到文件夹执行中
    public volatile boolean moving = false;
    /**
     * Moves the selected books into the folder tapped in the move panel. The database work runs on
     * a new thread; the folder tile's move animation, the return to normal mode and a
     * ShelfRefreshTask are then posted back through the handler.
     */
    public AdapterView.OnItemClickListener moveToFolderClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (moveClicked) {
                return;
            }
            moveClicked = true;
            moving = true;
            BookImageView folderBookImage = (BookImageView) view;
            String folderName = folderBookImage.getFolderName();
            // Blocks the back key and the new-folder top bar until closeFolderOnly's reveal ends
            // and clears it.
            folderOnlyAnimating = true;
            // Runs after the tile's move animation. It leaves edit mode, closes both panels, and
            // hands ShelfRefreshTask the fragment wrapped in FragmentCallback.
            Runnable modeChanger = () -> changeMode(ShelfMode.Normal, null, new ShelfRefreshTask(new FragmentCallback(HomeBookShelfFragment.this)));
            HashMap<String, String> params = new HashMap<>();
            params.put("set", "" + BookshelfManager.getInstance().getBookCount());
            params.put("cag", "" + folderName);
            BEvent.event("mu0202", params);
            showProcessingDialog(APP.getString(com.torbedor.read.R.string.bksh_dialog_processing));
            new Thread(() -> {
                // Choosing the "all class" entry moves the books back out to the shelf root
                // instead of into a folder.
                boolean isAllClass = APP.getString(com.torbedor.read.R.string.bksh_all_class).equals(folderName);
                int count = 0;
                if (isAllClass) {
                    LinkedHashMap<Long, BookRecord> selectedIdList = BookshelfManager.getInstance().getBookMap();
                    Iterator<Map.Entry<Long, BookRecord>> entries = selectedIdList.entrySet().iterator();
                    // Orders start one below the current first shelf order and fall by one per
                    // book, so the moved books go in front of everything else in selection order.
                    // With a first order of 5, three books get 4, 3 and 2.
                    int order = DBAdapter.getInstance().queryFirstOrder() - 1;
                    //收集处理前书籍所在的分类,以备清除空白分类
                    LinkedList<String> classList = new LinkedList<>();
                    while (entries.hasNext() && moving) {
                        Long bookId = entries.next().getKey();
                        BookRecord bookRecord = selectedIdList.get(bookId);
                        String bookFromClass = DBAdapter.getInstance().queryShelfItemClassById(bookId);
                        // Only non-system class names are collected here, so clearInvalidClass is
                        // given only the user folders the books came from.
                        if (!DBAdapter.isSystemClassName(bookFromClass) && !classList.contains(bookFromClass)) {
                            classList.add(bookFromClass);
                        }
                        // Places the book in the fixed shelf class. The shelf branch passes -1 and
                        // the order in the reverse argument positions from the folder branch, and
                        // 1 instead of 3 as the last argument.
                        DBAdapter.getInstance().updateBookClass(bookId, "\u4e66\u67b6");
                        DBAdapter.getInstance().updateShelfItemAll(bookId, "\u4e66\u67b6", -1, order--, 1);
                        count++;
                    }
                    // The dismissal is posted to the handler, so this worker thread can call it.
                    dismissProcessingDialog();
                    DBAdapter.getInstance().clearInvalidClass(classList);
                    int finalCount = count;
                    // The moved count goes to the folder tile's animation. It is posted because
                    // the tile is a view, and modeChanger runs once the animation ends.
                    handler.post(() -> folderBookImage.playMoveAnimation(finalCount, modeChanger));
                    return;
                }
                LinkedHashMap<Long, BookRecord> selectedIdList = BookshelfManager.getInstance().getBookMap();
                Iterator<Map.Entry<Long, BookRecord>> entries = selectedIdList.entrySet().iterator();
                // Orders count down from one below the folder's current first order, so the moved
                // books go to the front of the folder.
                int order = DBAdapter.getInstance().queryFirstInFolderOrder(folderName) - 1;
                LinkedList<String> classList = new LinkedList<>();
                while (entries.hasNext() && moving) {
                    Long bookId = entries.next().getKey();
                    BookRecord bookRecord = selectedIdList.get(bookId);
                    String bookFromClass = DBAdapter.getInstance().queryShelfItemClassById(bookId);
                    // Unlike the shelf branch, this branch also collects system class names as
                    // source folders.
                    if (!classList.contains(bookFromClass)) {
                        classList.add(bookFromClass);
                    }
                    DBAdapter.getInstance().updateBookClass(bookId, folderName);
                    DBAdapter.getInstance().updateShelfItemAll(bookId, folderName, order, -1, 3);
                    count++;
                    order--;
                }
                dismissProcessingDialog();
                DBAdapter.getInstance().clearInvalidClass(classList);
                // After the move, the target folder goes to the front of the shelf order.
                DBAdapter.getInstance().pushFolderToFirstOrder(folderName);
                int finalCount = count;
                handler.post(() -> folderBookImage.playMoveAnimation(finalCount, modeChanger));
            }).start();
        }
    };
    /**
     * Runs once: the first draw-complete callback removes the listener.
     */
    public ViewGridBookShelf.DrawCompleteListener drawCompleteListener = new ViewGridBookShelf.DrawCompleteListener() {
        @Override
        public void onDrawComplete() {
            bookShelfGrid.setIdrawCompleteListener(null);
        }
    };
    /**
     * Only events of type 1 create the folder. The new folder item is inserted one below the first
     * order, so it leads the shelf. Each selected book moves into it with folder orders starting
     * at 1000000 and rising by one per book, and then the folders the books left are deleted if
     * they are now empty.
     */
    public TextChangeListener newFolderListener = new TextChangeListener() {
        @Override
        public void onTextChanged(int type, String text) {
            if (type == 1) {
                // isFolderNameInvalid shows its own toast; a rejected name leaves the selection
                // and mode as they were.
                if (isFolderNameInvalid(text)) {
                    return;
                }
                int num = DBAdapter.getInstance().queryFirstOrder();
                DBAdapter.getInstance().insertShelfItemFolder(text, num - 1);
                LinkedHashMap<Long, BookRecord> selectedIdList = BookshelfManager.getInstance().getBookMap();
                ArrayList<String> list = new ArrayList<>();
                int count = 1000000;
                for (Map.Entry<Long, BookRecord> entry : selectedIdList.entrySet()) {
                    Long idKey = entry.getKey();
                    String classId = DBAdapter.getInstance().queryShelfItemClassById(idKey);
                    if (!DBAdapter.isSystemClassName(classId) && !list.contains(classId)) {
                        list.add(classId);
                    }
                    DBAdapter.getInstance().updateBookClass(idKey, text);
                    DBAdapter.getInstance().updateShelfItemAll(idKey, text, count, -1, 3);
                    count++;
                }
                // Source folders emptied by the move are removed, but system classes were never
                // collected, so they stay.
                DBAdapter.getInstance().deleteFolderIfIsEmpty(list);
                changeMode(ShelfMode.Normal, null, new ShelfCallback.ShelfEditListener() {
                    @Override
                    public void onEditEnd() {
                        // Queued on the main looper, so the scroll to the new folder at position 0
                        // runs after the work that leaving edit mode has already queued.
                        new Handler(Looper.getMainLooper())
                                .post(() -> bookShelfGrid.smoothScrollToPosition(0));
                    }

                    @Override
                    public void onEditStart() {}
                });
                TaskMgr.getInstance().addFeatureTask(2);
            }
        }
    };
    /**
     * Warns with a toast once the name reaches 10 characters or more; it does not cut the text. It
     * is added when editing starts and removed in hideFolderEditView, so it is not registered
     * twice.
     */
    public TextWatcher folderNameWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= 10) {
                APP.showToast(com.torbedor.read.R.string.search_input_limit);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };
    /**
     * Select-all inside the open folder. The current label text decides the direction: if it reads
     * "select all", every book row of currentFolder is selected and the folder tile's counter is
     * set to the row count; otherwise every row is deselected and the counter is set to 0.
     */
    public View.OnClickListener folderSelectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing while a book is being dragged inside the folder.
            if (isFolderDragging()) {
                return;
            }
            String text = selectAllText.getText().toString();
            Cursor cursor = DBAdapter.getInstance().queryShelfItemBooks(currentFolder, null, null);
            boolean selectAll = getResources()
                    .getString(com.torbedor.read.R.string.public_select_all).equals(text);
            // Only select-all sets the count; with a null cursor it stays 0 and the folder tile
            // shows no selection.
            int count = 0;
            if (selectAll) {
                if (cursor != null) {
                    count = cursor.getCount();
                    while (cursor.moveToNext()) {
                        // The row's _id is the shelf item id. It is used to load the book when
                        // selecting and as the manager key when deselecting.
                        int shelfItemId = cursor.getInt(cursor.getColumnIndex("_id"));
                        BookRecord bookRecord = DBAdapter.getInstance().queryBookWithHolder(shelfItemId);
                        selectBook(bookRecord);
                    }
                }
                BookImageView folderView = bookShelfGrid.findFolderView(currentFolder);
                if (folderView != null) {
                    folderView.setFolderSelectedBookCounts(count);
                    folderView.invalidate();
                }
                selectAllText.setText(com.torbedor.read.R.string.general_cancel);
                Util.setContentDesc(selectAllText, "deselect_all_button");
            } else {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int shelfItemId = cursor.getInt(cursor.getColumnIndex("_id"));
                        unselectBook(Long.valueOf(shelfItemId));
                    }
                }
                BookImageView folderView = bookShelfGrid.findFolderView(currentFolder);
                if (folderView != null) {
                    folderView.setFolderSelectedBookCounts(0);
                    folderView.invalidate();
                }
                selectAllText.setText(com.torbedor.read.R.string.public_select_all);
                Util.setContentDesc(selectAllText, "select_all_button");
            }
            // Closes the cursor in both branches; Util.close is given the cursor even when the
            // query returned null.
            Util.close(cursor);
            BaseAdapter adapter = getFolderAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Handles a tap on the dimmed area outside a panel. A rename in progress is finished first;
     * otherwise the fragment returns to normal mode, which also closes both panels and leaves edit
     * mode. Taps during a drag or within the fast-click window are ignored.
     */
    public ViewCallback shadowClickCallback = new ViewCallback() {
        @Override
        public void onView(View view) {
            if (isDragging()) {
                return;
            }
            if (isFastClick(-1L)) {
                return;
            }
            if (view == folderShelfFrame) {
                if (folderNameLayout.getVisibility() == View.VISIBLE) {
                    finishEditFolderName();
                    return;
                }
                changeMode(ShelfMode.Normal, null, null);
            } else if (view == folderOnlyFrame) {
                changeMode(ShelfMode.Normal, null, null);
            }
        }
    };
    /**
     * 点击阴影区域之后，取消文件夹名称编辑或者关闭文件夹
     */
    public ViewAction shadowAreaListener = new ViewAction() {
        // Unlike shadowClickCallback, this only closes the panel that was tapped and keeps edit
        // mode as it is.
        @Override
        public void onViewAction(View view) {
            if (view == folderShelfFrame) {
                if (folderNameLayout.getVisibility() == View.VISIBLE) {
                    finishEditFolderName();
                    return;
                }
                if (folderShelfFrame != null && folderShelfFrame.isShown()) {
                    closeFolder(null, null);
                }
            } else if (view == folderOnlyFrame && folderOnlyFrame != null && folderOnlyFrame.isShown()) {
                closeFolderOnly(false, null);
            }
        }
    };
    /**
     * 记录选中的个数
     */
    public BookshelfManager.BookCountListener selectCountListener = count -> {
        // Registered in enterEditMode and removed in exitEditMode. allSelected is true only when
        // the selected count equals the adapter's count: with 5 cells and 5 selected the label
        // switches to "cancel select all", and with 4 it stays "select all".
        BookshelfAdapter adapter = bookShelfAdapter;
        if (adapter != null) {
            selectedCount = count;
            allSelected = adapter.getCount() == count;
            selectAllText.setText(APP.getString(allSelected ? com.torbedor.read.R.string.public_cancel_select_all
                    : com.torbedor.read.R.string.public_select_all));
        }
    };
    /**
     * Starts when a book is dragged out of the open folder. The rename field is hidden, and unless
     * a close is already running, the folder closes and the dragged book goes onto the main shelf.
     */
    public BookDragListener dismissFolderListener = new BookDragListener() {
        @Override
        public void onBookDrag(BookRecord record, BookDragView dragView) {
            hideFolderEditView();
            if (folderShelfFrame.isShown() && !folderClosing) {
                closeFolder(record, dragView);
            }
        }
    };
    public View.OnClickListener folderNameClickListener = view -> startEditFolderName();
    /**
     * A long press first resets an active pull-to-refresh and turns off its long-press filter. It
     * then enters edit mode with the pressed cell preselected. The event value is 2 for type 1 and
     * 1 for any other type.
     */
    public ImageClickListener longClickListener = new ImageClickListener() {
        @Override
        public void onImageClick(BookImageView view, int type) {
            if (view == null) {
                return;
            }
            if (pullLayout.isRefreshing()) {
                pullLayout.resetIfActive();
                bookShelfGrid.setFilterLongPress(false);
            }
            BEvent.event("mu02", type == 1 ? 2 : 1);
            changeMode(ShelfMode.Edit_Normal, view, null);
        }
    };
    /**
     * In the move panel's top bar, a click opens the new-folder dialog; it is ignored while the
     * panel animates, after a move has started, or when the fragment is detached.
     */
    public View.OnClickListener folderTopBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentActivity activity = getActivity();
            if (!folderOnlyAnimating && !moveClicked && activity != null) {
                showNewFolderDialog(activity);
            }
        }
    };
    /**
     * A folder grid's notify callback reloads that folder's cursor without closing an empty
     * folder.
     */
    public StringCallback folderNotifyListener = name -> refreshFolder(name);
    /**
     * 编辑状态底部菜单的点击事件
     */
    public View.OnClickListener bottomBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isDragging()) {
                return;
            }
            if (isFastClick(-1L)) {
                return;
            }
            // Delete needs at least one selection. The confirmation dialog then decides whether
            // files are removed too.
            if (v == deleteText) {
                int size = BookshelfManager.getInstance().getBookCount();
                if (size == 0) {
                    APP.showToast(getResources()
                            .getString(com.torbedor.read.R.string.bookshelf__toast__request_select_book));
                    return;
                }
                BEvent.event("mu0203", size);
                showDeleteDialog(getActivity(), true, com.torbedor.read.R.string.bookshelf_dialog_delete_book);
            } else if (v == shareText) {
                int size = BookshelfManager.getInstance().getBookCount();
                // Sharing works on exactly one book; with two or more a toast explains this and
                // nothing is shared.
                if (size > 1) {
                    APP.showToast(getResources()
                            .getString(com.torbedor.read.R.string.bookshelf_top_share_morebook));
                } else if (size == 1) {
                    // The single key in the selection map is the book to share, read as the first
                    // entry of the map.
                    Long keyId = BookshelfManager.getInstance().getBookMap().entrySet().iterator().next().getKey();
                    BookItem book = DBAdapter.getInstance().queryBook(keyId.longValue());
                    if (book == null) {
                        return;
                    }
                    //在分享前，删除该书的分享图片文件
                    FILE.delete(BookDownloadHelper.getShareImagePath(book.mReadPosition));
                    new ShareStatusBook().onShareBook(book, getActivity(), ShareUtil.getPosShelf());
                    BEvent.gaEvent(PAGE_NAME, "sharebs", "sharebs_click", null);
                } else {
                    APP.showToast(getResources()
                            .getString(com.torbedor.read.R.string.bookshelf__toast__request_select_book));
                }
            } else if (v == detailText && BookshelfManager.getInstance().getBookCount() == 1) {
                // The open folder panel is closed before the detail page starts.
                if (folderShelfFrame != null && folderShelfFrame.isShown()) {
                    closeFolder(null, null);
                }
                Long id = BookshelfManager.getInstance().getBookMap().entrySet().iterator().next().getKey();
                BookItem book = DBAdapter.getInstance().queryBook(id.longValue());
                Bundle bundle = new Bundle();
                //传递数据给详情页
                bundle.putString(BookDetailFragment.BOOK_NAME_KEY, book.mName);
                bundle.putString(BookDetailFragment.AUTHOR_KEY, book.mAuthor);
                bundle.putString(BookDetailFragment.BOOK_ID_KEY, String.valueOf(book.mBookID));
                BookStoreFragmentManager.getInstance().startFragment(1, bundle);
            }
        }
    };
    /**
     * 完成和全选按钮的点击事件
     */
    public View.OnClickListener editBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFastClick(-1L)) {
                return;
            }
            if (v == finishText) {
                if (viewMode == ShelfMode.Edit_Normal) {
                    finishEdit(null, false);
                }
            } else if (v == selectAllText && viewMode == ShelfMode.Edit_Normal && bookShelfGrid != null
                    && bookShelfGrid.getChildCount() > 0) {
                allSelected = !allSelected;
                if (bookShelfAdapter != null) {
                    bookShelfAdapter.setAllSelected(allSelected);
                }
                for (int i = 0; i < bookShelfGrid.getChildCount(); i++) {
                    // While batchSelecting is true, updateBottomBar skips its work, so the bar is
                    // redrawn once after the loop instead of once per child.
                    batchSelecting = true;
                    View viewChild = bookShelfGrid.getChildAt(i);
                    if (viewChild instanceof BookImageView) {
                        BookImageView bookImageView = (BookImageView) viewChild;
                        BookRecord bookRecord = bookImageView.getBook(0);
                        setBookSelected(bookImageView, bookRecord, allSelected);
                    }
                }
                batchSelecting = false;
                // The count is set from the adapter in one step rather than summed from the loop,
                // because only laid-out children went through setBookSelected.
                selectedCount = allSelected ? bookShelfAdapter.getCount() : 0;
                selectAllText.setText(APP.getString(allSelected ? com.torbedor.read.R.string.public_cancel_select_all
                        : com.torbedor.read.R.string.public_select_all));
                updateBottomBar();
            }
        }
    };
    public WindowWifiSend wifiSendWindow = null;
    /**
     * Registered only while the transfer window is open (see showWifiSend). While window 900000006
     * shows, network type 3 updates the window's state, and any other network type shows the
     * network tip.
     */
    public BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.I("wifiSendTest", "onReceive aa:");
            if (intent.getAction().equals("com.torbedor.iReader.net.change")) {
                WindowControl control = windowControl;
                if (control != null && control.isShowing(900000006)) {
                    if (DeviceInfor.getNetType(APP.getAppContext()) == 3) {
                        if (wifiSendWindow != null) {
                            wifiSendWindow.updateState(1);
                        }
                    } else {
                        WindowWifiSend.showNetworkTip();
                    }
                }
            }
        }
    };
    /**
     * Forwards the url extra of the matching broadcast to onMsgCenterUrl.
     */
    public BroadcastReceiver msgCenterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.torbedor.readFree_pull_msgcenter_num".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                onMsgCenterUrl(url);
            }
        }
    };
    /**
     * Set to 850 whenever the reader returns and the close-book animation starts.
     */
    public int closeAnimDelay = 0;

    /**
     * Reloads the open folder's books only when the folder panel is visible; if the folder is now
     * empty, the panel closes.
     */
    private void refreshOpenFolder() {
        FrameLayout folderFrame = folderShelfFrame;
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            refreshFolderCursor(currentFolder, true);
        }
    }

    /**
     * 重置一下openBookView的书封图像
     */
    private void onOpenBookAnimEnd() {
        // Releases the openingBook lock once the close animation (or the no-animation path) has
        // finished.
        LOG.I("bookAnim", "onAnimationEnd, before clearCache");
        openingBook = false;
        openBookView.clearCache();
        LOG.I("bookAnim", "onAnimationEnd, after clearCache");
    }

    /**
     * Request code 4101 ties this permission request to onRequestPermissionsResult. Without the
     * permission the method returns and waits for that result.
     */
    private void openLocalBooks() {
        if (!PermissionHelper.checkAndRequest(this, PermissionHelper.STORAGE_PERMISSIONS, 4101)) {
            return;
        }
        // The shelf scrolls to the top 50 ms after the local-book screen is started, so newly
        // imported books are in view on return.
        scrollToTop();
        startActivityForResult(new Intent(getActivity(), ActivityLocalBook.class), 0);
        Util.overridePendingTransition(getActivity(), com.torbedor.read.R.anim.push_left_in,
                com.torbedor.read.R.anim.push_left_out);
    }

    /**
     * Paired with the re-enable in initViews and onResume. It runs on pause and at the end of the
     * open-book animation.
     */
    private void disableDrawingCache() {
        GridView grid = bookShelfGrid;
        if (grid != null) {
            grid.setDrawingCacheEnabled(false);
        }
    }

    /**
     * 在分屏或者全面屏时，恢复文件夹布局的高度
     */
    private void fixFolderLayoutHeight() {
        LinearLayout container = folderContainer;
        if (container == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        Context context = getContext();
        if (layoutParams != null && context != null && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            folderContainer.setLayoutParams(layoutParams);
            BookShelfFrameLayout folderFrame = folderShelfFrame;
            if (folderFrame != null) {
                folderFrame.resetClipBounds();
            }
        }
    }

    /**
     * Does nothing unless the current folder page exists and is shown; then it updates the label
     * and reloads that folder.
     */
    private void refreshCurrentFolder() {
        ViewGridFolder folder = getCurrentFolderGrid();
        if (folder != null && folder.isShown()) {
            updateFolderSelectAllText();
            refreshFolder(folder.getClassName());
        }
    }

    /**
     * selectAllText first points at the shelf label set in initViews. Once initFolderView runs, it
     * points at the folder panel's label, so this and every later use work on the folder label.
     */
    private void updateFolderSelectAllText() {
        TextView selectAll = selectAllText;
        if (selectAll == null) {
            return;
        }
        ShelfMode mode = viewMode;
        // Outside both edit modes the label is hidden. Inside them, its text follows the folder
        // adapter's all-selected state.
        if (mode != ShelfMode.Edit_Normal && mode != ShelfMode.Eidt_Drag) {
            selectAll.setVisibility(View.GONE);
        } else {
            selectAllText.setVisibility(View.VISIBLE);
            BookFolderAdapter adapter = getFolderAdapter();
            if (adapter != null) {
                if (adapter.isAllSelected()) {
                    selectAllText.setText(com.torbedor.read.R.string.general_cancel);
                    Util.setContentDesc(selectAllText, "deselect_all_button");
                } else {
                    selectAllText.setText(com.torbedor.read.R.string.public_select_all);
                    Util.setContentDesc(selectAllText, "select_all_button");
                }
            }
        }
    }

    /**
     * Listens only for the app's own network-change action; a failed registration is printed and
     * otherwise ignored.
     */
    private void registerNetReceiver() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torbedor.iReader.net.change");
            activity.registerReceiver(netChangeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys all three actions, then colours them by count: above 0, Delete turns red and shows the
     * count; at exactly 1, Share and Detail turn black. For 3 selected the text is the delete
     * label followed by "(3)", and Share and Detail stay grey. A negative count is treated as 0.
     */
    private void updateBottomBar() {
        if (editBottomBar != null && !batchSelecting) {
            if (selectedCount < 0) {
                selectedCount = 0;
            }
            deleteText.setTextColor(APP.getColor(com.torbedor.read.R.color.color_bbbbbb));
            shareText.setTextColor(APP.getColor(com.torbedor.read.R.color.color_bbbbbb));
            detailText.setTextColor(APP.getColor(com.torbedor.read.R.color.color_bbbbbb));
            String deleteString = APP.getString(com.torbedor.read.R.string.local_item_delete);
            if (selectedCount > 0) {
                deleteString = deleteString + "(" + selectedCount + ")";
                deleteText.setTextColor(APP.getColor(com.torbedor.read.R.color.color_red_e8554d));
                if (selectedCount == 1) {
                    shareText.setTextColor(APP.getColor(com.torbedor.read.R.color.font_black));
                    detailText.setTextColor(APP.getColor(com.torbedor.read.R.color.font_black));
                }
            }
            deleteText.setText(deleteString);
        }
    }

    /**
     * Entering edit mode: the count listener is registered first, so selection changes update the
     * label, and then the bar, the open folder and the shelf are redrawn.
     */
    public void enterEditMode() {
        BookshelfManager.getInstance().addListener(selectCountListener);
        setEditBarVisible(true);
        refreshCurrentFolder();
        refreshShelf();
    }

    /**
     * 滚动到首位
     */
    private void scrollToTop() {
        handler.postDelayed(() -> {
            if (BookSHUtil.isTimeSort()) {
                bookShelfGrid.setSelection(0);
            }
            GridView folderGrid = getCurrentFolderGrid();
            if (folderGrid != null) {
                folderGrid.setSelection(0);
            }
        }, 50L);
    }

    /**
     * The first call inflates the bar's layout into bottomContainer, the full display width wide
     * and BOTTOM_BAR_HEIGHT tall, pinned to the bottom, and slides it in. Later calls only show
     * and animate the bar if it is hidden.
     */
    private void showEditBottomBar() {
        View bottomBar = editBottomBar;
        if (bottomBar == null) {
            LayoutInflater inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && getActivity() != null) {
                // The layout is inflated against the root with attach false, so it gets its layout
                // parameters but is added to bottomContainer by hand.
                View root = rootView;
                if (root instanceof ViewGroup) {
                    LinearLayout layout = (LinearLayout) inflater.inflate(com.torbedor.read.R.layout.bookshelf_bottom_linearlayout,
                            (ViewGroup) root, false);
                    editBottomBar = layout.findViewById(com.torbedor.read.R.id.ll_book_shelf_edit_bottom_bar);
                    deleteText = (TextView) editBottomBar.findViewById(com.torbedor.read.R.id.tv_delete);
                    shareText = (TextView) editBottomBar.findViewById(com.torbedor.read.R.id.tv_share);
                    detailText = (TextView) editBottomBar.findViewById(com.torbedor.read.R.id.tv_see_detail);
                    deleteText.setOnClickListener(bottomBarClickListener);
                    shareText.setOnClickListener(bottomBarClickListener);
                    detailText.setOnClickListener(bottomBarClickListener);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceInfor.DisplayWidth(),
                            APP.getResources().getDimensionPixelOffset(com.torbedor.read.R.dimen.home_tab_bottom_height),
                            Gravity.BOTTOM);
                    bottomContainer.addView(layout, params);
                    animateBottomBar(true);
                }
            }
        } else if (bottomBar.getVisibility() != View.VISIBLE) {
            editBottomBar.setVisibility(View.VISIBLE);
            animateBottomBar(true);
        }
    }

    /**
     * 编辑文件夹名称
     */
    private void startEditFolderName() {
        if (isFolderDragging()) {
            return;
        }
        String name = editingFolderName = folderNameText.getText().toString();
        folderNameEdit.setText(name);
        selectAllText.setVisibility(View.GONE);
        folderNameText.setVisibility(View.INVISIBLE);
        folderNameLayout.setVisibility(View.VISIBLE);
        AnimationHelper.scaleView(folderNameLayout, 0.0F, 1.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(true),
                new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                folderNameEdit.post(() -> {
                    // While renaming, a tap anywhere on the folder container commits the name;
                    // hideFolderEditView removes this listener.
                    folderContainer.setOnClickListener(view -> {
                        if (folderNameLayout.getVisibility() == View.VISIBLE) {
                            finishEditFolderName();
                        }
                    });
                    folderNameEdit.setFocusableInTouchMode(true);
                    folderNameEdit.requestFocus();
                    int index;
                    if (folderNameEdit.getText() == null) {
                        index = 0;
                    } else {
                        index = folderNameEdit.getText().length();
                    }
                    // The cursor position is capped at 10 characters, and then selectAll
                    // highlights the whole name.
                    folderNameEdit.setSelection(index > 10 ? 10 : index);
                    folderNameEdit.selectAll();
                    //设置选中文字的背景颜色
                    folderNameEdit.setHighlightColor(getResources().getColor(com.torbedor.read.R.color.bookshelf_top_bg));
                    folderNameEdit.addTextChangedListener(folderNameWatcher);
                    // The keyboard request is posted one more time so it comes after the focus
                    // request, and it is skipped once the fragment has no activity.
                    handler.post(() -> {
                        Activity activity = getActivity();
                        if (activity != null) {
                            folderNameEdit.requestFocus();
                            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(folderNameEdit, 0);
                        }
                    });
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    /**
     * Clears moveClicked so the newly shown panel accepts one move, then reveals it from the
     * top-left corner.
     */
    private void showFolderOnlyFrame() {
        moveClicked = false;
        folderOnlyFrame.setVisibility(View.VISIBLE);
        folderOnlyFrame.startReveal(true, 0, 0, null);
    }

    /**
     * Decides between the empty state and the grid from the adapter. The grid becomes INVISIBLE
     * rather than GONE while empty; the stub is inflated only once, and its button sends app
     * message 1000006.
     */
    private void updateEmptyView() {
        if (bookShelfAdapter.isShelfEmpty()) {
            if (emptyView == null) {
                emptyView = ((ViewStub) findView(com.torbedor.read.R.id.bookshelf_empty)).inflate();
                toStoreButton = emptyView.findViewById(com.torbedor.read.R.id.btn_to_store);
                toStoreButton.setOnClickListener(v -> {
                    BEvent.gaEvent(PAGE_NAME, "invite", "invite_click", null);
                    APP.sendEmptyMessage(1000006);
                });
            }
            emptyView.setVisibility(View.VISIBLE);
            bookShelfGrid.setVisibility(View.INVISIBLE);
        } else {
            View view = emptyView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (!bookShelfGrid.isShown()) {
                bookShelfGrid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the sort menu. Menu ids 80 to 84 choose sort modes 3, 1, 2, 4 and 5, and analytics
     * order values 1 to 5. The chosen mode is also saved in the read config.
     */
    private void showSortMenu() {
        ArrayList list = IMenu.initAliquotBookSort();
        ZYContextMenu menu = new ZYContextMenu(getActivity(), com.torbedor.read.R.style.DialogYesDimEnabled,
                com.torbedor.read.R.style.dialog_style);
        menu.setTitle(com.torbedor.read.R.string.book_menu_sort);
        if (menu.getTitleView() != null) {
            menu.getTitleView().setVisibility(View.GONE);
        }
        menu.build(list, 19, view -> {
            menu.dismiss();
            // The menu is dismissed before the fast-click check, so a blocked second tap still
            // closes the menu.
            if (isFastClick(-1L)) {
                return;
            }
            // The progress dialog opened here is closed by sortShelf's posted UI step once the
            // reordering finishes.
            showProgressDialog(APP.getString(com.torbedor.read.R.string.dealing_tip));
            HashMap<String, String> map = new HashMap<>();
            switch (((Aliquot) view.getTag()).mAliquotId) {
                case 80:
                    map.put("order", "1");
                    changeSort(3);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(3);
                    BEvent.gaEvent(PAGE_NAME, "button_press", "sequence_click_time", null);
                    break;
                case 81:
                    map.put("order", "2");
                    changeSort(1);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(1);
                    BEvent.gaEvent(PAGE_NAME, "button_press", "sequence_click_name", null);
                    break;
                case 82:
                    map.put("order", "3");
                    changeSort(2);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(2);
                    BEvent.gaEvent(PAGE_NAME, "button_press", "sequence_click_folder", null);
                    break;
                case 83:
                    map.put("order", "4");
                    changeSort(4);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(4);
                    BEvent.gaEvent(PAGE_NAME, "button_press", "sequence_click_load", null);
                    break;
                case 84:
                    map.put("order", "5");
                    changeSort(5);
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(5);
                    BEvent.gaEvent(PAGE_NAME, "button_press", "sequence_click_color", null);
                    break;
                default:
                    break;
            }
            BEvent.event("bkshelf_orderBy", map);
        });
    }

    /**
     * With no opened book the view is just hidden; otherwise the close animation runs, and
     * onOpenBookAnimEnd clears the lock and the cache at its end.
     */
    private void closeOpenBookView() {
        if (!openBookView.hasOpenedBook()) {
            onOpenBookAnimEnd();
            openBookView.setVisibility(View.GONE);
        } else {
            openBookView.closeBook(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    onOpenBookAnimEnd();
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    LOG.I("bookAnim", "onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            }, openBookCover, pullLayout.getCurrentOffset());
        }
    }

    /**
     * Called for request code 19. When sorting by time and the folder panel is visible, it reloads
     * the folder list and shows the first page.
     */
    private void reopenFolderIfTimeSort() {
        if (BookSHUtil.isTimeSort()) {
            FrameLayout folderFrame = folderShelfFrame;
            if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
                openFolder((String) null);
            }
        }
    }

    /**
     * Unregistering a receiver that was never registered throws; the exception is printed and
     * ignored.
     */
    private void unregisterNetReceiver() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            activity.unregisterReceiver(netChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A blank name only shows a toast, and an unchanged name does nothing. Otherwise the list,
     * label, both database tables and the grid take the new name. The database updates must come
     * before currentFolder is reassigned, because they look up rows by the old name.
     */
    private void renameFolder() {
        String newName = folderNameEdit.getText().toString();
        if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(newName.trim())) {
            if (!newName.equals(currentFolder)) {
                if (isFolderNameInvalid(newName)) {
                    return;
                }
                int classIndex = folderNames.indexOf(currentFolder);
                folderNames.set(classIndex, newName);
                folderNameText.setText(newName);
                DBAdapter.getInstance().updateShelfClassByClass(currentFolder, newName);
                DBAdapter.getInstance().updateClass(currentFolder, newName);
                currentFolder = newName;
                getCurrentFolderGrid().setClassName(newName);
                refreshFolder(currentFolder);
            }
        } else {
            APP.showToast(APP.getString(com.torbedor.read.R.string.bksh_folder_name_cant_null));
        }
    }

    /**
     * A blank field is first refilled with the name from before editing. renameFolder then sees a
     * name equal to currentFolder and changes nothing, so clearing the field acts as a cancel with
     * no toast.
     */
    private void finishEditFolderName() {
        String folderNewName = folderNameEdit.getText().toString();
        if (TextUtils.isEmpty(folderNewName) || TextUtils.isEmpty(folderNewName.trim())) {
            folderNameEdit.setText(editingFolderName);
        }
        hideFolderEditView();
        renameFolder();
        ShelfMode mode = viewMode;
        // The folder select-all label is shown again only in the edit modes, because
        // startEditFolderName hid it.
        if (mode == ShelfMode.Edit_Normal || mode == ShelfMode.Eidt_Drag) {
            selectAllText.setVisibility(View.VISIBLE);
        }
        refreshShelf();
    }

    /**
     * Redraws the bottom bar only once showEditBottomBar has created it.
     */
    private void refreshBottomBar() {
        if (editBottomBar == null) {
            return;
        }
        updateBottomBar();
    }

    /**
     * Reverses the edit animation. The container tap and the length watcher are removed right
     * away, so starting a rename again does not stack a second watcher. The label comes back and
     * the keyboard hides only after the 200 ms shrink.
     */
    private void hideFolderEditView() {
        LinearLayout nameLayout = folderNameLayout;
        if (nameLayout != null && nameLayout.getVisibility() == View.VISIBLE) {
            folderContainer.setOnClickListener(null);
            folderNameEdit.removeTextChangedListener(folderNameWatcher);
            folderNameLayout.setVisibility(View.INVISIBLE);
            AnimationHelper.scaleView(folderNameLayout, 1.0F, 0.0F, 1.0F, 1.0F, 200L, Boolean.valueOf(false),
                    new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    folderNameEdit.post(() -> {
                        folderNameText.setVisibility(View.VISIBLE);
                        UiUtil.hideVirtualKeyboard(getActivity(), folderNameEdit);
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
        }
    }

    /**
     * The field is cleared even when the dialog was not showing, so the next showProgressDialog
     * creates a new dialog.
     */
    private void dismissProgressDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Dismissing through the handler lets the move worker thread call this; the field is then
     * cleared.
     */
    private void dismissProcessingDialog() {
        handler.post(() -> {
            Dialog dialog = processingDialog;
            if (dialog != null && dialog.isShowing()) {
                processingDialog.dismiss();
            }
            processingDialog = null;
        });
    }

    /**
     * The adapter of the current folder page, or null when no page is found.
     */
    private BookFolderAdapter getFolderAdapter() {
        GridView folderGrid = getCurrentFolderGrid();
        if (folderGrid != null) {
            return (BookFolderAdapter) folderGrid.getAdapter();
        }
        return null;
    }

    /**
     * Finds the page by using the current pager index as a view id, so each folder page must carry
     * its position as its id. Otherwise this returns null and the folder code skips its work.
     */
    private ViewGridFolder getCurrentFolderGrid() {
        FolderViewPager pager = folderPager;
        if (pager != null) {
            return (ViewGridFolder) pager.findViewById(pager.getCurrentItem());
        }
        return null;
    }

    /**
     * Built once, from the current activity's inflater, with no parent. showMoveToFolder adds it
     * to the window later and closeFolderOnly removes it again.
     */
    private void initFolderOnlyFrame() {
        if (folderOnlyFrame == null && APP.getCurrActivity() != null) {
            folderOnlyFrame = (BookShelfFrameLayout) APP.getCurrActivity().getLayoutInflater()
                    .inflate(com.torbedor.read.R.layout.bookshelf_folder_only, null, false);
            folderOnlyLayout = (RelativeLayout) folderOnlyFrame.findViewById(com.torbedor.read.R.id.bookshelf_folder_only_ll);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) folderOnlyLayout.getLayoutParams();
            layoutParams.topMargin = FOLDER_TOP_MARGIN;
            folderOnlyLayout.setLayoutParams(layoutParams);
            folderOnlyFrame.setmIClickShadowAreaListener(shadowAreaListener);
            folderTopBar = (RelativeLayout) folderOnlyLayout.findViewById(com.torbedor.read.R.id.folder_only_top_bar);
            folderTopBar.setOnClickListener(folderTopBarClickListener);
        }
    }

    /**
     * Losing focus while the edit field is shown commits the rename just as finishEditFolderName
     * does, but without putting back a blank name first.
     */
    private void initFolderNameEdit() {
        clearNameIcon.setOnClickListener(view -> folderNameEdit.setText(""));
        folderNameEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                LinearLayout nameLayout = folderNameLayout;
                if (nameLayout != null && nameLayout.isShown()) {
                    UiUtil.hideVirtualKeyboard(getActivity(), folderNameEdit);
                    renameFolder();
                    refreshShelf();
                }
            }
        });
        folderNameEdit.setOnEditorActionListener((view, actionId, event) -> {
            // Any of the three action ids checked commits the name. Returning true consumes every
            // editor action, so the field handles nothing further itself.
            if (actionId == 2 || actionId == 6 || actionId == 0) {
                finishEditFolderName();
            }
            return true;
        });
    }

    /**
     * Makes the current page the target of every folder action: it records the page's class name
     * and attaches the click, long-press, drag-out and notify listeners. In Edit_Normal the page's
     * adapter is also refreshed so the selection marks show.
     */
    private void bindCurrentFolder() {
        ViewGridFolder folder = getCurrentFolderGrid();
        if (folder != null) {
            currentFolder = folder.getClassName();
            folder.setiNotifyListener(folderNotifyListener);
            folder.setIDismissFolderLitener(dismissFolderListener);
            folder.setmILongClickListener(longClickListener);
            folder.setOnBookItemClickListener(bookItemClickListener);
            folder.setFolderListener(this);
            if (BookshelfManager.getInstance().getDisplayMode() == ShelfMode.Edit_Normal) {
                ((BookFolderAdapter) folder.getAdapter()).notifyDataSetChanged();
            }
        }
        updateFolderSelectAllText();
    }

    /**
     * The block guarded by the null check runs only on the first call. Every call then re-enables
     * the drawing cache, opens the database, reloads the shelf, and reloads the folder if it is
     * open.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        if (bookShelfGrid == null) {
            // Clears any selection the shared manager still holds and resets its mode before the
            // shelf is first drawn.
            BookshelfManager.getInstance().clear();
            BookshelfManager.getInstance().setDisplayMode(ShelfMode.Normal);
            int enterCountHome = SPHelper.getInstance().getInt(CONSTANT.KEY_SHELF_ENTER_COUNT, 0);
            SPHelper.getInstance().setInt(CONSTANT.KEY_SHELF_ENTER_COUNT, enterCountHome + 1);
            // The check uses the count from before the increment, so the first two entries (0 and
            // 1) never prompt; the third entry reads 2 and may prompt if the stored flag is set.
            if (enterCountHome > 1 && SPHelper.getInstance().getBoolean("RatingBookShelf", false)) {
                RatingPrompt.tryShowRating(RatingPrompt.RatingSource.BOOK_SHELF);
            }
            if (getActivity() != null) {
                openBookView = (OpenBookView) getActivity().findViewById(com.torbedor.read.R.id.open_book_view);
                bottomContainer = (FrameLayout) getActivity().findViewById(com.torbedor.read.R.id.fl_bottom);
            }
            // 6.0以前的手机将状态栏着色
            View statusBarView = findView(com.torbedor.read.R.id.v_top_status_bar_view);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusBarView.setBackgroundResource(com.torbedor.read.R.color.app_theme_color);
            }
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IMenu.getIMenuHeadHei()));
            bookShelfGrid = (ViewGridBookShelf) findView(com.torbedor.read.R.id.bookShelf_GridShelf_ID);
            bookShelfGrid.shelfCallback = this;
            if (APP.isAccessibilityEnabled()) {
                bookShelfGrid.setOnBookItemClickListener(bookItemClickListener);
                bookShelfGrid.setILongClickListener(longClickListener);
            }
            bookShelfGrid.setIdrawCompleteListener(drawCompleteListener);
            selectAllText = (TextView) findView(com.torbedor.read.R.id.tv_select_all);
            selectAllText.setOnClickListener(editBarClickListener);
            finishText = (TextView) findView(com.torbedor.read.R.id.tv_finish);
            finishText.setOnClickListener(editBarClickListener);
            pullLayout = (BookShelfPullLayout) findView(com.torbedor.read.R.id.bookshelf_pull_layout);
            pullLayout.setRefreshView(bookShelfGrid);
            pullLayout.setOnRefreshListener(new BookShelfPullLayout.OnRefreshListener() {
                @Override
                public void onReset() {
                    bookShelfGrid.setFilterLongPress(false);
                }

                @Override
                public void onRefresh() {
                    bookShelfGrid.setFilterLongPress(true);
                }
            });
            // The header consumes every touch, so touches do not pass through to views behind it.
            findView(com.torbedor.read.R.id.bookShelf_head_ID).setOnTouchListener((v, event) -> true);
            // Pull-to-refresh stays off until onPullStateChanged gets a state other than 0.
            pullLayout.setPullToRefreshEnabled(false);
            registerForContextMenu(bookShelfGrid);
            // 延后取小红点
            Looper.myQueue().addIdleHandler(() -> {
                RedPointManager.getInstance().refresh();
                return false;
            });
            bookShelfGrid.setOnBookItemClickListener(bookItemClickListener);
            bookShelfGrid.setILongClickListener(longClickListener);
        }
        bookShelfGrid.setDrawingCacheEnabled(true);
        DBAdapter.getInstance().open();
        refreshShelf();
        FrameLayout folderFrame = folderShelfFrame;
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            refreshFolderCursor(currentFolder, true);
        }
    }

    /**
     * True only when exactly one book is selected and its record has a positive bookId; an empty
     * or multiple selection gives false.
     */
    private boolean isSingleBookSelected() {
        LinkedHashMap<Long, BookRecord> map = BookshelfManager.getInstance().getBookMap();
        if (map.size() != 1) {
            return false;
        }
        for (Map.Entry<Long, BookRecord> entry : map.entrySet()) {
            if (entry.getValue() != null && entry.getValue().bookId > 0) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * The folder panel is added on top of the activity's content, starting below the public top
     * bar and the menu head. This also repoints selectAllText at the folder's own select-all
     * label.
     */
    private void initFolderView() {
        if (getActivity() == null) {
            return;
        }
        View view = View.inflate(getActivity(), com.torbedor.read.R.layout.bookshelf_folder_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = getActivity().getResources()
                .getDimensionPixelOffset(com.torbedor.read.R.dimen.default_public_top_hei) + IMenu.MENU_HEAD_HEI;
        getActivity().addContentView(view, params);
        selectAllText = (TextView) view.findViewById(com.torbedor.read.R.id.tv_folder_select_all);
        selectAllText.setOnClickListener(folderSelectAllListener);
        folderNameText = (TextView) view.findViewById(com.torbedor.read.R.id.tv_folder_name);
        folderNameText.setOnClickListener(folderNameClickListener);
        folderNameEdit = (EditText) view.findViewById(com.torbedor.read.R.id.etv_folder_name);
        folderNameLayout = (LinearLayout) view.findViewById(com.torbedor.read.R.id.ll_folder_name);
        clearNameIcon = (ImageView) view.findViewById(com.torbedor.read.R.id.iv_folder_name);
        folderShelfFrame = (BookShelfFrameLayout) view.findViewById(com.torbedor.read.R.id.bookshelf_folder);
        folderShelfFrame.setmIClickShadowAreaListener(shadowAreaListener);
        folderContainer = (LinearLayout) view.findViewById(com.torbedor.read.R.id.bookshelf_folder_ll);
        // The container fills the panel (-1 is MATCH_PARENT), is pinned to the bottom, and starts
        // FOLDER_TOP_MARGIN down.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM);
        containerParams.topMargin = FOLDER_TOP_MARGIN;
        folderContainer.setLayoutParams(containerParams);
    }

    /**
     * 加载移动时的文件夹弹出界面
     */
    private void showMoveToFolder() {
        initFolderOnlyFrame();
        Cursor cursor = DBAdapter.getInstance()
                .execRawQuery("select * from shelfitem where shelfItemType == 2 order by shelfItemOrder");
        ViewGridMoveToFolder folderGrid = (ViewGridMoveToFolder) folderOnlyLayout.findViewById(com.torbedor.read.R.id.floder_only_grid_view);
        folderGrid.setAdapter(new BookFolderAdapter(APP.getAppContext(), cursor));
        if (folderOnlyFrame.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM);
            if (getActivity() != null) {
                params.topMargin = getActivity().getResources()
                        .getDimensionPixelOffset(com.torbedor.read.R.dimen.default_public_top_hei) + IMenu.MENU_HEAD_HEI;
                getActivity().getWindow().addContentView(folderOnlyFrame, params);
            }
        }
        showFolderOnlyFrame();
        folderGrid.setOnItemClickListener(moveToFolderClickListener);
    }

    /**
     * Item types 3 and 4 are left out of the main grid. addDraggedBookToShelf sets a dragged book
     * to type 4, so that book stays off this cursor until its type changes again.
     */
    private void updateShelfCursor() {
        Cursor cursor = DBAdapter.getInstance()
                .execRawQuery("select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder");
        BookshelfAdapter adapter = bookShelfAdapter;
        if (adapter == null) {
            BookshelfAdapter newAdapter = bookShelfAdapter = new BookshelfAdapter(APP.getAppContext(), cursor, presenter);
            bookShelfGrid.setAdapter(newAdapter);
            APP.applyListScrollStyle(bookShelfGrid);
            // When the grid reports a change, the shelf cursor is reloaded through refreshShelf.
            bookShelfGrid.setiNotifyListener(this::refreshShelf);
        } else {
            adapter.swapCursor(cursor);
        }
    }

    /**
     * When the page becomes visible, a recommendation dialog that already exists is shown if it
     * has content and dismissed if not.
     */
    @Override
    public void onPageVisible(boolean visible) {
        super.onPageVisible(visible);
        RecommendBookDialog dialog = recommendDialog;
        if (visible && dialog != null) {
            if (dialog.hasContent()) {
                recommendDialog.show();
            } else {
                recommendDialog.dismiss();
            }
        }
    }

    @Override
    public boolean isBlockingTouch() {
        return isDragging();
    }

    /**
     * True if a drag image is visible over the main grid or the current folder page; touch
     * blocking, taps and the back key all check it.
     */
    public boolean isDragging() {
        AbsViewGridBookShelf shelf = bookShelfGrid;
        if (shelf != null) {
            ImageView dragView = shelf.dragView;
            if (dragView != null && dragView.isShown()) {
                return true;
            }
        }
        AbsViewGridBookShelf folderShelf = getCurrentFolderGrid();
        if (folderShelf != null) {
            ImageView dragView = folderShelf.dragView;
            if (dragView != null && dragView.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the transfer window only on network type 3; any other type shows the network tip.
     * Opening registers netChangeReceiver, and closing unregisters it, stops WifiSendServer and
     * drops the window. The window id is the same 900000006 that the receiver checks.
     */
    public void showWifiSend() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (DeviceInfor.getNetType(APP.getAppContext()) != 3) {
            WindowWifiSend.showNetworkTip();
            return;
        }
        wifiSendWindow = new WindowWifiSend(activity);
        wifiSendWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int id) {
                LOG.I("wifiSendTest", "onClose" + id);
                BEvent.umOnPageEnd("bookself_import_WiFi_page");
                unregisterNetReceiver();
                WifiSendServer.getInstance().stop();
                wifiSendWindow = null;
            }

            @Override
            public void onOpened(int id) {
                LOG.I("wifiSendTest", "onOpened:" + id);
                BEvent.umOnPageStart("bookself_import_WiFi_page");
                if (DeviceInfor.getNetType(APP.getAppContext()) == 3) {
                    wifiSendWindow.updateState(1);
                    registerNetReceiver();
                    return;
                }
                WindowWifiSend.showNetworkTip();
            }
        });
        if (windowControl == null) {
            windowControl = new WindowControl(activity);
        }
        windowControl.show(900000006, wifiSendWindow);
    }

    /**
     * Request code 4 comes from startReading with the animation and 6 without it; 9 sets
     * resultType and 19 reloads the folder. The whole body is inside a try so that any exception
     * still releases openingBook and the shelf does not stay locked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultType = 0;
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 从阅读页返回书架页
            LaunchState.setLaunchState(0);
            // The reader has returned, so any cover left visible from the opening animation is
            // hidden first.
            if (openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }
            if (requestCode != 4) {
                if (requestCode != 6) {
                    if (requestCode != 9) {
                        if (requestCode == 19) {
                            reopenFolderIfTimeSort();
                        }
                    } else {
                        resultType = 9;
                    }
                } else {
                    if (data != null) {
                        openFailCode = data.getIntExtra("OpenFailCode", 0);
                        openFailMessage = data.getStringExtra("OpenFailMessage");
                    } else {
                        openFailCode = 0;
                        openFailMessage = null;
                    }
                    // For code 6 the cover closes only when animations are enabled and the cover
                    // can animate; the folder panel is then closed as well.
                    if (!ConfigMgr.getInstance().getGeneralConfig().disableAntimation && openBookCover != null
                            && openBookCover.canAnimate) {
                        openingBook = true;
                        closeAnimDelay = 850;
                        openBookView.closeBook(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                openingBook = false;
                                openBookView.clearCache();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {}
                        }, openBookCover, pullLayout.getCurrentOffset());
                        closeFolder(null, null);
                    }
                }
            } else {
                if (openBookView != null) {
                    // For code 4, with animations disabled and no cover that can animate, only the
                    // fail data is read and the lock is released. Otherwise the close animation
                    // runs, and openingBook is released 100 ms after it ends.
                    if (ConfigMgr.getInstance().getGeneralConfig().disableAntimation
                            && (openBookCover == null || !openBookCover.canAnimate)) {
                        openingBook = false;
                        if (data != null) {
                            openFailCode = data.getIntExtra("OpenFailCode", 0);
                            openFailMessage = data.getStringExtra("OpenFailMessage");
                        } else {
                            openFailCode = 0;
                            openFailMessage = null;
                        }
                    } else {
                        if (data != null) {
                            openFailCode = data.getIntExtra("OpenFailCode", 0);
                            openFailMessage = data.getStringExtra("OpenFailMessage");
                        } else {
                            openFailCode = 0;
                            openFailMessage = null;
                        }
                        openingBook = true;
                        closeAnimDelay = 850;
                        openBookView.closeBook(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                openBookView.clearCache();
                                handler.postDelayed(() -> openingBook = false, 100L);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {}
                        }, openBookCover, pullLayout.getCurrentOffset());
                    }
                }
                // The download dialog, if showing, picks up the book that was just read.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.updateBook(null, currentBook);
                }
            }
        } catch (Exception e) {
            openingBook = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fixFolderLayoutHeight();
    }

    /**
     * The inflated root is kept across view rebuilds. It is detached from its old parent before
     * being returned, because a view can have only one parent.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = rootView;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            return rootView;
        }
        return rootView = inflater.inflate(com.torbedor.read.R.layout.home_shelf_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isHidden();
    }

    /**
     * On becoming visible, a recommendation request for 3 books is made unless the dialog is
     * showing or a request is already out. The books the user checks are converted to the
     * initial-book form and downloaded, and app message 3004 follows.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (recommendDialog == null) {
                recommendDialog = new RecommendBookDialog(getContext());
            }
            if (!recommendDialog.isShowing() && !recommendDialog.isRequested()) {
                recommendDialog.requestBooks(3, (success, checkedBooks) -> {
                    if (checkedBooks != null && checkedBooks.size() > 0) {
                        List<InitialBooksBody.Book> books = new ArrayList<>();
                        for (CommendBook book : checkedBooks) {
                            InitialBooksBody.Book initialBook = new InitialBooksBody.Book();
                            initialBook.id = book.book_id;
                            initialBook.type = Integer.parseInt(book.type);
                            initialBook.name = book.book_name;
                            initialBook.fileName = book.file_name;
                            initialBook.downloadUrl = book.download_url;
                            books.add(initialBook);
                        }
                        ClassifyBookHelper.downloadBooks(books);
                        APP.sendEmptyMessage(3004);
                    }
                });
            }
        }
    }

    /**
     * The multi-window switch changes the space available, so both folder containers are laid out
     * again.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        LinearLayout container = folderContainer;
        if (container != null) {
            container.requestLayout();
        }
        RelativeLayout onlyLayout = folderOnlyLayout;
        if (onlyLayout != null) {
            onlyLayout.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing events are sent only while the fragment is not hidden, matching onResume.
        if (!isHidden()) {
            BEvent.umOnPageEnd(getPageName());
        }
        disableDrawingCache();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request sent from openLocalBooks (4101) is handled here. A refusal
        // leads either to a dialog that opens this app's details settings page, or to a rationale
        // dialog whose button asks again.
        if (requestCode == 4101 && !PermissionHelper.areAllGranted(grantResults)) {
            if (!PermissionHelper.shouldShowRationale(getActivity(), PermissionHelper.STORAGE_PERMISSIONS)) {
                DialogHelper.showSettingsDialog(getActivity(), APP.getString(com.torbedor.read.R.string.sp_denied_never_ask_tip),
                        (dialog, which) -> {
                    // Only button id -1 opens the settings page; the result comes back to the
                    // current activity under 4101.
                    if (which == -1) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", APP.getAppContext().getPackageName(), null));
                        APP.getCurrActivity().startActivityForResult(intent, 4101);
                    }
                });
            } else {
                DialogHelper.showRationaleDialog(getActivity(), APP.getString(com.torbedor.read.R.string.sdcard_permission_denied),
                        APP.getString(com.torbedor.read.R.string.sdcard_permission_update),
                        (dialog, which) -> requestPermissions(PermissionHelper.STORAGE_PERMISSIONS, 4101));
            }
        }
    }

    /**
     * Repeats the refresh part of initViews on every resume. bookShelfGrid is used without a null
     * check, so onViewCreated must have run first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            BEvent.umOnPageStart(getPageName());
        }
        bookShelfGrid.setDrawingCacheEnabled(true);
        DBAdapter.getInstance().open();
        refreshShelf();
        FrameLayout folderFrame = folderShelfFrame;
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            refreshFolderCursor(currentFolder, true);
        }
        if (!isHidden()) {
            LaunchState.setLaunchState(0);
        }
        // If the last chosen book's file is still a valid entry, the cached cover image in
        // openBookView is dropped.
        if (currentBook != null && new BookEntry(new File(currentBook.filePath)).isValid()) {
            openBookView.clearCache();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Runs on a new thread. It picks SQL that ranks the book rows (type 1) and folder rows (type
     * 2), then the presenter rewrites the shelf orders from that ranking starting at sortBase, and
     * the cursor is refreshed back on the handler.
     */
    private void sortShelf(int sortMode) {
        new Thread(() -> {
            int sortBase = 1000000;
            String sql;
            switch (sortMode) {
                case 1:
                    // Mode 1 orders books and folders together by their pinyin sort key, taken
                    // from the book list for books and from the shelf item for folders.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";
                    break;
                case 2:
                    // Mode 2 puts folders (type 2) before books and orders each group by pinyin.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by shelfItemType desc  ,  sortpinyin ";
                    break;
                case 3:
                    // Mode 3 orders by last read time, newest first; a folder takes the latest
                    // read time of the books in its class, and pinyin breaks ties.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                    break;
                case 4:
                    // Mode 4 lets the presenter reorder items first and uses its return value as
                    // the order base. It then keeps folders and only books with a non-zero bookid.
                    sortBase = presenter.reorderShelfItems();
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id where  case when shelfItemType = 1 then bookid != 0 else shelfItemType == 2 end  order by  sortpinyin ";
                    break;
                case 5:
                    // Mode 5 orders by the book list's ext_int1 column, highest first; a folder
                    // takes the highest value among its books.
                    sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.ext_int1 else ( select ext_int1 from booklist where class = shelfItemClass order by ext_int1 desc  limit 1 offset 0 ) end as color  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  color desc , sortpinyin";
                    break;
                default:
                    // An unknown mode gives an empty query, which is still passed to the
                    // presenter.
                    sql = "";
                    break;
            }
            presenter.updateOrderByQuery(sql, sortBase);
            presenter.sortShelf(sortMode);
            handler.post(() -> {
                updateShelfCursor();
                dismissProgressDialog();
                bookShelfGrid.smoothScrollToPosition(0);
            });
        }).start();
    }

    /**
     * The dialog is reused and only its message changes. Attaching the dismiss listener on every
     * call means that any way the dialog closes clears moving.
     */
    private void showProcessingDialog(String message) {
        TextDialog dialog = processingDialog;
        if (dialog == null) {
            processingDialog = new TextDialog(getActivity());
            processingDialog.setMessage(message);
        } else {
            dialog.setMessage(message);
        }
        if (!processingDialog.isShowing()) {
            processingDialog.show();
        }
        processingDialog.setOnDismissListener(d -> moving = false);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so only dismissProgressDialog
     * closes it.
     */
    private void showProgressDialog(String message) {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            progressDialog = new TextDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        progressDialog.setCancelable(false);
    }

    /**
     * Slides the edit bar in from BOTTOM_BAR_HEIGHT below while the tab bar in child 0 slides down
     * by the same amount, over 300 ms. Hiding plays both animations in reverse, and the bar is set
     * to GONE only after its reverse ends.
     */
    private void animateBottomBar(boolean show) {
        if (editBottomBar == null) {
            return;
        }
        View tabBar = bottomContainer.getChildAt(0);
        ObjectAnimator barAnimator = ObjectAnimator.ofFloat(editBottomBar, "translationY", new float[]{BOTTOM_BAR_HEIGHT, 0.0F});
        ObjectAnimator tabAnimator = ObjectAnimator.ofFloat(tabBar, "translationY", new float[]{0.0F, BOTTOM_BAR_HEIGHT});
        barAnimator.setDuration(300L);
        tabAnimator.setDuration(300L);
        barAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (!show) {
                    APP.postToMainThread(() -> editBottomBar.setVisibility(View.GONE));
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        if (show) {
            // The bar is made visible before starting, so the slide-in can be seen.
            editBottomBar.setVisibility(View.VISIBLE);
            barAnimator.start();
            tabAnimator.start();
        } else {
            barAnimator.reverse();
            tabAnimator.reverse();
        }
    }

    private void setEditBarVisible(boolean visible) {
        if (visible) {
            // Starts at 1 to match the book that startEditMode adds before calling enterEditMode.
            selectedCount = 1;
            refreshBottomBar();
            finishText.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
        } else {
            if (editBottomBar != null) {
                updateBottomBar();
            }
            finishText.setVisibility(View.GONE);
            // Leaving edit mode resets the select-all state and label, so the next edit session
            // starts from "select all".
            allSelected = false;
            selectAllText.setText(APP.getString(com.torbedor.read.R.string.public_select_all));
            selectAllText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isFolderShown() {
        FrameLayout folderFrame = folderShelfFrame;
        return folderFrame != null && folderFrame.isShown();
    }

    /**
     * Reloads the shelf cursor and then switches between the grid and the empty state; failures
     * are logged rather than thrown.
     */
    @Override
    public void refreshShelf() {
        try {
            updateShelfCursor();
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * Redraws the shelf adapter, and the folder adapter too while the panel is shown, without
     * querying again.
     */
    @Override
    public void notifyAdapters() {
        BaseAdapter adapter = bookShelfAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (isFolderShown()) {
            BaseAdapter folderAdapter = getFolderAdapter();
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isFolderDragging() {
        AbsViewGridBookShelf folderShelf = getCurrentFolderGrid();
        if (folderShelf != null) {
            ImageView dragView = folderShelf.dragView;
            if (dragView != null && dragView.isShown()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEditingFolderName() {
        LinearLayout nameLayout = folderNameLayout;
        return nameLayout != null && nameLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Every visible callback reloads the shelf. Page timing events fire only on a change compared
     * with isPageVisible.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            refreshShelf();
        }
        if (visible && !isPageVisible) {
            BEvent.umOnPageStart(getPageName());
        } else if (!visible && isPageVisible) {
            BEvent.umOnPageEnd(getPageName());
        }
        isPageVisible = visible;
    }

    /**
     * As with the other dialogs, the field is cleared, so the next showMessageDialog builds a new
     * one.
     */
    @Override
    public void dismissMessageDialog() {
        Dialog dialog = messageDialog;
        if (dialog != null && dialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

    /**
     * The try covers only starting the worker thread; the SQL and presenter work run later on that
     * thread.
     */
    private void changeSort(int sortMode) {
        try {
            sortShelf(sortMode);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    /**
     * 检查书籍是否可以打开：下载中、文件丢失、缺少插件时返回false
     */
    private boolean checkBookReady(BookRecord record) {
        // Checks run in order: a book with a non-zero download status has its task toggled and its
        // views refreshed; a missing non-cartoon file gets the damaged-book dialog when it has a
        // bookId, or the remove dialog when it does not; an office file without the office plugin
        // starts the install. Each of these returns false.
        currentBook = record;
        if (record != null && record.downloadState.status != 0) {
            DownloadManager.getInstance().changeTaskStatus(currentBook.filePath);
            onBookStatusChanged(currentBook.filePath, false);
            Dialog dialog = downloadDialog;
            if (dialog != null && dialog.isShowing()) {
                downloadDialog.refreshBook(currentBook.filePath, false);
            }
            return false;
        }
        if (currentBook != null && !new File(currentBook.filePath).exists()
                && !BookDownloadHelper.isCartoon((long) currentBook.resourceType)) {
            BookRecord book = currentBook;
            int bookId = book.bookId;
            if (bookId != 0) {
                showDamagedBookDialog(book.filePath, book.name, bookId);
            } else {
                showNoBookDeleteDialog(book);
            }
            return false;
        }
        BookRecord book = currentBook;
        if (book != null && BookEntry.isOfficeType(book.type)
                && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
            AbsPlugin plugin = PluginFactory.createPlugin("plugin_office");
            if (plugin != null && !plugin.isInstall(0.0, false)) {
                OfficePluginInstaller.install();
            }
            return false;
        }
        return true;
    }

    private boolean isNetBook(BookRecord record) {
        // The import event is logged on every call, before the path is checked.
        BEvent.gaEvent(PAGE_NAME, "button_press", "import_book", null);
        if (record != null) {
            String path = record.filePath;
            // Only the placeholder path "Net_Book_Path" marks a net book; a null record or path
            // gives false.
            if (path != null && path.equals("Net_Book_Path")) {
                return true;
            }
        }
        return false;
    }

    private void recordOpenBook(BookRecord record) {
        try {
            // Every book type except 12 sets launch state 2; the book id is saved as the most
            // recent book in either case. Any failure is printed and ignored.
            if (record != null && record.type != 12) {
                LaunchState.setLaunchState(2);
            }
            SPHelperTemp.getInstance().setLong("shake_sort_rencent_book", record.id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void deleteSelectedBooks(boolean deleteFile) {
        // Removing files needs mounted storage. With deleteFile false, the shelf entries are
        // removed even without storage.
        if (!SDCARD.isMounted() && deleteFile) {
            APP.showToast(APP.getString(com.torbedor.read.R.string.tip_sdcard_file_not_can));
            return;
        }
        presenter.syncShelf(deleteFile);
    }

    /**
     * Only types 9 and 10 with an open-fail marker next to the file get the repair prompt; every
     * other book opens straight away.
     */
    private void openBookWithCheck(BookRecord record, View view, OpenStyle style) {
        if (record == null) {
            return;
        }
        int type = record.type;
        if (type != 9 && type != 10 || !FILE.isExist(PATH.getOpenFailPath(record.filePath))) {
            openBook(record, view, style);
        } else {
            // 上次打开失败，提示修复
            APP.showDialog_custom(getString(com.torbedor.read.R.string.tips_lastopen_fail),
                    getString(com.torbedor.read.R.string.title_fix_lastopen),
                    com.torbedor.read.R.array.alert_btn_fix_openfail, (which, result, extra, index) -> {
                // Button 1 with a true result repairs the book. It needs a network (type -1 stops
                // with a toast), deletes the cache and the book file, and then downloads chapter 1
                // into the chapter path when the database has a positive bookId. A false result
                // opens the book as it is.
                if (which == 1) {
                    if ((Boolean) result) {
                        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                            APP.showToast(com.torbedor.read.R.string.tips_cannot_fix_net_invalid);
                            return;
                        }
                        FILE.delete(PATH.getBookCacheFilePath(record.filePath));
                        FILE.delete(record.filePath);
                        BookItem item = DBAdapter.getInstance().queryBook(record.filePath);
                        if (item != null) {
                            int bookId = item.mBookID;
                            if (bookId > 0) {
                                String savePath = PATH.getChapter2Path(bookId, 1);
                                String url = URL.decorateUrl(URL.newChapterDownloadUrl + "?bid=" + item.mBookID + "&cid=1");
                                BookDownloadTask task = new BookDownloadTask(url, record.filePath, savePath, item.mBookID, 1);
                                // Cancelling the repair aborts the download task; FixBookTask
                                // holds both the task and this cancel callback.
                                APP.ResultCallback cancelCallback = o -> task.abort();
                                task.setCallback(new FixBookTask(this, cancelCallback, task, record));
                                task.resume();
                                return;
                            }
                        }
                        APP.showToast(com.torbedor.read.R.string.tips_cannot_fix);
                    } else {
                        openBook(record, view, style);
                    }
                }
            }, true, null);
        }
    }

    /**
     * Posted to the application handler and built on the current activity. The second button
     * carries the flag true, and choosing it passes the record to the presenter's onBookAction.
     */
    private void showNoBookDeleteDialog(BookRecord record) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (APP.getCurrActivity() == null) {
                return;
            }
            AlertGroupDialog alertDialog = new AlertGroupDialog(APP.getCurrActivity());
            alertDialog.setCancelable(false);
            // The dialog is not cancelable, so the back key is handled here to dismiss it.
            alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    return true;
                }
                return false;
            });
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setActionListener(data -> {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setTitle(com.torbedor.read.R.string.dict_dlg_restmind_title);
            Boolean[] buttonFlags = {false, true};
            LinearLayout titleView = alertDialog.getTitleBar();
            if (titleView != null) {
                titleView.setPadding(0, 0, 0, 0);
            }
            alertDialog.setConfirmTipRes(com.torbedor.read.R.string.bookshelf_no_ireaderbook_delete_content);
            int titleColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_title_dialog);
            int descColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
            int btnColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
            alertDialog.setGroupItems(new String[]{APP.getString(com.torbedor.read.R.string.general_cancel),
                    APP.getString(com.torbedor.read.R.string.bookshelf_no_ireaderbook_delete)}, buttonFlags, titleColor, descColor,
                    btnColor);
            alertDialog.setCompoundChangeListener((view, text, index, tag) -> {
                if ((Boolean) tag) {
                    BookShelfPresenter shelfPresenter = presenter;
                    if (shelfPresenter != null) {
                        shelfPresenter.onBookAction(record);
                    }
                }
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        });
    }

    /**
     * Only a switch from Normal with a real cell enters edit mode. The mode is set first, then the
     * pressed book is selected, then the edit bar and shelf are redrawn, and the bottom bar is
     * shown last.
     */
    private void startEditMode(BookImageView view) {
        if (viewMode == ShelfMode.Normal) {
            if (view == null) {
                return;
            }
            setViewMode(ShelfMode.Edit_Normal);
            selectBookView(view);
            enterEditMode();
            showEditBottomBar();
        }
    }

    /**
     * With a dragged record, the folder it left is deleted if empty. When it was the only book,
     * the record id is passed too. After the shelf reloads, a one-time pre-draw step unlocks the
     * shelf, reports progress 2, and hides the first cell if it is a book while that single-book
     * case applies.
     */
    private void onFolderClosedWithBook(BookRecord record) {
        if (record != null) {
            int bookCount = DBAdapter.getInstance().querBookCount();
            boolean onlyBook = bookCount == 1;
            if (onlyBook) {
                DBAdapter.getInstance().deleteFolderIfIsEmpty(record.className, record.id);
            } else {
                DBAdapter.getInstance().deleteFolderIfIsEmpty(record.className);
            }
            refreshShelf();
            ViewTreeObserver observer = bookShelfGrid.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself on its first call, so the unlock and hide steps
                    // run for one frame only; returning true lets that frame draw.
                    observer.removeOnPreDrawListener(this);
                    bookShelfGrid.shelfLocked = false;
                    if (progressListener != null) {
                        progressListener.onProgress(2);
                    }
                    try {
                        if (onlyBook && bookShelfGrid.getCount() != 0) {
                            BookImageView firstChild = (BookImageView) bookShelfGrid.getChildAt(0);
                            if (!firstChild.isFolder) {
                                firstChild.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Resets the grid's drag state and reloads every class name. A null name shows the first class
     * at page 0, and a given name shows its index in the list. The pager adapter is created once,
     * but it is set on the pager again on every call.
     */
    public void openFolder(String folderName) {
        setProgressListener(bookShelfGrid);
        ViewGridBookShelf shelf = bookShelfGrid;
        shelf.dragPosition = -1;
        shelf.resetDragFlags();
        ArrayList<String> list = DBAdapter.getInstance().queryShelfItemAllClass();
        folderNames = list;
        int index = 0;
        if (folderName == null) {
            currentFolder = list.get(0);
        } else {
            currentFolder = folderName;
            index = list.indexOf(folderName);
        }
        folderNameText.setText(currentFolder);
        folderPager = (FolderViewPager) folderShelfFrame.findViewById(com.torbedor.read.R.id.folder_view_pager);
        folderPager.setFolderStateListener(this);
        FolderPagerAdapter adapter = folderPagerAdapter;
        if (adapter == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                folderPagerAdapter = new FolderPagerAdapter(activity, folderNames, this);
            }
        } else {
            adapter.updateFolders(folderNames);
        }
        folderPager.setAdapter(folderPagerAdapter);
        // At index 0 the listeners are bound right away. Other pages get theirs in
        // animateFolderOpen's end callback and in onPageSelected on later swipes, because the page
        // listener is attached after setCurrentItem.
        if (index == 0) {
            bindCurrentFolder();
        }
        folderPager.setCurrentItem(index);
        folderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BEvent.event("changefile");
                folderNameText.setText((CharSequence) folderNames.get(position));
                bindCurrentFolder();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
    }

    /**
     * The no-animation open: same net-book and readiness checks, then the NONE style.
     */
    private void openBookDirect(BookRecord record) {
        if (isNetBook(record)) {
            return;
        }
        if (checkBookReady(record)) {
            openBookWithCheck(record, null, OpenStyle.NONE);
        }
    }

    /**
     * Opens the reader that matches currentBook's type. Cartoons go to the cartoon opener, types 3
     * and 4 to the HTML reader, 12 to the PDF plugin activity, 14 to 22 to the office opener, and
     * the rest to the text reader. Request code 4 with the animation and 6 without tells
     * onActivityResult how to close the cover.
     */
    @Override
    public void startReading(boolean withAnimation) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        BookRecord book = currentBook;
        if (book == null) {
            return;
        }
        recordOpenBook(book);
        // Cleared before each open, so onActivityResult's close animation depends on whatever sets
        // the cover after this.
        openBookCover = null;
        try {
            if (sendBookIds == null) {
                sendBookIds = SPHelperTemp.getInstance().getString("file_send_books", "");
            }
            if (currentBook != null && currentBook.bookId > 0 && sendBookIds.contains(String.valueOf(currentBook.bookId))) {
                BEvent.gaEvent(PAGE_NAME, "open_gbook", String.valueOf(currentBook.bookId), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int requestCode = 6;
        // Cartoons use the same 4 or 6 request codes as the readers.
        int cartoonRequestCode = withAnimation ? 4 : 6;
        if (BookDownloadHelper.isCartoon((long) currentBook.resourceType)) {
            // The stored read position is parsed into two ints that go to the cartoon opener.
            int[] position = BookDownloadHelper.parseReadPosition(currentBook.readPosition);
            BookDownloadHelper.openCartoon(currentBook.bookId, position[0], position[1], cartoonRequestCode, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", String.valueOf(currentBook.bookId));
            BEvent.event("bkCartoon", map);
            scrollToTop();
            BEvent.gaEvent("sfbook", "sfbook_epub", String.valueOf(currentBook.bookId), null);
            return;
        }
        ReadSyncManager.getInstance().setUserName(Account.getInstance().getUserName());
        int type = currentBook.type;
        Intent intent;
        if (type == 3 || type == 4) {
            // Type 3 is labelled chm; type 4's label becomes html.
            String extension = type == 3 ? "chm" : "unknow";
            String label = extension.equals("unknow") ? "html" : extension;
            intent = new Intent(activity, Activity_BookBrowser_HTML.class);
            BEvent.gaEvent("sfbook", "sfbook_html", label, null);
        } else if (type == 12) {
            try {
                PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                // The PDF activity is loaded by class name after the plugin's latest version is
                // loaded. Any failure reports the crash, closes the cover, uninstalls the plugin
                // if its info is found, and shows a toast.
                Class<?> pdfClass = IreaderApplication.getInstance().getClassLoader()
                        .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                intent = new Intent(activity, pdfClass);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashHandler.throwNativeCrash(e);
                if (openBookView != null) {
                    closeOpenBookView();
                }
                String pluginPath = FileDownloadConfig.getPluginPath("pluginwebdiff_pdf");
                PluginInfo pluginInfo = install.PluginManager.getInstance().getPluginInfo(pluginPath);
                if (pluginInfo != null) {
                    AbsPlugin plugin = PluginFactory.createPlugin(pluginInfo.pluginId);
                    PluginInstaller.getInstance().unInstall(plugin, pluginInfo);
                }
                APP.showToast(com.torbedor.read.R.string.tip_openbook_fail_nosupport);
                return;
            }
            BEvent.gaEvent("sfbook", "sfbook_pdf", null, null);
        } else if (type >= 14 && type <= 22) {
            // office文档交给插件打开
            String label;
            // Types 14 to 21 map to their own labels in order; type 22 falls to the default label.
            switch (type) {
                case 14:
                    label = "doc";
                    break;
                case 15:
                    label = "docx";
                    break;
                case 16:
                    label = "wps";
                    break;
                case 17:
                    label = "xls";
                    break;
                case 18:
                    label = "xlsx";
                    break;
                case 19:
                    label = "et";
                    break;
                case 20:
                    label = "ppt";
                    break;
                case 21:
                    label = "pptx";
                    break;
                default:
                    label = "dps";
                    break;
            }
            // Office files open outside this fragment's startActivityForResult, so no reader
            // result comes back here; a failed open shows a toast.
            if (!OfficeBookOpener.open(currentBook.filePath)) {
                APP.showToast(com.torbedor.read.R.string.tip_openbook_fail);
            }
            BEvent.gaEvent("sfbook", "sfbook_office", label, null);
            return;
        } else {
            intent = new Intent(getActivity(), Activity_BookBrowser_TXT.class);
            BookRecord record = currentBook;
            int bookType = record.type;
            // Types 8, 9 and 10 share one analytics label; 5, 1 and 25 have their own, and any
            // other type is logged as unknown.
            if (bookType != 8 && bookType != 9 && bookType != 10) {
                if (bookType == 5) {
                    BEvent.gaEvent("sfbook", "sfbook_epub", String.valueOf(record.bookId), null);
                } else if (bookType == 1) {
                    BEvent.gaEvent("sfbook", "sfbook_txt", String.valueOf(record.bookId), null);
                } else if (bookType == 25) {
                    BEvent.gaEvent("sfbook", "sfbook_mobi", String.valueOf(record.bookId), null);
                } else {
                    BEvent.gaEvent("sfbook", "sfbook_unknown", String.valueOf(record.bookId), null);
                }
            } else {
                BEvent.gaEvent("sfbook", "sfbook_ebk", String.valueOf(currentBook.bookId), null);
            }
        }
        // The reader receives the file path and the saved read percentage.
        intent.putExtra("FilePath", currentBook.filePath);
        intent.putExtra("readProgress", currentBook.readPercent);
        startActivityForResult(intent, withAnimation ? 4 : requestCode);
        Util.overridePendingTransition(activity, 0, com.torbedor.read.R.anim.anim_book_read_out);
        scrollToTop();
        try {
            if (internalBookIds == null) {
                internalBookIds = SPHelperTemp.getInstance().getString("file_internal_books", "");
            }
            if (currentBook != null && currentBook.bookId > 0 && internalBookIds.contains(String.valueOf(currentBook.bookId))) {
                BEvent.gaEvent(PAGE_NAME, "manage_sbook_click", String.valueOf(currentBook.bookId), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With closeIfEmpty set, an empty or null cursor closes the folder panel instead of showing an
     * empty folder. Without a folder adapter nothing is queried.
     */
    private void refreshFolderCursor(String folderName, boolean closeIfEmpty) {
        BookFolderAdapter adapter = getFolderAdapter();
        if (adapter != null) {
            Cursor cursor = DBAdapter.getInstance().queryShelfItemBooks(folderName, null, null);
            if (closeIfEmpty && (cursor == null || cursor.getCount() == 0)) {
                Util.close(cursor);
                closeFolder(null, null);
                return;
            }
            adapter.setCursor(cursor);
        }
    }

    private void refreshFolder(String folderName) {
        refreshFolderCursor(folderName, false);
    }

    /**
     * Rejects system class names, the "without category" label, and any existing class name, with
     * the same toast each time; true means the name cannot be used.
     */
    private boolean isFolderNameInvalid(String name) {
        String withoutCategory = getResources().getString(com.torbedor.read.R.string.bookshelf__general__without_category);
        if (!DBAdapter.isSystemClassName(name) && !name.equals(withoutCategory)) {
            LinkedList<String> list = DBAdapter.getInstance().queryAllClassfy();
            for (int i = 0; i < list.size(); i++) {
                if (name.equals(list.get(i))) {
                    APP.showToast(getResources()
                            .getString(com.torbedor.read.R.string.bookshelf__general__file_name_exist));
                    return true;
                }
            }
            return false;
        }
        APP.showToast(getResources().getString(com.torbedor.read.R.string.bookshelf__general__file_name_exist));
        return true;
    }

    /**
     * The dragged book is set to item type 4, which the shelf cursor leaves out, and handed to the
     * shelf grid's drag. dropFinished is then set on the drag view.
     */
    private void addDraggedBookToShelf(BookRecord record, BookDragView dragView) {
        if (record != null && dragView != null) {
            DBAdapter.getInstance().updateShelftype(record.id, 4);
            bookShelfGrid.beginDrag(record, dragView);
            dragView.dropFinished = true;
        }
    }

    /**
     * Folder cells and empty cells add nothing; only a book cell's first record is selected.
     */
    private void selectBookView(BookImageView view) {
        if (view != null && !view.isFolder) {
            BookRecord record = view.getBook(0);
            if (record != null) {
                BookshelfManager.getInstance().addBook(record);
            }
        }
    }

    /**
     * Hides the move panel with a reverse reveal. folderOnlyAnimating stays true from the start of
     * the animation to its end, and the frame is then hidden and taken off its parent, so
     * showMoveToFolder adds it again next time.
     */
    private void closeFolderOnly(boolean type, ShelfCallback.ShelfEditListener listener) {
        FrameLayout onlyFrame = folderOnlyFrame;
        if (onlyFrame != null && onlyFrame.isShown()) {
            bookShelfAdapter.getCount();
            folderOnlyFrame.startReveal(false, 0, 0, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    folderOnlyAnimating = false;
                    IreaderApplication.getInstance().getHandler().post(() -> {
                        folderOnlyFrame.setVisibility(View.INVISIBLE);
                        BookSHUtil.removeFromParent(folderOnlyFrame);
                    });
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    folderOnlyAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * 离开编辑状态
     */
    private void exitEditMode(ShelfCallback.ShelfEditListener listener) {
        // The selection-count listener is removed first; the mode then switches, the bar slides
        // out, the selection is cleared, the labels are reset and the shelf and any open folder
        // reload, and only then is the caller's onEditEnd run.
        BookshelfManager.getInstance().removeListener(selectCountListener);
        setViewMode(ShelfMode.Normal);
        if (editBottomBar != null) {
            animateBottomBar(false);
        }
        BookshelfManager.getInstance().clear();
        setEditBarVisible(false);
        refreshShelf();
        refreshOpenFolder();
        if (listener != null) {
            listener.onEditEnd();
        }
    }

    /**
     * The panel is revealed from the tapped tile's screen position, with the menu head height
     * added on KitKat and later. The layout height is restored before the reveal starts. The label
     * is updated both before and at the start of the animation, and the page listeners are
     * attached when it ends.
     */
    private void animateFolderOpen(BookImageView view) {
        folderShelfFrame.setVisibility(View.VISIBLE);
        int[] position = Util.determinPosition(view);
        int y = position[1];
        int top = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? y + IMenu.MENU_HEAD_HEI : y;
        fixFolderLayoutHeight();
        folderShelfFrame.startReveal(true, position[0], top, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGridFolder folder = (ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem());
                if (folder != null) {
                    folder.setiNotifyListener(folderNotifyListener);
                    folder.setIDismissFolderLitener(dismissFolderListener);
                    folder.setmILongClickListener(longClickListener);
                    folder.setOnBookItemClickListener(bookItemClickListener);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                updateFolderSelectAllText();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        updateFolderSelectAllText();
    }

    /**
     * The folder panel and its name field are built on the first folder tap, before openFolder
     * needs them.
     */
    private void openFolderView(BookImageView view) {
        if (view == null) {
            return;
        }
        if (folderShelfFrame == null) {
            initFolderView();
            initFolderNameEdit();
        }
        openFolder(view.getFolderName());
        animateFolderOpen(view);
    }

    /**
     * Adds the book to the shared selection and then redraws the bottom bar counts.
     */
    private void selectBook(BookRecord record) {
        BookshelfManager.getInstance().addBook(record);
        refreshBottomBar();
    }

    /**
     * NONE computes the start point from the first grid cell and opens the reader without the
     * cover animation. Animation hands off to openBookWithAnimation; any other style does nothing.
     */
    private void openBook(BookRecord record, View view, OpenStyle style) {
        switch (style) {
            case NONE: {
                firstPoint = new Point();
                GridView grid = bookShelfGrid;
                if (grid != null && grid.getChildCount() > 0) {
                    BookImageView firstChild = (BookImageView) bookShelfGrid.getChildAt(0);
                    firstPoint.x = getCoverLeft(firstChild);
                }
                int offset = topOffset;
                // Computed only while topOffset is still 0, then kept for later opens.
                topOffset = offset == 0
                        ? (int) APP.getResources().getDimension(com.torbedor.read.R.dimen.default_public_top_hei)
                        : offset;
                firstPoint.y = bookShelfGrid.getTop() + BookImageView.COVER_PADDING_TOP
                        + BookImageView.SHADOW_PADDING_TOP + topOffset;
                openBookView.setFirstPoint(firstPoint);
                startReading(false);
                break;
            }
            case Animation:
                openBookWithAnimation(record, view);
                break;
            default:
                break;
        }
    }

    /**
     * With animations disabled, handler message 203 is sent and nothing else happens here. When
     * sorting by time, the animation starts from the first grid cell's position; otherwise it
     * starts from the tapped cover. openingBook is released 200 ms after the reader starts.
     */
    private void openBookWithAnimation(BookRecord record, View view) {
        if (ConfigMgr.getInstance().getGeneralConfig().disableAntimation) {
            handler.sendEmptyMessage(203);
            return;
        }
        // Refuses to start while another open or close animation holds the lock.
        if (openingBook) {
            return;
        }
        BookImageView bookView = (BookImageView) view;
        int[] position = Util.determinPosition(bookView);
        int y = position[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            y += IMenu.MENU_HEAD_HEI;
        }
        if (BookSHUtil.isTimeSort()) {
            firstPoint = new Point();
            GridView grid = bookShelfGrid;
            if (grid != null && grid.getChildCount() > 0) {
                BookImageView firstChild = (BookImageView) bookShelfGrid.getChildAt(0);
                firstPoint.x = getCoverLeft(firstChild);
            }
            int top = topOffset = (int) APP.getResources().getDimension(com.torbedor.read.R.dimen.default_public_top_hei);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                topOffset = top + IMenu.MENU_HEAD_HEI;
            }
            firstPoint.y = bookShelfGrid.getTop() + BookImageView.COVER_PADDING_TOP
                    + BookImageView.SHADOW_PADDING_TOP + topOffset;
            openBookView.setFirstPoint(firstPoint);
        } else {
            Point point = new Point();
            firstPoint = point;
            point.x = position[0];
            point.y = y;
            openBookView.setFirstPoint(point);
        }
        openingBook = true;
        openBookView.openBook(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                disableDrawingCache();
                startReading(true);
                handler.postDelayed(() -> openingBook = false, 200L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        }, bookView.getBookCoverDrawable(), position[0], y, record.coverPath);
    }

    @Override
    public void setPresenter(BookShelfPresenter shelfPresenter) {
        presenter = shelfPresenter;
    }

    /**
     * The cover's left edge in grid terms is the grid's left, plus the cell's left, plus the cover
     * padding. With the grid at 0, the cell at 240 and a padding of 12, the result is 252.
     */
    private int getCoverLeft(BookImageView view) {
        return bookShelfGrid.getLeft() + view.getLeft() + BookImageView.COVER_PADDING_LEFT;
    }

    /**
     * Shown when a book with a bookId has lost its file. Choosing the second option opens the
     * store's detail page (type 1) with the id and the name with its quotation marks removed; the
     * first option only closes the dialog.
     */
    private void showDamagedBookDialog(String path, String bookName, int bookId) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertGroupDialog alertDialog = new AlertGroupDialog(activity);
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                return true;
            }
            return false;
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setActionListener(data -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setTitle(com.torbedor.read.R.string.dict_dlg_restmind_title);
        Boolean[] buttonFlags = {false, true};
        LinearLayout titleView = alertDialog.getTitleBar();
        if (titleView != null) {
            titleView.setPadding(0, 0, 0, 0);
        }
        alertDialog.setConfirmTipRes(com.torbedor.read.R.string.book_damaged_delete_download_content);
        int titleColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_title_dialog);
        int descColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
        int btnColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
        alertDialog.setGroupItems(new String[]{APP.getString(com.torbedor.read.R.string.general_cancel),
                APP.getString(com.torbedor.read.R.string.book_damaged_delete_download)}, buttonFlags, titleColor, descColor, btnColor);
        alertDialog.setCompoundChangeListener((view, text, index, tag) -> {
            if ((Boolean) tag) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                Intent intent = new Intent(activity, BookStoreMainActivity.class);
                intent.putExtra("type", 1);
                Bundle bundle = new Bundle();
                bundle.putString(BookDetailFragment.BOOK_ID_KEY, String.valueOf(bookId));
                bundle.putString(BookDetailFragment.BOOK_NAME_KEY, PATH.getBookNameNoQuotation(bookName));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Scans the visible cells of the main grid, while it is shown, and then of the current folder
     * page, while the panel is shown. Each scan stops at the first cell whose book matches the
     * path. With positions 10 to 17 visible, children 0 to 7 are checked. A null or empty path is
     * ignored.
     */
    @Override
    public void onBookStatusChanged(String bookPath, boolean finished) {
        if (bookPath != null && !bookPath.equals("")) {
            GridView grid = bookShelfGrid;
            int index = 0;
            if (grid != null && grid.isShown()) {
                int firstVisiblePosition = bookShelfGrid.getFirstVisiblePosition();
                int lastVisiblePosition = bookShelfGrid.getLastVisiblePosition();
                for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition
                        && !updateBookView((BookImageView) bookShelfGrid.getChildAt(i), bookPath, finished); i++) {
                }
            }
            FrameLayout folderFrame = folderShelfFrame;
            if (folderFrame != null && folderFrame.isShown()) {
                GridView folderGrid = getCurrentFolderGrid();
                if (folderGrid != null) {
                    int firstVisiblePosition = folderGrid.getFirstVisiblePosition();
                    int lastVisiblePosition = folderGrid.getLastVisiblePosition();
                    for (; index <= lastVisiblePosition - firstVisiblePosition
                            && !updateBookView((BookImageView) folderGrid.getChildAt(index), bookPath, finished); index++) {
                    }
                }
            }
        }
    }

    /**
     * Only Normal and Edit_Normal are acted on; any other mode passed in is ignored.
     */
    @Override
    public void changeMode(ShelfMode mode, BookImageView view, ShelfCallback.ShelfEditListener listener) {
        if (mode == ShelfMode.Normal) {
            exitEditAndCloseFolder(listener);
        } else if (mode == ShelfMode.Edit_Normal) {
            startEditMode(view);
        }
    }

    /**
     * Reuses a dialog that is already showing and only replaces its text. The dismiss listener is
     * replaced on every call, with a no-op when none is given.
     */
    @Override
    public void showMessageDialog(String message, DialogInterface.OnDismissListener listener) {
        if (getActivity() == null) {
            return;
        }
        Dialog dialog = messageDialog;
        if (dialog != null && dialog.isShowing()) {
            messageDialog.setMessage(message);
        } else {
            messageDialog = new TextDialog(getActivity());
            messageDialog.setMessage(message);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        }
        DialogInterface.OnDismissListener dismissListener = listener == null ? (d -> {}) : listener;
        messageDialog.setOnDismissListener(dismissListener);
    }

    /**
     * The message carries the file path in obj. A toast names the file unless the message data
     * sets notShowToast; the adapters and the download dialog are refreshed either way.
     */
    @Override
    public void onDownloadComplete(Message message) {
        String path = (String) message.obj;
        if (StringUtil.isEmpty(path)) {
            return;
        }
        if (message.getData() != null ? !message.getData().getBoolean("notShowToast") : true) {
            APP.showToast(FILE.getNameNoPostfix(path)
                    + getResources().getString(com.torbedor.read.R.string.download_complete));
            ReaderViewKeys.logDebug("toast2Log",
                    FILE.getNameNoPostfix(path) + getResources().getString(com.torbedor.read.R.string.download_complete));
        }
        notifyAdapters();
        Dialog dialog = downloadDialog;
        if (dialog != null && dialog.isShowing()) {
            downloadDialog.refreshBook((String) message.obj, false);
        }
    }

    /**
     * A book cell checks holder 0. A folder tile checks at most its first 4 holders: one with 6
     * children checks 4, and one with 3 checks 3.
     */
    private boolean updateBookView(BookImageView view, String bookPath, boolean finished) {
        if (view != null) {
            if (!view.isFolder) {
                return updateBookHolder(view, bookPath, finished, 0);
            }
            int childHolderCount = view.getChildHolderCount();
            int limit = 4;
            if (childHolderCount <= 4) {
                limit = view.getChildHolderCount();
            }
            for (int i = 0; i < limit; i++) {
                if (updateBookHolder(view, bookPath, finished, i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On a path match, the record's download state is overwritten with the progress and status
     * from the adapter's status cache. The cover drawable falls back to slot 10 when the slot at
     * index has none. Only a finished download invalidates the drawable, but the view is always
     * asked to redraw.
     */
    private boolean updateBookHolder(BookImageView view, String bookPath, boolean finished, int index) {
        BookRecord record = view.getBook(index);
        if (record != null && record.filePath.equals(bookPath)) {
            DownloadState latestState = bookShelfAdapter.getStatusCache().getStatus(record.filePath);
            DownloadState recordState = record.downloadState;
            recordState.progress = latestState.progress;
            recordState.status = latestState.status;
            CoverBadgeDrawable drawable = view.getCoverDrawable(index);
            if (drawable == null) {
                drawable = view.getCoverDrawable(10);
            }
            if (drawable != null && finished) {
                drawable.invalidateSelf();
            }
            view.postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Closes the move panel, then the folder panel, then leaves edit mode, in that order.
     */
    private void exitEditAndCloseFolder(ShelfCallback.ShelfEditListener listener) {
        closeFolderOnly(true, listener);
        closeFolder(null, null);
        finishEdit(listener, false);
    }

    /**
     * When the finish button is visible, leaving edit mode is posted to the main thread, and
     * keepEditing true turns the post into a no-op. When the button is hidden the shelf is only
     * reloaded.
     */
    private void finishEdit(ShelfCallback.ShelfEditListener listener, boolean keepEditing) {
        TextView finish = finishText;
        if (finish != null && finish.isShown()) {
            APP.postToMainThread(() -> {
                if (!keepEditing) {
                    exitEditMode(listener);
                }
            });
        } else {
            refreshShelf();
        }
    }

    /**
     * 关闭打开的文件夹，拖出的书籍加入书架
     */
    private void closeFolder(BookRecord record, BookDragView dragView) {
        FrameLayout folderFrame = folderShelfFrame;
        if (folderFrame != null && folderFrame.getVisibility() == View.VISIBLE) {
            hideFolderEditView();
            addDraggedBookToShelf(record, dragView);
            TextView nameText = folderNameText;
            int x;
            int y;
            // The reveal shrinks back to firstPoint when sorting by time and the open folder is
            // the current book's class. Otherwise it starts at (0, 0), and the tile lookup below
            // may replace that point.
            if (BookSHUtil.isTimeSort() && firstPoint != null && nameText != null && currentBook != null
                    && !TextUtils.isEmpty(nameText.getText()) && folderNameText.getText().equals(currentBook.className)) {
                Point point = firstPoint;
                x = point.x;
                y = point.y;
            } else {
                y = 0;
                x = 0;
            }
            TextView folderText = folderNameText;
            if (folderText != null && !TextUtils.isEmpty(folderText.getText())
                    && !folderNameText.getText().equals(DBAdapter.CLASS_SHELF)) {
                Cursor cursor = DBAdapter.getInstance()
                        .execRawQuery("select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder");
                int index = 0;
                try {
                    // 找到文件夹在书架上的位置，作为关闭动画的终点
                    while (cursor.moveToNext()) {
                        int itemType = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                        String itemClass = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                        if (itemType == 2 && folderNameText.getText().equals(itemClass)) {
                            int[] position = Util.determinPosition((BookImageView) bookShelfGrid.getChildAt(index));
                            x = position[0];
                            y = position[1];
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                y += IMenu.MENU_HEAD_HEI;
                            }
                            break;
                        }
                        index++;
                    }
                } catch (Exception e) {
                } finally {
                    Util.close(cursor);
                }
            }
            folderShelfFrame.startReveal(false, x, y, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    folderShelfFrame.setVisibility(View.GONE);
                    folderClosing = false;
                    // The record is handled only after the panel is gone, so the shelf reload and
                    // the first-cell hiding happen on the visible grid.
                    onFolderClosedWithBook(record);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // folderClosing blocks a second close during the reveal, and the manager's
                    // display mode is synced with viewMode.
                    folderClosing = true;
                    BookshelfManager.getInstance().setDisplayMode(viewMode);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * The one place the three copies of the mode change together: the field, the manager and the
     * adapter's normal flag.
     */
    private void setViewMode(ShelfMode mode) {
        viewMode = mode;
        BookshelfManager.getInstance().setDisplayMode(viewMode);
        BookshelfAdapter adapter = bookShelfAdapter;
        if (adapter != null) {
            adapter.setNormalMode(viewMode == ShelfMode.Normal);
        }
    }

    /**
     * Removes the book from the shared selection by its id and redraws the bottom bar counts.
     */
    private void unselectBook(Long id) {
        BookshelfManager.getInstance().removeBook(id);
        refreshBottomBar();
    }

    /**
     * The name entered in this dialog comes back through newFolderListener, which creates the
     * folder and moves the selection into it.
     */
    private void showNewFolderDialog(Activity activity) {
        ShelfDialogManager.getInstance().showFolderNameDialog(activity, com.torbedor.read.R.array.alert_btn_d,
                APP.getString(com.torbedor.read.R.string.add_new_folder_name), newFolderListener);
    }

    /**
     * 防重复点击
     */
    public boolean isFastClick(long interval) {
        // A value other than -1 replaces the window for good. The click time is updated even on a
        // blocked click, so steady tapping keeps being blocked. With 500 ms, clicks at 0, 300 and
        // 700 ms: 300 is blocked (gap 300), and 700 is blocked too (gap 400 from 300).
        if (interval != -1L) {
            clickInterval = interval;
        }
        if (System.currentTimeMillis() - lastClickTime < clickInterval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Receives progress 2 from onFolderClosedWithBook after a folder closes with a dragged book.
     */
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Logs the toggle, using the source book id when sourceType is 1 and bookId otherwise. It then
     * sets the cell status, plays the edit animation, and adds or removes the view's first book,
     * not the record argument, from the selection.
     */
    private void setBookSelected(BookImageView view, BookRecord record, boolean selected) {
        HashMap<String, String> map = new HashMap<>();
        if (record.sourceType == 1) {
            map.put("bid", String.valueOf(record.sourceBookId));
        } else {
            map.put("bid", String.valueOf(record.bookId));
        }
        map.put("tg", String.valueOf(selected ? 1 : 0));
        BEvent.event("mu020101", map);
        view.setmImageStatus(selected ? BookImageView.ImageStatus.Selected : BookImageView.ImageStatus.Edit);
        view.playEditAnimation(0.0F, 1.0F, 0.0F, 1.0F, 255.0F, 255.0F, null);
        if (selected) {
            selectBook(view.getBook(0));
        } else {
            unselectBook(Long.valueOf(view.getBook(0).id));
        }
    }

    /**
     * Passes server messages to the transfer window only while it is open.
     */
    @Override
    public void onWifiSendUpdate(String message) {
        WindowWifiSend send = wifiSendWindow;
        if (send != null) {
            send.onMessage(message);
        }
    }

    /**
     * Type 0 turns pull-to-refresh off. Any other type turns it on, and type 2 also starts
     * refreshing at once, but only when the grid is at the top and in normal mode. The bean is
     * stored on the layout either way.
     */
    @Override
    public void onPullStateChanged(RecommendInfo bean) {
        int state = bean.getType();
        if (state == 0) {
            pullLayout.setPullToRefreshEnabled(false);
            return;
        }
        pullLayout.setPullToRefreshEnabled(true);
        boolean atTop = !ViewCompat.canScrollVertically(bookShelfGrid, -1);
        boolean normalMode = viewMode == ShelfMode.Normal;
        if (atTop && normalMode && bean.getType() == 2) {
            pullLayout.setRefreshing(true);
        }
        pullLayout.setActiveBean(bean);
    }

    /**
     * Only button 1 with the confirm flag set deletes; the dialog's check result decides whether
     * files are removed too. The first delete ever shows a one-time tip, tracked by a stored flag.
     */
    private void showDeleteDialog(Activity activity, boolean deleteBooks, int messageRes) {
        ShelfDialogManager.getInstance().showDeleteDialogWithCheck(activity, com.torbedor.read.R.array.alert_btn_d,
                APP.getString(com.torbedor.read.R.string.local_item_delete), "", (which, confirmed, deleteFile, index) -> {
            if (which == 1 && (Boolean) confirmed) {
                if (deleteBooks) {
                    deleteSelectedBooks(((Boolean) deleteFile).booleanValue());
                }
                if (SPHelper.getInstance().getBoolean("FirstDeleteBook", true)) {
                    SPHelper.getInstance().setBoolean("FirstDeleteBook", false);
                    APP.showToast(com.torbedor.read.R.string.delete_first_book_tip);
                }
            }
        }, true);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in priority order: an active drag, the move panel's animation, the open
        // move panel, the rename field, the folder panel, then edit mode. Only the first matching
        // case acts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDragging()) {
                return true;
            }
            if (folderOnlyAnimating) {
                return true;
            }
            FrameLayout onlyFrame = folderOnlyFrame;
            if (onlyFrame != null && onlyFrame.isShown()) {
                closeFolderOnly(false, null);
                return true;
            }
            LinearLayout nameLayout = folderNameLayout;
            if (nameLayout != null && nameLayout.isShown()) {
                finishEditFolderName();
                return true;
            }
            FrameLayout folderFrame = folderShelfFrame;
            if (folderFrame != null && folderFrame.isShown()) {
                closeFolder(null, null);
                return true;
            }
            TextView finish = finishText;
            if (finish != null && finish.isShown()) {
                finishEdit(null, false);
                return true;
            }
        }
        // Any other key, and a back press with nothing to close, is consumed only while a cover
        // animation holds openingBook.
        return openingBook;
    }

    private void onMsgCenterUrl(String url) {}

    @Override
    public String getPageName() {
        return "bookshelf_home_page";
    }

    @Override
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Any mode other than Normal, including Eidt_Drag, counts as editing.
     */
    @Override
    public boolean isEditing() {
        return viewMode != ShelfMode.Normal;
    }

    /** Hands the fragment to listeners that live outside it, such as ShelfRefreshTask. */
    public static class FragmentCallback {
        /**
         * Holds a strong reference to the fragment for as long as the callback object lives.
         */
        public final HomeBookShelfFragment fragment;

        public FragmentCallback(HomeBookShelfFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Returns null until initViews has run for this fragment.
     */
    public static ViewGridBookShelf getBookShelfGrid(HomeBookShelfFragment fragment) {
        return fragment.bookShelfGrid;
    }

    /** Releases (false) or takes (true) the lock that keeps a second move from starting. */
    public static void setClickLocked(HomeBookShelfFragment fragment, boolean locked) {
        fragment.moveClicked = locked;
    }

    /**
     * NONE opens the reader at once, with a start point taken from the first grid cell. Animation
     * plays the cover animation from the tapped cell before the reader starts.
     */
    public enum OpenStyle {
        NONE,
        Animation
    }
}
