/*
 * Book-list callbacks: two take BookItemBean lists to show or append, and the rest set loading and
 * refreshing or show empty and error states.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.BookItemBean;

import java.util.List;

public interface BookListView {
    void setListLoading(boolean isLoading);

    void showListEmpty();

    void setListRefreshing(boolean param);

    void showListError();

    void showListBooks(List<BookItemBean> bookList);

    void appendListBooks(List<BookItemBean> param);

    void hideListLoading();
}
