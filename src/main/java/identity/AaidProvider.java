package identity;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id (aaid) from Google Play services. getAaid() blocks, so callers run it
 * off the main thread.
 */
public final class AaidProvider {

    private static volatile AaidProvider sInstance;

    private final Context mContext;

    private AaidProvider(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AaidProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AaidProvider.class) {
                if (sInstance == null) {
                    sInstance = new AaidProvider(context);
                }
            }
        }
        return sInstance;
    }

    /** Returns the advertising id, or "" when Play services can't give one or the user limits ad tracking. */
    public String getAaid() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            if (info == null || info.isLimitAdTrackingEnabled() || info.getId() == null) {
                return "";
            }
            return info.getId();
        } catch (Exception e) {
            return "";
        }
    }
}
