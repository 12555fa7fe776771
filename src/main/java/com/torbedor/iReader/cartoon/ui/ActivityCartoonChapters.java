/*
 * Shows a cartoon's chapter list and its bookmarks as two swipeable pages, and opens the chosen
 * chapter or bookmark position. onCreate reads the intent extras, builds the title bar, pager and
 * both pages, then starts a BookLoader whose DownloadListener turns its results into app messages.
 * onHandleMessage passes those results to updateChapters, which fills and scrolls the list or
 * shows a retryable error. The sort button, the tab labels and the pager all share the chapter
 * adapter's list and the stored reverse-order flag, and bookmark deletions update the local
 * database and request matching cloud-sync deletions.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import app.cartoon.BookInfo2;
import app.cartoon.BookLoader;
import app.cartoon.BookDownloadHelper;
import app.cartoon.ChapterItem2;
import app.cartoon.DownloadListener;
import cartoon.OrderInfo;

import app.cartoon2.BookCacheManager;
import app.cartoon2.ChapterUpdate;

import app.book.BookMark;

import app.cloudsync.CloudSyncManager;
import app.cloudsync.CloudUtil;

import com.torbedor.iReader.app.ui.ActivityBase;
import cartoon.download.BookmarkAdapter;
import cartoon.download.ChapterAdapter;

import util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActivityCartoonChapters extends ActivityBase implements ViewPager.OnPageChangeListener {

    /**
     * Cartoon id from the intent extras; also parsed as an int for database lookups and for
     * opening chapters.
     */
    public String cartoonId;

    public ZYTitleBar titleBar;

    public ChapterPagerAdapter pagerAdapter;

    public ZYViewPager viewPager;

    public TextView chaptersLabel, bookmarkLabel;

    public View chaptersIndicator, bookmarkIndicator;

    public ArrayList<View> pageViews;

    public ListView chapterList, bookmarkList;

    public ChapterAdapter chapterAdapter;

    public FrameLayout chaptersContainer, downloadIcon, bookmarksContainer;

    /**
     * readingChapterId marks the chapter the reader came from; it picks the highlighted row and
     * the initial scroll position.
     */
    public int margin, readingChapterId;

    public String bookName;

    public Button sortButton;

    public int chapterCount;

    public View loadingView;

    /**
     * Bookmarks loaded from the database for this cartoon; null when there is no id or no matching
     * book row.
     */
    public List<BookMark> mVecBookmark;

    public BookmarkAdapter mAdapterBookmark;

    /**
     * Runs the loader's results back through app messages so the list is updated by
     * onHandleMessage rather than inside this callback.
     */
    public DownloadListener taskListener = new DownloadListener() {

        @Override
        public void onLoadEvent(int what, BookInfo2 data, String file) {
            // Only codes 910008 and 910009 are handled in onHandleMessage and reach
            // updateChapters; the other two branches also end the cache manager's load for this
            // cartoon.
            if (what == 1) {
                APP.sendObjectMessage(910010, data);
            } else if (what == 2) {
                BookCacheManager.getInstance().finishLoad(getCartoonId(ActivityCartoonChapters.this));
                APP.sendObjectMessage(910009, data);
            } else if (what == 4) {
                BookCacheManager.getInstance().finishLoad(getCartoonId(ActivityCartoonChapters.this));
                APP.sendObjectMessage(910008, data);
            }
        }
    };

    /**
     * Shared by both tab labels and the download icon; page 0 is the chapter list and page 1 the
     * bookmarks, matching the order of pageViews.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == getChaptersLabel(ActivityCartoonChapters.this)) {
                getViewPager(ActivityCartoonChapters.this).setCurrentItem(0, true);
            } else if (v == getBookmarkLabel(ActivityCartoonChapters.this)) {
                // 书签页
                getViewPager(ActivityCartoonChapters.this).setCurrentItem(1, true);
            } else if (v == getDownloadIcon(ActivityCartoonChapters.this)) {
                // 批量下载
                OrderInfo.batchDownload(getCartoonId(ActivityCartoonChapters.this), "", 0);
                BEvent.event("dwnMenu_click");
            }
        }
    };

    public static String getCartoonId(ActivityCartoonChapters activity) {
        return activity.cartoonId;
    }

    public static Button getSortButton(ActivityCartoonChapters activity) {
        return activity.sortButton;
    }

    public static TextView getChaptersLabel(ActivityCartoonChapters activity) {
        return activity.chaptersLabel;
    }

    public static ZYViewPager getViewPager(ActivityCartoonChapters activity) {
        return activity.viewPager;
    }

    public static TextView getBookmarkLabel(ActivityCartoonChapters activity) {
        return activity.bookmarkLabel;
    }

    public static FrameLayout getDownloadIcon(ActivityCartoonChapters activity) {
        return activity.downloadIcon;
    }

    /**
     * Hides the loading view, then either fills the list or, when data is null or holds no
     * chapters, shows the error view.
     */
    private void updateChapters(BookInfo2 data) {
        hideLoading();
        // The title changes only when bookName is set; displayName wins when it is non-empty,
        // otherwise bookName is used.
        if (data != null && data.bookName != null) {
            String title = TextUtils.isEmpty(data.displayName) ? data.bookName : data.displayName;
            titleBar.setTitleText(StringUtil.formatName(title));
        }

        List<ChapterItem2> chapters = data == null ? null : data.getChapters();

        if (chapters != null && chapters.size() > 0) {

            // sort
            if (CartoonHelper.isReverseOrder(cartoonId)) {
                // Reverses the list in place when the stored order for this cartoon is reversed,
                // so the adapter receives it already in display order.
                Collections.reverse(chapters);

            }

            chapterAdapter.setChapters(chapters);

            // setSelection

            int idx = -1;
            for (int i = 0, len = chapters.size(); i < len; i++) {
                ChapterItem2 c = chapters.get(i);
                if (readingChapterId == c.chapterId) {// 正在读的章，滚到相应位置。
                    idx = i;
                    break;
                }
            }

            // A reading chapter that is not in the list falls back to the first row.
            idx = idx < 0 ? 0 : idx;

            // Places the row one third of the list height below the top; for a 900 px list it sits
            // 300 px down, and before the list is measured the offset is 0.
            chapterList.setSelectionFromTop(idx, chapterList.getMeasuredHeight() / 3);
            downloadIcon.setVisibility(View.VISIBLE);

            // 教学引导：批量下载
            if (CartoonHelper.shouldShowChapterDownloadGuide()) {
                // After 500 ms the guide is recorded as shown; any exception there is printed and
                // ignored.
                downloadIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CartoonHelper.setChapterDownloadGuide(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500L);
            }

        } else {
            // 章节列表加载错误
            showLoadError();
        }
    }

    /**
     * Reuses the same view that showLoadError fills, so both states swap the image and text of one
     * layout.
     */
    private void showLoading() {
        // 章节列表加载中
        loadingView.setVisibility(View.VISIBLE);

        TextView textView = (TextView) loadingView.findViewById(R.id.loading_anim_txt);
        textView.setText(R.string.being_paged);

        ImageView img = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.cartoon_loading_frame);

        // Note the use of instanceof to check if drawable is
        // an AnimationDrawable.
        Drawable background = img.getDrawable();
        if (background instanceof AnimationDrawable) {
            AnimationDrawable frameAnimation = (AnimationDrawable) background;
            frameAnimation.start();
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows an error image and text; tapping the text shows the loading state again and reissues
     * the same chapter-list request as onCreate.
     */
    private void showLoadError() {
        ImageView img = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
        TextView loadingTextView = (TextView) loadingView.findViewById(R.id.loading_anim_txt);

        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.cartoon_chapter_error_prompt);

        Resources res = getResources();
        String text = res.getString(R.string.cartoon_chapter_load_error);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Colors the text after the first comma to its end; with no comma indexOf gives -1, so the
        // span starts at 0 and covers the whole string.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")),
                text.indexOf(',') + 1, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loadingTextView.setText(builder);
        loadingTextView.setVisibility(View.VISIBLE);
        loadingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                BookLoader b = new BookLoader(new BookLoader.ChapterListRequest(true, false, cartoonId));
                b.setListener(taskListener);
                b.start();

            }
        });
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs cartoonId and bookName, so it must run after loadArguments.
     */
    private void initTitleBar() {

        titleBar = (ZYTitleBar) findViewById(R.id.public_title);

        boolean isRev = CartoonHelper.isReverseOrder(cartoonId);

        sortButton = (Button) titleBar
                .setTitleText(StringUtil.formatName(bookName))
                .addTextItem(R.id.titte_tv_sort, "", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Does nothing until a non-empty chapter list has been loaded.
                        List<ChapterItem2> chapterList = chapterAdapter == null ? null : chapterAdapter
                                .getChapters();
                        if (chapterList != null && chapterList.size() > 0) {
                            // 保存当前排序状态
                            boolean isCurReverse = CartoonHelper.isReverseOrder(cartoonId);
                            // Stores the flipped order first; the label then names the order a
                            // further tap would give, the same rule used when the button is first
                            // set up.
                            CartoonHelper.setReverseOrder(cartoonId, !isCurReverse);
                            if (isCurReverse) {
                                sortButton.setText(R.string.cartoon_chapter_sort_r);
                                Util.setContentDesc(sortButton, "reverse_order");
                            } else {
                                sortButton.setText(R.string.cartoon_chapter_sort);
                                Util.setContentDesc(sortButton, "in_order");
                            }
                            if (chapterList.size() > 0) {
                                // Reverses the adapter's own list in place and hands it back so
                                // the rows are redrawn in the new order.
                                Collections.reverse(chapterAdapter.getChapters());
                                chapterAdapter.setChapters(chapterAdapter.getChapters());
                            }

                            HashMap<String, String> event = new HashMap<String, String>();
                            event.put("page", "0");
                            // Reports 0 when the list was reversed and is now in order, 1 when it
                            // has just been reversed.
                            event.put("order", String.valueOf(isCurReverse ? 0 : 1));
                            BEvent.event("order_desc", event);
                        }
                    }
                })
                .getItemView(R.id.titte_tv_sort);

        sortButton.setTextSize(18);
        sortButton.setBackgroundResource(R.drawable.cartoon_title_right_selector);

        // The label names the order not currently shown: a reversed list offers
        // cartoon_chapter_sort, a forward list cartoon_chapter_sort_r.
        if (isRev) {
            sortButton.setText(R.string.cartoon_chapter_sort);
            Util.setContentDesc(sortButton, "in_order");
        } else {
            sortButton.setText(R.string.cartoon_chapter_sort_r);
            Util.setContentDesc(sortButton, "reverse_order");
        }

    }

    /**
     * Builds both pager pages; it must run after pagerAdapter exists and after loadArguments,
     * since it reads readingChapterId and cartoonId and ends by handing the pages to the adapter.
     */
    private void initChapterList() {

        pageViews = new ArrayList<View>();
        chaptersContainer = new FrameLayout(getApplicationContext());
        chapterList = new ListView(getApplicationContext());

        // Loading
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        loadingView = inflater.inflate(R.layout.loading_anim_layout, null);

        chapterList.setCacheColorHint(0);// fix ListView item backgroud flashing
        chapterList.setSelector(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        chapterList.setCacheColorHint(0);
        chapterList.setSelector(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        chapterList.setVerticalScrollBarEnabled(false);
        chapterList.setDivider(new ColorDrawable(getResources().getColor(
                R.color.cartoon_download_devide_line)));
        chapterList.setDividerHeight(1);
        chapterList.setVerticalScrollBarEnabled(false);
        chapterList.setHorizontalScrollBarEnabled(false);
        chapterList.setScrollingCacheEnabled(false);
        chapterList.setFadingEdgeLength(0);
        chapterList.setScrollbarFadingEnabled(false);
        chapterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The tapped item's cartoonId is parsed and passed as the first argument, as the
                // bookmark path does with this activity's cartoonId.
                ChapterItem2 c = (ChapterItem2) chapterAdapter.getItem(pos);
                int curChapterId = Integer.parseInt(c.cartoonId);
                BookDownloadHelper.openChapter(curChapterId, c.chapterId, 1);

                HashMap<String, String> event = new HashMap<String, String>();
                event.put("cid1", String.valueOf(readingChapterId));
                event.put("cid2", String.valueOf(c.chapterId));
                int n = DeviceInfor.getNetType(getApplicationContext());
                // Maps the device network type to the event value: -1 gives 0, 3 gives 1 and any
                // other value gives 2.
                n = n == -1 ? 0 : n == 3 ? 1 : 2;
                event.put("network", String.valueOf(n));
                BEvent.event("chapter_click", event);

                // The activity closes after a chapter is opened.
                ActivityCartoonChapters.this.finish();

            }
        });
        chapterAdapter = new ChapterAdapter(getApplicationContext(), readingChapterId);
        chapterList.setAdapter(chapterAdapter);

        downloadIcon = (FrameLayout) View.inflate(getApplicationContext(), R.layout.cartoon_chapter_download_icon,
                null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // bottom right
        lp.gravity = 8388693;
        downloadIcon.setLayoutParams(lp);
        downloadIcon.setOnClickListener(tabClickListener);
        // Hidden until updateChapters has a non-empty chapter list.
        downloadIcon.setVisibility(View.GONE);

        chaptersContainer.addView(chapterList);
        chaptersContainer.addView(downloadIcon);
        // Added last so the loading or error view is drawn over the list and the download icon.
        chaptersContainer.addView(loadingView);
        pageViews.add(chaptersContainer);

        // Bookmarks are read once here; a cartoon with no book row in the database ends up with an
        // empty bookmark page.
        if (cartoonId != null) {
            BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(cartoonId));
            mVecBookmark = (item != null) ? DBAdapter.getInstance().queryBookMarksA(item.mID) : null;
        }
        bookmarksContainer = new FrameLayout(getApplicationContext());
        if (mVecBookmark != null && mVecBookmark.size() > 0) {
            bookmarkList = new ListView(getApplicationContext());
            bookmarkList.setCacheColorHint(0);// fix ListView
            // item backgroud flashing
            bookmarkList.setSelector(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            bookmarkList.setVerticalScrollBarEnabled(false);
            bookmarkList.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.cartoon_download_devide_line)));
            bookmarkList.setDividerHeight(1);
            bookmarkList.setVerticalScrollBarEnabled(false);
            bookmarkList.setHorizontalScrollBarEnabled(false);
            bookmarkList.setScrollingCacheEnabled(false);
            bookmarkList.setFadingEdgeLength(0);
            bookmarkList.setScrollbarFadingEnabled(false);
            bookmarkList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bookmark comes from the row view's tag, so a row without a tag ignores
                    // the click.
                    BookMark b = (BookMark) view.getTag(R.id.tag_key);
                    if (b != null) {
                        // parsePosition splits the stored position; element 0 is passed as the
                        // chapter and element 1 as the last argument of openChapter.
                        int[] cid = BookDownloadHelper.parsePosition(b.position);

                        BookDownloadHelper.openChapter(Integer.parseInt(cartoonId), cid[0], cid[1]);

                        ActivityCartoonChapters.this.finish();
                    }
                }
            });

            bookmarkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                        int i, long l) {

                    BookMark b = (BookMark) view.getTag(R.id.tag_key);
                    if (b != null) {
                        showBookmarkMenu(view, b);
                    }

                    // Returning true consumes the long press so the normal item click does not
                    // also fire.
                    return true;
                }
            });

            mAdapterBookmark = new BookmarkAdapter(getApplicationContext(), cartoonId);
            bookmarkList.setAdapter(mAdapterBookmark);
            mAdapterBookmark.setBookmarks(mVecBookmark);

            bookmarksContainer.addView(bookmarkList);
        } else {
            // 显示空提示
            showEmptyBookmarks();
        }

        pageViews.add(bookmarksContainer);
        // The pager gets exactly two pages, chapters then bookmarks.
        pagerAdapter.setViews(pageViews);

    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied to whatever APP reports as the current activity.
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.from_left_in_alpha, R.anim.to_left_out_alpha);
    }

    /**
     * Each page is one of the prebuilt views, so the page object is the view itself and
     * isViewFromObject compares identity.
     */
    public class ChapterPagerAdapter extends PagerAdapter {

        public List<View> pageViews;

        public void setViews(List<View> views) {
            pageViews = views;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Guards against a position beyond the current list of views.
            if (position < pageViews.size())
                container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab labels and indicators in step when the user swipes instead of tapping a
        // label.
        selectTab(position);

    }

    /**
     * The chapter label and indicator are selected only for index 0, and the bookmark ones take
     * the opposite state.
     */
    public void selectTab(int index) {

        chaptersLabel.setSelected(index == 0);
        bookmarkLabel.setSelected(!chaptersLabel.isSelected());
        chaptersIndicator.setSelected(index == 0);
        bookmarkIndicator.setSelected(!chaptersIndicator.isSelected());

        // Tranlation Animation
        if (index == 0) {
            // Makes the sort button visible before sliding it in from one button-width to the
            // right; fill-after keeps its final place.
            sortButton.setVisibility(View.VISIBLE);
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            trans.setDuration(300);
            trans.setFillAfter(true);
            sortButton.startAnimation(trans);
        } else {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            trans.setDuration(300);
            trans.setFillAfter(true);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Only after the slide-out ends is the button hidden, so the animation stays
                    // visible.
                    getSortButton(ActivityCartoonChapters.this).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            sortButton.startAnimation(trans);

            BEvent.event("bookmark_view");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cartoon_chapter_layout);

        margin = Util.dipToPixel2(getApplicationContext(), 15);

        // Arguments must be loaded before the title bar and lists are built, because both read the
        // id, name and reading chapter.
        loadArguments(getIntent());

        initTitleBar();

        viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
        // The adapter is created before initChapterList runs, which hands it the page views.
        pagerAdapter = new ChapterPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        chaptersLabel = (TextView) findViewById(R.id.cart_down_chapters_label);

        bookmarkLabel = (TextView) findViewById(R.id.cart_down_bookmark_label);
        bookmarkLabel.setOnClickListener(tabClickListener);
        chaptersLabel.setOnClickListener(tabClickListener);

        chaptersLabel.setSelected(true);

        // 指示线
        chaptersIndicator = findViewById(R.id.cart_down_indicator_chapters);
        bookmarkIndicator = findViewById(R.id.cart_down_indicator_bookmark);
        chaptersIndicator.setSelected(true);

        // Builds both pages while the loading view is added to the chapter page, so showLoading
        // below can make it visible.
        initChapterList();

        // 加载数据
        showLoading();
        BookLoader b = new BookLoader(new BookLoader.ChapterListRequest(true, false, cartoonId));
        b.setListener(taskListener);
        b.start();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onHandleMessage(Message m) {

        super.onHandleMessage(m);
        switch (m.what) {

            case 910008:
            case 910009:
                // Both codes carry a BookInfo2, possibly null, which updateChapters turns into the
                // error view.
                BookInfo2 infos = (BookInfo2) m.obj;
                updateChapters(infos);
                break;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Fields change only if the new intent carries extras; otherwise the previous values stay.
        loadArguments(intent);

        chapterAdapter.setReadingChapterId(readingChapterId);
        chapterAdapter.notifyDataSetChanged();

        // Defaults to the first row when the reading chapter is not found or no chapters are
        // loaded yet.
        int idx = 0;
        List<ChapterItem2> chapters = chapterAdapter.getChapters();
        for (int i = 0, len = chapters == null ? 0 : chapters.size(); i < len; i++) {
            if (readingChapterId == chapters.get(i).chapterId) {
                idx = i;
                break;
            }
        }
        chapterList.setSelectionFromTop(idx, chapterList.getMeasuredHeight() / 3);

    }

    private void loadArguments(Intent intent) {
        Bundle b = intent == null ? null : intent.getExtras();
        if (b != null) {
            cartoonId = b.getString("cartoonId");
            bookName = b.getString("bookName");
            readingChapterId = b.getInt("readingChapterId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        chapterAdapter.notifyDataSetChanged();
    }

    private void showDeleteAllDialog(String tip) {
        APP.showDialog_custom(APP.getString(R.string.tanks_tip), tip,
                R.array.alert_btn_d, (w, v, extra, option) -> {
                    // Runs only when the dialog reports a true Boolean.
                    if (v != null && (Boolean) v) {
                        long bookId = deleteBookmarksByCartoon(cartoonId);
                        // The list is cleared and the empty view shown only if the database delete
                        // succeeds; the adapter is given the list either way.
                        if (DBAdapter.getInstance().deleteBookMarkByBookId(bookId)) {
                            mVecBookmark.clear();
                            showEmptyBookmarks();
                        }
                        mAdapterBookmark.setBookmarks(mVecBookmark);
                    }
                }, true, null);
    }

    /**
     * Requests cloud deletion of every stored bookmark of this cartoon and returns the book's
     * database id; local rows are left for the caller to remove. An empty id or a missing book row
     * returns 0 without requesting anything.
     */
    private long deleteBookmarksByCartoon(String cartoonId) {
        if (StringUtil.isEmpty(cartoonId))
            return 0L;
        BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(cartoonId));
        if (item == null)
            return 0L;
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<BookMark> list = DBAdapter.getInstance().queryBookMarksA(item.mID);
        int size = (list == null) ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            // Each cloud key combines the cartoon id with one bookmark's stored position.
            ids.add(CloudUtil.buildKey(cartoonId, list.get(i).position));
        }
        CloudSyncManager.getInstance().deleteMarkOrNote(1, cartoonId, ids, null);
        return item.mID;
    }

    @Override
    public void onDownloadEvent(ChapterUpdate data) {
        // Acts only while the chapter tab is selected.
        if (data != null && chaptersLabel.isSelected()) {
            // Only rows currently on screen are scanned; the first row matching both chapter id
            // and cartoon id is updated in place.
            int count = chapterList.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = chapterList.getChildAt(i);
                ChapterItem2 child_data = (ChapterItem2) child.getTag(R.id.tag_key);
                if (data.chapterId == child_data.chapterId &&
                        (child_data.cartoonId.equals(data.cartoonId))) {
                    chapterAdapter.updateItemView(child, child_data, data.status);
                    break;
                }
            }
        }

    }

    /**
     * Offers two menu actions on a long-pressed bookmark: deleting it, or asking to delete all
     * bookmarks of this cartoon.
     */
    public void showBookmarkMenu(View view, final BookMark bookMark) {
        if (bookMark == null)
            return;
        ZYMenuPopWindow popWindow = new ZYMenuPopWindow(this, IMenu.initMenuMark());
        popWindow.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // delete this bookmark
                if (id == 2131756067L) {

                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("set", "delete");
                    BEvent.event("bookmark_press", event);

                    // Deletes the cloud copy first, then the local row, then re-reads the
                    // remaining bookmarks so the list shows exactly what the database holds.
                    deleteBookmark(cartoonId, bookMark);
                    DBAdapter.getInstance().deleteBookMark(bookMark.id);
                    BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(cartoonId));
                    mVecBookmark = DBAdapter.getInstance().queryBookMarksA(item.mID);
                    if (mVecBookmark == null || mVecBookmark.size() < 1) {
                        showEmptyBookmarks();
                    }
                    mAdapterBookmark.setBookmarks(mVecBookmark);
                } else if (id == 2131756066L) {
                    // delete all bookmarks

                    HashMap<String, String> event = new HashMap<String, String>();
                    event.put("set", "drop");
                    BEvent.event("bookmark_press", event);

                    // Deleting everything waits for the confirmation dialog.
                    showDeleteAllDialog(APP.getString(R.string.tanks_tip_all_delete_mark));
                }
            }
        });
        popWindow.show(view);
    }

    /**
     * Each call inflates a fresh view and replaces all of the bookmark page's contents with it.
     */
    private void showEmptyBookmarks() {
        ViewGroup emptyView = (ViewGroup) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.loading_anim_layout, null);

        ImageView img = (ImageView) emptyView.findViewById(R.id.loading_anim_image);
        TextView loadingTextView = (TextView) emptyView.findViewById(R.id.loading_anim_txt);

        img.setImageResource(R.drawable.bookmarks_empty_icon);
        loadingTextView.setText(R.string.tip_book_no_mark);
        bookmarksContainer.removeAllViews();
        bookmarksContainer.addView(emptyView);
    }

    /**
     * The first argument is combined with the bookmark position into a single cloud key; the
     * caller passes the cartoon id, and an empty value sends no request.
     */
    private void deleteBookmark(String bookFileName, BookMark bookMark) {
        if (StringUtil.isEmpty(bookFileName))
            return;
        String id = CloudUtil.buildKey(bookFileName, bookMark.position);
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(id);
        CloudSyncManager.getInstance().deleteMarkOrNote(1, bookFileName, ids, null);
    }

}
