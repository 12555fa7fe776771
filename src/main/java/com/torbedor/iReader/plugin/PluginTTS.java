package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;

import app.plugin.PluginBase;
import app.plugin.PluginConfig;
import app.plugin.PluginListener;
import app.plugin.PluginPlatform;

/**
 * The read-aloud plug-in: its main class (named in the plug-in's meta) is the TTS player.
 */
public class PluginTTS extends PluginBase {

    public PluginTTS(String pluginId) {
        super(pluginId);
    }

    /**
     * Loads the player class and hands it to onLaunch, with onResume/onPause around the load. A
     * plug-in that is not installed gets onStop; an installed one without a usable meta, onPrepare.
     */
    public void loadMainClass(PluginPlatform platform, PluginListener listener) {
        if (listener == null) {
            return;
        }
        if (!isInstall(0, false)) {
            listener.onStop();
            return;
        }
        PluginConfig meta = getPluginMeta();
        if (meta == null || TextUtils.isEmpty(meta.mainClass)) {
            listener.onPrepare();
            return;
        }
        listener.onResume();
        Class<?> cls = null;
        try {
            if (PluginManager.loadLastVersionDiffPlugin(mPluginId)) {
                cls = IreaderApplication.getInstance().getClassLoader().loadClass(meta.mainClass);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        listener.onPause();
        listener.onLaunch(cls);
    }
}
