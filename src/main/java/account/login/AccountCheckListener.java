/*
 * Listener for an account check: start, error with code and message, and cancellation.
 */
package account.login;

public interface AccountCheckListener {

    void onStart();

    void onError(int errorCode, String error);

    void onCancel();

}
