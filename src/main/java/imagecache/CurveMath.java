package imagecache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Settings of the LRU image cache: its memory size is a share of the app's memory class.
 */
public class CurveMath
{
    private final int cacheConfig;

    private CurveMath(int cacheConfig)
    {
        this.cacheConfig = cacheConfig;
    }

    /** Memory cache size in bytes. */
    public int getCacheConfig()
    {
        return cacheConfig;
    }

    public static class Builder
    {
        private final Context context;
        private static final int DIVISOR = 8;

        public Builder(Context context)
        {
            this.context = context;
        }

        public CurveMath build()
        {
            int memoryClassMb = 32;
            ActivityManager am = context == null ? null
                    : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getMemoryClass() > 0)
            {
                memoryClassMb = am.getMemoryClass();
            }
            return new CurveMath(memoryClassMb * 1024 * 1024 / DIVISOR);
        }
    }
}
