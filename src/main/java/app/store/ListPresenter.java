package app.store;

import java.util.List;

import app.store.view.ListDataView;

/**
 * Loads a paged list for a ListDataView: loadData starts from the first page, loadPage asks for
 * one page, to be appended or to replace what is shown.
 */
public abstract class ListPresenter<T> {

    public ListDataView<T> view;
    public String label;

    public ListPresenter(ListDataView<T> view) {
        this.view = view;
    }

    /**
     * Loads page pageIndex; append adds it to what is shown, retry asks again for a page that
     * failed.
     */
    public abstract void loadPage(int pageIndex, boolean append, boolean retry);

    /**
     * Loads the list from its first page; refresh is a pull to refresh.
     */
    public void loadData(boolean refresh) {
        loadPage(1, false, refresh);
    }

    /**
     * Shows a loaded page on the view: items null means the page failed, append adds the page to
     * what is shown, else it replaces it.
     */
    public void showPage(int pageIndex, boolean append, List<T> items) {
        if (view == null) return;
        if (items == null) {
            view.setErrorVisible(false);
        } else if (append) {
            view.showListPage(pageIndex, true, items);
        } else {
            view.showListData(items);
        }
    }

    /**
     * The list's label (the topic group shown), sent with each request.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The view is gone: results that come later are dropped.
     */
    public void destroy() {
        view = null;
    }
}
