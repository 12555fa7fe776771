/*
 * Plugin whose install state is whether a separate app, named by officePackageName, is installed.
 * Installing hands that package name to AppInstallHelper and always reports success. Uninstalling
 * removes the app, the plugin's zip and its plug directory, and drops its plugin context. Version
 * is always 0 and no update is ever reported, so PluginInstaller never sets status 7 for this
 * plugin.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import app.plugin.PluginPlatform;

import java.io.File;

import util.AppInstallHelper;

/**
 * 部署office插件
 */

public class PluginOffice extends AbsPlugin {
    public static String officePackageName = "cn.wps.moffice_eng";

    public PluginOffice(String pluginId) {
        super(pluginId);
    }

    /**
     * Both arguments are ignored; the answer comes only from whether the package is installed.
     */
    @Override
    public boolean isInstall(double curVersion, boolean insertImei) {
        Context context = APP.getAppContext();
        return AppInstallHelper.isAppInstalled(context, officePackageName);
    }

    @Override
    public boolean install() {
        String path = officePackageName;
        AppInstallHelper.installApp(path);
        return true;
    }

    @Override
    public boolean uninstall() {
        // True only when every step completes without throwing; the plugin context is also removed
        // in finally, so it is dropped even after a failure.
        boolean result = false;
        try {
            Context context = APP.getAppContext();
            AppInstallHelper.uninstallApp(context, officePackageName);

            //删除zip包
            String filePath = PluginUtil.getZipPath(mPluginId);
            FILE.delete(filePath);

            //删除plug目录
            File file = new File(PluginUtil.getPlugDir(mPluginId));
            PluginUtil.deleteDirectory(file);

            PluginPlatform.removePluginContext(mPluginId);

            //卸载成功
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PluginPlatform.removePluginContext(mPluginId);
        }
        return result;
    }

    /**
     * 获取当前版本号
     */
    @Override
    public double getCurrVersion() {
        return 0;
    }

    /**
     * 检查是否有更新
     *
     * @param newVersion:新版本号
     */
    @Override
    public boolean hasUpdate(double newVersion) {
        return false;
    }

    /**
     * 获取插件名称
     */
    @Override
    public String getPluginName() {
        return null;
    }
}
