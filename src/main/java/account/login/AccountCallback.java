/*
 * Callback contract for a login or bind run: start, completion with success flag and error code,
 * and cancellation.
 */
package account.login;

/**
 * 登录/绑定回调监听。
 *
 */
public interface AccountCallback {
    void onStart();

    void onComplete(boolean ret, int error);

    void onCancel();
}
