package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.os.Build;

import com.torbedor.component.reader.core.TurnBookEffectMode;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SlideText;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.read.R;

import appcontext.AppContextHolder;

import java.util.ArrayList;

/**
 * Menu sizes shared by the earlier screens: the status bar height above the title bars (MENU_HEAD_HEI)
 * and the navigation bar height below the content (MENU_FOOT_HEI), and the count label of menu items.
 */
public class IMenu {
    public static int MENU_HEAD_HEI;
    public static int MENU_FOOT_HEI;

    /** The status bar height a title bar pads itself with; none below KitKat. */
    public static int getIMenuHeadHei() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? MENU_HEAD_HEI : 0;
    }

    /** A label with its count: a format taking the count, else the name followed by the count in brackets. */
    public static String file2ShelfHTML(String name, int count) {
        if (name == null)
            name = "";
        if (name.contains("%d"))
            return String.format(name, count);
        return name + "(" + count + ")";
    }

    /** Screen-off choices, in minutes: ids 16 system default (0), 17 five, 18 fifteen, 19 always on. */
    public static ArrayList<Aliquot> initAliquotLight() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(16, 0, R.string.setting_light_system));
        list.add(aliquot(17, 5, R.string.setting_light_5));
        list.add(aliquot(18, 15, R.string.setting_light_15));
        list.add(aliquot(19, LIGHT_ALWAYS_ON, R.string.setting_light_always));
        return list;
    }

    /**
     * Shelf sort choices; the value is the sort mode: ids 80 reading time (3), 81 name (1), 82
     * folders first (2), 83 online books (4), 84 colour (5).
     */
    public static ArrayList<Aliquot> initAliquotBookSort() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(80, 3, R.string.shelf_sort_by_time));
        list.add(aliquot(81, 1, R.string.shelf_sort_by_name));
        list.add(aliquot(82, 2, R.string.shelf_sort_by_folder));
        list.add(aliquot(83, 4, R.string.shelf_sort_by_online));
        list.add(aliquot(84, 5, R.string.shelf_sort_by_color));
        return list;
    }

    /** Rest reminder choices, in minutes: ids 20 (45), 21 (90), 22 (120), 23 off (0). */
    public static ArrayList<Aliquot> initAliquotSleep() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(20, 45, R.string.setting_sleep_45));
        list.add(aliquot(21, 90, R.string.setting_sleep_90));
        list.add(aliquot(22, 120, R.string.setting_sleep_120));
        list.add(aliquot(23, 0, R.string.setting_sleep_off));
        return list;
    }

    /** The text of the screen-off choice the reading config holds (the row is the setting's row). */
    public static String initSetLightMode(Line_SlideText row) {
        return textOf(initAliquotLight(), ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime);
    }

    /** The text of the rest reminder choice the reading config holds (the row is the setting's row). */
    public static String initSetSleepMode(Line_SlideText row) {
        return textOf(initAliquotSleep(), ConfigMgr.getInstance().getReadConfig().mRestMindTime);
    }

    /** The tabs of the custom colour panel: the font colours, then the background colours. */
    public static ArrayList<Aliquot> initReadCustomTab() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(0, 0, R.string.read_custom_tab_font));
        list.add(aliquot(1, 1, R.string.read_custom_tab_bg));
        return list;
    }

    /** Where a new avatar or cover comes from: id 1 the camera, 2 the album. */
    public static ArrayList<Aliquot> initIconButton() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, R.string.icon_button_camera));
        list.add(aliquot(2, 2, R.string.icon_button_album));
        return list;
    }

    /** The reader's font sizes in pixels, from 12sp to 32sp in steps of 2sp. */
    public static ArrayList<Aliquot> initAliquotFont() {
        float scaled = AppContextHolder.getContext().getResources().getDisplayMetrics().scaledDensity;
        ArrayList<Aliquot> list = new ArrayList<>();
        for (int sp = 12, id = 0; sp <= 32; sp += 2, id++) {
            Aliquot a = new Aliquot(id, 0, 0);
            a.mAliquotValue = Math.round(sp * scaled);
            a.mContent = String.valueOf(sp);
            list.add(a);
        }
        return list;
    }

    /** The zoom buttons of the web and CHM reader: value -1 zooms out, 1 zooms in. */
    public static ArrayList<Aliquot> initAliquotZOOM() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(0, -1, R.string.read_zoom_out));
        list.add(aliquot(1, 1, R.string.read_zoom_in));
        return list;
    }

    /** What a reader can report about the selected text: 1 a typo, 2 missing text, 3 bad layout, 4 other. */
    public static ArrayList<Aliquot> initAliquotError() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, R.string.find_error_typo));
        list.add(aliquot(2, 2, R.string.find_error_missing));
        list.add(aliquot(3, 3, R.string.find_error_layout));
        list.add(aliquot(4, 4, R.string.find_error_other));
        return list;
    }

    /**
     * The page turn effects (the value is the engine's TurnBookEffectMode number, the id the one
     * the choice is logged by). An editable book keeps its pages, so it is not offered scrolling.
     */
    public static ArrayList<Aliquot> initAliquotPageTurnEffect(boolean editable) {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(3, TurnBookEffectMode.PAGE_FLIP_NONE.getBookEffectMode(), R.string.page_flip_none));
        list.add(aliquot(4, TurnBookEffectMode.PAGE_FLIP_SIMULATION.getBookEffectMode(), R.string.page_flip_simulation));
        list.add(aliquot(5, TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE.getBookEffectMode(), R.string.page_flip_horizontal_swipe));
        list.add(aliquot(6, TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_TRANSLATION.getBookEffectMode(), R.string.page_flip_horizontal_translation));
        if (!editable) {
            list.add(aliquot(7, TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL.getBookEffectMode(), R.string.page_flip_vertical_scroll));
        }
        return list;
    }

    /**
     * The reader's bottom menu, by the ids the reader handles: 5 contents, 9 progress, 4 brightness,
     * 1 font, 6 spacing, 2 layout, 3 colour, 7 settings. In landscape the spacing and layout
     * panels are left out. The book (an app.book.Book) makes no difference to the items.
     */
    public static ArrayList<MenuItem> initReadMenu(Context context, Object book, boolean portrait) {
        ArrayList<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(context.getString(R.string.read_menu_catalog), 0, 5));
        list.add(new MenuItem(context.getString(R.string.read_menu_page), 0, 9));
        list.add(new MenuItem(context.getString(R.string.read_menu_bright), 0, 4));
        list.add(new MenuItem(context.getString(R.string.read_menu_font), 0, 1));
        if (portrait) {
            list.add(new MenuItem(context.getString(R.string.read_menu_spacing), 0, 6));
            list.add(new MenuItem(context.getString(R.string.read_menu_layout), 0, 2));
        }
        list.add(new MenuItem(context.getString(R.string.read_menu_color), 0, 3));
        list.add(new MenuItem(context.getString(R.string.read_menu_setting), 0, 7));
        return list;
    }

    /**
     * The bottom menu of the web and CHM reader: 5 contents, 11 back, 10 home page, 12 next
     * chapter, 13 zoom, 3 brightness, 9 rotate, 7 settings.
     */
    public static ArrayList<MenuItem> initReadHTMLMenu(Context context) {
        ArrayList<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(context.getString(R.string.read_menu_catalog), 0, 5));
        list.add(new MenuItem(context.getString(R.string.read_menu_back), 0, 11));
        list.add(new MenuItem(context.getString(R.string.read_menu_home), 0, 10));
        list.add(new MenuItem(context.getString(R.string.read_menu_next_chapter), 0, 12));
        list.add(new MenuItem(context.getString(R.string.read_menu_zoom), 0, 13));
        list.add(new MenuItem(context.getString(R.string.read_menu_bright), 0, 3));
        list.add(new MenuItem(context.getString(R.string.read_menu_rotate), 0, 9));
        list.add(new MenuItem(context.getString(R.string.read_menu_setting), 0, 7));
        return list;
    }

    /** The long-press menu of a picture in the book: 2 share it, 7 save it. */
    public static ArrayList<MenuItem> initReadLongImage() {
        Context context = AppContextHolder.getContext();
        ArrayList<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(context.getString(R.string.read_share), 0, 2));
        list.add(new MenuItem(context.getString(R.string.read_image_save), 0, 7));
        return list;
    }

    /**
     * The reader's "more" menu (the bookmark item is put first by the caller): 20 search, 19 share,
     * 23 add to a book list (store books, where offered), 1 more fonts, 7 settings (where offered).
     */
    public static ArrayList<MenuItem> initReadMoreMenu(boolean canAddToList, boolean showSettings, boolean isStoreBook) {
        Context context = AppContextHolder.getContext();
        ArrayList<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(context.getString(R.string.read_more_search), 0, 20));
        list.add(new MenuItem(context.getString(R.string.read_share), 0, 19));
        if (canAddToList && isStoreBook) {
            list.add(new MenuItem(context.getString(R.string.read_more_add_booklist), 0, 23));
        }
        list.add(new MenuItem(context.getString(R.string.read_more_fonts), 0, 1));
        if (showSettings) {
            list.add(new MenuItem(context.getString(R.string.read_menu_setting), 0, 7));
        }
        return list;
    }

    /** How the reader shows reading progress: id 4097 as a percentage (value 0), 4098 as page numbers (value 1). */
    public static ArrayList<Aliquot> initAliquotReadProgStyle() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(4097, 0, R.string.read_prog_percent));
        list.add(aliquot(4098, 1, R.string.read_prog_page));
        return list;
    }

    /** The shake sort modes of the lab screen: 1 by colour, 2 by type, 3 by time. */
    public static ArrayList<Aliquot> initAliquotLabSortMode() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, R.string.settings_shake_sort_book_mode_color));
        list.add(aliquot(2, 2, R.string.settings_shake_sort_book_mode_type));
        list.add(aliquot(3, 3, R.string.settings_shake_sort_book_mode_time));
        return list;
    }

    /** The sort menu of the local file list: ids 1 by name, 2 by size, 3 by date. */
    public static ArrayList<MenuItem> initLoaclMenu(Context context) {
        ArrayList<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(context.getString(R.string.local_sort_by_name), 0, 1));
        list.add(new MenuItem(context.getString(R.string.local_sort_by_size), 0, 2));
        list.add(new MenuItem(context.getString(R.string.local_sort_by_time), 0, 3));
        return list;
    }

    /** The tabs of the local import screen: the scanned books, then the folders. */
    public static ArrayList<Aliquot> initLocalFileTab() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(0, 0, R.string.local_tab_scan));
        list.add(aliquot(1, 1, R.string.local_file_dir));
        return list;
    }

    /** The menu of one local file: add to shelf (only when it can be added), rename, remove; ids are the menu_book_* ids. */
    public static ArrayList<Aliquot> initAliquotMenuLocal(boolean canAddToShelf) {
        ArrayList<Aliquot> list = new ArrayList<>();
        if (canAddToShelf) {
            list.add(aliquot(R.id.menu_book_add_to_shelf, 0, R.string.menu_add_to_shelf));
        }
        list.add(aliquot(R.id.menu_book_rename, 0, R.string.menu_rename));
        list.add(aliquot(R.id.menu_book_remove, 0, R.string.local_item_delete));
        return list;
    }

    /** The long-press menu of a comic bookmark: remove this bookmark, remove all bookmarks. */
    public static ArrayList<Aliquot> initMenuMark() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(R.id.menu_mark_delete, 0, R.string.mark_delete));
        list.add(aliquot(R.id.menu_mark_delete_all, 0, R.string.mark_delete_all));
        return list;
    }

    /** The sort choices of the scanned books: ids 1 by name, 2 by date, 3 by size. */
    public static ArrayList<Aliquot> initBookSortPageLeft() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, R.string.local_sort_by_name));
        list.add(aliquot(2, 2, R.string.local_sort_by_time));
        list.add(aliquot(3, 3, R.string.local_sort_by_size));
        return list;
    }

    /** The sort choices of the folder list: ids 1 by name, 2 by size, 3 by date. */
    public static ArrayList<Aliquot> initBookSortPageRight() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, R.string.local_sort_by_name));
        list.add(aliquot(2, 2, R.string.local_sort_by_size));
        list.add(aliquot(3, 3, R.string.local_sort_by_time));
        return list;
    }

    /** The about screen's data menu: ids 1 clear the cache, 2 back up, 3 restore, 4 reset the settings. */
    public static ArrayList<Aliquot> initModuleAboutBackUp() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, R.string.setting_clear_cache));
        list.add(aliquot(2, 2, R.string.setting_soft_backUp));
        list.add(aliquot(3, 3, R.string.setting_soft_recovery));
        list.add(aliquot(4, 4, R.string.setting_reset_default));
        return list;
    }

    /** The crop screen's confirm button: id 1. */
    public static ArrayList<Aliquot> initIconEditEnter() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, android.R.string.ok));
        return list;
    }

    /** The crop screen's choose-again button: id 0. */
    public static ArrayList<Aliquot> initIconEditReelect() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(0, 0, R.string.upload_icon_reselect));
        return list;
    }

    /** The shelf's edit bar: ids 1 move to a category, 2 delete, 3 select all. */
    public static ArrayList<Aliquot> initModuleBookShelfEidt() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(1, 1, R.string.Classification_move));
        list.add(aliquot(2, 2, R.string.local_item_delete));
        list.add(aliquot(3, 3, R.string.public_select_all));
        return list;
    }

    /** The export menu of a cloud note book: ids 5 export to a file, 6 share as text. */
    public static ArrayList<Aliquot> initAliquotDAOCHUByCloud() {
        ArrayList<Aliquot> list = new ArrayList<>();
        list.add(aliquot(5, 5, R.string.cloud_note_export_file));
        list.add(aliquot(6, 6, R.string.read_share));
        return list;
    }

    /** The comic reader's bottom menu: chapters (id 1), brightness (2), page turning (3) and settings (4). */
    public static ArrayList<MenuItem> initCartoonReadMenu(Context context) {
        ArrayList<MenuItem> list = new ArrayList<MenuItem>();
        list.add(new MenuItem(context.getString(R.string.chapter_txt), 0, 1));
        list.add(new MenuItem(context.getString(R.string.bright_tip_title), 0, 2));
        list.add(new MenuItem(context.getString(R.string.setting_title_effect), 0, 3));
        list.add(new MenuItem(context.getString(R.string.setting), 0, 4));
        return list;
    }

    /** Minutes that keep the screen on for the whole reading session. */
    public static final int LIGHT_ALWAYS_ON = 24 * 60;

    private static Aliquot aliquot(int id, int value, int textId) {
        Aliquot a = new Aliquot(id, 0, 0);
        a.mAliquotValue = value;
        a.mContent = AppContextHolder.getContext().getString(textId);
        return a;
    }

    private static String textOf(ArrayList<Aliquot> list, int value) {
        for (Aliquot a : list) {
            if (a.mAliquotValue == value) {
                return a.mContent;
            }
        }
        return list.isEmpty() ? "" : list.get(0).mContent;
    }
}
