package com.torbedor.iReader.plugin;

import app.plugin.PluginBase;

/**
 * The PDF reader plug-in ("plugin_pdf"): installed, versioned and removed like any packaged
 * plug-in.
 */
public class PluginPDF extends PluginBase {

    public PluginPDF(String pluginId) {
        super(pluginId);
    }

    @Override
    public int getType() {
        return TYPE_PDF;
    }
}
