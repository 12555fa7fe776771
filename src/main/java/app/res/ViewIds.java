/*
 * Holds four view ids as mutable static ints, each equal to its name's hex suffix.
 */
package app.res;

public abstract class ViewIds {

    public static int id_7f0a00b7 = 2131361975;
    public static int id_7f0a01d0 = 2131362256;
    public static int id_7f0a0743 = 2131363651;
    public static int id_7f0a0875 = 2131363957;

}
