/*
 * A DRM sub-task that obtains a chapter token through a router-provided DRM service and never
 * downloads a file itself. Its key joins the book id and chapter index, so requests for the same
 * chapter merge. The task succeeds at once when the expanded chapter already exists, unless
 * forceDownload is set. Cancelling only suppresses the result dispatch.
 */
package com.torbedor.readFunc.download.task.sub;

import drm.DrmPathHelper;
import drm.DrmServiceProvider;
import files.FileUtil;

import com.torbedor.router.api.Router;

import java.util.LinkedList;

public class SubDownTaskDrm extends AbsSubDownTask {
  private int bookId;
  private int chapIndex;
  private boolean withToken;
  private boolean progressDialogEnabled;
  private String progressDialogText;
  private boolean cancelled;
  private boolean forceDownload;

  public SubDownTaskDrm(int downloadFlag, int bookId, int chapIndex, boolean withToken, boolean forceDownload) {
    // Example: book 12, chapter 3 gives the key "DRM12_3".
    super("DRM" + bookId + "_" + chapIndex);
    this.downloadFlag = downloadFlag;
    this.bookId = bookId;
    this.chapIndex = chapIndex;
    this.withToken = withToken;
    this.forceDownload = forceDownload;
    callbacks = new LinkedList();
  }

  private boolean needDownload() {
    String expandPath = DrmPathHelper.getSerializedEpubDrmExpandPath(bookId, chapIndex);
    if (FileUtil.isExist(expandPath)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * The exception is always null here. A failure reason travels as the data argument instead.
   */
  private void notifyResult(boolean success, Object value) {
    if (cancelled) {
      return;
    }
    dispatchResult(success, null, value);
  }

  /**
   * Only sets the flag, and the provider request is never told about it.
   */
  @Override
  public void cancel() {
    cancelled = true;
  }

  /**
   * Takes effect only when called before start, which hands the values to the provider.
   */
  public void enableProgressDialog(boolean enabled, String message) {
    progressDialogEnabled = enabled;
    progressDialogText = message;
  }

  @Override
  public int getChapIndex() {
    return chapIndex;
  }

  @Override
  public void start() {
    if (!forceDownload && !needDownload()) {
      notifyResult(true, null);
      return;
    }
    // The service is looked up by its router path on every start.
    DrmServiceProvider provider = (DrmServiceProvider) Router.getInstance().getProvider("/reader/DrmServiceProviderImpl");
    if (chapIndex >= 0) {
      provider.enableProgressDialog(progressDialogEnabled, progressDialogText);
      provider.getChapBookToken(bookId, chapIndex, withToken, new DrmServiceProvider.ChapTokenCallback() {

        @Override
        public void onExist() {
          notifyResult(true, null);
        }

        @Override
        public void onFail(Object reason) {
          notifyResult(false, reason);
        }

        @Override
        public void onSuccess(String token) {
          notifyResult(true, null);
        }
      });
    } else {
      notifyResult(false, null);
    }
  }
}
