/*
 * Shows every shelf book as a swipeable detail page inside a dialog. The shelf list is copied,
 * missing shelf orders are filled in from the database, and the copy is sorted with
 * ShelfOrderComparator. The pager opens on the book that heads BookshelfManager's list and keeps a
 * "current/total" counter updated. It logs one analytics event the first time the user swipes to
 * another book. The pager adapter closes the dialog through dismissListener, and setCenterView2
 * swaps the inflated gallery in as the dialog's whole content.
 */
package app.bookdetail;

import app.bookshelf.BookshelfManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.bookshelf.ui.bookDetail.BookDetailPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.bookDetail.PagerTextView;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import bookitem.BookRecord;
import dialog.CustomDialog;

/**
 * 书的详细信息dialog
 */
public class BookDetailDialog extends CustomDialog {
    /**
     * Set once the swipe event has been logged, so each dialog instance sends it at most once.
     */
    public boolean moreDetailSent;
    public static final String INITIAL_PAGE_TEXT = "1";

    public BookDetailDialog(Context context) {
        super(context, R.style.DialogYesDimEnabled);
        setWindowAnimations2(R.style.Animation_menuAnim);
        // Field initializers run after super() but before this line, so dismissListener is already
        // set when loadGallery hands it to the adapter.
        loadGallery(context);
    }

    /**
     * 书签列表: 排序,加载,取到想要的位置
     */
    private void loadGallery(Context context) {
        ArrayList<BookRecord> mBookList;
        LinkedList<BookRecord> booklist = BookshelfManager.getInstance().getBookList();
        // Sorting a copy leaves BookshelfManager's own order intact. The BookRecord objects are
        // shared, though, so the shelfOrder values filled in below change the manager's records
        // too.
        mBookList = new ArrayList<>();
        mBookList.addAll(booklist);
        // Caches one database lookup per className. For example, three books of class X with
        // shelfOrder -1 cause a single query, and all three get its result.
        HashMap<String, Long> orderMap = new HashMap<>();
        for (BookRecord book : mBookList) {
            if (book != null) {
                // Only -1 or 100000000L are replaced; any other value is kept as is. Null records
                // are skipped here and sorted to the front by the comparator.
                if (book.shelfOrder == -1 || book.shelfOrder == 100000000L) {
                    if (!orderMap.containsKey(book.className)) {
                        book.shelfOrder = DBAdapter.getInstance().queryShelfOrderByClass(book.className);
                        orderMap.put(book.className, book.shelfOrder);
                    } else {
                        book.shelfOrder = orderMap.get(book.className);
                    }
                }
            }
        }
        Collections.sort(mBookList, new ShelfOrderComparator());

        LinearLayout holder = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_detail_gallary_view, null);
        final ZYViewPager viewPager = (ZYViewPager) holder.findViewById(R.id.book_detail_view_pager);
        final PagerTextView pagerView = (PagerTextView) holder.findViewById(R.id.pagerTextView);

        // Finds where the manager's first book landed after sorting. getFirst throws on an empty
        // LinkedList. If that book sorts to third place, this is 2 and the counter reads "3/N".
        int startGalleryPosition = mBookList.indexOf(booklist.getFirst());
        // Final copy so the listener can compare against the start page.
        final int currentPosition = startGalleryPosition;
        // Holds {current, total} as strings; the array lets the anonymous listener update the
        // shared text.
        final String[] pagerText = new String[2];
        pagerText[0] = INITIAL_PAGE_TEXT;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based, the counter is 1-based: position 4 shows "5".
                pagerText[0] = position + 1 + "";
                pagerView.setPagerText(pagerText);
                pagerView.postInvalidate();
                if (position != currentPosition && !moreDetailSent) {
                    //后续的书籍, 滑动需要统计
                    BEvent.event("check_more_detail");
                    moreDetailSent = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        BookDetailPagerAdapter pagerAdapter = new BookDetailPagerAdapter(context, mBookList);
        pagerAdapter.setOnDismissListener(dismissListener);
        viewPager.setAdapter(pagerAdapter);

        pagerText[0] = startGalleryPosition + 1 + "";
        // The total comes from the copied list, including any null entries.
        pagerText[1] = mBookList.size() + "";
        pagerView.setPagerText(pagerText);
        viewPager.setCurrentItem(startGalleryPosition);
        // Hides the dialog's bottom area; the pager fills the content.
        setBottomVisibility(View.GONE);
        this.setCenterView2(holder);
    }

    public BookDetailPagerAdapter.OnDismissListener dismissListener = new BookDetailPagerAdapter
            .OnDismissListener() {

        @Override
        public void onDismiss() {
            BookDetailDialog.this.dismiss();
        }

    };


    /**
     * 用传入的View替换中间区域
     */
    @Override
    public void setCenterView2(View view) {
        // 显示中间View
        if (centerLayout != null) {
            // Walks up two parents from centerLayout and empties that container entirely, so the
            // given view replaces every child of it, not just the center. If any level is null,
            // nothing changes.
            ViewGroup sv = (ViewGroup) centerLayout.getParent();
            if (sv != null) {
                ViewGroup view_all = (ViewGroup) sv.getParent();
                if (view_all != null) {
                    view_all.removeAllViews();
                    view_all
                            .addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

}
