/*
 * A side panel for the reader's chapter list. build inflates the panel, fills in the title and
 * author, and links a ViewPager of caller-supplied page views to a tab strip. It tints all of this
 * from the colors given to setBackgroundConfig and sizes the panel to a share of the screen width.
 * Pagers, chapter counts, book name and colors must be set before build, and setListeners after
 * it, since setListeners registers on a view that build creates. Page changes pass through
 * pageChangeListener into refreshExportView, which turns the bottom row into an export-notes
 * button or a purchased-chapter download button, or hides it, based on the page and the book type.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import app.book.Book;

import app.chapter.BatchDownloadManager;
import app.chapter.DownloadRecord;
import app.chapter.DownloadResultListener;

import app.ui.adapter.ItemSelectListener;

import reader.settings.ReaderLayoutHelper;

import util.StringUtil;

public class WindowUIChapList extends AbsGestureWindow {
    /**
     * This is the panel width as a fraction of the screen width in portrait; a screen 1080 px wide
     * gives (int)(1080 * 0.8875) = 958 px.
     */
    public static final float WIDTH_RATIO_PORTRAIT = 0.8875f;
    public static final float GOLDEN_RATIO = 0.618f;
    public List<View> pagers;
    public ItemSelectListener listener;
    public ViewGroup containView;
    public String bookName;
    public String bookAuthorName;
    public IreaderViewPager chapViewPager;
    public ZYTabView tabView;
    /**
     * There is one entry per tab; build divides the panel width by its length, so it must hold at
     * least one entry before build.
     */
    public int[] chapterCount;
    public Book bookController;
    public static int defaultPageIndex = 2;
    /**
     * This is static, so the page last selected survives from one window to the next; it starts at
     * page 2.
     */
    public static int currentPageIndex = 2;
    public LinearLayout exportNotesLayout;
    public TextView titleView, titleNameView;
    public int backgroundColor;
    public int textColor;
    public String backgroundImagePath;
    public PagerAdapter pagerAdapter;
    /**
     * This instance copy of the selected page drives refreshExportView and the download result
     * callback.
     */
    public int currentPage = 0;
    public OnChapterProgressListener progressListener;


    public static int m_iStartChapID = 0;
    public static int m_iStartPos = 0;
    public static int m_iCurrChapID = 0;
    public static int m_iCurrPos = 0;

    /** Where the list was left (page, chapter, group, tab); a reader resets them for a new book. */
    public static int lastPageIndex = 0;
    public static int lastChapterIndex = 0;
    public static int lastGroupIndex = 0;
    public static int lastTabIndex = 0;

    /** How the list is shown (style, page size, mode, sort order, filter); a reader sets them on opening. */
    public static int chapListStyle = 1;
    public static int chapPageSize = 0;
    public static int chapListMode = 0;
    public static int chapSortMode = 0;
    public static int chapFilter = 0;

    public WindowUIChapList(Context context, Book book) {
        super(context);
        bookController = book;
    }

    public WindowUIChapList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowUIChapList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChapterCounts(int[] chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setBookName(String name) {
        this.bookName = name;
    }

    public void setBookAuthorName(String name) {
        this.bookAuthorName = name;
    }

    public void setPagers(List<View> pagers) {
        this.pagers = pagers;
    }

    public void setListeners(ItemSelectListener listener, OnChapterProgressListener progressListener) {
        this.listener = listener;
        this.progressListener = progressListener;
        // exportNotesLayout is found during build, so this method must be called after build.
        this.exportNotesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The tag set by refreshExportView becomes the selection type: tag 0 (the
                    // download button) becomes 1, and tag 2 (export notes) stays 2.
                    int type = (int) view.getTag();
                    switch (type) {
                        case 0:
                            type = 1;
                            break;
                        case 2:
                            type = 2;
                            break;
                    }
                    listener.onItemSelected(type);
                }
            }
        });
    }

    @Override
    public boolean contains(float x, float y) {
        // Every point counts as inside, so the whole screen area belongs to this window.
        return true;
    }

    @Override
    public void build(int orientation_Set) {
        super.build(orientation_Set);
        disableFocus();
        enableAnimation();
        // All view fields below are looked up in this inflated panel, so they stay null until
        // build runs.
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.pop_read_chap_list2, null);
        ReaderLayoutHelper.applyViewPadding(viewGroup, ReaderLayoutHelper.getScreenDirection());
        containView = (ViewGroup) viewGroup.findViewById(R.id.chap_list_group);
        titleView = (TextView) viewGroup.findViewById(R.id.chap_list_title);
        Util.setContentDesc(titleView, "bookname");
        ReaderLayoutHelper.applyTopMargin(titleView, ReaderLayoutHelper.getScreenDirection());
        titleNameView = (TextView) viewGroup.findViewById(R.id.chap_list_title_name);
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            bookName = core.convertStrFanJian(bookName, 1);
        }
        bookName = StringUtil.formatText(bookName);
        titleView.setText(bookName);
        titleView.setTextColor(textColor);
        // When there is no author, the author line is removed and the title gets 16 dp of bottom
        // padding in its place.
        if (StringUtil.isEmpty(bookAuthorName)) {
            titleNameView.setVisibility(View.GONE);
            titleView.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 16));
        } else {
            titleNameView.setVisibility(View.VISIBLE);
            titleNameView.setText(bookAuthorName);
        }
        chapViewPager = (IreaderViewPager) viewGroup.findViewById(R.id.chapViewPager);
        exportNotesLayout = (LinearLayout) viewGroup.findViewById(R.id.exportNotes);
        WindowUIChapList.ChapterPagerAdapter pageAdapter = new WindowUIChapList.ChapterPagerAdapter();
        pagerAdapter = pageAdapter;
        chapViewPager.setAdapter(pageAdapter);
        // The saved static page is restored and the current item read back, because the pager
        // clamps an index that is out of range: index 2 with only two pages gives 1.
        chapViewPager.setCurrentItem(currentPageIndex);
        currentPage = chapViewPager.getCurrentItem();
        tabView = (ZYTabView) viewGroup.findViewById(R.id.aliquot_ex);
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            tabView.setSelectedTabColor(APP.getResources().getColor(R.color.neight_md_text_color));
        } else {
            tabView.setSelectedTabColor(APP.getResources().getColor(R.color.md_text_color));
        }
        tabView.setUnSelectedTabColor(textColor);
        // Tabs are built from chapterCount; the selected tab's color depends on night mode, and
        // unselected tabs use the text color.
        tabView.buildTab(chapterCount);
        // text color with its alpha reduced to a tenth
        int titleColors = ((int) (0.1f * (textColor >>> 24)) << 24) + (textColor & 0x00ffffff);
        tabView.setDivColor(titleColors);
        View chapListDiv = viewGroup.findViewById(R.id.chap_list_div);
        chapListDiv.setBackgroundColor(titleColors);

        tabView.setIndexSelected(currentPageIndex);
        tabView.setOnTabClickedListener(new ZYTabView.OnHeadTabClickedListener() {

            @Override
            public void onTabClicked(int id, View view) {
                getPager().setCurrentItem(id);
            }
        });

        // loadBackground relies on containView, which was looked up above.
        loadBackground();
        // The listener is registered after the first setCurrentItem, so restoring the saved page
        // does not run onPageSelected.
        chapViewPager.setOnPageChangeListener(pageChangeListener);
        DisplayMetrics displayMetrics = APP.getDisplayMetricsFor(getContext());
        float widthRatio = WIDTH_RATIO_PORTRAIT;
        // A screen wider than it is tall uses the golden ratio instead: 1920 px wide gives
        // (int)(1920 * 0.618) = 1186 px.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            widthRatio = GOLDEN_RATIO;
        }
        int width = (int) (displayMetrics.widthPixels * widthRatio);
        // The tab indicator width is the panel width split evenly over the tabs: 958 px over 3
        // tabs gives 319 px.
        int selectDivWith = width / chapterCount.length;
        tabView.setSelectDivWith(selectDivWith);
        addRoot(viewGroup, new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * widthRatio), LinearLayout.LayoutParams.MATCH_PARENT));

        // This registers the download listener for book types 9 and 10, then sets up the bottom
        // row for the restored page.
        startBulkDownload();
        refreshExportView();
    }

    private void loadBackground() {
        // A background image path takes priority over the plain color; if VolleyLoader returns no
        // bitmap, the panel background is left unchanged.
        if (TextUtils.isEmpty(backgroundImagePath)) {
            containView.setBackgroundColor(backgroundColor);
        } else {
            String url = backgroundImagePath;
            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), url);
            if (bitmap != null) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                Bitmap bitmap_view = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap_view);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                // Images narrower than 400 px are tiled in both directions, while wider ones are
                // drawn across the whole screen-sized bounds.
                if (bitmap.getWidth() < 400) {
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                }
                bitmapDrawable.setBounds(new Rect(0, 0,
                        dm.widthPixels, dm.heightPixels));
                bitmapDrawable.draw(canvas);
                containView.setBackgroundDrawable(bitmapDrawable);
            }
        }
    }

    private void refreshExportView() {
        // Before build the row does not exist yet, so there is nothing to refresh.
        if(exportNotesLayout == null) {
            return;
        }
        // Child 0 of the row is its divider line and child 1 its label, so the layout must keep
        // that order.
        TextView textView = (TextView) exportNotesLayout.getChildAt(1);
        View divLine = exportNotesLayout.getChildAt(0);
        int titleColors = ((int) (0.1f * (textColor >>> 24)) << 24) + (textColor & 0x00ffffff);
        divLine.setBackgroundColor(titleColors);
        textView.setTextColor(APP.getResources().getColor(R.color.color_font_default_title));
        BookItem item = bookController != null ? bookController.getBookItem() : null;
        // Page 1 offers note export (tag 2), page 2 may offer downloading purchased chapters (tag
        // 0), and page 0 hides the row; any other page leaves the row as it was.
        switch (currentPage) {
            case 1:
                exportNotesLayout.setTag(2);
                if(bookController != null) {
                    // The row is hidden for book types 3 and 4, and shown for every other type and
                    // when there is no book.
                    if (item.mType == 3 || item.mType == 4) {
                        exportNotesLayout.setVisibility(View.INVISIBLE);
                    } else {
                        exportNotesLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    exportNotesLayout.setVisibility(View.VISIBLE);
                }

                textView.setText(R.string.cloud_my_notebook_edit_daochu);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.export_note);
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    // Night mode dims the icon to alpha 178 out of 255, about 70%.
                    drawable.setAlpha(178);
                    textView.setTextColor(getResources().getColor(R.color.neight_md_text_color));

                } else {
                    drawable.setAlpha(255);
                    textView.setTextColor(getResources().getColor(R.color.md_text_color));
                }
                // setCompoundDrawables draws nothing without bounds, so the icon is given its own
                // minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                Util.setContentDesc(textView, "export_notes");
                break;
            case 2:
                // The row starts hidden and is shown only for book types 9 and 10 whose
                // getChapters(true) result is not null.
                exportNotesLayout.setVisibility(View.INVISIBLE);
                exportNotesLayout.setTag(0);
                if (bookController != null) {
                    if ((item.mType == 9 || item.mType == 10) && bookController.getChapters(true) != null) {
                        if (item.mType == 9 || item.mType == 10) {
                            exportNotesLayout.setVisibility(View.VISIBLE);
                            textView.setText(R.string.chap_download_ordered);
                            Drawable download = getContext().getResources().getDrawable(R.drawable.chap_download_ordered);
                            if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                                download.setAlpha(178);
                                textView.setTextColor(getResources().getColor(R.color.neight_md_text_color));
                            } else {
                                download.setAlpha(255);
                                textView.setTextColor(getResources().getColor(R.color.md_text_color));
                            }
                            download.setBounds(0, 0, download.getMinimumWidth(), download.getMinimumHeight());
                            textView.setCompoundDrawables(download, null, null, null);
                            // The download result listener is registered again each time this page
                            // is refreshed.
                            startBulkDownload();
                            Util.setContentDesc(textView, "download_purchased");
                        }
                    }
                }
                break;
            case 0:
                exportNotesLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This listener keeps the tab strip, both page indices and the bottom row in step with the
     * pager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The tab indicator follows a swipe as it happens, positionOffset being the fraction
            // moved toward the next page.
            tabView.updateSelectDive(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Storing the index statically lets a later window open on this same page.
            currentPageIndex = position;
            tabView.setIndexSelected(position);
            currentPage = position;
            refreshCurrentPage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Pages are the views from pagers, and each view is its own page key, so isViewFromObject
     * compares by identity.
     */
    public class ChapterPagerAdapter extends PagerAdapter {

        public ChapterPagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return pagers == null ? 0 : pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are removed by position, so the pagers list must not change order while its
            // pages are shown.
            container.removeView(pagers.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pagers.get(position);
            // A null entry in the list gives no page.
            if (view == null) {
                return null;
            }
            // A view may still be attached to an earlier container, so it is detached before being
            // added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    private IreaderViewPager getPager() {
        return chapViewPager;
    }

    /**
     * This only runs for book types 9 and 10: it logs the event and sets a listener on the shared
     * BatchDownloadManager, whose results are handled on the UI thread and only while page 2 is
     * shown.
     */
    public void startBulkDownload(){
        if(bookController != null && (bookController.getBookItem().mType == 9 || bookController.getBookItem().mType == 10)) {
            BEvent.event("bulk_download");
            BatchDownloadManager.getInstance().setListener(new DownloadResultListener() {
                @Override
                public void onResult(final DownloadRecord record, final boolean success) {
                    // Without a current activity there is no UI thread to post to, so the result
                    // is dropped.
                    if (APP.getCurrActivity() == null) {
                        return;
                    }
                    APP.getCurrActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPage == 2) {
                                // Success shows a toast and rebuilds the row; failure keeps the
                                // row visible and writes the progress percent into its label.
                                if (success) {
                                    APP.showToast(R.string.chap_download_success);
                                    refreshCurrentPage();
                                } else {
                                    exportNotesLayout.setVisibility(View.VISIBLE);
                                    TextView textView = (TextView) exportNotesLayout.getChildAt(1);
                                    textView.setText(String.format(APP.getString(R.string.chap_download_progress), getProgressPercent(record)));
                                }
                                // The progress listener receives the record's type and version
                                // after either outcome.
                                if (getProgressListener() != null) {
                                    getProgressListener().onChapterProgress(record.type, record.version);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private String getProgressPercent(DownloadRecord record) {
        // The progress is the done part over the total range: start 10, end 40 and version 110
        // give toPercent(30, 100) with a percent sign added.
        return StringUtil.toPercent(record.end - record.start, record.version - record.start) + "%";
    }

    private OnChapterProgressListener getProgressListener() {
        return progressListener;
    }

    public void refreshPagers() {
        if(pagerAdapter != null) {
            // Pages are rebuilt after the pagers list changes, and then the bottom row is
            // refreshed for the current page.
            pagerAdapter.notifyDataSetChanged();
        }
        refreshExportView();
    }

    public interface OnChapterProgressListener {
        void onChapterProgress(int type, int version);
    }

    private void refreshCurrentPage() {
        refreshExportView();
    }

    /**
     * These values must be set before build, which reads all three when tinting the panel and
     * loading the background.
     */
    public void setBackgroundConfig(int backgroundColor, int textColor, String backgroundImagePath) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.backgroundImagePath = backgroundImagePath;
    }
}
