/*
 * Runs one store channel page: a StoreListPresenter loads store items into a RecyclerView with
 * pull-to-refresh, and error and auth panels are inflated from ViewStubs the first time they are
 * needed. Comment data from a BookCommentPresenter is turned into StoreCommentTypeBean rows and
 * spliced into the adapter's own item list. Each splice is posted to the application handler and
 * followed by notifyDataSetChanged. A static listener list, guarded by the ChannelRefreshListener
 * class lock, lets notifyListeners force registered channels to reload, or leave a pending reload
 * for the next one to register. onCreateView builds the view once and reuses rootView after that;
 * onViewCreated starts the first load only when the adapter holds no data.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.extend.RVPauseOnScrollListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.model.DownloadAbleBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.ChannelItemDecor;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.ItemSpaceDecor;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseDownloadView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivitySettingAbroad;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowBottomLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.analytics.UMengEvents;
import app.backup2.DownloadInfo;
import app.bookstore.BookCommentPresenter;
import app.bookstore.BookStorePresenter;
import app.bookstore.StoreListPresenter;
import app.stats.LanguageUtil;
import app.store.view.CommentView;
import app.store.view.StoreItemView2;
import app.store2.LoginGuard;
import app.store2.StoreItemParser;
import util.StringUtil;

import org.json.JSONObject;

/**
 * Serves as the item view and the comment view for its two presenters, and handles title-bar
 * clicks.
 */
public class StoreChannelView extends BookStoreFragmentBase implements StoreItemView2, CommentView, View.OnClickListener {

    public static final int CHANNEL_MODE = 2;
    /**
     * Argument keys read in onCreateView; ID and CHANNEL_PARENT_ID fall back to an empty string
     * when absent there.
     */
    public static final String ARG_ID = "ID";
    public static final String ARG_PARENT_ID = "CHANNEL_PARENT_ID";
    public static final String ARG_IS_BOOKSHELF = "ISBOOKSHELF";
    public static final String ARG_IS_HOMEPAGE = "ISHOMEPAGE";
    public static final String ARG_DATA = "DATA";
    // channels is sub channel
    public static final String ARG_IS_SUB_CHANNEL = "CHANNEL_IS_SUB_CHANNEL";
    /**
     * When this key is absent, hiding the head offset defaults to true if NAV_DATA is missing or
     * has exactly one entry, and to false otherwise.
     */
    public static final String ARG_IS_HIDE_HEAD_OFFSET = "CHANNEL_IS_HIDE_HEAD_OFFSET";
    /**
     * Read as a boolean (default true) that decides whether the title bar is shown; the title text
     * comes from TITLE_NAME instead.
     */
    public static final String ARG_TITLE = "TITLE";
    /**
     * Created on the first onCreateView and reattached on later calls; handleMessage, onResume,
     * onDestroy and onViewCreated use it without a null check, so they rely on onCreateView having
     * run.
     */
    public StoreListPresenter presenter;

    /**
     * Raw JSON for the channel, parsed only on the first onCreateView to fill the list before any
     * network result arrives.
     */
    public String cachedData;
    public String channelId;
    public String parentChannelId;
    public StoreHomePageRVAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View errorView;
    public boolean showTitle;
    public ZYTitleBar titleBar;
    public ZYShadowBottomLinearLayout bottomShadowLayout;
    public ViewStub commentBottomStub;
    public LinearLayout commentBottomLayout;
    /**
     * Built lazily by getChannelLoader; the comment bar's click handler reads this field directly,
     * which works because showItemsError calls getChannelLoader before it attaches that handler.
     */
    public BookCommentPresenter channelLoader;

    public boolean isBookshelf;
    public View authView;
    /**
     * Set when the user opens the auth page, so onResume reloads on return; cleared by
     * pull-to-refresh and by each showItems.
     */
    public boolean needsReload = false;
    /**
     * Comes from the PrePageInfo argument and is passed to the first load and to the retry
     * button's load.
     */
    public String prePageInfo;
    /**
     * Starts true and is recomputed from the first item's style in sendPageMessage; it picks which
     * message code the page sends to the current handler.
     */
    public boolean hasAdHeader = true;

    /**
     * Reloads every registered channel with the true flag. With no listener registered, it sets
     * reloadPending instead, so the next channel to register does the reload. It holds the same
     * class lock used when listeners are added or removed.
     */
    public static void notifyListeners() {
        synchronized (ChannelRefreshListener.class) {
            if (listeners.size() == 0) {
                reloadPending = true;
                return;
            }

            for (ChannelRefreshListener l : listeners) {
                l.refresh();
            }
        }
    }

