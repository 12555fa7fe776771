/*
 * Callback reporting when something is shown, hidden or cancelled.
 */
package app.login;

public interface StateListener {

    void onShow();

    void onHide();

    void onCancel();
}
