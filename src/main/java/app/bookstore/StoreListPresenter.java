/*
 * Loads one store channel's items through StoreDataLoader and pushes them to a StoreItemView2,
 * caching the latest result in items so a later load can show it at once. Every listener callback
 * is posted to the handler, where it updates pending and then touches the view only while
 * isAttached holds. attach rebinds both the fragment and the view, and detachFragment clears the
 * view, so late results are stored but not shown. A failure whose error code maps to a page
 * address shows that address instead of hiding the list.
 */
package app.bookstore;

import android.os.Handler;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;

import java.util.List;

import app.store.view.StoreItemView2;
import app.store2.NoopListener;
import app.store2.StoreDataLoader;
import util.StringUtil;

public class StoreListPresenter extends BookStorePresenter {
    public StoreItemView2 view;
    public List<BaseStoreItemBean> items;
    /**
     * Set true when onStart runs on the handler and false when onSuccess or onFailure runs there;
     * callers read it through isPending.
     */
    public boolean pending;
    public Handler handler = new Handler();

    public StoreListPresenter(BookStoreFragmentBase fragment) {
        super(fragment);
        view = (StoreItemView2) fragment;
    }

    /** 根据错误码返回要打开的页面地址 */
    private String resolveUrl(String key) {
        String value = null;
        try {
            // Only the code 100015 maps to a page address, and any other key returns null. A null
            // key throws here, which is caught and also gives null.
            if (key.equals("100015")) {
                value = "https://abs.bookapp.example/portal/app/app.php?ca=User_Certification.WaitPage"; // 跳转身份认证页面
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /** A view is bound and its fragment is still added. */
    public boolean isAttached() {
        return view != null && isFragmentAdded();
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * 绑定视图
     *
     * @param view 视图
     */
    public void attach(StoreItemView2 view) {
        // The view is cast to BookStoreFragmentBase, so it must also be that fragment type.
        this.fragment = (BookStoreFragmentBase) view;
        this.view = view;
    }

    /**
     * 加载物品
     *
     * @param channelKey 频道键值
     */
    public void load(String channelKey) {
        loadItems(channelKey, null, false);
    }

    /**
     * 加载物品
     *
     * @param channelKey 频道键值
     * @param sectionId  部分id
     */
    public void load(String channelKey, String sectionId) {
        loadItems(channelKey, sectionId, false);
    }

    /**
     * 加载物品
     *
     * @param channelKey 频道键值
     * @param requester  为 true 时不先显示已缓存的物品
     */
    public void load(String channelKey, boolean requester) {
        loadItems(channelKey, null, requester);
    }

    /**
     * 加载物品
     *
     * @param channelKey 频道键值
     * @param sectionId  部分id
     * @param requester  为 true 时不先显示已缓存的物品
     */
    public void loadItems(String channelKey, String sectionId, boolean requester) {
        // Unless requester is true, the items cached from the previous load are shown before the
        // request is made.
        if (!requester && items != null) {
            view.showItems(items);
        }
        StoreDataLoader.loadChannel(channelKey, sectionId, new NoopListener<List<BaseStoreItemBean>>() {
            @Override
            public void onSuccess(final List<BaseStoreItemBean> result, final boolean append) {
                // Looks for any item whose style is "comment"; only the resulting flag is carried
                // into the posted Runnable.
                boolean haveComment = false;
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        if ("comment".equals(result.get(i).mStyle)) {
                            haveComment = true;
                            break;
                        }
                    }
                }
                final boolean revertComment = haveComment;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending = false;
                        // items is updated even when no view is attached, so the next load still
                        // shows this result first.
                        items = result;
                        if (!isAttached()) return;
                        // When append is false, showItemsLoading runs before showItems; for an
                        // appended result it is skipped.
                        if (!append) view.showItemsLoading();
                        view.showItems(result);
                        if (revertComment) {
                            view.showItemsError();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending = false;
                        if (!isAttached()) return;
                        String url = resolveUrl(error);
                        // A mapped error code shows its address through showItemsMessage; any
                        // other error hides the list.
                        if (!StringUtil.isEmpty(url)) {
                            view.showItemsMessage(url);
                        } else {
                            view.hideItems();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending = true;
                        if (!isAttached()) return;
                        view.showItemsEmpty();
                    }
                });
            }
        }, !requester);
    }

    @Override
    public void detachFragment() {
        super.detachFragment();
        // With view cleared isAttached is false, so callbacks still in flight only update pending
        // and items.
        view = null;
    }
}
