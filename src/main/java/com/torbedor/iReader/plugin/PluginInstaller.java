/*
 * Installs and uninstalls plugins on background threads while keeping a download task's status and
 * listeners in step. One shared instance tracks work in installingTasks under the plugin id plus
 * "install" or "uninstall", guarded by the class lock. A second request for the same plugin and
 * action is ignored until the first thread finishes. Install outcomes are written into the task's
 * status and announced through DownloadNotifier, and uninstall shows a progress dialog while it
 * runs.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import download.DownloadNotifier;
import app.install.DownloadTask;
import app.install.PluginManager2;

import java.util.HashMap;

import app.slide.SlideConfigManager;

public class PluginInstaller {
    public static PluginInstaller instance;

    /**
     * Used as a set, with the mapped object only a marker; install and uninstall keys differ, so
     * one of each may be in progress for the same plugin.
     */
    public HashMap<String, Object> installingTasks = new HashMap<String, Object>();

    /**
     * 单例
     */
    public static PluginInstaller getInstance() {
        if (instance == null) {
            synchronized (PluginInstaller.class) {
                if (instance == null) {
                    instance = new PluginInstaller();
                }
            }
        }
        return instance;
    }

    public void install(final AbsPlugin plugin, final DownloadTask task) {
        if (plugin == null || task == null) {
            return;
        }

        synchronized (PluginInstaller.class) {
            //防止对没有安装过的插件重复多次安装
            if (installingTasks.get(plugin.mPluginId + "install") != null) {
                return;
            }
            installingTasks.put(plugin.mPluginId + "install", new Object());
        }

        // Status 4 is set and announced before the thread starts, and set again after a successful
        // install.
        task.downloadInfo.status = 4;
        DownloadNotifier.notifyChanged(task);
        new Thread("plugin_install") {
            public void run() {
                try {
                    //zip不存在
                    String pluginPath = PluginUtil.getZipPath(task.fileName);

                    // Missing zip: a non-web plugin is reported as a failed install, while a web
                    // plugin only has its download task deleted, with no further notify.
                    if (!FILE.isExist(pluginPath)) {
                        if (!PluginUtil.isWebPlugin(task.fileName)) {
                            updateInstallState(plugin, task);
                            return;
                        }
                        PluginManager2.getInstance().deleteTask(task.getFilePath(), true);
                        return;
                    }

                    //安装
                    if (!plugin.install()) {
                        updateInstallState(plugin, task);
                        return;
                    }

                    task.downloadInfo.status = 4;
                    // Only type 1 plugins store their new version under "pdf_new_plug_version" and
                    // trigger an update check.
                    switch (plugin.getType()) {
                        case 1:
                            SPHelperTemp.getInstance().seFloat("pdf_new_plug_version",
                                    (float) plugin.getCurrVersion());
                            SlideConfigManager.getInstance().checkPluginUpdate();
                            break;
                    }
                    DownloadNotifier.notifyChanged(task);
                } catch (Exception e) {
                    updateInstallState(plugin, task);
                } finally {
                    // Runs on every path, including the early returns, so the marker is cleared
                    // and a later install can be tried.
                    synchronized (PluginInstaller.class) {
                        installingTasks.remove(plugin.mPluginId + "install");
                    }
                }
            }
        }.start();
    }

    /**
     * Checks only the install marker; an uninstall in progress is not reported here.
     */
    public boolean isInstalling(AbsPlugin plugin) {
        synchronized (PluginInstaller.class) {
            return installingTasks.get(plugin.mPluginId + "install") != null;
        }
    }

    /**
     * 根据下载状态更新安装状态
     */
    private void updateInstallState(AbsPlugin plugin, DownloadTask task) {
        // Status becomes 0, or 7 when the newest known version is an update for this plugin; the
        // failure toast is shown only for non-web plugins.
        task.downloadInfo.status = 0;

        double newVersion = PluginUtil.getPluginNewestVersion(plugin.mPluginId);
        if (plugin.hasUpdate(newVersion)) {
            task.downloadInfo.status = 7;
        }
        if (!PluginUtil.isWebPlugin(task.fileName)) {
            APP.showToast(R.string.install_fail);
        }
        DownloadNotifier.notifyChanged(task);
    }

    public void unInstall(final AbsPlugin plugin, final DownloadTask task) {
        if (plugin == null || task == null) {
            return;
        }

        synchronized (PluginInstaller.class) {
            //防止重复多次卸载
            if (installingTasks.get(plugin.mPluginId + "uninstall") != null) {
                return;
            }
            installingTasks.put(plugin.mPluginId + "uninstall", new Object());
        }

        // The dialog is shown, and later hidden, through the application's handler rather than
        // from the worker thread.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                APP.showProgressDialog(APP.getString(R.string.plugin_uninstalling));
            }
        });

        new Thread("plugin_uninstall") {
            public void run() {
                try {
                    if (plugin.uninstall()) {
                        String pluginPath = FileDownloadConfig.getFilePath(plugin.mPluginId);
                        PluginManager2.getInstance().deleteTask(pluginPath, true);
                    } else {
                        // Exceptions from uninstall are swallowed, so in that case neither the
                        // delete nor this toast happens.
                        APP.showToast(APP.getString(R.string.uninstall_failed));
                    }
                } catch (Exception e) {

                } finally {
                    synchronized (PluginInstaller.class) {
                        installingTasks.remove(plugin.mPluginId + "uninstall");
                    }
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            APP.hideProgressDialog();
                            DownloadNotifier.notifyChanged(task);
                            // This block runs whether uninstall succeeded, failed or threw, so the
                            // "is_unstall_pdf" flag is set for any type 1 plugin once an attempt
                            // ends.
                            if (plugin.getType() == 1) {
                                SPHelper.getInstance().setBoolean("is_unstall_pdf", true);
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
