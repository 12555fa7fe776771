/*
 * Drives the reader's pull gestures: pulling the book view down offers to add or remove the
 * current page's bookmark, and pulling it up offers to close the reader. onPullMove is called for
 * each move step with a relative dy. It shifts the book view, the mark layout and the back layout,
 * and swaps hint texts, arrow rotation and mark styles. onPullRelease or resetPull then animates
 * these views back to zero. A downward release hands off to PullEndListener and
 * BookMarkToggleTask, which call shareBookMark after a removal. Every entry point returns early
 * while the activity is null or finishing.
 */
package reader.endpanel;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.BookView;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ReadCloseAnimView;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.book.Book;
import app.book.BookMark;
import app.cloudsync.CloudSyncManager;
import app.cloudsync.CloudUtil;
import util.StringUtil;

/**
 * 书签控件
 */
public class ReadMarkPull {
    public static final float PULL_THRESHOLD = Util.dipToPixel3(APP.getAppContext(), 60);// 下拉触发距离
    public static final float MARK_OFFSET = Util.dipToPixel3(APP.getAppContext(), 13 + 0.3f);// 下拉时，更多按钮离屏幕的顶部距离
    /**
     * With 60 dp and 13.3 dp, BACK_RANGE is (60 - 13.3) / 2 = 23.35 dp and BACK_START is 23.35 +
     * 13.3 = 36.65 dp, so the close animation fills over the last 23.35 dp before the back layout
     * reaches 60 dp.
     */
    public static final float BACK_RANGE = (PULL_THRESHOLD - MARK_OFFSET) / 2;// 上拉时，滚动范围
    public static final float BACK_START = BACK_RANGE + MARK_OFFSET;// 上拉时，滚动开始距离（RANGE已包含OFFSET）
    /**
     * Integer pixel distance that a downward pull must pass before the release hints show and
     * before a release toggles a bookmark.
     */
    public static final int MARK_THRESHOLD = Util.dipToPixel(APP.getAppContext(), 30);
    /**
     * Milliseconds for the spring-back translations in onPullRelease and resetPull.
     */
    public static final int ANIM_DURATION = 150;

    public Activity_BookBrowser_TXT activity;
    public BookView bookView;

    public HighLighter highLighter;
    public core nativeCore;
    public Book bookMarkManager;

    public View markLayout;
    public View markArrow;
    public TextView markText;

    public Animation arrowRotateDown, arrowRotateUp;

    public View backLayout;
    public TextView backText;
    public ReadCloseAnimView closeAnimView;

    // 下拉时按是否已有书签切换显示的两种书签样式
    public View mark1, mark2;

    public ReadMarkPull(Activity_BookBrowser_TXT activity, BookView bookView, HighLighter highLighter, core nativeCore,
         Book bookMarkManager) {
        this.activity = activity;
        this.bookView = bookView;
        this.highLighter = highLighter;
        this.nativeCore = nativeCore;
        this.bookMarkManager = bookMarkManager;
        initViews();
    }

    /**
     * Looks up the views from the activity layout; with a null or finishing activity, the view and
     * animation fields stay null.
     */
    private void initViews() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        markArrow = activity.findViewById(R.id.read_mark_arrow);
        markLayout = activity.findViewById(R.id.read_mark_ll);
        this.mark1 = activity.findViewById(R.id.read_mark1);
        this.mark2 = activity.findViewById(R.id.read_mark2);
        markText = (TextView) activity.findViewById(R.id.read_mark_text);

        backLayout = activity.findViewById(R.id.read_back_bookshelf_ll);
        backText = (TextView) activity.findViewById(R.id.read_back_bookshelf_text);
        closeAnimView = (ReadCloseAnimView) activity.findViewById(R.id.read_back_anim_view);

