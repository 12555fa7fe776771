package contract;

import java.util.List;

import model.TabInfo;

/**
 * The welfare home as its presenter drives it: loading shown and hidden, the tabs once they are
 * loaded, or the retry state when they could not be.
 */
public interface OnSearchItemSelectListener {
    void onTabsLoaded(List<TabInfo> tabInfos);

    void showLoading();

    void hideLoading();

    void onReload();
}
