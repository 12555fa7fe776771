package com.torbedor.iReader.nativeBookStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CategoryDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CategoryHomeFragment;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.DetailCommentFragment;
import com.torbedor.iReader.nativeBookStore.fragment.HomePageView;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.nativeBookStore.fragment.SingleCommentDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.StoreChannelView;
import com.torbedor.iReader.nativeBookStore.fragment.StorySinglePageFragment;
import com.torbedor.iReader.nativeBookStore.fragment.SubjectDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.SubjectHomePage;
import com.torbedor.iReader.nativeBookStore.fragment.SubjectListFragment;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's page stack. A page is opened by type (1 book detail, 2 comments, 3 category home,
 * 4 category books, 5 store home, 6 channel, 7 book list, 8 stories, 9 one comment, 11 topics
 * home, 12 topic, 13 topic list) with its arguments; it is added to the store activity on top,
 * or, when no store activity is in front, BookStoreMainActivity is started with it.
 */
public class BookStoreFragmentManager {

    private static volatile BookStoreFragmentManager instance;

    private final List<CommonFragmentBase> fragments = new ArrayList<CommonFragmentBase>();
    private int tagIndex;
    private String pageTag;
    private String currentPage;
    private int commentPage;

    public static BookStoreFragmentManager getInstance() {
        if (instance == null) {
            synchronized (BookStoreFragmentManager.class) {
                if (instance == null) {
                    instance = new BookStoreFragmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called by a host activity when it is created: it starts with an empty stack.
     */
    public void init() {
        fragments.clear();
    }

    public void release() {
        fragments.clear();
    }

    public void clear() {
        fragments.clear();
    }

    /**
     * Builds the page of this type, or null for a type the store has no page for.
     */
    public CommonFragmentBase createFragment(int type) {
        switch (type) {
            case 1:
                return new BookDetailFragment();
            case 2:
                return new DetailCommentFragment();
            case 3:
                return new CategoryHomeFragment();
            case 4:
                return new CategoryDetailFragment();
            case 5:
                return new HomePageView();
            case 6:
                return new StoreChannelView();
            case 7:
                return new MoreListFragment();
            case 8:
                return new StorySinglePageFragment();
            case 9:
                return new SingleCommentDetailFragment();
            case 11:
                return new SubjectHomePage();
            case 12:
                return new SubjectDetailFragment();
            case 13:
                return new SubjectListFragment();
            default:
                return null;
        }
    }

    public String createFragmentTag() {
        tagIndex++;
        return "store_fragment_" + tagIndex;
    }

    public void startFragment(int type, Bundle args) {
        openFragment(type, args, true);
    }

    public void showFragment(int type, Bundle args) {
        openFragment(type, args, true);
    }

    /**
     * Opens the page on top of the store activity in front; otherwise starts the store activity
     * with it.
     */
    public void openFragment(int type, Bundle args, boolean addToBackStack) {
        Activity activity = APP.getCurrActivity();
        if (!(activity instanceof BookStoreMainActivity) || activity.isFinishing()) {
            Intent intent = new Intent(activity != null ? activity : APP.getAppContext(), BookStoreMainActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("bundle", args);
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                APP.getAppContext().startActivity(intent);
            } else {
                activity.startActivity(intent);
            }
            return;
        }
        CommonFragmentBase fragment = createFragment(type);
        if (fragment == null) {
            return;
        }
        fragment.setArguments(args);
        addFragment((FragmentActivity) activity, fragment, addToBackStack);
    }

    /**
     * Puts the page on top of the host's fragment container.
     */
    public void addFragment(FragmentActivity activity, CommonFragmentBase fragment, boolean addToBackStack) {
        String tag = createFragmentTag();
        fragment.setFragmentTag(tag);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.add(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
        fragments.add(fragment);
    }

    /**
     * Puts the page, with its arguments, on top of the given container of the activity.
     */
    public void addFragment(FragmentActivity activity, int containerId, CommonFragmentBase fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        String tag = createFragmentTag();
        fragment.setFragmentTag(tag);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.add(containerId, fragment, tag);
        ft.commitAllowingStateLoss();
        fragments.add(fragment);
    }

    // ---- book detail ----

    public void startBookDetail(String bookId, String coverUrl, String bookName, String author,
                                boolean krForbid, String prePageInfo, View coverView) {
        Bundle bundle = new Bundle();
        bundle.putString(BookDetailFragment.BOOK_ID_KEY, bookId);
        bundle.putString(BookDetailFragment.COVER_PATH_KEY, coverUrl);
        bundle.putString(BookDetailFragment.BOOK_NAME_KEY, bookName);
        bundle.putString(BookDetailFragment.AUTHOR_KEY, author);
        bundle.putBoolean(BookDetailFragment.KR_FORBID_KEY, krForbid);
        bundle.putString("PrePageInfo", prePageInfo);
        if (coverView != null) {
            // Where the cover sits on screen, so the detail page can fly it to its place.
            int[] location = new int[2];
            coverView.getLocationOnScreen(location);
            bundle.putInt(BookDetailFragment.COVER_FROM_LEFT_KEY, location[0]);
            bundle.putInt(BookDetailFragment.COVER_FROM_TOP_KEY, location[1]);
            bundle.putInt(BookDetailFragment.COVER_FROM_WIDTH_KEY, coverView.getWidth());
            bundle.putInt(BookDetailFragment.COVER_FROM_HEIGHT_KEY, coverView.getHeight());
        }
        startFragment(1, bundle);
    }

    public void openBookDetail(String bookId, String coverUrl, String bookName, String author,
                               boolean krForbid, String prePageInfo, View coverView) {
        startBookDetail(bookId, coverUrl, bookName, author, krForbid, prePageInfo, coverView);
    }

    public void showBookDetail(String bookId, String coverUrl, String bookName, String author,
                               boolean krForbid, View coverView) {
        startBookDetail(bookId, coverUrl, bookName, author, krForbid, null, coverView);
    }

    /**
     * A store entry's book: its id is the entry's value.
     */
    public void openBook(BookEntity entity, View coverView, boolean isSearchFrom) {
        String author = entity.getExt() == null ? null : entity.getExt().getAuthor();
        boolean krForbid = entity.getExt() != null && entity.getExt().isKrForbid();
        startBookDetail(String.valueOf(entity.getValue()), entity.getImage(), entity.getText(), author,
                krForbid, isSearchFrom ? "search" : null, coverView);
    }

    // ---- stack ----

    public int getFragmentCount() {
        return fragments.size();
    }

    public CommonFragmentBase getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public CommonFragmentBase getCurrentFragment() {
        return getTopFragment();
    }

    public String getTopFragmentTag() {
        CommonFragmentBase top = getTopFragment();
        return top == null ? null : top.getFragmentTag();
    }

    public String getCurrentTag() {
        return getTopFragmentTag();
    }

    /**
     * Drops the top page from the stack (the caller removes it from the screen).
     */
    public CommonFragmentBase popFragment() {
        return fragments.isEmpty() ? null : fragments.remove(fragments.size() - 1);
    }

    /**
     * Closes the top page: removed from the screen, or, as the last page, its activity finishes.
     * False when there is no page.
     */
    public boolean popBack() {
        return popWithAnimation(R.anim.push_right_in, R.anim.push_right_out);
    }

    public boolean goBack() {
        return popBack();
    }

    public void pop() {
        popBack();
    }

    public boolean popWithAnimation(int enterAnim, int exitAnim) {
        CommonFragmentBase top = getTopFragment();
        if (top == null) {
            return false;
        }
        Activity activity = top.getActivity();
        if (fragments.size() <= 1 || !(activity instanceof FragmentActivity)) {
            popFragment();
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        popFragment();
        FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim);
        ft.remove(top).commitAllowingStateLoss();
        return true;
    }

    /**
     * A key for the top page; true when the page used it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonFragmentBase top = getTopFragment();
        return top != null && top.handleBackKey(keyCode, event);
    }

    /**
     * Passes a message to the top page.
     */
    public void handleMessage(Message msg) {
        CommonFragmentBase top = getTopFragment();
        if (top != null) {
            top.handleMessage(msg);
        }
    }

    // ---- page names for statistics ----

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    /**
     * Comment pages opened one over another: enterPage on open, exitPage on close.
     */
    public void enterPage() {
        commentPage++;
    }

    public void exitPage() {
        if (commentPage > 0) {
            commentPage--;
        }
    }

    public int getCommentPage() {
        return commentPage;
    }
}
