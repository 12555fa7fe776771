package account.login;

/**
 * onTokenResult carries the server outcome; onFailure means no response arrived.
 */
public interface TokenCallback {
	
	/**
	 * 服务器返回结果
	 * 
	 * @param isSuccess
	 * @param errorCode
	 */
	public void onTokenResult(boolean isSuccess, int errorCode);
	
	/**
	 * 请求失败
	 */
	public void onFailure();
}
