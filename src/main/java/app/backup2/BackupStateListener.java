/*
 * Receives the outcome of a backup or a restore, together with which action finished.
 */
package app.backup2;

public interface BackupStateListener
{
	void onSuccess(TaskAction action);

	void onFailure(TaskAction action);
}
