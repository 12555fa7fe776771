/*
 * Two constants that callers use to choose between saving a backup and restoring one.
 */
package app.core;

public enum BackupAction {
    BACKUP,
    RESTORE
}
