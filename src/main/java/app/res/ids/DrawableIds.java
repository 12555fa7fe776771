/*
 * Declares drawable ids as public, non-final static ints read by name. Every value has the hex
 * prefix 7f08, and 0x7f080000 is 2131230720, so each value is that base plus the last four hex
 * digits of its name.
 */
package app.res.ids;

// Drawable resource ids; each field is named after its value.
public abstract class DrawableIds {
    /**
     * Worked check: 0x019c is 412, and 2131230720 + 412 = 2131231132.
     */
    public static int drawable_7f08019c =  2131231132;
    public static int drawable_7f08024a =  2131231306;
    public static int drawable_7f080264 =  2131231332;
    public static int drawable_7f080265 =  2131231333;
    /**
     * A run from 0381 to 0386, later followed by 038e to 0395. 0x0381 is 897, giving 2131231617.
     */
    public static int drawable_7f080381 =  2131231617;
    public static int drawable_7f080382 =  2131231618;
    public static int drawable_7f080383 =  2131231619;
    public static int drawable_7f080384 =  2131231620;
    public static int drawable_7f080385 =  2131231621;
    public static int drawable_7f080386 =  2131231622;
    public static int drawable_7f08038e =  2131231630;
    public static int drawable_7f08038f =  2131231631;
    public static int drawable_7f080390 =  2131231632;
    public static int drawable_7f080391 =  2131231633;
    public static int drawable_7f080392 =  2131231634;
    public static int drawable_7f080393 =  2131231635;
    public static int drawable_7f080394 =  2131231636;
    public static int drawable_7f080395 =  2131231637;
    public static int drawable_7f08051d =  2131232029;
    public static int drawable_7f08051e =  2131232030;
    public static int drawable_7f08054a =  2131232074;
    public static int s = R.drawable.pages_filter_status_bg;
    public static int t = R.drawable.pages_filter_tag_bg;
}
