package res;

/**
 * Layouts read by name.
 */
public abstract class Layouts {
    public static int activitySearch = R.layout.activity_search;
}
