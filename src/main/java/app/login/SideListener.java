/*
 * Callback reporting whether the left or right side was selected.
 */
package app.login;

public interface SideListener {
    enum Side {
        left,
        right
    }

    void onSideSelected(Side side);
}
