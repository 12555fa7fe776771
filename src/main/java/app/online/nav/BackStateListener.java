/*
 * Callback run when the back button's state changes.
 */
package app.online.nav;

public interface BackStateListener {
	/**
	 * 返回键按钮状态改变接口
	 */
	public void onBackStateChanged(boolean isReset);
}
