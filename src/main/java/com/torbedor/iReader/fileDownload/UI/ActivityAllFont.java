/*
 * Runs the font-management screen. It picks one or two tabs from the system language, binds a
 * pager to a tab layout, and fills each page with a merged list of downloadable and installed
 * fonts. selectPage starts a DownloadLoader for a page's font type. Its listener calls getItems,
 * which merges the loaded tasks with the local font map, then storeItems, which gives the list to
 * that page's FontAdapter on the UI thread. getFontIndex maps a tab position to a font type,
 * pageOf maps a type back to a tab, and refreshItem updates the progress of a visible row.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import install.DownloadLoader;
import app.install.DownloadTask;
import app.install.PluginManager2;

import autodownload.DownloadStarter;

import ui.font.FontAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stats.LanguageUtil;
import stats.OrderInfo;
import app.stats.TabLayoutHelper;

import app.misc.FontManager;

import util.StringUtil;

public class ActivityAllFont extends ActivityPluginBase implements FontTabAdapter.PageDataSource, FontAdapter.FontAdapterHost {

    public FontTabAdapter       tabAdapter;
    public TabLayout       tabLayout;
    public static final String DEFAULT_FONT_KEY   = "系统默认";
    public static       String SYSTEM_FONT_NAME   = "System Font";
    public int tabCount=2;
    public int margin;
    public String language;
    public ViewStub wifiAutoDownloadStub;
    public DownloadLoader adapter;

    /**
     * Sets language and tabCount. A "zh", "ru" or "ko" prefix gives two tabs (that language plus
     * English); any other prefix gives one. setupTabs and the FontTabAdapter page count both
     * depend on this count.
     */
    private void detectLanguage(){
        language = LanguageUtil.resolveSystemLanguage();
        if(language.startsWith("zh")||language.startsWith("ru")||language.startsWith("ko"))
        tabCount=2;
        else tabCount=1;
    }
    /**
     * Shows the hint only while the static flag is on and at least one task of type 1, 7, 8, 9, 10
     * or 12 has status 1.
     */
    private void showWifiAutoDownloadHint()
    {
        if(DownloadStarter.autoDownloadEnabled)
        {
           boolean isShow= hasDownloadedFont(1)
                     || hasDownloadedFont(7)|| hasDownloadedFont(8)|| hasDownloadedFont(9)
                     || hasDownloadedFont(10) || hasDownloadedFont(12);
            if(isShow)
            {
                // The static flag is cleared before the stub is inflated, so the hint appears at
                // most once while the flag stays false. The close button only hides the stub.
                DownloadStarter.autoDownloadEnabled=false;
                wifiAutoDownloadStub=(ViewStub) findViewById(R.id.font_wifi_auto_download_viewstub);
                wifiAutoDownloadStub.inflate();
                ((ImageView) findViewById(R.id.font_wifi_auto_download_colse_botton)).setOnClickListener(view -> wifiAutoDownloadStub.setVisibility(View.GONE));
            }
        }
    }
    /**
     * Builds the tab titles in the same language order as detectLanguage, so the titles line up
     * with the pages. For example, "ru-RU" gives [font_ru, font_en] and "fr-FR" gives [font_en].
     */
    private void setupTabs() {
        List<String> groups = new ArrayList<>(tabCount);
        if(language.startsWith("zh"))
        {
            groups.add(APP.getString(R.string.font_cn));
            groups.add(APP.getString(R.string.font_en));
        }
        else if(language.startsWith("ru"))
        {
            groups.add(APP.getString(R.string.font_ru));
            groups.add(APP.getString(R.string.font_en));
        }
        else if(language.startsWith("ko"))
        {
            groups.add(APP.getString(R.string.font_ko));
            groups.add(APP.getString(R.string.font_en));
        }
        else
        {
            groups.add(APP.getString(R.string.font_en));
        }
        TabLayoutHelper.setTabTitlesWithSize(tabLayout, groups, Util.dipToPixel(APP.getAppContext(),14),Util.sp2px(APP.getAppContext(), 16f));
        TabLayoutHelper.selectTab(tabLayout, 0);
        // -1 means no custom tab background. When a subclass returns a drawable, it is applied to
        // each tab view in the first child of the TabLayout.
        if (getItemBackgroundResource() != -1) {
            for (int i = 0; i < groups.size(); i++) {
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                tabStrip.getChildAt(i).setBackgroundResource(getItemBackgroundResource());
            }
        }
    }
    /**
     * Returns true as soon as one task of the given type has status 1. A null task list counts as
     * empty.
     */
    private boolean hasDownloadedFont(int fontType) {
        ArrayList<DownloadTask> tasks = PluginManager2.getInstance().getTasksByType(fontType);
        for (int i = 0, n = (tasks == null ? 0 : tasks.size()); i < n; i++) {
            DownloadTask task = tasks.get(i);
            if (task.info.status == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters. The content view is set before any findViewById, and detectLanguage runs
     * before the FontTabAdapter is built with tabCount and before setupTabs reads language.
     */
    @Override
    public void clearCurrentActivity() {
        initMargin();
        setContentView(R.layout.font_manager);
        checkLanguageChange();
        setTitle(getString(R.string.title_font));
        showWifiAutoDownloadHint();
        detectLanguage();
        ZYViewPager viewPager = (ZYViewPager) findViewById(R.id.fm_view_pager);
        tabAdapter = new FontTabAdapter(tabCount, this);
        viewPager.setAdapter(tabAdapter);

        // Tab layout
        tabLayout = (TabLayout) findViewById(R.id.public_tablayout);
        TabLayoutHelper.bindViewPager(tabLayout, viewPager);
        setupTabs();
    }

    public void initMargin() {
        margin = Util.dipToPixel(getApplicationContext(), 10);
    }


    /**
     * Merges API tasks for the type's category with the local key-to-path font map. The result is
     * API fonts, local replacements and unclaimed local fonts, sorted by normalized key, with a
     * placeholder entry inserted first. The result always holds at least that placeholder.
     */
    @Override
    public List<DownloadTask> getItems(int fontType) {
        int category = FontManager.fromFontType(fontType);
        List<DownloadTask> apiFonts = PluginManager2.getInstance().getTasksByCategory(category);
        HashMap<String, String> localMap = FontManager.getInstance().getFontMap(fontType);
        // For type 0, local fonts whose key starts with the checked prefix are deleted from disk
        // and from the map, except the family in the current reading config. Keys are collected
        // first and removed in a second loop, because removing during the keySet iteration would
        // throw ConcurrentModificationException.
        if (fontType == 0 && localMap != null) {
            String usedFontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            List<String> fontsToRemove = new ArrayList<>();
            for (String key : localMap.keySet()) {
                if(key.startsWith("羿创")&&!key.equals(usedFontFamily)){
                    //待销毁字体
                    FILE.delete(localMap.get(key));
                    fontsToRemove.add(key);
                }
            }
            for (String key : fontsToRemove) {
                localMap.remove(key);
            }
        }
        // FontIndex keeps this same map, not a copy. Removing entries below therefore also drops
        // entries from localMap, and the later loop adds only local fonts that no API entry
        // claimed.
        FontIndex localIndex = localMap == null ? null : new FontIndex(localMap);
        List<DownloadTask> result = new ArrayList<>();
        List<DownloadTask> remaining = new ArrayList<>();

        for (int i = 0, n = (apiFonts == null ? 0 : apiFonts.size()); i < n; i++) {
            DownloadTask font = apiFonts.get(i);
            // API entries with the same prefix are skipped entirely.
            if (font.fontKey.startsWith("羿创")) continue;
            // An API font matches a local font when its fontKey is a map key or its fileName
            // equals the base name (without extension) of a local file.
            if (localIndex != null && !localIndex.isEmpty()
                    && (FontIndex.isKeyPresent(localIndex, font.fontKey) || FontIndex.isNamePresent(localIndex, font.fileName))) {
                // A name match takes precedence over a key match. Example: the API font has key
                // "A" and fileName "kai", and the local map is {"B": "/f/kai.ttf"}. The index maps
                // "kai" to "B", so matchedKey is "B".
                String matchedKey = FontIndex.isNamePresent(localIndex, font.fileName)
                        ? FontIndex.keyOf(localIndex, font.fileName) : font.fontKey;
                // A matched font without a URL is replaced by a status-4 task built from the local
                // path and its formatted file size. A matched font with a URL is kept as is among
                // the remaining entries.
                if (TextUtils.isEmpty(font.url)) {
                    String localPath = localIndex.pathsByKey.get(matchedKey);
                    String size = Util.getFileSizeFormatStr(FILE.getFileSize(localPath));
                    DownloadTask localTask = new DownloadTask(4096, localPath, "",font.displayName, "", size, 0.0, font.fontKey, false);
                    localTask.info.status = 4;
                    result.add(localTask);
                } else {
                    remaining.add(font);
                }
               // The local entry is resolved by file name, or by key when the name is not indexed,
               // and is removed from the map.
               font.matchedKey = matchedKey;
               localIndex.pathsByKey.remove(matchedKey);
            } else {
                remaining.add(font);
            }
        }

        // Collections.sort is stable, so this insertion order (replacements, then remaining API
        // fonts, then leftover local fonts) only decides the order among entries whose normalized
        // keys compare equal.
        if (!remaining.isEmpty()) {
            result.addAll(remaining);
        }

        String placeholderKey = DEFAULT_FONT_KEY;
        // Local entries that no API font claimed become status-4 tasks carrying only a path and
        // key. The DEFAULT_FONT_KEY entry is skipped because a placeholder is added at the front
        // below.
        if (localMap != null && !localMap.isEmpty()) {
            for (Map.Entry<String, String> entry : localMap.entrySet()) {
                String fontPath = entry.getValue();
                String fontKey = entry.getKey();
                if (DEFAULT_FONT_KEY.equals(fontKey)) continue;
                DownloadTask localFont = new DownloadTask(4096, fontPath, "", "", "", "", 0.0, fontKey, false);
                localFont.info.status = 4;
                result.add(localFont);
            }
        }
        if (result.size() > 1) {
            // Sorts by normalized fontKey. The list is sorted only when it has two or more
            // entries.
            Collections.sort(result, (o1, o2) -> {
                String name1 = OrderInfo.normalizeName(o1.fontKey);
                String name2 = OrderInfo.normalizeName(o2.fontKey);
                // Blank normalized keys compare as equal to each other and sort before all others.
                boolean blank1 = StringUtil.isBlank(name1);
                boolean blank2 = StringUtil.isBlank(name2);
                if (blank1 || blank2) return blank1 == blank2 ? 0 : (blank1 ? -1 : 1);
                return name1.compareTo(name2);
            });
        }

        // Add default system font
        if (fontType != 0) {
            placeholderKey = SYSTEM_FONT_NAME;
        }
        DownloadTask defaultFont = new DownloadTask(4096, "", "", "", "", "", 0.0, placeholderKey, false);
        defaultFont.info.status = 4;
        result.add(0, defaultFont);
        return result;
    }

    /**
     * Maps a tab position to a font type. For example, "ru-RU" gives 3 for position 0 and 1 for
     * position 1. "th-" and "vi-" give one type for every position, and all other languages give
     * 1.
     */
    @Override
    public int getFontIndex(int position) {
        if (language.startsWith("zh-")) {
            return (position == 0) ? 0 : 1;
        } else if (language.startsWith("ru-")) {
            return (position == 0) ? 3 : 1;
        }else if(language.startsWith("ko-")) {
            return (position == 0) ? 4 : 1;
        }else if(language.startsWith("th-")) {
            return 5;
        }else if(language.startsWith("vi-")) {
            return 6;
        }
        return 1;
    }


    @Override
    public FontAdapter createAdapter(int fontType) {
        return new FontAdapter(this, fontType);
    }


    /**
     * The argument goes through getFontIndex, so it is treated as a tab position. Cancelling the
     * progress dialog cancels the loader that is current at that moment. The new loader replaces
     * adapter and starts with the category of the mapped type.
     */
    @Override
    public void selectPage(final int fontType) {
        final int type=getFontIndex(fontType);
        APP.showProgressWithCallback(getString(R.string.dealing_tip), dialog -> {
            if (adapter != null) adapter.cancel();
        },null);
        adapter = new DownloadLoader(createDownloadListener(type));
        int category = FontManager.fromFontType(type);
        adapter.start(category);

    }

    @Override
    public FontAdapter getAdapter(int position) {
        return tabAdapter.getPageAdapter(position);
    }

    public DownloadLoader.LoadCallback createDownloadListener(int type) {
        return new FontDownloadListener(type);
    }

    /**
     * Reverses getFontIndex over the existing tabs and returns the first position that matches.
     * When no tab maps to the type, it falls back to page 0.
     */
    int pageOf(int fontType) {
        for (int p = 0; p < tabCount; p++) {
            if (getFontIndex(p) == fontType) return p;
        }
        return 0;
    }

    /**
     * The static SYSTEM_FONT_NAME is reloaded from resources on each creation, so the placeholder
     * uses the current locale's string.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SYSTEM_FONT_NAME = APP.getString(R.string.system_font);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityAllFont");
    }

    /**
     * The adapter update is posted to the UI thread because it changes list views. Pages whose
     * adapter does not exist yet are skipped, and their data is dropped.
     */
    @Override
    public void storeItems(List<DownloadTask> data, int pageIndex) {
        final List<DownloadTask> items=data;
        final int index=pageIndex;
        runOnUiThread(() -> {
            FontAdapter a = tabAdapter.getPageAdapter(index);
            if (a != null) {
                a.setFonts(items);
                a.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getDividerHeight() {
        return margin;
    }

    /**
     * Returns early for task types other than 1, 7, 8, 9, 10 and 12. Otherwise it scans the child
     * views currently attached to each page's ListView and updates the first holder whose font key
     * equals the item's key. Rows that are scrolled out of view are not found.
     */
    @Override
    public void refreshItem(DownloadTask item) {
        if (item!=null&&item.type != 1
                && item.type != 7
                && item.type != 8
                && item.type != 9
                && item.type != 12
                && item.type != 10
        ) {
            return;
        }
        for (int page = 0, pages = tabAdapter.getCount(); page < pages; page++) {
            ListView list = tabAdapter.getPage(page);
            if (list == null) continue;
            int childCount = list.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = list.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof FontAdapter.FontViewHolder) {
                    FontAdapter.FontViewHolder holder = (FontAdapter.FontViewHolder) tag;
                    if (holder.getFont() != null && holder.getFont().getKey().equals(item.getKey())) {
                        holder.updateProgress();
                        return;
                    }
                }
            }
        }
    }

    /**
     * -1 means no tab background. ActivityAllFontDialog overrides this method with a selector
     * drawable.
     */
    public int getItemBackgroundResource() {
        return -1;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutId(){
        return R.layout.download_list_status_item_layout;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.list_footer_load_more_layout;
    }

    /**
     * For state 5, shows the list-over toast, rebuilds the items for tabType with getItems, stores
     * them on the page given by pageOf, and hides the progress dialog. For state 0, shows a
     * network-error toast and hides the dialog. Other states are ignored.
     */
    public class FontDownloadListener implements DownloadLoader.LoadCallback {
        public int tabType;

        public FontDownloadListener(int type){
            tabType = type;
        }

        @Override
        public void onListLoaded(int state, ArrayList<DownloadTask> data) {
            switch (state) {
                case 5:
                    APP.showToast(R.string.font_list_over);
                    storeItems(getItems(tabType), pageOf(tabType));
                    APP.hideProgressDialog();
                    break;
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    APP.hideProgressDialog();
                    break;
            }
        }
    }

    /**
     * Wraps the key-to-path map (the same instance, not a copy) and builds a map from file base
     * name to key. Paths with no file name or no extension are not indexed. When two files share a
     * base name, the key iterated last wins. For example, "/f/Kai.ttf" is indexed as "Kai".
     */
    public static class FontIndex {
        public Map<String, String> pathsByKey;
        public HashMap<String, String> keysByName;

        public FontIndex(Map<String, String> keyToPath) {
            pathsByKey = keyToPath;
            keysByName = new HashMap<>();
            if (pathsByKey == null) return;
            for (String key : pathsByKey.keySet()) {
                String filePath = pathsByKey.get(key);
                String fileName = FILE.getName(filePath);
                if (TextUtils.isEmpty(fileName)) continue;
                int dot = fileName.lastIndexOf(".");
                if (dot < 0) continue;
                String base = fileName.substring(0, dot);
                keysByName.put(base, key);
            }
        }

        private boolean containsName(String name) {
            return keysByName.containsKey(name);
        }

        private boolean containsKey(String key) {
            return pathsByKey.containsKey(key);
        }

        private String findKey(String name) {
            return keysByName.get(name);
        }

        /**
         * A null or empty key-to-path map counts as empty. getItems checks this before calling the
         * lookup helpers.
         */
        public boolean isEmpty() {
            return pathsByKey == null || pathsByKey.isEmpty();
        }

        public static boolean isNamePresent(FontIndex index, String name) {
            return index.containsName(name);
        }

        public static boolean isKeyPresent(FontIndex index, String key) {
            return index.containsKey(key);
        }

        public static String keyOf(FontIndex index, String name) {
            return index.findKey(name);
        }
    }
}
