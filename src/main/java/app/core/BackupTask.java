package app.core;

import app.backup2.FileUploader;
import app.backup2.ResultListener;

/**
 * Uploads the settings backup file to the backup address through a FileUploader. Code 5 from the
 * upload reports success to the listener, code 0 failure.
 */
public class BackupTask {

    public FileUploader uploader = new FileUploader();
    public BackupListener listener;

    /**
     * @param filePath the backup file
     * @param url      where it goes
     * @param field    the form field the file is sent under
     * @param deleteAfterUpload whether the file is deleted once the upload went through
     */
    public void init(String filePath, String url, String field, boolean deleteAfterUpload) {
        uploader.prepare(filePath, url, field, deleteAfterUpload);
        uploader.setListener(new ResultListener() {
            @Override
            public void onResult(int code, Object result) {
                if (listener == null) {
                    return;
                }
                if (code == 5) {
                    listener.onSuccess(BackupAction.BACKUP);
                } else if (code == 0) {
                    listener.onFailed(BackupAction.BACKUP);
                }
            }
        });
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }

    public void start() {
        uploader.upload();
    }
}
