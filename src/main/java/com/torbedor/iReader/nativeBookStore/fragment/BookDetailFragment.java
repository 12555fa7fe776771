/*
 * Shows one store book: it reads the book id and the cover's start position from the fragment
 * arguments, shows any cached cover at once with a fly-in animation, and asks BookDetailPresenter
 * to load the details while BookCommentPresenter handles comments. Presenter callbacks fill a
 * two-page pager. The first page is a description RecyclerView built from BookDescTypeBean rows
 * keyed by an integer type. The second is a chapter RecyclerView that loads the first time it is
 * shown. Download and shelf events arrive as handler messages and update the read and add-to-shelf
 * buttons, matched on the book file path derived from the loaded detail. Leaving goes through
 * exitDetail, which flies the cover back when the fly-in view is still available.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import model.BookProperty;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookDetailChapterSelectManager;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailChapterAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailContentAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.BookDetailDescAdapter;
import com.torbedor.iReader.nativeBookStore.adapter.CartoonPicViewPagerAdapter;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.BookKrVolumesBean;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.view.AnimViewPager;
import com.torbedor.iReader.nativeBookStore.ui.view.BookCoverImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailFlyCoverView;
import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailTitleView;
import com.torbedor.iReader.nativeBookStore.ui.view.BookDetailTopContainer;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.DiscountPriceTextView;
import com.torbedor.iReader.nativeBookStore.ui.view.DownloadStatusButton;
import com.torbedor.iReader.nativeBookStore.ui.view.PagerDot;
import com.torbedor.iReader.nativeBookStore.ui.view.TagChildLinearLayout;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.analytics.UMengEvents;
import app.backup2.DownloadInfo;
import app.bookstore.BookCommentPresenter;
import app.bookstore.BookDetailPresenter;
import app.chapter.DownloadManager;
import app.chapter.ChapterLoader;
import ui.CommentListController;
import app.reader.BookOpenManager;
import app.stats.LanguageUtil;
import app.stats.TabLayoutHelper;
import app.store.ui.BlurUtils;
import app.store.view.CommentView;
import app.store.view.DetailView;
import app.store2.LoginGuard;
import app.store2.ScrollSyncHelper;
import util.BitmapUtil;
import util.StringUtil;
import ad.schedule.AdScheduleItem;
import ad.schedule.AdScheduleManager;
import dialog.AlertGroupDialog;
import ui.callback.WindowController;

public class BookDetailFragment extends BookStoreFragmentBase implements View.OnClickListener, DetailView, CommentView {

    /**
     * Bundle keys for the arguments. Of these, the class reads only the book id, name, author,
     * cover path, the cover origin's left, top and width, and the forbid flag.
     */
    public static String BOOK_ID_KEY = "mBookId";
    public static String BOOK_NAME_KEY = "mBookName";
    public static String AUTHOR_KEY = "mAuthor";
    public static String IS_CARTOON_KEY = "isCartoon";
    public static String COVER_PATH_KEY = "mCoverPath";
    public static String COVER_FROM_LEFT_KEY = "mCoverFromLeft";
    public static String COVER_FROM_TOP_KEY = "mCoverFromTop";
    public static String COVER_FROM_WIDTH_KEY = "mCoverFromWidth";
    public static String COVER_FROM_HEIGHT_KEY = "mCoverFromHeight";

    public static String COVER_FROM_LEFT_SCALE_KEY = "mCoverFromLeftScale";
    public static String COVER_FROM_WIDTH_SCALE_KEY = "mCoverFromWidthScale";
    public static String COVER_FROM_HEIGHT_SCALE_KEY = "mCoverFromHeightScale";
    public static String COVER_FROM_TOP_SCALE_KEY = "mCoverFromTopScale";

    public static String KR_FORBID_KEY = "mKrForbid";
    /** Where the cover lands on the detail page (the end of its fly-in). */
    public static String COVER_TO_LEFT_KEY = "mCoverToLeft";
    public static String COVER_TO_TOP_KEY = "mCoverToTop";
    public static String COVER_TO_WIDTH_KEY = "mCoverToWidth";
    public static String COVER_TO_HEIGHT_KEY = "mCoverToHeight";

    /**
     * The inflated book_store_detail layout, kept in a field before it is wrapped and returned by
     * onCreateView.
     */
    public View rootView4;

    /**
     * Holds two pages built in bindViews: index 0 is the description list and index 1 is the
     * chapter list. The chapter list loads only when page 1 first settles.
     */
    public ZYViewPager      contentPager;
    public TabLayout        contentTab;
    public LinearLayout     headerRoot;
    public BookDetailTitleView titleView;

    public BottomLineLinearLayout tabContainer;

    /**
     * Rows are BookDescTypeBean items keyed by type. showBookDetail removes the detail-derived
     * types before adding them again, so a second load does not duplicate rows.
     */
    public BookDetailDescAdapter     descAdapter;
    public BookDetailChapterAdapter  chapterAdapter;

    /**
     * Null until the first showBookDetail. Most methods check it, but onClick, appendComment and
     * message 223 read it directly, so they rely on the detail having loaded.
     */
    public BookDetailBean bookDetail;

    /**
     * Set to true in showBookDetail for non-Korean locales. It decides whether a volume list
     * arriving later is inserted as a row at once or only stored in volumeBeans.
     */
    public boolean hasVolumes;

    public BookDetailTopContainer topContainer;

    public BookDetailFlyCoverView flyCoverView;
    public View                   coverContainer;
    public BookCoverImageView     coverView;
    public TextView               bookNameText;
    public TextView               wordCountText;
    public TextView               updateStatusText;
    public DiscountPriceTextView  priceText;
    public DiscountPriceTextView  bottomPriceText;
    public TextView               timeText;
    public RatingBar              ratingBar;
    public TextView               scoreText;
    public DownloadStatusButton   readButton;
    public TextView               addShelfButton;
    public View                   backView;
    public View                   searchView;
    public View                   toShelfView;

    public TextView                  buyButton;
    public TagChildLinearLayout      bottomBtnContainer;
    public ViewGroup                 decorContainer;
    public View                      netErrorContainer;
    public TextView                  netErrorText;
    /**
     * Date string of the running free or promotion period's end. endTimeRunnable formats it again
     * on every tick.
     */
    public String                    endTimeText;
    public View                      cartoonView;
    public AnimViewPager             cartoonPager;
    public PagerDot                  pagerDot;
    public AlertGroupDialog          forbidDialog;
    public LinearLayout              priceLine;
    public TextView                  readButtonAuthor;
    public LinearLayout              bottomPriceLine;

    public String bookId;
    public String bookFilePath;

    public int         coverFromLeft;
    public int         coverFromTop;
    public String      coverPath;
    public BookDetailPresenter  bookPresenter;
    public BookCommentPresenter commentPresenter;
    public CommentListController commentController;
    /**
     * Redraws the countdown, then posts itself again after 1000 ms. The chain stops only when
     * timeText is null or endTimeText is empty.
     */
    public Runnable              endTimeRunnable   = new Runnable() {
        @Override
        public void run() {
            if (timeText == null || TextUtils.isEmpty(endTimeText))
                return;
            timeText.setText(String.format(APP.getString(R.string.book_end_time), Util.date2StrPro(endTimeText)));
            handler.postDelayed(endTimeRunnable, 1000l);
        }
    };
    /**
     * Header height in pixels: 230 dp, minus the status-bar allowance on KitKat and later. For
     * example, at density 2 it is 460 px minus MENU_HEAD_HEI.
     */
    public float                 headerOffset;

    /**
     * Volume list that arrived before the detail. showBookDetail adds it as a type-12 row when the
     * detail comes in.
     */
    public ArrayList<BookDetailBean> volumeBeans;
    public Bundle            arguments;
    public View              loadingView;
    public View              cover18View;
    public View              cover19View;
    /**
     * Ensures the chapter list is requested only once, on the first settle on page 1.
     */
    public boolean            pageSwitched      = false;
    /**
     * Page index passed to loadChapters when the chapter adapter asks for more.
     */
    public int                selectedPosition;
    public boolean            loaded            = false;
    /**
     * When true, the cached cover is blurred before it is shown.
     */
    public boolean            fromKrForbid;
    public View               forbidView;
    public ViewStub           forbidViewStub;
    public Bitmap             coverBitmap;
    public String             coverCacheKey;
    /**
     * Set when the forbid dialog sends the user to certification. onResume reloads the detail
     * while it is set, and showBookDetail clears it.
     */
    public boolean            needRefresh       = false;
    /**
     * True after a tap on the read button and false after a tap on buy. Message 224 passes it to
     * updateDownloadAction as the useZip flag.
     */
    public boolean            readClicked;

    /**
     * Carries no arguments of its own. The caller must call setArguments with the keys above
     * before the view is created, because onCreateView reads them without defaults for the id.
     */
    public static BookDetailFragment newInstance() {
        BookDetailFragment fragment = new BookDetailFragment();

        return fragment;
    }

    @Override
    public String getLogTag() {
        return "BookDetailFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field here and read again in onCreateView, so arguments set after onCreate are
        // still picked up.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        arguments = getArguments();
        // Without arguments there is no book to show, so the page is popped.
        if (arguments == null) {
            exitDetail();
        }


        // Every call below uses this id, including both analytics events and both presenters.
        bookId = arguments.getString(BOOK_ID_KEY);
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_open", "bookdetail_open_" + bookId, null);
        BEvent.umEvent("page_show",UMengEvents.toParamMap("page_name", "store_bookdetails_page","book_id", bookId) );
        coverFromLeft = arguments.getInt(COVER_FROM_LEFT_KEY);
        coverFromTop = arguments.getInt(COVER_FROM_TOP_KEY);
        coverPath = arguments.getString(COVER_PATH_KEY);
        fromKrForbid = arguments.getBoolean(KR_FORBID_KEY);
        bookPresenter = new BookDetailPresenter(this, bookId);
        // If a bitmap for the cover URL is already in the Volley cache under its path hash, it is
        // shown at once. loadCover fetches the full cover later under the same key scheme. A
        // forbidden book gets a blurred copy instead.
        if (!TextUtils.isEmpty(coverPath)) {
            coverCacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(coverPath);
            coverBitmap = VolleyLoader.getInstance().getCachedBitmap(coverCacheKey);
            if (fromKrForbid) {
                if (coverBitmap != null && !coverBitmap.isRecycled())
                    coverBitmap = BlurUtils.blurImageFromPath(coverCacheKey);
            }
        }
        // Passes the previous page's tracking string, which may be null, to the presenter.
        bookPresenter.setTrack(arguments.getString("PrePageInfo"));
        commentPresenter = new BookCommentPresenter(this, bookId);
        // bindViews must run after both presenters exist, because the description adapter is built
        // with them. bindBookInfo must run after bindViews, because it writes to the bound views
        // and starts the fly-in.
        rootView4 = inflater.inflate(R.layout.book_store_detail, container, false);
        bindViews(rootView4);
        bookPresenter.loadDetail();
        // Limits the reply preview shown under each comment to two.
        commentPresenter.setReplyPreviewCount(2);
        bindBookInfo();
        return wrapWithGuesture(rootView4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            data.getBooleanExtra("isRefreshOrderPage", false);
        }
    }

    @Override
    public void onDestroy() {
        // The presenters are detached and then nulled. Callbacks that check them, such as the
        // retry click and the comment delegates, then become no-ops.
        super.onDestroy();
        if (bookPresenter != null) {
            bookPresenter.detachFragment();
        }

        if (commentPresenter != null) {
            commentPresenter.detachFragment();
        }
        bookPresenter = null;
        commentPresenter = null;
        // Zeroes the cover origin in the arguments. A recreated view then skips the fly-in, which
        // bindBookInfo starts only when either coordinate is non-zero.
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putInt(COVER_FROM_LEFT_KEY, 0);
            arguments.putInt(COVER_FROM_TOP_KEY, 0);
        }
        coverFromTop = 0;
        coverFromLeft = 0;
        APP.currentPageText = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session opened in onResume.
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        // Coming back from certification: the forbid overlay is hidden and the detail is reloaded.
        // showBookDetail shows the overlay again if the book is still forbidden.
        if (needRefresh) {
            if (forbidView != null)
                forbidView.setVisibility(View.GONE);
            bookPresenter.loadDetail();
        }
        // Before the detail loads, bookDetail is null. The resulting exception is caught inside
        // refreshAddShelfState, so the button is left unchanged.
        refreshAddShelfState();
        if (isCurrentPage())
            BEvent.gaSendScreen("BookDetailFragment");
        // Passes the book's language to APP.setPageIndex again on return, so the value set by
        // showBookDetail is restored.
        if(bookDetail!=null){
            APP.setPageIndex(bookDetail.lang);
        }
    }

    @Override
    public void showBookDetail(BookDetailBean data) {
        // Drops the result when the fragment is detached, the activity is finishing or the data is
        // null. The views may no longer be usable then.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || data == null)
            return;


        bookDetail = data;
        APP.setPageIndex(bookDetail.lang);

        // Row types rebuilt from the detail. Type 0, added in bindViews, is not listed, so that
        // row survives reloads and stays first.
        int[] detailTypes = {1, 2, 3, 5, 12, 13, 14, 15, 16, 17, 18, 19};
        for (int t : detailTypes) {
            descAdapter.removeItemByType(t);
        }
        // Adds the preview row as type 1, but only when the book has a non-empty preview array.
        addPreviewItems(bookDetail);

        // The description row, type 2, is always added, even when mDescription is null.
        BookDescTypeBean desc = new BookDescTypeBean();
        desc.type = 2;
        desc.data = bookDetail.mDescription;
        descAdapter.addItem(desc);

        // The tag row, type 3, appears only for a non-empty tag array.
        if(bookDetail.mTags != null && bookDetail.mTags.length > 0){
            BookDescTypeBean descType = new BookDescTypeBean();
            descType.type = 3;
            descType.data = bookDetail.mTags;
            descAdapter.addItem(descType);
        }

        // The second tab's title includes the chapter count. Type 2 books use the cartoon wording,
        // for example a cartoon string formatted with 120 chapters.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(APP.getString(R.string.book_detail_tab_desc));
        if (bookDetail.mType == 2) {
            tabTitles.add(String.format(APP.getString(R.string.book_detail_tab_cartoon_chapter), bookDetail.mChapterCount));
        } else {
            tabTitles.add(String.format(APP.getString(R.string.book_detail_tab_chapter), bookDetail.mChapterCount));
        }
        TabLayoutHelper.setTabTitles(contentTab, tabTitles);

        // Type 5 row with no data, always added.
        BookDescTypeBean type = new BookDescTypeBean();
        type.type = 5;
        descAdapter.addItem(type);


        // Korean system languages get an empty type-13 row, which showRelatedBooks fills in or
        // removes. Other languages get the type-12 volume row only if a list already arrived, and
        // hasVolumes marks that later lists go straight in.
        if (LanguageUtil.resolveSystemLanguage().startsWith("ko-")) {
            BookDescTypeBean volumes = new BookDescTypeBean();
            volumes.type = 13;
            descAdapter.addItem(volumes);
        } else {
            if (volumeBeans != null && volumeBeans.size() > 0) {
                BookDescTypeBean volumes = new BookDescTypeBean();
                volumes.type = 12;
                volumes.data = volumeBeans;
                descAdapter.addItem(volumes);
            }
            hasVolumes = true;
        }

        // Type 14 row, always added with no data.
        BookDescTypeBean word = new BookDescTypeBean();
        word.type = 14;
        descAdapter.addItem(word);
        // Word count is shown in thousands by integer division: 12,345 words gives 12. Type 2
        // books and counts of 0 or less skip this row.
        if (bookDetail.mType != 2 && bookDetail.mWordCount > 0) {
            BookDescTypeBean t = new BookDescTypeBean();
            t.type = 15;
            t.data = APP.getString(R.string.book_detail_word_count) + (bookDetail.mWordCount / 1000) + APP.getString(R.string.book_detail_word_count_depict);
            descAdapter.addItem(t);
        }


        // The ISBN, publisher and shelf-date rows (types 16 to 18) are each added only when their
        // string is non-empty.
        if (!TextUtils.isEmpty(bookDetail.mIsbn)) {
            BookDescTypeBean t = new BookDescTypeBean();
            t.type = 16;
            t.data = APP.getString(R.string.book_detail_isbn) + bookDetail.mIsbn;
            descAdapter.addItem(t);
        }
        if (!TextUtils.isEmpty(bookDetail.mPublisher)) {
            BookDescTypeBean t = new BookDescTypeBean();
            t.type = 17;
            t.data = APP.getString(R.string.book_detail_publisher) + bookDetail.mPublisher;
            descAdapter.addItem(t);
        }
        if (!TextUtils.isEmpty(bookDetail.mPutAwayDate)) {
            BookDescTypeBean t = new BookDescTypeBean();
            t.type = 18;
            t.data = APP.getString(R.string.book_detail_up_time) + bookDetail.mPutAwayDate;
            descAdapter.addItem(t);
        }


        // Type 19 row with the last chapter's time passed through Util.date2Str, added only when
        // that time is non-empty.
        if (!TextUtils.isEmpty(bookDetail.mLastChapterTime)) {
            BookDescTypeBean t = new BookDescTypeBean();
            t.type = 19;
            t.data = APP.getString(R.string.book_detail_status) + Util.date2Str(bookDetail.mLastChapterTime);
            descAdapter.addItem(t);
        }
        // One full refresh after all the removals and additions, instead of per-item
        // notifications.
        descAdapter.notifyDataSetChanged();


        // The add-shelf button is shown first and then possibly disabled, if the book id is
        // already in the local database.
        addShelfButton.setVisibility(View.VISIBLE);
        refreshAddShelfState();
        tabContainer.setLineEnable(true);
        contentTab.setVisibility(View.VISIBLE);
        netErrorContainer.setVisibility(View.GONE);
        showBookIntro(bookDetail);
        // Restores the read button's progress if a download task for this book's file already
        // exists.
        refreshDownloadState();

        // The rating bar gets half the score, so a score of 8 shows 4 stars, while the text shows
        // 8. A score of 0 or less hides the bar; the text view is left as it was.
        if (bookDetail.mScore > 0) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(bookDetail.mScore / 2);
            scoreText.setText(String.valueOf(bookDetail.mScore));
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        // Only mPorn values 1 and 2 show a badge: 1 shows cover19View and 2 shows cover18View. For
        // any other value both views keep their previous visibility, except 0, which hides both.
        if (bookDetail.mPorn == 0) {
            cover18View.setVisibility(View.GONE);
            cover19View.setVisibility(View.GONE);
        } else if (bookDetail.mPorn == 1) {
            cover18View.setVisibility(View.GONE);
            cover19View.setVisibility(View.VISIBLE);
        } else if (bookDetail.mPorn == 2) {
            cover18View.setVisibility(View.VISIBLE);
            cover19View.setVisibility(View.GONE);
        }

        // Author names are joined with "、". For example, authors A and B give "A、B" inside the
        // book_author_info format.
        if (bookDetail.mAuthors != null && bookDetail.mAuthors.length > 0) {
            String authorName = "";
            for (int i = 0; i < bookDetail.mAuthors.length; i++) {
                authorName += bookDetail.mAuthors[i].mName;
                if (i != bookDetail.mAuthors.length - 1) {
                    authorName += "、";
                }
            }
            readButtonAuthor.setVisibility(View.VISIBLE);
            readButtonAuthor.setText(String.format(APP.getString(R.string.book_author_info), authorName));
        }
        bindPriceInfo();
        bindBookMeta();

        // The countdown starts only when the current time is strictly between the start and end. A
        // free period is checked before a promotion, and a free book whose period is not running
        // does not fall back to the promotion check. While counting, the timer replaces the
        // word-count text.
        if (bookDetail.mIsFree) {
            long startTime = Util.dateStr2Long(bookDetail.mFreeStartTime);
            long endTime = Util.dateStr2Long(bookDetail.mFreeEndTime);
            long currTime = System.currentTimeMillis();
            if (currTime > startTime && currTime < endTime) {
                endTimeText = bookDetail.mFreeEndTime;
                handler.post(endTimeRunnable);
                timeText.setVisibility(View.VISIBLE);
                wordCountText.setVisibility(View.GONE);
            }
        } else if (bookDetail.mPromoType != 0) {
            long startTime = Util.dateStr2Long(bookDetail.mPromoStartTime);
            long endTime = Util.dateStr2Long(bookDetail.mPromoEndTime);
            long currTime = System.currentTimeMillis();
            if (currTime > startTime && currTime < endTime) {
                endTimeText = bookDetail.mPromoEndTime;
                handler.post(endTimeRunnable);
                timeText.setVisibility(View.VISIBLE);
                wordCountText.setVisibility(View.GONE);
            }
        }


        // getLineCount may still be 0 before layout. The global layout listener from
        // bindScrollListener covers a name that wraps later.
        bookNameText.setText(bookDetail.mName);
        if (bookNameText.getLineCount() > 1) {
            showBottomPrices();
        }
        titleView.setText(bookDetail.mName);


        // Fades the loading view out over 250 ms. The delayed post below hides it after 250 ms
        // whatever the animation does, and the listener hides it again when the animation ends.
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(250);
        loadingView.startAnimation(anim);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        }, 250);
        // The forbid overlay is inflated from its ViewStub the first time it is needed and then
        // reused. It is shown or hidden only when the detail has a cover URL.
        if (bookDetail.mCover != null) {
            if (bookDetail.mIsKrForbid) {
                if (forbidView == null)
                    forbidView = forbidViewStub.inflate();
                forbidView.setVisibility(View.VISIBLE);
            } else {
                if (forbidView != null)
                    forbidView.setVisibility(View.GONE);
            }
            // Fetches the cover from the network or cache. CoverImageListener applies it and the
            // blurred header background.
            loadCover(bookDetail.mCover);
        }
        // Corner tag priority: original first; then free, when the unit price is 0; then sale,
        // only for a free or promotion book whose unit price is below its base price. Otherwise no
        // tag is set here.
        if (bookDetail.originalFlag) {
            bottomBtnContainer.setTagText(APP.getString(R.string.store_item_corner_original));
        } else if (bookDetail.mPricePerUnit == 0) {
            bottomBtnContainer.setTagText(APP.getString(R.string.store_item_corner_free));
        } else if (bookDetail.mPromoType != 0 || bookDetail.mIsFree) {
            if (bookDetail.mPricePerUnit < bookDetail.mBasePrice) {
                bottomBtnContainer.setTagText(APP.getString(R.string.store_item_corner_sale));
            }
        }

        // Clears the reload flag before the dialog can set it again. showForbidDialog does nothing
        // for books that are not forbidden.
        needRefresh = false;
        showForbidDialog();

        // The search view's click handler shares the book using bookDetail, so it stays hidden
        // from bindViews until a detail exists.
        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDetailEmpty() {
        // Resets the presenter and returns the page to its loading state, with the tabs hidden and
        // the tab line off.
        if (isFragmentDestroyed())
            return;

        if (bookPresenter != null)
            bookPresenter.reset();
        netErrorContainer.setVisibility(View.GONE);
        tabContainer.setLineEnable(false);
        contentTab.setVisibility(View.INVISIBLE);
        bottomBtnContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDetailError() {

        // When the user is logged in, opens the comment window through the comment presenter.
        // Nothing else changes on screen.
        if (isFragmentDestroyed())
            return;

        if (commentPresenter != null && LoginGuard.checkLoggedIn(getActivity())) {
            commentPresenter.showCommentWindow();
        }

    }

    @Override
    public void hideDetailLoading() {
        // Same detachment guard as showBookDetail, because the views and resources below need a
        // live activity.
        boolean canContinue = getContext() != null && getActivity() != null && !getActivity().isFinishing();
        if (!canContinue)
            return;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) netErrorContainer.getLayoutParams();
        // Places the error panel below the 55 dp title bar, plus the status-bar allowance on
        // KitKat and later.
        params.topMargin = Util.dipToPixel(getContext(), 55) + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? IMenu.MENU_HEAD_HEI : 0);
        netErrorContainer.setLayoutParams(params);
        netErrorContainer.setVisibility(View.VISIBLE);
        netErrorContainer.setOnClickListener(this);

        String errorText = APP.getString(R.string.cartoon_chapter_load_error);
        SpannableStringBuilder netErrorStr = new SpannableStringBuilder(errorText);
        // Colours the text after the first full-width comma '，'. If there is no such comma,
        // indexOf returns -1, the span starts at 0 and the whole text is coloured.
        netErrorStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)), errorText.indexOf('，') + 1, errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        netErrorText.setText(netErrorStr);

        // Tapping the error text retries the detail load. It does nothing once the presenter has
        // been nulled in onDestroy.
        netErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookPresenter != null)
                    bookPresenter.loadDetail();
            }
        });

    }

    @Override
    public void setCommentPage(int page) {
        // The comment callbacks below all delegate to commentController, which stays null until
        // bindViews creates it. Calls arriving before that are dropped.
        if (commentController != null)
            commentController.setCommentPage(page);
    }

    @Override
    public void setFavoriteState(boolean aFavorite) {
        final boolean favorite = aFavorite;
        // Applied on the application handler, with a check that the fragment is still alive when
        // the runnable runs.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed())
                    return;
                chapterAdapter.setFavorite(favorite);
            }
        });
    }

    /**
     * Builds a full-screen preview overlay on the window's decor view. position must be a valid
     * index into previews, because it picks the image that expands from the tapped view's screen
     * rectangle. A second call within the double-click filter's window, or a null array, does
     * nothing.
     */
    public void showCartoonPreview(View view, BookDetailBean.Preview[] previews, int position) {
        if (Util.doubleClickFilter(0))
            return;
        if (previews == null)
            return;
        if (previews.length > 0) {
            cartoonView = View.inflate(getActivity(), R.layout.book_detail_cartoon, null);
            pagerDot = (PagerDot) cartoonView.findViewById(R.id.pager_dot_view);
            pagerDot.setCount(previews.length);
            cartoonPager = (AnimViewPager) cartoonView.findViewById(R.id.viewpager);
            // Keeps the dot indicator in step with the pager, including the partial offset while
            // dragging.
            cartoonPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pagerDot.setScrollPosition(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pagerDot.setScrollPosition(position, 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The tapped view's screen position and size are where the preview's expand animation
            // starts.
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            cartoonPager.startPreview(previews[position].mSmall, position, location[0], location[1], view.getWidth(), view.getHeight());

            // One CartoonPicFragment per preview, each given its small and normal image URLs.
            // These fragments live in the activity's fragment manager, not in this fragment's
            // child manager.
            List<Fragment> fragments = new ArrayList<>();
            for (BookDetailBean.Preview preview : previews) {
                Fragment fragment = new CartoonPicFragment(this);
                Bundle args = new Bundle();
                args.putString("smallUrl", preview.mSmall);
                args.putString("normalUrl", preview.mNormal);
                fragment.setArguments(args);
                fragments.add(fragment);
            }
            CartoonPicViewPagerAdapter adapter = new CartoonPicViewPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
            cartoonPager.setAdapter(adapter);
            cartoonPager.setCurrentItem(position);

            ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // In immersive mode on Lollipop and later, when the activity is a WindowController,
            // the overlay's bottom margin equals the navigation bar height so the overlay stops
            // above the bar.
            if (getActivity() != null && getActivity() instanceof WindowController) {
                int navigationBarHeight = DeviceInfor.getNavigationBarHeight(getActivity());
                if (DeviceInfor.isCanImmersive(getContext()) && navigationBarHeight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layoutParams.bottomMargin = navigationBarHeight;
                }
            }
            root.addView(cartoonView, layoutParams);
        }
    }

    @Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Order of back handling: BookOpenManager, then the presenter, then closing an open
        // preview, and only then leaving the page. Back is always consumed here; other keys go to
        // the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (BookOpenManager.getInstance().handleBackPress()) {
                return true;
            }
        }
        if (bookPresenter != null && bookPresenter.onKeyDown(keyCode, event))
            return true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (closeCartoonPreview(null))
                return true;
            exitDetail();
            return true;
        }
        return super.handleBackKey(keyCode, event);
    }

    public boolean closeCartoonPreview(RectF targetRectF) {

        // Returns false when no preview overlay is attached. This covers after
        // RemoveFlyCoverRunnable has removed it, since the view's parent is then null.
        if (cartoonView == null || bookDetail == null || bookDetail.mPreviews == null)
            return false;

        ViewGroup root = (ViewGroup) cartoonView.getParent();
        if (root == null)
            return false;

        if (pagerDot != null)
            pagerDot.setVisibility(View.GONE);

        // Animates the current page back toward targetRectF, which is null from the back key. On
        // animation end, RemoveFlyCoverListener removes the overlay from the same parent.
        cartoonPager.startTransition(targetRectF, bookDetail.mPreviews[cartoonPager.getCurrentItem()].mSmall, cartoonPager.getCurrentItem(), new RemoveFlyCoverListener(this, root));
        return true;
    }

    private void showForbidDialog() {
        // Does nothing for books that are not forbidden, and does not open a second dialog while
        // one is showing.
        if (bookDetail.mIsKrForbid) {
            if (forbidDialog != null && forbidDialog.isShowing())
                return;
            forbidDialog = new AlertGroupDialog(getContext());
            forbidDialog.setCancelable(false);
            // The dialog cannot be cancelled by touch or back. The back key dismisses it and also
            // leaves the page, but only while this fragment is the current page.
            forbidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && isCurrentPage()) {
                        if (forbidDialog.isShowing()) {
                            forbidDialog.dismiss();
                            exitDetail();
                            return true;
                        }
                    }
                    return false;
                }
            });
            forbidDialog.setCanceledOnTouchOutside(false);
            // A local view, separate from the forbidView field, which holds the inflated cover
            // overlay.
            View forbidView = LayoutInflater.from(getContext()).inflate(R.layout.nineteen_forbid_tip_layout, null);
            View cancelBtn = forbidView.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forbidDialog.dismiss();
                    exitDetail();
                }
            });
            View confirmBtn = forbidView.findViewById(R.id.confirm_btn);
            // Confirming marks the page for reload in onResume and opens the certification wait
            // page through Online. The user returns to a fresh load afterwards.
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needRefresh = true;
                    Online.startOnlineActivity(URL.decorateUrl("https://abs.bookstore.example/app/app.php?ca=User_Certification.WaitPage"), -1, null, false);
                    forbidDialog.dismiss();
                }
            });
            // Dialog width is the smaller of the dimension resource and the display width minus 50
            // dp. For example, a 900 px dimension on a 1080 px screen at density 3 gives min(900,
            // 930) = 900.
            int width = getContext().getResources().getDimensionPixelOffset(R.dimen.nineteen_forbid_dialog_width);
            int screenWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 50);
            forbidDialog.setWidth(width > screenWidth ? screenWidth : width);
            forbidDialog.setContentView(forbidView);
            forbidDialog.show();
        }
    }

    public void appendComment(CommentBean bean) {
        // Grows the array by one with a full copy on every call. The new comment always goes last;
        // a null array becomes a one-element array.
        if (bookDetail.mComments == null) {
            bookDetail.mComments = new CommentBean[]{bean};
        } else {
            CommentBean[] comments = new CommentBean[bookDetail.mComments.length + 1];
            System.arraycopy(bookDetail.mComments, 0, comments, 0, bookDetail.mComments.length);
            comments[bookDetail.mComments.length] = bean;
            bookDetail.mComments = comments;
        }
    }

    @Override
    public void setCommentCount(int count) {
        if (commentController != null)
            commentController.setCommentCount(count);
    }

    @Override
    public void showBookDetailList(ArrayList<BookDetailBean> data) {
        boolean canContinue = getContext() != null && getActivity() != null && !getActivity().isFinishing();
        // An empty list changes nothing. An existing type-12 row gets the new data in place. If
        // hasVolumes is set, a new row is inserted; otherwise the list is stored for
        // showBookDetail to add.
        if (!canContinue)
            return;
        if (data.size() == 0)
            return;
        BookDescTypeBean volumes = descAdapter.findItemByType(12);
        if (volumes != null) {
            volumes.data = data;
            descAdapter.notifyItemChanged(descAdapter.getItemPosition(volumes));
        } else  if(hasVolumes){
            volumes = new BookDescTypeBean();
            volumes.type = 12;
            volumes.data = data;
            descAdapter.insertItem(volumes);
            volumeBeans = data;
            hasVolumes = true;
        }else{
            volumeBeans = data;
        }

    }

    @Override
    public void showRelatedBooks(final boolean hasMore, final List<BookDetailBean> volumes) {
        // Runs on the application handler. A non-empty list fills or inserts the type-13 row. An
        // empty or null list removes an existing one, so Korean pages without related books keep
        // no empty row.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed())
                    return;
                BookKrVolumesBean bookKrVolumesBean = new BookKrVolumesBean();
                bookKrVolumesBean.hasMore = hasMore;
                bookKrVolumesBean.bookVolumesList = volumes;
                BookDescTypeBean existedVolumesType = descAdapter.findItemByType(13);
                if (volumes != null && volumes.size() != 0) {
                    if (existedVolumesType != null) {
                        existedVolumesType.data = bookKrVolumesBean;
                        descAdapter.notifyItemChanged(descAdapter.getItemPosition(existedVolumesType));
                    } else {
                        BookDescTypeBean bookVolumesType = new BookDescTypeBean();
                        bookVolumesType.type = 13;
                        bookVolumesType.data = bookKrVolumesBean;
                        descAdapter.insertItem(bookVolumesType);
                    }

                } else if (existedVolumesType != null) {
                    descAdapter.removeItemByType(13);
                }
            }
        });
    }

    @Override
    public void showChapters(final List<ChapterBean> chapters, final int page, final int pageSize, final int total) {
        // Waits for the detail as well as a live fragment, because the adapter needs the book type
        // and fee unit to render the chapters.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFragmentDestroyed() && bookDetail != null) {
                    chapterAdapter.setChapters(chapters, page, pageSize, total, bookDetail.mType, bookDetail.mFeeUnit);
                }
            }
        });
    }

    @Override
    public void showReply(final CommentReplyBean bean, final int index) {
        // Forwards the loaded reply for the comment at index to commentController.
        if (commentController != null)
            commentController.showReply(bean, index);
    }

    @Override
    public void showReplyError(String commentId, int index) {
        // Forwards the failed reply load for commentId at index to commentController.
        if (commentController != null)
            commentController.showReplyError(commentId, index);
    }

    @Override
    public void showCommentEmpty() {
        if (commentController != null)
            commentController.showCommentEmpty();
    }

    @Override
    public void showMoreReplies(int des, CommentMoreReplyBean data, List<CommentTypeBean> list) {
        if (commentController != null)
            commentController.showMoreReplies(des, data, list);
    }

    @Override
    public void showReplyResult(String s, int i) {
        if (commentController != null)
            commentController.showReplyResult(s, i);
    }

    /**
     * Returns the string "null" before the detail loads, so analytics events still get a value.
     */
    public String getBookId() {
        return bookDetail == null ? "null" : bookDetail.mId;
    }

    @Override
    public void showComment(final CommentBean bean) {
        if (commentController != null)
            commentController.showComment(bean);
    }

    @Override
    public void showCommentTypes(boolean hasMore, boolean hot, List<CommentTypeBean> list) {
        if (commentController != null)
            commentController.showCommentTypes(hasMore, hot, list);
    }

    private void showBottomPrices() {
        // Used when the book name wraps to more than one line: the price moves to the second line.
        // The word-count text is hidden when a status text exists, and the status is hidden while
        // a free period or promotion applies.
        priceLine.setVisibility(View.GONE);
        bottomPriceLine.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(updateStatusText.getText()))
            wordCountText.setVisibility(View.GONE);
        if (bookDetail.mIsFree || bookDetail.mPromoType != 0) {
            updateStatusText.setVisibility(View.GONE);
        }
    }

    private void exitDetail() {
        // The fly-back runs only when the fly-in view exists and is detached. The fragment is
        // popped at once with custom animations; the animation end removes and drops the fly view,
        // so a second exit uses a plain pop.
        if (Util.doubleClickFilter(0L))
            return;
        if (decorContainer != null && flyCoverView != null && flyCoverView.getParent() == null) {
            coverContainer.setVisibility(View.INVISIBLE);
            decorContainer.addView(flyCoverView, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
            flyCoverView.startFlyBack(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (decorContainer != null && flyCoverView != null && flyCoverView.getParent() != null) {
                                decorContainer.removeView(flyCoverView);
                                flyCoverView.setVisibility(View.GONE);
                                flyCoverView = null;
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            BookStoreFragmentManager.getInstance().popWithAnimation(R.anim.book_detail_old_in, R.anim.book_detail_new_out);
        } else {
            BookStoreFragmentManager.getInstance().pop();
        }
    }

    private void bindViews(View rootView) {
        if (rootView == null)
            return;
        // Besides finding views, this builds both pager pages, their adapters and the scroll sync.
        // It must run before anything writes to the view fields.
        headerRoot = (LinearLayout) rootView.findViewById(R.id.book_detail_header_root_layout);
        titleView = (BookDetailTitleView) rootView.findViewById(R.id.book_detail_title_container);
        bottomBtnContainer = (TagChildLinearLayout) rootView.findViewById(R.id.bottom_btn_container);
        loadingView = rootView.findViewById(R.id.loading_progress_fl);
        contentTab = (TabLayout) rootView.findViewById(R.id.book_detail_content_tab_layout);
        tabContainer = (BottomLineLinearLayout) rootView.findViewById(R.id.book_detail_tab_container);
        // Header offset in pixels: 230 dp minus the status-bar allowance on KitKat and later.
        headerOffset = Util.dipToPixel(APP.getAppContext(), 230) - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? IMenu.MENU_HEAD_HEI : 0);
        contentPager = (ZYViewPager) rootView.findViewById(R.id.book_detail_content_viewpager);
        BookDetailContentAdapter pagerAdapter = new BookDetailContentAdapter();

        RecyclerView descRecycler = new RecyclerView(getContext());
        descRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The description adapter gets both presenters, which onCreateView creates before calling
        // this method.
        descAdapter = new BookDetailDescAdapter(this, commentPresenter,bookPresenter);
        // Comment callbacks go into the same description list through this controller.
        commentController = new CommentListController(descAdapter, this);
        // Type 0 row, added once here. showBookDetail never removes it, so it stays the first row.
        BookDescTypeBean desc = new BookDescTypeBean();
        desc.type = 0;
        descAdapter.addItem(desc);
        descRecycler.setAdapter(descAdapter);
        pagerAdapter.addPageView(descRecycler);

        RecyclerView chapterRecycler = new RecyclerView(getContext());
        chapterRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        chapterAdapter = new BookDetailChapterAdapter(getActivity());
        // The chapter adapter asks for live heights. The top bar is the tab height plus the title
        // height minus the title's bottom padding.
        chapterAdapter.setHeightProvider(new BookDetailChapterAdapter.HeightProvider() {
            @Override
            public int getHeaderHeight() {
                return headerRoot.getMeasuredHeight();
            }

            @Override
            public int getTopBarHeight() {
                return contentTab.getMeasuredHeight() + titleView.getMeasuredHeight() - titleView.getPaddingBottom();
            }
        });
        chapterAdapter.setChapterActionListener(new BookDetailChapterAdapter.ChapterActionListener() {
            @Override
            public void onItemClick(View view) {
                // Each chapter row's tag must be its ChapterBean.
                ChapterBean chapter = (ChapterBean) view.getTag();
                onChapterClick(chapter);
            }

            @Override
            public void onLoadMore() {
                bookPresenter.loadChapters(selectedPosition);
            }

            // Opens a range picker for the chapter list; picking a range loads that page through
            // the presenter.
            @Override
            public void onSelectRange(int position, int start, int end) {
                BEvent.umEvent("book_detail_operation",
                        UMengEvents.toParamMap("operation", "click_chapter_division", "book_id", bookDetail.mId));
                BookDetailChapterSelectManager.SelectListener listener = new BookDetailChapterSelectManager.SelectListener() {
                    @Override
                    public void onSelected(int position) {
                        bookPresenter.loadChapters(position);
                    }
                };
                BookDetailChapterSelectManager.show(getActivity(), listener, bookDetail.mType, position, start, end);
            }
        });
        chapterRecycler.setAdapter(chapterAdapter);
        pagerAdapter.addPageView(chapterRecycler);

        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // load the chapter list the first time the chapter page settles
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (contentPager.getCurrentItem() == 1 && !pageSwitched) {
                        bookPresenter.loadChapters(1);
                        pageSwitched = true;
                    }
                }

            }
        });
        ScrollSyncHelper scrollSyncHelper = ScrollSyncHelper.create(contentPager, headerRoot, new RecyclerView[]{descRecycler, chapterRecycler}, contentTab);
        scrollSyncHelper.bind(new ScrollSyncHelper.ScrollSyncCallback() {
            @Override
            public void onScrollChanged(int pageIndex, int scrollY) {
                // Title alpha follows scroll progress clamped to [0, 1]. For example, a 600 px
                // header scrolled by 300 px gives 0.5, and scrolling past 600 px gives 1.
                float offset = (float) scrollY / getHeaderHeight();
                offset = offset > 1 ? 1 : offset;
                offset = offset < 0 ? 0 : offset;
                titleView.setAlpha(offset);
            }

            @Override
            public int getHeaderHeight() {
                // Header height is the top container minus the title height plus the title's
                // bottom padding. The title starts fading at the top and is fully shown once this
                // much is scrolled.
                return topContainer.getMeasuredHeight() - titleView.getMeasuredHeight() + titleView.getPaddingBottom();
            }
        });

        TabLayoutHelper.bindViewPager(contentTab, contentPager);
        TabLayoutHelper.applyStoreTabColors(contentTab);

        forbidViewStub = (ViewStub) rootView.findViewById(R.id.nineteen_forbid_cover_view_stub);

        backView = rootView.findViewById(R.id.back_view);
        searchView = rootView.findViewById(R.id.search_view);
        // Search and shelf shortcuts start hidden. showBookDetail reveals only the search view.
        searchView.setVisibility(View.GONE);
        toShelfView = rootView.findViewById(R.id.to_shelf_view);
        toShelfView.setVisibility(View.GONE);

        topContainer = (BookDetailTopContainer) rootView.findViewById(R.id.book_detail_top_rl);

        coverView = (BookCoverImageView) rootView.findViewById(R.id.book_detail_cover);
        coverContainer = rootView.findViewById(R.id.book_detail_cover_container);
        bookNameText = (TextView) rootView.findViewById(R.id.book_name_tv);
        readButtonAuthor = (TextView) rootView.findViewById(R.id.book_author_tv);
        wordCountText = (TextView) rootView.findViewById(R.id.book_txt_count_tv);
        updateStatusText = (TextView) rootView.findViewById(R.id.book_update_status);
        priceText = (DiscountPriceTextView) rootView.findViewById(R.id.book_price_tv);
        bottomPriceText = (DiscountPriceTextView) rootView.findViewById(R.id.book_price_tv_bottom);
        priceLine = (LinearLayout) rootView.findViewById(R.id.ll_author_line);
        bottomPriceLine = (LinearLayout) rootView.findViewById(R.id.ll_author_line_bottom);
        timeText = (TextView) rootView.findViewById(R.id.book_time_tv);
        ratingBar = (RatingBar) rootView.findViewById(R.id.book_ratingbar);
        scoreText = (TextView) rootView.findViewById(R.id.tv_book_score);
        readButton = (DownloadStatusButton) rootView.findViewById(R.id.book_detail_read_now);
        // Starts at full progress, so the read button looks like a plain button until a download
        // reports lower progress.
        readButton.setDownloadProgress(100);
        addShelfButton = (TextView) rootView.findViewById(R.id.book_detail_add_bookshelf);
        buyButton = (TextView) rootView.findViewById(R.id.book_detail_buy);
        netErrorContainer = rootView.findViewById(R.id.net_error_container);
        netErrorText = (TextView) rootView.findViewById(R.id.net_error_tv);
        cover18View = rootView.findViewById(R.id.book_detail_cover_18);
        cover19View = rootView.findViewById(R.id.book_detail_cover_19);

        bindScrollListener();
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        toShelfView.setOnClickListener(this);
        readButton.setOnClickListener(this);
        addShelfButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        loadingView.setOnClickListener(this);

        // With a cached cover and a start position, the static cover is hidden. bindBookInfo draws
        // it in flight and shows it again when the fly ends.
        if (!BitmapUtil.isEmpty(coverBitmap)) {
            if (coverFromLeft != 0 || coverFromTop != 0) {
                coverContainer.setVisibility(View.INVISIBLE);
            }
        }

        // On KitKat and later the layout extends under the status bar. The top container and title
        // gain MENU_HEAD_HEI of top padding, and the title grows by the same amount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topContainer.setPadding(topContainer.getPaddingLeft(), topContainer.getPaddingTop() + IMenu.MENU_HEAD_HEI,
                    topContainer.getPaddingRight(), topContainer.getPaddingBottom());
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + IMenu.MENU_HEAD_HEI,
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            params.height = params.height + IMenu.MENU_HEAD_HEI;
            titleView.setLayoutParams(params);
        }
    }

    private void bindScrollListener() {
        // Waits until a detail exists and the name wraps. It then removes itself, using the
        // pre-Jelly Bean method name where needed, so the prices move only once.
        bookNameText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bookDetail == null)
                    return;
                if (bookNameText.getLineCount() > 1) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        bookNameText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        bookNameText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    showBottomPrices();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            exitDetail();
        } else if (v == searchView) {
            // The search view shares the book. The detail id must parse as an int, and types 1 and
            // 2 map to BookItem type 5 while all others map to 9.
            ShareStatusBook shareStatusBook = new ShareStatusBook();
            shareStatusBook.mIsContainInvite = true;
            BookItem book = new BookItem();
            book.mBookID = Integer.parseInt(bookDetail.mId);
            book.mAuthor = bookDetail.mAuthor;
            book.mName = bookDetail.mName;
            if (bookDetail.mType == 2 || bookDetail.mType == 1) {
                book.mType = 5;
            } else {
                book.mType = 9;
            }
            if (bookDetail.mType == 2) {
                book.mDownTotalSize = 4369L;
            }
            shareStatusBook.onShareBook(book, getActivity(), ShareUtil.getPosReadingMenu());
            BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_share", "book_id", getBookId()));
        } else if (v == toShelfView) {
            // Sends an app-wide message instead of acting directly; its handling is outside this
            // class.
            APP.sendEmptyMessage(1000002);
        } else if (v == readButton) {
            if (bookPresenter != null) {
                // When blocked, the read tap is ignored entirely. Otherwise readClicked makes the
                // next message 224 show downloading progress.
                if (isReadBlocked())
                    return;
                readClicked = true;
                bookPresenter.readNow();
            }
            // The analytics events below run even without a presenter. They tell opening an
            // existing file from a free read, and whole-book (fee unit 10) from batch purchases.
            if (FILE.isExist(getBookFilePath())) {
                BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_read", "book_id", getBookId()));
            } else {
                BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_free_read", "book_id", getBookId()));
            }
            if (bookDetail.mFeeUnit == 10) {
                BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_all_download", "book_id", getBookId()));
            } else {
                BEvent.umEvent("book_detail_operation", UMengEvents.toParamMap("operation", "click_batch_buy", "book_id", getBookId()));
            }
        } else if (v == addShelfButton) {
            if (bookPresenter != null) {
                // When canAddToShelf returns false, a download toast is shown instead of adding
                // the book to the shelf.
                if (canAddToShelf()) {
                    bookPresenter.addToShelf();
                } else {
                    APP.showToast(R.string.book_detail_downloading_text);
                }
            }
        } else if (v == buyButton) {
            if (bookPresenter != null) {
                // Clearing readClicked makes message 224 check the file on disk instead of always
                // showing downloading.
                readClicked = false;
                bookPresenter.purchase();
            }
        }

    }

    private boolean isReadBlocked() {
        // Reading is blocked only when a download task for the file has a status other than 4 and
        // the book is already on the shelf.
        if (bookDetail == null)
            return false;
        String filePath = getBookFilePath();
        DownloadInfo taskInfo = DownloadManager.getInstance().getTaskInfo(filePath);
        if (taskInfo != null && taskInfo.status != 4) {
            return bookPresenter.isInBookshelf();
        }
        return false;
    }

    private void refreshDownloadState() {
        if (bookDetail == null)
            return;
        String bookPath = getBookFilePath();
        DownloadInfo downloadInfo = DownloadManager.getInstance().getTaskInfo(bookPath);
        // A task with status 2 and 0 percent leaves the button unchanged. Status 2 with progress
        // shows the pause string and that progress. Any other status except 4 shows downloading
        // with its percent.
        if (downloadInfo != null) {
            if (downloadInfo.status != 4) {
                if (downloadInfo.status == 2 && downloadInfo.percent == 0)
                    return;
                if (downloadInfo.status == 2) {

                    readButton.setText(R.string.book_detail_download_pause);
                    readButton.setDownloadProgress((float) downloadInfo.percent);
                } else {
                    showDownloading((float) downloadInfo.percent);
                }
            }
        }
    }

    private void resetDownloadButton() {
        // Returns the read button to its idle text at zero progress and shows buy again.
        readButton.setDownloadProgress(0);
        readButton.setTextResource(R.string.book_detail_top_str2);
        buyButton.setVisibility(View.VISIBLE);
    }

    private void updateDownloadAction(boolean firstSeek, boolean useZip) {
        // With firstSeek, a missing file or useZip shows downloading at 0 percent, while an
        // existing file with useZip false changes nothing. Without firstSeek it always shows 0
        // percent.
        if (firstSeek) {
            if (bookDetail == null)
                return;
            String bookPath = getBookFilePath();
            boolean downloadable = !useZip && FILE.isExist(bookPath);

            if (!downloadable) {
                showDownloading(0f);
            }
        } else {
            showDownloading(0f);
        }
    }

    @Override
    public void handleMessage(Message m) {
        // Download and shelf messages are matched to this book by file path or id. Other books'
        // events pass through unchanged.
        switch (m.what) {
            case 224:
                updateDownloadAction(true, readClicked);
                break;
            case 121:
                Bundle data = m.getData();
                if (data == null)
                    return;
                // Only progress for a task whose save path equals this book's path moves the bar.
                DownloadInfo downloadInfo = (DownloadInfo) data.getSerializable("downloadInfo");
                String bookPath = getBookFilePath();
                if (downloadInfo == null || !downloadInfo.savePath.equals(bookPath))
                    return;
                float progress = (float) downloadInfo.percent;
                readButton.setDownloadProgress(progress);
                break;
            case 226:
                readButton.setTextResource(R.string.book_detail_download_pause);
                break;
            case 225:
                readButton.setTextResource(R.string.book_detail_downloading_text);
                break;
            case 120:
                String failedPath = getBookFilePath();
                // A failure message carries the failed path in obj; only a match resets the
                // button.
                if (m.obj != null && m.obj.equals(failedPath)) {
                    resetDownloadButton();
                }
                break;
            case 222:
                String id = (String) m.obj;
                // Marks the book as on the shelf only when the id in obj matches the loaded
                // detail.
                if (bookDetail != null && !StringUtil.isEmpty(bookDetail.mId) && bookDetail.mId.equals(id)) {
                    addShelfButton.setText(R.string.book_detail_have_added_bookshelf);
                    addShelfButton.setEnabled(false);
                }
                break;
            case 223:
                id = (String) m.obj;
                if (bookDetail.mId.equals(id)) {
                    APP.showToast(R.string.book_detail_add_bookshelf_fail);
                }
                break;
            case 122:
                String bookPath1 = getBookFilePath();
                Object filePath = m.obj;
                // On completion for this book, the presenter shows the detail again and the bar
                // goes to 100. A book that APP reports as new is set to status 3, gets a chapter
                // message and is shown as added to the shelf.
                if (filePath == null || !filePath.equals(bookPath1))
                    return;
                if (bookPresenter != null)
                    bookPresenter.showBookDetail();
                readButton.setDownloadProgress(100f);
                if (!APP.isNewBookWithState(bookPath1))
                    return;
                APP.setBookStatus(bookPath1, 3);
                ChapterLoader.sendChapterMessage(bookPath1, 0, true);
                addShelfButton.setText(R.string.book_detail_have_added_bookshelf);
                addShelfButton.setEnabled(false);
                break;
            case 11000001:
                // Handles only the order ad type, and only when a schedule exists for it. It then
                // requests the record URL with the book, ad and chapter ids.
                if (m.arg1 != AdScheduleManager.TYPE_ORDER)
                    return;
                if (!AdScheduleManager.hasSchedule(AdScheduleManager.TYPE_ORDER))
                    return;
                AdScheduleItem orderItem = AdScheduleManager.schedules.get(AdScheduleManager.TYPE_ORDER);
                if (orderItem == null)
                    return;
                String bookId = bookPresenter.getBookId();
                int adId = orderItem.adId;
                Bundle itemData = m.getData();
                String chapterId = itemData.getString(AdScheduleManager.DATA_KEY);
                String url = "https://api.bookstore.example/activity/ad/record?book_id=" + bookId
                        + "&ad_id=" + adId + "&chapter_id=" + chapterId;
                AdScheduleManager.requestScheduleWithData(url, AdScheduleManager.TYPE_ORDER, chapterId);
                break;
            case 11000003:
                APP.showToast(R.string.ad_voucher_unlock_fail);
                break;
            case 11000002:
                break;
            default:
                // Unhandled message codes go to the base fragment.
                super.handleMessage(m);
                break;
        }
    }

    private void refreshAddShelfState() {
        int id = 0;
        // A null detail or a non-numeric id leaves id at 0. The button then stays as it is, and no
        // query is made.
        try {
            id = Integer.parseInt(bookDetail.mId);
        } catch (Exception e) {

        }
        if (id > 0 && DBAdapter.getInstance().queryBookIDIsExist(id)) {
            addShelfButton.setText(R.string.book_detail_have_added_bookshelf);
            addShelfButton.setEnabled(false);
        }
    }

    private boolean canAddToShelf() {
        String bookPath = getBookFilePath();
        DownloadInfo downloadInfo = DownloadManager.getInstance().getTaskInfo(bookPath);
        // No task, or a task with status 4, allows adding. A task whose book is not in the
        // database is removed first, then adding is allowed. Otherwise the caller shows the
        // download toast.
        if (downloadInfo == null || downloadInfo.status == 4)
            return true;
        if (!DBAdapter.getInstance().queryBookIDIsExist(Integer.parseInt(bookDetail.mId))) {
            DownloadManager.getInstance().removeTask(bookPath);
            return true;
        }
        return false;
    }

    private String getBookFilePath() {
        // Computed once from the first detail and cached. For example, full name "Foo" with type 0
        // gives booksDir + "Foo.ebk3", and any other type gives "Foo.epub". It stays null before
        // the detail loads.
        if (bookDetail == null)
            return null;
        if (TextUtils.isEmpty(bookFilePath)) {
            bookFilePath = PATH.getBooksDir() + bookDetail.mFullName + (bookDetail.mType == 0 ? ".ebk3" : ".epub");
        }
        return bookFilePath;
    }

    private void bindPriceInfo() {
        // An mIsVouchers of 0 turns on the voucher styling for both price views.
        priceText.setIsVouchers(bookDetail.mIsVouchers == 0);
        bottomPriceText.setOnBottom(true);
        bottomPriceText.setIsVouchers(bookDetail.mIsVouchers == 0);
        String str_fanbi = " " + APP.getString(R.string.icoins);
        // Picks the price unit suffix. Fee unit 10 is plain coins. Fee unit 20 adds per cartoon
        // chapter for type 2, or per thousand words or per chapter by mChapterPriceUnit 0 or 1.
        // For example, 5 per chapter reads "5 <coins>/<chapter>".
        if (bookDetail.mFeeUnit == 10) {
            str_fanbi = " " + APP.getString(R.string.icoins);
        } else if (bookDetail.mFeeUnit == 20) {
            if (bookDetail.mType == 2) {
                str_fanbi = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.chapter_cartoon);
            } else if (bookDetail.mChapterPriceUnit == 0) {
                str_fanbi = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.book_detail_word_count_depict);
            } else if (bookDetail.mChapterPriceUnit == 1) {
                str_fanbi = " " + APP.getString(R.string.icoins) + "/" + APP.getString(R.string.chapter_txt);
            }
        }
        String strAllPrice = bookDetail.mBasePrice == 0 ? APP.getString(R.string.free) : bookDetail.mBasePrice + str_fanbi;
        String strPrice = bookDetail.mPricePerUnit == 0 ? APP.getString(R.string.free) : bookDetail.mPricePerUnit + str_fanbi;
        // A discounted free or promotion price shows the unit price beside the base price.
        // Otherwise only the unit price shows, or the free text when it is 0.
        if ((bookDetail.mIsFree || bookDetail.mPromoType != 0) && bookDetail.mPricePerUnit < bookDetail.mBasePrice) {
            priceText.setTexts(strPrice, strAllPrice);
            bottomPriceText.setTexts(strPrice, strAllPrice);
        } else {
            if (bookDetail.mPricePerUnit == 0) {
                strPrice = APP.getString(R.string.free);
            }
            priceText.setTexts("", strPrice);
            bottomPriceText.setTexts("", strPrice);
        }
        priceLine.setVisibility(View.VISIBLE);
    }

    private void bindBookMeta() {

        String leftText = "";
        String rightText = "";
        // Type 0 shows word count in thousands and a completed or last-update status. Type 1 shows
        // the formatted file size only. Type 2 shows status only.
        if (bookDetail.mType == 0) {
            if (bookDetail.mWordCount > 0)
                leftText = APP.getString(R.string.book_word_num) + (bookDetail.mWordCount / 1000) + APP.getString(R.string.book_detail_word_count_depict);


            if (bookDetail.mIsComplete) {
                rightText = APP.getString(R.string.book_status_completed);
            } else if (!TextUtils.isEmpty(bookDetail.mLastChapterTime)) {
                rightText = Util.date2Str(bookDetail.mLastChapterTime);
            }
        } else if (bookDetail.mType == 1) {

            if (bookDetail.mFileSize > 0) {
                leftText = APP.getString(R.string.book_file_size) + android.text.format.Formatter.formatFileSize(APP.getAppContext(), bookDetail.mFileSize);
                rightText = "";
            }
        } else if (bookDetail.mType == 2) {
            if (bookDetail.mIsComplete) {
                rightText = APP.getString(R.string.book_status_completed);
            } else if (!TextUtils.isEmpty(bookDetail.mLastChapterTime)) {
                rightText = Util.date2Str(bookDetail.mLastChapterTime);
            }
        }


        // An empty left text hides the word-count view.
        if (!TextUtils.isEmpty(leftText)) {
            wordCountText.setVisibility(View.VISIBLE);
            wordCountText.setText(leftText);
        } else {
            wordCountText.setVisibility(View.GONE);
        }

        // A completed book shows its status plainly. An update time is wrapped in the
        // book_status_info format, and no status hides the view.
        if (!TextUtils.isEmpty(rightText)) {
            if (bookDetail.mIsComplete) {
                updateStatusText.setText(rightText);
            } else {
                updateStatusText.setText(String.format(APP.getString(R.string.book_status_info), rightText));
            }
        } else {
            updateStatusText.setVisibility(View.GONE);
        }
    }

    private void bindBookInfo() {
        // Shows the name and author passed by the caller before the network detail arrives.
        // showBookDetail overwrites them later.
        String name = arguments.getString(BOOK_NAME_KEY);
        String author = arguments.getString(AUTHOR_KEY);
        if (!TextUtils.isEmpty(name)) {
            bookNameText.setText(name);
            titleView.setText(name);
        }
        if (!TextUtils.isEmpty(author)) {
            readButtonAuthor.setVisibility(View.VISIBLE);
            readButtonAuthor.setText(String.format(APP.getString(R.string.book_author_info), author));
        }

        if (!BitmapUtil.isEmpty(coverBitmap)) {
            coverView.setBitmapNoAnim(coverBitmap);
            applyBlurBackground(coverCacheKey);
            // The fly-in starts only when a start position was passed. Afterwards the position is
            // zeroed, so it is not replayed.
            if (coverFromLeft != 0 || coverFromTop != 0) {
                decorContainer = (ViewGroup) getActivity().findViewById(android.R.id.content);
                flyCoverView = new BookDetailFlyCoverView(getContext());

                float posWidth = arguments.getFloat(COVER_FROM_WIDTH_KEY, 0.0f);
                // The start top is reduced by BookStoreMainActivity.topOffset before being passed
                // to the fly view, together with the start width from the arguments.
                flyCoverView.startFly(coverBitmap, coverFromLeft, coverFromTop - BookStoreMainActivity.topOffset, posWidth, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Two posts in a row: the static cover is shown first, and the fly overlay
                        // is removed on a later message.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                coverContainer.setVisibility(View.VISIBLE);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        decorContainer.removeView(flyCoverView);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The fly view covers the full display in the activity's content container while
                // it animates.
                decorContainer.addView(flyCoverView, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
                coverFromLeft = coverFromTop = 0;
            }
        } else {
            // Without a cached bitmap the cover path is cleared, so the cover comes only from
            // loadCover after the detail loads.
            coverPath = null;
        }
    }

    private void applyBlurBackground(String coverPath) {
        try {
            // Blurs the cached image by its key. Any Throwable, including a failed allocation, is
            // caught and printed, leaving the previous background.
            Bitmap blurBitmap = ImageBlur.doBlurJniBitMapPath(APP.getAppContext(), coverPath, 0x63);

            if (blurBitmap != null) {

                // Copies the blur into a new bitmap, then draws a semi-transparent white layer and
                // a semi-transparent black layer over it. The source blur is recycled afterwards.
                Bitmap blurProcessedBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                Canvas canvas = new Canvas(blurProcessedBitmap);
                canvas.drawBitmap(blurBitmap, 0, 0, paint);
                paint.setColor(0x66ffffff);
                canvas.drawRect(0f, 0f, blurBitmap.getWidth(), blurBitmap.getHeight(), paint);
                paint.setColor(0x66000000);
                canvas.drawRect(0f, 0f, blurBitmap.getWidth(), blurBitmap.getHeight(), paint);

                blurBitmap.recycle();
                // The background animates only when no cover bitmap is shown yet; otherwise it
                // changes without animation. The title gets the same bitmap.
                if (BitmapUtil.isEmpty(coverBitmap)) {
                    topContainer.setBackgroundBitmap(blurProcessedBitmap);
                } else {
                    topContainer.setBackgroundBitmapNoAnim(blurProcessedBitmap);
                }
                titleView.setBitmap(blurProcessedBitmap);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    private void loadCover(final String coverPath) {
        // Uses the same path-hash key as onCreateView, so a later cache lookup finds this
        // download.
        String key = FileDownloadConfig.getDownloadFullIconPathHashCode(coverPath);
        VolleyLoader.getInstance().get(coverPath, key, new CoverImageListener(this, key));
    }

    private void addPreviewItems(BookDetailBean data) {
        if (data != null) {
            BookDetailBean.Preview[] previews = data.mPreviews;
            // A null array does nothing. An empty one removes the type-1 row, and a non-empty one
            // adds it with the whole detail as data.
            if (previews != null) {
                if (previews.length <= 0) {
                    descAdapter.removeItemByType(1);
                } else {
                    BookDescTypeBean preview = new BookDescTypeBean();
                    preview.type = 1;
                    preview.data = data;
                    descAdapter.addItem(preview);
                }
            }
        }
    }

    @Override
    public void showBookIntro(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null)
            return;
        // Sets the button texts. Fee unit 10 offers a full download, and read-now appears only for
        // type 1 files already on disk. Fee unit 20 offers batch buying. A unit price of 0
        // overrides the buy text either way.
        bottomBtnContainer.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
        if (bookDetailBean.mFeeUnit == 10) {
            buyButton.setText(APP.getString(R.string.book_detail_download_full));
            if (bookDetailBean.mType == 1) {
                if (FILE.isExist(getBookFilePath())) {
                    readButton.setText(APP.getString(R.string.book_detail_read_now));
                } else {
                    readButton.setText(APP.getString(R.string.book_detail_top_str2));
                }
            } else {
                readButton.setText(APP.getString(R.string.book_detail_top_str2));
            }
        } else if (bookDetailBean.mFeeUnit == 20) {
            readButton.setText(APP.getString(R.string.book_detail_top_str2));
            buyButton.setText(APP.getString(R.string.book_detail_buy_batch));
        }
        if (bookDetailBean.mPricePerUnit == 0) {
            buyButton.setText(APP.getString(R.string.book_detail_download_now));
        }
    }

    private void showDownloading(float progress) {
        // Shows the downloading text and the given progress on the read button.
        readButton.setText(R.string.book_detail_downloading_text);
        readButton.setDownloadProgress(progress);
    }

    private void onChapterClick(ChapterBean chapter) {
        // No handler means the fragment can no longer respond, so the tap is ignored.
        if (handler == null)
            return;
        int chapterId = chapter.mId;
        // For type 1 books a free chapter, or an existing file that is not a trial epub, goes to
        // downloadBookSimple. A paid chapter of a trial file falls through to openBook below.
        if (bookDetail.mType == 1) {
            String path = getBookFilePath();
            if (FILE.isExist(path)) {
                BookProperty prop = LayoutCore.getFileBookProperty(path);
                if (prop == null || !prop.isZYEpubTrail() || chapter.mPrice == 0) {
                    BookOpenManager.getInstance().downloadBookSimple(bookDetail.mId, bookDetail.mFullName, bookDetail.mType, chapterId);
                    return;
                }
            } else {
                if (chapter.mPrice == 0) {
                    BookOpenManager.getInstance().downloadBookSimple(bookDetail.mId, bookDetail.mFullName, bookDetail.mType, chapterId);
                    return;
                }
            }
        }
        // A whole-book type 0 book with a free chapter downloads directly. Everything else opens
        // the book in mode 3 for fee unit 10 and mode 1 otherwise, starting at the chapter id.
        if (bookDetail.mType == 0 && bookDetail.mFeeUnit == 10 && chapter.mPrice == 0) {
            BookOpenManager.getInstance().downloadBookSimple(bookDetail.mId, bookDetail.mFullName, bookDetail.mType, chapterId);
        } else {
            String path = getBookFilePath();
            int openMode = bookDetail.mFeeUnit == 10 ? 3 : 1;
            BookOpenManager.getInstance().openBook(APP.getCurrActivity(), bookDetail.mFeeUnit, bookDetail.mId, path, openMode, String.valueOf(chapterId), bookDetail.mType);
            BEvent.gaEvent("NativeStoreActivity", "bookdetailcatalog_chapter", "bookdetailcatalog_chapter_" + bookDetail.mId, null);
        }
    }

    @Override
    public String getPageName() {
        return "store_bookdetails_page";
    }

    /**
     * Removes the preview overlay from the parent captured when the close animation started.
     */
    private static class RemoveFlyCoverRunnable implements Runnable {

        private final RemoveFlyCoverListener listener;

        public RemoveFlyCoverRunnable(RemoveFlyCoverListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.parent.removeView(listener.fragment.cartoonView);
        }
    }

    /**
     * Removal is posted to the fragment's handler instead of being done inside the animation
     * callback.
     */
    private static class RemoveFlyCoverListener implements Animation.AnimationListener {
        private final BookDetailFragment fragment;
        private final ViewGroup          parent;

        public RemoveFlyCoverListener(BookDetailFragment fragment, ViewGroup group) {
            this.fragment = fragment;
            this.parent = group;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fragment.handler.post(new RemoveFlyCoverRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Ignores an empty bitmap and responses for another cache key. Errors are dropped, so any
     * cover already shown stays.
     */
    private static class CoverImageListener implements ImageListener {
        private final BookDetailFragment fragment;
        private final String             key;

        private CoverImageListener(BookDetailFragment fragment, String key) {
            this.fragment = fragment;
            this.key = key;
        }

        @Override
        public void onResponse(ImageContainer response, boolean immediate) {
            if (!BitmapUtil.isEmpty(response.bitmap) && response.cacheKey.equals(key)) {
                fragment.handler.post(new CoverBitmapRunnable(this, response));
            }
        }

        @Override
        public void onErrorResponse(ErrorVolley error) {

        }
    }

    /**
     * Applies a downloaded cover on the fragment's handler. A forbidden book gets a blurred cover.
     */
    private static class CoverBitmapRunnable implements Runnable {
        private final CoverImageListener fragment;
        private final ImageContainer     response;

        public CoverBitmapRunnable(CoverImageListener fragment, ImageContainer response) {
            this.fragment = fragment;
            this.response = response;
        }

        @Override
        public void run() {

            Bitmap bmp = null;
            if (fragment.fragment.bookDetail.mIsKrForbid) {
                bmp = BlurUtils.blurImageFromContainer(response);
            } else {
                bmp = response.bitmap;
            }

            // The cover animates in only when no cached cover was already shown. The blurred
            // background and the stored coverBitmap are then updated to the new image.
            if (BitmapUtil.isEmpty(fragment.fragment.coverBitmap)) {
                fragment.fragment.coverView.setBitmap(bmp);
            } else {
                fragment.fragment.coverView.setBitmapNoAnim(bmp);
            }
            fragment.fragment.applyBlurBackground(fragment.key);
            fragment.fragment.coverBitmap = bmp;
        }
    }
}
