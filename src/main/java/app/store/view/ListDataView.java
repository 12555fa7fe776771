/*
 * Adds list delivery to BaseView, either paged with an index and hasMore flag or whole.
 */
package app.store.view;

import java.util.List;

public interface ListDataView<T> extends BaseView {
    void showListPage(int pageIndex, boolean hasMore, List<T> items);

    void showListData(List<T> items);
}
