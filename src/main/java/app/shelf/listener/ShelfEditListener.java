/*
 * Callbacks for shelf edit mode: entering or leaving it, checked groups and items with a
 * select-all flag, and pinning state.
 */
package app.shelf.listener;

import assetbean.AssetBookItem;
import assetbean.AssetOtherItem;

import java.util.List;

public interface ShelfEditListener {
    void onEditModeChanged(boolean editMode);

    void onGroupsChecked(List<AssetBookItem> groups, boolean selectAll);

    void onItemsChecked(List<AssetOtherItem> items, boolean selectAll);

    void onPinChanged(boolean pinAll);
}
