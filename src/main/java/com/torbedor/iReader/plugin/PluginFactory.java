/*
 * Creates and caches plugin objects by id and starts the search and chat story screens.
 * createPlugin keeps one instance per id in pluginCache, so later calls with the same id return
 * the same object. openChatStoryFrom loads an activity class by name through the application class
 * loader and fills the launch Intent. When a source view is given, it also adds that view's
 * on-screen position and size for a cover transition. loadSearchPlugin obtains the search web
 * plugin and launches the given PluginIntent from the plugin's onLaunch callback.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.plugin.fragment.PluginIntent;
import com.torbedor.iReader.search.ui.SearchFragmentActivity;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.plugin.PluginInstaller2;
import app.plugin.PluginListener;

import plugin.manager.PluginManager2;

import java.util.HashMap;

/**
 * 插件管理(创建实例)
 */
public class PluginFactory {

    /**
     * Keyed by plugin id; createPlugin only adds to it.
     */
    public static HashMap<String, AbsPlugin> pluginCache = new HashMap<String, AbsPlugin>();

    public static final int TYPE_FULL = 1;
    public static final int TYPE_PANEL = 2;

    public static final int TYPE_EMBEDDED = 11;

    /**
     * 启动搜索
     */
    public static void startSearch(Context context) {
        startSearchWithKey(context, "");
    }

    /**
     * 根据对应类型获取实例
     **/
    public static AbsPlugin createPlugin(String id) {
        AbsPlugin plugin = null;
        try {
            // A cached instance wins, and a new one is built only on a miss. Four ids map to
            // specific classes, and every other id, such as "pluginweb_search", gets a PluginWeb.
            // If construction throws, null is returned and nothing is cached, so the next call
            // tries again.
            plugin = pluginCache.get(id);
            if (plugin == null) {
                if ("plugin_pdf".equals(id)) {
                    plugin = new PluginPDF(id);
                } else if ("plugin_tts".equals(id)) {
                    plugin = new PluginTTS(id);
                } else if ("plugin_dict".equals(id)) {
                    plugin = new PluginInstaller2(id);
                } else if ("plugin_office".equals(id)) {
                    plugin = new PluginOffice(id);
                } else {
                    plugin = new PluginWeb(id);
                }
                pluginCache.put(id, plugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }

    public static void startSearchWithKey(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        intent.putExtra("search_key", keyWord);
        context.startActivity(intent);
    }

    /**
     * 打开chatstory插件页面
     */
    public static void openChatStory(Context context, int editionType, Bundle paramsBundle) {
        openChatStoryFrom(context, editionType, paramsBundle, null);
    }

    /**
     * 打开chatstory插件页面
     */
    public static void openChatStoryFrom(Context context, int editionType, Bundle paramsBundle, View infoView) {
        try {
            // Runs before the class lookup below; any Throwable from here on is caught and
            // printed, so a failure means no screen opens and the caller is not told.
            PluginManager.loadLastVersionDiffPlugin("pluginweb_chatstory");

            Class<?> detailActivityClass = IreaderApplication.getInstance().getClassLoader()
                    .loadClass("com.torbedor.iReader.ChatStory.ChatStoryMainActivity");

            Intent intent = new Intent(context, detailActivityClass);
            intent.putExtra("type", editionType);

            // The bundle goes out as the "param" extra only when present; cover geometry is added
            // to it only when a view is also given.
            if (paramsBundle != null) {
                if (infoView != null) {
                    int coverWidth = infoView.getWidth();
                    int[] location = new int[2];
                    infoView.getLocationOnScreen(location);
                    int coverFromX = location[0];
                    // Y is shifted by the menu head height, and tags on the view give optional end
                    // offsets and size, each 0 when absent. A view at (100, 400) with left offset
                    // 20 and top offset 30 starts at (100, 400 + head height) and ends at (120,
                    // 430 + head height).
                    int coverFromY = location[1] + IMenu.MENU_HEAD_HEI;
                    int coverFromHeight = infoView.getHeight();

                    int coverOffX = infoView.getTag(R.id.book_detail_tag_offset_left) != null ? (Integer) (infoView.getTag(R.id.book_detail_tag_offset_left)) : 0;
                    int coverOffY = infoView.getTag(R.id.book_detail_tag_offset_top) != null ? (Integer) (infoView.getTag(R.id.book_detail_tag_offset_top)) : 0;
                    int coverToWidth = infoView.getTag(R.id.book_detail_tag_width) != null ? (Integer) (infoView.getTag(R.id.book_detail_tag_width)) : 0;
                    int coverToHeight = infoView.getTag(R.id.book_detail_tag_height) != null ? (Integer) (infoView.getTag(R.id.book_detail_tag_height)) : 0;

                    paramsBundle.putInt(BookDetailFragment.COVER_FROM_LEFT_KEY, coverFromX);
                    paramsBundle.putInt(BookDetailFragment.COVER_FROM_TOP_KEY, coverFromY);
                    paramsBundle.putFloat(BookDetailFragment.COVER_FROM_WIDTH_KEY, coverWidth);
                    paramsBundle.putFloat(BookDetailFragment.COVER_FROM_HEIGHT_KEY, coverFromHeight);

                    paramsBundle.putInt(BookDetailFragment.COVER_TO_LEFT_KEY, coverFromX + coverOffX);
                    paramsBundle.putInt(BookDetailFragment.COVER_TO_TOP_KEY, coverFromY + coverOffY);
                    paramsBundle.putFloat(BookDetailFragment.COVER_TO_WIDTH_KEY, coverToWidth);
                    paramsBundle.putFloat(BookDetailFragment.COVER_TO_HEIGHT_KEY, coverToHeight);
                }
                intent.putExtra("param", paramsBundle);
            }

            context.startActivity(intent);
            // Edition type 1 opens with no animation; any other type uses the push_left_in /
            // push_left_out pair.
            if (editionType == 1) {
                Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
            } else {
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载并启动搜索插件
     *
     * @param context 上下文
     * @param intent  Intent
     */
    public static void loadSearchPlugin(final Context context, final PluginIntent intent) {
        // The id matches none of createPlugin's named cases, so this is a cached or new PluginWeb.
        PluginWeb pluginSearch = (PluginWeb) PluginFactory.createPlugin("pluginweb_search");
        pluginSearch.loadPlugin(new PluginListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onLaunch(Class<?> mainActivity) {
                // Only onLaunch does work: it registers the package from the plugin's APK path and
                // then launches the PluginIntent with the caller's context; the other callbacks
                // are empty.
                PluginManager2.getInstance(APP.getAppContext())
                        .createPackage("pluginweb_search", PluginUtil.getAPKPath("pluginweb_search"));
                PluginManager2.getInstance(APP.getAppContext()).launch(context, intent);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }
        });
    }

}
