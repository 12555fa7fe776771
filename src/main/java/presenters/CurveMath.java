package presenters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import contract.OnSearchItemSelectListener;
import model.TabInfo;
import presenter.WelfareRequest;

/**
 * Loads the welfare home's tabs (body.tabs: title and type) for its view.
 */
public class CurveMath {

    public OnSearchItemSelectListener view;

    public CurveMath(OnSearchItemSelectListener view) {
        this.view = view;
    }

    public void loadTabs() {
        view.showLoading();
        WelfareRequest.get(WelfareRequest.url("welfare/tabs"), body -> {
            if (view == null) {
                return;
            }
            JSONArray tabs = body == null ? null : body.optJSONArray("tabs");
            if (tabs == null || tabs.length() == 0) {
                view.onReload();
                return;
            }
            List<TabInfo> list = new ArrayList<>();
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                if (tab != null) {
                    list.add(new TabInfo(tab.optString("title"), tab.optInt("type")));
                }
            }
            view.onTabsLoaded(list);
        });
    }
}
