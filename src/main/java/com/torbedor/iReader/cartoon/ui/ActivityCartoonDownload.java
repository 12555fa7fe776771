/*
 * Runs a two-page screen for one cartoon book: page 0 picks chapters to download and page 1 lists
 * download tasks. The intent extras give the book id, the starting page (toType) and a url.
 * onCreate builds the pager, the tabs and both panels, then moves to the page that toType names.
 * Chapter loading reports through downloadCallback, which rebuilds downloadedChapters, queues
 * tasks for chapters that are missing, and posts a message that onHandleMessage turns into panel
 * refreshes. Deletion runs as a CartoonDeleteThread started on message 201 and finished on message
 * 202, and finish releases the cache entry that loadChapters prepares.
 */
package com.torbedor.iReader.cartoon.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import app.cartoon.BookInfo2;
import app.cartoon.CartoonDeleteThread;
import app.cartoon.ChapterItem2;
import app.cartoon.DownloadListener;

import app.cartoon2.BookCacheManager;
import app.cartoon2.CartoonBookTask;
import app.cartoon2.CartoonTaskManager;
import app.cartoon2.ChapterUpdate;
import app.cartoon2.DownloadChapterItem;

import com.torbedor.iReader.app.ui.ActivityBase;
import cartoon.download.BaseDownloadPanel;
import cartoon.download.CartoonDownloadPanel;
import cartoon.download.CartoonDownloadPanel2;
import cartoon.download.CartoonEditHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.stats.TabLayoutHelper;

/**
 * 下载管理与添加下载
 */
public class ActivityCartoonDownload extends ActivityBase implements ViewPager.OnPageChangeListener {

    public TabLayout tabLayout;
    public ZYTitleBar titleBar;
    public ZYViewPager viewPager;
    public DownloadPagerAdapter pagerAdapter;
    public ArrayList<View> pageViews;

    public String bookId;
    public String bookTitle;
    public int toType;  // 0：添加下载   1：下载任务
    public String bookUrl;

    public CartoonDownloadPanel2 addChapterPage;
    public CartoonDownloadPanel downloadTaskPage;
    /**
     * Points at the panel of the selected tab; for any index other than 0 or 1 it keeps its
     * previous value, which is null at start.
     */
    public BaseDownloadPanel currentPage;

    /**
     * The delete thread started most recently, kept so the progress dialog's callback can cancel
     * it.
     */
    public CartoonDeleteThread downloadTask;
    /**
     * One list object that loadChapters clears and refills on every load, then refreshPages hands
     * it to the task page.
     */
    public ArrayList<DownloadChapterItem> downloadedChapters;

