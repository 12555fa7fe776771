/*
 * Downloads a backup archive and, once the download completes, unzips it into the
 * shared-preferences directory. On success it deletes the archive and notifies the listener. init
 * decorates the URL and remembers the local path that setCompleted later unzips. A failed download
 * and a failed unzip both reach the listener as RESTORE failures.
 */
package app.core;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import app.backup2.DownloadTask;

import app.stats.Compressor;

public class RestoreTask extends DownloadTask {
    public static final long serialVersionUID = -8360074230737378589L;

    public String filePath;
    public BackupListener listener;

    /**
     * 初始化任务
     *
     * @param url      下载路径
     * @param path     保存路径
     */
    @Override
    public void init(String url, String path, int max, boolean multiple) {
        String newUrl = "" + URL.decorateUrl(url);
        this.filePath = path;
        super.init(newUrl, path, max, multiple);
    }

    /**
     * 下载失败
     */
    @Override
    public void setFailed() {
        super.setFailed();
        if (listener != null) {
            listener.onFailed(BackupAction.RESTORE);
        }
    }

    /**
     * 下载完成：解压成功后删除下载文件并通知恢复完成
     */
    @Override
    public void setCompleted() {
        super.setCompleted();
        // filePath comes from init, so init must have run before completion.
        boolean isSucc = new Compressor().unzip(filePath, PATH.getSharedPrefsDir(), true);
        if (isSucc) {
            // The archive is deleted only after a successful unzip; after a failure it stays on
            // disk.
            FILE.delete(filePath);
            if (listener != null) {
                listener.onSuccess(BackupAction.RESTORE);
            }
            // Message 621 is sent after every successful unzip, with or without a listener.
            APP.sendEmptyMessage(621);
        } else {
            if (listener != null) {
                listener.onFailed(BackupAction.RESTORE);
            }
        }
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }
}
