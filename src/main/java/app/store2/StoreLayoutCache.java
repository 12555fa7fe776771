/*
 * Process-wide static maps hold measured text sizes, store items and StaticLayouts, keyed by
 * strings, ints or longs. Nothing here limits their size, and clearCaches empties every map except
 * titleLayouts.
 */
package app.store2;

import android.text.StaticLayout;

import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;

import java.util.HashMap;

/**
 * 书城数据/布局缓存
 */
public class StoreLayoutCache {

    /**
     * Measured size of a piece of text, with the text it was measured for.
     */
    public static class ItemMeasure{
        public float width;
        public float height;
        public String text = "";
    }

    /**
     * These are plain HashMaps and are not synchronized; use from several threads needs outside
     * locking.
     */
    public static HashMap<String, ItemMeasure> titleMeasures = new HashMap<>();

    public static HashMap<String, ItemMeasure> summaryMeasures = new HashMap<>();

    public static HashMap<String, ItemMeasure> tagMeasures = new HashMap<>();

    public static HashMap<String, ItemMeasure> authorMeasures = new HashMap<>();

    public static HashMap<Integer, CommonItemBean> commonItemsById = new HashMap<>();

    public static HashMap<Integer, CommonItemBean> commonItemsByIndex = new HashMap<>();

    public static HashMap<Long, StaticLayout> layoutsByLongKey = new HashMap<>();

    /**
     * Left alone by clearCaches, so its entries last until the process ends.
     */
    public static HashMap<String, StaticLayout> titleLayouts = new HashMap<>();

    public static HashMap<String, StaticLayout> summaryLayouts = new HashMap<>();

    /**
     * 清空缓存表（titleLayouts 除外）
     */
    public static void clearCaches() {
        titleMeasures.clear();
        summaryMeasures.clear();
        authorMeasures.clear();
        commonItemsById.clear();
        commonItemsByIndex.clear();
        tagMeasures.clear();
        layoutsByLongKey.clear();
        summaryLayouts.clear();
    }
}
