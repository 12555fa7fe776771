package app.search.track;

/**
 * Whether the host platform the search pages run in can report its version
 * (IPlatform.getAppVersion); older hosts lack the method.
 */
public class PlatformVersionCheck {
    private static Boolean hasAppVersion;

    public static synchronized boolean hasAppVersionMethod() {
        if (hasAppVersion == null) {
            boolean found;
            try {
                Class.forName("com.torbedor.iReader.Plug.IPlatform").getMethod("getAppVersion");
                found = true;
            } catch (Throwable e) {
                found = false;
            }
            hasAppVersion = found;
        }
        return hasAppVersion;
    }
}
