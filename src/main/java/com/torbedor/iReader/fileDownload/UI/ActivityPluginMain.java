/*
 * Shows the downloadable reader plugins from a slide configuration and drives their download,
 * install, update and uninstall through a shared download manager. onCreate builds the list with a
 * font-entry header, loads the slide's plugins into the adapter, and starts or resumes tasks for
 * the keys the activity was asked to fetch. Each row holder maps its plugin to a download path and
 * looks up the manager's task for that path. It turns the task status, the install state and the
 * stored versions into the number its status view shows. Taps and long presses on a row act on
 * that task, and the manager's callbacks come back through refreshItem, onCancelItem and
 * onDeleteItem to redraw or change rows.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginOffice;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import install.DownloadResult;
import app.install.DownloadTask;
import app.install.PluginManager2;
import app.backup2.DownloadInfo;
import app.stats.LanguageUtil;
import app.sync.SyncItem;

import font.FontDownloadLauncher;

import coupon.CouponLauncher;

import app.slide.Plugin;
import app.slide.Slide;
import app.slide.SlideConfigManager;

import util.AppInstallHelper;
import util.BitmapUtil;

/**
 * Activity whose rows are plugin entries; the list view, title bar, density, downloadKeys and
 * showItemActions used below are inherited from ActivityPluginBase.
 */
public class ActivityPluginMain extends ActivityPluginBase {

    /**
     * Preference keys under which saveVersion stores plugin versions as floats; resolveState reads
     * them back with a default of 0.
     */
    public static final String DICT_PLUG_VERSION = "dict_plug_version";
    public static final String TTS_PLUG_VERSION = "tts_plug_version";
    public static final String PDF_NEW_PLUG_VERSION = "pdf_new_plug_version";

    /**
     * Row adapter, created in initList; it must exist before installRequestedPlugins and onResume
     * use it.
     */
    public PluginAdapter adapter2;

