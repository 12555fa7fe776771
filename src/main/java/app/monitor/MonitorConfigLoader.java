package app.monitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the monitor config (JSON): "stderr" asks for stderr to be captured into the monitor log,
 * "rules" lists the file rules (type code, path, limit, ext) kept in registry.
 */
public class MonitorConfigLoader {
    public FileRuleRegistry registry = new FileRuleRegistry();
    public boolean captureStderr;

    /** Loads the config and returns whether stderr is to be captured; false for bad JSON. */
    public boolean parse(String config) {
        load(config);
        return captureStderr;
    }

    public void loadConfig(String config) {
        load(config);
    }

    public void load(String config) {
        captureStderr = false;
        if (config == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            captureStderr = json.optBoolean("stderr", false);
            JSONArray rules = json.optJSONArray("rules");
            if (rules == null) {
                return;
            }
            for (int i = 0; i < rules.length(); i++) {
                JSONObject item = rules.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                FileRuleRegistry.FileRule rule = new FileRuleRegistry.FileRule();
                rule.type = FileRuleRegistry.FileRuleType.fromCode(item.optInt("type", -1));
                rule.path = item.optString("path", "");
                rule.limit = item.optInt("limit", 0);
                rule.extension = item.optString("ext", "");
                if (rule.type != null) {
                    registry.addRule(rule);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
