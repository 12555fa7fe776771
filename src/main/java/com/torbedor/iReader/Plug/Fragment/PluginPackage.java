package com.torbedor.iReader.Plug.Fragment;

import android.content.Context;

import com.torbedor.iReader.Plug.IPlatform;

/**
 * A loaded plug-in: its name, the class its screens start from, its own context (class loader and
 * resources) and the platform it calls the host through.
 */
public class PluginPackage {
    public String mPackageName;
    public String mEntryClassName;
    public Context mContext;
    public IPlatform mPlatForm;

    public PluginPackage(String packageName, String entryClassName, Context context, IPlatform platform) {
        mPackageName = packageName;
        mEntryClassName = entryClassName;
        mContext = context;
        mPlatForm = platform;
    }
}
