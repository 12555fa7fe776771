/*
 * Shows the user's cloud notebooks in a list and opens one when it is tapped. onCreate binds the
 * views and calls checkLanguageChange, which shows a progress dialog, installs a fresh
 * NoteBookAdapter and posts reloadTask 800 ms later. reloadTask asks CloudSyncManager for the
 * notebooks: on success it fills the list or shows the empty layout, and on failure it shows a
 * retry view whose tap posts reloadTask again. Coming back from the notebook screen with result
 * code 5 updates that notebook in place and restores the saved scroll position.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.cloudsync.CloudSyncManager;

import app.cloud.notes.NoteBookAdapter;

import app.cloud.model.CloudNoteCallback;
import app.cloud.model.NoteItem;

/**
 * 我的笔记本-云端
 * 
 *
 */
public class ActivityMyCloudNoteList extends ActivityBase {
    public ZYTitleBar titleBar;

    /**
     * First visible list position, saved when a notebook is opened and restored in
     * onActivityResult.
     */
    public int scrollPosition;

    public ListView noteListView;

    public NoteBookAdapter noteBookAdapter;

    public LinearLayout emptyLayout;

    public LinearLayout loadingLayout;

    public ImageView loadingImage;

    public TextView emptyText;

    public TextView errorText;

    public View loadingProgress;

    /**
     * Hides the loading/error overlay; it is called before the first load and again once the
     * notebooks arrive.
     */
    private void clearCurrentActivity() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void checkLanguageChange() {
        clearCurrentActivity();
        APP.showProgressWithCallback(
                getString(R.string.cloud_load_my_notebook),
                new APP.ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        CloudSyncManager.getInstance().stopCurrentTask();// 停止当前任务
                    }
                }, null);
        noteBookAdapter = new NoteBookAdapter(getApplicationContext());
        noteListView.setAdapter(noteBookAdapter);
        noteBookAdapter.setClickListener(new NoteBookAdapter.NoteBookClickListener() {

            @Override
            public void onBookClick(NoteItem book) {
                startNoteBookActivity(book);
            }
        });
        // 800ms后开始加载笔记本列表
        mHandler.postDelayed(reloadTask, 800L);
    }

    private void setupErrorView() {
        loadingImage.setImageResource(R.drawable.cartoon_chapter_error);
        String netErrorText = APP.getString(R.string.cartoon_chapter_load_error);
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(netErrorText);
        // Colours the part after the first full-width comma. If the string has no such comma,
        // indexOf returns -1, the span starts at 0 and the whole text is coloured.
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD068")),
                netErrorText.indexOf('，') + 1, netErrorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorText.setText(spannableStr);
        // Retry posts reloadTask directly, without the 800 ms delay, and switches the overlay from
        // the error view to the progress spinner.
        errorText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.post(reloadTask);
                showLoadingState();
            }
        });
    }

    /**
     * showErrorState and showLoadingState toggle the same three overlay children in opposite ways;
     * the overlay layout stays visible in both.
     */
    private void showErrorState() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 with non-null data is handled. The returned "NoteBook" item replaces
        // its entry through updateBook.
        switch (resultCode) {
            case 5:
                if (data != null) {
                    NoteItem noteBook = (NoteItem) data.getSerializableExtra("NoteBook");
                    noteBookAdapter.updateBook(noteBook);
                    noteBookAdapter.notifyDataSetChanged();
                    noteListView.setSelection(scrollPosition);
                    // If the update leaves the adapter empty, showNoteBooks(null) swaps the list
                    // for the empty layout.
                    if (noteBookAdapter.getCount() == 0) {
                        showNoteBooks((ArrayList<NoteItem>) null);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_my_note_book);
        noteListView = (ListView) findViewById(R.id.cloudNoteBookList);
        titleBar = (ZYTitleBar) findViewById(R.id.cloud_titleBar);
        titleBar.setTitleText(R.string.cloud_my_notebook);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        emptyLayout = (LinearLayout) findViewById(R.id.mynoteNull);
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading_anim);
        loadingImage = (ImageView) findViewById(R.id.loading_anim_image);
        errorText = (TextView) findViewById(R.id.loading_anim_txt);
        loadingProgress = (View) findViewById(R.id.loading_progress);
        checkLanguageChange();
        BEvent.event("uc01");
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityMyCloudNoteList");
    }

    /**
     * Posts to mHandler, so the view changes run on the handler's thread whichever thread the
     * fetch callback uses. A null or empty list hides the list and shows the empty layout;
     * otherwise the items are appended to the adapter.
     */
    private void showNoteBooks(final ArrayList<NoteItem> items) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                int count = items == null ? 0 : items.size();
                if (count == 0) {
                    noteListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    noteListView.setVisibility(View.VISIBLE);
                    noteBookAdapter.addItems(items);
                    noteBookAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void startNoteBookActivity(NoteItem noteItem) {
        BEvent.event("uc0101", noteItem.title);
        scrollPosition = noteListView.getFirstVisiblePosition();// 返回后恢复到此滚动位置
        Intent intent = new Intent(ActivityMyCloudNoteList.this, ActivityBookNoteList.class);
        intent.putExtra("NoteBook", noteItem);// 标注笔记本
        // Uses request code 5; the answer is matched on result code 5 in onActivityResult.
        startActivityForResult(intent, 5);
        Util.overridePendingTransition(ActivityMyCloudNoteList.this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Load logic shared by the delayed first load and the error-view retry.
     */
    public Runnable reloadTask = new Runnable() {

        @Override
        public void run() {
            CloudSyncManager.getInstance().fetchNotebooks(new CloudNoteCallback() {

                @Override
                public void onNotebooksLoaded(final ArrayList list) {
                    // Hiding the overlay and filling the list are posted separately to the same
                    // handler, so they run in posting order and the overlay is gone before the
                    // rows appear.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            clearCurrentActivity();
                        }
                    });
                    showNoteBooks(list);
                    mHandler.sendEmptyMessage(4);// 关闭加载对话框
                }

                @Override
                public void onLoadFailed(int error_code) {
                    // On failure it shows the toast, the error overlay and the tap-to-retry text,
                    // and closes the dialog the same way as on success.
                    APP.showToast(R.string.tip_net_error);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            showErrorState();
                            setupErrorView();
                        }
                    });
                    mHandler.sendEmptyMessage(4);// 关闭加载对话框
                }
            });
        }
    };
}
