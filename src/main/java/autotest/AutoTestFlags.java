package autotest;

/**
 * Switches for automated UI test runs; all off in the shipped app.
 */
public class AutoTestFlags {
    /** On in an automated run: fee pages are passed over rather than waited on. */
    public static boolean enabled = false;
}
