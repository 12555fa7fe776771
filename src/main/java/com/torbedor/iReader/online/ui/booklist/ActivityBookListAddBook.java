/*
 * Shows the user's cloud books page by page and lets them mark books to add to the book list whose
 * id arrives in the intent. In SOURCE_1 mode a tap instead returns the tapped book to the caller
 * and closes the screen. Marked ids collect in selectedIds and are sent in one
 * BookListApi.addBooks call when the finish button is pressed or the screen closes. SearchCallback
 * and its two tasks then clear or keep the selection on the main looper. Paging runs fetchBooks,
 * then appendBooks on mHandler, which adds the page and advances page. A scroll listener asks for
 * the next page until the footer is removed.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import booklistapi.BookListApi;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.backup2.DownloadInfo;
import app.chapter.DownloadManager;
import app.cloudsync.CloudSyncManager;
import app.reader.ui.CoverDrawable;

import navigation.BookListNavigator;

import app.cloud.model.CloudBookItem;
import app.cloud.model.BookListLoadCallback;

import util.BitmapUtil;
import util.StringUtil;

public class ActivityBookListAddBook extends ActivityBase {
    /**
     * Id of the target book list. It stays 0 when the extra is missing, and onCreate treats 0 as
     * no list and finishes.
     */
    public int bookListId;
    public String bookListName;
    public ZYTitleBar titleBar;
    /**
     * Next page to request, counted from 1. It is set in onCreate and advances only after a page
     * has loaded, so a retry asks for the same page again.
     */
    public int page;
    /**
     * Set while a scroll-triggered fetch is in flight, so a second idle scroll does not start
     * another one. Both appendBooks and onError clear it.
     */
    public boolean loadingMore;
    /**
     * True only when the search panel was opened automatically because the shelf was empty. Back
     * then leaves the screen instead of returning to an empty list.
     */
    public boolean searchShown;
    /**
     * Set by back or by a successful finish-button sync. Only then does finish() take the path
     * that waits for the sync and opens the book list.
     */
    public boolean finishRequested;
    public BaseAdapter bookAdapter;
    public ListView bookListView;
    public View cloudView;
    public View emptyView;
    public BookListSearchBookFrameLayout searchView;
    public LinearLayout footerView;
    public LinearLayout reConnectionView;
    public TextView finishTextView;
    public TextView rightTitleView;
    /**
     * Every book loaded so far, in page order. It backs the adapter and only grows until
     * setupBookList clears it.
     */
    public ArrayList<CloudBookItem> bookListItems;
    /**
     * Ids picked but not yet sent. addSelected keeps them unique, and ClearSelectionTask empties
     * the list after addBooks succeeds.
     */
    public ArrayList<String> selectedIds;

    /**
     * Caller mode, read from EXTRA_FROM_SOURCE. SOURCE_1 returns a single picked book, SOURCE_2
     * and SOURCE_3 get a result code after submitting, and any other value opens the book list on
     * a requested finish.
     */
    public int fromSource;
    public static final int SOURCE_1 = 1;
    public static final int SOURCE_2 = 2;
    public static final int SOURCE_3 = 3;
    public static final int SOURCE_NONE = -1;

    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_BOOK_AUTHOR = "bookAuthor";
    public static final String EXTRA_BUNDLE = "bundle";
    public static final String EXTRA_FROM_SOURCE = "FROM_SOURCE";
    public static final String EXTRA_COVER_URL = "coverUrl";
    public static final String EXTRA_BOOK_LIST_ID = "BOOK_LIST_ID";
    public static final String EXTRA_BOOK_LIST_NAME = "BOOK_LIST_NAME";


    /**
     * Defaults used when no intent extras override them. fromSource starts at -1, the same value
     * as SOURCE_NONE.
     */
    public ActivityBookListAddBook() {
        this.bookListName = "";
        this.loadingMore = false;
        this.searchShown = false;
        this.finishRequested = false;
        this.bookListItems = new ArrayList<CloudBookItem>();
        this.selectedIds = new ArrayList<String>();
        this.fromSource = -1;
    }

    /**
     * Reads the list id, name and mode, builds the title bar and search input, then starts loading
     * the first page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.bookListId = intent.getIntExtra(EXTRA_BOOK_LIST_ID, 0);
            this.bookListName = intent.getStringExtra(EXTRA_BOOK_LIST_NAME);
            this.fromSource = intent.getIntExtra(EXTRA_FROM_SOURCE, -1);
        }
        // After recreation, the saved id replaces the one from the intent.
        if (savedInstanceState != null) {
            this.bookListId = savedInstanceState.getInt(EXTRA_BOOK_LIST_ID);
            this.bookListName = intent.getStringExtra(EXTRA_BOOK_LIST_NAME);
        }
        // Without a list id there is nothing to add books to, so the activity is closed.
        if (this.bookListId == 0) {
            finish();
        }
        this.setContentView(R.layout.book_list__add_book_view);
        // Paints the first child of the decor view. Any failure is ignored, so the layout keeps
        // its own background and the screen still opens.
        try {
            final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            View contentView = decor.getChildAt(0);
            contentView.setBackgroundColor(this.getResources().getColor(R.color.book_list__general__fcfcfc));
        } catch (Throwable t) {
        }
        this.cloudView = findViewById(R.id.book_list__add_book_view__cloud);
        this.searchView = (BookListSearchBookFrameLayout) findViewById(R.id.book_list__add_book_view__search);
        this.searchView.init(this.bookListId, this);
        this.bookListView = (ListView) findViewById(R.id.book_list__add_book_view__cloud_book_list);
        this.emptyView = findViewById(R.id.book_list__add_book_view__empty);
        ((TextView) findViewById(R.id.common_left_title_tv)).setText(R.string.book_list__cloud_book_shelf__title);
        this.rightTitleView = (TextView) findViewById(R.id.common_right_content_tv);
        View inputView = findViewById(R.id.book_list__add_book_view__input_view);
        // Draws a grey frame around the search input box.
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(0);
        roundRectDrawable.setFrameColor(Color.rgb(204, 204, 204));
        roundRectDrawable.setHasFrame(true);
        // Tapping the input swaps the cloud list for the search panel and opens the keyboard.
        // handleBack reverses this swap.
        inputView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BEvent.event("bookSearch");
                ActivityBookListAddBook.this.searchView.setVisibility(View.VISIBLE);
                ActivityBookListAddBook.this.cloudView.setVisibility(View.GONE);
                UiUtil.requestVirtualKeyboard(ActivityBookListAddBook.this, ActivityBookListAddBook.this.searchView.getInputView());
            }
        });

        inputView.setBackgroundDrawable(roundRectDrawable);
        this.titleBar = (ZYTitleBar) findViewById(R.id.book_list__add_book_view__titleBar);
        this.titleBar.setIcon(R.drawable.online_selector_return_button);
        this.titleBar.setTitleText(this.bookListName);
        // The title-bar icon takes the same path as the system back key.
        this.titleBar.setIconOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleBack();
            }
        });
        // The finish button is only needed when picks are collected. In SOURCE_1 a tap finishes at
        // once.
        if (!isSource1()) {
            this.titleBar.setRightView(createFinishButton());
        }
        this.page = 1;
        setupBookList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stores the id and name so onCreate can read them back when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt(EXTRA_BOOK_LIST_ID, this.bookListId);
        bundle.putString(EXTRA_BOOK_LIST_NAME, this.bookListName);
        super.onSaveInstanceState(bundle);
    }

    public void onBackPressed() {
        handleBack();
    }

    /**
     * Sends any pending picks with no callback, so the screen closes without waiting for the
     * reply, then slides out to the right.
     */
    private void exitWithAnimation() {
        syncSelectedBooks(null);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Every exit runs through here, so pending picks are always sent. When finish was requested
     * and the mode is none of the three sources, it waits for addBooks and then opens this book
     * list whether or not the call worked; on failure it shows the message first. All other cases
     * use exitWithAnimation.
     */
    public void finish() {
        if (this.finishRequested && !isSource1() && !isSource2() && !isSource3()) {
            BookListApi.BookListCallback finishAndNavigate = new BookListApi.BookListCallback() {
                public void onSuccess() {
                    ActivityBookListAddBook.super.finish();
                    BookListNavigator.openBookList(ActivityBookListAddBook.this, bookListId + "");
                }

                public void onFailure(int code, String msg) {
                    APP.showToast(msg);
                    ActivityBookListAddBook.super.finish();
                    BookListNavigator.openBookList(ActivityBookListAddBook.this, bookListId + "");
                }
            };
            // Returning here stops exitWithAnimation from starting a second sync.
            syncSelectedBooks(finishAndNavigate);
            return;
        }
        exitWithAnimation();
    }


    /**
     * The footer is added before setAdapter, because older Android ListView versions reject
     * footers added after an adapter is set.
     */
    private void setupBookList() {
        setupFooter();
        bookAdapter = new BaseAdapter() {
            public int getCount() {
                return bookListItems.size();
            }

            public Object getItem(int position) {
                // A tap on the footer row reaches onItemClick with position equal to the list
                // size. Returning null lets callers skip that row.
                if (position >= bookListItems.size()) return null;
                return bookListItems.get(position);
            }

            public long getItemId(int position) {
                return 0;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused. All row state below is reset for the current book.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ActivityBookListAddBook.this)
                            .inflate(R.layout.book_list__clound_book_item_view,
                                    parent, false);
                }

                CloudBookItem bookListItem = (CloudBookItem) getItem(position);
                // With no book at this position, the row is returned as it is.
                if (bookListItem == null) {
                    return convertView;
                }
                View contentView = convertView
                        .findViewById(R.id.book_list__clound_book_item_view__book_root);
                contentView.setVisibility(View.VISIBLE);
                // The cleaned name is used both as the displayed title and as the cover file name.
                String bookNameNoQuotation = PATH
                        .getBookNameNoQuotation(bookListItem.name);

                // 添加对书籍封面的处理
                final ImageView coverView = (ImageView) convertView
                        .findViewById(R.id.book_list__clound_book_item_view__book_icon);
                // This path is the cache key and the save location for the cover, for example the
                // cover directory plus "MyBook.jpg".
                final String coverPath = PATH.getCoverDir() + bookNameNoQuotation + ".jpg";
                // The placeholder cover sets the width and height used for the cache lookup and
                // the download.
                Bitmap emptyCover = VolleyLoader.getInstance().get(
                        ActivityBookListAddBook.this, R.drawable.booklist_channel_cover);
                final int width = emptyCover.getWidth();
                final int height = emptyCover.getHeight();
                Bitmap currentCover = VolleyLoader.getInstance().getCachedBitmap(coverPath, width, height);
                final CoverDrawable cd;
                // A recycled row keeps its CoverDrawable. Otherwise a new one is created showing
                // the placeholder.
                if (coverView.getDrawable() != null && coverView.getDrawable() instanceof CoverDrawable) {
                    cd = (CoverDrawable) coverView.getDrawable();
                } else {
                    cd = new CoverDrawable(ActivityBookListAddBook.this, null, emptyCover, null, -1);
                    coverView.setImageDrawable(cd);
                }
                // filePath is updated on every bind, so a late reply for the book this row showed
                // before can be recognised and dropped.
                cd.filePath = coverPath;
                // With no valid cached cover, the cover is requested from the server by book id
                // and stored at cd.filePath.
                if (BitmapUtil.isInvalid(currentCover)) {
                    cd.bindImageView(coverView);
                    final String bookId = String.valueOf(bookListItem.bookId);
                    if (!StringUtil.isEmpty(bookId)) {
                        String coverUrl = "https://api.books.example/store/book/cover_pic?book_id=" + bookId;
                        VolleyLoader.getInstance().get(URL.decorateUrl(coverUrl), cd.filePath, new ImageListener() {
                            public void onResponse(ImageContainer response,
                                                   boolean isImmediate) {
                                // The bitmap is applied only if the reply's requestUrl still
                                // equals this drawable's current filePath. A row rebound to
                                // another book has a different path, so an old reply is ignored.
                                if (!BitmapUtil.isInvalid(response.bitmap) && response.requestUrl.equals(cd.filePath)) {
                                    cd.bindBitmap(response.bitmap, coverView);
                                    cd.invalidateSelf();// 设为脏
                                }
                            }

                            // On error the placeholder stays.
                            public void onErrorResponse(ErrorVolley error) {
                            }
                        }, width, height);
                    }

                } else {
                    // A cached cover is applied directly and the drawable redraws at once.
                    cd.setCoverBitmap(currentCover);
                    cd.invalidateSelf();
                }

                TextView textView = (TextView) contentView
                        .findViewById(R.id.book_list__clound_book_item_view__book_name);
                textView.setText(bookNameNoQuotation);
                textView = (TextView) contentView
                        .findViewById(R.id.book_list__clound_book_item_view__author);
                textView.setText(bookListItem.author);
                final View addBtn = convertView.findViewById(R.id.book_list__clound_book_item_view__add);
                final View deleteBtn = convertView.findViewById(R.id.book_list__clound_book_item_view__delete);
                // In SOURCE_1 a tap returns the book at once, so there is no add or remove state
                // to show.
                if (isSource1()) {
                    addBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                } else
                    {
                    // The add button has a red frame with a darker red when pressed. The delete
                    // button has a plain grey frame.
                    RoundRectDrawable bgAdd = new RoundRectDrawable(0);
                    bgAdd.setFrameColor(Color.rgb(232, 85, 77));
                    bgAdd.setHasFrame(true);
                    RoundRectDrawable bgAddF = new RoundRectDrawable(0);
                    bgAddF.setFrameColor(Color.rgb(194, 68, 62));
                    bgAddF.setHasFrame(true);
                    addBtn
                            .setBackgroundDrawable(UiUtil.getPressedStatesDrawable(
                                    bgAdd, bgAddF));
                    RoundRectDrawable bgDel = new RoundRectDrawable(0);
                    bgDel.setFrameColor(Color.rgb(153, 153, 153));
                    bgDel.setHasFrame(true);
                    deleteBtn.setBackgroundDrawable(bgDel);
                    // Button state comes from selectedIds, so a recycled row shows the state of
                    // its current book and not the one it showed before.
                    if (isSelected(String.valueOf(bookListItem.bookId))) {
                        addBtn.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.VISIBLE);
                    } else {
                        addBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setVisibility(View.GONE);
                    }
                }
                return convertView;
            }
        };
        this.bookListView.setAdapter(this.bookAdapter);
        // In SOURCE_1, onBookPicked takes the tap. Otherwise the tap toggles the pick and flips
        // the buttons on the tapped row directly, without calling notifyDataSetChanged.
        this.bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CloudBookItem bookListItem = (CloudBookItem) bookAdapter.getItem(position);
                if (bookListItem != null) {
                    if (onBookPicked(bookListItem.name, String.valueOf(bookListItem.bookId), bookListItem.author, "")) {
                        return;
                    }
                    final View addBtn = view.findViewById(R.id.book_list__clound_book_item_view__add);
                    final View deleteBtn = view.findViewById(R.id.book_list__clound_book_item_view__delete);
                    if (bookListItem != null) {
                        if (isSelected(String.valueOf(bookListItem.bookId))) {
                            // tg "0" marks a removal and "1" an add. page "2" is the value the
                            // finish-button event also uses when the search panel is hidden.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tg", "0");
                            map.put("page", "2");
                            BEvent.event("bookPlus_search", map);

                            deselectBook(String.valueOf(bookListItem.bookId));
                            addBtn.setVisibility(View.VISIBLE);
                            deleteBtn.setVisibility(View.GONE);
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tg", "1");
                            map.put("page", "2");

                            BEvent.event("bookPlus_search", map);

                            selectBook(String.valueOf(bookListItem.bookId));
                            addBtn.setVisibility(View.GONE);
                            deleteBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // The list is emptied before the first fetch, so page 1 starts from nothing.
        this.bookListItems.clear();
        fetchBooks();

        this.bookListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer takes the last visible row, so one more is subtracted to reach the
                // last book row. For example, with first 10 and 6 visible, rows 10 to 15 are on
                // screen, row 15 is the footer, and this gives 14.
                this.lastVisibleItem = (firstVisibleItem + visibleItemCount) - 1 - 1;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LOG.I("LOG", "onScrollStateChanged:" + scrollState);
                // A load starts only when scrolling has stopped (state 0), the last book is
                // visible, the footer is still present (more pages remain), nothing is loading and
                // the retry view is hidden. After an error, the user must tap retry.
                if (scrollState == 0 && this.lastVisibleItem == bookAdapter.getCount() - 1 && bookListView.getFooterViewsCount() > 0 && !loadingMore && reConnectionView.getVisibility() == View.GONE) {
                    loadingMore = true;

                    fetchBooks();

                }
            }
        });
    }

    /**
     * Returns true when the tap has been handled by returning the book. Taps from the list pass an
     * empty cover URL.
     */
    public boolean onBookPicked(String bookName, String bookId, String bookAuthor, String coverUrl) {
        if (isSource1()) {
            setResultAndFinish(bookName, bookId, bookAuthor, coverUrl);
            return true;
        }
        return false;
    }

    /**
     * Uses SOURCE_1 as the result code. finishRequested is false here, so finish goes through
     * exitWithAnimation.
     */
    private void setResultAndFinish(String bookName, String bookId, String bookAuthor,
                                    String coverUrl) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_BOOK_NAME, bookName);
        resultIntent.putExtra(EXTRA_BOOK_ID, bookId);
        resultIntent.putExtra(EXTRA_BOOK_AUTHOR, bookAuthor);
        resultIntent.putExtra(EXTRA_COVER_URL, coverUrl);
        ActivityBookListAddBook.this.setResult(SOURCE_1, resultIntent);
        ActivityBookListAddBook.this.finish();
    }

    /**
     * A result code is set only when books were picked before the sync. Any other case leaves the
     * result unset.
     */
    private void setResultForSource(boolean hasSearched) {
        if (hasSearched && fromSource == SOURCE_2) {
            setResult(65542);
        }
        if (hasSearched && fromSource == SOURCE_3) {
            setResult(65543);
        }
    }

    /**
     * A search panel the user opened is closed, and the screen returns to the cloud list. A hidden
     * panel, or one opened because the shelf was empty, ends the screen as a requested finish.
     */
    private void handleBack() {
        if (this.searchView.getVisibility() != View.VISIBLE || this.searchShown) {
            this.finishRequested = true;
            finish();
        } else {
            UiUtil.hideVirtualKeyboard(this, this.searchView.getInputView());
            this.searchView.setVisibility(View.GONE);
            this.cloudView.setVisibility(View.VISIBLE);
        }
    }

    public boolean hasSelectedBooks() {

        return this.selectedIds != null && this.selectedIds.size() > 0;
    }

    public boolean isSource1() {
        return this.fromSource == SOURCE_1;
    }

    public boolean isSource2() {
        return this.fromSource == SOURCE_2;
    }

    public boolean isSource3() {
        return this.fromSource == SOURCE_3;
    }

    /**
     * This runs from the fetch callback, so the view changes are posted through mHandler, as
     * appendBooks does.
     */
    private void showErrorView() {
        mHandler.post(new Runnable() {
            public void run() {
                footerView.findViewById(R.id.loadMore).setVisibility(View.GONE);
                reConnectionView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Used when the shelf has no books. It hides the list, shows the empty view with the search
     * panel and opens the keyboard.
     */
    private void showSearchView() {
        this.searchShown = true;
        this.cloudView.setVisibility(View.GONE);
        this.bookListView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.searchView.setVisibility(View.VISIBLE);
        UiUtil.requestVirtualKeyboard(this, this.searchView.getInputView());
    }

    /**
     * Shows the loading row and hides retry. It runs before every request, including retries.
     */
    private void showLoadingFooter() {
        this.footerView.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        this.reConnectionView.setVisibility(View.GONE);
    }

    /**
     * Shared by the retry view and the finish button, which are told apart by identity.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry asks for the same page again, because page only advances after a successful
            // load.
            if (v == reConnectionView) {
                fetchBooks();
            } else if (v == finishTextView) {

                HashMap<String, String> map = new HashMap<>();
                map.put("num", selectedIds.size() + "");
                if (searchView.getVisibility() == View.VISIBLE) {
                    map.put("page", "1");
                } else {
                    map.put("page", "2");
                }
                BEvent.event("bookPlus_submit", map);

                // This value is read before the sync, because ClearSelectionTask empties
                // selectedIds before onSuccess runs.
                final boolean hasSelected = hasSelectedBooks();
                syncSelectedBooks(new BookListApi.BookListCallback() {
                    @Override
                    public void onSuccess() {

                        setResultForSource(hasSelected);
                        // The selection is already empty at this point, so in the default mode the
                        // sync inside finish() calls back at once and the book list opens.
                        ActivityBookListAddBook.this.finishRequested = true;
                        ActivityBookListAddBook.this.finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        APP.showToast(msg);
                    }
                });
            }
        }
    };

    /**
     * The check keeps the footer from being added twice.
     */
    private void setupFooter() {
        if (bookListView.getFooterViewsCount() > 0) {
            return;
        }

        footerView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.cloud_note_book_footer, null);
        reConnectionView =
                (LinearLayout) footerView.findViewById(R.id.reConnection);
        bookListView.addFooterView(footerView);
        reConnectionView.setOnClickListener(clickListener);
    }

    /**
     * Once the footer is gone, the scroll listener's footer check fails and no more pages are
     * requested.
     */
    private void removeFooter() {
        if (bookListView.getFooterViewsCount() != 0) {
            bookListView.removeFooterView(footerView);
        }
    }

    private View createFinishButton() {
        // Stored in a field so clickListener can recognise it.
        finishTextView = new TextView(this);
        int padding = Util.dipToPixel(this, 15);
        finishTextView.setTextSize(20F);
        // The 15 dp padding is converted to pixels for this screen.
        finishTextView.setGravity(Gravity.CENTER_VERTICAL);
        finishTextView.setPadding(padding, 0, padding, 0);
        finishTextView.setText(R.string.plugin_finish);
        finishTextView.setTextColor(Color.rgb(230, 86, 78));
        finishTextView.setOnClickListener(clickListener);
        return finishTextView;
    }

    /**
     * With nothing picked, the callback runs at once with no dialog and no request. Otherwise the
     * ids are copied to an array in list order, a progress dialog is shown and addBooks is called.
     * SearchCallback hides the dialog and resolves the selection.
     */
    private void syncSelectedBooks(BookListApi.BookListCallback callback) {

        if (this.selectedIds == null || this.selectedIds.size() == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        String[] bookIds = new String[this.selectedIds.size()];
        int idx = 0;
        for (String s : this.selectedIds) {
            bookIds[idx] = s;
            idx++;
        }
        APP.showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
        BookListApi.getInstance().addBooks(String.valueOf(this.bookListId), bookIds, new SearchCallback(this, callback));
    }

    /**
     * The linear scan keeps ids unique, so picking the same book twice adds it once.
     */
    private void addSelected(String id) {
        for (String s : this.selectedIds) {
            if (id.equals(s)) {
                return;
            }
        }
        this.selectedIds.add(id);
    }

    /**
     * The loop stops right after removing an item, so the changed list is not iterated any
     * further.
     */
    private void removeSelected(String id) {
        for (String s : this.selectedIds) {
            if (id.equals(s)) {
                this.selectedIds.remove(s);
                break;
            }
        }
    }

    public void selectBook(String id) {
        addSelected(id);
    }

    public void deselectBook(String id) {
        removeSelected(id);
    }

    /**
     * Requests the current page. The page number changes only in appendBooks.
     */
    private void fetchBooks() {

        showLoadingFooter();

        CloudSyncManager.getInstance().fetchCloudBookList(new BookListLoadCallback<CloudBookItem>() {
            // The result code is ignored, and any reply is treated as a page.
            public void onLoaded(int code, List<CloudBookItem> items, int pageCount, int totalCount) {
                appendBooks(items, pageCount, totalCount);
                APP.hideProgressDialog();
            }

            // Clearing the flag and showing retry lets the user request the same page again.
            public void onError(String message) {
                loadingMore = false;
                APP.showToast(R.string.tip_net_error);
                showErrorView();
                APP.hideProgressDialog();
            }
        }, page);
    }

    /**
     * Runs on mHandler because it changes views and the adapter's backing list.
     */
    private void appendBooks(List<CloudBookItem> items, final int pageCount, final int totalCount) {
        mHandler.post(new Runnable() {
            public void run() {
                loadingMore = false;
                // The right side of the title shows the total count reported by the server.
                rightTitleView.setText(String.format(getResources().getString(R.string.book_list__general_title__book_count), new Object[]{Integer.valueOf(totalCount)}));
                // An empty first page opens search. An empty later page falls through and simply
                // ends paging.
                if ((items == null || items.isEmpty()) && bookAdapter.getCount() == 0) {
                    showSearchView();
                    return;
                }
                int size = items == null ? 0 : items.size();
                for (int i = 0; i < size; i++) {
                    CloudBookItem item = (CloudBookItem) items.get(i);
                    String filePath = item.getFilePath();
                    // A book is marked 4 when its file is already on disk, and 1 when a download
                    // task for that path is in state 1. Any other status is left as received.
                    if (FILE.isExist(filePath)) {
                        item.status = 4;
                    } else {
                        DownloadInfo downloadTask = DownloadManager.getInstance().getDownloadInfo(filePath);
                        if (downloadTask != null && downloadTask.status == 1) {
                            item.status = 1;
                        }
                    }
                }

                // The page is compared before it advances. For example, with pageCount 3, loading
                // page 3 removes the footer and page becomes 4.
                if (ActivityBookListAddBook.this.page >= pageCount) {
                    removeFooter();
                }
                if (items != null) {
                    for (CloudBookItem item : items) {
                        bookListItems.add(item);
                    }
                }
                bookAdapter.notifyDataSetChanged();
                page++;
            }
        });
    }

    /**
     * Compares ids by string value with a linear scan.
     */
    public boolean isSelected(String id) {
        for (String s : this.selectedIds) {
            if (id.equals(s)) {
                return true;
            }
        }
        return false;
    }


}
