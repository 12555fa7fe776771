/*
 * Runs the screen that imports books from device storage, using two pager pages that share state.
 * Page 0 lists FileItem results delivered by the LocalScanner listener, and page 1 browses folders
 * as BookEntry rows starting from storage roots or a saved directory. When a book is added,
 * deleted, renamed or opened on either page or in the search dialog, the row with the same path on
 * the other page is updated through its included or locked flag. Selection counts come back as
 * handler messages that drive the bulk-action bar. The last directory and root are saved in finish
 * and read back by initData on the next launch.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.iReader.local.ui.AdapterViewPager;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import app.analytics.UMengEvents;

import popup.BasePopupWindow2;

import app.bookimport.AdapterDefaults;
import app.bookimport.LabelClickListener;

import app.bookrecord.BookOperationManager;
import app.bookrecord.FastLabelAdapter;
import app.bookrecord.FastLabelDialog;
import app.bookrecord.FileItem;
import app.bookrecord.LetterIndexAdapter;
import app.bookrecord.LocalBookSearchDialog;
import app.bookrecord.LocalScanner;

import app.bookshelf.OfficePluginInstaller;
import app.bookshelf.RatingPrompt;

import app.slide.SlideConfigManager;

import dialog.TextDialog;

import download.FontDownloadLauncher;

import filebrowser.BookOpener;
import filebrowser.FileIndexAdapter;
import filebrowser.FileListAdapter;
import filebrowser.FileScanCallback;
import filebrowser.FileSizeFormatter;
import filebrowser.FileSortHelper;
import filebrowser.StorageInfo;

import app.invite.InviteManager;

import filebrowser.BookEntry;

import office.OfficeBookOpener;

import popup2.LocalPathPopup;

import app.stats.TabLayoutHelper;

import util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 本地导入
 */
public class ActivityLocalBook extends ActivityBase {

    /**
     * Used as the screen name for analytics; not read elsewhere in this class.
     */
    public static final String TAG = "ActivityLocalBook";

    /**
     * The two pager pages, inflated by hand in initViews: indexPage sits at pager position 0 and
     * localPage at position 1.
     */
    public View localPage, indexPage;
    public FileIndexListView indexList;
    /**
     * Folder-browsing list on page 1, backed by localAdapter and holding BookEntry rows.
     */
    public FileLocalListView localList;
    public ZYViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * pathView shows storageInfo.title and opens the path popup when tapped; backView moves up one
     * directory.
     */
    public TextView pathView, backView;
    public LinearLayout headFastView;
    /**
     * Selected-row counts fed by handler messages: 8160 with arg2 0 sets localAddCount and 808
     * sets indexAddCount. updateAddBar shows localAddCount while tab 0 is current and
     * indexAddCount while tab 1 is current.
     */
    public int indexAddCount, localAddCount;
    public TextView checkAllView;
    public View deleteView;
    public TextView addView;
    public TextView countView;
    public View editTopView;
    public View editBottomView;
    public View unselectView;

    /**
     * True while the edit bars replace the title bar; show/hideSelectionBar use it to skip
     * repeated work and the back key uses it to leave selection before exiting.
     */
    public boolean selectionMode;
    /**
     * Latest scan result set by the LocalScanner listener; stays null until a scan finishes or
     * after resetScanState. The search dialog and the cross-page sync loops read it.
     */
    public ArrayList<FileItem> fileItems;
    public FileListAdapter localAdapter;
    /**
     * Page 0 adapter, a different FileListAdapter type than localAdapter, so methods differ
     * (sortBy, subtractSelected) from page 1 (sortItems, subtractChecked).
     */
    public app.bookrecord.FileListAdapter indexAdapter;
    /**
     * Letter-jump dialogs for each page, built lazily on a label tap and set back to null on
     * dismiss so the next tap builds a fresh one.
     */
    public FastLabelDialog localLabelDialog;
    public FastLabelDialog indexLabelDialog;
    public LocalBookSearchDialog searchDialog;
    /**
     * Pager position of the visible page, 0 or 1; it comes from the "tab" extra or saved state and
     * is updated on every page change. Most handlers branch on it.
     */
    public int currentTab;
    /**
     * Set after a book is opened from page 0 (pendingItemRefresh) or page 1 (pendingEntryRefresh);
     * restoreSelection clears the flag in onResume and checks the database for the opened path.
     */
    public boolean pendingItemRefresh = false;
    public boolean pendingEntryRefresh = false;
    public TextView emptyView;
    public TextView loadingView;
    public TextDialog tipDialog;
    /**
     * Letter labels; initData falls back to AdapterDefaults.defaultLabels when this is null or
     * empty.
     */
    public String[] labelNames;//首字母
    /**
     * Row last tapped or long-pressed on page 0; menu actions, context menu and restoreSelection
     * act on it.
     */
    public FileItem selectedItem;
    /**
     * State of the folder browser: title is the text in pathView, subtitle the absolute path of
     * the shown directory, and selected is true when the storage-root list is shown instead of a
     * directory.
     */
    public StorageInfo storageInfo;
    /**
     * Storage root paths from FileSizeFormatter.getDefaultPaths, listed as top-level entries by
     * loadEntries.
     */
    public String[] rootPaths;
    /**
     * Root that directory titles are made relative to; set when a top-level entry is tapped and
     * emptied whenever the root list is shown. Saved in finish under "LastlocalRootPath".
     */
    public String currentRootValue = "";
    public ZYTitleBar titleBar;
    /**
     * File name to highlight and scroll to after a folder scan; starts from the "BookName" extra
     * and is cleared by goUpDirectory.
     */
    public String bookName;
    /**
     * Row last tapped or long-pressed on page 1; the page-1 counterpart of selectedItem.
     */
    public BookEntry selectedEntry;
    /**
     * Current rows of the folder browser, replaced by loadEntries or a finished folder scan; the
     * sync loops search it by path.
     */
    public ArrayList<BookEntry> entries;
    public TextDialog errorDialog;


