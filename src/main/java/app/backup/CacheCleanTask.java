/*
 * Clears the given cache directory and the app cache directory on a worker thread. It sends a hint
 * message before and 900 to the handler after, but only when a handler was given. cancel sets the
 * cleaner's cancel flag and may be called from another thread while the clearing runs.
 */
package app.backup;

import app.bookimport.FileMover;

import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.read.R;

public class CacheCleanTask implements Runnable {

    public Handler handler;
    public FileMover cleaner;
    public String cacheDir;
    /**
     * Created in the constructor around this task, and start may be called only once because
     * Thread.start throws on a second call.
     */
    public Thread worker;

    public CacheCleanTask(Handler handler, String cacheDir) {
        this.handler = handler;
        this.cacheDir = cacheDir;
        cleaner = new FileMover();
        worker = new Thread(this);
    }

    public void start() {
        worker.start();
    }

    public synchronized void cancel() {
        if (cleaner != null) {
            cleaner.setCanceled(true);
        }
    }

    @Override
    public void run() {

        if (handler != null)
            APP.sendObjectMessage(3,
                    APP.getString(R.string.tip_hint_cache_clean));

        BEvent.event("mu0506");

        // Clears the cancel flag before clearing starts.
        cleaner.setCanceled(false);

        cleaner.clearDirectory(cacheDir, false);

        cleaner.clearDirectory(PATH.getCacheDir(), false);

        if (handler != null) {
            handler.sendEmptyMessage(900);
        }
    }

}
