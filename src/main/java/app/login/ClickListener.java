/*
 * Callback that receives a click tagged with one of two integer mode constants.
 */
package app.login;

public interface ClickListener {
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;

    void onClick(int mode);
}
