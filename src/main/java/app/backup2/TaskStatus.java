/*
 * Four states a task can be in: running, pending, paused, stopped.
 */
package app.backup2;

public enum TaskStatus {
    RUNNING,
    PENDING,
    PAUSED,
    STOPPED
}
