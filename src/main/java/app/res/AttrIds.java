/*
 * Holds six int ids as mutable public static fields, and each name's hex suffix equals its value,
 * so 2130772004 is 0x7F010024.
 */
package app.res;

public abstract class AttrIds {

    public static int attr_7f010024 = 2130772004;
    public static int attr_7f01002e = 2130772014;
    public static int attr_7f010032 = 2130772018;
    public static int attr_7f010033 = 2130772019;
    public static int attr_7f010036 = 2130772022;
    public static int attr_7f010037 = 2130772023;

    public static int enterAnim = R.anim.reader_enter_anim;
    public static int exitAnim = R.anim.reader_exit_anim;

}
