package app.install;

/**
 * An installed plug-in as the download list knows it: a copy of the task that brought its package.
 */
public class PluginInfo extends DownloadTask {

    public PluginInfo(DownloadTask task) {
        super(task.type, task.fileName, task.url, task.iconUrl, task.iconName, task.size, task.version,
                task.pluginName, true);
        this.pluginId = task.pluginId;
        this.versionCode = task.versionCode;
        this.applyVersion = task.applyVersion;
        this.installInfo = task.installInfo;
    }
}
