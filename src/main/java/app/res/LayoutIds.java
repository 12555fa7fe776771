/*
 * Holds three int ids; 2131558696 is 0x7F0D0128, as its name reads.
 */
package app.res;

public abstract class LayoutIds {

    public static int layout_7f0d0128 = 2131558696;
    public static int layout_7f0d01d8 = 2131558872;
    public static int layout_7f0d01d9 = 2131558873;

}