    /**
     * Shared by all instances; each change to it happens under the ChannelRefreshListener class
     * lock.
     */
    public static List<ChannelRefreshListener> listeners = new ArrayList<>();
    /**
     * Consumed and reset by the next call that registers a listener.
     */
    public static boolean reloadPending = false;
    /**
     * Held so that unregistering removes the same object that was added.
     */
    public ChannelRefreshListener refreshListener;

	/**
	 * true adds this channel's listener, false removes it. The listener is created once and
	 * reused. Nothing checks for duplicates, so two calls with true put the same listener in the
	 * list twice. onDestroy makes the false call.
	 */
	public void updateListenerRegistration(boolean addingListener) {
        if (addingListener) {
            if (refreshListener == null) {
                refreshListener = new ChannelRefreshListener() {
                    @Override
                    public void refresh() {
                        if (presenter != null) {
                            presenter.load(channelId, true);
                        }
                    }
                };
            }
			
            synchronized (ChannelRefreshListener.class) {
                listeners.add(refreshListener);
            }

            // A notify that came while no channel was registered is used up here, and this channel
            // reloads straight away.
            if (reloadPending) {
                reloadPending = false;
                if (presenter != null) {
                    presenter.load(channelId, true);
                }
            }
        } else {
            if (refreshListener != null) {
                synchronized (ChannelRefreshListener.class) {
                    listeners.remove(refreshListener);
                }
                // Nulled so that a later registration builds a fresh listener object.
                refreshListener = null;
            }
        }
    }
	
