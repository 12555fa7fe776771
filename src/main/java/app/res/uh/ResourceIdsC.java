/*
 * Holds two consecutive integers, 2131231905 and 2131231906, as mutable static fields.
 */
package app.res.uh;

public abstract class ResourceIdsC {

    public static int resIdA = 2131231905;
    public static int resIdB = 2131231906;
}
