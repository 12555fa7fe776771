package com.torbedor.readFunc.download.task.sub;

import java.util.List;

/**
 * A keyed download sub-task: callbacks hear its outcome, follow-up tasks run after it (and after
 * its parallel tasks), and a duplicate task can be merged into it.
 */
public interface SubDownTaskApi
{
    interface TaskCallback
    {
        void onFailed(SubDownTaskApi task, Exception e, Object data);

        void onSuccess(SubDownTaskApi task);
    }

    interface NextTaskListener
    {
        void onNextTask(SubDownTaskApi task);
    }

    void start();

    void cancel();

    void addCallback(TaskCallback callback);

    void addNextSubDownTask(SubDownTaskApi subTask, NextTaskListener nextListener);

    void addParallelSubDownTask(SubDownTaskApi subTask);

    List<TaskCallback> getCallBack();

    int getChapIndex();

    int getDownloadFlag();

    String getKey();

    List<SubDownTaskApi> getNextSubDownTasks();

    TaskCallback getParallelCallback();

    List<SubDownTaskApi> getParallelSubDownTask();

    boolean isParallelTask();

    boolean isRunBeforeMainTask();

    boolean isSubMainTask();

    void mergeTask(SubDownTaskApi subTask);

    void setSubMainTask(boolean subMainTask);
}
