/*
 * Callback contract through which a backup or restore task reports its outcome.
 */
package app.core;

public interface BackupListener {
    public void onSuccess(BackupAction action);
    public void onFailed(BackupAction action);
}
