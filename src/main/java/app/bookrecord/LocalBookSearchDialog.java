/*
 * Implements a full-width, top-anchored dialog that searches a caller-supplied list of local book
 * files. Each edit to the search box re-filters allBooks by name or pinyin into searchResults, and
 * a type popup filters the same list by file-type code. Both paths either create or refill one
 * FileListAdapter shown in bookList. Tapping a result picks a reader activity (HTML, TXT, the PDF
 * plugin or the Office plugin) by file kind, and a long press opens a per-book menu for delete,
 * add-to-shelf or rename. Bulk work goes through BookOperationManager, whose callbacks update
 * searchResults, notify the SearchCallback and post progress and toast work to the shared handler,
 * while setAddCount switches between the normal title bar and the selection-mode bars.
 */
package app.bookrecord;

import app.bookshelf.OfficePluginInstaller;
import app.bookshelf.ShelfDialogManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

import app.reader.ui.ToastHelper;
import app.bookimport.CategorySelectListener;
import app.slide.SlideConfigManager;
import dialog.TextDialog;
import filebrowser.BookOpener;
import download.FontDownloadLauncher;
import popup2.CategoryPopup;
import popup.BasePopupWindow2;
import listener.ActionListener;
import listener.TouchEventListener;
import event.ActionEvent;
import office.OfficeBookOpener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地书籍搜索弹窗
 * 支持全局本地书籍搜索，书籍可加入书架，删除
 */
public class LocalBookSearchDialog extends BaseDialog {


    /**
     * 底部多选栏批量加入书架
     */
    public TextView        checkAllButton;
    public View            deleteButton;
    public View            unselectButton;
    public TextView        addButton;
    public TextView        addNumText;
    /**
     * Selected-item count as last given to setAddCount. Any positive value enters selection mode
     * and zero leaves it. menuListener compares it with countSelectable to choose between
     * selecting all and deselecting all.
     */
    public int             addCount;
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so each
     * later operation builds a fresh dialog.
     */
    public TextDialog      progressDialog;
    /**
     * Dispatches on event.actionId. Action 3 toggles the selection, action 1 deletes and action 4
     * adds to the shelf the list the adapter returns from getItems. Both bulk paths pass false,
     * which marks them as multi-book operations.
     */
    public ActionListener menuListener = new ActionListener() {
        @Override
        public void onAction(View v, ActionEvent event) {
            switch (event.actionId) {
                case 3: {
                    // With 5 selectable items and addCount 5 every item counts as selected, so
                    // this deselects all; with addCount 3 it selects all instead.
                    if (adapter.countSelectable() == addCount) {
                        adapter.deselectAll();
                    } else {
                        adapter.selectAll();
                    }
                    break;
                }
                case 1:
                    deleteBooks(adapter.getItems(), false);
                    break;
                case 4:
                    confirmAddToShelf(adapter.getItems(), false);
                    break;
            }
        }
    };
    /**
     * True while the edit top and bottom bars replace bookTopContent. Only enterSelectionMode and
     * exitSelectionMode change it, and onBackPressed reads it to decide whether Back closes the
     * dialog.
     */
    public boolean         inSelectionMode;

