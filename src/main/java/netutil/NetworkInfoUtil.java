package netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The kind of network the device is on, as shown in the network diagnosis.
 */
public class NetworkInfoUtil {

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER", or "NONE" without a connection. */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return "NONE";
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null)
            return "NONE";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
            return "WIFI";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            return "MOBILE";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            return "ETHERNET";
        return "OTHER";
    }
}
