package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * A plug-in screen run by the host's proxy activity: attached to it with its package, created with
 * the launching intent, and asked first about back and key presses.
 */
public interface FragmentPlugin {
    void attach(Activity proxyActivity, PluginPackage pluginPackage);

    void onCreate(Intent intent);

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
