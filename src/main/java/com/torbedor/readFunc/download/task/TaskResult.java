package com.torbedor.readFunc.download.task;

/**
 * The outcome a task posts when it ends: success, or failure with its reason.
 */
public class TaskResult {
    public enum Type {SUCCESS, FAIL}

    public final Type type;
    public final TaskFailReason reason;

    public TaskResult(Type type, TaskFailReason reason) {
        this.type = type;
        this.reason = reason;
    }
}
