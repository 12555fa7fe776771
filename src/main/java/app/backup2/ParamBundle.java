/*
 * Serializable holder for a title, an enabled flag that starts false, and two keyed maps of
 * extras, one for strings and one for arbitrary objects.
 */
package app.backup2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ParamBundle implements Serializable {
    public static final int MODE_LOCAL = 1000;
    public static final int MODE_REMOTE = 1001;
    public static final long serialVersionUID = 5923428928478619075L;
    public boolean enable;
    /**
     * Serializing the bundle succeeds only if every value put here is itself Serializable.
     */
    public Map<String, Object> objectExtras;
    public Map<String, String> stringExtras;
    public String title;

    public ParamBundle() {
        this.objectExtras = new HashMap<String, Object>();
        this.stringExtras = new HashMap<String, String>();
        this.enable = false;
    }

    public boolean isEnabled() {
        return this.enable;
    }

    public Object getObject(final String key) {
        return this.objectExtras.get(key);
    }

    public String getString(final String key) {
        return this.stringExtras.get(key);
    }

    public void putObject(final String key, final Object value) {
        this.objectExtras.put(key, value);
    }

    public void putString(final String key, final String value) {
        this.stringExtras.put(key, value);
    }

    public void setEnabled(final boolean enable) {
        this.enable = enable;
    }
}
