/*
 * Home callbacks for the page, a pop-up ad and the tab list, with error, loading and hide states.
 */
package app.store.view;

import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.StorePopADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;

import java.util.List;

public interface HomeView {
    /**
     * Interface fields are implicitly public static final.
     */
    int STATE_NORMAL = 0;
    int STATE_REFRESH = 1;

    void showHomePage(HomePageBean bean);

    void showPopAd(StorePopADBean page);

    void hideHome();

    void showStoreTabs(List<StoreTabBean> tabList);

    void showHomeError();

    void showHomeLoading();
}
