/*
 * Static lookup tables map a bookshelf theme name to a color resource ID for each part of the
 * shelf header, and they are filled once by static initializers when the class loads. The three
 * filled maps share the same ten theme-name keys, so a name that works in one works in all. A name
 * absent from them makes get return null, which must not be unboxed straight to int. The four
 * extra maps start empty and are not filled here.
 */
package app.stats;

import com.torbedor.read.R;

import java.util.HashMap;

/**
 * 书架主题颜色对应关系类
 */
public class GuestAccountCreator {


    /**
     * 记录主题刷新时颜色的对应关系
     */
    public static HashMap<String, Integer> loadingColors = new HashMap<>();
    static {
        // Keys must match the theme name strings exactly, including case for the Latin one. Values
        // are resource IDs, not resolved ARGB colors, so callers must pass them through Resources
        // to get a color.
        loadingColors.put("黑暗战士", R.color.book_shelf_hazs_head_loading_color);
        loadingColors.put("青春校园", R.color.book_shelf_qcxy_head_loading_color);
        loadingColors.put("粉色庄园", R.color.book_shelf_fszy_head_loading_color);
        loadingColors.put("白色简约", R.color.book_shelf_bsjy_head_loading_color);
        loadingColors.put("清新童真", R.color.book_shelf_qxtz_head_loading_color);
        loadingColors.put("深色简约", R.color.book_shelf_ssjy_head_loading_color);
        loadingColors.put("宁静天空", R.color.book_shelf_njtk_head_loading_color);
        loadingColors.put("咖啡伴侣", R.color.book_shelf_kfbl_head_loading_color);
        loadingColors.put("中国风", R.color.book_shelf_zgf_head_loading_color);
        loadingColors.put("BOOKS", R.color.book_shelf_books_head_loading_color);
    }

    /**
     * Color resource for the book title text in the header, per theme, with the same keys as
     * loadingColors.
     */
    public static HashMap<String, Integer> bookNameColors = new HashMap<>();
    static {
        bookNameColors.put("黑暗战士", R.color.book_shelf_hazs_head_bookname_color);
        bookNameColors.put("青春校园", R.color.book_shelf_qcxy_head_bookname_color);
        bookNameColors.put("粉色庄园", R.color.book_shelf_fszy_head_bookname_color);
        bookNameColors.put("白色简约", R.color.book_shelf_bsjy_head_bookname_color);
        bookNameColors.put("清新童真", R.color.book_shelf_qxtz_head_bookname_color);
        bookNameColors.put("深色简约", R.color.book_shelf_ssjy_head_bookname_color);
        bookNameColors.put("宁静天空", R.color.book_shelf_njtk_head_bookname_color);
        bookNameColors.put("咖啡伴侣", R.color.book_shelf_kfbl_head_bookname_color);
        bookNameColors.put("中国风", R.color.book_shelf_zgf_head_bookname_color);
        bookNameColors.put("BOOKS", R.color.book_shelf_books_head_bookname_color);

    }
    /**
     * Color resource for the book content text in the header, per theme, with the same keys as
     * loadingColors.
     */
    public static HashMap<String, Integer> bookContentColors = new HashMap<>();
    static {
        bookContentColors.put("黑暗战士", R.color.book_shelf_hazs_head_bookcontent_color);
        bookContentColors.put("青春校园", R.color.book_shelf_qcxy_head_bookcontent_color);
        bookContentColors.put("粉色庄园", R.color.book_shelf_fszy_head_bookcontent_color);
        bookContentColors.put("白色简约", R.color.book_shelf_bsjy_head_bookcontent_color);
        bookContentColors.put("清新童真", R.color.book_shelf_qxtz_head_bookcontent_color);
        bookContentColors.put("深色简约", R.color.book_shelf_ssjy_head_bookcontent_color);
        bookContentColors.put("宁静天空", R.color.book_shelf_njtk_head_bookcontent_color);
        bookContentColors.put("咖啡伴侣", R.color.book_shelf_kfbl_head_bookcontent_color);
        bookContentColors.put("中国风", R.color.book_shelf_zgf_head_bookcontent_color);
        bookContentColors.put("BOOKS", R.color.book_shelf_books_head_bookcontent_color);
    }

    /**
     * These maps are public, static and mutable, so any caller may fill or change them, and every
     * other reader sees the change.
     */
    public static HashMap<String, Integer> themeColorsExtra1 = new HashMap<>();
    public static HashMap<String, Integer> themeColorsExtra2 = new HashMap<>();
    public static HashMap<String, Integer> themeColorsExtra3 = new HashMap<>();
    public static HashMap<String, Integer> themeColorsExtra4 = new HashMap<>();

}
