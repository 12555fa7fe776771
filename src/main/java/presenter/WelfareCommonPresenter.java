package presenter;

import android.text.TextUtils;

import org.json.JSONObject;

import app.bookstore.StorePageLoader;
import app.store.ListPresenter;
import app.store.view.ListDataView;
import bean.WelfareItemBean;

/**
 * Loads a welfare list page by page: the activities of the list's label (the welfare tab's type).
 */
public class WelfareCommonPresenter extends ListPresenter<WelfareItemBean> {

    public StorePageLoader<WelfareItemBean> loader = new StorePageLoader<WelfareItemBean>(WelfareCommonPresenter::parseItem);

    public WelfareCommonPresenter(ListDataView<WelfareItemBean> view) {
        super(view);
    }

    @Override
    public void loadPage(int pageIndex, boolean append, boolean retry) {
        String url = WelfareRequest.url("welfare/list") + "?page=" + pageIndex + "&size=" + StorePageLoader.PAGE_SIZE;
        if (!TextUtils.isEmpty(label)) {
            url += "&type=" + label;
        }
        loader.loadPage(url, pageIndex, append, this::showPage);
    }

    static WelfareItemBean parseItem(JSONObject item) {
        WelfareItemBean bean = new WelfareItemBean();
        bean.activityId = item.optString("id");
        bean.mName = item.optString("name");
        bean.title = item.optString("title");
        bean.subtitle = item.optString("sub_title");
        bean.iconUrl = item.optString("icon");
        bean.showTag = item.optBoolean("show_tag");
        bean.viewType = item.optInt("view_type", 1);
        return bean;
    }
}
