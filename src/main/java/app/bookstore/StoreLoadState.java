package app.bookstore;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;

import app.store.ListPresenter;
import app.store.view.ListDataView;

/**
 * Loads the store's activity topics page by page for a list page.
 */
public class StoreLoadState extends ListPresenter<SubjectBean> {

    public StorePageLoader<SubjectBean> loader = new StorePageLoader<SubjectBean>(SubjectBean::parse);

    public StoreLoadState(ListDataView<SubjectBean> view, String label) {
        super(view);
        this.label = label;
    }

    @Override
    public void loadPage(final int pageIndex, final boolean append, boolean retry) {
        String url = URL.activityListUrl + "?page=" + pageIndex + "&size=" + StorePageLoader.PAGE_SIZE;
        loader.loadPage(url, pageIndex, append, this::showPage);
    }
}
