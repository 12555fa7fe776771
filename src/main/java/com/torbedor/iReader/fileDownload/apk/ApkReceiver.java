/*
 * Tracks app installs and removals through one shared receiver for package broadcasts, which is
 * registered and unregistered together with the download receiver under one static flag. On an
 * install it reports and logs the package name, rebroadcasts it under an app-defined install
 * action, then tells the install-record manager. On a removal it only tells the install-record
 * manager.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.tools.LOG;

import app.install.InstallInfo;

import installrecord.InstallRecordManager;

public class ApkReceiver extends BroadcastReceiver
{
    public static IntentFilter filter;
    public static boolean registered;
    public static ApkReceiver instance = new ApkReceiver();

    public static void register(Context context)
    {
        // Repeat calls return early, so the shared instance is registered at most once while the
        // flag is set.
        if (registered)
            return;
        try
        {
            filter = new IntentFilter();
            // Package broadcasts carry a package URI, and a filter with no data scheme would not
            // match them.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            context.registerReceiver(instance, filter);

            DownloadReceiver.getInstance().register(context);

            // The flag is set last, so an exception from either registration leaves it false.
            registered = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void unregister(Context context)
    {
        if (!registered)
            return;
        try
        {
            context.unregisterReceiver(instance);

            DownloadReceiver.getInstance().unregister(context);

            registered = false;
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
        if (intent==null||intent.getAction()==null) return;
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // data string has the form "package:<name>"
            String packageName = intent.getDataString().substring(8);
            InstallInfo.reportInstalledPackage(packageName);
            APP.getCurrHandler();
            LOG.I("LOG", "ApkReceiver packageName:" + packageName);
            Intent intentSend = new Intent();
            // Receivers of this action read the package name from the "packageName" extra.
            intentSend.setAction("com.torbedor.iReader.download.Install");
            intentSend.putExtra("packageName", packageName);
            context.sendBroadcast(intentSend);
            InstallRecordManager.onPackageAdded(packageName);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
            InstallRecordManager.onPackageRemoved(intent.getDataString().substring(8));
        } }catch (Exception e){e.printStackTrace();}
    }
}
