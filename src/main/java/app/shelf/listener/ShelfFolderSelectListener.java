/*
 * Reports the books selected inside a folder and whether any selection exists.
 */
package app.shelf.listener;

import assetbean.ShelfBook;

import java.util.List;

public interface ShelfFolderSelectListener {
    void onItemsSelected(List<ShelfBook> items, boolean selectAll);

    void onSelectChanged(boolean hasSelection);
}
