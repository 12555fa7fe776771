package app.misc;

public class FeatureFlags {

    /**
     * Starts true; initialize does nothing, so only outside assignments change it.
     */
    public static boolean enabled = true;

    /** Whether views get content descriptions for accessibility; off unless set. */
    public static boolean contentDescEnabled;

    public static void initialize() {
    }
}
