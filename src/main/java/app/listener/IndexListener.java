/*
 * Callback for an integer value change, with two named integer constants.
 */
package app.listener;

public interface IndexListener {

        int VALUE_ONE = 1;
        int VALUE_TWO = 2;

        void onIndexChanged(int value);
}
