package app.search.event;

import java.util.HashMap;

/**
 * Builds the parameter map of a tracking event from alternating keys and values.
 */
public class EventParams {

    public static HashMap<String, String> of(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }
}
