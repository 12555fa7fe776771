/*
 * Serves as the base for plugin screens that are not activities themselves but borrow a host
 * FragmentActivity. attach stores the proxy activity and the plugin package, and the
 * activity-style methods then delegate to that proxy or read fields of the package. attach must
 * run before any other method, because each of these delegates dereferences mProxyActivity or
 * mPluginPackage. The back and key hooks return false unless a subclass overrides them.
 */
package com.torbedor.iReader.Plug.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import com.torbedor.iReader.Plug.IPlatform;

public abstract class BasePluginFragmentActivity implements FragmentPlugin {

    public static final String TAG = "BasePluginFragmentAct";

    public PluginPackage mPluginPackage;
    public FragmentActivity mProxyActivity;
    /**
     * Alias of mProxyActivity; both are set together in attach.
     */
    public FragmentActivity that;

    @Override
    public void attach(Activity proxyActivity, PluginPackage pluginPackage) {
        Log.d(TAG, "attach: proxyActivity= " + proxyActivity);
        // The proxy must be a FragmentActivity; passing any other Activity makes this cast throw
        // ClassCastException.
        mProxyActivity = (FragmentActivity) proxyActivity;
        that = mProxyActivity;
        this.mPluginPackage = pluginPackage;
    }

    public Context getBaseContext() {
        return mProxyActivity.getBaseContext();
    }

    public IPlatform getPlatform() {
        // Reads the host interface from the package as stored at attach time.
        return mPluginPackage.mPlatForm;
    }

    public void setContentView(View view) {
        mProxyActivity.setContentView(view);
    }

    public void setContentView(int layoutResId) {
        mProxyActivity.setContentView(layoutResId);
    }

    public String getPackageName() {
        return mPluginPackage.mPackageName;
    }

    public View findViewById(int id) {
        return mProxyActivity.findViewById(id);
    }

    public LoaderManager getSupportLoaderManager() {
        return mProxyActivity.getSupportLoaderManager();
    }

    public FragmentManager getSupportFragmentManager() {
        return mProxyActivity.getSupportFragmentManager();
    }

    public Intent getIntent() {
        return mProxyActivity.getIntent();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
