package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.os.Build;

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
