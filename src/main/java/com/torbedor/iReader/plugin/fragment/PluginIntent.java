/*
 * An Intent subclass that carries a plugin id string in a public field, set by a constructor or by
 * setPluginId and read back with getPluginId.
 */
package com.torbedor.iReader.plugin.fragment;

import android.content.Intent;

public class PluginIntent extends Intent {
    /**
     * Set from the id or packageName argument of each constructor; stays null with the no-argument
     * constructor.
     */
    public String pluginId;

    public PluginIntent() {

    }

    public PluginIntent(String id) {
        pluginId = id;
    }

    public PluginIntent(String packageName, String className) {
        super();
        this.pluginId = packageName;
    }

    public PluginIntent(String packageName, Class<?> cls) {
        super();
        this.pluginId = packageName;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

}
