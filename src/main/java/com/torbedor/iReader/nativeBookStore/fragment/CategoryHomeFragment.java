/*
 * Shows a store category area: a horizontal strip of top-level categories and, below it, a list of
 * sub-categories for the selected one. A CategoryAreaPresenter loads the area and calls back
 * through the CategoryView methods. Those callbacks post to the application's main handler, check
 * that the fragment is still alive, and then update the strip, the list, the refresh spinner or
 * the error view. Tapping a strip item changes the presenter's selected index, and tapping a list
 * item opens another fragment through BookStoreFragmentManager. The view is built once in
 * onCreateView and reused afterwards, and arguments must be present when it is first built.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.CategoryHomeRecyclerAdapter;
import com.torbedor.iReader.nativeBookStore.model.CategoryAreaBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryDetailBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.IndicateItemLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.List;

import app.analytics.UMengEvents;
import app.bookstore.CategoryAreaPresenter;
import app.store.view.CategoryView;

import util.BitmapUtil;

public class CategoryHomeFragment extends BookStoreFragmentBase implements CategoryView {

    /**
     * Category area id read from ARG_KEY. It is given to the presenter, appended to PrePageInfo
     * and sent in the page-visible message.
     */
    public String categoryKey;
    public ZYTitleBar titleBar;

    /**
     * Read from ARG_TITLE with a default of true. It decides whether the title bar is shown and
     * gates the screen event in onResume.
     */
    public boolean hasTitle;
    public ZYSwipeRefreshLayout refreshLayout;
    public IndicateItemLinearLayout categoryLayout;
    public CategoryAreaPresenter presenter;
    public RecyclerView detailList;
    public CategoryHomeRecyclerAdapter adapter;
    /**
     * One listener shared by every strip item. It reads the item's index back from the view tag
     * that renderCategories sets.
     */
    public View.OnClickListener firstCategoryClickListener;
    /**
     * Read in onCreate and again in readArguments. When true, onCreate logs an open event.
     */
    public boolean isStoreChannel;

    public static final String ARG_KEY = "KEY";
    public static final String ARG_TITLE = "TITLE";
    public static final String ARG_STORE_CHANNEL = "STORE_CHANNEL";

    /**
     * Delay, in milliseconds, between clearing the list and filling it with new items in
     * showCategoryDetails.
     */
    public static final int DELAY_MS = 150;
    public LinearLayout mainLayout;
    /**
     * Set by setCategoryError and cleared by setCategoryEmpty. The spinner task posted by
     * setCategoryError only turns the spinner on if nothing has cleared this flag since.
     */
    public boolean isLoading = false;
    public View topScrollView;
    public View topSpaceView;


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The presenter survives repeated onCreate calls on the same instance and is only
        // re-attached to this view each time.
        if (presenter == null) {
            presenter = new CategoryAreaPresenter(this);
        }
        presenter.setView(this);
        if (getArguments() != null) {
            isStoreChannel = getArguments().getBoolean(ARG_STORE_CHANNEL, false);
        }
        if (isStoreChannel) {
            BEvent.gaEvent("NativeStoreActivity", "class1", "class1_open", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // A later call returns the view already built without re-reading arguments or loading
        // again. Because wrapWithGuesture replaced rootView, this is the gesture-wrapped view.
        if (rootView != null) {
            return rootView;
        }
        // Order matters here. The arguments give the presenter its category id before loading
        // starts. rootView must also be assigned before initViews, because findView returns null
        // while rootView is null.
        readArguments();
        rootView = inflater.inflate(R.layout.category_fragment_layout, null, false);
        initViews();
        // The first load starts only after the views exist, since the callbacks touch
        // refreshLayout, categoryLayout and the adapter.
        presenter.loadCategory(true);
        return wrapWithGuesture(rootView);
    }


    /**
     * Requires arguments, because getArguments() is dereferenced without a null check.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        categoryKey = bundle.getString(ARG_KEY);
        presenter.setCategoryId(categoryKey);
        isStoreChannel = bundle.getBoolean(ARG_STORE_CHANNEL, false);
    }

    private void setupAdapterListener() {
        adapter.setItemClickListener(new CategoryHomeRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a loaded area there is nothing to map the position to, so the click is
                // ignored.
                if (presenter != null && presenter.getCategoryArea() != null) {
                    CategoryDetailBean categoryDetail = presenter.getCategoryDetail(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryAreaKey", presenter.getCategoryArea().getId());
                    bundle.putInt("categoryId", categoryDetail.getCategoryId());
                    bundle.putString("TITLE_NAME", categoryDetail.getName());
                    // Example: with categoryKey "12" this becomes "pp:category_pt:pt_pi:12".
                    bundle.putString("PrePageInfo", "pp:category_pt:pt_pi:" + categoryKey);
                    BookStoreFragmentManager.getInstance().startFragment(4, bundle);
                    // Analytics runs after navigation has been requested, and any exception it
                    // throws is caught here.
                    try {
                        BEvent.gaEvent("NativeStoreActivity", "class1", "class2_id_" + categoryDetail.getCategoryId(), null);
                        BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation","click_second_category","category_id",String.valueOf(categoryDetail.getCategoryId()),"category_name",categoryDetail.getName()));
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    private void initViews() {
          ZYShadowLinearLayout categoryRoot = (ZYShadowLinearLayout) findView(R.id.category_home_root);
        titleBar = (ZYTitleBar) findView(R.id.category_home_titlebar);
        // The title bar is shown when ARG_TITLE is absent. Like readArguments, this needs non-null
        // arguments.
        hasTitle = getArguments().getBoolean(ARG_TITLE, true);
        if (hasTitle) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookStoreFragmentManager.getInstance().goBack();
                }
            });
            titleBar.setTitleText(getArguments().getString("TITLE_NAME", ""));
            titleBar.adjustForStatusBar();
        } else {
            // Without a title, the empty_view placeholder is shown instead and the root's shadow
            // is hidden.
            titleBar.setVisibility(View.GONE);
            findView(R.id.empty_view).setVisibility(View.VISIBLE);
            categoryRoot.hideShadow();
        }
        topScrollView = findView(R.id.category_top_scrollview);
        topSpaceView = findView(R.id.category_top_space_view);
        mainLayout = findView(R.id.category_main_layout);
        refreshLayout = findView(R.id.category_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.bookshelf_top_bg));
        refreshLayout = findView(R.id.category_refresh_layout);
        categoryLayout = findView(R.id.category_layout);
        detailList = (RecyclerView) findView(R.id.category_detail_list);
        detailList.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        refreshLayout.setRefreshableView(detailList);
        // The adapter starts with no items; showCategoryDetails fills it once data arrives.
        adapter = new CategoryHomeRecyclerAdapter(getContext(), null);
        setupAdapterListener();
        detailList.setAdapter(adapter);

        firstCategoryClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag is the Integer index set in renderCategories, and the cast unboxes it.
                int position = (int) view.getTag();
                // Tapping the already selected category does nothing: no reselection, no highlight
                // change and no analytics.
                if (position == presenter.getSelectedIndex()) {
                    return;
                }
                // Both the presenter's selection and the strip highlight are updated, so the two
                // stay in step.
                presenter.selectCategory(position);
                categoryLayout.setSelectedIndex(position);
                try {
                    CategoryBean categoryBean = presenter.getCategoryArea().getCategoryBeanList().get(position);
                    BEvent.gaEvent("NativeStoreActivity", "class1", "class1_top_" + categoryBean.getCategoryId(), null);
                    BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation","click_first_category","category_id",String.valueOf(categoryBean.getCategoryId()),"category_name",categoryBean.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Pull-to-refresh loads with false, the same flag the error retry uses, while the first
        // load in onCreateView passes true.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadCategory(false);
            }
        });
    }

    public View errorView;

    private void showErrorView() {
        // A ViewStub can only be inflated once. The inflated view is therefore cached, and later
        // calls only make it visible again.
        if (errorView == null) {
            ViewStub errorViewStub = findView(R.id.store_loading_error);
            errorView = errorViewStub.inflate();
            TextView errorTv = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
            String errorStr = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder errorSsb = new SpannableStringBuilder(errorStr);
            ForegroundColorSpan errorColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.md_text_color));
            // Colours the text after the first full-width comma. For "AB，CD" the comma is at index
            // 2, so start is 3 and "CD" gets the span. With no such comma, indexOf gives -1, start
            // is 0 and the whole string is coloured.
            int start = errorStr.indexOf('，') + 1;
            errorTv.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
            errorSsb.setSpan(errorColorSpan, start, errorStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorTv.setText(errorSsb);
            errorTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.loadCategory(false);
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private boolean renderCategories(List<CategoryBean> categoryList) {
        // Old items are removed first so that a repeated render does not append a second set. On
        // null or empty input the strip stays empty and false is returned.
        categoryLayout.removeAllViews();
        if (categoryList == null || categoryList.size() == 0) {
            return false;
        }
        int size = categoryList.size();
        // A single category hides the top strip and its spacer.
        if (size == 1) {
            topScrollView.setVisibility(View.GONE);
            topSpaceView.setVisibility(View.GONE);
        } else {
            topScrollView.setVisibility(View.VISIBLE);
            topSpaceView.setVisibility(View.VISIBLE);
        }
        int itemWidth;
        // Up to four categories share the display width between them, and five or more get a
        // quarter each. On a 1080 px display, 3 items are 360 px each and 7 items are 270 px each,
        // so only four fit across.
        if (size < 5) {
            itemWidth = DeviceInfor.DisplayWidth() / size;
        } else {
            itemWidth = DeviceInfor.DisplayWidth() / 4;
        }
        categoryLayout.setItemWidth(itemWidth);
        for (int i = 0; i < categoryList.size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.category_item_layout, null, false);
            TextView nameTV = (TextView) itemView.findViewById(R.id.category_name);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.category_image);
            nameTV.setText(categoryList.get(i).getName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
            // firstCategoryClickListener reads this index back to know which category was tapped.
            itemView.setTag(i);
            itemView.setOnClickListener(firstCategoryClickListener);
            categoryLayout.addView(itemView);
            String url = categoryList.get(i).getImageUrl();
            // The cache key is a path derived from the image URL, so the same URL finds the same
            // cached bitmap.
            String bitPath = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
            Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(bitPath);
            // A valid cached bitmap is shown at once. Otherwise the image is fetched
            // asynchronously and set only if the result is valid; on error the view simply keeps
            // no image.
            if (!BitmapUtil.isInvalid(cachedBitmap)) {
                imageView.setImageBitmap(cachedBitmap);
            } else {
                VolleyLoader.getInstance().get(url, bitPath, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer container, boolean isImmediate) {
                        if (!BitmapUtil.isInvalid(container.bitmap)) {
                            imageView.setImageBitmap(container.bitmap);
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }
                });
            }

        }
        return true;
    }

    public void checkAdapterItems() {
        if (adapter != null) {
            adapter.getItemCount();
        }
    }

    public void showEmptyState() {
    }

    @Override
    public void setCategoryEmpty(boolean isEmpty) {
        // Ignores its argument. On the main handler, and only while the fragment is alive, it
        // clears isLoading and stops the refresh spinner.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                isLoading = false;
                refreshLayout.setRefreshing(false);
            }
        });


    }

    @Override
    public void setCategoryError(boolean isError) {
        // Returns early before the views exist, because refreshLayout is only assigned in
        // initViews.
        if (refreshLayout == null) {
            return;
        }
        // The flag is set now and checked again inside the posted task. If setCategoryEmpty runs
        // before that task, the spinner is not turned on.
        isLoading = true;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                if (!isLoading) {
                    return;
                }
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void setCategoryLoading(boolean isLoading) {
        // Ignores its argument and shows the error view on the main handler, as long as the
        // fragment is still alive.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                showErrorView();
            }
        });

    }

    @Override
    public void showCategoryArea(final boolean isChange, final CategoryAreaBean categoryArea) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isFragmentDestroyed()) {
                    return;
                }
                // A null area is ignored, leaving the current strip and list unchanged.
                if (categoryArea == null) {
                    return;
                }
                // Any error view shown earlier is hidden once an area arrives.
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                topSpaceView.setVisibility(View.VISIBLE);
                List<CategoryBean> categoryList = categoryArea.getCategoryBeanList();
                if (categoryList == null || categoryList.size() == 0) {
                    checkAdapterItems();
                    return;
                }
                renderCategories(categoryList);
                // The presenter's selected index picks which category's details fill the list. An
                // index past the end of the new list goes to showEmptyState instead.
                int selectedIndex = presenter.getSelectedIndex();
                if (selectedIndex >= categoryList.size()) {
                    showEmptyState();
                } else {
                    showCategoryDetails(isChange, categoryList.get(selectedIndex).getCategoryDetailBeanList());
                }
            }
        });

    }

    private void showCategoryDetails(final boolean isChange, final List<CategoryDetailBean> categoryDetailList) {
        // A null or empty list goes to showEmptyState and leaves the adapter's current items in
        // place.
        if (categoryDetailList == null || categoryDetailList.size() == 0) {
            showEmptyState();
            return;
        }
        // With isChange true, the items are swapped at once. With false, the list is first emptied
        // with the reset-animation flag on; after DELAY_MS the flag is turned off and the new
        // items are set.
        if (isChange) {
            adapter.setDisplayItems(categoryDetailList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.resetAnimation(true);
            adapter.resetDisplayItems();
            adapter.notifyDataSetChanged();
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.resetAnimation(false);
                    adapter.setDisplayItems(categoryDetailList);
                    adapter.notifyDataSetChanged();
                }
            }, DELAY_MS);
        }
    }


    @Override
    public void showCategory(CategoryBean groupAreaBean) {
        // Routes through showCategoryDetails with isChange false, so the list is emptied and
        // refilled after the delay.
        if (groupAreaBean.getCategoryDetailBeanList() != null && groupAreaBean.getCategoryDetailBeanList().size() >= 0) {
            showCategoryDetails(false, groupAreaBean.getCategoryDetailBeanList());
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onPageVisible(boolean userVisible) {
        if (userVisible) {
            // Each time the page becomes visible to the user, categoryKey is sent under
            // "currentID" to the current app handler.
            Message message = Message.obtain();

            Bundle bundle = new Bundle();
            bundle.putString("currentID", categoryKey);
            message.setData(bundle);
            message.what = 12000001;
            APP.getCurrHandler().sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter that onCreate attached.
        presenter.clearView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end event here pairs with the page-start event in onResume, both keyed by
        // getPageName.
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart(getPageName());
        // super.onResume runs first so the resumed-and-not-hidden flag behind isPageShown is
        // already current. The screen event is only sent for the titled variant.
        if (hasTitle && isPageShown()) {
            BEvent.gaSendScreen("CategoryHomeFragment");
        }
    }

    @Override
    public String getLogTag() {
        return "CategoryHomeFragment";
    }

    @Override
    public String getPageName() {
        return "store_category_page";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