    /**
     * Lets the rating prompt be tried only after the first successful add to the shelf in this
     * activity instance; each add callback sets it to false.
     */
    public boolean refreshAfterImport = true;
    /**
     * Handles the check-all, delete, add and unselect buttons of the edit bars, acting on page 0's
     * adapter when currentTab is 0 and page 1's otherwise.
     */
    public View.OnClickListener bulkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Page 0's list belongs to the running scan, so every bulk action, including unselect,
            // is refused there until the scan ends.
            if (currentTab == 0 && LocalScanner.scanning) {
                APP.showToast(APP.getString(R.string.file_scaning));
                return;
            }
            if (v.getId() == R.id.local_book_check_all) {
                if (currentTab == 0) {
                    // Toggles: if every row is already selected the same tap clears them all.
                    if (indexAdapter.isAllSelected()) {
                        indexAdapter.deselectAll();
                    } else {
                        indexAdapter.selectAll();
                    }
                } else {
                    if (localAdapter.isAllSelected()) {
                        localAdapter.deselectAll();
                    } else {
                        localAdapter.selectAll();
                    }
                }
            } else if (v.getId() == R.id.local_book_delete) {// 移除
                if (currentTab == 0) {
                    // Passes the adapter's whole list with confirm false; the delete or add logic
                    // in the manager class decides which rows it acts on.
                    deleteItems(indexAdapter.getItems(), false);
                } else {
                    deleteEntries(localAdapter.getItems(), false);
                }
            } else if (v.getId() == R.id.local_book_add) {
                if (currentTab == 0) {
                    addItemsToShelf(indexAdapter.getItems(), false);
                } else {
                    addEntriesToShelf(localAdapter.getItems(), false);
                }
            } else if (v.getId() == R.id.local_book_unselect) {
                // Clears both pages, not just the current one, so no hidden selection is left on
                // the other page when the bar closes.
                indexAdapter.clearSelection();
                localAdapter.clearSelection();
                hideSelectionBar();
            }
        }
    };

    /**
     * Title-bar icon handler: search, sort, and the invite icon, whose id has no image added in
     * setupTitleBar.
     */
    public View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (R.id.title_search_icon == v.getId()) {//搜索
                BEvent.event("mu0101");
                // The search dialog is built from fileItems, so it is refused while the scan is
                // still filling that list.
                if (LocalScanner.scanning) {
                    //扫描中时
                    APP.showToast(APP.getString(R.string.file_scaning));
                } else {
                    if (indexAdapter != null) {
                        // Clears page 0's selection first, since the dialog keeps its own
                        // selection and add count (message 8160 with arg2 1).
                        indexAdapter.clearSelection();
                    }
                    showSearchDialog();
                }
            } else if (R.id.title_sort_icon == v.getId()) {//排序
                showSortMenu();
            } else if (R.id.title_invite_icon == v.getId()) {//邀请
                InviteManager.showImportInvite();
                BEvent.gaEvent("share_load", "share_load", null, null);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl from the base activity gets the first chance at every key event; only events it
        // does not consume reach normal dispatch.
        if (mControl.dispathKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves selection mode and clears both adapters; only a second back press
            // finishes the screen.
            if (selectionMode) {
                hideSelectionBar();
                indexAdapter.clearSelection();
                localAdapter.clearSelection();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("bookself_import_native_page");
        BEvent.umOnPageResume(this);
        try {
            // When updateMountState reports false, both lists are emptied so no rows point at
            // storage that is gone.
            if (!SDCARD.updateMountState(false)) {
                localAdapter.setItems(null);
                localAdapter.notifyDataSetChanged();
                indexAdapter.replaceItems(null);
            }
            // With no card mounted the counts are reset, which also re-enables tab switching in
            // updateAddBar.
            if (!SDCARD.isMounted()) {
                localAddCount = 0;
                indexAddCount = 0;
                updateAddBar();
            }
            // Runs after the mount checks, so a book opened from this screen is shown as already
            // on the shelf when the user comes back.
            restoreSelection();
            BEvent.gaSendScreen("ActivityLocalBook");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("bookself_import_native_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser_list_search);

        // A non-empty "Path" extra is written to the same preference key that initData reads, so
        // the browser opens in that directory.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                currentTab = bundle.getInt("tab", 0);
                String path = intent.getStringExtra("Path");
                if (!TextUtils.isEmpty(path))
                    SPHelper.getInstance().setString("LastlocalNewPath", path);
                bookName = intent.getStringExtra("BookName");
                if (TextUtils.isEmpty(bookName)) {
                    bookName = "";
                }
            }
        }
        // Restored state takes priority over the "tab" extra, keeping the page the user had open
        // before recreation.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("tab", currentTab);
        }
        // Order matters: initData needs the views found by initViews, and setupListeners,
        // resetScanState and updateAddBar use the adapters that initData creates.
        initViews();
        initData();
        setupListeners();


        // If a scan is still running, only the loading text is shown; the LocalScanner listener
        // fills the list when the scan completes.
        if (LocalScanner.scanning) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            indexList.setVisibility(View.INVISIBLE);
        } else {
            resetScanState();
        }

        // storageInfo.selected true means no readable saved directory was found, so the storage
        // roots are listed instead of scanning a folder.
        if (storageInfo.selected) {
            loadEntries();
        } else {
            loadFiles(false);
        }

        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "bookself_import_page"));
    }

    /**
     * Builds the start state: the saved or default directory, both adapters, and the pager with
     * its two pages.
     */
    private void initData() {
        rootPaths = FileSizeFormatter.getDefaultPaths();
        storageInfo = new StorageInfo();
        // Falls back to the books directory when no last path is stored, and to the SD card
        // directory when no root is stored.
        String Lastlocal = SPHelper.getInstance().getString("LastlocalNewPath", PATH.getBooksDir());
        currentRootValue = SPHelper.getInstance().getString("LastlocalRootPath", SDCARD.getSdcardDir());
        // A readable saved directory is shown relative to the saved root; an empty saved root is
        // replaced by the SD card directory before the relative path is computed.
        if(FileSizeFormatter.isAccessible(Lastlocal)){
            if(TextUtils.isEmpty(currentRootValue)){
                currentRootValue = SDCARD.getSdcardDir();
            }
            String lastPath = FileSizeFormatter.relativePathOf(currentRootValue, Lastlocal);
            storageInfo.title = StorageInfo.storageCardName + lastPath;
            storageInfo.selected = false;
            storageInfo.subtitle = Lastlocal;
        } else {//显示存储根目录列表
            // Unreadable saved path: show the root list, titled with the card name and a
            // separator, and clear the root.
            storageInfo.title = StorageInfo.storageCardName + File.separator;
            storageInfo.selected = true;
            storageInfo.subtitle = "";
            currentRootValue = "";
        }
        pathView.setText(storageInfo.title);

        if (labelNames == null || labelNames.length <= 0) {
            labelNames = AdapterDefaults.defaultLabels;
        }

        ArrayList<View> mListViews = new ArrayList<>();
        mListViews.add(indexPage);
        mListViews.add(localPage);
        AdapterViewPager adapterViewPager = new AdapterViewPager(mListViews);
        viewPager.setAdapter(adapterViewPager);
        // A limit of 2 keeps both hand-inflated pages attached while either is on screen.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setCurrentItem(currentTab);
        // The ZYViewPager scroll index is kept equal to the current tab here and again in
        // onPageSelected.
        viewPager.setScrollIndex(currentTab);

        TabLayoutHelper.selectTab(tabLayout, currentTab);

        // bookName is passed to the page-1 adapter for highlighting; goUpDirectory clears it again
        // through setHighlightName(null).
        localAdapter = new FileListAdapter(mHandler, null, bookName);

        localList.setAdapter(localAdapter);

        indexAdapter = new app.bookrecord.FileListAdapter(null, mHandler, 0);
        indexList.setAdapter(indexAdapter);
    }

    /**
     * Wires the scan listener, the pager and tabs, the path controls, and the click, long-click
     * and label handlers of both lists; it must run after initData because the handlers use the
     * adapters.
     */
    private void setupListeners() {
        LocalScanner.setListener(new LocalScanner.ScanListener() {
            @Override
            public void onScanComplete(final ArrayList<FileItem> items) {
                // Posted to the handler so the views are updated on the UI thread, whichever
                // thread the scanner reports from.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileItems = items;
                        // An empty or null result shows the "no data" text instead of the list.
                        if (fileItems != null && fileItems.size() != 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                            indexList.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            indexList.setVisibility(View.INVISIBLE);
                        }
                        loadingView.setVisibility(View.INVISIBLE);
                        indexAdapter.replaceItems(fileItems);
                        indexList.setSelection(0);
                        // Page 0's sort type is read from "fileSortTypeIndex", default 2;
                        // showSortMenu sets it on the list without writing this key.
                        int sortType = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                        indexList.setSortType(sortType);
                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(null);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change updates currentTab, then redraws the add bar for the new
                // page's count.
                currentTab = position;
                updateAddBar();
                viewPager.setScrollIndex(currentTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab and pager are bound by the helper; the extra listener below syncs the pager on tab
        // taps and swaps the on/off content descriptions of the two tab views.
        TabLayoutHelper.bindViewPager(tabLayout,viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
                if (position == 0) {
                    // Child 0 of the TabLayout is the tab strip, and its children 0 and 1 are the
                    // two tab views.
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),
                            "my_directory/on");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),
                            "smart_import/off");
                } else if (position == 1) {
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),
                            "my_directory/off");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),
                            "smart_import/on");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BEvent.event("mu0102");
                // The header back button always moves up a directory; in root-list mode
                // goUpDirectory finishes the screen.
                goUpDirectory();
            }
        });

        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPathPopup();
            }
        });


        localList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // doubleClickFilter returning true means the tap came too soon after the last one
                // and is dropped.
                if (Util.doubleClickFilter(0)) {
                    return;
                }
                FileListAdapter adapter = (FileListAdapter) localList.getAdapter();
                selectedEntry = adapter.getItem(position);

                // Tapping a storage root makes it the base for all following relative titles.
                if (selectedEntry.isTopLevel) {
                    currentRootValue = selectedEntry.file.getAbsolutePath();
                }
                // Header rows are the letter labels inserted by insertLabels; tapping one opens
                // the letter-jump dialog.
                if (selectedEntry.isHeader()) {
                    if (localList.labelCallback != null) {
                        localList.labelCallback.onLabelClick();
                    }
                } else if (selectedEntry.isFolder()) {
                    if (!FileSizeFormatter.isAccessible(selectedEntry.getPath())) {
                        APP.showToast(APP.getString(R.string.file_no_can_read_dir));
                    } else {
                        // Moves into the folder: the title is the card name plus the path relative
                        // to currentRootValue, and force=true is passed to the scan.
                        String lastPath = FileSizeFormatter.relativePathOf(currentRootValue, selectedEntry.getPath());
                        storageInfo.title = StorageInfo.storageCardName + lastPath;
                        storageInfo.subtitle = selectedEntry.getPath();
                        storageInfo.selected = false;
                        loadFiles(true);
                    }
                } else if (selectedEntry.isFile()) {
                    // When checkSdcardAvailable returns true the open is abandoned.
                    if (checkSdcardAvailable()) {
                        return;
                    }
                    // Chooses the reader: CHM and MOBI use the HTML reader, PDF a class loaded by
                    // name from the PDF plugin, Office files a separate opener that returns early,
                    // and every other type the TXT reader.
                    Class<?> cls = null;
                    if (selectedEntry.isChm() || selectedEntry.isMobi()) {
                        cls = Activity_BookBrowser_HTML.class;
                    } else if (selectedEntry.isPdf()){
                        // Without the PDF plugin the install flow starts and the file is only
                        // added to the shelf, not opened.
                        if(!PluginManager.isInstall("pluginwebdiff_pdf")){
                            //检查更新pdf插件
                            BookOpener.getInstance().installPdfPlugin(ActivityLocalBook.this);
                            addEntryToShelf(selectedEntry);
                            return;
                        }

                        boolean needUpdate = SlideConfigManager.getInstance().isPdfUpdate();
                        if (needUpdate) {
                            final HashMap<String, String> params = new HashMap<String, String>();
                            String tip = APP.getString(R.string.tip_confirm_update_pdf);
                            // The dialog answers later, on its own; a true choice launches the
                            // download screen, and false loads the last plugin version and opens
                            // the file at once.
                            APP.showDialogWithArgAndTitle(APP.getString(R.string.tanks_tip), tip,
                                    R.array.alert_btn_d, new ListenerDialogEvent() {
                                        @Override
                                        public void onEvent(int type, Object which, Object arg, int position) {
                                            if (type == 1) {
                                                boolean bool = (boolean) which;
                                                if(bool){
                                                    params.put("tg", "1");
                                                    FontDownloadLauncher.launch(APP.getCurrActivity());
                                                }else{
                                                    params.put("tg", "0");
                                                    try {
                                                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                                                        Class<?> clr = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                                                        BookOpener.getInstance().openBook(ActivityLocalBook.this, selectedEntry.type, selectedEntry.getPath(), clr);
                                                        pendingEntryRefresh = true;
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                        APP.showToast(R.string.tip_openbook_fail);
                                                    }

                                                }
                                            }

                                        }
                                    }, null);
                            // Runs right after the dialog is shown, before the user answers, so
                            // the PDF is added to the shelf whichever choice is made.
                            addEntryToShelf(selectedEntry);
                            return;
                        }
                        try {
                            // The plugin is loaded before its reader class is looked up; if either
                            // step throws, nothing is opened and no message is shown.
                            PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                            cls = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            return;
                        }
                    } else if (selectedEntry.isOffice()) {
                        //office
                        if (!PluginFactory.createPlugin("plugin_office").isInstall(0, false)) {
                            OfficePluginInstaller.install();
                            return;
                        }
                        if (!OfficeBookOpener.open(selectedEntry.file.getAbsolutePath())) {
                            APP.showToast(R.string.tip_openbook_fail);
                        }
                        // Office files are marked for refresh even when the open fails, and they
                        // skip reportEntryOpen.
                        pendingEntryRefresh = true;
                        return;
                    }else {
                        cls = Activity_BookBrowser_TXT.class;
                    }
                    BookOpener.getInstance().openBook(ActivityLocalBook.this, selectedEntry.type, selectedEntry.getPath(), cls);
                    // The flag lets restoreSelection in onResume check whether this path is now in
                    // the database and mark it included.
                    pendingEntryRefresh = true;
                    reportEntryOpen(selectedEntry);
                }
            }
        });

        localList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FileListAdapter adapter = (FileListAdapter) localList.getAdapter();
                selectedEntry = adapter.getItem(position);
                // Header rows and rows with menuDisabled get no menu. The add option is offered
                // only when the entry is not included and canAddToShelf allows it.
                if (selectedEntry != null && !selectedEntry.isHeader()
                        && !selectedEntry.menuDisabled && !selectedEntry.isHeader()) {
                    showItemMenu(view, false, !selectedEntry.included && selectedEntry.canAddToShelf());
                }
                // Returning true consumes the long press, so the context menu registered on this
                // list is not also opened by it.
                return true;
            }
        });
        localList.setListenerLabelCall(new LabelClickListener() {
            @Override
            public void onLabelClick() {
                // A second tap while the dialog is open is ignored; the dialog field is nulled on
                // dismiss so the next tap builds a new one.
                if (localLabelDialog != null && localLabelDialog.isShowing())
                    return;
                if (localLabelDialog == null) {
                    localLabelDialog = new FastLabelDialog(ActivityLocalBook.this,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (Util.doubleClickFilter(0)) {
                                        return;
                                    }
                                    LetterIndexAdapter adapter = localLabelDialog.getAdapter();
                                    // findPosition maps the tapped label to its row in the page-1
                                    // list, and the list jumps there before the dialog closes.
                                    int sel = adapter.findPosition((String) adapter.getItem(position));
                                    localList.setSelection(sel);
                                    localLabelDialog.dismiss();
                                }
                            });
                    localLabelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            localLabelDialog = null;
                        }
                    });
                }

                // A new label adapter is built from localAdapter on every open, so it reflects the
                // rows shown at that moment.
                FileIndexAdapter labelAdapter = new FileIndexAdapter(APP.getAppContext());
                labelAdapter.setAdapter(localAdapter);
                localLabelDialog.setAdapter(labelAdapter);
                localLabelDialog.show();
            }
        });


        //index
        indexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Util.doubleClickFilter(0)) {
                    return;
                }
                app.bookrecord.FileListAdapter adapter = (app.bookrecord.FileListAdapter) indexList.getAdapter();
                selectedItem = adapter.getItem(position);
                // Hidden rows are label rows; they open the letter dialog only under sort type 1,
                // and do nothing otherwise.
                if (selectedItem.isHidden()) {
                    if (indexList.labelListener != null
                            && indexList.getSortType() == 1) {
                        indexList.labelListener.onLabelClick();
                    }
                } else {
                    if (checkSdcardAvailable()) {
                        return;
                    }
                    Class<?> cls = null;
                    // Unlike page 1, folder items here also open in the HTML reader.
                    if (selectedItem.isChm() || selectedItem.isMobi() || selectedItem.isFolder()) {
                        cls = Activity_BookBrowser_HTML.class;
                    } else if (selectedItem.isPdf()) {
                        if(!PluginManager.isInstall("pluginwebdiff_pdf")){
                            //检查更新pdf插件
                            BookOpener.getInstance().installPdfPlugin(ActivityLocalBook.this);
                            // Plugin missing: start the install and add the item to the shelf
                            // instead of opening it.
                            addItemToShelf(selectedItem);
                            return;
                        }

                        boolean needUpdate = SlideConfigManager.getInstance().isPdfUpdate();
                        if (needUpdate) {
                            final HashMap<String, String> params = new HashMap<String, String>();
                            String tip = APP.getString(R.string.tip_confirm_update_pdf);
                            APP.showDialogWithArgAndTitle(APP.getString(R.string.tanks_tip), tip,
                                    R.array.alert_btn_d, new ListenerDialogEvent() {
                                        @Override
                                        public void onEvent(int type, Object which, Object arg, int position) {
                                            if (type == 1) {
                                                boolean bool = (boolean) which;
                                                if(bool){
                                                    params.put("tg", "1");
                                                    FontDownloadLauncher.launch(APP.getCurrActivity());
                                                }else{
                                                    params.put("tg", "0");
                                                    try {
                                                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                                                        Class<?> clr = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                                                        BookOpener.getInstance().openBook(ActivityLocalBook.this, selectedItem.fileType, selectedItem.path, clr);
                                                        pendingItemRefresh = true;
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                        APP.showToast(R.string.tip_openbook_fail);
                                                    }

                                                }
                                            }

                                        }
                                    }, null);
                            // The add runs as soon as the update dialog is shown, without waiting
                            // for the user's choice.
                            addItemToShelf(selectedItem);
                            return;
                        }
                        try {
                            PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                            cls = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            return;
                        }
                    } else if (selectedItem.isOffice()) {
                        //office
                        if (!PluginFactory.createPlugin("plugin_office").isInstall(0, false)) {
                            OfficePluginInstaller.install();
                            return;
                        }
                        if (!OfficeBookOpener.open(selectedItem.path)) {
                            APP.showToast(R.string.tip_openbook_fail);
                        }
                        // Set even when OfficeBookOpener.open fails, so restoreSelection still
                        // checks the database on return.
                        pendingItemRefresh = true;
                        return;
                    } else {
                        cls = Activity_BookBrowser_TXT.class;
                    }
                    BookOpener.getInstance().openBook(ActivityLocalBook.this, selectedItem.fileType, selectedItem.path, cls);
                    pendingItemRefresh = true;
                    reportItemOpen(selectedItem);
                }
            }
        });

        indexList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses are refused during a scan, like the other page-0 actions.
                if (LocalScanner.scanning) {
                    APP.showToast(APP.getString(R.string.file_scaning));
                    return true;
                }
                app.bookrecord.FileListAdapter adapter = (app.bookrecord.FileListAdapter) indexList.getAdapter();
                selectedItem = adapter.getItem(position);
                if (selectedItem != null && !selectedItem.isHidden()) {
                    // The add option needs the item unlocked and an icon code other than 11;
                    // hidden label rows get no menu.
                    showItemMenu(view, true, !selectedItem.locked && selectedItem.getIconCode() != 11);
                }

                return true;
            }
        });

        indexList.setListenerLabelCall(new LabelClickListener() {
            @Override
            public void onLabelClick() {
                // The page-0 label dialog has the same lazy build and null-on-dismiss rules as
                // page 1's, but it is also blocked while scanning.
                if (LocalScanner.scanning) {
                    APP.showToast(APP.getString(R.string.file_scaning));
                    return ;
                }
                if (indexLabelDialog != null && indexLabelDialog.isShowing())
                    return;
                if (indexLabelDialog == null) {
                    indexLabelDialog = new FastLabelDialog(ActivityLocalBook.this,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (Util.doubleClickFilter(0)) {
                                        return;
                                    }
                                    LetterIndexAdapter adapter = indexLabelDialog.getAdapter();
                                    int sel = adapter.findPosition((String) adapter.getItem(position));
                                    // Unlike the page-1 dialog, this one is dismissed before the
                                    // list jumps to the label's row.
                                    indexLabelDialog.dismiss();
                                    indexList.setSelection(sel);
                                }
                            });
                    indexLabelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            indexLabelDialog = null;
                        }
                    });
                }
                // The label adapter is rebuilt from indexAdapter on every open, so labels match
                // the current scan result and sort.
                FastLabelAdapter labelAdapter = new FastLabelAdapter(IreaderApplication.getInstance());
                labelAdapter.setFileAdapter(indexAdapter);
                indexLabelDialog.setAdapter(labelAdapter);
                indexLabelDialog.show();
            }
        });
    }

    /**
     * Sets up the title bar with search and sort icons; the back icon finishes on page 0 but
     * climbs directories on page 1.
     */
    private void setupTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleText(getResources().getString(R.string.file_import_book))
                .addRightImage(R.id.title_search_icon, R.drawable.icon_item_title_search, titleClickListener)
                .addRightImage(R.id.title_sort_icon, R.drawable.icon_bookshelf_online_sort, titleClickListener)
                .setIconOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BEvent.event("mu0102");
                        if (currentTab == 0) {
                            finish();
                        } else {//后退
                            goUpDirectory();
                        }
                    }
                });
        Util.setContentDesc(titleBar.getTitleView(), "import_books");
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
    }

    /**
     * Builds a new search dialog over the current fileItems with a BookSyncListener, so adds,
     * removals and renames made in the dialog are copied to both pages.
     */
    private void showSearchDialog() {
        searchDialog = new LocalBookSearchDialog(this, R.style.search_Dialog, fileItems, mHandler, new BookSyncListener(), Util.getDialogShowHeight(this));

        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is cleared on dismiss, so restoreSelection only looks at a dialog that
                // is still open.
                searchDialog = null;
            }
        });

        searchDialog.show();
    }

    /**
     * Finds all views and inflates the two page layouts; the pages are only added to the pager
     * later, in initData.
     */
    private void initViews() {

        setupTitleBar();

        /***************Tab界面View**************/

        viewPager = (ZYViewPager) findViewById(R.id.viewpager);

        indexPage = View.inflate(this, R.layout.file_browser_one, null);
        localPage = View.inflate(this, R.layout.file_browser_two, null);
        tabLayout = (TabLayout)findViewById(R.id.public_tablayout);
        LOG.I("dalongTest","mPageTab："+currentTab);
        //设置左右view
        setTabTitles(IMenu.initLocalFileTab(), currentTab);

        localList = (FileLocalListView) localPage.findViewById(R.id.file_browser_list_id);
        localList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        localList.setSmoothScrollbarEnabled(true);
        localList.setFastScrollEnabled(true);

        emptyView = (TextView) indexPage.findViewById(R.id.tvNotData);
        emptyView.setVisibility(View.INVISIBLE);
        headFastView = (LinearLayout) localPage.findViewById(R.id.file_local_head_fast);
        pathView = (TextView) localPage.findViewById(R.id.local_path);
        backView = (TextView) localPage.findViewById(R.id.local_back);


        indexList = (FileIndexListView) indexPage.findViewById(R.id.file_browser_list_id);
        indexList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        indexList.setSmoothScrollbarEnabled(true);
        indexList.setFastScrollEnabled(true);
        loadingView = (TextView) indexPage.findViewById(R.id.tvLoading);

        checkAllView = (TextView) findViewById(R.id.local_book_check_all);
        deleteView = findViewById(R.id.local_book_delete);
        addView = (TextView) findViewById(R.id.local_book_add);
        countView = (TextView) findViewById(R.id.local_book_num);
        unselectView = findViewById(R.id.local_book_unselect);
        editTopView = findViewById(R.id.search_edit_top_content);
        editBottomView = findViewById(R.id.search_edit_bottom_content);

        checkAllView.setOnClickListener(bulkClickListener);
        deleteView.setOnClickListener(bulkClickListener);
        addView.setOnClickListener(bulkClickListener);
        unselectView.setOnClickListener(bulkClickListener);
        // Both lists are registered for context menus; onCreateContextMenu then acts on the row
        // last stored in selectedItem or selectedEntry.
        registerForContextMenu(localList);
        registerForContextMenu(indexList);

    }

    /**
     * Shows the row menu for the current page's stored selection; on page 1 a folder is opened
     * through openFolder instead of getting a menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (currentTab == 0) {

            // Without a stored row, or for a label row, no menu is shown.
            if (selectedItem == null) return;
            if (selectedItem.isHidden()) return;
            this.showItemMenu(v, true, !selectedItem.locked && selectedItem.getIconCode() != 11);

        } else if (currentTab == 1) {
            if (selectedEntry == null) return;
            if (selectedEntry.isHeader()) return;
            if (selectedEntry.isFolder()) {
                BookOpener.getInstance().openFolder(this, selectedEntry.getPath());
            } else {
                this.showItemMenu(v, false, !selectedEntry.included && selectedEntry.canAddToShelf());
            }
        }
    }

    /**
     * Pop-up row menu; isIndex picks between page 0's selectedItem and page 1's selectedEntry.
     * canAddToShelf controls whether the add item is offered.
     */
    private void showItemMenu(View view, final boolean isIndex, boolean canAddToShelf) {
        ZYMenuPopWindow menuPopWindow = new ZYMenuPopWindow();
        menuPopWindow.setMenus(IMenu.initAliquotMenuLocal(canAddToShelf));
        menuPopWindow.setBackgroundColorRes(R.color.pop_window_background);
        menuPopWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Util.doubleClickFilter(0))
                    return;
                int mId = (int) id;
                if (mId == R.id.menu_book_add_to_shelf) {
                    // Single-row actions wrap the row in a one-element list and pass
                    // confirm/showConfirm true, unlike the bulk buttons, which pass false.
                    if (isIndex) {
                        if (selectedItem != null) {
                            ArrayList<FileItem> data = new ArrayList<>();
                            data.add(selectedItem);
                            addItemsToShelf(data, true);
                        }
                    } else {
                        if (selectedEntry != null) {
                            ArrayList<BookEntry> data = new ArrayList<>();
                            data.add(selectedEntry);
                            addEntriesToShelf(data, true);
                        }
                    }
                } else if (mId == R.id.menu_book_rename) {
                    if (isIndex) {
                        if (selectedItem != null) {
                            renameItem();
                        }
                    } else {
                        if (selectedEntry != null) {
                            renameEntry();
                        }
                    }
                } else if (mId == R.id.menu_book_remove) {
                    if (isIndex) {
                        if (selectedItem != null) {
                            ArrayList<FileItem> data = new ArrayList<>();
                            data.add(selectedItem);
                            deleteItems(data, true);
                        }
                    } else {
                        if (selectedEntry != null) {
                            ArrayList<BookEntry> data = new ArrayList<>();
                            data.add(selectedEntry);
                            deleteEntries(data, true);
                        }
                    }
                }
            }
        });
        menuPopWindow.show(view);
    }


    /**
     * A dummy item makes the options menu exist, so the menu key reaches onMenuOpened.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the custom sort menu in place of the options menu.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        showSortMenu();
        return false;
    }

    /**
     * Sort menu for the current page; before building it, mControl may close an open overlay (then
     * return) or refuse to open.
     */
    private void showSortMenu() {
        if (!mControl.canShowMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        if (!mControl.canOpenMenu()) {
            return;
        }
        // Page 0 sorts the scan results with indexAdapter.sortBy, page 1 sorts folder rows with
        // localAdapter.sortItems; ids 1 to 3 map to the same sort type on list and adapter.
        if (currentTab == 0) {
            ArrayList<Aliquot> mAliquotSortData = IMenu.initBookSortPageLeft();
            final ZYContextMenu menu = new ZYContextMenu(this);
            menu.setTitle(R.string.dialog_menu_sort);
            if (menu.getHeadView() != null) {
                menu.getHeadView().setVisibility(View.GONE);
            }
            if (menu.getTitleLayout() != null) {
                menu.getTitleLayout().getChildAt(0).setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 8));
            }
            // 19 is passed to ZYContextMenu.build unchanged for both pages.
            menu.build(mAliquotSortData, 19, new ListenerSlideText() {
                @Override
                public void onSlideClick(View v) {
                    menu.dismiss();
                    HashMap<String, String> mSortCountMap = new HashMap<>();
                    Aliquot mCurrentAliquot = (Aliquot) v.getTag();
                    switch (mCurrentAliquot.mAliquotId) {
                        case 1: {
                            // Each choice jumps back to the top, since the old scroll position
                            // refers to the old order. The list's sort type is set before the
                            // adapter check, so it changes even without an adapter.
                            indexList.setSortType(1);
                            if (indexAdapter != null) {
                                indexAdapter.sortBy(1);
                                indexList.setSelection(0);
                            }
                            break;
                        }
                        case 2: {
                            indexList.setSortType(2);
                            if (indexAdapter != null) {
                                indexAdapter.sortBy(2);
                                indexList.setSelection(0);
                            }
                            break;
                        }
                        case 3: {
                            indexList.setSortType(3);
                            if (indexAdapter != null) {
                                indexAdapter.sortBy(3);
                                indexList.setSelection(0);
                            }
                            break;
                        }
                    }
                }
            });

        } else {
            ArrayList<Aliquot> mAliquotSortData = IMenu.initBookSortPageRight();
            final ZYContextMenu menu = new ZYContextMenu(this);
            menu.setTitle(R.string.dialog_menu_sort);
            if (menu.getHeadView() != null) {
                menu.getHeadView().setVisibility(View.GONE);
            }

            if (menu.getTitleLayout() != null) {
                menu.getTitleLayout().getChildAt(0).setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 8));
            }
            menu.build(mAliquotSortData, 19, new ListenerSlideText() {
                @Override
                public void onSlideClick(View v) {
                    menu.dismiss();
                    HashMap<String, String> mSortCountMap = new HashMap<>();
                    Aliquot mCurrentAliquot = (Aliquot) v.getTag();
                    switch (mCurrentAliquot.mAliquotId) {
                        case 1: {
                            localList.setSortType(1);
                            if (localAdapter != null) {
                                localAdapter.sortItems(1);
                                localList.setSelection(0);
                            }
                            break;
                        }
                        case 2: {
                            localList.setSortType(2);
                            if (localAdapter != null) {
                                localAdapter.sortItems(2);
                                localList.setSelection(0);
                            }
                            break;
                        }
                        case 3: {
                            localList.setSortType(3);
                            if (localAdapter != null) {
                                localAdapter.sortItems(3);
                                localList.setSelection(0);
                            }
                            break;
                        }
                    }
                }
            });


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the scan tip dialog if it is showing and drops it, so showTipDialog builds a new one
     * next time.
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = null;
    }

    /**
     * Like dismissTipDialog, but exceptions while closing are caught and printed.
     */
    private void dismissErrorDialog() {
        try {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses one tip dialog, updating its text; on dismiss it clears BookOpener's loading and
     * pending flags so that singleton is not left marked as busy.
     */
    private void showTipDialog(String content) {
        if (tipDialog == null) {
            tipDialog = new TextDialog(this);
            tipDialog.setMessage(content);
        } else {
            tipDialog.setMessage(content);
        }
        // Shown only if not already visible, so repeated busy callbacks just update the message.
        if (!tipDialog.isShowing())
            tipDialog.show();
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BookOpener.getInstance().loading = false;
                BookOpener.getInstance().pending = false;
            }
        });
    }

    /**
     * Error dialog for delete and add failures; dismissing it clears BookOperationManager's
     * pending and loading flags.
     */
    private void showErrorDialog(String content) {
        if (errorDialog == null) {
            errorDialog = new TextDialog(this);
            errorDialog.setMessage(content);
        } else {
            errorDialog.setMessage(content);
        }
        if (!errorDialog.isShowing())
            errorDialog.show();
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BookOperationManager.getInstance().pending = false;
                BookOperationManager.getInstance().loading = false;
            }
        });
    }

    /**
     * Clears the previous scan result, shows the loading text, resets the count and cancels any
     * pending operation in BookOperationManager.
     */
    private void resetScanState() {
        loadingView.setVisibility(View.VISIBLE);
        indexList.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        fileItems = null;
        indexAdapter.replaceItems((ArrayList<FileItem>) null);
        localAddCount = 0;
        updateAddBar();
        BookOperationManager.getInstance().cancelPending();
    }

    /**
     * Redraws the bottom bar for the visible page: tab 0 uses updateLocalAddBar and tab 1
     * updateIndexAddBar.
     */
    private void updateAddBar() {
        if (currentTab == 0) {
            updateLocalAddBar();
        } else if (currentTab == 1) {
            updateIndexAddBar();
        }
    }

    /**
     * With a count above 0, delete and add are enabled, the count shows, and the tabs are hidden
     * with pager swiping turned off so the page cannot change mid-selection. The check-all text
     * follows indexAdapter's all-selected state.
     */
    private void updateLocalAddBar() {
        // file_add_num is a format string filled with the count, e.g. localAddCount 3 fills in 3.
        countView.setText(String.format(getResources().getString(R.string.file_add_num), localAddCount));
        if (localAddCount > 0) {
            deleteView.setEnabled(true);
            addView.setEnabled(true);
            countView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE );
            viewPager.setPagerIsEnable(false);
        } else {
            deleteView.setEnabled(false);
            addView.setEnabled(false);
            countView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setPagerIsEnable(true);
        }
        if (checkAllView.getVisibility() == View.VISIBLE) {
            if (indexAdapter.isAllSelected()) {
                checkAllView.setText(R.string.public_cancel_select_all);
            } else {
                checkAllView.setText(R.string.public_select_all);
            }
        }
    }


    /**
     * Same rules as updateLocalAddBar, but uses indexAddCount and bases the check-all text on
     * localAdapter.
     */
    private void updateIndexAddBar() {
        countView.setText(String.format(getResources().getString(R.string.file_add_num), indexAddCount));
        if (indexAddCount > 0) {
            deleteView.setEnabled(true);
            addView.setEnabled(true);
            countView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE );
            viewPager.setPagerIsEnable(false);
        } else {
            deleteView.setEnabled(false);
            addView.setEnabled(false);
            countView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setPagerIsEnable(true);
        }
        if (checkAllView.getVisibility() == View.VISIBLE) {
            if (localAdapter.isAllSelected()) {
                checkAllView.setText(R.string.public_cancel_select_all);
            } else {
                checkAllView.setText(R.string.public_select_all);
            }
        }
    }

    /**
     * Swaps the title bar for the top and bottom edit bars; the flag makes repeated calls from
     * onHandleMessage do nothing.
     */
    private void showSelectionBar() {
        if (selectionMode) return;
        selectionMode = true;
        editTopView.setVisibility(View.VISIBLE);
        editBottomView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.GONE);
    }

    private void hideSelectionBar() {
        if (!selectionMode) return;
        selectionMode = false;
        editTopView.setVisibility(View.GONE);
        editBottomView.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on message 202. On page 0 it clears included and selected on the folder row with
     * selectedItem's path and unlocks selectedItem; on page 1 it unlocks the scan row with
     * selectedEntry's path. Both adapters are then redrawn.
     */
    private void refreshSelectionState() {
        if (selectedItem != null && entries != null && currentTab == 0) {
            final String p = selectedItem.path;
            for (BookEntry entry : entries) {
                // Header and folder rows are skipped, and only the first matching path is changed.
                if (!entry.isHeader() && !entry.isFolder()) {
                    if (entry.getPath() != null && entry.getPath().equals(p)) {
                        entry.included = false;
                        entry.selected= false;
                        break;
                    }
                }
            }
            selectedItem.locked = false;
            selectedItem.selected = false;
        }
        if (selectedEntry != null && fileItems != null && currentTab == 1) {
            final String p = selectedEntry.getPath();
            for (FileItem item : fileItems) {
                if (item.path.equals(p)) {
                    item.locked = false;
                    item.selected = false;
                    break;
                }
            }
            selectedEntry.included = false;
            selectedEntry.selected = false;
        }
        indexAdapter.notifyDataSetChanged();
        localAdapter.notifyDataSetChanged();
    }

    /**
     * Called from onResume. At most one branch runs: an open from page 0, else an open from page
     * 1, else a book opened inside the search dialog. Each asks the database whether the opened
     * path is now a book and, if so, marks it on both pages.
     */
    private void restoreSelection() {
        if (pendingItemRefresh) {
            pendingItemRefresh = false;
            BookItem exist = null;
            // No stored row means no lookup, so exist stays null and nothing changes.
            if (selectedItem != null)
                exist = DBAdapter.getInstance().queryBook(selectedItem.path);
            if (exist != null) {
                selectedItem.locked = true;
                // Its selection counts as 1 or 0 and is subtracted from the adapter's count. E.g.
                // a checked row opened and added: locked becomes true, selected false, and the
                // count drops by 1.
                int selected = selectedItem.selected ? 1 : 0;
                selectedItem.selected = false;
                if (indexAdapter != null) {
                    indexAdapter.subtractSelected(selected);
                    indexAdapter.notifyDataSetChanged();
                }
                // The same book may appear on page 1; it is matched by the database record's mFile
                // path and marked included, and its own selection is subtracted from localAdapter.
                int count = entries == null ? 0 : entries.size();
                for (int i = 0; i < count; i++) {
                    BookEntry entry = entries.get(i);
                    if (!entry.isHeader() && !entry.isFolder()) {
                        if (entry.getPath() != null
                                && entry.getPath().equals(exist.mFile)) {
                            entry.included = true;
                            selected = entry.selected ? 1 : 0;
                            entry.selected = false;
                            if (localAdapter != null) {
                                localAdapter.subtractChecked(selected);
                                localAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
            return;
        }
        if (pendingEntryRefresh) {
            pendingEntryRefresh = false;
            BookItem exist = null;
            if (selectedEntry != null)
                exist = DBAdapter.getInstance().queryBook(selectedEntry.getPath());
            if (exist != null) {
                selectedEntry.included = true;
                int selected = selectedEntry.selected ? 1 : 0;
                selectedEntry.selected = false;
                if (localAdapter != null) {
                    localAdapter.subtractChecked(selected);
                    localAdapter.notifyDataSetChanged();
                }
                // Page 0's matching row is found by mFile path among non-label items, then locked
                // and its selection subtracted.
                if (fileItems != null && fileItems.size() > 0) {
                    for (FileItem item : fileItems) {
                        if (item.isHidden()) continue;
                        String p = item.path;
                        if (p != null && p.equals(exist.mFile)) {
                            item.locked = true;
                            selected = item.selected ? 1 : 0;
                            item.selected = false;
                            if (indexAdapter != null) {
                                indexAdapter.subtractSelected(selected);
                                indexAdapter.notifyDataSetChanged();
                            }
                            break;
                        }

                    }
                }
            }
            return;
        }
        //搜索对话框也可能需要更新数据
        if (searchDialog != null && searchDialog.isShowing()) {
            // The search dialog records the book it opened; bookOpened is cleared first so a later
            // resume does not repeat this.
            FileItem item = searchDialog.selectedBook;
            if (searchDialog.bookOpened) {
                searchDialog.bookOpened = false;
                BookItem exist = null;
                if (item != null)
                    exist = DBAdapter.getInstance().queryBook(item.path);
                if (exist != null) {
                    item.locked = true;
                    int selected = item.selected ? 1 : 0;
                    item.selected = false;
                    // The book is locked in the dialog's own list, then in page 0's list, then
                    // marked included on page 1, and each adapter's count is lowered by that row's
                    // selection.
                    if (searchDialog.adapter != null) {
                        searchDialog.adapter.subtractSelected(selected);
                        searchDialog.adapter.notifyDataSetChanged();
                    }
                    if (fileItems != null && fileItems.size() > 0) {
                        for (FileItem fileItem : fileItems) {
                            if (fileItem.isHidden()) continue;
                            String p = fileItem.path;
                            if (p != null && p.equals(exist.mFile)) {
                                fileItem.locked = true;
                                selected = fileItem.selected ? 1 : 0;
                                fileItem.selected = false;
                                if (indexAdapter != null) {
                                    indexAdapter.subtractSelected(selected);
                                    indexAdapter.notifyDataSetChanged();
                                }
                                break;
                            }

                        }
                    }
                    int count = entries == null ? 0 : entries.size();
                    for (int i = 0; i < count; i++) {
                        BookEntry entry = entries.get(i);
                        if (!entry.isHeader() && !entry.isFolder()) {
                            if (entry.getPath() != null
                                    && entry.getPath().equals(exist.mFile)) {
                                entry.included = true;
                                selected = entry.selected ? 1 : 0;
                                entry.selected = false;
                                if (localAdapter != null) {
                                    localAdapter.subtractChecked(selected);
                                    localAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks BookOperationManager to delete the given scan rows, with or without a confirm prompt.
     * On success it removes them from page 0, lowers the count, toggles the empty view and removes
     * the same paths from page 1.
     */
    private void deleteItems(final ArrayList<FileItem> list, boolean confirm) {
        BookOperationManager.getInstance().showDeleteConfirm(this, list, new BookOperationManager.DeleteCallback() {
            @Override
            public void onComplete(final ArrayList<FileItem> removedItems, final int count) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results are applied on the UI thread through mHandler, whichever thread
                        // the manager reports from.
                        if (removedItems != null && removedItems.size() > 0) {
                            for (FileItem removed : removedItems) {
                                indexAdapter.removeItem(removed);
                            }
                        }
                        dismissErrorDialog();
                        APP.showToast(APP.getString(R.string.file_tip_delete));
                        indexAdapter.subtractSelected(count);
                        indexAdapter.notifyDataSetChanged();
                        // Visibility depends on fileItems, not on the adapter, so it reflects
                        // whatever that list holds after removeItem.
                        if (fileItems != null && fileItems.size() != 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                            indexList.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            indexList.setVisibility(View.INVISIBLE);
                        }
                        // Copies the deletion to the folder browser, so the same files also leave
                        // page 1.
                        removeFromEntries(removedItems);
                    }
                });
            }

            @Override
            public void onFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(APP.getString(R.string.tip_hint_book_del));
                    }
                });
            }
        }, confirm);
    }

    /**
     * Renames page 0's selectedItem through BookOperationManager, then copies the new name to the
     * matching page-1 row before updating page 0's adapter.
     */
    private void renameItem() {
        BookOperationManager.getInstance().showRename(this, selectedItem, new BookOperationManager.RenameCallback() {
			@Override
			public void onRenamed(FileItem item, String newName) {
				if (item != null) {
					// The page-1 row is found by item.path as it stands when the callback runs.
					renameEntryAndUpdate(item.path, newName);
				}
				if (indexAdapter != null) {
					indexAdapter.updateItemPath(item, newName);
				}
			}
		});
    }


    /**
     * Has BookOpener rename the matching BookEntry in entries and redraws page 1 on the UI thread.
     */
    private void renameEntryAndUpdate(final String source, String name) {
        BookOpener.getInstance().renameFile(source, entries, name, new BookOpener.EntryRenameCallback() {
            @Override
            public void onRenamed(BookEntry entry, String name) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (localAdapter != null) {
                            localAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a breadcrumb popup from the current directory upward and moves the browser to the
     * picked path.
     */
    private void showPathPopup() {
        final LocalPathPopup popup = new LocalPathPopup(
                BasePopupWindow2.inflateLayout(getApplicationContext(),
                        R.layout.file_local_path_tree), null,
                getApplication(), false);


        // In root-list mode the subtitle is empty, no file exists, the loop is skipped and
        // selected stays 0.
        File file = new File(storageInfo.subtitle);
        boolean can = file.exists();
        int selected = 0;
        int depth = 1;
        // 从当前目录向上逐级加入路径，层级依次递减
        while (can) {
            String p = file.getAbsolutePath();
            can = FileSizeFormatter.isAccessible(p);
            if (p.equals("/") || !can || p.equals(currentRootValue)) {
                break;
            }
            LocalPathPopup.PathItem item = new LocalPathPopup.PathItem();
            item.isStorage = false;
            item.name = file.getName();
            item.depth = depth;
            item.path = p;
            popup.addPath(item, true);
            file = file.getParentFile();
            can = file != null && file.exists();
            selected = depth - 1;
            depth = selected;
        }

        popup.setPathListener(new LocalPathPopup.OnPathClickListener() {
            @Override
            public void onPathSelected(LocalPathPopup.PathItem item) {
                // A path that no longer exists falls back to the books directory, and picking the
                // books directory resets the root to the SD card directory.
                popup.dismiss();
                String p;
                if (new File(item.path).exists()) {
                    p = item.path;
                } else {
                    p = PATH.getBooksDir();
                }
                storageInfo.subtitle = p;
                if (p.equals(PATH.getBooksDir())) {
                    currentRootValue = SDCARD.getSdcardDir();

                }

                // An unreadable target, or an empty root (phone root case), switches to the
                // storage-root list; otherwise the folder is scanned with a title relative to the
                // root.
                if (!FileSizeFormatter.isAccessible(p)) {
                    storageInfo.title = StorageInfo.storageCardName + File.separator;
                    storageInfo.subtitle = "";
                    storageInfo.selected = true;
                    currentRootValue = "";
                    pathView.setText(storageInfo.title);
                    loadEntries();
                } else {
                    if ("".equalsIgnoreCase(currentRootValue)) {//手机根目录的情况
                        storageInfo.title = StorageInfo.storageCardName + File.separator;
                        storageInfo.subtitle = "";
                        storageInfo.selected = true;
                        currentRootValue = "";
                        pathView.setText(storageInfo.title);
                        loadEntries();
                    } else {
                        String lastPath = FileSizeFormatter.relativePathOf(currentRootValue, p);
                        storageInfo.title = StorageInfo.storageCardName + lastPath;
                        storageInfo.subtitle = p;
                        storageInfo.selected = false;
                        pathView.setText(storageInfo.title);
                        loadFiles(true);
                    }
                }
            }
        });

        // Default paths are added after the breadcrumb items, and the index computed in the loop
        // is then selected.
        popup.loadDefaultPaths();
        popup.setSelectedIndex(selected);
        popup.showAsDropDown(headFastView);
    }

    /**
     * Climbs one level. In root-list mode, or when the subtitle is empty or "/", the screen
     * finishes; at the root or an unreadable parent it switches to the root list.
     */
    private void goUpDirectory() {
        if (storageInfo==null||storageInfo.selected) {
            finish();
            return;
        }
        // Leaving the folder drops the highlighted book name, so it is not highlighted again in
        // other folders.
        bookName = null;
        localAdapter.setHighlightName((String) null);
        String subtitle = storageInfo.subtitle;
        if (TextUtils.isEmpty(subtitle) || subtitle.equals("/")) {
            finish();
            return;
        }
        File currentDir = new File(subtitle);
        File parent = currentDir.getParentFile();
        // currentRootValue is the top of the browsable tree, so from the root itself the next step
        // is the root list, not the real parent.
        if (parent != null && parent.exists() && parent.canRead() && !subtitle.equals(currentRootValue)) {
            String lastPath = null;
            // If the relative path cannot be computed the screen finishes rather than show a wrong
            // title.
            try {
                lastPath = FileSizeFormatter.relativePathOf(currentRootValue, parent.getAbsolutePath());
            } catch (Exception e) {
            	finish();
                return;
            }
            storageInfo.title = StorageInfo.storageCardName + lastPath;
            storageInfo.subtitle = parent.getAbsolutePath();
            storageInfo.selected = false;
            loadFiles(true);
        } else {//已经是根目录的时候
            storageInfo.title = StorageInfo.storageCardName + File.separator;
            storageInfo.subtitle = "";
            storageInfo.selected = true;
            currentRootValue = "";
            loadEntries();
        }
    }


    /**
     * Shows the storage roots as top-level rows, sorted by the "fileSortType" preference (default
     * 1). Sort type 1 also inserts letter header rows.
     */
    private void loadEntries() {
        indexAddCount = 0;
        updateAddBar();

        pathView.setText(storageInfo.title);

        ArrayList<BookEntry> list = new ArrayList<>();
        // With no root paths it returns after resetting the count, leaving the previous rows in
        // the adapter.
        if (rootPaths == null) return;
        for (int i = 0; i < rootPaths.length; i++) {
            BookEntry entry = new BookEntry(new File(rootPaths[i]));
            // isTopLevel makes a later tap on this row set currentRootValue.
            entry.isTopLevel = true;
            list.add(entry);
        }
        entries = list;
        int sortType = SPHelper.getInstance().getInt("fileSortType", 1);
        Comparator<BookEntry> entryComparator = FileSortHelper.getComparator(sortType, false);
        if (entries != null && !entries.isEmpty() && entryComparator != null) {
            Collections.sort(list, entryComparator);
            if (sortType == 1) {
                BookOpener.getInstance().insertLabels(entries);
            }
        }
        localAdapter.setItemsAndRefresh(entries);

        // Telling the list the sort type decides whether its label tap handling applies, as with
        // the header rows inserted for type 1.
        localList.setSortType(sortType);

    }

    /**
     * Scans storageInfo.subtitle through BookOpener and shows the result on page 1; force is
     * passed to scanFiles unchanged.
     */
    private void loadFiles(final boolean force) {
        indexAddCount = 0;
        updateAddBar();
        pathView.setText(storageInfo.title);
        BookOpener.getInstance().scanFiles(storageInfo.subtitle, mHandler, new FileScanCallback.ScanResultListener() {
            @Override
            public void onScanBusy(final boolean hasFile) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFile) {
                            String tip = APP.getString(R.string.tip_serch_book);
                            showTipDialog(tip);
                        }
                    }
                });
            }

            @Override
            public void onScanDone(final ArrayList<BookEntry> list, boolean hasPdf) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissTipDialog();
                        entries = list;
                        localAdapter.setItemsAndRefresh(entries);

                        int sortType = SPHelper.getInstance().getInt("fileSortType", 1);
                        localList.setSortType(sortType);
                        // With a book name to find, the list jumps to one row before the first
                        // file with that exact name, so the match shows with one row above it;
                        // otherwise it goes to the top.
                        if (!StringUtil.isEmpty(bookName)) {
                            int count = entries == null ? 0 : entries.size();
                            for (int i = 0; i < count; i++) {
                                File file = entries.get(i).file;
                                if (file != null && file.getName().equals(bookName)) {
                                    localList.setSelection(i - 1);
                                    break;
                                }
                            }
                        } else {
                            localList.setSelection(0);
                        }
                    }
                });
            }

            @Override
            public void onEntryFound(BookEntry entry, int count) {

            }
        }, force);
    }

    /**
     * Sends one analytics event per open or add, labelled by type: pdf, epub, txt, chm, umd, or
     * others.
     */
    private void reportEntryOpen(BookEntry entry) {
        if (entry == null) return;
        if (entry.isPdf()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_pdf", null);
        } else if (entry.isEpub()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_epub", null);
        } else if (entry.isTxt()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_txt", null);
        } else if (entry.isChm()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_chm", null);
        } else if (entry.isUmd()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_umd", null);
        } else {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_others", null);
        }
    }

    /**
     * Same as reportEntryOpen for scan rows, with separate labels for MOBI and Office files.
     */
    private void reportItemOpen(FileItem item) {
        if (item == null) return;
        if (item.isPdf()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_pdf", null);
        } else if (item.isEpub()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_epub", null);
        } else if (item.isTxt()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_txt",
                    null);
        } else if (item.isChm()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_chm",
                    null);
        } else if (item.isUmd()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_umd",
                    null);
        } else if (item.isMobi()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_mobi", null);
        } else if (item.isOffice()) {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_office", null);
        } else {
            BEvent.gaEvent("ActivityLocalBook", "button_press", "load_phone_others", null);
        }
    }

    /**
     * Entry point for page 0 adds; autoSelected is always false from here.
     */
    private void addItemsToShelf(final ArrayList<FileItem> list, boolean showConfirm) {
        addItemsToShelfEx(list, showConfirm, false);
    }

    /**
     * Adds scan rows to the shelf, then marks the same paths included on page 1 and sends one open
     * event per added item. The UI part posts a toast with the count, recounts both adapters and
     * may show the rating prompt once.
     */
    private void addItemsToShelfEx(ArrayList<FileItem> list, boolean showConfirm, boolean autoSelected) {
        BookOperationManager manager = BookOperationManager.getInstance();
        manager.addToShelf(list, new BookOperationManager.AddShelfCallback() {
            @Override
            public void onComplete(ArrayList<FileItem> items, int set) {
                // This loop runs in the callback's thread before anything is posted; only the UI
                // work below goes through mHandler.
                if (items != null && entries != null) {
                    for (FileItem item : items) {
                        for (BookEntry entry : entries) {
                            if (!entry.isHeader() && !entry.isFolder()) {
                                if (entry.getPath() != null) {
                                    String p = item.path;
                                    if (entry.getPath().equals(p)) {
                                        entry.included = true;
                                        entry.selected = false;
                                        break;
                                    }
                                }
                            }
                        }
                        reportItemOpen(item);
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissErrorDialog();
                        // file_tip_add2shelf is an HTML format string filled with the count, e.g.
                        // set 2 puts 2 in the message.
                        APP.showSpanned(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), (Object) set)));
                        if (indexAdapter != null) {
                            indexAdapter.recountSelected();
                        }
                        if (localAdapter != null) {
                            localAdapter.recountSelected();
                        }
                        if (refreshAfterImport) {
                            // The prompt is tried only while "RatingLocalImport" is true (its
                            // default) and only on the first successful add since this activity
                            // started.
                            if (SPHelper.getInstance().getBoolean("RatingLocalImport", true)) {
                                RatingPrompt.tryShowRating(RatingPrompt.RatingSource.LOCAL_IMPORT);
                            }
                            refreshAfterImport = false;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("set", String.valueOf(set));
                        // tg 0 marks an add from the scan list, and tg 1 an add from the folder
                        // browser.
                        map.put("tg", String.valueOf(0));
                        BEvent.event("mu0104", map);
                    }
                });

            }

            @Override
            public void onFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(APP.getString(R.string.tip_add_book));
                    }
                });
            }
        }, showConfirm, autoSelected);
    }

    /**
     * Adds a single folder-browser row, skipped if already included; used when a PDF cannot be
     * opened at once. No success toast is shown, and a failure shows the tip dialog, not the error
     * dialog.
     */
    public void addEntryToShelf(BookEntry entry) {
        if (entry.included) return;
        ArrayList<BookEntry> list = new ArrayList<>();
        list.add(entry);
        BookOperationManager.getInstance().addEntries(list, new BookOpener.BatchAddCallback() {
            @Override
            public void onComplete(ArrayList<BookEntry> list, int set) {
                // Locks the matching scan row for each added file; label and null-path items are
                // skipped.
                if (fileItems != null && list != null) {
                    for (BookEntry entry : list) {
                        if (!entry.isHeader() && !entry.isFolder()) {
                            if (entry.getPath() != null) {
                                for (FileItem item : fileItems) {
                                    String p = item.path;
                                    if (!item.isHidden() && p != null
                                            && entry.getPath().equals(p)) {
                                        item.locked = true;
                                        item.selected = false;
                                        break;
                                    }
                                }
                                reportEntryOpen(entry);
                            }
                        }
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissTipDialog();
                        if (localAdapter != null) {
                            localAdapter.recountSelected();
                        }
                        if (indexAdapter != null) {
                            indexAdapter.recountSelected();
                        }
                        if (refreshAfterImport) {
                            if (SPHelper.getInstance().getBoolean("RatingLocalImport", true)) {
                                RatingPrompt.tryShowRating(RatingPrompt.RatingSource.LOCAL_IMPORT);
                            }
                            refreshAfterImport = false;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("set", String.valueOf(set));
                        map.put("tg", String.valueOf(1));
                        BEvent.event("mu0104", map);
                    }
                });
            }

            @Override
            public void onFailed() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showTipDialog(APP.getString(R.string.tip_add_book));
                    }
                });
            }

            @Override
            public void onEntryAdded(final BookEntry entry) {
            }
        }, true, false);
    }

    /**
     * Single-row counterpart of addItemsToShelfEx for scan rows, skipped when already locked; no
     * success toast is shown.
     */
    public void addItemToShelf(final FileItem item) {
        if (item.isLocked()) return;
        ArrayList<FileItem> data = new ArrayList<>();
        data.add(item);
        BookOperationManager manager = BookOperationManager.getInstance();
        manager.addToShelf(data, new BookOperationManager.AddShelfCallback() {
            @Override
            public void onComplete(ArrayList<FileItem> items, int set) {
                if (items != null && entries != null) {
                    for (FileItem item : items) {
                        for (BookEntry entry : entries) {
                            if (!entry.isHeader() && !entry.isFolder()) {
                                if (entry.getPath() != null) {
                                    String p = item.path;
                                    if (entry.getPath().equals(p)) {
                                        entry.included = true;
                                        entry.selected = false;
                                        break;
                                    }
                                }
                            }
                        }
                        reportItemOpen(item);
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissErrorDialog();
                        if (indexAdapter != null) {
                            indexAdapter.recountSelected();
                        }
                        if (localAdapter != null) {
                            localAdapter.recountSelected();
                        }
                        if (refreshAfterImport) {
                            if (SPHelper.getInstance().getBoolean("RatingLocalImport", true)) {
                                RatingPrompt.tryShowRating(RatingPrompt.RatingSource.LOCAL_IMPORT);
                            }
                            refreshAfterImport = false;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("set", String.valueOf(set));
                        map.put("tg", String.valueOf(0));
                        BEvent.event("mu0104", map);
                    }
                });
            }

            @Override
            public void onFailed() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showErrorDialog(APP.getString(R.string.tip_add_book));
                    }
                });
            }
        }, true, false);
    }

    /**
     * Copies a deletion made on page 1 to page 0: the manager removes matching rows from
     * fileItems, and the adapter and empty view are updated on the UI thread.
     */
    private void removeMatchingItems(final ArrayList<BookEntry> list) {
        BookOperationManager manager = BookOperationManager.getInstance();
        manager.removeItems(fileItems, list, new BookOperationManager.DeleteCallback() {
            @Override
            public void onComplete(final ArrayList<FileItem> removedItems, final int count) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (removedItems != null && removedItems.size() > 0) {
                            for (FileItem removed : removedItems) {
                                indexAdapter.removeItem(removed);
                            }
                        }
                        indexAdapter.subtractSelected(count);
                        indexAdapter.notifyDataSetChanged();
                        if (fileItems != null && fileItems.size() != 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                            indexList.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            indexList.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            // Failure is ignored here; the deletion on page 1 already succeeded.
            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Copies a rename made on page 1 to page 0's list, then invalidates the adapter so every row
     * is rebuilt.
     */
    private void renameItemAndUpdate(final String source, String name) {
        BookOperationManager manager = BookOperationManager.getInstance();
        manager.renameFile(source, fileItems, name, new BookOperationManager.RenameCallback() {
            @Override
            public void onRenamed(FileItem srcItem, String name) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (indexAdapter != null) {
                            indexAdapter.notifyDataSetInvalidated();
                        }
                    }
                });
            }
        });
    }

    /**
     * Entry point for page 1 adds; autoSelected is always false from here.
     */
    private void addEntriesToShelf(final ArrayList<BookEntry> list, boolean showConfirm) {
        addEntriesToShelfEx(list, showConfirm, false);
    }

    /**
     * Adds folder-browser rows to the shelf, locks the matching scan rows on page 0, and on the UI
     * thread shows the count toast, recounts both adapters and may show the rating prompt.
     */
    private void addEntriesToShelfEx(ArrayList<BookEntry> list, boolean showConfirm, boolean autoSelected) {
        BookOperationManager.getInstance().addEntries(list, new BookOpener.BatchAddCallback() {
            @Override
            public void onComplete(ArrayList<BookEntry> list, int set) {
                if (fileItems != null && list != null) {
                    for (BookEntry entry : list) {
                        if (!entry.isHeader() && !entry.isFolder()) {
                            if (entry.getPath() != null) {
                                for (FileItem item : fileItems) {
                                    String p = item.path;
                                    if (!item.isHidden() && p != null
                                            && entry.getPath().equals(p)) {
                                        item.locked = true;
                                        item.selected = false;
                                        break;
                                    }
                                }
                                reportEntryOpen(entry);
                            }
                        }
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissTipDialog();
                        APP.showSpanned(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), (Object) set)));
                        if (localAdapter != null) {
                            localAdapter.recountSelected();
                        }
                        if (indexAdapter != null) {
                            indexAdapter.recountSelected();
                        }
                        if (refreshAfterImport) {
                            if (SPHelper.getInstance().getBoolean("RatingLocalImport", true)) {
                                RatingPrompt.tryShowRating(RatingPrompt.RatingSource.LOCAL_IMPORT);
                            }
                            refreshAfterImport = false;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("set", String.valueOf(set));
                        map.put("tg", String.valueOf(1));
                        BEvent.event("mu0104", map);
                    }
                });
            }

            @Override
            public void onFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Add failures from the folder browser use the tip dialog, whose dismiss
                        // clears BookOpener's busy flags.
                        showTipDialog(APP.getString(R.string.tip_add_book));
                    }
                });
            }

            @Override
            public void onEntryAdded(BookEntry entry) {
            }
        }, showConfirm, autoSelected);
    }

    /**
     * Removes page-1 rows whose paths match deleted scan rows, then lowers page 1's count by the
     * number removed.
     */
    private void removeFromEntries(final ArrayList<FileItem> list) {
        BookOpener.getInstance().removeEntries(entries, list, new BookOpener.BatchDeleteCallback() {
            @Override
            public void onComplete(final ArrayList<BookEntry> removedEntries, final int count) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (removedEntries != null && removedEntries.size() > 0) {
                            for (BookEntry entry : removedEntries) {
                                localAdapter.removeItem(entry);
                            }
                        }
                        localAdapter.subtractChecked(count);
                        localAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Deletes page-1 rows through BookOpener, with optional confirmation; on success page 1 is
     * updated first, then the same paths are removed from page 0.
     */
    private void deleteEntries(final ArrayList<BookEntry> list, boolean confirm) {
        BookOpener.getInstance().showDeleteConfirm(this, list, new BookOpener.BatchDeleteCallback() {
            @Override
            public void onComplete(final ArrayList<BookEntry> removedEntries, final int count) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (removedEntries != null && removedEntries.size() > 0) {
                            for (BookEntry entry : removedEntries) {
                                localAdapter.removeItem(entry);
                            }
                        }
                        dismissErrorDialog();
                        APP.showToast(APP.getString(R.string.file_tip_delete));
                        localAdapter.subtractChecked(count);
                        localAdapter.notifyDataSetChanged();
                        removeMatchingItems(removedEntries);
                    }
                });
            }

            @Override
            public void onFailed() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(APP.getString(R.string.tip_hint_book_del));
                    }
                });
            }
        }, confirm);
    }

    /**
     * Renames page 1's selectedEntry, copies the new name to page 0 by the renamed file's path,
     * then updates page 1's adapter.
     */
    private void renameEntry() {
        BookOpener.getInstance().showRename(this, selectedEntry, new BookOpener.EntryRenameCallback() {
            @Override
            public void onRenamed(BookEntry destEntry, String name) {
                if (destEntry != null && destEntry.file != null) {
                    renameItemAndUpdate(destEntry.file.getAbsolutePath(), name);
                }
                if (localAdapter != null) {
                    localAdapter.updateEntryPath(destEntry, name);
                }
            }
        });
    }

    /**
     * Adapter messages: 8160 gives a count in arg1 and a target in arg2 (0 page 0, 1 search
     * dialog), 808 sets indexAddCount, and 202 resyncs one row across pages.
     */
    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 8160: {
                int count = msg.arg1;
                int type = msg.arg2;
                if (type == 0) {
                    localAddCount = count;
                    updateAddBar();
                } else if (type == 1) {
                    if (searchDialog != null) {
                        searchDialog.setAddCount(count);
                    }
                }
                break;
            }
            case 808: {
                indexAddCount = msg.arg1;
                updateAddBar();
                break;
            }
            case 202: {
                refreshSelectionState();
                break;
            }
            default: {
                break;
            }
        }
        // Runs after every message, including unknown ones, so the bar always matches the visible
        // page's count. E.g. 8160 with arg1 3 and arg2 0 on tab 0 sets the count to 3 and shows
        // the bar.
        if (localAddCount > 0 && currentTab == 0 || indexAddCount > 0 && currentTab == 1) {
            showSelectionBar();
        } else {
            hideSelectionBar();
        }
    }


    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    /**
     * Saves the current tab; onCreate reads it back in place of the "tab" extra.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("tab", currentTab);
        }
    }

    /**
     * Saves the directory and root for initData to restore next time. Clearing the scan listener
     * stops a later scan result from updating this finished screen.
     */
    @Override
    public void finish() {
        String path = storageInfo.subtitle;
        SPHelper.getInstance().setString("LastlocalNewPath", path);
        SPHelper.getInstance().setString("LastlocalRootPath", currentRootValue);
        LocalScanner.setListener(null);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Finishes, then replaces the slide-out animation set in finish with none.
     */
    @Override
    public void finishNoAnim() {
        finish();
        Util.overridePendingTransition(this, 0, 0);
    }


    /**
     * Sets the tab titles from each item's mContent and selects mIndex. Content descriptions are
     * set only when there are exactly two tabs, since the code addresses tab views 0 and 1.
     */
    private void setTabTitles(ArrayList<Aliquot> mAliquots, int mIndex) {
        if (mAliquots != null && mAliquots.size() != 0) {
            List<String> titles = new ArrayList<>();
            for (Aliquot aliquot : mAliquots) {
                titles.add(aliquot.mContent);
            }
            TabLayoutHelper.setTabTitles(tabLayout,titles);
            TabLayoutHelper.selectTab(tabLayout,mIndex);
            // content_desc
            if (mIndex == 0 && tabLayout.getTabCount() == 2) {
                Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),
                        "my_directory/on");
                Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),
                        "smart_import/off");
            } else if (mIndex == 1 && tabLayout.getTabCount() == 2) {
                Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),
                        "my_directory/off");
                Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),
                        "smart_import/on");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Given to the search dialog so adds, removals and renames made there are copied to both pages
     * on the UI thread.
     */
    public class BookSyncListener implements LocalBookSearchDialog.SearchCallback {
        @Override
        public void onBooksAdded(final ArrayList<FileItem> list) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Marks the folder-browser row with each added path as included, then recounts
                    // both adapters.
                    if (list != null && entries != null) {
                        for (FileItem item : list) {
                            for (BookEntry entry : entries) {
                                if (!entry.isHeader() && !entry.isFolder()) {
                                    if (entry.getPath() != null) {
                                        String p = item.path;
                                        if (entry.getPath().equals(p)) {
                                            entry.included = true;
                                            entry.selected = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (indexAdapter != null) {
                        indexAdapter.recountSelected();
                    }
                    if (localAdapter != null) {
                        localAdapter.recountSelected();
                    }
                }
            });
        }

        @Override
        public void onBooksRemoved(final ArrayList<FileItem> list) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removed books leave page 0, the empty view is updated from fileItems, and
                    // the same paths are removed from page 1.
                    if (list != null && list.size() > 0) {
                        for (FileItem removed : list) {
                            indexAdapter.removeItem(removed);
                        }
                    }
                    indexAdapter.notifyDataSetChanged();
                    if (fileItems != null && fileItems.size() != 0) {
                        emptyView.setVisibility(View.INVISIBLE);
                        indexList.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        indexList.setVisibility(View.INVISIBLE);
                    }
                    removeFromEntries(list);
                }
            });
        }

        @Override
        public void onBookRenamed(final String source, final String name) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Page 0 is only redrawn here; the page-1 row with the old source path is
                    // renamed through renameEntryAndUpdate.
                    if (indexAdapter != null) {
                        indexAdapter.notifyDataSetChanged();
                    }
                    renameEntryAndUpdate(source, name);
                }
            });
        }
    }
}
