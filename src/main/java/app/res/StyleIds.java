/*
 * One mutable int id, 2131951934, equal to 0x7F13013E as its name reads.
 */
package app.res;

public abstract class StyleIds {

    public static int style_7f13013e = 2131951934;


    // Resources of the main screen, read by name.
    public static int webDialog = R.style.WebDialog;
    public static int gearTipDialog = R.style.WalletGearTipDialog;
}
