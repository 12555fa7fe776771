/*
 * Lifecycle callbacks for a plugin, from preparation and launch through pause, stop and destroy.
 */
package app.plugin;

/**
 * 插件生命周期监听器
 */
public interface PluginListener {
    void onPrepare();

    void onLaunch(Class<?> cls);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
