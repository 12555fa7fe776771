package com.torbedor.iReader.online.ui.booklist;

import android.app.Activity;
import android.content.res.Resources;

import com.torbedor.read.R;

/**
 * Channel of book lists, opened from the collected lists of ActivityMyBookList. Its size and
 * background colours are shared with ActivityBookListChannelMore's list covers.
 */
public class ActivityBookListChannel extends Activity {

    public static int coverWidth = (int) (Resources.getSystem().getDisplayMetrics().density * 64);

    public static int coverHeight = coverWidth * 4 / 3;

    private static final int[] COVER_BACKGROUNDS = {
            R.drawable.booklist_channel_cover_bg0, R.drawable.booklist_channel_cover_bg1,
            R.drawable.booklist_channel_cover_bg2, R.drawable.booklist_channel_cover_bg3};

    /** The backgrounds take turns down the list. */
    public static int getCoverBackground(int position) {
        return COVER_BACKGROUNDS[Math.abs(position) % COVER_BACKGROUNDS.length];
    }
}
