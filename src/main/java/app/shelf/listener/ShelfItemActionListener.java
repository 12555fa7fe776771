/*
 * Two callbacks for when a shelf item is selected or deselected.
 */
package app.shelf.listener;

public interface ShelfItemActionListener {
    void onSelect();

    void onDeselect();
}
