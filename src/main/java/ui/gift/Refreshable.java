package ui.gift;

/**
 * A view that can redraw itself after its content or theme changed.
 */
public interface Refreshable {
    void refresh();
}
