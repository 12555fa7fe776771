/*
 * Receives a login result along with its auth token and an error message.
 */
package account.login;

import com.torbedor.iReader.account.AuthToken;

public interface LoginResultCallback {
	
	public void onStart();
	

	public void onResult(boolean isSuccess, int errorCode, AuthToken authToken, String errorMsg);

}