    /**
     * 加载插件列表，并为待下载的插件创建或恢复下载任务
     */
    private void installRequestedPlugins() {
        // A slide passed in the intent under the "SliedeRow" extra wins; otherwise the first
        // available slide from the config manager is used, and with neither the activity closes.
        Intent intent = getIntent();
        Slide slideRow = null;
        if (intent != null && intent.hasExtra("SliedeRow")) {
            slideRow = (Slide) intent.getSerializableExtra("SliedeRow");
        } else {
            slideRow = SlideConfigManager.getInstance().getFirstAvailableSlide();
        }

        if (slideRow == null) {
            finish();
            return;
        }

        setTitle(APP.getString(R.string.home_found_plugin));
        ArrayList<Plugin> plugins = slideRow.plugins;
        // Pdf and office entries are always dropped; the TTS entry is dropped only when the
        // resolved system language does not start with "zh-".
        if (plugins != null && !plugins.isEmpty()) {
            // An explicit iterator is needed so that it.remove() does not throw
            // ConcurrentModificationException. The scan goes on after removing TTS, so pdf or
            // office entries listed after it are removed too.
            for (Iterator<Plugin> it = plugins.iterator(); it.hasNext(); ) {
                Plugin plugin = it.next();
                if ("pluginwebdiff_pdf".equalsIgnoreCase(plugin.name)
                        || "plugin_office".equalsIgnoreCase(plugin.name)) {
                    it.remove();
                } else if (!LanguageUtil.resolveSystemLanguage().startsWith("zh-")
                        && "plugin_tts".equalsIgnoreCase(plugin.name)) {
                    it.remove();
                }
            }
        }
        // The adapter keeps the same list object the slide holds, so the removals above also apply
        // to slideRow.plugins.
        adapter2.setPlugins(slideRow.plugins);
        adapter2.notifyDataSetChanged();
        // Each requested key is a plugin download path; a null downloadKeys array gives zero
        // iterations.
        int currentTasksToBeStart = downloadKeys == null ? 0 : downloadKeys.length;
        for (int i = 0; i < currentTasksToBeStart; i++) {
            final String key = downloadKeys[i];
            Plugin plugin = null;
            // Linear search for the plugin whose computed download path equals the key; the first
            // match wins.
            for (int j = 0, z = adapter2.getCount();
                 j < z;
                 j++) {
                Plugin candidate = adapter2.plugins.get(j);
                if (FileDownloadConfig.getPluginDownloadPath(candidate.name).equals(key)) {
                    plugin = candidate;
                    break;
                }
            }
            // When a key matches no listed plugin, for example one filtered out above, the method
            // returns and any later keys are left unprocessed.
            if (plugin == null) {
                return;
            }
            DownloadTask task = PluginManager2.getInstance().getTask(key);
            if (task == null) {
                try {
                    // The file name is the part after the last separator, so a key ending in
                    // "/plugins/x.zip" gives "x.zip"; with no separator lastIndexOf gives -1 and
                    // the whole key is used. An archive at the old-version path is moved to the
                    // key only when nothing exists at the key yet.
                    String fileName = key.substring(key.lastIndexOf(File.separator) + 1);
                    if (!FILE.isExist(key) && FILE.isExist(PluginUtil.getOldVersionZipPath(fileName))) {
                        FILE.rename(PluginUtil.getOldVersionZipPath(fileName), key);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // An archive already on disk only gets a task registered with status 4, and
                // nothing is downloaded.
                if (FILE.isExist(FileDownloadConfig.getPluginDownloadPath(plugin.name))) {
                    task = createTask(plugin);
                    task.info.status = 4;
                    PluginManager2.getInstance().updateStatus(task, 4);
                } else {
                    int netType = DeviceInfor.getNetType(APP.getAppContext());
                    // A network type of -1 shows the network-error toast and stops all remaining
                    // keys. Non-TTS plugins then start at once on any network, while TTS starts at
                    // once only when the type is 3.
                    if (netType == -1) {
                        APP.showToast(APP.getString(R.string.tip_net_error));
                        return;
                    } else if (netType == 3 || !"plugin_tts".equalsIgnoreCase(plugin.name)) {
                        task = createTask(plugin);
                        PluginManager2.getInstance().startTask(key);
                        if ("plugin_tts".equalsIgnoreCase(plugin.name)) {
                            APP.showToast(R.string.tts_download_wait_tip);
                        }
                    } else {
                        final Plugin ttsPlugin = plugin;
                        // The dialog answers later, so the method returns right after showing it.
                        // A button index of 2 does nothing; otherwise a Boolean true result
                        // creates and starts the TTS task.
                        APP.showDialog_custom(getString(R.string.tanks_tip), getString(R.string.tts_down_mobile_net_tip),
                                R.array.alert_btn_d, new ListenerDialogEvent() {
                                    @Override
                                    public void onEvent(int which, Object result, Object extra, int position) {
                                        if (which == 2) {
                                            return;
                                        }
                                        if ((Boolean) result) {
                                            createTask(ttsPlugin);
                                            PluginManager2.getInstance().startTask(key);
                                        }
                                    }
                                }, false, null);
                        return;
                    }
                }
            } else {
                // With an existing task, only two cases flag the task, rebuild it and start it
                // again: status 0, or status 4 while the plugin reports an update over the newest
                // known version. Other statuses are left alone.
                AbsPlugin mPlugin = PluginFactory.createPlugin(task.pluginName);
                boolean processed = false;
                if (task.info.status == 0) {
                    processed = true;
                } else if (task.info.status == 4 && mPlugin != null
                        && mPlugin.hasUpdate(PluginUtil.getPluginNewestVersion(task.pluginName))) {
                    processed = true;
                }
                if (processed) {
                    PluginManager2.getInstance().setTaskFlag(key, true);
                    task = createTask(plugin);
                    if (task != null) {
                        PluginManager2.getInstance().startTask(key);
                    }
                }
            }
        }
    }

    /**
     * Builds the list: a spacer, a tappable font entry that opens the font download list, another
     * spacer, then the plugin adapter. These headers get no tag, which lets refreshItem skip them.
     */
    private void initList() {
        Context context = getApplicationContext();
        // Ten density-independent pixels converted to pixels, used as the height of both spacer
        // rows.
        int divider = Util.dipToPixel2(context, 10);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        View fontHeader = View.inflate(context, R.layout.plugin_center_head, null);
        fontHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转字体下载列表界面
                FontDownloadLauncher.launch(ActivityPluginMain.this, null, 0);
            }
        });
        ((TextView) fontHeader.findViewById(R.id.plugin_tv)).setText(R.string.title_font);
        ((ImageView) fontHeader.findViewById(R.id.plugin_iv)).setImageResource(R.drawable.plugin_font_icon);
        Util.setContentDesc(fontHeader, "font_button");

