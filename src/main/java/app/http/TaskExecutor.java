/*
 * Runs tasks on a shared pool with three core threads. Its SynchronousQueue holds no tasks, so a
 * new thread is started whenever all threads are busy, and idle extra threads end after 600
 * seconds.
 */
package app.http;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 600, TimeUnit.SECONDS, new SynchronousQueue());

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
