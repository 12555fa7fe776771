/*
 * Holds three static integers; resIdA sits nine below the consecutive pair resIdB and resIdC.
 */
package app.res.vh;

public abstract class ResourceIdsD {

    public static int resIdA = 2131232384;
    public static int resIdB = 2131232393;
    public static int resIdC = 2131232394;
}
