/*
 * Routes purchase requests to one of two shared windows, a FeeWindow and a FeeChapterWindow, kept
 * in static fields guarded by LOCK. showFeeWindow first filters rapid repeat clicks. When the
 * requested chapter is already available locally, it opens or downloads that chapter instead of
 * buying it. Otherwise it picks a display mode and reuses the matching window, rebinding it to the
 * given activity. dismissAll closes both windows and forgets them, while release only forgets
 * them.
 */
package fee;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.utils.Util;

import app.book.Ebk3Book;
import app.cartoon.BookDownloadHelper;
import app.chapter.ChapterLoader;

public class FeeWindowManager {
    // 购买界面显示模式
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;
    public final static int MODE_FOUR = 4;

    /**
     * Read and written only through the static accessors below, outside LOCK.
     */
    public static String currentSource;
    public static FeeWindow pendingPurchase;
    public static FeeChapterWindow pendingChapterMore;
    public static final Object LOCK = new Object();
    public static final String FROM_READING_SUFFIX = "&from=reading";
    public static final String FROM_BOOKDETAIL_SUFFIX = "&from=bookdetail";
    public static boolean pendingDismiss;

    public static
    void showFeeWindow(
      final Activity activity,
      final String tag,
      final int buyIndex,
      final int type,
      final String bookKey,
      final String bookId,
      final int bookType,
      final String track) {

        if (Util.doubleClickFilter(0L)) {
            return;
        }
        // bookId is parsed as a one-based chapter number, so "12" checks file chapter 11. A
        // non-numeric value leaves -1, which skips the local check.
        int chapterIndex = -1;
        try {
            chapterIndex = Integer.parseInt(bookId);
        } catch (NumberFormatException e) {

        }

        // 已缓存章节判断
        if (buyIndex != MODE_FOUR && chapterIndex != -1) {
            // For bookType 0, a chapter already present in the file means no purchase. If
            // APP.isNewBookWithState is false the method just returns; otherwise the book gets
            // status 3 and the chapter is sent for loading.
            if (bookType == 0 && !TextUtils.isEmpty(bookKey)) {
                String bookPath = PATH.getBooksDir() + bookKey;
                int index = chapterIndex - 1;
                boolean needsDownload = Ebk3Book.isFileChapterAbsent(bookPath, index);
                if (!needsDownload) {
                    if (!APP.isNewBookWithState(bookPath)) {
                        Util.resetLastClickTime();
                        return;
                    } else {
                        APP.setBookStatus(bookPath, 3);
                        ChapterLoader.sendChapterMessage(bookPath, index, false);
                        Util.resetLastClickTime();
                        return;
                    }
                }
            } else if (bookType == 2 && chapterIndex > 0) {
                // For bookType 2 outside the cartoon reader, the chapter is queued for download
                // with tag parsed as an int, which throws if tag is not numeric.
                Activity curA = APP.getCurrActivity();
                if (!(curA instanceof ActivityCartoon)) {
                    BookDownloadHelper.startDownload(Integer.parseInt(tag), chapterIndex, 1);
                    Util.resetLastClickTime();
                    return;
                }
            }
        }
        // Type 10 forces MODE_THREE for non-cartoon books: type 10, bookType 0 and buyIndex 1 end
        // in MODE_THREE and take the first branch below.
        int mode = buyIndex;
        if (type == 10 && bookType != 2) {
            mode = MODE_THREE;
        }
        synchronized (LOCK) {
            // Modes other than ONE and FOUR dispatch on type: 10 goes to the FeeWindow, 20 to the
            // chapter window, and any other type shows nothing. Modes ONE and FOUR always use the
            // FeeWindow.
            if (mode != MODE_FOUR && mode != MODE_ONE) {
                if (type == 10) {
                    if (pendingPurchase == null) {
                        pendingPurchase = new FeeWindow(activity);
                    }
                    pendingPurchase.setActivity(activity);
                    pendingPurchase.openFeeWindowWithTag(tag, mode, bookKey, bookId, bookType, 0, track);
                } else if (type == 20) {
                    if (pendingChapterMore == null) {
                        pendingChapterMore = new FeeChapterWindow(activity);
                    }
                    pendingChapterMore.attachToActivity(activity);
                    // tag fills the book id parameter, mode the chapter index and bookId the
                    // source parameter.
                    pendingChapterMore.showChapterMore(tag, mode, bookKey, bookId, bookType, track);
                }
            } else {
                if (pendingPurchase == null) {
                    pendingPurchase = new FeeWindow(activity);
                }
                pendingPurchase.setActivity(activity);
                pendingPurchase.openFeeWindowWithTag(tag, mode, bookKey, bookId, bookType, 0, track);
            }
        }
    }

    /** Forgets the pending windows without closing them (their screen is going away). */
    public static
    void release() {
        synchronized (LOCK) {
            pendingPurchase = null;
            pendingChapterMore = null;
        }
    }

    /**
     * Returns true if either window reported closing something. A FeeWindow showing its coupon
     * list is neither cancelled nor forgotten. The chapter window is always forgotten after
     * dismiss, even while its fade-out is still running.
     */
    public static
    boolean dismissAll() {
        boolean result = false;
        synchronized (LOCK) {
            if (pendingPurchase != null) {
                if (!pendingPurchase.couponShowing) {
                    result |= pendingPurchase.cancelWindow();
                    pendingPurchase = null;
                }
            }

            if (pendingChapterMore != null) {
                // |= always evaluates dismiss, even when the purchase window already closed.
                result |= pendingChapterMore.dismiss();
                pendingChapterMore = null;
            }
        }
        return result;
    }

    /**
     * Passes a null track.
     */
    public static
    void showFeeWindow(
      final Activity activity,
      final String tag,
      final int buyIndex,
      final int type,
      final String bookKey,
      final String bookId,
      final int bookType) {
        showFeeWindow(activity, tag, buyIndex, type, bookKey, bookId, bookType, null);
    }

    public static
    String getCurrentSource() {
        return currentSource;
    }

    public static
    void setCurrentSource(String currentSource) {
        FeeWindowManager.currentSource = currentSource;
    }
}
