/*
 * Holds fifteen mutable public static int ids, each equal to the hex number in its name;
 * dimen_7f07023c holds 0x7F070000 (2131165184) plus 572, which is 2131165756.
 */
package app.res;

public abstract class DimenIds {

    public static int dimen_7f07023c = 2131165756;
    public static int dimen_7f07024a = 2131165770;
    public static int dimen_7f07024d = 2131165773;
    public static int dimen_7f07024f = 2131165775;
    public static int dimen_7f070251 = 2131165777;
    public static int dimen_7f070254 = 2131165780;
    public static int dimen_7f07025d = 2131165789;
    public static int dimen_7f070264 = 2131165796;
    public static int dimen_7f07026f = 2131165807;
    public static int dimen_7f070278 = 2131165816;
    public static int dimen_7f07027b = 2131165819;
    public static int dimen_7f070293 = 2131165843;
    public static int dimen_7f0702a2 = 2131165858;
    public static int dimen_7f0702a3 = 2131165859;
    /**
     * Suffixes rise but skip values, so 0x7F07023D, for example, has no field.
     */
    public static int dimen_7f0702a6 = 2131165862;

}
