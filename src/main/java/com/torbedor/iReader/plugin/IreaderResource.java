/*
 * Resources subclass that lets a skin file override a fixed set of built-in resources. Each
 * overridden getter first checks the id against skinResourceIds. Ids outside the set go straight
 * to the base resources. Ids inside it cause the skin Resources to be loaded once, the id to be
 * mapped to the skin's id by resource name, and the skin value to be returned, with any failure
 * falling back to the base value. Configuration changes are passed on to the skin Resources once
 * it exists.
 */
package com.torbedor.iReader.plugin;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

public class IreaderResource extends Resources {
    //内置资源ID放入此列表,即可优先读取换肤资源
    public static HashSet<Integer> skinResourceIds = new HashSet<Integer>();

    static {
        skinResourceIds.add(R.drawable.cover);
        skinResourceIds.add(R.drawable.bookshelf__folder_item_view__background);
        skinResourceIds.add(R.drawable.bookshelf_bg);
        skinResourceIds.add(R.drawable.bookshelf_dock);
        skinResourceIds.add(R.drawable.bookshelf_header_logo);
        skinResourceIds.add(R.drawable.bookshelf_header_shadow);
        skinResourceIds.add(R.drawable.bookshelf_layer_center);
        skinResourceIds.add(R.drawable.bookshelf_menu_open);
        skinResourceIds.add(R.drawable.bookshelf_sidebar_icon);
        skinResourceIds.add(R.drawable.cover);
        skinResourceIds.add(R.drawable.cover_default_new);
        skinResourceIds.add(R.drawable.cover_net);
        skinResourceIds.add(R.dimen.bookshelf_dock_yoffset);
        skinResourceIds.add(R.color.bookshelf__header_view__text_color_normal);
        skinResourceIds.add(R.drawable.bookshelf_search_icon);
        skinResourceIds.add(R.color.book_shelf_head_bookname_color);
        skinResourceIds.add(R.color.book_shelf_head_bookcontent_color);
        skinResourceIds.add(R.drawable.bksh_head_recommend_default);
        skinResourceIds.add(R.drawable.recommend_adv_default_background);
        skinResourceIds.add(R.color.book_shelf_head_loading_color);
        skinResourceIds.add(R.drawable.bookshelf_sort_icon);
    }

    /**
     * Returned by getSkinName; the skin file that actually gets loaded is chosen from the general
     * config's mReaderSkin, not from this field.
     */
    public String skinName = null;
    /**
     * Null until the first skin lookup, then built once by loadSkinResources and reused.
     */
    public Resources skinResources = null;

    public IreaderResource(AssetManager assets, DisplayMetrics metrics, Configuration config, String skinName) {
        super(assets, metrics, config);
        this.skinName = skinName;
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
        // Same pattern in each override below: only skin ids are tried in the skin, and any
        // exception, whether from loading the file or from mapping the id, falls back to the base
        // resource with the same id.
        if (!skinResourceIds.contains(id)) {
            return super.openRawResource(id, value);
        }
        try {
            loadSkinResources();
            return skinResources.openRawResource(toSkinResourceId(id), value);
        } catch (Exception e) {
            return super.openRawResource(id, value);
        }
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id)) {
            return super.getColor(id);
        }
        try {
            loadSkinResources();
            return skinResources.getColor(toSkinResourceId(id));
        } catch (Exception e) {
            return super.getColor(id);
        }
    }

    @Override
    public int getDimensionPixelOffset(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id)) {
            return super.getDimensionPixelOffset(id);
        }
        try {
            loadSkinResources();
            return skinResources.getDimensionPixelOffset(toSkinResourceId(id));
        } catch (Exception e) {
            return super.getDimensionPixelOffset(id);
        }
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id)) {
            return super.getColorStateList(id);
        }
        try {
            loadSkinResources();
            return skinResources.getColorStateList(toSkinResourceId(id));
        } catch (Exception e) {
            return super.getColorStateList(id);
        }
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        if (!skinResourceIds.contains(id)) {
            return super.getDrawable(id);
        }
        if (id == 0) {
            return null;
        }
        try {
            loadSkinResources();
            return skinResources.getDrawable(toSkinResourceId(id));
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return super.getDrawable(id);
        }
    }

    /**
     * Unlike getDrawable, the id is used as-is in the skin resources with no name mapping, so it
     * must already be a skin id, for example one from getResourceIdentifier; id 0 or any failure
     * returns null instead of a base drawable.
     */
    public Drawable getResourceDrawable(int id) throws NotFoundException {
        if (id == 0) {
            return null;
        }
        try {
            loadSkinResources();
            return skinResources.getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSkinApkPath(String skinName) {
        // Path is the skins directory + skinName + "/zy.skin", with no separator inserted between
        // the directory and the name.
        String apkPath = PATH.getSkinsDir() + skinName + "/zy.skin";
        return apkPath;
    }

    /**
     * Looks the name up only in the skin resources and returns 0 if the skin cannot be loaded.
     */
    public int getResourceIdentifier(String name, String defType, String defPackage) {
        try {
            loadSkinResources();
            return skinResources.getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getSkinName() {
        return skinName;
    }

    /**
     * 获取皮肤中对应的资源ID
     */
    private int toSkinResourceId(int id) throws NotFoundException {
        if (id == 0) {
            throw new NotFoundException("resource id is 0");

        }
        // Maps by full resource name. The built-in id is turned into its name through the
        // application's own resources, and the app's package name is swapped for a fixed package
        // name. The skin is then asked for that name; a skin that lacks it yields 0, which is
        // thrown as NotFoundException so callers fall back.
        String rawName = IreaderApplication.getInstance().getApplicationContext().getResources().getResourceName(id);
        try {
            rawName = rawName.replace(APP.getAppContext().getPackageName(), "com.chaozh.iReaderFree");
        } catch (Exception e) {
        }
        int skinId = this.skinResources.getIdentifier(rawName, null, null);
        if (skinId == 0) {
            throw new NotFoundException("skin resource id is 0");
        }
        return skinId;
    }

    private void loadSkinResources() throws Exception {
        if (skinResources == null) {
            // AssetManager's constructor and addAssetPath are not public API, so both are reached
            // through reflection; any failure here throws and the caller falls back to the base
            // resources.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            // If the configured skin's file is missing, the config is reset to a fixed default
            // skin name and the application's skinResources field is set to null, so the path read
            // again below is the default one.
            if (!new File(getSkinApkPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)).exists()) {
                ConfigMgr.getInstance().getGeneralConfig().setReaderSkin("经典木纹");
                IreaderApplication.getInstance().skinResources = null;
            }

            addAssetPath.invoke(assetManager, getSkinApkPath(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
            skinResources = new Resources(assetManager, getDisplayMetrics(), getConfiguration());
        }
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
        if (skinResources != null) {
            // The skin resources may not be loaded yet; once they are, they get the same
            // configuration and metrics so skin values resolve like the base ones.
            skinResources.updateConfiguration(config, metrics);
        }
    }
}
