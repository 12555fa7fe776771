/*
 * Checks for a login token before an action and sends the user to the login screen when there is
 * none.
 */
package app.store2;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 登录拦截器
 */
public class LoginGuard {
    /**
     * 校验登录
     *
     * @param act                    当前 ACT
     * @return true   已经登录或 act 为空
     */
    public static boolean checkLoggedIn(Activity act) {
        // A null activity skips the token check entirely and returns true.
        if (act != null){
            if (!Account.getInstance().hasToken()) {
                // Opens LoginActivity and shows the login toast, then returns false so the caller
                // stops its action.
                act.startActivity(new Intent(act, LoginActivity.class));
                APP.showToast(R.string.please_login);
                return false;
            }
        }
        return true;
    }

}
