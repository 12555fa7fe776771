/*
 * Callback delivering a single result string to the caller.
 */
package app.login;

public interface ResultCallback
{
    public void onResult(String result);
}
