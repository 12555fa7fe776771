/*
 * Reports a login's start and its result, with a Bundle keyed by the string constants declared
 * here.
 */
package account.login;

import android.os.Bundle;

public interface LoginResultListener {

    void onStart();

    void onResult(boolean isSuccess, Bundle bundle);

    String KEY_ERRNO = "errno";
    String KEY_ERRMSG = "errmsg";
    String KEY_NICK = "nick";
    String KEY_PHONE = "phone";
    String KEY_SEX = "sex";
    String KEY_AVATAR = "avatar";
}