        // Two separate spacer views are needed because one view can have only one parent, so it
        // cannot be added as a header twice.
        View space1 = new View(getApplicationContext());
        space1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, divider));
        View space2 = new View(getApplicationContext());
        space2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, divider));
        listView.addHeaderView(space1);
        listView.addHeaderView(fontHeader);
        listView.addHeaderView(space2);
        adapter2 = new PluginAdapter();
        listView.setAdapter(adapter2);
    }

    /**
     * Adapter over the slide's plugin list; its positions do not include the three header rows the
     * list view puts in front.
     */
    public class PluginAdapter extends BaseAdapter {

        public ArrayList<Plugin> plugins;

        private void setPlugins(ArrayList<Plugin> plugins) {
            this.plugins = plugins;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view can be attached before
            // installRequestedPlugins supplies data.
            return plugins == null ? 0 : plugins.size();
        }

        @Override
        public Object getItem(int position) {
            return plugins == null ? null : plugins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItemHolder holder;
            // Holder reuse: a new row is inflated and its holder stored as the view tag once. A
            // recycled row takes the holder back from the tag and rebinds it to the new position's
            // plugin.
            if (convertView == null) {
                convertView = View.inflate(ActivityPluginMain.this.getApplicationContext(),
                        R.layout.download_list_status_item_layout1, null);
                holder = new DownloadItemHolder();
                holder.initViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadItemHolder) convertView.getTag();
            }
            holder.bindItem((Plugin) getItem(position));
            return convertView;
        }
    }

    /**
     * Holds one row's views plus the plugin and download path the row currently shows. Because
     * rows are recycled, pluginInfo and filePath change on each bindItem, and the listeners below
     * read whatever is current at tap time.
     */
    public class DownloadItemHolder {

        public String filePath;
        public TextView nameView;
        public ImageView iconView;
        public UIDownloadStatuTextView statusView;
        public Plugin pluginInfo;

        /**
         * A tap first compares the plugin's required app version with the number parsed from
         * Device.ALT_CUSTOMER_ID. With a core value of 100 and applyVersion "120", the user is
         * told to update, the coupon launcher opens, the plugin version is saved and nothing is
         * downloaded. A parse failure inside the try skips this gate and falls through to the task
         * handling.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int coreVersionCode = Integer.parseInt(Device.ALT_CUSTOMER_ID);
                int pluginVersionCode = 0;
                try {
                    if (!TextUtils.isEmpty(pluginInfo.applyVersion)) {
                        pluginVersionCode = Integer.parseInt(pluginInfo.applyVersion);
                    }
                    if (coreVersionCode < pluginVersionCode) {
                        APP.showToast(R.string.plugin_update_software);
                        CouponLauncher.launch();
                        saveVersion(pluginInfo.name, Double.parseDouble(pluginInfo.pluginVersion));
                        return;
                    }
                } catch (Exception e) {
                }
                // From here on the action depends on the manager's task for this row's path.
                DownloadTask task = PluginManager2.getInstance().getTask(filePath);
                if (task != null) {
                    switch (task.info.status) {
                        // Taps on a task in status 5 are ignored.
                        case 5:
                            return;
                        // Status 4: a plugin that is not installed is installed from the task only
                        // when its type is 4. An installed plugin with an update over the listed
                        // version gets a fresh task, which is started and whose version is saved.
                        case 4:
                            AbsPlugin mAbsPlugin = PluginFactory.createPlugin(task.pluginName);
                            if (mAbsPlugin != null) {
                                boolean isInstall = mAbsPlugin.isInstall(0.0, false);
                                if (!isInstall) {
                                    if (mAbsPlugin.getType() == 4) {
                                        PluginInstaller.getInstance().install(mAbsPlugin, task);
                                    }
                                    break;
                                }
                                // A missing or unparsable listed version stays -1.0 when passed to
                                // hasUpdate.
                                double newVersion = -1.0;
                                try {
                                    if (!TextUtils.isEmpty(pluginInfo.pluginVersion)) {
                                        newVersion = Double.parseDouble(pluginInfo.pluginVersion);
                                    }
                                } catch (NumberFormatException e) {

                                }
                                if (mAbsPlugin.hasUpdate(newVersion)) {
                                    PluginManager2.getInstance().setTaskFlag(filePath, true);
                                    task = createTask(pluginInfo);
                                    if (task != null) {
                                        PluginManager2.getInstance().startTask(task.getKey());
                                        saveVersion(task.pluginName, newVersion);
                                    }
                                    // Redraws every visible row so this one shows the restarted
                                    // download.
                                    adapter2.notifyDataSetChanged();
                                }
                            } else {
                                APP.showToast(APP.getString(R.string.install_fail_and_update));
                                return;
                            }
                            break;
                        // Status 0: the office entry installs an outside app package instead of
                        // downloading. Other plugins resume only with a network and an existing
                        // plugin directory.
                        case 0:
                            if (pluginInfo.name.equals("plugin_office")) {
                                AppInstallHelper.install(PluginOffice.officePackageName);
                                return;
                            }
                            if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                                APP.showToast(APP.getString(R.string.tip_net_error));
                                return;
                            }
                            if (ensureDir(task.pluginName)) {
                                PluginManager2.getInstance().resumeTask(filePath);
                                BEvent.event("down_plugin", task.pluginId);
                            } else {
                                APP.showToast(R.string.create_folder_fail);
                            }
                            break;
                        // Any other status resumes the same task; the logged event depends on
                        // whether the status was 1 before the resume call.
                        default:
                            if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                                APP.showToast(APP.getString(R.string.tip_net_error));
                                return;
                            }
                            if (task.info.status == 1) {
                                BEvent.event("suspend_down_plugin", task.pluginId);
                            } else {
                                BEvent.event("continue_down_plugin", task.pluginId);
                            }
                            if (ensureDir(task.pluginName)) {
                                PluginManager2.getInstance().resumeTask(filePath);
                                // This check reads the status after resumeTask has been called.
                                if (task.info.status == 1
                                        && "plugin_tts".equalsIgnoreCase(task.pluginName)) {
                                    BEvent.gaEvent("ActivityPluginMain",
                                            "button_press", "TTS_click_stop", null);
                                }
                            } else {
                                APP.showToast(R.string.create_folder_fail);
                            }
                            break;
                    }
                } else {
                    // With no task yet, the same network rules as in installRequestedPlugins
                    // apply: no network stops here, and TTS on a network type other than 3 needs
                    // confirmation in a dialog.
                    int netType = DeviceInfor.getNetType(APP.getAppContext());
                    if (netType == -1) {
                        APP.showToast(APP.getString(R.string.tip_net_error));
                        return;
                    }
                    if (netType != 3 && pluginInfo != null && "plugin_tts".equalsIgnoreCase(pluginInfo.name)) {
                        APP.showDialog_custom(getString(R.string.tanks_tip), getString(R.string.tts_down_mobile_net_tip),
                                R.array.alert_btn_d, new ListenerDialogEvent() {
                                    @Override
                                    public void onEvent(int which, Object result, Object extra, int position) {
                                        if (which == 2) {
                                            return;
                                        }
                                        if ((Boolean) result) {
                                            startDownload();
                                        }
                                    }
                                }, false, null);
                        return;
                    }
                    startDownload();
                }
            }

        };
        /**
         * A long press is always consumed, so it never also fires the click listener. Item actions
         * appear only for an existing task whose status is not 5.
         */
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DownloadTask task = PluginManager2.getInstance().getTask(filePath);
                if (task != null) {
                    AbsPlugin plugin = PluginFactory.createPlugin(pluginInfo.name);
                    // For type-4 plugins, an uninstalled entry in status 0 or 4 gets no menu. An
                    // installed one has its status set to 4 before the check below.
                    if (plugin.getType() == 4) {
                        if (!plugin.isInstall(0, false)
                                && (task.info.status == 4 || task.info.status == 0)) {
                            return true;
                        }
                        if (plugin.isInstall(0, false)) {
                            task.info.status = 4;// 已安装的插件按已下载状态处理
                        }
                    }
                    if (task.info.status != 5) {
                        showItemActions(v, task);
                        BEvent.event("press_plugin", task.pluginId);
                    }
                }
                return true;
            }
        };

        /**
         * Refines status 4 or 5 into the number shown. It gives 5 while an updatable plugin is
         * being installed, 7 for any other updatable plugin, 6 when installed, and 4 for a
         * downloaded type-4 archive. It gives 5 after starting the install of any other downloaded
         * archive, and 0 in every remaining case.
         */
        private int resolveState(DownloadTask task) {
            // -1.0 is kept when the listed version string is empty or cannot be parsed.
            double pluginVersion = -1.0;
            try {
                if (!TextUtils.isEmpty(pluginInfo.pluginVersion)) {
                    pluginVersion = Double.parseDouble(pluginInfo.pluginVersion);
                }
            } catch (NumberFormatException e) {

            }
            // Only a task the manager reports as valid, and a plugin the factory can build, are
            // examined; anything else yields 0.
            if (task != null && task.isValid()) {
                AbsPlugin mPlugin = PluginFactory.createPlugin(task.pluginName);
                if (mPlugin != null) {
                    if (mPlugin.hasUpdate(pluginVersion)) {
                        markDownloaded(task);
                        if (PluginInstaller.getInstance().isInstalling(mPlugin)) {
                            return 5;
                        } else {
                            // The stored version comes from one of the three saved preference
                            // floats; it is 0 when nothing was saved and for any other plugin.
                            float newVersion = 0f;
                            if (task.pluginName.equalsIgnoreCase("pluginwebdiff_pdf")) {
                                newVersion = SPHelperTemp.getInstance().getFloat(PDF_NEW_PLUG_VERSION,
                                        0f);// pdf强更版本
                            } else if (task.pluginName.equalsIgnoreCase("plugin_dict")) {
                                newVersion = SPHelperTemp.getInstance().getFloat(DICT_PLUG_VERSION,
                                        0f);// 词典强更版本
                            } else if (task.pluginName.equalsIgnoreCase("plugin_tts")) {
                                newVersion = SPHelperTemp.getInstance().getFloat(TTS_PLUG_VERSION,
                                        0f);// TTS强更版本
                            }
                            SyncItem syncItem = new SyncItem();
                            // With nothing saved (0) and a listed version of 2.0, 0 < 2.0 holds,
                            // so for the pdf entry the slide config is marked updatable.
                            if (newVersion < (float) pluginVersion) {
                                syncItem.state = 0;
                                if ("pluginwebdiff_pdf".equalsIgnoreCase(pluginInfo.name)) {
                                    // 标记PDF为可更新
                                    SlideConfigManager.getInstance().setPdfUpdate(true);
                                }
                            } else {
                                syncItem.state = -1;
                            }
                        }
                        // Both outcomes of the comparison above return 7.
                        return 7;
                    } else if ("pluginwebdiff_pdf".equalsIgnoreCase(pluginInfo.name)) {
                        // 标记PDF为不可更新
                        SlideConfigManager.getInstance().setPdfUpdate(false);
                    }
                    // Being installed takes precedence over a file on disk; as a side effect the
                    // task is moved to status 4.
                    if (mPlugin.isInstall(0.0, false)) {
                        markDownloaded(task);
                        return 6;
                    } else if (FILE.isExist(FileDownloadConfig.getPluginDownloadPath(task.pluginName))) {
                        // A downloaded archive of a non-type-4 plugin is handed to the installer
                        // here, so drawing a row can start an install.
                        if (mPlugin.getType() == 4) {
                            return 4;
                        } else {
                            PluginInstaller.getInstance().install(mPlugin, task);
                            return 5;
                        }
                    } else {
                        // With neither an install nor an archive, the task's info is reset and the
                        // row is drawn from it; the caller still receives 0.
                        task.info.reset();
                        updateState(task);
                    }
                }
            }
            return 0;
        }

        /**
         * Computes the row's status number and progress and pushes them to the status view; with
         * no task both stay 0.
         */
        private void updateState(DownloadTask task) {
            int state = 0;
            double progress = 0;
            // With no task, an old-version archive is first renamed to the current download path
            // when only the old one exists.
            if (task == null) {
                if (!FILE.isExist(filePath)
                        && FILE.isExist(PluginUtil.getOldVersionZipPath(pluginInfo.name))) {
                    FILE.rename(PluginUtil.getOldVersionZipPath(pluginInfo.name), filePath);
                }
                // With no task, an installed plugin or a file already on disk still gets a task
                // with status 4 when one can be created, so the row does not show a fresh download.
                if (PluginFactory.createPlugin(pluginInfo.name).isInstall(0.0, false)
                        || FILE.isExist(filePath)) {
                    task = createTask(pluginInfo);
                    if (task != null) {
                        task.info.status = 4;
                        PluginManager2.getInstance().updateStatus(task, 4);
                    }
                }
            }
            if (task != null) {
                // Progress is derived from the task's resumed offset against its total size.
                progress = DownloadInfo.calcRatio(task.info.totalSize, task.info.resumeOffset);
                state = task.info.status;
                // Only statuses 4 and 5 are refined through resolveState; other statuses are shown
                // as the manager reports them.
                if (state == 4 || state == 5) {
                    state = resolveState(task);
                }
                AbsPlugin absPlugin = PluginFactory.createPlugin(pluginInfo.name);
                // An installed type-4 plugin always shows 6, whatever was resolved above.
                if (absPlugin.getType() == 4
                        && absPlugin.isInstall(0, false)) {
                    state = 6;
                }
            }
            statusView.setStatus(state, progress, false);
        }

        /**
         * The status view and the whole row share one click listener, so tapping either does the
         * same thing.
         */
        private void initViews(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.download_item_Icon);
            nameView = (TextView) convertView.findViewById(R.id.download_item_Name);
            statusView = (UIDownloadStatuTextView) convertView
                    .findViewById(R.id.download_item_Status);
            statusView.loadBigIcons();
            statusView.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);
            convertView.setOnLongClickListener(longClickListener);
        }

        /**
         * A null plugin keeps the previous pluginInfo and filePath, so the row is redrawn for the
         * plugin it already held.
         */
        private void bindItem(Plugin pluginInfo) {
            if (pluginInfo != null) {
                this.pluginInfo = pluginInfo;
                filePath = FileDownloadConfig.getPluginDownloadPath(pluginInfo.name);
            }

            // Known plugin names get a bundled drawable as background; any other name gets
            // module_lack.
            int iconId = R.drawable.module_lack;
            if (this.pluginInfo.name.equalsIgnoreCase("pluginwebdiff_pdf")) {
                iconId = R.drawable.module_pdf;
            } else if (this.pluginInfo.name.equalsIgnoreCase("plugin_tts")) {
                iconId = R.drawable.module_tts;
            } else if (this.pluginInfo.name.equalsIgnoreCase("plugin_dict")) {
                iconId = R.drawable.module_dict;
            } else if (this.pluginInfo.name.equalsIgnoreCase("plugin_office")) {
                iconId = R.drawable.module_office;
            }

            // Clearing the bitmap removes an icon left over from the plugin this recycled row
            // showed before.
            iconView.setImageBitmap(null);
            iconView.setBackgroundResource(iconId);
            nameView.setText(this.pluginInfo.showName);
            // The remote icon is fetched into a per-plugin cache path; load errors are ignored, so
            // the bundled background stays visible.
            VolleyLoader.getInstance().get(this.pluginInfo.iconUrl,
                    FileDownloadConfig.getPluginIconPath(this.pluginInfo.name), new ImageListener() {

                        @Override
                        public void onErrorResponse(ErrorVolley arg0) {

                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean arg1) {
                            // The cache key is checked against the holder's current plugin because
                            // the holder may be rebound to another plugin before the response
                            // arrives; a late icon for the earlier plugin is dropped.
                            if (!BitmapUtil.isInvalid(imageContainer.bitmap)
                                    && imageContainer.cacheKey.equals(FileDownloadConfig.getPluginIconPath(DownloadItemHolder.this.pluginInfo.name))) {
                                // The division is done in floats, so height 162 gives 162/81 = 2,
                                // then 2*2/3.0 = 1.33, and a density of 3.0 sets 3*160*1.33 = 640.
                                // Any height keeps its exact ratio, so every bitmap is scaled to
                                // the same drawn size.
                                float ratio = imageContainer.bitmap.getHeight() / 81f * 2 / 3.0f;
                                imageContainer.bitmap.setDensity((int) (ActivityPluginMain.this.density * 160 * ratio));
                                iconView.setImageBitmap(imageContainer.bitmap);
                                iconView.postInvalidate();
                            }
                        }
                    });

            // The status is drawn last, after the name and icon are set.
            updateState(PluginManager2.getInstance().getTask(filePath));
        }

        /**
         * Redraws only the status; refreshItem calls this when the manager reports a change for
         * this row's path.
         */
        private void refreshStatus() {
            updateState(PluginManager2.getInstance().getTask(filePath));
        }

        /**
         * Forces status 4 and registers the task with the manager again; nothing happens when the
         * status is already 4.
         */
        private void markDownloaded(DownloadTask task) {
            if (task != null && task.info.status != 4) {
                task.info.status = 4;
                PluginManager2.getInstance().addTask(task);
            }
        }

        /**
         * Starts a new download for the row's plugin after making sure its plugin directory
         * exists; the office entry installs an outside app package instead.
         */
        private void startDownload() {
            if (pluginInfo.name.equals("plugin_office")) {
                AppInstallHelper.install(PluginOffice.officePackageName);
                return;
            }
            DownloadTask task = createTask(pluginInfo);
            // Both a null task from createTask and a failed directory end in the folder-failure
            // toast.
            if (task != null && ensureDir(task.pluginName)) {
                PluginManager2.getInstance().startTask(task.getKey());
                BEvent.event("down_plugin", pluginInfo.showName);
                if ("plugin_tts".equalsIgnoreCase(task.pluginName)) {
                    BEvent.gaEvent("ActivityPluginMain", "button_press",
                            "TTS_click_download", null);
                    APP.showToast(R.string.tts_download_wait_tip);
                }
            } else {
                APP.showToast(R.string.create_folder_fail);
            }
        }

        /**
         * Only the pdf, dict and TTS plugins have a key, so any other name stores nothing. The
         * double is narrowed to float to match getFloat in resolveState.
         */
        private void saveVersion(String pluginName, double pluginVersion) {
            if ("pluginwebdiff_pdf".equalsIgnoreCase(pluginName)) {
                SPHelperTemp.getInstance().seFloat(PDF_NEW_PLUG_VERSION, (float) pluginVersion);
            } else if ("plugin_dict".equalsIgnoreCase(pluginName)) {
                SPHelperTemp.getInstance().seFloat(DICT_PLUG_VERSION, (float) pluginVersion);
            } else if ("plugin_tts".equalsIgnoreCase(pluginName)) {
                SPHelperTemp.getInstance().seFloat(TTS_PLUG_VERSION, (float) pluginVersion);
            }
        }

        /**
         * Returns true when the plugin directory exists after the create attempt, including when
         * it already existed; an empty name returns false without touching the disk.
         */
        private boolean ensureDir(String pluginName) {
            if (TextUtils.isEmpty(pluginName)) {
                return false;
            }
            String delpath = PluginUtil.getPlugDir(pluginName);
            FILE.createDir(delpath);
            if (!FILE.isDirExist(delpath)) {
                return false;
            }
            return true;
        }

    }

    /**
     * Builds a type-17 task for the plugin's download path and registers it with the manager. It
     * returns the task carried by the manager's result, not necessarily the instance built here.
     * Any exception, such as a missing or non-numeric pluginVersion, or a null result gives null.
     */
    private DownloadTask createTask(Plugin pluginInfo) {
        try {
            // The constructor receives the version cut to an int while task.version keeps it
            // whole, so "2.5" gives 2 there and 2.5 on the task.
            double version = Double.parseDouble(pluginInfo.pluginVersion);
            DownloadTask task = new DownloadTask(17,
                    FileDownloadConfig.getPluginDownloadPath(pluginInfo.name), 0, pluginInfo.url,
                    pluginInfo.iconUrl, pluginInfo.name, "", pluginInfo.applyVersion,
                    pluginInfo.crc, "", (int) version, pluginInfo.showName, true, null);
            task.version = version;
            task.crc = pluginInfo.crc;
            DownloadResult result = PluginManager2.getInstance().addTask(task);
            if(result!=null) {
                task = result.task;
                return task;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uninstalls only plugin tasks of type 17, the type createTask builds, in status 4; other
     * tasks are ignored.
     */
    @Override
    public void onDeleteItem(View v, DownloadTask taskItem) {
        if (taskItem.type == 17
                && taskItem.info.status == 4) {
            AbsPlugin mAbsPlugin = PluginFactory.createPlugin(taskItem.pluginName);
            PluginInstaller.getInstance().unInstall(mAbsPlugin, taskItem);
            BEvent.event("unload_plugin", taskItem.pluginId);
        }
    }

    /**
     * Tasks of another type are ignored. Only rows currently attached to the list view are
     * scanned, and headers are skipped because they carry no tag. The first row whose path equals
     * the update's save path has its status redrawn.
     */
    @Override
    public void refreshItem(DownloadTask updateInfo) {
        if (updateInfo != null && updateInfo.type != 17) {
            return;
        }
        for (int i = 0, z = listView.getChildCount(); i < z; i++) {
            View view = listView.getChildAt(i);
            Object holder = view.getTag();
            if (holder != null) {
                DownloadItemHolder pluginDownHolder = (DownloadItemHolder) holder;
                if (pluginDownHolder.pluginInfo != null
                        && pluginDownHolder.filePath.equals(updateInfo.info.savePath)) {
                    pluginDownHolder.refreshStatus();
                    return;
                }
            }
        }
    }

    /**
     * Acts only on statuses 0 to 3. A plugin that is not installed has its task flagged. An
     * installed plugin with an update over the newest known version has its task removed and added
     * again with status 4, so its row is resolved again from that status.
     */
    @Override
    public void onCancelItem(View v, DownloadTask taskItem) {
        if (taskItem == null) {
            return;
        }
        switch (taskItem.info.status) {
            case 0:
            case 1:
            case 2:
            case 3: {
                AbsPlugin plugin = PluginFactory.createPlugin(taskItem.pluginName);
                boolean isInstalled = plugin.isInstall(0.0, false);
                if (!isInstalled) {
                    PluginManager2.getInstance().setTaskFlag(taskItem.getKey(), true);
                } else {
                    if (plugin.hasUpdate(PluginUtil.getPluginNewestVersion(taskItem.pluginName))) {
                        PluginManager2.getInstance().removeTask(taskItem.getKey());
                        taskItem.info.status = 4;
                        PluginManager2.getInstance().addTask(taskItem);
                    }
                }
                BEvent.event("down_plugin_undo", taskItem.pluginId);
                adapter2.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * initList must run first because installRequestedPlugins fills adapter2, which initList
     * creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList();
        installRequestedPlugins();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding the visible rows runs updateState for each, so install changes made while the
        // screen was away show up.
        adapter2.notifyDataSetChanged();
        // 发送页面统计
        BEvent.gaSendScreen("ActivityPluginMain");
    }

}
