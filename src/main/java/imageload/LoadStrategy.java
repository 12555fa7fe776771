package imageload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * How lists load images while they scroll, by connection: 3 keeps loading (Wi-Fi), 2 pauses on
 * fling (mobile data), 1 pauses on scroll and fling (no connection known).
 */
public final class LoadStrategy {
    private LoadStrategy() {
    }

    @SuppressWarnings("deprecation")
    public static int getMode(Context context) {
        if (context == null) {
            return 1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 2;
    }
}
