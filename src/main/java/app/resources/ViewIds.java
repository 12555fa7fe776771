/*
 * View ids of the wallet toasts.
 */
package app.resources;

public class ViewIds {
    public static int iv_toast_icon = R.id.iv_toast_icon;
    public static int tv_toast_message = R.id.tv_toast_message;
}
