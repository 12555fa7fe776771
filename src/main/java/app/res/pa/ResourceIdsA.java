/*
 * Keeps integer values in public static fields of an abstract class, which other code reads by
 * field name.
 */
package app.res.pa;

public abstract class ResourceIdsA {

    /**
     * The fields are not final, so readers see the current value rather than one inlined at
     * compile time.
     */
    public static int resIdA = 2131231454;
    public static int resIdB = 2131231511;
    public static int resIdC = 2131231514;
    public static int resIdD = 2131231515;
    public static int resIdE = 2131231519;
    public static int resIdF = 2131231520;
    public static int resIdG = 2131231522;
    public static int resIdH = 2131231523;
    public static int resIdI = 2131231524;
    public static int resIdJ = 2131231527;
    public static int resIdK = 2131231528;
    public static int resIdL = 2131231531;
    public static int resIdM = 2131231532;
    public static int resIdN = 2131231533;
}
