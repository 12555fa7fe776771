/*
 * Layout ids of the wallet toasts.
 */
package app.resources;

public class LayoutIds {
    public static int dialog_toast = R.layout.dialog_toast;
}
