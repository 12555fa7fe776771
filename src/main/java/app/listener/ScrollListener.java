/*
 * Callback reporting an integer scroll offset, with two named integer constants.
 */
package app.listener;

public interface ScrollListener {

        int SCROLL_ONE = 1;
        int SCROLL_TWO = 2;

        void onScroll(int offset);
}
