/*
 * Four display-state callbacks; ListDataView and TypedView extend this interface.
 */
package app.store.view;

public interface BaseView {
    void setLoadingVisible(boolean param);

    void setErrorVisible(boolean param);

    void showContent();

    void showEmpty();
}