    public Activity                    activity;
    public View                        contentView;
    public ImageView                   clearButton;
    public EditText                    searchInput;
    public  ListView                    bookList;
    public LinearLayout                emptyResultView;
    public SearchTextView              promptView;
    public Button                      bookCityButton;
    public View                        bookTopContent;
    public View                        editTopContent;
    public View                        editBottomContent;
    public InputMethodManager          inputMethodManager;
    /**
     * Source list supplied by the caller and scanned by both search and filterByType. The back
     * button sets it to null, after which both filters leave searchResults empty.
     */
    public ArrayList<FileItem>         allBooks;
    public  FileListAdapter             adapter;
    /**
     * Result list reused across queries: search and filterByType clear and refill this same
     * object, and the adapter is handed this reference. deleteBooks also removes deleted items
     * from it.
     */
    public ArrayList<FileItem>         searchResults;
    public View                        scanButton;
    public RelativeLayout              titleLayout;
    public Handler                     handler;
    public View                        backButton;
    public ZYShadowLinearLayout        shadowLayout;
    public SearchCallback              searchCallback;
    /**
     * Book under the most recent tap or long press. The long-press menu actions and the PDF update
     * dialog read it later, so a newer tap changes their target.
     */
    public FileItem                    selectedBook;
    /**
     * Set to true once a tap has gone on to open a book, including an Office open that reported
     * failure.
     */
    public boolean                     bookOpened;
    /**
     * Window height in pixels, passed in by the caller and applied in onCreate.
     */
    public int                         dialogHeight;
    /**
     * Handles the selection-bar buttons by view id. Unlike action 3 in menuListener, the check-all
     * button always selects all and never toggles.
     */
    public View.OnClickListener        clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.local_book_check_all) {
                adapter.selectAll();

            } else if (v.getId() == R.id.local_book_delete) {
                deleteBooks(adapter.getItems(), false);

            } else if (v.getId() == R.id.local_book_add) {
                confirmAddToShelf(adapter.getItems(), false);

            } else if (v.getId() == R.id.local_book_unselect) {
                adapter.deselectAll();
            }
        }
    };

    /**
     * Lets the owner keep its own book list in step with changes made here: the books that were
     * added, the books that were removed, and for a rename the item's old path together with the
     * new name.
     */
    public interface SearchCallback {

        void onBooksAdded(ArrayList<FileItem> addedBooks);

        void onBooksRemoved(ArrayList<FileItem> removedBooks);

        void onBookRenamed(String oldPath, String newPath);
    }

    /**
     * Inflates the layout at construction time, but views are looked up only in onCreate, because
     * they are resolved through the dialog after setContentView.
     */
    public LocalBookSearchDialog(Activity activity,
                                 ArrayList<FileItem> allBooks,
                                 Handler handler,
                                 SearchCallback searchCallback,
                                 int height) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.allBooks = allBooks;
        this.searchCallback = searchCallback;
        dialogHeight = height;
        contentView = LayoutInflater.from(activity).inflate(R.layout.search_localindex_dialog, null);
    }

    /**
     * Same as the other constructor, except that the theme is passed on to BaseDialog.
     */
    public LocalBookSearchDialog(Activity activity, int theme,
                                 ArrayList<FileItem> allBooks,
                                 Handler handler,
                                 SearchCallback searchCallback,
                                 int height) {
        super(activity, theme);
        this.activity = activity;
        this.handler = handler;
        this.allBooks = allBooks;
        this.searchCallback = searchCallback;
        dialogHeight = height;
        contentView = LayoutInflater.from(activity).inflate(R.layout.search_localindex_dialog, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter stays null until the first search or type filter, so selection is reset only
        // once an adapter exists.
        if (adapter != null) {
            adapter.resetSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, Back only leaves selection mode and clears the selection, and the
        // dialog stays open. A second Back goes to the base behaviour.
        if (inSelectionMode) {
            exitSelectionMode();
            adapter.resetSelection();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.OPAQUE);
        setContentView(contentView);
        // The window is full width with the caller's height and top gravity. These attributes are
        // set before findViews, and listeners are attached only after the views are found.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 高度由调用方传入
        wlp.height = dialogHeight;
        getWindow().setGravity(Gravity.TOP);
        getWindow().setAttributes(wlp);
        // Must run before setupListeners and updateAddCountText, since both dereference the views
        // it assigns.
        findViews();
        setupListeners();
        updateAddCountText();
    }

    @Override
    public void show() {
        super.show();
        // On the first show, super.show runs onCreate, so addNumText already exists here.
        // Resetting the count to zero also leaves selection mode before the keyboard is raised.
        setAddCount(0);
        showKeyboard();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgressDialog always
        // creates a new instance.
        progressDialog = null;
    }

    public void exitSelectionMode() {
        // The guard makes repeated calls harmless; visibility changes happen only on a real state
        // change.
        if (!inSelectionMode) {
            return;
        }
        inSelectionMode = false;
        editTopContent.setVisibility(View.GONE);
        editBottomContent.setVisibility(View.GONE);
        bookTopContent.setVisibility(View.VISIBLE);
    }

    private void enterSelectionMode() {
        if (inSelectionMode) {
            return;
        }
        inSelectionMode = true;
        editTopContent.setVisibility(View.VISIBLE);
        editBottomContent.setVisibility(View.VISIBLE);
        bookTopContent.setVisibility(View.GONE);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        // inputMethodManager is first assigned in showKeyboard, so before the first show this does
        // nothing.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void setupListeners() {
        // On each touch-down in the search bar layout, the event's x and y are checked against the
        // search box's global visible rectangle, and the keyboard is hidden if the point falls
        // outside it.
        shadowLayout.setDispatchTouchListener(new TouchEventListener() {
            @Override
            public void onDispatchTouch(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Rect rect = new Rect();
                        searchInput.getGlobalVisibleRect(rect);
                        if (!rect.contains((int) event.getX(), (int) event.getY())) {
                            hideSoftKeyboard();
                        }
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searching runs on every edit. An empty string also goes to search, which clears
                // the results and shows an empty list rather than the no-result view.
                if (s.toString().length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                search(s.toString());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search key only hides the keyboard, because results are already current
                // after each edit. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // After dismiss, both lists are dropped, so this instance has nothing left to
                // search if it is shown again.
                dismiss();
                searchResults = null;
                allBooks = null;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear button and
                // reruns search with an empty keyword.
                searchInput.setText("");
            }
        });
        bookCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a search event tagged with this dialog's position, then starts the
                // site-wide search on the current activity. It returns quietly when there is no
                // current activity, and any exception is only printed.
                try {
                    // 跳转到搜索全站
                    if (APP.getCurrActivity() == null) return;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pos", "dialog_file_index_search");
                    BEvent.event("search", map);
                    PluginFactory.startSearch(APP.getCurrActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示书籍类型列表
                View view = BasePopupWindow2.inflateLayout(IreaderApplication.getInstance(), R.layout.file_scan);
                // The popup drops below the title bar, shifted right by the title bar's width, and
                // the chosen types reach TypeFilterListener.
                CategoryPopup popup = new CategoryPopup(view, false);
                popup.setAnimationStyle(R.style.pop_top_in_animation);
                popup.showAsDropDown(titleLayout, titleLayout.getWidth(), 0);
                popup.setListener(new TypeFilterListener());
            }
        });
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileListAdapter adapter = (FileListAdapter) bookList.getAdapter();
                // The item is read from the list's current adapter and stored in selectedBook for
                // the branches below and for the PDF dialog callback.
                selectedBook = adapter.getItem(position);

                // checkStorage returns true when storage is unusable, and has already shown a
                // toast, so the open is abandoned.
                if (checkStorage()) return;

                Class clazz = null;
                // Folders, CHM and MOBI files are opened with the HTML browser.
                if (selectedBook.isChm() || selectedBook.isMobi() || selectedBook.isFolder()) {
                    clazz = Activity_BookBrowser_HTML.class;
                } else if (selectedBook.isPdf()) {
                    // 未安装pdf插件
                    if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                        BookOpener.getInstance().installPdfPlugin(activity);
                        return;
                    }
                    // 安装pdf插件
                    else {
                        // 是否更新pdf
                        if (SlideConfigManager.getInstance().isPdfUpdate()) {
                            final HashMap<String, String> map = new HashMap<>();
                            String msg = APP.getString(R.string.tip_confirm_update_pdf);
                            APP.showDialogWithArgAndTitle(APP.getString(R.string.tanks_tip), msg, R.array.alert_btn_d,
                                    new ListenerDialogEvent() {
                                        @Override
                                        public void onEvent(int which, Object buttonValue, Object tag, int position) {
                                            // Only which == 1 acts. A true buttonValue logs tg=1
                                            // and launches FontDownloadLauncher, and a false one
                                            // logs tg=0, then loads the latest diff plugin and
                                            // opens the book with the plugin's PDF activity.
                                            if (which == 1) {
                                                if ((Boolean) buttonValue) {
                                                    map.put("tg", "1");
                                                    FontDownloadLauncher.launch(APP.getCurrActivity());
                                                } else {
                                                    map.put("tg", "0");

                                                    try {
                                                        PluginManager.loadLastVersionDiffPlugin(
                                                                "pluginwebdiff_pdf");
                                                        // The PDF activity class is loaded by name through
                                                        // the application class loader after the plugin is
                                                        // loaded. Any Throwable, including a missing class,
                                                        // ends in a failure toast.
                                                        Class classPDF = IreaderApplication.getInstance()
                                                                .getClassLoader()
                                                                .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                                                        BookOpener.getInstance().openBook(
                                                                activity, selectedBook.fileType,
                                                                selectedBook.path, classPDF);
                                                        bookOpened = true;
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                        APP.showToast(R.string.tip_openbook_fail);
                                                    }
                                                }
                                            }
                                        }
                                    }, null);
                            return;
                        } else {
                            try {
                                // Without a pending update, the plugin is loaded and its activity
                                // class resolved here, and the open happens in the shared openBook
                                // call below. A failure here returns after printing the error,
                                // with no toast.
                                PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                                clazz = IreaderApplication.getInstance()
                                        .getClassLoader()
                                        .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                return;
                            }
                        }
                    }
                } else if (selectedBook.isOffice()) {
                    // Office插件安装检测
                    boolean isPlugin = PluginFactory.createPlugin("plugin_office").isInstall(0.0, false);
                    if (!isPlugin) {
                        OfficePluginInstaller.install();
                        return;
                    }
                    // The open result only decides whether a failure toast is shown; bookOpened is
                    // set either way.
                    if (!OfficeBookOpener.open(selectedBook.path)) {
                        APP.showToast(R.string.tip_openbook_fail);
                    }
                    bookOpened = true;
                    return;
                } else {
                    // Every kind not matched above, including TXT, opens in the TXT browser
                    // activity.
                    clazz = Activity_BookBrowser_TXT.class;
                }
                // Reached only by the HTML, TXT and installed-PDF-without-update branches, each of
                // which has set clazz.
                BookOpener.getInstance().openBook(activity, selectedBook.fileType, selectedBook.path, clazz);
                bookOpened = true;
            }
        });
        bookList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FileListAdapter adapter = (FileListAdapter) bookList.getAdapter();
                selectedBook = adapter.getItem(position);
                // A null or hidden item still consumes the long press, so no click follows, but no
                // menu opens.
                if (selectedBook == null) return true;
                if (selectedBook.isHidden()) {
                    return true;
                }
                // The add-to-shelf entry is offered only for an unlocked item whose icon code is
                // not 11.
                boolean hasAddItem = !selectedBook.locked && selectedBook.getIconCode() != 11;
                showBookMenu(view, hasAddItem);
                return true;
            }
        });
        // 滚动时隐藏软键盘
        bookList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when the user starts dragging or flinging, not when
                // scrolling settles to idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // All four selection-bar buttons share clickListener, which tells them apart by view id.
        checkAllButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        unselectButton.setOnClickListener(clickListener);
    }

    private void findViews() {
        shadowLayout = findViewById(R.id.ll_search_bar);
        titleLayout = findViewById(R.id.public_title_layout_ID);

        backButton = findViewById(R.id.search_back);
        scanButton = findViewById(R.id.public_top_btn_r);
        clearButton = findViewById(R.id.ivDelete);
        // Starts hidden until the first non-empty text makes afterTextChanged show it.
        clearButton.setVisibility(View.INVISIBLE);
        searchInput = findViewById(R.id.et_search);
        bookList = findViewById(R.id.lv_search_books);
        emptyResultView = findViewById(R.id.llNotResult);
        promptView = findViewById(R.id.tv_prompt);
        bookCityButton = findViewById(R.id.bt_search_to_bookcity);

        checkAllButton = findViewById(R.id.local_book_check_all);
        deleteButton = findViewById(R.id.local_book_delete);
        addButton = findViewById(R.id.local_book_add);
        addNumText = findViewById(R.id.local_book_add_num);
        unselectButton = findViewById(R.id.local_book_unselect);
        bookTopContent = findViewById(R.id.search_book_top_content);
        editTopContent = findViewById(R.id.search_edit_top_content);
        editBottomContent = findViewById(R.id.search_edit_bottom_content);
    }

    private void showKeyboard() {
        // 主动焦点获取
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // The window soft-input mode asks for a visible keyboard and panning. Then showSoftInput
        // is called, and toggleSoftInput as well, so the keyboard appears even if the first
        // request is ignored.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The only assignment of inputMethodManager; each hide path checks it for null because of
        // that.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchInput, 0);
        // 强制显示软键盘
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Single entry point for the count: it refreshes the label and derives selection mode from the
     * sign. For example, 2 enters selection mode and 0 exits it.
     */
    public void setAddCount(int count) {
        addCount = count;
        updateAddCountText();
        if (addCount > 0) {
            enterSelectionMode();
        } else {
            exitSelectionMode();
        }
    }

    private void updateAddCountText() {
        // The count is inserted into the file_add_num format string from resources.
        addNumText.setText(String.format(getContext().getResources().getString(R.string.file_add_num), addCount));
    }

    /**
     * Returns true meaning abort: either the SD card is not mounted or it lacks enough free space,
     * each case with its own toast. It returns false only when both checks pass.
     */
    private boolean checkStorage() {
        if (!SDCARD.isMounted()) {
            ToastHelper.showToast(R.string.tip_sdcard_error);
            return true;
        } else {
            if (!SDCARD.hasEnoughSpace()) {
                ToastHelper.showToast(R.string.storage_not_min_freeSpcae);
                return true;
            }
            return false;
        }
    }

    private void renameBook() {
        // On success, the owner gets the item's path with the new name before the adapter updates
        // its own copy of the item, so both lists agree.
        BookOperationManager.getInstance().showRename(activity, selectedBook, new BookOperationManager.RenameCallback() {
            @Override
            public void onRenamed(FileItem item, String newName) {
                if (searchCallback != null) {
                    searchCallback.onBookRenamed(item.path, newName);
                }
                if (adapter != null) {
                    adapter.updateItemPath(item, newName);
                }
            }
        });
    }

    /**
     * isOneBook is true only from the long-press menu, where the list holds the single selected
     * book.
     */
    private void deleteBooks(final ArrayList<FileItem> list, boolean isOneBook) {
        BookOperationManager.getInstance().showDeleteConfirm(activity, list, new BookOperationManager.DeleteCallback() {
            @Override
            public void onComplete(final ArrayList<FileItem> deleteItems, final int count) {
                // Deleted items leave searchResults and reach the owner right away; the progress
                // dismissal, toast and selection update run through the handler.
                if (searchResults != null) {
                    searchResults.removeAll(deleteItems);
                }
                if (searchCallback != null) {
                    searchCallback.onBooksRemoved(deleteItems);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        APP.showToast(APP.getString(R.string.file_tip_delete));
                        // The completed count is taken off the adapter's selection, and the list
                        // is then redrawn.
                        adapter.subtractSelected(count);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onStart() {
                // The progress dialog is shown through the handler when the manager signals the
                // start, so it comes before the completion work posted the same way.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(APP.getString(R.string.delete_book));
                    }
                });
            }
        }, isOneBook);
    }

    /**
     * 添加书籍到书架
     */
    private void confirmAddToShelf(final ArrayList<FileItem> list, final boolean showAddMsg) {
        // The confirm dialog returns the user's delete choice as its third value, which
        // confirmAddToShelf forwards as the delete flag.
        ShelfDialogManager.getInstance().showDeleteDialog(activity, R.array.alert_btn_d,
                APP.getString(R.string.tanks_tip),
                APP.getString(R.string.import_dir_content),
                new ListenerDialogEvent() {
                    @Override
                    public void onEvent(int eventType, Object buttonValue, Object deleteChecked, int position) {
                        // Only a confirm (eventType 1) with buttonValue true proceeds. deleteChecked
                        // supplies the delete flag, which is both logged as 1 or 0 and passed on to
                        // addToShelf.
                        if (eventType == 1 && (Boolean) buttonValue) {
                            boolean delete = (Boolean) deleteChecked;
                            if (delete) {
                                BEvent.event("loadin_dir", 1);
                            } else {
                                BEvent.event("loadin_dir", 0);
                            }
                            addToShelf(list, showAddMsg, delete);
                        }
                    }
                });
    }

    /**
     * 添加书籍到书架
     */
    private void addToShelf(final ArrayList<FileItem> list, boolean showAddMsg, boolean delete) {
        // showAddMsg is true only for the single-book menu path. The delete flag comes from the
        // confirm dialog.
        BookOperationManager.getInstance().addToShelf(list, new BookOperationManager.AddShelfCallback() {

            @Override
            public void onComplete(final ArrayList<FileItem> successItems, final int count) {
                if (searchCallback != null) {
                    // The owner receives only the items the manager reports as added, before the
                    // UI update is posted.
                    searchCallback.onBooksAdded(successItems);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The added count is formatted into an HTML string resource and shown as
                        // styled text.
                        APP.showSpanned(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), count)));
                        if (adapter != null) {
                            // The selection count is recomputed by the adapter instead of being
                            // subtracted, unlike after a delete.
                            adapter.recountSelected();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(APP.getString(R.string.add_book_shelf));
                    }
                });
            }
        }, showAddMsg, delete);
    }

    private void showProgressDialog(String msg) {
        // An existing dialog is reused and only its message changes, so an add that starts while a
        // delete dialog is up just relabels it.
        if (progressDialog == null) {
            progressDialog = new TextDialog(activity);
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage(msg);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The listener is set again on every call. Closing the dialog by any route clears both
        // running flags in BookOperationManager.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 对话框关闭时停止当前操作
                BookOperationManager.getInstance().addRunning = false;
                BookOperationManager.getInstance().deleteRunning = false;
            }
        });
    }

    /**
     * 本地书籍搜索，匹配书名或拼音
     */
    private void search(String keyword) {
        // Each query starts with no selection and outside selection mode, since the previous
        // selection may refer to items that will vanish.
        setAddCount(0);
        if (adapter != null) {
            adapter.resetSelection();
        }
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }

        // Matching skips hidden items and items without a name. The name test is case-sensitive;
        // otherwise the pinyin must contain the upper-cased keyword. For example, keyword "xy"
        // against pinyin "XYZ" becomes "XY" and matches.
        if (!TextUtils.isEmpty(keyword) && (allBooks != null && allBooks.size() > 0)) {
            for (FileItem item : allBooks) {
                if (item.isHidden()) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.name)) {
                    // 搜索依据：文件名包含，或拼音包含
                    if (item.name.contains(keyword)) {
                        searchResults.add(item);
                    } else if (!TextUtils.isEmpty(item.pinyin) && item.pinyin.contains(keyword.toUpperCase())) {
                        searchResults.add(item);
                    }
                }
            }
        }

        // The adapter is created on the first search or filter with mode argument 1. Later queries
        // hand it the refilled list.
        if (adapter == null) {
            adapter = new FileListAdapter(searchResults, handler, 1);
            bookList.setAdapter(adapter);
        } else {
            adapter.replaceItems(searchResults);
        }
        updateAddCountText();

        // The no-result view appears only for a non-empty keyword with zero matches. An empty
        // keyword always shows the list, even when it is empty.
        if (!TextUtils.isEmpty(keyword)) {
            if (searchResults != null && searchResults.size() > 0) {
                bookList.setVisibility(View.VISIBLE);
                emptyResultView.setVisibility(View.GONE);
            } else {
                bookList.setVisibility(View.GONE);
                emptyResultView.setVisibility(View.VISIBLE);
                // 设置关键字高亮
                String str = APP.getString(R.string.search_keywords_null);
                // The keyword is wrapped in double quotes before formatting, and that same quoted
                // form is the highlight target, so "abc" is shown and highlighted as "\"abc\"".
                keyword = "\"" + keyword + "\"";
                promptView.setHighlightText(String.format(str, keyword), keyword);
            }
        } else {
            bookList.setVisibility(View.VISIBLE);
            emptyResultView.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉类型选择
     */
    public class TypeFilterListener implements CategorySelectListener {

        @Override
        public void onCategorySelected(String[] array) {
            // A null or empty selection leaves the current results untouched.
            if (array == null || array.length == 0) {
                return;
            }
            // Clearing the text first runs search with an empty keyword, which resets selection
            // and shows the list. filterByType then replaces that empty result.
            searchInput.setText("");
            filterByType(array);
        }
    }

    private void filterByType(String[] types) {
        setAddCount(0);
        if (adapter != null) {
            adapter.resetSelection();
        }
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }
        // Type names map to file-type codes one slot per name; for example, {"TXT", "PDF"} becomes
        // {4, 12}. A name not listed keeps the default 0 in its slot and is compared like any
        // other code.
        int[] typeCodes = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals("EBK2")) {
                typeCodes[i] = 8;
            } else if (types[i].equals("EBK3")) {
                typeCodes[i] = 11;
            } else if (types[i].equals("TXT")) {
                typeCodes[i] = 4;
            } else if (types[i].equals("EPUB")) {
                typeCodes[i] = 10;
            } else if (types[i].equals("CHM")) {
                typeCodes[i] = 2;
            } else if (types[i].equals("UMD")) {
                typeCodes[i] = 5;
            } else if (types[i].equals("PDF")) {
                typeCodes[i] = 12;
            }
        }
        if (allBooks != null && allBooks.size() > 0) {
            for (FileItem item : allBooks) {
                if (item.isHidden()) {
                    continue;
                }
                // The break stops after the first matching code, so an item is added once even if
                // its code appears in several slots.
                for (int j = 0; j < typeCodes.length; j++) {
                    if (item.fileType == typeCodes[j]) {
                        searchResults.add(item);
                        break;
                    }
                }
            }
        }
        if (adapter == null) {
            adapter = new FileListAdapter(searchResults, handler, 1);
            bookList.setAdapter(adapter);
        } else {
            adapter.replaceItems(searchResults);
        }
        // Visibility is not changed here, so it stays as the preceding empty-keyword search left
        // it: list shown and no-result view hidden.
        updateAddCountText();
    }

    private void showBookMenu(View v, boolean select) {
        ZYMenuPopWindow popWindow = new ZYMenuPopWindow();
        // The select flag goes to IMenu.initAliquotMenuLocal and decides whether the add-to-shelf
        // entry is built.
        popWindow.setMenus(IMenu.initAliquotMenuLocal(select));
        popWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu choices are told apart by fixed item ids. Delete and add-to-shelf each wrap
                // selectedBook in a one-item list and pass true as the single-book flag, and
                // rename works on selectedBook directly.
                if (id == 2131755929L) {
                    if (selectedBook != null) {
                        ArrayList<FileItem> list = new ArrayList<>();
                        list.add(selectedBook);
                        deleteBooks(list, true);
                    }
                } else if (id == 2131755928L) {
                    if (selectedBook != null) {
                        ArrayList<FileItem> list = new ArrayList<>();
                        list.add(selectedBook);
                        confirmAddToShelf(list, true);
                    }
                } else if (id == 2131755930L) {
                    if (selectedBook != null) {
                        renameBook();
                    }
                }
            }
        });
        // The menu pops up anchored to the long-pressed row view.
        popWindow.show(v);
    }

    /**
     * Lets outside code learn whether the selection bars are currently shown.
     */
    public boolean isInSelectionMode() {
        return inSelectionMode;
    }
}
