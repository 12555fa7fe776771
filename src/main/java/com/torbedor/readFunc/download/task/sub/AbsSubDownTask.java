/*
 * Base class for keyed download sub-tasks that fans one task's outcome out to many callbacks and
 * chains follow-up tasks. A finished task calls dispatchResult, which records the outcome and
 * calls every registered callback. mergeTask folds a duplicate task into this one: it takes over
 * the duplicate's follow-up tasks and callbacks, and replays the stored outcome if this task
 * already finished. Parallel sub-tasks share parallelCallback, so the follow-up listener fires
 * only after this task and all its parallel tasks succeed.
 */
package com.torbedor.readFunc.download.task.sub;

import androidx.annotation.NonNull;

import com.torbedor.readBasics.download.Download;
import com.torbedor.utils.LOG;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class AbsSubDownTask extends Download implements SubDownTaskApi {
    /**
     * Not created here: each subclass constructor assigns it a LinkedList, and addCallback or
     * toString before that point would hit null. Callbacks are called in the order they were
     * added.
     */
    protected LinkedList callbacks;
    /**
     * Registered on this task and on each parallel sub-task. Only success counts toward the
     * pending set, so a failure leaves its key in pendingKeys.
     */
    private final SubDownTaskApi.TaskCallback parallelCallback = new SubDownTaskApi.TaskCallback() {
        @Override
        public void onFailed(SubDownTaskApi task, Exception e, Object data) {
        }

        @Override
        public void onSuccess(SubDownTaskApi task) {
            onParallelTaskDone(task);
        }
    };
    protected int downloadFlag;
    protected String key;
    protected List nextSubDownTasks;
    protected List parallelSubDownTasks;
    /**
     * Keys still to succeed before the follow-up tasks may run. It holds this task's own key plus
     * every parallel sub-task key.
     */
    protected Set pendingKeys;
    protected boolean subMainTask;
    protected final Object callbackLock = new Object();
    protected final Object nextLock = new Object();

    /**
     * The outcome is kept after dispatch so that mergeTask can replay it to callbacks that arrive
     * after the task finished.
     */
    protected boolean success;
    protected Exception error;
    protected Object result;
    protected boolean finished;
    protected SubDownTaskApi.NextTaskListener nextListener;

    public AbsSubDownTask(String key) {
        nextSubDownTasks = new ArrayList();
        parallelSubDownTasks = new ArrayList();
        pendingKeys = new HashSet();
        this.key = key;
    }

    /**
     * Each success removes one key, and the listener fires when the last key goes while follow-up
     * tasks exist. Example: own key A with parallel B and C gives {A,B,C}, then {B,C}, then {C},
     * then {} and a notify. The early return stops any further notify once the set is drained.
     */
    private void onParallelTaskDone(SubDownTaskApi task) {
        boolean notify = false;
        synchronized (this) {
            if (pendingKeys.isEmpty() || nextListener == null) {
                return;
            }

            pendingKeys.remove(task.getKey());
            if (pendingKeys.isEmpty() && !nextSubDownTasks.isEmpty()) {
                notify = true;
            }
        }
        // The listener runs outside the instance lock but under nextLock, so it cannot overlap
        // with code that appends to nextSubDownTasks.
        if (notify) {
            synchronized (nextLock) {
                nextListener.onNextTask(this);
            }
        }
    }

    @Override
    public void addCallback(SubDownTaskApi.TaskCallback callback) {
        synchronized (callbackLock) {
            callbacks.add(callback);
        }
    }

    @Override
    public void addNextSubDownTask(SubDownTaskApi subTask, NextTaskListener nextListener) {
        synchronized (nextLock) {
            nextSubDownTasks.add(subTask);
        }
        this.nextListener = nextListener;
    }

    @Override
    public void addParallelSubDownTask(SubDownTaskApi subTask) {
        // The first parallel add also enrols this task's own key and callback, so the main task's
        // own completion is counted too. Because pendingKeys is a set, adding a duplicate key has
        // no effect.
        if (!pendingKeys.contains(this.key)) {
            pendingKeys.add(this.key);
            this.addCallback(parallelCallback);
        }
        subTask.addCallback(parallelCallback);
        pendingKeys.add(subTask.getKey());
        parallelSubDownTasks.add(subTask);
    }

    @Override
    public List<SubDownTaskApi.TaskCallback> getCallBack() {
        return callbacks;
    }

    @Override
    public abstract int getChapIndex();

    /**
     * 下载类型
     */
    @Override
    public int getDownloadFlag() {
        return downloadFlag;
    }

    /**
     * 获取当前任务的key<br/>
     * 同一文件可能会有多个下载任务请求下载，所以需要使用key将任务区分<br/>
     */
    @Override
    public String getKey() {
        return key;
    }

    @Override
    public List<SubDownTaskApi> getNextSubDownTasks() {
        return nextSubDownTasks;
    }

    @Override
    public SubDownTaskApi.TaskCallback getParallelCallback() {
        return parallelCallback;
    }

    @Override
    public List<SubDownTaskApi> getParallelSubDownTask() {
        return parallelSubDownTasks;
    }

    /**
     * finished is set and the callback list copied under the same lock that mergeTask uses. A
     * callback merged in therefore either lands in the copy or sees finished and replays the
     * result itself, so it is called exactly once. Callbacks run on the copy, outside the lock.
     */
    protected void dispatchResult(boolean success, Exception e, Object data) {
        this.success = success;
        error = e;
        result = data;
        ArrayList callbackCopy;
        synchronized (callbackLock) {
            finished = true;
            callbackCopy = new ArrayList(callbacks);
        }
        Iterator iterator = callbackCopy.iterator();
        while (iterator.hasNext()) {
            SubDownTaskApi.TaskCallback callback = (SubDownTaskApi.TaskCallback) iterator.next();
            if (success) {
                callback.onSuccess(this);
            } else {
                callback.onFailed(this, e, data);
            }
        }
    }

    @Override
    public boolean isParallelTask() {
        return !parallelSubDownTasks.isEmpty();
    }

    @Override
    public boolean isRunBeforeMainTask() {
        return false;
    }

    @Override
    public boolean isSubMainTask() {
        return subMainTask;
    }

    /**
     * Follow-up tasks are taken over even when the other task has no callbacks, because that check
     * returns only after the follow-ups were added. Callbacks are queued for the coming dispatch,
     * or, if this task already finished, called straight away with the stored success, error and
     * result.
     */
    @Override
    public void mergeTask(SubDownTaskApi subTask) {
        // 合并已存在任务的后续任务
        List<SubDownTaskApi> nexts = subTask.getNextSubDownTasks();
        if (nexts != null && !nexts.isEmpty()) {
            LOG.E("Download", "Merge subTask has nextTask,task:" + subTask + ",next:" + nexts.get(0));
            synchronized (nextLock) {
                nextSubDownTasks.addAll(nexts);
            }
        }
        // 对对应下载文件的另一个callback添加到存在的task中
        LOG.E("Download", "Merge subTask,this:" + this + ",task:" + subTask);
        List<SubDownTaskApi.TaskCallback> callBacks = new ArrayList<>();
        boolean isFinished = false;
        synchronized (callbackLock) {
            List<SubDownTaskApi.TaskCallback> temp = subTask.getCallBack();
            if (temp == null || temp.isEmpty()) {
                return;
            }
            callBacks.addAll(temp);
            isFinished = finished;
            if (!finished) {
                callbacks.addAll(temp);
            }
        }
        if (!callBacks.isEmpty() && isFinished) {
            Iterator iterator = callBacks.iterator();
            while (iterator.hasNext()) {
                SubDownTaskApi.TaskCallback callback = (SubDownTaskApi.TaskCallback) iterator.next();
                if (success) {
                    callback.onSuccess(this);
                } else {
                    callback.onFailed(this, error, result);
                }
            }
        }
    }

    @Override
    public void setSubMainTask(boolean subMainTask) {
        this.subMainTask = subMainTask;
    }

    @Override
    @NonNull
    public String toString() {
        return "subTask:" + key + ",main:" + isSubMainTask() + ",callback:" + callbacks.size();
    }
}
