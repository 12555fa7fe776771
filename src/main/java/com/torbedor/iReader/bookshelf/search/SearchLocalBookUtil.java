package com.torbedor.iReader.bookshelf.search;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Helpers for searching local books: the pinyin of a name for matching, and read progress text.
 */
public class SearchLocalBookUtil {
    private static Transliterator toLatin;

    /** Lower-case pinyin of the name without tones or spaces, e.g. "三国" gives "sanguo". */
    public static synchronized String getPinYin(String name) {
        if (name == null) return "";
        if (toLatin == null) toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        return toLatin.transliterate(name).replace(" ", "").toLowerCase(Locale.ROOT);
    }

    /** A 0..1 read fraction as a percentage with one decimal, e.g. 0.256 gives "25.6". */
    public static String formatPercent(float fraction) {
        return String.format(Locale.US, "%.1f", fraction * 100f);
    }

    /** The page number as a whole number. */
    public static String formatPage(float page) {
        return String.valueOf((int) page);
    }
}
