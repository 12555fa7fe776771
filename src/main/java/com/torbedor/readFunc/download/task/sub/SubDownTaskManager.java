/*
 * Process-wide registry of running sub-tasks keyed by task key, which deduplicates concurrent
 * requests. A new key is stored and given a callback that removes it on completion. A repeated key
 * is merged into the stored task, so its callbacks and follow-up tasks ride along. All map access
 * is synchronized on the manager.
 */
package com.torbedor.readFunc.download.task.sub;

import tasklock.SingletonLock;

import java.util.HashMap;

public class SubDownTaskManager {
    private static volatile SubDownTaskManager instance = null;
    private HashMap tasks;

    /**
     * Runs on success and on failure alike, so a finished key is freed and a later request with
     * that key starts a new task.
     */
    private SubDownTaskApi.TaskCallback removeCallback = new SubDownTaskApi.TaskCallback() {

        @Override
        public void onFailed(SubDownTaskApi task, Exception e, Object data) {
            removeTask(task);
        }

        @Override
        public void onSuccess(SubDownTaskApi task) {
            removeTask(task);
        }
    };

    private SubDownTaskManager() {
        tasks = new HashMap();
    }

    private synchronized void removeTask(SubDownTaskApi task) {
        tasks.remove(task.getKey());
    }

    public static SubDownTaskManager getInstance() {
        if (instance == null) {
            synchronized (SingletonLock.class) {
                if (instance == null) {
                    instance = new SubDownTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up by task key, whatever the parameter name says.
     */
    public synchronized void cancelTask(String downloadUrl) {
        if (tasks.containsKey(downloadUrl)) {
            ((SubDownTaskApi) tasks.get(downloadUrl)).cancel();
        }
    }

    /**
     * 开始下载一个任务
     *
     * @param callback 任务的回调
     * @return true：启动新任务；false：下载列表中已存在这个任务，给这个任务添加回调。
     */
    public synchronized boolean startTask(SubDownTaskApi task, SubDownTaskApi.TaskCallback callback) {
        String key = task.getKey();
        // The caller's callback is attached before the duplicate check, so mergeTask can carry it
        // over to the stored task.
        task.addCallback(callback);
        if (tasks.containsKey(key)) {
            // 合并下载
            ((SubDownTaskApi) tasks.get(key)).mergeTask(task);
            return false;
        }
        // start new task
        task.addCallback(removeCallback);
        tasks.put(key, task);
        return true;
    }
}
