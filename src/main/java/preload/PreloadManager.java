package preload;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Loads the reading configuration (themes, styles, layouts and the general and read settings) as
 * soon as the database is ready at start-up, before the steps that read it.
 */
public final class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        ConfigMgr.getInstance();
    }
}
