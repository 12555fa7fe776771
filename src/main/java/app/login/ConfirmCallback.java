/*
 * Callback that passes a confirmed capture code string back to the caller.
 */
package app.login;

public interface ConfirmCallback {
    public void onConfirm(String captureCode);
}
