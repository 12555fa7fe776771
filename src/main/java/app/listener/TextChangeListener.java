/*
 * Callback receiving an integer maximum length and a message string; two constants.
 */
package app.listener;

public interface TextChangeListener {

        int TEXT_ONE = 1;
        int TEXT_TWO = 2;

        void onTextChanged(int maxLength, String msg);
}
