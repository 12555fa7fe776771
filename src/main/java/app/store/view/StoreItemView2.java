/*
 * Store item callbacks: a BaseStoreItemBean list, a text message, and loading, empty, error and
 * hide states.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;

import java.util.List;

public interface StoreItemView2 {
    void showItemsEmpty();

    void showItemsError();

    void hideItems();

    void showItemsMessage(String param);

    void showItemsLoading();

    void showItems(List<BaseStoreItemBean> param);
}
