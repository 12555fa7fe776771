package com.torbedor.iReader.plugin;

import java.io.File;

import app.plugin.PluginBase;
import app.plugin.PluginListener;

/**
 * A plug-in whose pages are loaded into the app (ids other than the PDF, TTS, dictionary and
 * office ones).
 */
public class PluginWeb extends PluginBase {

    public PluginWeb(String pluginId) {
        super(pluginId);
    }

    @Override
    public int getType() {
        return TYPE_WEB;
    }

    /** Deletes the zip that versions before the zip folder left for this plug-in. */
    public void clearOldPlugin() {
        File old = new File(PluginUtil.getOldVersionZipPath(mPluginId));
        if (old.exists()) {
            old.delete();
        }
    }

    /** Tells the listener to prepare, then, once the plug-in is installed, to launch it. */
    public void loadPlugin(PluginListener listener) {
        if (listener == null) {
            return;
        }
        listener.onPrepare();
        if (isInstall(0, false) || install()) {
            listener.onLaunch(null);
        }
    }
}
