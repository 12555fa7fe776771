/*
 * Callback receiving an integer toggle type, with two named type constants.
 */
package app.listener;

public interface ToggleListener {
        int TOGGLE_ONE = 1;
        int TOGGLE_TWO = 2;

        void onToggle(int type);
}
