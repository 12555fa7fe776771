/*
 * Holds a plugin's name, directory, version and status on top of an optional date. Only the name
 * and directory come from the constructor; version and status stay 0 until their setters are
 * called.
 */
package app.store;

import java.util.Date;

/**
 * desc : 插件项
 */

public class PluginItem extends DatedItem {
    public String pluginName;
    public String pluginDirectory;
    public int pluginVersion;
    public int pluginStatus;

    public PluginItem(Date date, String name, String directory) {
        super(date);
        this.pluginName = name;
        this.pluginDirectory = directory;
    }
    public String getName() {
        return pluginName;
    }
    public String getDirectory() {
        return pluginDirectory;
    }
    public int getStatus() {
        return pluginStatus;
    }
    public int getVersion() {
        return pluginVersion;
    }

    public void setVersion(int pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setStatus(int status) {
        this.pluginStatus = status;
    }
}
