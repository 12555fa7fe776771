package com.torbedor.iReader.plugin;

import dalvik.system.DexClassLoader;

/**
 * Loads a plug-in's classes from its package, with the plug-in's native libraries on the search path.
 * A class the plug-in doesn't have gives null, so the caller can ask the host next.
 */
public class PluginClassLoader extends DexClassLoader {

    public final String pluginId;
    public final String pathInfo;

    public PluginClassLoader(String pluginId, String apkPath, String dexCacheDir, String libSearchPath,
            String pathInfo, ClassLoader parent) {
        super(apkPath, dexCacheDir, libSearchPath, parent);
        this.pluginId = pluginId;
        this.pathInfo = pathInfo;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        try {
            return super.loadClass(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
