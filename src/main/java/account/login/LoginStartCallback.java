/*
 * Callback pair for a start notice and a result carrying a message id.
 */
package account.login;

public interface LoginStartCallback {

	public void onStart();
	
	public void onResult(boolean isSuccess, int msgId);

}
