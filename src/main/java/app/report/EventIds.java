/*
 * Holds string event codes for statistics reports, and each constant's value equals the part of
 * its name after EVENT_. They serve as EventReportItem.eventId values, where only ids that already
 * exist are accepted. The class has no methods or state. The constants are compile-time strings,
 * so callers inline their values.
 */
package app.report;

/**
 * 统计事件常量
 */
public class EventIds  {

    /**
     * The constants are not declared in numeric order, so look a code up by its name rather than
     * by its position.
     */
    public static final String EVENT_AE306 = "AE306";

    public static final String EVENT_AE307 = "AE307";

    public static final String EVENT_AE308 = "AE308";

    public static final String EVENT_AE309 = "AE309";

    public static final String EVENT_AE310 = "AE310";

    /**
     * AV310 and AE310 are separate codes that share a number but differ in prefix. The same holds
     * for 315, 317 and 321.
     */
    public static final String EVENT_AV310 = "AV310";

    public static final String EVENT_AE311 = "AE311";

    public static final String EVENT_AV312 = "AV312";

    public static final String EVENT_AV313 = "AV313";

    public static final String EVENT_AV314 = "AV314";

    public static final String EVENT_AE315 = "AE315";

    public static final String EVENT_AV315 = "AV315";

    public static final String EVENT_AV316 = "AV316";

    public static final String EVENT_AE317 = "AE317";

    public static final String EVENT_AV317 = "AV317";

    public static final String EVENT_AV318 = "AV318";

    public static final String EVENT_AE319 = "AE319";


    public static final String EVENT_AE320 = "AE320";

    public static final String EVENT_AE321 = "AE321";

    public static final String EVENT_AV321 = "AV321";

    public static final String EVENT_AE322 = "AE322";

    public static final String EVENT_AV323 = "AV323";

    public static final String EVENT_AV324 = "AV324";

    public static final String EVENT_AV325 = "AV325";

    public static final String EVENT_AE326 = "AE326";

    public static final String EVENT_AV327 = "AV327";

    /**
     * From here on the 100, 200 and 300 series are declared interleaved, for example AE200 next to
     * AE300.
     */
    public static final String EVENT_AE100 = "AE100";

    public static final String EVENT_AV328 = "AV328";

    public static final String EVENT_AE101 = "AE101";

    public static final String EVENT_AE329 = "AE329";

    public static final String EVENT_AE200 = "AE200";

    public static final String EVENT_AE300 = "AE300";

    public static final String EVENT_AE201 = "AE201";

    public static final String EVENT_AE301 = "AE301";

    public static final String EVENT_AE202 = "AE202";

    public static final String EVENT_AE302 = "AE302";

    public static final String EVENT_AE203 = "AE203";

    public static final String EVENT_AE303 = "AE303";

    public static final String EVENT_AE204 = "AE204";

    public static final String EVENT_AE304 = "AE304";

    public static final String EVENT_AE208 = "AE208";

    public static final String EVENT_AE305 = "AE305";

    public static final String EVENT_AV205 = "AV205";

    public static final String EVENT_AE410 = "AE410";

    public static final String EVENT_AV206 = "AV206";

    public static final String EVENT_AE411 = "AE411";

    public static final String EVENT_AE207 = "AE207";

    public static final String EVENT_AE412 = "AE412";

    /**
     * AE214 to AE217 are declared before AE209 to AE213, so this block is not in numeric order
     * either.
     */
    public static final String EVENT_AE214 = "AE214";
    public static final String EVENT_AE215 = "AE215";
    public static final String EVENT_AE216 = "AE216";
    public static final String EVENT_AE217 = "AE217";

    public static final String EVENT_AE209 = "AE209";
    public static final String EVENT_AE210 = "AE210";
    public static final String EVENT_AE211 = "AE211";
    public static final String EVENT_AE212 = "AE212";
    public static final String EVENT_AE213 = "AE213";
    public static final String EVENT_AE218 = "AE218";
    public static final String EVENT_AE219 = "AE219";

    /**
     * Written as final static rather than static final; the two orders mean the same.
     */
    public final static String EVENT_AV240 = "AV240";
    public final static String EVENT_AV241 = "AV241";
    public final static String EVENT_AV242 = "AV242";
    public final static String EVENT_AV243 = "AV243";
}
