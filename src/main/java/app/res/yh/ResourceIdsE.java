/*
 * Holds thirty-one integer values in public static fields of an abstract class, and other code
 * reads them by field name. Nothing here assigns them again, but because they are not final, any
 * code with access could.
 */
package app.res.yh;

public abstract class ResourceIdsE {

    /**
     * Values rise in declaration order in runs with gaps, for example resIdC is 2131230970 and
     * resIdD is 2131230985. So no field's value can be worked out from its neighbour.
     */
    public static int resIdA = 2131230968;
    public static int resIdB = 2131230969;
    public static int resIdC = 2131230970;
    public static int resIdD = 2131230985;
    public static int resIdE = 2131230986;
    public static int resIdF = 2131230987;
    public static int resIdG = 2131230988;
    public static int resIdH = 2131230989;
    public static int resIdI = 2131230990;
    public static int resIdJ = 2131230991;
    public static int resIdK = 2131230992;
    public static int resIdL = 2131230993;
    public static int resIdM = 2131231164;
    public static int resIdN = 2131231165;
    public static int resIdO = 2131231166;
    public static int resIdP = 2131231551;
    public static int resIdQ = 2131231552;
    public static int resIdR = 2131231774;
    public static int resIdS = 2131231775;
    public static int resIdT = 2131231859;
    public static int resIdU = 2131231860;
    public static int resIdV = 2131231977;
    public static int resIdW = 2131231978;
    public static int resIdX = 2131231979;
    public static int resIdY = 2131231980;
    public static int resIdZ = 2131231981;

    /**
     * The upper-prefixed fields continue the run straight on from resIdZ (2131231981), going from
     * 2131231982 up to 2131231986.
     */
    public static int upperResIdA = 2131231982;
    public static int upperResIdB = 2131231983;
    public static int upperResIdC = 2131231984;
    public static int upperResIdD = 2131231985;
    public static int upperResIdE = 2131231986;
}
