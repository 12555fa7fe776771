package com.torbedor.iReader.app.ui;

import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.read.R;

import java.util.ArrayList;

import appcontext.AppContextHolder;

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

    /** The avatar menu: take a photo (id 1), choose from the album (id 2). */
    public static ArrayList<Aliquot> initIconButton() {
        ArrayList<Aliquot> items = new ArrayList<Aliquot>();
        Context context = AppContextHolder.getContext();
        Aliquot camera = new Aliquot(1, 0, 0);
        Aliquot album = new Aliquot(2, 0, 0);
        if (context != null) {
            camera.mContent = context.getString(R.string.avatar_take_photo);
            album.mContent = context.getString(R.string.avatar_choose_album);
        }
        items.add(camera);
        items.add(album);
        return items;
    }
}
