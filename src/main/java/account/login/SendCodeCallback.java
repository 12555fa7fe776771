/*
 * Notified when a code send begins and again when its result arrives.
 */
package account.login;

public interface SendCodeCallback {
	
	/**
	 * 发送验证码
	 */
	public void onSent(int mode);

	/**
	 * 回调短信或语音验证
	 */
	public void onSendResult(boolean isSuccess, int msg, int mode, int delay);
	
	
}
