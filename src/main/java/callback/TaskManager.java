package callback;

/**
 * One tab of the home screen: its title and icon resources, the fragment class it shows and the tag
 * its events are reported under.
 */
public class TaskManager {
    public final int titleResId;
    public final int iconResId;
    public final Class fragmentClass;
    public final String tag;

    public TaskManager(int titleResId, int iconResId, Class fragmentClass, String tag) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }
}
