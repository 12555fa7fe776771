/*
 * Carries a DRM failure to the handler. When run, it shows the checker's confirm dialog only if
 * the reader is still set and is the current activity. The task passes itself to ConfirmListener,
 * which reads its code and ids.
 */
package app.drm;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * EBK DRM validation failure dialog router
 */
public class FailureDialogTask implements Runnable {

    public final EbkDrmChecker checker;
    public final String message;
    public final int code;
    public final int bookId;
    public final int chapterId;

    public FailureDialogTask(EbkDrmChecker checker, String message, int code, int fid, int cid) {
        this.checker = checker;
        this.message = message;
        this.code = code;
        this.bookId = fid;
        this.chapterId = cid;
    }

    @Override
    public void run() {
        if (APP.getCurrActivity() == EbkDrmChecker.getReader(checker) && EbkDrmChecker.getReader(checker) != null) {
            EbkDrmChecker.showConfirmDialogFor(checker, APP.getCurrActivity(), APP.getString(R.string.tts_dlg_restmind_title), message, new ConfirmListener(this));
        }
    }
}
