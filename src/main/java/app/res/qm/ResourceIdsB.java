/*
 * Holds two integer values in public static, non-final fields that other code looks up by name.
 */
package app.res.qm;

public abstract class ResourceIdsB {

    public static int resIdA = 2131231347;
    public static int resIdB = 2131231349;
}
