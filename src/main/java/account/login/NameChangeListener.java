/*
 * Declares one callback receiving a value's old and new strings.
 */
package account.login;

public interface NameChangeListener
{
    public void onValueChanged(String oldVal, String newVal);
}
