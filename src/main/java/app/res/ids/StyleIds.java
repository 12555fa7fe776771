/*
 * Six public, non-final static style ids, 0x7f110003 to 0x7f110008, forming one run: 2131820544
 * plus 3 to 8.
 */
package app.res.ids;

// Resource ids; each field is named after its value.
public abstract class StyleIds {
    public static int style_7f110003 =  2131820547;
    public static int style_7f110004 =  2131820548;
    public static int style_7f110005 =  2131820549;
    public static int style_7f110006 =  2131820550;
    public static int style_7f110007 =  2131820551;
    public static int style_7f110008 =  2131820552;

    // Rank animations of the store, read by name.
    public static int rankEffect1 = R.raw.store_rank_effect;
    public static int rankEffect2 = R.raw.store_rank_effect;
    public static int rankEffect3 = R.raw.store_rank_effect;
    public static int rankMedal1 = R.raw.store_rank_medal;
    public static int rankMedal2 = R.raw.store_rank_medal;
    public static int rankMedal3 = R.raw.store_rank_medal;
}
