/*
 * Dimension ids read by the common dialogs.
 */
package dimens;

public class DimenIds {
    public static int dialogMargin = R.dimen.comment_dialog_margin;
}