    private void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.market_manage);
    }

    /**
     * The task panel is built first because the add panel takes it as a constructor argument. The
     * listener is set before retryLoad so the load events reach downloadCallback. The order of
     * pageViews (add, then tasks) must match the tab titles and the toType values 0 and 1.
     */
    private void initPages() {
        pageViews = new ArrayList<>();
        downloadTaskPage = new CartoonDownloadPanel(this, bookId);
        addChapterPage = new CartoonDownloadPanel2(this, bookId, downloadTaskPage);
        addChapterPage.setDownloadListener(downloadCallback);
        addChapterPage.retryLoad();
        pageViews.add(addChapterPage.getContentView());
        pageViews.add(downloadTaskPage.getContentView());
        pagerAdapter.setPages(pageViews);

        // 用于设置当前需要显示的PAGE，根据入口参数判断，0：添加下载，1：下载管理
        switch (toType) {
        case 0:
            currentPage = addChapterPage;
            break;
        case 1:
            currentPage = downloadTaskPage;
            break;
        default:
            break;
        }
    }

    /**
     * Titles follow the same order as pageViews; tab 0 is selected here, and onCreate's later
     * setCurrentItem(toType) moves to the requested page.
     */
    private void initTabs() {
        List<String> titles = new ArrayList<String>(2);
        titles.add(getResources().getString(R.string.chapter_download_add));
        titles.add(getResources().getString(R.string.chapter_download));
        TabLayoutHelper.setTabTitles(tabLayout, titles);
        TabLayoutHelper.selectTab(tabLayout, 0);
    }

    @Override
    public void finish() {
        BookCacheManager.getInstance().release(bookId);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_download_layout_new);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            toType = bundle.getInt("toType", 0);
            bookUrl = bundle.getString("url");
        }

        initTitleBar();

        viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
        pagerAdapter = new DownloadPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        tabLayout = (TabLayout) findViewById(R.id.public_tablayout);
        TabLayoutHelper.bindViewPager(tabLayout, viewPager);
        initTabs();

        downloadedChapters = new ArrayList<DownloadChapterItem>();
        initPages();
        viewPager.setCurrentItem(toType);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // 910008 and 910009 come from downloadCallback after loadChapters, and 910010 from load
        // event type 1; each carries a BookInfo2 in msg.obj. Messages 201 and 202 carry chapter
        // lists.
        switch (msg.what) {
        case 910008:
        case 910009:
            if (addChapterPage != null) {
                addChapterPage.hideLoading();
            }
            BookInfo2 bookInfo = (BookInfo2) msg.obj;
            refreshPages(bookInfo);
            break;
        case 910010:
            if (addChapterPage != null) {
                addChapterPage.showLoading();
            }
            break;

        // When deletion ends, both panels drop the deleted chapters, and the task manager is
        // notified through notifyError for this book.
        case 202:
            hideProgressDialog();
            downloadTaskPage.onChaptersDeleted((ArrayList) msg.obj);
            addChapterPage.onChaptersDeleted((ArrayList) msg.obj);
            CartoonTaskManager.getInstance().notifyError(bookId);
            break;

        case 910026:
            showNetworkAlert();
            break;
        case 201: {
            // The dialog callback reads downloadTask when the button is clicked, so it sees the
            // thread assigned just below.
            APP.showProgressWithCallback(getString(R.string.dealing_tip), new APP.ResultCallback() {
                // 弹窗按钮点击回调
                @Override
                public void onResult(Object msg) {
                    // 取消删除
                    if (downloadTask != null) {
                        downloadTask.cancel();
                    }
                }
            }, null);
            downloadTask = new CartoonDeleteThread(bookId, (ArrayList) msg.obj);
            downloadTask.start();
            break;
        }

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when toType is not 0 (the task page) does a key press first ask the task panel to
        // leave edit mode; if it did, the key is consumed. This applies to every key code, not
        // only back.
        if (toType != 0 && downloadTaskPage.exitEditMode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves a fixed list of views: instantiateItem adds the stored view, and getCount is 0 until
     * setPages runs.
     */
    public class DownloadPagerAdapter extends PagerAdapter {
        public List<View> pages;

        public void setPages(List<View> list) {
            pages = list;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions past the list end are ignored instead of throwing.
            if (position < pages.size()) {
                container.removeView(pages.get(position));
            }
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match
            // test.
            return view == object;
        }
    }

    /**
     * Also rewrites toType, so onKeyDown follows the tab the user selected.
     */
    private void setCurrentPage(int current) {
        toType = current;
        switch (toType) {
        case 0:
            currentPage = addChapterPage;
            break;
        case 1:
            currentPage = downloadTaskPage;
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageSelected(int index) {
        setCurrentPage(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onResume() {
        super.onResume();
        downloadTaskPage.reloadData();
        addChapterPage.reloadData();
    }

    private void showNetworkAlert() {
        // The prompt is shown only when this book has queued tasks. Confirming restarts them;
        // cancelling, having no network or the dialog being shown all stop them, and a block does
        // nothing.
        if (CartoonTaskManager.getInstance().getCount(bookId) <= 0) {
            return;
        }

        CartoonEditHelper.confirmNetUse(this, R.array.cartoon_download_net_alert2, new CartoonEditHelper.NetUseCallback() {
            @Override
            public void onConfirmUse() {
                CartoonTaskManager.getInstance().notifyStart(bookId);
            }

            @Override
            public void onChooseCancel() {
                CartoonTaskManager.getInstance().notifyStop(bookId);
            }

            @Override
            public void onNoNetwork() {
                CartoonTaskManager.getInstance().notifyStop(bookId);
            }

            @Override
            public void onDialogShown() {
                CartoonTaskManager.getInstance().notifyStop(bookId);
            }

            @Override
            public void onBlocked() {

            }
        }, new Boolean[]{false, true, false});
    }

    /**
     * 整理已下载章节，并为未下载的章节补充下载任务
     *
     * @param bookInfo
     */
    private void loadChapters(BookInfo2 bookInfo) {
        List<ChapterItem2> chapters = bookInfo == null ? null : bookInfo.getChapters();
        int count = chapters == null ? 0 : chapters.size();
        ArrayList<CartoonBookTask> cartoonBookTasks = new ArrayList<CartoonBookTask>();
        downloadedChapters.clear();

        // Paired with the release in finish.
        BookCacheManager.getInstance().prepare(bookId);

        for (int i = 0; i < count; i++) {
            ChapterItem2 item = chapters.get(i);
            if (item.isDownloaded()) {
                // 已下载
                DownloadChapterItem completed = new DownloadChapterItem();
                completed.bookId = bookId;
                completed.chapterName = item.chapterName;
                completed.chapterId = item.chapterId;
                completed.chapterSize = item.chapterSize;
                downloadedChapters.add(completed);
            } else {
                if (!CartoonTaskManager.getInstance().hasPage(bookId, item.chapterId)) {
                    String cookie = BookCacheManager.getInstance().getCookie(bookId, item.chapterId);
                    if (!TextUtils.isEmpty(cookie)) {
                        cartoonBookTasks.add(CartoonTaskManager.getInstance().createTask(bookId, item.chapterId, "", cookie));
                    }
                }
            }
        }

        // Tasks are queued in one call, and only when at least one was created.
        if (cartoonBookTasks.size() > 0) {
            CartoonTaskManager.getInstance().queueTasks(bookId, cartoonBookTasks, 2);
        }

        // Zero or one item needs no sorting.
        if (downloadedChapters.size() < 2) {
            return;
        }

        // Orders by ascending chapterId.
        Collections.sort(downloadedChapters, new Comparator<DownloadChapterItem>() {
            @Override
            public int compare(DownloadChapterItem lhs, DownloadChapterItem rhs) {
                return lhs.chapterId < rhs.chapterId ? -1 : 1;
            }
        });
    }

    /**
     * The task page gets the full chapter list together with the downloaded list, while the add
     * page gets only the chapter list. A null or empty list shows the add page's load error after
     * the buttons are refreshed.
     */
    private void refreshPages(BookInfo2 loadBookInfo) {
        List<ChapterItem2> chapters = loadBookInfo == null ? null : loadBookInfo.getChapters();
        downloadTaskPage.setChapters(chapters, downloadedChapters);
        addChapterPage.setChapters(chapters, null);

        currentPage.refreshButtons();
        if (chapters == null || chapters.size() < 1) {
            addChapterPage.showLoadError();
        }
    }

    /**
     * Type 1 shows loading. Types 2 and 4 rebuild the chapter data, then post their message. Other
     * types are ignored.
     */
    public DownloadListener downloadCallback = new DownloadListener() {
        @Override
        public void onLoadEvent(int type, BookInfo2 bookInfo, String msg) {
            switch (type) {
            case 1:
                APP.sendObjectMessage(910010, bookInfo);
                break;
            case 2:
                loadChapters(bookInfo);
                APP.sendObjectMessage(910009, bookInfo);
                break;
            case 4:
                loadChapters(bookInfo);
                APP.sendObjectMessage(910008, bookInfo);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onDownloadEvent(ChapterUpdate page) {
        // Updates for other books are dropped; matching ones go to both panels.
        if (page != null && bookId.equals(page.bookId)) {
            downloadTaskPage.applyChapterUpdate(page);
            addChapterPage.applyChapterUpdate(page);
        }
    }
}