        // Both rotations pivot at 3.75 dp by 5.25 dp, run 200 ms and keep their end angle, so the
        // arrow stays flipped until the opposite animation runs.
        arrowRotateDown = new RotateAnimation(0, 180, Util.dipToPixel(activity, 7.5f / 2), Util.dipToPixel(activity,
                21f / 4));
        arrowRotateUp = new RotateAnimation(180, 0, Util.dipToPixel(activity, 7.5f / 2), Util.dipToPixel(activity,
                21f / 4));
        arrowRotateDown.setDuration(200);
        arrowRotateDown.setFillAfter(true);
        arrowRotateUp.setDuration(200);
        arrowRotateUp.setFillAfter(true);
    }

    /**
     * 拖动
     *
     * @param pointerCount 多指计数
     * @param dy           y轴位移，非累计位移
     */
    public void onPullMove(int pointerCount, int dy) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Past MARK_THRESHOLD downward or PULL_THRESHOLD upward, the book view follows at a
        // quarter of dy, otherwise at half. The translation is truncated to int, and integer
        // division drops small steps: dy = 3 moves 1 px at half speed and 0 px at quarter speed.
        int offset = (int) bookView.getTranslationY();
        // 二分之一拖动速度阈值
        if (offset > MARK_THRESHOLD || offset < -PULL_THRESHOLD) {
            // 下拉超过margin，或上拉超过threshold，拖动速度减半
            bookView.setTranslationY(offset + dy / 4);
        } else {
            bookView.setTranslationY(offset + dy / 2);
        }

        // The offset is read again so that every hint decision below uses the position after this
        // step.
        offset = (int) bookView.getTranslationY();
        boolean currPageIsHasBookMark = highLighter.currPageIsHasBookMark();//是否有书签
        // The first downward step sets the highlighter's animating flag and redraws the page once;
        // later steps skip this block until the flag is cleared.
        if (offset > 0) {
            if (highLighter != null && !highLighter.getBookMarkAniming()) {
                highLighter.setBookMarkAniming(true);//加书签时候显示动画
                if (currPageIsHasBookMark) {
                    mark2.setVisibility(View.VISIBLE);
                } else {
                    mark2.setVisibility(View.INVISIBLE);
                }
                nativeCore.onRefreshPage(false);
            }
        }

        // Comparing against the current hint text makes each branch run once per threshold
        // crossing instead of on every move, so the arrow animation is not restarted.
        if (offset > MARK_THRESHOLD) {
            // 下拉超过threshold，切换下拉阈值提示
            if (!currPageIsHasBookMark) {
                if (!APP.getString(R.string.book_release_add_bookmark).equals(markText.getText().toString())) {
                    markText.setText(APP.getString(R.string.book_release_add_bookmark));
                    markArrow.startAnimation(arrowRotateDown);
                    // The mark layout snaps to MARK_THRESHOLD only at the moment the release hint
                    // first appears.
                    markLayout.setTranslationY(MARK_THRESHOLD);
                    // 切换样式
                    mark2.setVisibility(View.VISIBLE);
                    mark1.setVisibility(View.INVISIBLE);
                }
            }

            if (currPageIsHasBookMark) {
                if (!APP.getString(R.string.book_release_remove_bookmark).equals(markText.getText().toString())) {
                    markText.setText(APP.getString(R.string.book_release_remove_bookmark));
                    markArrow.startAnimation(arrowRotateDown);
                    markLayout.setTranslationY(MARK_THRESHOLD);
                    // 切换样式
                    mark1.setVisibility(View.VISIBLE);
                    mark2.setVisibility(View.INVISIBLE);
                }
            }
        } else if (offset > 0 && offset <= MARK_THRESHOLD) {
            // 下拉小于threshold，切换下拉阈值提示
            if (!currPageIsHasBookMark) {
                if (!APP.getString(R.string.book_pull_down_add_bookmark).equals(markText.getText().toString())) {
                    markText.setText(APP.getString(R.string.book_pull_down_add_bookmark));
                    markArrow.startAnimation(arrowRotateUp);
                    // 切换样式
                    mark2.setVisibility(View.INVISIBLE);
                    mark1.setVisibility(View.VISIBLE);
                }
            }

            if (currPageIsHasBookMark) {
                if (!APP.getString(R.string.book_pull_down_remove_bookmark).equals(markText.getText().toString())) {
                    markText.setText(APP.getString(R.string.book_pull_down_remove_bookmark));
                    markArrow.startAnimation(arrowRotateUp);
                    // 切换样式
                    mark1.setVisibility(View.INVISIBLE);
                    mark2.setVisibility(View.VISIBLE);
                }
            }
            // Below the threshold, the mark layout follows at half of dy, as the book view does
            // there.
            int markOffset = (int) markLayout.getTranslationY();
            markLayout.setTranslationY(markOffset + dy / 2);
        }

        // Past PULL_THRESHOLD upward, the close animation shows in full and the back layout is
        // pinned at -PULL_THRESHOLD, again only on the first crossing.
        if (offset < -PULL_THRESHOLD) {
            // 上拉超过threshold，切换上拉阈值提示
            if (!APP.getString(R.string.book_release_back).equals(backText.getText().toString())) {
                backText.setText(APP.getString(R.string.book_release_back));
                closeAnimView.setRate(1);
                backLayout.setTranslationY(-PULL_THRESHOLD);
            }
        } else if (offset < 0 && offset >= -PULL_THRESHOLD) {
            // 上拉小于threshold，切换上拉阈值提示
            if (!APP.getString(R.string.book_pull_up_back).equals(backText.getText().toString())) {
                backText.setText(APP.getString(R.string.book_pull_up_back));
            }
            float backOffset = backLayout.getTranslationY();
            // The rate uses the back layout's position before this step's shift. At 30 dp it is
            // below BACK_START, so the rate is 0; at 50 dp it is (50 - 36.65) / 23.35, about 0.57.
            if (Math.abs(backOffset) > BACK_START) {
                closeAnimView.setRate((Math.abs(backOffset) - BACK_START) / (float) BACK_RANGE);
            } else {
                closeAnimView.setRate(0);
            }
            backLayout.setTranslationY(backOffset + dy / 2);
        }
    }

    /**
     * 结束
     *
     * @param dy y轴位移，非累计位移
     */
    public void onPullRelease(int dy) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final float offsetY = bookView.getTranslationY();
        if (offsetY < -PULL_THRESHOLD) {// 上拉关闭返回
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        } else if (offsetY < 0) {// 上拉回弹
            // The same gesture can go below zero after passing above it, so the animating flag set
            // in onPullMove is cleared here.
            if (highLighter.getBookMarkAniming()) {
                highLighter.setBookMarkAniming(false);
            }
            AnimationHelper.translateViewY(bookView, offsetY, 0, ANIM_DURATION, false, null);
            AnimationHelper.translateViewY(backLayout, backLayout.getTranslationY(), 0, ANIM_DURATION, false, new
                    Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the back layout settles, the page is redrawn and mark2 is hidden 100
                    // ms later; the null check covers a ReadMarkPull whose views were never looked
                    // up.
                    activity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            nativeCore.onRefreshPage(false);
                            activity.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (mark2 == null) {
                                        return;
                                    }

                                    mark2.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {// 下拉添加/删除书签
            // Covers zero and downward offsets; offsetY is passed on, and BookMarkToggleTask
            // toggles only above MARK_THRESHOLD, while any positive offset still clears the
            // animating flag and redraws the page.
            AnimationHelper.translateViewY(bookView, offsetY, 0, ANIM_DURATION, false, null);
            AnimationHelper.translateViewY(markLayout, markLayout.getTranslationY(), 0, ANIM_DURATION, false, new
                    PullEndListener(this, offsetY));
        }
    }

    /**
     * Springs an upward pull back without finishing the activity, with the same cleanup as
     * onPullRelease; a zero or downward offset is left as it is.
     */
    public void resetPull() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final float offsetY = bookView.getTranslationY();
        if (offsetY < 0) {// 上拉回弹
            if (highLighter.getBookMarkAniming()) {
                highLighter.setBookMarkAniming(false);
            }
            AnimationHelper.translateViewY(bookView, offsetY, 0, ANIM_DURATION, false, null);
            AnimationHelper.translateViewY(backLayout, backLayout.getTranslationY(), 0, ANIM_DURATION, false, new
                    Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            nativeCore.onRefreshPage(false);

                            activity.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mark2 == null) {
                                        return;
                                    }

                                    mark2.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 书签删除后提交书签变更
     */
    void shareBookMark(BookMark book) {
        // Called by BookMarkToggleTask after the manager removes a mark; queues a cloud change
        // keyed by the book's file key and the mark position.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Books with item type 3 or 4 are not queued, and neither are books without a file key.
        if (bookMarkManager.getBookItem().mType == 3
                || bookMarkManager.getBookItem().mType == 4) {
            return;
        }
        String filePath = CloudUtil.getBookFileKey(bookMarkManager.getBookItem());
        if (StringUtil.isEmpty(filePath)) {
            return;
        }
        String markKey = CloudUtil.buildKey(filePath, book.position);
        ArrayList<String> keys = new ArrayList<>();
        keys.add(markKey);
        CloudSyncManager.getInstance().queueMarkChange(1, filePath, keys);
    }
}
