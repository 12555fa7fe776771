package com.torbedor.iReader.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.plugin.PluginBase;
import app.plugin.PluginConfig;
import app.plugin.PluginListener;
import app.plugin.PluginPlatform;

/**
 * The read-aloud plug-in ("plugin_tts"). loadMainClass hands the listener the plug-in's main class:
 * onPrepare when the plug-in is not installed, else onResume while the class loads, onPause, then
 * onLaunch with the class, or onStop when it could not be loaded.
 */
public class PluginTTS extends PluginBase {

    public PluginTTS(String pluginId) {
        super(pluginId);
    }

    public void loadMainClass(final PluginPlatform platform, final PluginListener listener) {
        if (!isInstall(0, false)) {
            listener.onPrepare();
            return;
        }
        listener.onResume();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Class<?> cls = null;
                try {
                    PluginConfig meta = getPluginMeta();
                    if (meta != null && !TextUtils.isEmpty(meta.mainClass)) {
                        cls = platform.getAPPContext().getClassLoader().loadClass(meta.mainClass);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final Class<?> mainClass = cls;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPause();
                        if (mainClass == null) {
                            listener.onStop();
                        } else {
                            listener.onLaunch(mainClass);
                        }
                    }
                });
            }
        }).start();
    }
}
