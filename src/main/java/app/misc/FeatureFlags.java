package app.misc;

public class FeatureFlags {

    /**
     * Starts true; initialize does nothing, so only outside assignments change it.
     */
    public static boolean enabled = true;

    public static void initialize() {
    }
}
