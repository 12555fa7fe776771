/*
 * Callback handing the text the user entered back to the caller.
 */
package app.login;

public interface InputCallback {
    public void onInput(String inputContent);
}
