package config;

/**
 * App-wide switches read by list rows.
 */
public final class AppConfig {

    /** Rows set content descriptions for accessibility services and UI tests. */
    public static boolean contentDescEnabled = false;

    private AppConfig() {
    }
}
