package install;

/**
 * What is installed of a plug-in: its name and the version of its installed package.
 */
public class PluginInstallInfo {
    public final String pluginName;
    public final double version;

    public PluginInstallInfo(String pluginName, double version) {
        this.pluginName = pluginName;
        this.version = version;
    }
}
