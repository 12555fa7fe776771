/*
 * Backs up and restores data held at one shared file path, with a separate running flag for each
 * direction. startBackup first has ConfigMgr write its data to dataPath, then hands that file to a
 * BackupTask to upload. startRestore gives the same path to a RestoreTask and starts its download.
 * Both tasks report to the single shared taskListener, which clears the matching flag, shows a
 * toast, deletes the dataPath file and hides the progress dialog if it is still marked as shown.
 * getInstance creates the one instance lazily, and that instance holds all of this state.
 */
package app.backup2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

public class BackupRestoreManager {
    public boolean backupRunning;
    public BackupTask backupTask;
    public String dataPath;
    public boolean progressDialogShown;
    public boolean restoreRunning;
    public RestoreTask restoreTask;
    public BackupStateListener taskListener;
    /**
     * getInstance creates this only while it is still null, so later calls reuse the same manager
     * and its flags.
     */
    public static BackupRestoreManager instance;

    public static BackupRestoreManager getInstance() {
        if (instance == null) {
            instance = new BackupRestoreManager();
        }
        return instance;
    }

    public BackupRestoreManager() {
        this.backupRunning = false;
        this.restoreRunning = false;
        this.progressDialogShown = false;
        this.initTaskListener();
        // Backup and restore both use this one path, and the listener deletes the file after every
        // success or failure.
        this.dataPath = PATH.getBaiduConfigBackup();
    }

    private void initTaskListener() {
        this.taskListener = new BackupStateListener() {
            @Override
            public void onSuccess(TaskAction taskAction) {
                switch (taskAction) {
                    case BACKUP: {
                        backupRunning = false;
                        APP.showToast(APP.getResources().getString(R.string.backup_success));
                        FILE.delete(dataPath);
                        break;
                    }
                    case RESTORE: {
                        restoreRunning = false;
                        APP.showToast(APP.getResources().getString(R.string.restore_success));
                        FILE.delete(dataPath);
                        break;
                    }
                }
                // The dialog is hidden only while this manager still marks it as shown; the
                // dialog's own callback clears that mark.
                if (progressDialogShown) {
                    APP.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(TaskAction taskAction) {
                switch (taskAction) {
                    case BACKUP: {
                        backupRunning = false;
                        APP.showToast(APP.getResources().getString(R.string.backup_error));
                        FILE.delete(dataPath);
                        break;
                    }
                    case RESTORE: {
                        restoreRunning = false;
                        APP.showToast(APP.getResources().getString(R.string.restore_error));
                        FILE.delete(dataPath);
                        break;
                    }
                }
                if (progressDialogShown) {
                    APP.hideProgressDialog();
                }
            }
        };
    }

    public void startRestore(final String uploadServerUrl) {
        if (this.restoreRunning) {
            APP.showToast(APP.getResources().getString(R.string.waiting_restore));
            return;
        }
        this.restoreRunning = true;
        (this.restoreTask = new RestoreTask()).init(uploadServerUrl, this.dataPath, 0, true);
        this.restoreTask.setStateListener(this.taskListener);
        APP.showProgressWithCallback(APP.getResources().getString(R.string.online_back_restore), new APP.ResultCallback() {
            @Override
            public void onResult(final Object o) {
                BackupRestoreManager.this.progressDialogShown = false;
            }
        }, this.restoreTask.toString());
        // This is set after the dialog is shown and before the task starts, so a result from the
        // task finds it true.
        this.progressDialogShown = true;
        this.restoreTask.continueDownload();
    }

    public void startBackup(final String uploadServerUrl) {
        if (this.backupRunning) {
            APP.showToast(APP.getResources().getString(R.string.waiting_backup));
            return;
        }
        // If writing to dataPath fails, the method returns before backupRunning is set, so a later
        // call can try again.
        if (!ConfigMgr.getInstance().backupSettings(this.dataPath)) {
            APP.showToast(APP.getResources().getString(R.string.backup_data));
            return;
        }
        this.backupRunning = true;
        (this.backupTask = new BackupTask()).prepare(this.dataPath, uploadServerUrl, "localSet", true);
        this.backupTask.setStateListener(this.taskListener);
        APP.showProgressWithCallback(APP.getResources().getString(R.string.online_back_up), new APP.ResultCallback() {
            @Override
            public void onResult(final Object o) {
                BackupRestoreManager.this.progressDialogShown = false;
            }
        }, this.backupTask.toString());
        this.progressDialogShown = true;
        this.backupTask.upload();
    }
}
