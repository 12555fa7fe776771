/*
 * Declares layout ids as public, non-final static ints, read by name. Every value has the hex
 * prefix 7f0d, and 0x7f0d0000 is 2131558400, so each value is that base plus the last four hex
 * digits of its name. Declaration order is not numeric: two runs and a few single values are mixed
 * together.
 */
package app.res.ids;

// Layout resource ids; each field is named after its value.
public abstract class LayoutIds {
    /**
     * Start of the run from 0219 to 0233. 0x0219 is 537, so 2131558400 + 537 = 2131558937.
     */
    public static int layout_7f0d0219 =  2131558937;
    public static int layout_7f0d021a =  2131558938;
    public static int layout_7f0d021b =  2131558939;
    public static int layout_7f0d021c =  2131558940;
    public static int layout_7f0d021d =  2131558941;
    public static int layout_7f0d021e =  2131558942;
    /**
     * The run passes over 021f, going from 2131558942 on the line above to 2131558944. No field
     * here holds 2131558943.
     */
    public static int layout_7f0d0220 =  2131558944;
    public static int layout_7f0d0221 =  2131558945;
    public static int layout_7f0d0222 =  2131558946;
    public static int layout_7f0d0223 =  2131558947;
    public static int layout_7f0d0224 =  2131558948;
    public static int layout_7f0d0225 =  2131558949;
    public static int layout_7f0d0226 =  2131558950;
    public static int layout_7f0d0227 =  2131558951;
    public static int layout_7f0d0228 =  2131558952;
    public static int layout_7f0d0229 =  2131558953;
    public static int layout_7f0d022a =  2131558954;
    public static int layout_7f0d022b =  2131558955;
    public static int layout_7f0d022c =  2131558956;
    public static int layout_7f0d022d =  2131558957;
    public static int layout_7f0d022e =  2131558958;
    public static int layout_7f0d022f =  2131558959;
    public static int layout_7f0d0230 =  2131558960;
    public static int layout_7f0d0231 =  2131558961;
    public static int layout_7f0d0232 =  2131558962;
    public static int layout_7f0d0233 =  2131558963;
    /**
     * 00f2 is the lowest value (242, giving 2131558642), yet it sits after the 0219 run. 024e, on
     * the next line, is the highest (590, giving 2131558990).
     */
    public static int layout_7f0d00f2 =  2131558642;
    public static int layout_7f0d024e =  2131558990;
    public static int layout_7f0d00f3 =  2131558643;
    public static int layout_7f0d01da =  2131558874;
    public static int layout_7f0d01db =  2131558875;
    public static int layout_7f0d0202 =  2131558914;
    public static int layout_7f0d0203 =  2131558915;
    public static int layout_7f0d0204 =  2131558916;
    public static int layout_7f0d0205 =  2131558917;
    public static int layout_7f0d0206 =  2131558918;
    public static int layout_7f0d0207 =  2131558919;
    public static int layout_7f0d0208 =  2131558920;
    public static int layout_7f0d0209 =  2131558921;
    public static int layout_7f0d020a =  2131558922;
    public static int layout_7f0d020b =  2131558923;
    public static int layout_7f0d020c =  2131558924;
    public static int layout_7f0d020d =  2131558925;
    public static int layout_7f0d020e =  2131558926;
    /**
     * The second run, 0202 to 0218, passes over 020f, jumping from 2131558926 to 2131558928. It
     * then leads straight into 0219 at the top of the class.
     */
    public static int layout_7f0d0210 =  2131558928;
    public static int layout_7f0d0211 =  2131558929;
    public static int layout_7f0d0212 =  2131558930;
    public static int layout_7f0d0213 =  2131558931;
    public static int layout_7f0d0214 =  2131558932;
    public static int layout_7f0d0215 =  2131558933;
    public static int layout_7f0d0216 =  2131558934;
    public static int layout_7f0d0217 =  2131558935;
    public static int layout_7f0d0218 =  2131558936;

    // Named ids of the store bindings.
    public static int item_book = R.layout.item_book;
    public static int feedBookItem = R.layout.feed_book_item;
    public static int flowLayout = R.layout.flow_layout;
    public static int icon_grid = R.layout.icon_grid;
    public static int imageTitleItem = R.layout.image_title_item;
    public static int list_section = R.layout.list_section;
    public static int random_book = R.layout.random_book;
    public static int randomBookGroup = R.layout.random_book_group;
    public static int randomBookSection = R.layout.random_book_section;
    public static int section_header = R.layout.section_header;
    public static int store_bottom = R.layout.store_bottom;
    public static int textLinear = R.layout.text_linear;
    public static int vip_gear = R.layout.vip_gear;
    public static int vip_page = R.layout.vip_page;
}
