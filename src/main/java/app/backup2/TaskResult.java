/*
 * Three outcomes a task can report: succeeded, failed, unfinished.
 */
package app.backup2;

public enum TaskResult {
    SUCCEEDED,
    FAILED,
    UNFINISHED
}
