/*
 * Presents the book store home page. loadHomePage asks StoreDataLoader for the home page of
 * currentTab and posts each callback to the presenter's Handler. The view is updated there only
 * while a view and a live fragment exist. homePage holds the last result whose channel list
 * differed from the one already held, and the tab helpers read and change its channels. prefs,
 * opened under TabSortSaver's file name, tracks per-tab keys, and loadPopAd reads a stored pop-up
 * ad and checks its date window.
 */
package app.bookstore;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.StorePopADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONObject;

import app.store.view.HomeView;
import app.store2.DateRangeUtils;
import app.store2.NoopListener;
import app.store2.StoreDataLoader;
import app.store2.TabSortSaver;

public class HomePresenter extends BookStorePresenter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DONE = 2;
    public HomePageBean<?> homePage;
    public HomeView view;
    public SharedPreferences prefs;
    /**
     * Allows one home-page load at a time; it is cleared only in the posted onSuccess and
     * onFailure runnables.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    public int currentTab = 0;
    public List<StoreTabBean> channels;
    public ItemTouchHelper touchHelper;
    public Handler handler = new Handler();

    public HomePresenter(BookStoreFragmentBase fragment) {
        super(fragment);
        view = (HomeView) fragment;
        try {
            // If opening prefs fails it stays null; hasCache then returns false and
            // removeCachedTab skips the edit.
            prefs = APP.getAppContext().getSharedPreferences(TabSortSaver.getSortFileName(), APP.getMultiProcessMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private StorePopADBean getCachedPopAd() {
        return loadPopAd(false);
    }

    public String getFirstOriJson() {
        if (homePage == null) return null;
        return homePage.getFirstOriJson();
    }

    public HomePageBean getHomePage() {
        return homePage;
    }

    public ArrayList<StoreTabBean> getChannels2() {
        if (homePage != null) {
            // Throws ClassCastException if getChannels returns a List that is not an ArrayList.
            return (ArrayList<StoreTabBean>) homePage.getChannels();
        }
        return null;
    }

    /** 加载首页数据 */
    public void loadHomePage(boolean refresh) {
        // A call made while a load is running is dropped, including a refresh.
        if (loading.get()) return;
        loading.set(true);
        // The last argument is !refresh, so StoreDataLoader receives true for a plain load and
        // false for a refresh.
        StoreDataLoader.loadHomePage(currentTab, new NoopListener<HomePageBean>() {
            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && getFragment() != null && !getFragment().isFragmentDestroyed()) {
                            view.showHomeLoading();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(HomePageBean result, boolean fromCache) {
                handler.post(() -> {
                    loading.set(false);
                    if (view != null && getFragment() != null && !getFragment().isFragmentDestroyed()) {
                        // The page is replaced and shown again only when none is held, it has no
                        // channels, or its channel list differs by equals from the new one. An
                        // equal channel list keeps the old homePage on screen, and both branches
                        // then call showHomeError.
                        if (homePage == null || homePage.getChannels() == null || !homePage.getChannels().equals(result.getChannels())) {
                            homePage = result;
                            view.showHomePage(result);
                            view.showHomeError();
                        } else {
                            view.showHomeError();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.set(false);
                        if (view != null && getFragment() != null && !getFragment().isFragmentDestroyed()) {
                            view.showHomeError();
                            view.hideHome();
                        }
                    }
                });
            }
        }, !refresh);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public String getChannelKey(int position) {
        try {
            // Any failure, such as no page, null channels or an index out of range, yields the key
            // "0".
            return homePage.getChannels().get(position).getKey();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Elements that are not StoreTabBean are skipped, and the original order is kept.
     */
    public List<StoreTabBean> filterShowTabs(List<?> tabs) {
        List<StoreTabBean> showTabs = new ArrayList<>();

        for (Object tab : tabs) {
            if (tab instanceof StoreTabBean) {
                StoreTabBean storeTabBean = (StoreTabBean) tab;
                if (storeTabBean.isShow()) {
                    showTabs.add(storeTabBean);
                }
            }
        }
        return showTabs;
    }

    public void setChannels(List<StoreTabBean> channels) {
        // Requires a loaded homePage. homePage keeps the full list, while the view gets only the
        // tabs whose isShow() is true.
        homePage.setChannels(channels);
        view.showStoreTabs(filterShowTabs(channels));
    }

    public String getJsonAt(int position) {
        String json = null;
        switch (position) {
            // Only position 0 has stored JSON; every other position returns null.
            case 0:
                json = homePage.getFirstOriJson();
                break;
        }
        return json;
    }

    public boolean hasCache(String key) {
        return prefs == null ? false : prefs.contains(key);
    }

    /**
     * Clears the tab's light flag in memory and removes the key from prefs. key and index are not
     * tied to each other, so callers pass the matching pair. apply writes asynchronously.
     */
    public void removeCachedTab(String key, int index) {
        List<StoreTabBean> tabs = homePage.getChannels();
        StoreTabBean tab = tabs.get(index);
        tab.setIsLight(false);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public StorePopADBean loadPopAd(boolean show) {
        // The ad is stored as a JSON string under "data"; an empty value means there is no ad, and
        // the method returns null.
        String popAd = SPHelper.getInstance().getString("data", "");
        boolean valid = true;
        StorePopADBean popADBean = null;
        if (!TextUtils.isEmpty(popAd)) {

            try {
                popADBean = new StorePopADBean();
                JSONObject jobj = new JSONObject(popAd);
                popADBean.setImgUrl(jobj.optString("img_url"));
                popADBean.setJumpUrl(jobj.optString("jump_url"));
                popADBean.setStartTime(jobj.optString("start_time"));
                popADBean.setEndTime(jobj.optString("end_time"));
                // valid is true only while the current time is inside the start and end window. An
                // ad whose end time has passed is erased from storage but is still returned to the
                // caller.
                valid = DateRangeUtils.isNowInRange(popADBean.getStartTime(), popADBean.getEndTime());
                if (!valid) {
                    if (DateRangeUtils.isNowAfter(popADBean.getEndTime())) {
                        SPHelper.getInstance().setString("data", "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                popADBean = null;
            }
        }

        // The view shows the ad only when show is true and the ad parsed and is in range.
        // getCachedPopAd passes false, so it only reads.
        if (show && popADBean != null && valid) view.showPopAd(popADBean);
        return popADBean;
    }
}
