/*
 * Callbacks for tags, as CategoryTagBean lists, and for tag books, as BookItemBean lists that are
 * shown or appended. Only tags have loading, error and hide callbacks.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryTagBean;

import java.util.List;

public interface CategoryTagView {
    void showTagsEmpty();

    void showCategoryTags(List<CategoryTagBean> param);

    void setTagsLoading(boolean param);

    void showTagsError();

    void hideTags();

    void showTagBooks(List<BookItemBean> param);

    void showTagBooksEmpty();

    void appendTagBooks(List<BookItemBean> param);
}
