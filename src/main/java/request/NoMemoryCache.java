package request;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import imagecache.SearchBookManager;

/**
 * Memory cache without LruCache: bitmaps are held only softly, so the VM may take them back.
 */
public class NoMemoryCache implements SearchBookManager
{
    private final Map<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

    @Override
    public synchronized Bitmap getBitmap(String key)
    {
        SoftReference<Bitmap> ref = map.get(key);
        Bitmap bitmap = ref == null ? null : ref.get();
        if (ref != null && (bitmap == null || bitmap.isRecycled()))
        {
            map.remove(key);
            return null;
        }
        return bitmap;
    }

    @Override
    public synchronized void putBitmap(String key, Bitmap bitmap)
    {
        if (key != null && bitmap != null)
        {
            map.put(key, new SoftReference<Bitmap>(bitmap));
        }
    }

    @Override
    public synchronized void remove(String key)
    {
        map.remove(key);
    }

    @Override
    public synchronized void clear()
    {
        map.clear();
    }
}
