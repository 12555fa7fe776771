package install;

import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;

import app.install.DownloadTask;
import app.install.PluginInfo;
import app.install.PluginManager2;

/**
 * The reader's view of the installed plug-ins, by package path or by plug-in name.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /** The plug-in whose package is at path, when it is installed; else null. */
    public PluginInfo getPluginInfo(String path) {
        DownloadTask task = PluginManager2.getInstance().getTask(path);
        if (task == null || PluginManager2.getInstance().getPluginPlatform(path) == null) {
            return null;
        }
        return new PluginInfo(task);
    }

    public PluginInstallInfo getInstallInfo(String pluginName) {
        AbsPlugin plugin = getInstalledPlugin(pluginName);
        return plugin == null ? null : new PluginInstallInfo(pluginName, plugin.getCurrVersion());
    }

    /** The plug-in of that name when it is installed; else null. */
    public AbsPlugin getInstalledPlugin(String pluginName) {
        AbsPlugin plugin = PluginFactory.createPlugin(pluginName);
        return plugin != null && plugin.isInstall(0, false) ? plugin : null;
    }
}
