/*
 * Callbacks for an operation's start, completion with a boolean result and integer error code, and
 * cancellation.
 */
package account.login;

public interface BindListener {

    public abstract void onBundStart();

    public abstract void onBundComplete(boolean ret, int error);

    public abstract void onBundCancel();
}
