/*
 * Wraps the host Context so that code running from a plugin APK sees the plugin's own assets,
 * resources, theme and classes. loadPlugin works out the APK, native library and path-info
 * locations from the plugin path and reads the plugin's metadata. Those fields must be set before
 * getAssets, getResources or getClassLoader are first called, because each of them builds its
 * object lazily from the fields and caches it in a public field. getResources builds on getAssets
 * and getTheme builds on getResources, so one AssetManager backs all three. On failure the error
 * is printed and the host's assets or resources are returned, while class loader creation returns
 * null.
 */
package app.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.torbedor.iReader.plugin.PluginClassLoader;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginUtil;

import java.lang.reflect.Method;

/**
 * @desc : 插件Context包含插件的Resources，AssetManager等，ClassLoader.
 */

public class PluginContext extends ContextWrapper {

    /**
     * The Context passed to the constructor; it supplies display metrics, configuration, the
     * private "lib" directory, the parent class loader and every fallback used on failure.
     */
    public Context hostContext;
    public String pluginPath;
    public String apkPath;
    public String libPath;
    public String pluginInfoPath;
    /**
     * Metadata taken from the plugin object that loadPlugin creates.
     */
    public PluginConfig pluginMeta;

    /**
     * Lazily built caches; null means not yet built, so setting one back to null makes the next
     * getter call build it again.
     */
    public AssetManager pluginAssets = null;
    public Resources pluginResources = null;
    public Resources.Theme pluginTheme = null;
    public PluginClassLoader pluginClassLoader = null;
    /**
     * Wrapper returned by getClassLoader and createPluginClassLoader; it asks pluginClassLoader
     * first and the host loader after that.
     */
    public ClassLoader delegatingClassLoader = null;

    public PluginContext(Context base) {
        super(base);
        hostContext = base;
    }

    /**
     * The anonymous loaders call this on every lookup, so they read the current field; a later
     * createPluginClassLoader call that replaces pluginClassLoader also changes where existing
     * wrappers look.
     */
    public static PluginClassLoader getPluginClassLoader(PluginContext context) {
        return context.pluginClassLoader;
    }

    @Override
    public AssetManager getAssets() {
        AssetManager assetManager = null;
        if (pluginAssets == null) {
            try {
                // The instance is created by reflection and pointed at apkPath through
                // addAssetPath, so asset lookups resolve against the plugin APK.
                assetManager = AssetManager.class.newInstance();
                Method addAssetsMethod = assetManager.getClass().getMethod("addAssetPath",
                        new Class[]{String.class});
                addAssetsMethod.invoke(assetManager, new Object[]{apkPath});
                // Cached only after addAssetPath succeeds; a failure caches nothing, so the next
                // call tries again.
                pluginAssets = assetManager;
            } catch (Exception e) {
                e.printStackTrace();
                return hostContext.getAssets();
            }
        }

        return pluginAssets;
    }

    @Override
    public ClassLoader getClassLoader() {
        if (delegatingClassLoader == null) {
            try {
                // Joins the plugin lib directory and the host's private "lib" directory into one
                // native search path; for example, libPath "A" and host directory "B" give "A:B"
                // with the default separator.
                String separator = System.getProperty("path.separator", ":");
                String libSearchPath = libPath + separator + hostContext.getDir("lib", 0);
                // Built from pluginPath, apkPath, libPath and pluginInfoPath set in loadPlugin,
                // plus the shared dex cache directory.
                pluginClassLoader = new PluginClassLoader(pluginPath, apkPath, PluginUtil.getDexCacheParentDirectPath(), libSearchPath, pluginInfoPath, hostContext.getClassLoader());
                delegatingClassLoader = new ClassLoader(hostContext.getClassLoader()) {
                    @Override
                    public Class<?> loadClass(String className) throws ClassNotFoundException {
                        Class<?> clazz = null;
                        clazz = getPluginClassLoader(PluginContext.this).loadClass(className);
                        if (clazz == null) {
                            clazz = getParent().loadClass(className);
                        }
                        if (clazz == null) {
                            throw new ClassNotFoundException(className);
                        }
                        return clazz;
                    }

                };

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is cached on failure, so a later call retries, and callers receive null
                // this time.
                return null;
            }
        }
        return delegatingClassLoader;
    }

    @Override
    public Resources getResources() {
        if (pluginResources == null) {
            try {
                // Built over getAssets(), so if the plugin AssetManager could not be made, these
                // resources read the host's assets.
                pluginResources = new Resources(getAssets(), hostContext.getResources().getDisplayMetrics(), hostContext.getResources().getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
                return hostContext.getResources();
            }
        } else {
            // When the host configuration differs, for example after a rotation or a locale
            // change, the cached resources are updated in place rather than rebuilt, so the same
            // Resources object stays in use.
            if (hostContext.getResources().getConfiguration() != null && !hostContext.getResources().getConfiguration().equals(pluginResources.getConfiguration())) {
                try {
                    pluginResources.updateConfiguration(hostContext.getResources().getConfiguration(), hostContext.getResources().getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                    return hostContext.getResources();
                }
            }
        }
        return pluginResources;
    }

    @Override
    public Resources.Theme getTheme() {
        // Builds the theme from getResources(), which creates pluginResources if needed. The host
        // theme is copied once; later host theme changes are not applied.
        if (pluginTheme == null) {
            pluginTheme = getResources().newTheme();
            pluginTheme.setTo(hostContext.getTheme());
        }
        return pluginTheme;
    }

    /**
     * Must run before the lazy getters, because it sets the paths they read. The cast to
     * PluginBase throws ClassCastException if the factory returns another type, and by then the
     * paths are already assigned.
     */
    public void loadPlugin(String pluginPath) {
        this.pluginPath = pluginPath;
        apkPath = PluginUtil.getAPKPath(pluginPath);
        libPath = PluginUtil.getLibFileInside(pluginPath);
        pluginInfoPath = PluginUtil.getPathInfo(pluginPath);

        PluginBase plugin = (PluginBase) PluginFactory.createPlugin(pluginPath);

        pluginMeta = plugin.getPluginMeta();
    }

    /**
     * Same construction as in getClassLoader, but it always runs, replacing both loaders even when
     * they already exist.
     */
    public ClassLoader createPluginClassLoader() {
        try {
            String separator = System.getProperty("path.separator", ":");
            String libSearchPath = libPath + separator + hostContext.getDir("lib", 0);
            pluginClassLoader = new PluginClassLoader(pluginPath, apkPath, PluginUtil.getDexCacheParentDirectPath(), libSearchPath, pluginInfoPath, hostContext.getClassLoader());
            delegatingClassLoader = new ClassLoader(hostContext.getClassLoader()) {
                @Override
                public Class<?> loadClass(String className) throws ClassNotFoundException {
                    Class<?> clazz = null;
                    clazz = getPluginClassLoader(PluginContext.this).loadClass(className);
                    if (clazz == null) {
                        clazz = getParent().loadClass(className);
                    }
                    if (clazz == null) {
                        throw new ClassNotFoundException(className);
                    }
                    return clazz;
                }

            };

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return delegatingClassLoader;
    }
}
