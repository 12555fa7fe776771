/*
 * Declares one callback receiving two boolean flags, all and token.
 */
package account.login;

public interface StatusCallback
{
    void onFlagsChanged(boolean all, boolean token);
}
