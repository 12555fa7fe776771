package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.plugin.PluginPlatform;
import appcontext.AppContextHolder;

/**
 * The earlier screens' entry to their plugins: whether one is installed, loading the installed version of a
 * plugin into the host, the plugins shipped in the app's assets, and the resources the activities show
 * (the application's, with its skin).
 */
public class PluginManager {
    /**
     * Where the app's assets keep the plugin packages installed at start ("plugins/<plugin id>.zip").
     */
    public static final String ASSET_PLUGIN_DIR = "plugins";

    /**
     * The resources the activities are pointed at; set by init and kept current by getResources.
     */
    public static Resources mNowResources;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
        mNowResources = context.getResources();
    }

    public static Resources getResources() {
        Context context = sContext != null ? sContext : AppContextHolder.getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                mNowResources = resources;
            }
        }
        return mNowResources;
    }

    public static boolean isInstall(String pluginId) {
        AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
        return plugin != null && plugin.isInstall(0, false);
    }

    /**
     * Attaches the installed version of the plugin to the host, so its classes load by name through the
     * application's class loader. Returns whether the plugin is ready.
     */
    public static boolean loadLastVersionDiffPlugin(String pluginId) {
        if (!isInstall(pluginId)) {
            return false;
        }
        new PluginPlatform(pluginId).getAPPContext();
        return PluginPlatform.isPluginReadyByName(pluginId);
    }

    /**
     * Installs the plugins the app ships in its assets that are not installed yet: each package is copied
     * to the plugin's package file and installed from there.
     */
    public static void installInitPlugins() {
        Context context = sContext != null ? sContext : AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list(ASSET_PLUGIN_DIR);
        } catch (Exception e) {
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (!name.endsWith(".zip")) {
                continue;
            }
            String pluginId = name.substring(0, name.length() - ".zip".length());
            if (isInstall(pluginId)) {
                continue;
            }
            File target = new File(FileDownloadConfig.getPluginFilePath(pluginId));
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(ASSET_PLUGIN_DIR + "/" + name);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
            if (plugin != null) {
                plugin.install();
            }
        }
    }
}
