/*
 * Handles the button choice in a DRM failure dialog built from a FailureDialogTask. Confirming
 * either requests fresh DRM data or reports read progress, depending on the task's code, and
 * declining exits the reader.
 */
package app.drm;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

/**
 * EBK DRM validation failure dialog callback
 */
public class ConfirmListener implements Listener_CompoundChange {

    public final FailureDialogTask failureTask;

    public ConfirmListener(FailureDialogTask failureTask) {
        this.failureTask = failureTask;
    }

    @Override
    public void onCompoundChangeListener(View view, CharSequence cs, int selectedId, Object arg0) {
        // The click is ignored once the checker's reader has been released or is no longer the
        // current activity.
        if (APP.getCurrActivity() != EbkDrmChecker.getReader(failureTask.checker) || EbkDrmChecker.getReader(failureTask.checker) == null) {
            return;
        }
        boolean isOK = (Boolean) arg0;
        if (isOK) {
            if (failureTask.code == 1) {
                EbkDrmChecker.requestEbkTokenFor(failureTask.checker, failureTask.bookId, failureTask.chapterId);
            } else if (failureTask.code == 2) {
                // Code 2 reports the chapter before the failing one, passing 3 for book type 10
                // and 1 for any other type.
                EbkDrmChecker.getReader(failureTask.checker).reportReadProgress(failureTask.chapterId - 1, EbkDrmChecker.getReader(failureTask.checker).getBookType() == 10 ? 3 : 1);
            }
        } else {
            EbkDrmChecker.getReader(failureTask.checker).exitReader();
        }
    }
}
