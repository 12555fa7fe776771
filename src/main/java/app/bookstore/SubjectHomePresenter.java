package app.bookstore;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.SubjectHomeBean;

import app.store.ListPresenter;
import app.store.view.ListDataView;

/**
 * Loads the store's topics page by page, of the label's group when a label is set.
 */
public class SubjectHomePresenter extends ListPresenter<SubjectHomeBean> {

    public StorePageLoader<SubjectHomeBean> loader = new StorePageLoader<SubjectHomeBean>(SubjectHomeBean::parse);

    public SubjectHomePresenter(ListDataView<SubjectHomeBean> view) {
        super(view);
    }

    @Override
    public void loadPage(final int pageIndex, final boolean append, boolean retry) {
        String url = URL.subjectListUrl + "?page=" + pageIndex + "&size=" + StorePageLoader.PAGE_SIZE;
        if (!TextUtils.isEmpty(label)) {
            url += "&label=" + label;
        }
        loader.loadPage(url, pageIndex, append, this::showPage);
    }
}