	/**
	 * Returns at once when the general config sets skipStoreSettingPrompt. Otherwise it shows a
	 * choice dialog 2000 ms later on the application handler.
	 */
	private void showSettingPrompt() {
        if (ConfigMgr.getInstance().getGeneralConfig().skipStoreSettingPrompt) {
            return;
        }
		IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleMsgDialogUtil.showMsgSelectDialog(getActivity(), APP.getString(R.string.tts_dlg_restmind_title), APP.getString(R.string.store_to_setting_password), R.array.store_to_setting,new Listener_CompoundChange() {
                    @Override
                    public void onCompoundChangeListener(View v, CharSequence info, int optionId, Object newValue) {
                        // Only a Boolean true value opens the settings activity with a slide
                        // transition; any other value does nothing.
                        if (newValue instanceof Boolean && (boolean) newValue) {
                            Intent intent = new Intent(getActivity(), ActivitySettingAbroad.class);
                            getActivity().startActivity(intent);
                            Util.overridePendingTransition(getActivity(),R.anim.anim_slide_item_in, R.anim.anim_slide_item_out);
                        }
                    }
                });
            }
        },2000L);
	}	
	
    /**
     * Declared as BookStorePresenter, but onCreateView casts the result to StoreListPresenter, so
     * an override must still return that type.
     */
    public BookStorePresenter createPresenter() {
        return new StoreListPresenter(this);
    }

    /**
     * Looks up the row tagged with the file path; rows that are off screen, or carry no
     * DownloadAbleBean under the download-type tag, are skipped. A matching row is cast to
     * BaseDownloadView, so any view tagged this way must be one.
     */
    private void updateDownloadProgress(String filePath, int progress) {
        View childView = recyclerView.findViewWithTag(filePath);
        if (childView == null || childView.getTag(R.id.store_download_object_type) == null) return;
        DownloadAbleBean bean = (DownloadAbleBean) childView.getTag(R.id.store_download_object_type);
        bean.mProgress = progress;
        // Completion means exactly 100: progress 99 leaves mIsComplete false, and 100 sets it
        // true.
        bean.mIsComplete = progress == 100;
        BaseDownloadView downloadView = (BaseDownloadView) childView;
        downloadView.setProgress(bean.mProgress);
    }

    /**
     * Creates the comment presenter on first use, with the channel type "channel" and pages of 5
     * comments. It is built with whatever channelId holds at that moment, so the id must already
     * be set.
     */
    public BookCommentPresenter getChannelLoader() {
        if (channelLoader == null) {
            channelLoader = new BookCommentPresenter(this, channelId);
            channelLoader.setChannel("channel");
            channelLoader.setPageSize(5);
        }

        return channelLoader;
    }

    /**
     * Two of the codes reload the channel, plainly or with the true flag. 121 carries a
     * DownloadInfo under "downloadInfo", 122 carries the finished save path in obj, and 1000005
     * shows the settings prompt.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000003:
                presenter.load(channelId);
                break;
            case 1000004:
                presenter.load(channelId,true);
                break;
            case 121:
                DownloadInfo info = (DownloadInfo) msg.getData().getSerializable("downloadInfo");
                if (info != null) {
                    // If percent has a fraction, the cast drops it: 99.7 becomes 99 and the row is
                    // not marked complete; code 122 is the other way to reach 100.
                    int percent = (int) info.percent;
                    updateDownloadProgress(info.savePath, percent);
                }
                break;
            case 122:
                if (msg.obj != null) {
                    String savePath = (String) msg.obj;
                    updateDownloadProgress(savePath, 100);
                }
                break;
            case 1000005:
                showSettingPrompt();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the built view is reused and only the presenter is reattached, so the
        // list and its adapter survive.
        if (rootView != null) {
            presenter.attach((StoreItemView2) this);
            return rootView;
        }
        View normalView = inflater.inflate(R.layout.store_homepage_page_layout, null);
        rootView = wrapWithGuesture(normalView);

        presenter = (StoreListPresenter) createPresenter();
        if (getArguments() != null) {
            channelId = getArguments().getString(ARG_ID, "");
            parentChannelId = getArguments().getString(ARG_PARENT_ID, "");
        }
        // The page_show event is logged only when this fragment stands alone, not when it sits
        // inside a parent fragment.
        if (getParentFragment() == null) {
            BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_channel_page", "channel_id", channelId));
        }
        adapter = new StoreHomePageRVAdapter(getActivity(), handler, channelId, isBookshelf);

        if (getArguments() != null) {
            List<BaseStoreItemBean> navData = (List<BaseStoreItemBean>) getArguments().getSerializable("NAV_DATA");
            // For example, NAV_DATA with one entry gives a default of true, while three entries
            // give false.
            boolean defaultValue = navData == null || navData.size() == 1;
            adapter.setHideHeadOffset(getArguments().getBoolean(ARG_IS_HIDE_HEAD_OFFSET, defaultValue));
        }

        adapter.setChannelView(this);

        bottomShadowLayout = (ZYShadowBottomLinearLayout) findView(R.id.store_homepage_root);

        titleBar = (ZYTitleBar) findView(R.id.home_title);

        showTitle = getArguments().getBoolean(ARG_TITLE, true);
        isBookshelf = getArguments().getBoolean(ARG_IS_BOOKSHELF, false);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.home_pull_loading);
        recyclerView = (RecyclerView) findView(R.id.home_page_recycleview);
        recyclerView.addOnScrollListener(new RVPauseOnScrollListener(VolleyLoader.getInstance().getImageLoader(), true));
        recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Top-level mode shows the title bar with a back button and uses ItemSpaceDecor. Embedded
        // mode uses ChannelItemDecor and drops the background, the title bar and the bottom
        // shadow.
        if (showTitle) {
            titleBar.setVisibility(LinearLayout.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(this);
            titleBar.setTitleText(getArguments().getString("TITLE_NAME", ""));
            titleBar.adjustForStatusBar();
            recyclerView.addItemDecoration(new ItemSpaceDecor());
        } else {
            recyclerView.addItemDecoration(new ChannelItemDecor());
            rootView.setBackgroundDrawable(null);
            titleBar.setVisibility(LinearLayout.GONE);
            bottomShadowLayout.setBottomShadowShow(false);
        }
        this.prePageInfo = getArguments().getString("PrePageInfo", "");
        commentBottomStub = (ViewStub) findView(R.id.comment_bottom_layout);
        // The refresh spinner starts 60 dp above the top edge and comes to rest 85 dp down.
        refreshLayout.setProgressViewOffset(false, -Util.dipToPixel(getContext(), 60), Util.dipToPixel(getContext(), 85));
        refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.bookshelf_top_bg));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared here so that the next onResume does not run a second load.
                needsReload = false;
                presenter.load(channelId, true);
            }
        });
        // Cached JSON is shown at once. A parse failure is ignored and leaves the adapter empty,
        // so onViewCreated then fetches from the network.
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                JSONObject jsonObject = new JSONObject(cachedData);
                List<BaseStoreItemBean> items = StoreItemParser.parseItems(jsonObject);
                sendPageMessage(items);
                adapter.setItems(items);
            } catch (Exception e) {
            }
        }
        return rootView;
    }

    @Override
    public void onPageVisible(boolean visible) {
        if (visible == true) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("currentID", StringUtil.isEmpty(parentChannelId) ? channelId : parentChannelId);
            msg.setData(bundle);
            if (hasAdHeader) {
                msg.what = 12000002;
            } else {
                msg.what = 12000001;
            }
            APP.getCurrHandler().sendMessage(msg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showTitle == true) {
            BEvent.umOnPageEnd(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showTitle == true) {
            BEvent.umOnPageStart(getPageName());
        }
        // Picks up the reload requested when the user left for the auth page.
        if (needsReload) {
            presenter.load(channelId);
        }
        //GA Screens(如果是1级页面进行统计)
        if (showTitle && isCurrentPage()) {
            BEvent.gaSendScreen("StoreChannelView");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachFragment();
        adapter.clearChannelView();
        updateListenerRegistration(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null refreshLayout means onCreateView never built the view, so there is nothing to
        // load into.
        if (refreshLayout == null) {
            return;
        }
        //recycler_view 由 viewPage加载， 需要检查下是否有数据，避免重复加载数据
        if (rootView != null) {
            // After onCreateView, rootView is always set, so this branch runs. It loads only when
            // the adapter is empty, so a reused view keeps its data. The id is re-read here
            // without a default, so it is null if ARG_ID is absent.
            if (adapter.getItemCount() == 0) {
                if (getArguments() != null) {
                    channelId = getArguments().getString(ARG_ID);
                }
                presenter.load(channelId, prePageInfo);
            }
        } else {
            //判断是否需要网络拉取
            if (adapter.isEmpty2()) {
                presenter.load(channelId, prePageInfo);
            }
        }
    }

	@Override
    public String getPageName() {
        return "store_channel_page";
    }
	
    @Override
    public String getLogTag() {
        return "StoreChannelView";
    }

    @Override
    public void showItems(List<BaseStoreItemBean> items) {
        if (getActivity() == null) return;
        this.needsReload = false;
        recyclerView.setVisibility(View.VISIBLE);
        sendPageMessage(items);
        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (authView != null) {
            authView.setVisibility(View.GONE);
        }
        addKrDescItem(items);
        adapter.setItems(items);
    }

    /**
     * 韩语环境下，在列表末尾追加描述项
     */
    private void addKrDescItem(List<BaseStoreItemBean> items) {
        String systemLang = LanguageUtil.resolveSystemLanguage();
        if (systemLang.startsWith("ko-")) {
            if (items != null && !items.isEmpty()) {
                BaseStoreItemBean lastItem = items.get(items.size() - 1);
                if (!"STYLE_KR_DESC".equals(lastItem.mStyle)) {
                    BaseStoreItemBean storeItemBean = new BaseStoreItemBean();
                    storeItemBean.mStyle = "STYLE_KR_DESC";
                    items.add(storeItemBean);
                }
            }
        }
    }

    /**
     * Leaves hasAdHeader unchanged for a null or empty list. For example, a first item styled
     * "AD_STYLE_BIG_IMG" sends 12000002, while any other style, or none, sends 12000001.
     */
    private void sendPageMessage(List<BaseStoreItemBean> items) {
        if (items != null && !items.isEmpty()) {
            BaseStoreItemBean baseStoreItemBean = items.get(0);
            hasAdHeader = !TextUtils.isEmpty(baseStoreItemBean.mStyle) && (baseStoreItemBean.mStyle.equals("AD_STYLE_TOP_IMAGE") || baseStoreItemBean.mStyle.equals("AD_STYLE_BIG_IMG") || baseStoreItemBean.mStyle.equals("SECTION_STYLE_CUSTOM_PD"));
        }
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        bundle.putString("currentID", StringUtil.isEmpty(parentChannelId) ? channelId : parentChannelId);
        if (!hasAdHeader) {
            msg.what = 12000001;
        } else {
            msg.what = 12000002;
        }
        APP.getCurrHandler().sendMessage(msg);
    }

    @Override
    public void showItemsEmpty() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideItems() {
        refreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.INVISIBLE);
        if (errorView == null) {
            ViewStub errorRef = (ViewStub) findView(R.id.store_loading_error);
            errorView = errorRef.inflate();
            TextView error_btn_retry = (TextView) errorView.findViewById(R.id.online_error_btn_retry);
            String hintStr = APP
                    .getString(R.string.cartoon_chapter_load_error);
            // If the string has no full-width comma, indexOf returns -1, so the span starts at 0
            // and colours the whole text. A comma at index 6 colours from index 7 to the end.
            int dianIndex = hintStr.indexOf('，') + 1;// 全角逗号之后的文字使用另一种颜色
            SpannableStringBuilder errSpanBuidler = new SpannableStringBuilder(hintStr);
            ForegroundColorSpan span = new ForegroundColorSpan(APP.getAppContext().getResources().getColor(R.color.md_text_color));
            error_btn_retry.setTextColor(APP.getAppContext().getResources().getColor(R.color.cartoon_bookmark_page));
            errSpanBuidler.setSpan(span, dianIndex, hintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            error_btn_retry.setText(errSpanBuidler);
            error_btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadItems(channelId, prePageInfo,true);
                }
            });
        }
        if (authView != null) {
            authView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItemsLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 获取评论
     */
    @Override
    public void showItemsError() {
        // The comment list is requested on every call, but the bottom comment bar is inflated and
        // wired only once. Its click opens the comment window only after the login check passes.
        getChannelLoader().loadCommentList();
        if (commentBottomLayout == null) {
            commentBottomLayout = (LinearLayout) commentBottomStub.inflate();
            bottomShadowLayout.setBottomShadowShow(true);
            commentBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginGuard.checkLoggedIn(getActivity())) {
                        channelLoader.showCommentWindow();
                    }
                }
            });
        }
    }

    /**
     * mType 0, 1 and 2 map to a comment, a reply and a more-replies row; any other type is
     * dropped, so the result can be shorter than the input. The input must not be null.
     */
    private List<StoreCommentTypeBean> convertComments(List<CommentTypeBean> listCommentTypeBean) {
        List<StoreCommentTypeBean> list = new ArrayList<>(listCommentTypeBean.size());
        for (int i = 0; i < listCommentTypeBean.size(); i++) {
            CommentTypeBean typeBean = listCommentTypeBean.get(i);
            if (typeBean.mType == 0) {
                list.add(new StoreCommentTypeBean(typeBean.mCommentBean));
            } else if (typeBean.mType == 1) {
                list.add(new StoreCommentTypeBean(typeBean.mCommentReplyBean));
            } else if (typeBean.mType == 2) {
                list.add(new StoreCommentTypeBean(typeBean.mCommentMoreReplyBean));
            }
        }
        return list;
    }


    @Override
    public void showCommentEmpty() {

    }

    @Override
    public void showCommentTypes(boolean hasNext, boolean isClear, final List<CommentTypeBean> listCommentTypeBean) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listCommentTypeBean != null && listCommentTypeBean.size() != 0 &&
                        adapter != null && adapter.getItemsList() != null) {
                    List<StoreCommentTypeBean> list = convertComments(listCommentTypeBean);

                    List<BaseStoreItemBean> items = adapter.getItemsList();
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // Unless isClear is set, existing top-level comment rows are removed first, so
                    // a reload replaces them rather than repeating them.
                    if (!isClear && items.size() > 0) {
                        try {
                            Iterator<BaseStoreItemBean> iterator = items.iterator();
                            while (iterator.hasNext()) {
                                BaseStoreItemBean s = iterator.next();
                                if ("comment_item".equals(s.mStyle)) {
                                    iterator.remove();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // New rows go right after the first "comment" row: [A, comment, X] with two
                    // comments becomes [A, comment, c1, c2, X]. With no such row, nothing is
                    // inserted.
                    for (int i = 0; i < items.size(); i++) {
                        BaseStoreItemBean bean = items.get(i);
                        if (bean.mStyle.equals("comment")) {
                            items.addAll(i + 1, list);
                            break;
                        }
                    }
                    // The list has already been changed by this point; only the redraw is skipped
                    // once the fragment is destroyed.
                    if (isFragmentDestroyed()) {
                        return;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showMoreReplies(final int position, final CommentMoreReplyBean mCommentMoreReplyBean,
                                final List<CommentTypeBean> mListCommentTypeBeanReply) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isFragmentDestroyed()){
                    return;
                }
                //更新"显示所有评论"的ITEM数据
                if (position + 1 < adapter.getItemsList().size()) {
                    // The cast assumes the row after position is a StoreCommentTypeBean. With
                    // position 5 and three replies, the replies take rows 6 to 8 and the
                    // more-replies row moves to 9.
                    StoreCommentTypeBean allCommentTypeBean = (StoreCommentTypeBean) adapter.getItemsList().get(position + 1);
                    CommentMoreReplyBean allCommentBean = allCommentTypeBean.mCommentMoreReplyBean;
                    if (allCommentBean != null) {
                        if (mCommentMoreReplyBean != null) {
                            allCommentBean.isLoadingMore = mCommentMoreReplyBean.isLoadingMore;
                            allCommentBean.page = mCommentMoreReplyBean.page;
                            allCommentBean.pageCount = mCommentMoreReplyBean.pageCount;
                        }
                    }
                }

                //插入更多评论的list至列表当中
                if (mListCommentTypeBeanReply != null && mListCommentTypeBeanReply.size() > 0) {
                    adapter.getItemsList().addAll(position + 1, convertComments(mListCommentTypeBeanReply));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setCommentPage(int page) {

    }

    @Override
    public void setCommentCount(final int count) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isFragmentDestroyed()){
                    return;
                }
                try {
                    if (count + 1 < adapter.getItemsList().size()) {
                        BaseStoreItemBean next = adapter.getItemsList().get(count + 1);
                        if (next instanceof StoreCommentTypeBean) {
                            StoreCommentTypeBean item = (StoreCommentTypeBean) next;
                            if (item.mCommentMoreReplyBean == null) {
                                return;
                            }
                            item.mCommentMoreReplyBean.isLoadingMore = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void showReply(final CommentReplyBean mCommentReplyBean, final int position) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isFragmentDestroyed()){
                    return;
                }
                if (mCommentReplyBean == null || adapter == null || adapter.getItemsList() == null) {
                    return;
                }
                StoreCommentTypeBean typeBean = new StoreCommentTypeBean(mCommentReplyBean);
                adapter.getItemsList().add(position + 1, typeBean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showComment(final CommentBean mCommentBean) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isFragmentDestroyed()){
                    return;
                }
                if (mCommentBean == null || adapter == null || adapter.getItemsList() == null) {
                    return;
                }
                List<BaseStoreItemBean> items = adapter.getItemsList();
                for (int i = 0; i < items.size(); i++) {
                    BaseStoreItemBean itemBean = items.get(i);
                    if ("comment_item".equals(itemBean.mStyle)) {
                        StoreCommentTypeBean typeBean = new StoreCommentTypeBean(mCommentBean);
                        items.add(i, typeBean);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void showReplyResult(final String id, final int position) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_success);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(isFragmentDestroyed()){
                    return;
                }
                BaseStoreItemBean item = adapter.getItemsList().get(position);
                if (!(item instanceof StoreCommentTypeBean)) {
                    return;
                }
                StoreCommentTypeBean typeBean = (StoreCommentTypeBean) item;
                if ("comment_item".equals(typeBean.mStyle)) {
                    CommentBean bean = typeBean.mCommentBean;
                    bean.mStatus = "delete";
                } else if ("comment_item_reply".equals(typeBean.mStyle)) {
                    CommentReplyBean bean = typeBean.mCommentReplyBean;
                    bean.status = "delete";
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showReplyError(String id, int position) {
        APP.hideProgressDialog();
        APP.showToast(R.string.comment_delete_failure);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == (R.id.title_search_icon)) {
            PluginFactory.startSearch(getActivity());
            BEvent.umEvent("channel_operation", UMengEvents.toParamMap("operation", "click_search"));
        } else if (v.getId() == (R.id.title_iv_back)) {
            BookStoreFragmentManager.getInstance().goBack();
        }
    }
	
	/**
	 * Takes effect only if set before the first onCreateView, because that is the only place the
	 * data is read.
	 */
	public void setCachedData(String data) {
        cachedData = data;
    }
	
	@Override
    public void showItemsMessage(final String url) {
        if (authView == null) {
            ViewStub authRef = (ViewStub) findView(R.id.store_auth);
            authView = authRef.inflate();
        }
        authView.findViewById(R.id.tv_store_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsReload = true;
                Online.startOnlineActivity(URL.decorateUrl(url), -1, null, false);
                showSettingPrompt();
            }
        });
        refreshLayout.setRefreshing(false);
        adapter.setItems((List<BaseStoreItemBean>)null);
        if (errorView != null) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }

	@Override
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && commentBottomLayout != null) {
            WindowControl windowControl = this.windowControl;
            if (windowControl != null && windowControl.isShowing(900000012)) {
                windowControl.dissmiss(900000012);
                return true;
            } else if (windowControl != null && windowControl.isShowing(900000014)) {
                windowControl.dissmiss(900000014);
                return true;
            }
        }
        return super.handleBackKey(keyCode, event);
    }
	
	/**
	 * The callback kept in the static list; notifyListeners calls refresh on each entry under the
	 * class lock.
	 */
	public interface ChannelRefreshListener {
        void refresh();
    }
}
