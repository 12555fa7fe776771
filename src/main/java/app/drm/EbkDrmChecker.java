/*
 * Checks a chapter's DRM data before it is read and recovers when the check fails. checkEbkToken
 * either just queues a download, when the ebkDRM preference is off, or verifies the stored data. A
 * failed local check fetches fresh data through requestEbkToken, and that response is verified
 * again in the mode that posts a FailureDialogTask instead of fetching again. The dialog task and
 * its ConfirmListener call back into this checker, and the dialog path does nothing once release
 * has cleared the reader.
 */
package app.drm;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import dialog.AlertGroupDialog;

import app.chapter.DrmInfo;

import app.util.TimeUtils;

/**
 * EBK DRM 校验入口。
 * 说明：校验失败根据错误类型选择提示文案或重新获取 token。
 */
public class EbkDrmChecker {

    public static final String LOG_TAG = "EbkDRM";
    // 已校验过的章节，避免重复校验
    public int verifiedChapterId = -1;
    // 阅读器
    public Activity_BookBrowser_TXT reader;


    public static EbkDrmChecker create(Activity_BookBrowser_TXT reader) {
        return new EbkDrmChecker(reader);
    }

    public EbkDrmChecker(Activity_BookBrowser_TXT reader) {
        this.reader = reader;
    }

    /**
     * 校验 EBK DRM token 是否有效。
     * 说明：校验失败时弹窗提示或触发重新获取。
     */
    public void check(int bookId, int chapterId) {
        checkEbkToken(bookId, chapterId);
    }

    public void checkEbkToken(int fid, int cid) {
        LOG.I(LOG_TAG, "checkEbkDrmToken bookId: " + fid + ",chapterId: " + cid);
        // Book ids of zero or less and negative chapter ids are ignored; chapter 0 is accepted.
        if (fid <= 0 || cid < 0) {
            return;
        }
        boolean ebkDrm = SPHelper.getInstance().getBoolean("ebkDRM", false);
        // With the preference off, nothing is verified; the chapter is only queued for download
        // when its file is missing.
        if (!ebkDrm) {
            if (!FILE.isExist(EbkDrmPaths.getChapterFilePath(fid, cid))) {
                // 本地无章节 DRM 文件时入队下载
                DrmDownloadQueue.enqueueTask(fid, cid);
            }
            return;
        }
        // verifiedChapterId holds only the last chapter that passed, so moving back to an earlier
        // chapter verifies it again.
        if (cid == verifiedChapterId) {
            return;
        }
        //校验
        DrmInfo temp = DRMHelper.getDrmInfo(fid, cid);
        // Only stored data with bit 0 of status set is verified; any other data is fetched again
        // at once.
        if ((temp.status & 1) == 1) {
            verifyToken(fid, cid, temp, true);
        } else {
            requestEbkToken(fid, cid);
        }
    }

    /**
     * 校验 EBK DRM token 是否匹配当前阅读内容。
     * 说明：
     * 1) 校验用户名一致性；
     * 2) fid/chapterId 是否命中有效范围；
     * 3) 基于时间戳判断是否过期。
     */
    private boolean verifyToken(int fid, int cid, DrmInfo drmInfo, boolean showDialog) {
        // Each failed check returns false after one of two actions. If showDialog is true, it
        // fetches the data again. If showDialog is false, it posts a failure dialog with code 1 or
        // code 2. Code 2 is used for unpurchased or expired data, and on confirm it reports read
        // progress instead of fetching again.
        LOG.I(LOG_TAG, "verifyEbkDrmToken");
        if ((drmInfo.status & 1) == 1) {
            if (!Account.getInstance().getUserName().equals(drmInfo.userName)) {
                if (showDialog) {
                    requestEbkToken(fid, cid);
                } else {
                    postFailure(1, APP.getString(R.string.ebk_drm_user_not_match), fid, cid);
                }
                return false;
            }
            // Chapters before feeStartChapter in the same book pass without any expiry check: with
            // feeStartChapter 10, chapters 0 to 9 go through.
            if (cid < drmInfo.feeStartChapter && drmInfo.bookId == fid) {
                verifiedChapterId = cid;
                return true;
            } else {
                // Purchased whole-book data for this book covers any chapter. The chapter-id and
                // purchase checks are skipped, but the expiry checks below still apply.
                boolean isReplay = drmInfo.isWholeBook() && !drmInfo.notPurchased && drmInfo.bookId == fid;
                if (!isReplay) {
                    if (drmInfo.bookId != fid || drmInfo.chapterId != cid) {
                        if (showDialog) {
                            requestEbkToken(fid, cid);
                        } else {
                            postFailure(1, APP.getString(R.string.ebk_drm_chapter_not_match), fid, cid);
                        }
                        return false;
                    }
                    if (drmInfo.notPurchased) {
                        if (showDialog) {
                            requestEbkToken(fid, cid);
                        } else {
                            postFailure(2, APP.getString(R.string.ebk_drm_not_purchase), fid, cid);
                        }
                        return false;
                    }
                }
                // 当前时间戳与授权过期时间
                long offset = core.getTimeStamp();
                long expireTime = TimeUtils.parseTimestamp(drmInfo.expireTime);
                // A parsed expiry of 0 is reported as invalid with code 1, separately from a real
                // past expiry, which gets code 2.
                if (expireTime == 0) {
                    if (showDialog) {
                        requestEbkToken(fid, cid);
                    } else {
                        postFailure(1, APP.getString(R.string.ebk_drm_expire_time_invalid), fid, cid);
                    }
                    return false;
                }
                if (expireTime < offset) {
                    //token过期
                    if (showDialog) {
                        requestEbkToken(fid, cid);
                    } else {
                        postFailure(2, APP.getString(R.string.ebk_drm_has_expired), fid, cid);
                    }
                    return false;
                }
            }
            verifiedChapterId = cid;
        } else {
            if (showDialog) {
                requestEbkToken(fid, cid);
            } else {
                postFailure(1, String.format(APP.getString(R.string.ebk_drm_get_error_code), drmInfo.status, drmInfo.errorCode), fid, cid);
            }
            return false;
        }
        return true;
    }

