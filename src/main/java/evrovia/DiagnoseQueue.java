/*
 * Runs the queued diagnose tasks one at a time. Each task starts only after the previous one
 * reports finished or cancelled through the state listener that start attaches to it. When the
 * list is empty, the queue clears running and calls the finish listener.
 */
package evrovia;

import java.util.LinkedList;

public class DiagnoseQueue {
    public final LinkedList<DiagnoseTask<?>> tasks = new LinkedList<>();

    public boolean running;

    public interface FinishListener {
        void onFinish();
    }

    public FinishListener finishListener;

    public DiagnoseQueue setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public void removeTask(DiagnoseTask<?> task) {
        synchronized (tasks) {
            if (task != null) {
                tasks.remove(task);
            }
        }
    }

    public DiagnoseQueue addTask(DiagnoseTask<?> task) {
        synchronized (tasks) {
            if (task != null) {
                tasks.add(task);
            }
        }
        return this;
    }

    /**
     * The head is removed before it runs, so the list holds only tasks that have not started yet.
     */
    private void runNextTask() {
        DiagnoseTask<?> task = tasks.size() > 0 ? tasks.removeFirst() : null;
        if (task != null) {
            task.run();
        } else {
            running = false;
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    }

    /**
     * A second start while the queue is running is ignored.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;

        // Listeners go only on tasks that are in the list at this moment. A task added after start
        // has no listener and cannot advance the queue.
        for (final DiagnoseTask<?> task : tasks) {
            task.setStateListener(new DiagnoseTask.StateListener() {
                @Override
                public void onCancelled() {
                    // Removing a task that is already off the list changes nothing, and the next
                    // task is started either way.
                    synchronized (tasks) {
                        tasks.remove(task);
                        runNextTask();
                    }
                }

                @Override
                public void onFinished() {
                    synchronized (tasks) {
                        runNextTask();
                    }
                }
            });
        }

        runNextTask();
    }
}
