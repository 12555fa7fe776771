package network;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Disk cache of the store's answers (one file per request address) in the app's cache folder.
 */
public class CacheStore
{
    private static CacheStore instance;
    private UploaderBase cache;

    public static synchronized CacheStore getInstance()
    {
        if (instance == null)
        {
            instance = new CacheStore();
        }
        return instance;
    }

    private synchronized UploaderBase getCache()
    {
        if (cache == null)
        {
            Context context = AppContextHolder.getContext();
            if (context == null)
            {
                throw new IllegalStateException("cache is closed");
            }
            cache = new UploaderBase(new File(context.getCacheDir(), "store"));
        }
        return cache;
    }

    public void put(String key, byte[] data)
    {
        getCache().put(key, data);
    }
}
