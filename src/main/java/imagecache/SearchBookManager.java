package imagecache;

import android.graphics.Bitmap;

/**
 * Memory cache of the image loader, by memory cache key.
 */
public interface SearchBookManager
{
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);

    void remove(String key);

    void clear();
}