    /**
     * 重新向服务器获取 EBK DRM token。
     * 说明：用于校验失败后的自愈流程。
     */
    private void requestEbkToken(int fid, int cid) {
        // Shows a progress dialog that both callbacks hide. The response is checked with
        // showDialog false, so a second failure posts a dialog instead of fetching again, and the
        // data is saved only if it passes.
        LOG.I(LOG_TAG, "requestEbkDrmToken");
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        DRMHelper.requestChapterDrm(fid, cid, new DrmTokenCallback() {
            @Override
            public void onSuccess(String tokenString) {
                APP.hideProgressDialog();
                DrmInfo drm = DRMHelper.parseDrmInfo(tokenString);
                if (verifyToken(fid, cid, drm, false)) {
                    // Whole-book data for a chapter at or past feeStartChapter goes to the book
                    // file; anything else goes to the chapter file.
                    if (drm.isWholeBook() && cid >= drm.feeStartChapter) {
                        DRMHelper.saveBookDrm(fid, tokenString);
                    } else {
                        DRMHelper.saveChapterDrm(fid, cid, tokenString);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                APP.hideProgressDialog();
                // A request failure always posts code 1, so the confirm button retries the
                // request.
                postFailure(1, APP.getString(R.string.ebk_drm_get_failure), fid, cid);
            }
        });
    }

    private void postFailure(final int code, final String message, final int bookId, final int chapterId) {
        // FailureDialogTask builds the dialog later on the application handler and checks again
        // that the reader is still the current activity.
        IreaderApplication.getInstance().getHandler().post(new FailureDialogTask(this, message, code, bookId, chapterId));
    }

    private void showConfirmDialog(Context context, final String title, final String strOut, final Listener_CompoundChange listenerChange) {
        // Returns without showing anything when the context is null or the layout cannot be
        // inflated.
        if (context == null) {
            return;
        }
        final AlertGroupDialog dialog = new AlertGroupDialog(context);
        ViewGroup mView;
        try {
            mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);
            if (mView == null) {
                return;
            }
        } catch (Exception ex) {
            return;
        }
        dialog.setBodyView(mView);
        dialog.setTitleText(title);
        TextView content = (TextView) mView.findViewById(R.id.delete_source_show);
        content.setText(strOut);
        dialog.setGroupItemsById(R.array.alert_btn_d, new Boolean[]{false, true}, APP.getResources().getColor(R.color.color_font_default_title_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        // Wraps the caller's listener so the dialog is dismissed before the listener runs.
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            public void onCompoundChangeListener(View view, CharSequence cs, int selectedId, Object arg0) {
                //关闭对话框
                dialog.dismiss();
                if (listenerChange != null) {
                    listenerChange.onCompoundChangeListener(view, cs, selectedId, arg0);
                }
            }
        });
        // Outside touches and cancel are off. The dialog closes only through a button, or through
        // back, which exits the reader while it is the current activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && APP.getCurrActivity() == getReader(EbkDrmChecker.this) && getReader(EbkDrmChecker.this) != null) {
                    getReader(EbkDrmChecker.this).exitReader();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    public void release() {
        // After this, the dialog path and the back-key handler see a null reader and do nothing.
        reader = null;
    }

    /**
     * Static bridges to the private members. FailureDialogTask and ConfirmListener use getReader,
     * requestEbkTokenFor and showConfirmDialogFor.
     */
    public static boolean verifyTokenFor(EbkDrmChecker checker, int fid, int cid, DrmInfo drmInfo, boolean showDialog) {
        return checker.verifyToken(fid, cid, drmInfo, showDialog);
    }

    public static Activity_BookBrowser_TXT getReader(EbkDrmChecker checker) {
        return checker.reader;
    }

    public static void requestEbkTokenFor(EbkDrmChecker checker, int fid, int cid) {
        checker.requestEbkToken(fid, cid);
    }

    public static void reportFailure(EbkDrmChecker checker, int code, String message, int bookId, int chapterId) {
        checker.postFailure(code, message, bookId, chapterId);
    }

    public static void showConfirmDialogFor(EbkDrmChecker checker, Context context, String title, String message, Listener_CompoundChange listener) {
        checker.showConfirmDialog(context, title, message, listener);
    }

}
