/*
 * Runs at most one settings backup and one settings restore at a time, shows a progress dialog
 * while either runs, and reports the outcome by toast. backup first writes the settings to
 * backupPath, then a BackupTask sends that file to the given url. restore has a RestoreTask fetch
 * the url into backupPath. Both tasks report to the one shared listener, which clears the matching
 * running flag, shows the result and deletes the local file at backupPath. The busy flag is set
 * while the progress dialog is up and cleared by the dialog's callback, so the listener hides the
 * dialog only while busy is still set.
 */
package app.core;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

public class BackupManager {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static BackupManager instance;

    /**
     * A running flag refuses a second backup or restore until the listener reports the first one.
     * busy is true from just before a task starts until the progress dialog's callback fires.
     */
    public boolean backupRunning, restoreRunning, busy;

    /**
     * Local file that is the upload source for backup and the download target for restore. The
     * listener deletes it after either operation ends, whether it succeeded or failed.
     */
    public String backupPath;

    public RestoreTask restoreTask;

    public BackupTask backupTask;

    public BackupListener listener;

    /**
     * The listener is built before any task can exist, so every task created later gets a non-null
     * listener.
     */
    public BackupManager() {
        initListener();
        backupPath = PATH.getBaiduConfigBackup();
    }

    public static BackupManager getInstance() {
        if (instance == null)
            instance = new BackupManager();
        return instance;
    }

    private void initListener() {
        listener = new BackupListener() {
            @Override
            public void onFailed(BackupAction action) {
                // A failure clears only the flag of the operation that failed, so the other kind
                // of operation can still run, and the local file is removed as it is on success.
                switch (action) {
                    case BACKUP:
                        backupRunning = false;
                        APP.showToast(APP.getString(R.string.backup_error));
                        FILE.delete(backupPath);
                        break;
                    case RESTORE:
                        restoreRunning = false;
                        APP.showToast(APP.getString(R.string.restore_error));
                        FILE.delete(backupPath);
                        break;
                    default:
                        break;
                }
                if (busy) {
                    APP.hideProgressDialog();
                }
            }

            @Override
            public void onSuccess(BackupAction action) {
                switch (action) {
                    case BACKUP:
                        backupRunning = false;
                        APP.showToast(APP.getString(R.string.backup_success));
                        FILE.delete(backupPath);
                        break;
                    case RESTORE:
                        restoreRunning = false;
                        APP.showToast(APP.getString(R.string.restore_success));
                        FILE.delete(backupPath);
                        break;
                    default:
                        break;
                }
                if (busy) {
                    APP.hideProgressDialog();
                }
            }
        };
    }

    public void restore(String url) {
        // While a restore is in flight, a second request only shows a waiting toast. The flag
        // stays set until the listener reports an outcome.
        if (restoreRunning) {
            APP.showToast(APP.getString(R.string.waiting_restore));
            return;
        }

        restoreRunning = true;
        restoreTask = new RestoreTask();
        // Downloads from url into backupPath, the reverse direction of backup.
        restoreTask.init(url, backupPath, 0, true);
        restoreTask.setListener(listener);
        // When the dialog's callback fires it clears busy, so from then on the listener no longer
        // hides the dialog.
        APP.showProgressWithCallback(APP.getString(R.string.online_back_restore), new APP.ResultCallback() {
            @Override
            public void onResult(Object obj) {
                busy = false;
            }
        }, restoreTask.toString());
        // busy is set before the download starts so that an outcome reported by the task finds it
        // true and hides the dialog.
        busy = true;
        restoreTask.continueDownload();
    }

    public void backup(String url) {
        if (backupRunning) {
            APP.showToast(APP.getString(R.string.waiting_backup));
            return;
        }
        // If backupSettings fails for backupPath, backup stops with a toast before any flag is set or
        // any task is created.
        if (!ConfigMgr.getInstance().backupSettings(backupPath)) {
            APP.showToast(APP.getString(R.string.backup_data));
            return;
        }
        backupRunning = true;
        backupTask = new BackupTask();
        // The argument order is the reverse of restore: here backupPath is the source and url is
        // the target.
        backupTask.init(backupPath, url, "localSet", true);
        backupTask.setListener(listener);
        APP.showProgressWithCallback(APP.getString(R.string.online_back_up), new APP.ResultCallback() {
            @Override
            public void onResult(Object obj) {
                busy = false;
            }
        }, backupTask.toString());
        busy = true;
        backupTask.start();
    }


}
