package app.bookstore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.SubjectHomeBean;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.store.ListPresenter;
import app.store.view.ListDataView;

/**
 * Loads the store's topics page by page, of the label's group when a label is set.
 */
public class SubjectHomePresenter extends ListPresenter<SubjectHomeBean> {

    public static final int PAGE_SIZE = 20;

    public boolean isLoading;
    public Handler handler = new Handler(Looper.getMainLooper());

    public SubjectHomePresenter(ListDataView<SubjectHomeBean> view) {
        super(view);
    }

    @Override
    public void loadPage(final int pageIndex, final boolean append, boolean retry) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        String url = URL.subjectListUrl + "?page=" + pageIndex + "&size=" + PAGE_SIZE;
        if (!TextUtils.isEmpty(label)) {
            url += "&label=" + label;
        }
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cacheType, int eventType, Object result) {
                if (eventType != 0 && eventType != 5) {
                    return;
                }
                isLoading = false;
                final List<SubjectHomeBean> items = eventType == 5 ? parse((String) result) : null;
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
    public static List<SubjectHomeBean> parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("code", -1) != 0) {
                return null;
            }
            JSONArray data = json.optJSONObject("body").optJSONArray("data");
            List<SubjectHomeBean> list = new ArrayList<SubjectHomeBean>();
            for (int i = 0; data != null && i < data.length(); i++) {
                list.add(SubjectHomeBean.parse(data.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
