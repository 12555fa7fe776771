/*
 * Names which operation, backup or restore, a listener call refers to.
 */
package app.backup2;

public enum TaskAction
{
	BACKUP,
	RESTORE
}
