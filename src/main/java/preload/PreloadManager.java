package preload;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Loads the reading configuration (themes, styles, layouts) on a background thread at start-up,
 * so the first book does not wait for it.
 */
public final class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigMgr.getInstance();
            }
        }, "PreloadManager");
        t.start();
    }
}
