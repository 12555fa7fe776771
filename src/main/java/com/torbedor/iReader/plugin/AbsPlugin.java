package com.torbedor.iReader.plugin;

/**
 * A plugin known by its id: installing, removing and versioning it. Its type is 1 for the PDF
 * plugin, 4 for web plugins ("pluginweb..." ids) and 0 for the others.
 */
public abstract class AbsPlugin {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_PDF = 1;
    public static final int TYPE_WEB = 4;

    public String mPluginId;
    /** The name of the installed version's files (set when it is unpacked). */
    public String mPathInfo = "";

    public AbsPlugin(String pluginId) {
        mPluginId = pluginId;
    }

    public abstract boolean install();

    public abstract boolean uninstall();

    public abstract double getCurrVersion();

    public abstract boolean hasUpdate(double version);

    public abstract String getPluginName();

    public abstract boolean isInstall(double version, boolean check);

    public String getPathInfo() {
        return mPathInfo;
    }

    public int getType() {
        if ("plugin_pdf".equals(mPluginId)) {
            return TYPE_PDF;
        }
        if (mPluginId != null && mPluginId.startsWith("pluginweb")) {
            return TYPE_WEB;
        }
        return TYPE_OTHER;
    }
}
