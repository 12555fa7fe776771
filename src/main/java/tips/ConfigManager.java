package tips;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of the tip tasks handed down by the server, by key; clearTask drops a task type's values.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, String> values = new HashMap<String, String>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getValue(String key) {
        return values.get(key);
    }

    public synchronized void setValue(String key, String value) {
        values.put(key, value);
    }

    public synchronized void clearTask(String type) {
        values.remove(type);
    }
}
