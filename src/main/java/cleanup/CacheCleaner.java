package cleanup;

import com.torbedor.iReader.app.PATH;

import app.bookimport.FileMover;

/**
 * On exit the app's private temporary folder is emptied (the folder itself stays).
 */
public final class CacheCleaner {
    private CacheCleaner() {
    }

    public static void clear() {
        new FileMover().clearDirectory(PATH.getPrivateTmpDir(), false);
    }
}
