/*
 * Same four signatures as BaseView, but a separate type unrelated to it.
 */
package app.store.view;

public interface ProgressView {
    void setLoadingVisible(boolean visible);

    void setErrorVisible(boolean error);

    void showContent();

    void showEmpty();
}
