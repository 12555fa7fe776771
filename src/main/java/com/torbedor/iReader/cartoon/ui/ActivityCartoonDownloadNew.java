/*
 * Shows a book's chapters in a multi-select grid where the user picks chapters to download, opens
 * chapters already on disk, and starts, pauses or clears the book's download tasks. Chapter data
 * arrives from a BookLoader whose listener records already-downloaded chapters, requeues cached
 * ones, then posts messages that onHandleMessage turns into grid updates. The current selection
 * lives in CartoonEditHelper under the "Cartoon_Chapter_Edit" key and is read back by the title,
 * select-all and download-button updates. Chapters known to be downloaded are tracked separately
 * in selectedIds and excluded from select-all. Deletion goes through a confirm dialog, message
 * 201, and a CartoonDeleteThread whose completion is handled as message 202.
 */
package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.view.CartoonDownloadView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.cartoon.BookDownloadHelper;
import app.cartoon.BookInfo2;
import app.cartoon.BookLoader;
import app.cartoon.CartoonDeleteThread;
import app.cartoon.ChapterItem2;
import app.cartoon.DownloadListener;
import com.torbedor.iReader.app.ui.ActivityBase;
import cartoon.download.CartoonEditHelper;
import cartoon.download.ChapterAdapter2;
import app.cartoon2.BookCacheManager;
import app.cartoon2.CartoonBookTask;
import app.cartoon2.CartoonTaskManager;
import app.cartoon2.ChapterUpdate;
import app.backup2.DownloadInfo;
import app.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hosts the chapter grid; it receives download progress through onDownloadEvent and
 * loader results through downloadListener and onHandleMessage.
 */
public class ActivityCartoonDownloadNew extends ActivityBase implements View.OnClickListener {
    public GridView chapterGrid;

    public TextView titleText, selectAllButton, downloadButton;

    public ImageView cancelButton;

    public RelativeLayout editLayout;

    public ZYTitleBar titleBar;

    public View rootLayout;

    /**
     * Grid adapter created in initViews in multi-select edit mode; most methods dereference it, so
     * they assume initViews has already run.
     */
    public ChapterAdapter2 adapter;

    /**
     * Read from the "bookId" extra; onChapterClick parses it with Integer.parseInt, so it must be
     * numeric when a downloaded chapter is opened.
     */
    public String bookId;

    /**
     * Chapters from the most recent load; showLoading and showLoadError only draw the centre
     * overlay while this is null or empty.
     */
    public List<ChapterItem2> chapterList;

    /**
     * Keyed and valued by chapter index; filled with chapters that recordChapterResult finds
     * downloaded or that onDownloadEvent reports with status 4, and treated as not selectable by
     * toggleSelectAll and updateSelectAllState.
     */
    public SparseArray<Integer> selectedIds;

    /**
     * The delete thread in progress, kept so the progress dialog's callback can cancel it.
     */
    public CartoonDeleteThread batchTask;

    /**
     * Whether the select-all button currently means "cancel select all"; toggleSelectAll flips it
     * and updateSelectAllState recomputes it from counts.
     */
    public boolean allSelected = false;

