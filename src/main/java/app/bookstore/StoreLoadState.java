package app.bookstore;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.store.ListPresenter;
import app.store.view.ListDataView;

/**
 * Loads the store's activity topics page by page for a list page.
 */
public class StoreLoadState extends ListPresenter<SubjectBean> {

    public static final int PAGE_SIZE = 20;

    public boolean isLoading;
    public Handler handler = new Handler(Looper.getMainLooper());

    public StoreLoadState(ListDataView<SubjectBean> view, String label) {
        super(view);
        this.label = label;
    }

    @Override
    public void loadPage(final int pageIndex, final boolean append, boolean retry) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        String url = URL.activityListUrl + "?page=" + pageIndex + "&size=" + PAGE_SIZE;
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                isLoading = false;
                final List<SubjectBean> items = eventType == 5 ? parse((String) result) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;
                        if (items == null) {
                            view.setErrorVisible(true);
                        } else if (append) {
                            view.showListPage(pageIndex, true, items);
                        } else {
                            view.showListData(items);
                        }
                    }
                });
            }
        });
    }

    /**
     * The topics of one answer; null for an answer that is no list.
     */
    public static List<SubjectBean> parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray data = json.optJSONObject("body").optJSONArray("data");
            List<SubjectBean> list = new ArrayList<SubjectBean>();
            for (int i = 0; data != null && i < data.length(); i++) {
                list.add(SubjectBean.parse(data.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
