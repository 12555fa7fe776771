/*
 * Shows a CategoryBean or a CategoryAreaBean with a hasMore flag, and three boolean setters toggle
 * loading, empty and error.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.CategoryAreaBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryBean;

public interface CategoryView {
    void showCategory(CategoryBean bean);

    void showCategoryArea(boolean hasMore, CategoryAreaBean bean);

    void setCategoryLoading(boolean param);

    void setCategoryEmpty(boolean isEmpty);

    void setCategoryError(boolean param);
}
