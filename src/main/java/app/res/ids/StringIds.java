/*
 * One public, non-final static int id, readable without an instance.
 */
package app.res.ids;

// Resource ids; each field is named after its value.
public abstract class StringIds {
    public static int string_7f0601f4 =  2131100148;

    // Tag text colours of the store filters, read by name.
    public static int tagTextColor = R.color.store_tag_text_color;
}
