/*
 * Reports selected shelf folders and whether all folders are now selected.
 */
package app.shelf.listener;

import assetbean.ShelfFolder;

import java.util.List;

public interface ShelfGroupSelectListener {
    void onGroupsSelected(List<ShelfFolder> groups, boolean selected);

    void onSelectAllChanged(boolean allSelected);
}
