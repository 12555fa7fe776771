package resource;

import com.torbedor.read.R;

/**
 * The app's drawable ids as an object, so a theme can read an id by its resource name through reflection.
 */
public final class ResourceRegistry {
    public static final Object ids = new R.drawable();

    private ResourceRegistry() {
    }
}
