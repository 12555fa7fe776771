package com.torbedor.iReader.Platform.Share;

import com.torbedor.read.R;

import appcontext.AppContextHolder;

/**
 * The names a share request carries: the place it was shared from (pos) and what it shares (type),
 * as the share report and the store's web pages name them.
 */
public class ShareUtil
{
    public static String getPosShelf()
    {
        return "shelf";
    }

    public static String getPosReading()
    {
        return "reading";
    }

    public static String getPosReadingMenu()
    {
        return "reading_menu";
    }

    public static String getPosReadinglast()
    {
        return "reading_last";
    }

    public static String getPosCloudnote()
    {
        return "cloudnote";
    }

    public static String getPosExp()
    {
        return "exp";
    }

    public static String getTypeBook()
    {
        return "book";
    }

    public static String getTypeImage()
    {
        return "image";
    }

    public static String getTypeNote()
    {
        return "note";
    }

    public static String getTypeExp()
    {
        return "exp";
    }

    /** The text a shared picture goes out with; %s takes the book's name. */
    public static String getDefault()
    {
        return AppContextHolder.getContext().getString(R.string.share_image_default);
    }

    /** The name a web share speaks with when the page gives none: the app's name. */
    public static String defaultWebSpeaker()
    {
        return appcontext.AppContextHolder.getContext().getString(com.torbedor.read.R.string.app_name);
    }
}
