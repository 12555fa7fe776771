/*
 * Keeps one ChapterUnzipTask per book archive, keyed by the path of that book's ".z" file in the
 * external chapter directory and kept in insertion order. startUnzip registers a task without
 * starting it. runNextTask continues the oldest entry, and removeTask stops one entry before
 * moving on. The unzip tasks unregister themselves and call runNextTask when they finish or fail,
 * which moves the queue forward. Every method except getInstance synchronizes on the registry.
 */
package app.chapter;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChapterTaskRegistry {

    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * registry to other threads.
     */
    public static volatile ChapterTaskRegistry instance;

    /**
     * Insertion order makes the first iterator entry in runNextTask the oldest registered archive.
     */
    public LinkedHashMap<String, ChapterUnzipTask> tasks = new LinkedHashMap<>();

    public static ChapterTaskRegistry getInstance() {
        if (instance == null) {
            synchronized (ChapterTaskRegistry.class) {
                if (instance == null) {
                    instance = new ChapterTaskRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void startUnzip(int bookId, String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return;
        }
        // For bookId 42 the key is the external chapter directory followed by "42.z", which is
        // also the task's save path.
        String resId = PATH.getExternalChapDir() + bookId + ".z";
        // A second request for the same book is ignored while its task is registered, even if
        // srcPath differs.
        if (tasks.containsKey(resId)) {
            return;
        }
        ChapterUnzipTask task = new ChapterUnzipTask();
        task.init(srcPath, resId, 0, true);
        tasks.put(resId, task);
    }

    public synchronized void unregisterTask(String resId) {
        if (TextUtils.isEmpty(resId)) {
            return;
        }
        tasks.remove(resId);
    }

    public synchronized void discardArchive(int bookId) {
        // A book id of 0 is ignored, so no archive file is deleted and no task is continued.
        if (bookId == 0) {
            return;
        }
        String path = PATH.getExternalChapDir() + bookId + ".z";
        FILE.delete(path);
        if (!tasks.containsKey(path))
            return;
        // After the archive file is deleted, the registered task is continued so it downloads the
        // file again.
        tasks.get(path).continueDownload();
    }

    public synchronized void removeTask(String resId) {
        if (TextUtils.isEmpty(resId)) {
            return;
        }
        if (tasks.containsKey(resId)) {
            ChapterUnzipTask task = tasks.get(resId);
            // Only a registered task is stopped; runNextTask still runs when the id was absent.
            task.stop();
        }
        tasks.remove(resId);
        runNextTask();
    }

    public synchronized void runNextTask() {
        if (tasks.isEmpty()) {
            return;
        }
        Iterator it = tasks.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry<String, ChapterUnzipTask> entry = (Map.Entry<String, ChapterUnzipTask>) it.next();
            ChapterUnzipTask task = entry.getValue();
            // Only the first entry is continued, even when the map holds several tasks.
            task.continueDownload();
        }
    }

}
