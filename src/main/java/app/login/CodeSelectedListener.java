/*
 * Callback delivering a chosen login method with its dialing code and country name.
 */
package app.login;

import account.login.LoginMethod;

public interface CodeSelectedListener {
    public void onCodeSelected(LoginMethod loginMethod, String code, String countryName);
}
