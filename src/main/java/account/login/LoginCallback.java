/*
 * Declares a completion callback and a state callback carrying a success flag and error code.
 */
package account.login;

public interface LoginCallback
{
    void onComplete();

    void onStateChanged(boolean success, int errCode);
}
