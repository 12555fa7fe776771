/*
 * Pairs an account name with the login method decoded from a numeric flag.
 */
package account.login;

/***
 * 帐号相关信息
 */
public class AccountInfo {

    public LoginMethod accountType;
    public String name;

    public AccountInfo(String name, int loginTypeFlag) {
        this.name = name;
        this.accountType = LoginMethod.fromCode(loginTypeFlag);
    }
}