    /**
     * Set from the "isTipAdd" extra; when true, finish reports the tip before closing.
     */
    public boolean tipAddEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_download_new);
        // Without extras bookId stays null, and loadChapters then shows the network error toast
        // instead of loading.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookId = extras.getString("bookId");
            tipAddEnabled = extras.getBoolean("isTipAdd", false);
        }
        // Builds the views and starts the first chapter load, so bookId must be read before this
        // call.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that task states changed while the screen was hidden are copied
        // back onto the adapter's chapters.
        refreshDownloadStatus();
        BEvent.gaSendScreen("ActivityCartoonDownloadNew");
    }

    /**
     * Copies each queued task's DownloadInfo onto the chapter with the same index and then redraws
     * the grid once; chapters without a task keep whatever info they had.
     */
    private void refreshDownloadStatus() {
        ArrayList<CartoonBookTask> list = CartoonTaskManager.getInstance().getTaskList(bookId);
        if (list == null) {
            return;
        }
        for (CartoonBookTask task : list) {
            ChapterItem2 chapter = adapter.getChapter(task.chapterIndex);
            if (chapter != null) {
                chapter.downloadInfo = task.getTaskInfo();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released only if initViews got far enough to create it.
        if (adapter != null) {
            adapter.release();
        }
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllButton) {
            toggleSelectAll();
        } else if (v == downloadButton) {
            confirmDownloadSelected();
        } else if (v == cancelButton) {
            cancelEditMode();
        } else if (v.getId() == R.id.cartoon_download_menu) {
            showMenu(v);
        }
    }

    /**
     * Binds views, configures the grid and adapter, wires listeners, then resets the chapter list
     * and starts loading; selectedIds is created before loadChapters so the loader callback can
     * clear and fill it.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.cartoon_download_root_layout);
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        editLayout = (RelativeLayout) findViewById(R.id.cartoon_download_edit_layout);
        cancelButton = (ImageView) findViewById(R.id.cartoon_download_cancle);
        titleText = (TextView) findViewById(R.id.cartoon_download_title);
        selectAllButton = (TextView) findViewById(R.id.cartoon_download_select);
        chapterGrid = (GridView) findViewById(R.id.cartoon_download_gv);
        downloadButton = (TextView) findViewById(R.id.cartoon_download_btn);

        Util.setContentDesc(selectAllButton, "select_all_button");
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        titleBar.setTitleRes(R.string.cartoon_download_title);
        titleBar.addRightImage(R.id.cartoon_download_menu, R.drawable.cartoon_download_more, this);

        // Column count comes from BookDownloadHelper for this context, and 14 dp is converted to
        // pixels so that spacing matches density.
        chapterGrid.setNumColumns(BookDownloadHelper.getColumnCount(this));
        int chapterSpace = Util.dipToPixel2(this, 14);
        chapterGrid.setHorizontalSpacing(chapterSpace);
        chapterGrid.setVerticalSpacing(chapterSpace);

        adapter = new ChapterAdapter2(this);
        adapter.setMultiSelect(true);
        adapter.setEditMode(true);
        chapterGrid.setAdapter(adapter);

        downloadButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChapterItem2 item = adapter.getItem(position);
                onChapterClick(item);
            }
        });

        selectedIds = new SparseArray<Integer>();

        // Starts from an empty list so the loading overlay shows and the adapter has data before
        // the async load returns.
        setChapterList(new ArrayList<ChapterItem2>());
        loadChapters();
    }

    /**
     * Menu positions 0, 1 and 2 map in order to start all, pause all and clear all.
     */
    private void showMenu(View v) {
        ZYMenuPopWindow menuPopWindow = new ZYMenuPopWindow(this, new int[] {
                R.string.cartoon_download_all_start,
                R.string.cartoon_download_all_pause,
                R.string.cartoon_download_all_clear
        });
        menuPopWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ArrayList<CartoonBookTask> list = CartoonTaskManager.getInstance().getTaskList(bookId);
                // Start and pause need existing tasks and show a toast without them; clear still
                // proceeds, since it also covers chapters in selectedIds.
                if ((list == null || list.size() == 0) && (position == 0 || position == 1)) {
                    APP.showToast(R.string.cartoon_no_download_tip);
                    return;
                }
                switch (position) {
                    case 0: // 全部开始
                        showStartAllNetworkAlert();
                        break;
                    case 1: // 全部暂停
                        CartoonTaskManager.getInstance().notifyStop(bookId);
                        break;
                    case 2: // 全部清空
                        ArrayList<CartoonBookTask> listTask = CartoonTaskManager.getInstance().getTaskList(bookId);
                        // The list is presized to the task count plus the downloaded count, for
                        // example 3 tasks and 5 downloaded chapters give capacity 8.
                        int size = 0;
                        if (listTask != null) {
                            size = listTask.size();
                        }
                        size += selectedIds.size();
                        ArrayList<Integer> indexList = new ArrayList<Integer>(size);
                        // Downloaded chapters come first, followed by chapter indexes that still
                        // have tasks, and the combined list goes to the delete dialog.
                        for (int i = 0; i < selectedIds.size(); i++) {
                            indexList.add(selectedIds.keyAt(i));
                        }
                        if (listTask != null) {
                            for (CartoonBookTask task : listTask) {
                                indexList.add(task.chapterIndex);
                            }
                        }
                        showDeleteDialog(indexList, true);
                        break;
                }
            }
        });
        menuPopWindow.show(v, Gravity.LEFT | Gravity.TOP);
    }

    /**
     * Both variants share one dialog; the flag only picks which message string is shown, and a
     * confirmed result posts message 201 carrying the chapter indexes for onHandleMessage.
     */
    private void showDeleteDialog(final ArrayList<Integer> chapterIds, boolean isLeftButtonRed) {
        String msg = isLeftButtonRed ? APP.getString(R.string.chapter_downloaded_clear_all) : APP.getString(R.string.chapter_downloaded_delete_all);
        APP.showDialog_custom(APP.getString(R.string.tanks_tip), msg, R.array.alert_btn_d, new ListenerDialogEvent() {
            @Override
            public void onEvent(int buttonType, Object obj, Object tag, int position) {
                // The dialog reports its choice as a Boolean in obj, and only true starts the
                // delete.
                boolean checked = (Boolean) obj;
                if (checked) {
                    APP.sendObjectMessage(201, chapterIds);
                }
            }
        }, false, null);
    }

    /**
     * 确认下载已选章节
     */
    private void confirmDownloadSelected() {
        // Returns quietly when nothing is selected, so the button does nothing in that case.
        ArrayList<Integer> selne = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
        int count = selne == null ? 0 : selne.size();
        if (count == 0) {
            return;
        }

        // 拼接尚未下载的章节
        final StringBuilder sb = new StringBuilder();
        // Only chapters with neither a queued page task nor an existing epub file are joined; for
        // selection [3, 5, 7] where chapter 5 already has a file, the string becomes "3,7" once
        // the trailing comma is removed.
        for (int i = 0; i < count; i++) {
            Integer ii = selne.get(i);
            if (!CartoonTaskManager.getInstance().hasPage(bookId, ii) && !FILE.isExist(PATH.getEpubPath(bookId, String.valueOf(ii)))) {
                sb.append(ii);
                sb.append(",");
            }
        }
        int len = sb.length();
        if (len > 0) {
            sb.deleteCharAt(len - 1);
        }
        // 计算已选章节的总大小（MB）
        final long size = calcSelectedSize();
        float sizeMb = (float) (size / 1024.0 / 1024.0);
        double sizeValue = sizeMb;
        // Precision grows as the size shrinks: 5,242,880 bytes gives 5.0 MB and "%.1f", 0.05 MB
        // uses "%.2f", and 0.005 MB uses "%.3f".
        String sizeString = String.format(sizeValue < 0.01 ? "%.3f" : sizeValue < 0.1 ? "%.2f" : "%.1f", sizeMb);

        String title = APP.getString(R.string.tts_dlg_restmind_title);
        // The count shown is the full selection size, not the number of chapters kept in the
        // joined string.
        String msg = String.format(APP.getString(R.string.cartoon_download_filesize_tip), selne.size(), sizeString);
        SimpleMsgDialogUtil.showMsgSelectDialog(this, title, msg, new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View view, CharSequence text, int curState, Object obj) {
                // The download starts only when the dialog returns Boolean true; any other object
                // is taken as a refusal.
                boolean isSuccess = (obj instanceof Boolean) && (Boolean) obj;
                if (isSuccess) {
                    // Space and network checks happen inside confirmDownload, and the edit bar is
                    // hidden right after the call whatever those checks decide.
                    confirmDownload(sb.toString(), size);
                    hideEditLayout();
                }
            }
        });
    }

    /**
     * Clears the shared selection first so that redrawn cells and the disabled button reflect the
     * empty state.
     */
    private void cancelEditMode() {
        CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
        refreshChapterViews();
        hideEditLayout();
        updateDownloadButton();
    }

    /**
     * Handles message 910026; it does nothing when the book has no tasks, otherwise it asks about
     * network use and resumes tasks only on confirmation.
     */
    private void showResumeNetworkAlert() {
        int count = CartoonTaskManager.getInstance().getCount(bookId);
        if (count <= 0) {
            return;
        }
        CartoonEditHelper.NetUseCallback callback = new CartoonEditHelper.NetUseCallback() {
            @Override
            public void onConfirmUse() {
                CartoonTaskManager.getInstance().notifyStart(bookId);
            }

            @Override
            public void onNoNetwork() {
                // With no network, while the dialog is showing, or after cancel, the book's tasks
                // are stopped rather than left running.
                CartoonTaskManager.getInstance().notifyStop(bookId);
            }

            @Override
            public void onBlocked() {
            }

            @Override
            public void onDialogShown() {
                CartoonTaskManager.getInstance().notifyStop(bookId);
            }

            @Override
            public void onChooseCancel() {
                CartoonTaskManager.getInstance().notifyStop(bookId);
            }
        };
        CartoonEditHelper.confirmNetUse(this, R.array.cartoon_download_net_alert2, callback,
                new Boolean[] {false, true, false});
    }

    /**
     * Unlike the resume alert, this path also starts the tasks when confirmNetUse reports
     * onBlocked, and a missing network only shows a toast.
     */
    private void showStartAllNetworkAlert() {
        // The dialog is anchored to whatever activity APP reports as current, not necessarily this
        // one.
        Activity context = APP.getCurrActivity();
        CartoonEditHelper.NetUseCallback callback = new CartoonEditHelper.NetUseCallback() {
            @Override
            public void onConfirmUse() {
                CartoonTaskManager.getInstance().notifyStart(bookId);
            }

            @Override
            public void onNoNetwork() {
                APP.showToast(R.string.cartoon_download_network_prompt);
            }

            @Override
            public void onBlocked() {
                CartoonTaskManager.getInstance().notifyStart(bookId);
            }

            @Override
            public void onDialogShown() {
            }

            @Override
            public void onChooseCancel() {
            }
        };
        CartoonEditHelper.confirmNetUse(context, R.array.cartoon_download_net_alert, callback,
                new Boolean[] {false, false, true});
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 201: // 删除确认
                // The progress dialog's callback cancels the running delete thread, which is why
                // batchTask is kept as a field.
                APP.showProgressWithCallback(getString(R.string.dealing_tip), new APP.ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (batchTask != null) {
                            batchTask.cancel();
                        }
                    }
                }, null);
                // msg.obj must be the ArrayList of chapter indexes that showDeleteDialog posted
                // with message 201.
                batchTask = new CartoonDeleteThread(bookId, (ArrayList<Integer>) msg.obj);
                batchTask.setListener(new CartoonDeleteThread.DeleteListener() {
                    @Override
                    public void onPageDeleted(int chapterIndex) {
                        if (adapter == null) {
                            return;
                        }
                        // Each deleted chapter loses its DownloadInfo so its cell no longer shows
                        // progress; the grid is redrawn later when message 202 arrives.
                        ChapterItem2 chapter = adapter.getChapter(chapterIndex);
                        if (chapter != null) {
                            chapter.downloadInfo = null;
                        }
                    }
                });
                batchTask.start();
                break;
            case 202: // 删除完成
                hideProgressDialog();
                // After deletion the task manager is notified, the downloaded-chapter set is
                // emptied and the grid is redrawn.
                CartoonTaskManager.getInstance().notifyError(bookId);
                adapter.notifyDataSetChanged();
                if (selectedIds != null) {
                    selectedIds.clear();
                }
                adapter.notifyDataSetChanged();
                break;
            case 910026: // 验证网络
                showResumeNetworkAlert();
                break;
            case 910008: // 章节加载完成
                hideLoading();
                // Loaded and failed results go through the same path, and onChapterLoaded shows
                // the error view when the list is empty.
                onChapterLoaded((BookInfo2) msg.obj);
                break;
            case 910010: // 章节加载中
                showLoading();
                break;
            case 910009: // 章节加载失败
                hideLoading();
                onChapterLoaded((BookInfo2) msg.obj);
                break;
        }
    }

    /**
     * Also used as the retry action from the error text; with a non-empty bookId it shows the
     * spinner and starts an async BookLoader that reports to downloadListener.
     */
    public void loadChapters() {
        if (downloadListener == null) {
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            APP.showToast(R.string.online_net_error_tip);
            return;
        }
        showLoading();
        // 开始解析章节信息
        BookLoader loader = new BookLoader(new BookLoader.ChapterListRequest(true, false, bookId));
        loader.setListener(downloadListener);
        loader.start();
    }

    /**
     * 更新下载按钮状态
     */
    private void updateDownloadButton() {
        // The download button is enabled exactly when the shared selection has at least one index.
        List<Integer> selectedIndexs = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
        if (selectedIndexs != null && selectedIndexs.size() > 0) {
            downloadButton.setEnabled(true);
        } else {
            downloadButton.setEnabled(false);
        }
    }

    /**
     * 统计已选择的章节大小
     */
    private long calcSelectedSize() {
        // Adds up ChapterItem2.size for each selected index the adapter can resolve, skipping
        // indexes with no chapter, and returns the total in the units the chapters use.
        ArrayList<Integer> selne = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
        int selSize = selne == null ? 0 : selne.size();

        long size = 0;
        for (int i = 0; i < selSize; i++) {
            Integer chapterIndex = selne.get(i);
            ChapterItem2 chapter = adapter.getChapter(chapterIndex);
            if (chapter == null) {
                continue;
            }
            size += chapter.size;
        }
        return size;
    }

    /**
     * Compares against free bytes reported by SDCARD and shows an OK dialog instead of starting
     * when the total is larger.
     */
    private boolean hasEnoughSpace(long totalSize) {
        if (totalSize > SDCARD.getAvailableBytes()) {
            APP.showDialog_OK(APP.getString(R.string.tanks_tip),
                    APP.getString(R.string.storage_not_min_freeSpcae), null, true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Selecting all adds each chapter that is neither downloaded nor unavailable and not already
     * selected; the title shows how many chapters were eligible. Deselecting clears the whole
     * shared selection.
     */
    private synchronized void toggleSelectAll() {
        if (!allSelected) {
            List<ChapterItem2> data = adapter.getData();
            int size = 0;
            if (data != null) {
                List<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
                for (ChapterItem2 chapter : data) {
                    if (selectedIds.get(chapter.index) == null && !chapter.isUnavailable()) {
                        size++;
                        // The contains check uses the list taken before the loop, which stops a
                        // chapter that was already selected from being added a second time.
                        if (selected == null || !selected.contains(chapter.index)) {
                            CartoonEditHelper.addSelected("Cartoon_Chapter_Edit", chapter.index);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();

            updateEditTitle(size);
            selectAllButton.setText(R.string.public_cancel_select_all);
            Util.setContentDesc(selectAllButton, "deselect_all_button");
        } else {
            if (adapter.getData() != null) {
                CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
                adapter.notifyDataSetChanged();
            }
            selectAllButton.setText(R.string.public_select_all);
            Util.setContentDesc(selectAllButton, "select_all_button");
            updateEditTitle(0);
        }
        // The flag flips after both branches, so the next click does the opposite action.
        allSelected = !allSelected;
        updateDownloadButton();
    }

    /**
     * The state counts as all selected when chapters in the grid are no more than selected plus
     * downloaded, for example 10 chapters, 6 selected and 4 downloaded give 10 <= 10. Any
     * exception, such as null adapter data, leaves the button unchanged.
     */
    private void updateSelectAllState(int size) {
        try {
            int selectSize = selectedIds == null ? 0 : selectedIds.size();
            if (adapter.getData().size() <= size + selectSize) {
                selectAllButton.setText(R.string.public_cancel_select_all);
                allSelected = true;
            } else {
                selectAllButton.setText(R.string.public_select_all);
                allSelected = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Swaps the title bar for the edit bar and resets select-all to its initial "select all"
     * state.
     */
    private void showEditLayout() {
        editLayout.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.GONE);
        selectAllButton.setText(R.string.public_select_all);
        allSelected = false;
    }

    private void hideEditLayout() {
        editLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Every new list clears the shared selection, so a reload drops earlier picks before the
     * adapter gets the data.
     */
    public void setChapterList(List<ChapterItem2> list) {
        CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
        chapterList = list;
        adapter.setData(chapterList);
    }

    /**
     * Redraws only the cells now attached to the grid from the ChapterItem2 stored in each cell's
     * tag, without rebinding the adapter.
     */
    public void refreshChapterViews() {
        int count = chapterGrid.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = chapterGrid.getChildAt(i);
            if (view instanceof CartoonDownloadView) {
                CartoonDownloadView itemView = (CartoonDownloadView) view;
                ChapterItem2 tag = (ChapterItem2) itemView.getTag(R.id.tag_key);
                adapter.updateProgress(itemView, tag, tag.downloadInfo);
            }
        }
    }

    /**
     * When chapters are already shown, no overlay is drawn and the grid stays visible.
     */
    public void showLoading() {
        // 仅在没有数据时显示中间区域的转圈
        if (chapterList == null || chapterList.size() < 1) {
            rootLayout.findViewById(R.id.layout_loading_anim).setVisibility(View.VISIBLE);
            TextView txt = (TextView) rootLayout.findViewById(R.id.loading_anim_txt);
            ImageView img = (ImageView) rootLayout.findViewById(R.id.loading_anim_image);
            View progressbar = rootLayout.findViewById(R.id.loading_progress);

            txt.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        rootLayout.findViewById(R.id.layout_loading_anim).setVisibility(View.GONE);
    }

    public void showLoadError() {
        if (chapterList == null || chapterList.size() < 1) {
            ImageView img = (ImageView) rootLayout.findViewById(R.id.loading_anim_image);
            TextView txt = (TextView) rootLayout.findViewById(R.id.loading_anim_txt);
            View progressbar = rootLayout.findViewById(R.id.loading_progress);
            progressbar.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.cartoon_chapter_error_prompt);
            String text = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Color runs from just after the first comma to the end; if the text has no comma,
            // indexOf gives -1 and the whole string is colored.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")), text.indexOf(',') + 1, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setText(style);
            txt.setVisibility(View.VISIBLE);
            // Tapping the error text retries loadChapters, which shows the spinner again because
            // the list is still empty.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadChapters();
                }
            });
            rootLayout.findViewById(R.id.layout_loading_anim).setVisibility(View.VISIBLE);
        }
    }

    private void updateEditTitle(int size) {
        titleText.setText(String.format(APP.getString(R.string.cartoon_download_edit_title), size));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While DownloadManager reports that it can download, the back key is consumed and the
        // screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DownloadManager manager = DownloadManager.getInstance();
            if (manager.canDownload()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The tip report is sent only when the screen was opened with "isTipAdd" set.
        if (tipAddEnabled) {
            BookDownloadHelper.reportTip(bookId, 1, 1);
        }
        // The book's cache is flushed before the activity finishes, and the slide-out transition
        // is applied after super.finish.
        BookCacheManager.getInstance().flushBook(bookId);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onDownloadEvent(ChapterUpdate event) {
        // Events for other books, or a null event, are ignored; bookId must be set, since equals
        // is called on it.
        if (event == null || !bookId.equals(event.bookId)) {
            return;
        }
        // Chapters reported with status 4 join selectedIds, which excludes them from select-all.
        if (event.downloadInfo.status == 4) {
            selectedIds.put(event.chapterIndex, event.chapterIndex);
        }
        // Only the first attached cell whose tagged chapter matches the event's book and index is
        // updated, and the loop stops there.
        int count = chapterGrid == null ? 0 : chapterGrid.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = chapterGrid.getChildAt(i);
            if (view instanceof CartoonDownloadView) {
                CartoonDownloadView itemView = (CartoonDownloadView) view;
                ChapterItem2 tag = (ChapterItem2) itemView.getTag(R.id.tag_key);
                if (event.chapterIndex == tag.index && tag.bookId.equals(event.bookId)) {
                    tag.downloadInfo = event.downloadInfo;
                    adapter.updateProgress(itemView, tag, tag.downloadInfo);
                    break;
                }
            }
        }
    }

    /**
     * Runs the loader's results through recordChapterResult for failure and completion, then posts
     * messages so onHandleMessage updates the views; type 1 only posts the loading message.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onLoadEvent(int type, BookInfo2 bookInfo, String arg) {
            switch (type) {
                case 1: // 加载中
                    APP.sendObjectMessage(910010, bookInfo);
                    break;
                case 2: // 加载失败
                    recordChapterResult(bookInfo);
                    APP.sendObjectMessage(910009, bookInfo);
                    break;
                case 4: // 加载完成
                    recordChapterResult(bookInfo);
                    APP.sendObjectMessage(910008, bookInfo);
                    break;
            }
        }
    };

    /**
     * Rebuilds selectedIds from the result and resets the book cache, then queues one task for
     * each chapter that is neither downloaded nor already has a page task but has a non-empty
     * cache path.
     */
    private void recordChapterResult(BookInfo2 result) {
        List<ChapterItem2> list = result == null ? null : result.getChapters();
        int chapterCount = list == null ? 0 : list.size();
        ArrayList<CartoonBookTask> tasks = new ArrayList<CartoonBookTask>();
        // Emptied even when the result is null, so a failed load also forgets the downloaded
        // chapters it knew.
        selectedIds.clear();

        BookCacheManager.getInstance().resetBook(bookId);

        for (int i = 0; i < chapterCount; i++) {
            ChapterItem2 item = list.get(i);
            if (item.isDownloaded()) {
                selectedIds.put(item.index, item.index);
            } else if (!CartoonTaskManager.getInstance().hasPage(bookId, item.index)) {
                String fileName = BookCacheManager.getInstance().getCachePath(bookId, item.index);
                if (!TextUtils.isEmpty(fileName)) {
                    CartoonBookTask task = CartoonTaskManager.getInstance().createTask(bookId, item.index, "",
                            fileName);
                    tasks.add(task);
                }
            }
        }
        if (tasks.size() > 0) {
            // Tasks are queued together in one call, and only when at least one was created.
            CartoonTaskManager.getInstance().queueTasks(bookId, tasks, 2);
        }
    }

    /**
     * Replaces the grid data with the loaded chapters, a null result gives a null list, and an
     * empty or null list shows the error view.
     */
    private void onChapterLoaded(BookInfo2 bookInfo) {
        List<ChapterItem2> list = bookInfo == null ? null : bookInfo.getChapters();
        setChapterList(list);
        if (list == null || list.size() < 1) {
            showLoadError();
        }
    }

    /**
     * A chapter with a task in status 0 to 3 goes to the network confirmation; otherwise an
     * existing epub is opened in the reader, and anything else toggles its selection.
     */
    private void onChapterClick(ChapterItem2 item) {
        if (item == null) {
            return;
        }
        DownloadInfo taskInfo = CartoonTaskManager.getInstance().getPageTask(bookId, item.index);
        if (taskInfo != null) {
            int status = taskInfo.status;
            if (status == 2 || status == 0 || status == 3 || status == 1) {
                confirmDownloadChapter(item);
                return;
            }
        }

        if (FILE.isExist(PATH.getEpubPath(bookId, String.valueOf(item.index)))) {
            // The screen finishes before the reader opens, so finish also sends its tip report and
            // flushes the cache at this point.
            finish();
            BookDownloadHelper.openReader(Integer.parseInt(bookId), item.index, 1);
        } else {
            toggleChapterSelected(item);
            refreshChapterViews();
        }
    }

    /**
     * The first toggle while the title bar is visible switches to the edit bar; after that the
     * title, select-all state and download button are refreshed from the new selection size.
     */
    private void toggleChapterSelected(ChapterItem2 item) {
        boolean selected = CartoonEditHelper.isSelected("Cartoon_Chapter_Edit", item.index);
        if (selected) {
            CartoonEditHelper.removeSelected("Cartoon_Chapter_Edit", Integer.valueOf(item.index));
        } else {
            CartoonEditHelper.addSelected("Cartoon_Chapter_Edit", item.index);
        }
        List<Integer> selected1 = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
        if (titleBar.getVisibility() == View.VISIBLE) {
            showEditLayout();
        }
        updateEditTitle(selected1 == null ? 0 : selected1.size());
        updateSelectAllState(selected1 == null ? 0 : selected1.size());
        updateDownloadButton();
    }

    /**
     * Confirming, or a blocked prompt, notifies progress for this chapter's index; no network only
     * shows a toast.
     */
    private void confirmDownloadChapter(final ChapterItem2 chapter) {
        Activity context = APP.getCurrActivity();
        CartoonEditHelper.NetUseCallback callback = new CartoonEditHelper.NetUseCallback() {
            @Override
            public void onConfirmUse() {
                CartoonTaskManager.getInstance().notifyProgress(bookId, chapter.index);
            }

            @Override
            public void onNoNetwork() {
                APP.showToast(R.string.cartoon_download_network_prompt);
            }

            @Override
            public void onBlocked() {
                CartoonTaskManager.getInstance().notifyProgress(bookId, chapter.index);
            }

            @Override
            public void onDialogShown() {
            }

            @Override
            public void onChooseCancel() {
            }
        };
        CartoonEditHelper.confirmNetUse(context, R.array.cartoon_download_net_alert, callback,
                new Boolean[] {false, false, true});
    }

    /**
     * Checks free space against the total selected size first; on confirmation or a blocked prompt
     * it clears the selection, refreshes the cells and button, and hands the comma-joined chapter
     * string to DownloadManager.openBook.
     */
    private void confirmDownload(final String chapterUrl, final long size) {
        if (!hasEnoughSpace(size)) {
            return;
        }
        Activity context = APP.getCurrActivity();
        CartoonEditHelper.NetUseCallback callback = new CartoonEditHelper.NetUseCallback() {
            @Override
            public void onConfirmUse() {
                CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
                refreshChapterViews();
                updateDownloadButton();
                // Selection is cleared before openBook is called, so the cells are redrawn without
                // checkmarks even while the download is starting.
                DownloadManager.getInstance().openBook(ActivityCartoonDownloadNew.this, 0, bookId, null,
                        4, chapterUrl, 2);
            }

            @Override
            public void onNoNetwork() {
                APP.showToast(R.string.cartoon_download_network_prompt);
            }

            @Override
            public void onBlocked() {
                CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
                refreshChapterViews();
                updateDownloadButton();
                DownloadManager.getInstance().openBook(ActivityCartoonDownloadNew.this, 0, bookId, null,
                        4, chapterUrl, 2);
            }

            @Override
            public void onDialogShown() {
            }

            @Override
            public void onChooseCancel() {
            }
        };
        CartoonEditHelper.confirmNetUse(context, R.array.cartoon_download_net_alert, callback,
                new Boolean[] {false, false, true});
    }
}
