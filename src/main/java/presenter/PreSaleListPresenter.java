package presenter;

import org.json.JSONObject;

import app.bookstore.StorePageLoader;
import app.store.ListPresenter;
import app.store.view.ListDataView;
import bean.PreSaleBookBean;

/**
 * Loads the pre-sale books page by page.
 */
public class PreSaleListPresenter extends ListPresenter<PreSaleBookBean> {

    public StorePageLoader<PreSaleBookBean> loader = new StorePageLoader<PreSaleBookBean>(PreSaleListPresenter::parseItem);

    public PreSaleListPresenter(ListDataView<PreSaleBookBean> view) {
        super(view);
    }

    @Override
    public void loadPage(int pageIndex, boolean append, boolean retry) {
        String url = WelfareRequest.url("presale/list") + "?page=" + pageIndex + "&size=" + StorePageLoader.PAGE_SIZE;
        loader.loadPage(url, pageIndex, append, this::showPage);
    }

    static PreSaleBookBean parseItem(JSONObject item) {
        PreSaleBookBean bean = new PreSaleBookBean();
        bean.activityId = item.optInt("id");
        bean.mName = item.optString("name");
        bean.activeTime = item.optString("active_time");
        bean.bookId = item.optInt("book_id");
        bean.bookName = item.optString("book_name");
        bean.author = item.optString("book_author");
        bean.coverUrl = item.optString("pic");
        bean.description = item.optString("bookdescription");
        return bean;
    }
}
