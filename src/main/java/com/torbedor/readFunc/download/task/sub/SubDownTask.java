/*
 * A file download sub-task keyed by its target file path, so requests for the same file merge into
 * one task. A file already on disk counts as an immediate success without any network request. The
 * Download base class reports through onFinish and onError, which turn its outcome into dispatched
 * callbacks.
 */
package com.torbedor.readFunc.download.task.sub;

import files.FileUtil;
import download.HttpRequestParams;
import urlparams.UrlParamUtil;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;

public class SubDownTask extends AbsSubDownTask {
  private int chapIndex = -1;
  private String filePath;
  private int index;
  private boolean runBeforeMain;

  public SubDownTask(int downloadFlag, HttpRequestParams params, int index, @NonNull String filePath, @NonNull String url) {
    super(filePath);
    // Creates the parent directory before downloading when the target file is not there yet.
    if (!FileUtil.isExist(filePath)) {
      FileUtil.createDirWithFile(filePath);
    }
    String downloadUrl = UrlParamUtil.appendURLParam(url);
    HashMap<String, String> httpHeaders = params.getHttpHeaders();
    init(downloadUrl, filePath, 0, true);
    super.setHttpRequestParams(params.isUseHttpPost(), httpHeaders, params.getHttpParams());
    this.downloadFlag = downloadFlag;
    this.index = index;
    this.filePath = filePath;
    callbacks = new LinkedList();
  }

  @Override
  public int getChapIndex() {
    return chapIndex;
  }

  public String getFilePath() {
    return filePath;
  }

  @Override
  public boolean isRunBeforeMainTask() {
    return runBeforeMain;
  }

  /**
   * Takes the merged task's chapter index only if this task has none. Example: own -1 and merged 5
   * gives 5, while own 3 and merged 5 stays 3.
   */
  @Override
  public void mergeTask(SubDownTaskApi task) {
    super.mergeTask(task);
    int temp = task.getChapIndex();
    if (temp >= 0 && chapIndex < 0) {
      chapIndex = temp;
    }
  }

  @Override
  protected void onError(Exception e) {
    super.onError(e);
    dispatchResult(false, e, null);
  }

  /**
   * Both result hooks first let the base class finish its own handling, then notify every
   * callback.
   */
  @Override
  protected void onFinish() {
    super.onFinish();
    dispatchResult(true, null, null);
  }

  public void setChapIndex(int chapIndex) {
    this.chapIndex = chapIndex;
  }

  public void setRunBeforeMainTask(boolean runBeforeMain) {
    this.runBeforeMain = runBeforeMain;
  }

  @Override
  public void start() {
    if (FileUtil.isExist(filePath)) {
      onFinish();
    } else {
      super.start();
    }
  }
}
