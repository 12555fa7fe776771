/*
 * Declares before- and after-switch hooks for an account change, each returning a boolean.
 */
package account.login;

public interface AccountChangeListener
{
    boolean onBeforeAccountChange(String oldAccount, String newAccount);

    boolean onAfterAccountChange(String oldAccount, String newAccount);
}
