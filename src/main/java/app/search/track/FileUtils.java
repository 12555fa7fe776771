package app.search.track;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the search history.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do for a stream that is done with
        }
    }
}
