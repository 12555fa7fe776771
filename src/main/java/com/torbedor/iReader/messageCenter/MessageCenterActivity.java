package com.torbedor.iReader.messageCenter;

import app.core.UriRouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.extension.view.RedPointTabLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.analytics.UMengEvents;

import app.notice.NoticeLoader;

import app.redpoint.RedPointManager;

import app.stats.TabLayoutHelper;

import callback.NoticeCallback;

import app.redpoint.model.MessageCountInfo;

import message.MessageItem;

import java.util.ArrayList;
import java.util.List;

import util.BitmapUtil;

public class MessageCenterActivity extends ActivityBase implements NoticeCallback {
    /**
     * Created in onCreate before any load starts; cleared in onDestroy.
     */
    public NoticeLoader presenter;

    /**
     * Page 0 is the user tab and page 1 the system tab; getCurrentItem() decides which type string
     * deletes and reloads use.
     */
    public ZYViewPager contentViewPager;
    /**
     * Prebuilt page roots that MessagePagerAdapter adds to and removes from the pager; they are
     * kept for the life of the activity.
     */
    public FrameLayout userPageContainer;
    public FrameLayout systemPageContainer;

    /**
     * Each stub can be inflated only once, so inflateErrorStub keeps the inflated views in the
     * fields below.
     */
    public ViewStub userErrorStub;
    public ViewStub systemErrorStub;

    public MessageAdapter systemAdapter;
    public MessageAdapter userAdapter;

    /**
     * Null until inflateErrorStub first inflates the matching stub; the error and empty states
     * both reuse these views.
     */
    public View userErrorView;
    public TextView userErrorText;
    public ImageView userErrorIcon;
    public View systemErrorView;
    public TextView systemErrorText;
    public ImageView systemErrorIcon;

    /**
     * Builds the whole screen once: title bar with a bulk-delete button, tabs bound to the pager,
     * the two page containers with their adapters, red-point reset, the page-change listener and
     * the adapters' load and click listeners. It relies on setContentView having run, and its
     * adapters must exist before any loader callback arrives.
     */
    private void clearCurrentActivity() {
        ZYTitleBar titleBar = findViewById(R.id.public_title);
        titleBar.setTitleText(R.string.home_user_my_message);
        titleBar.addRightImage(R.id.message_center_delete_btn, R.drawable.bookshelf_head_delete, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this reads as (user page and user list empty) or
                // (system page and system list empty). The count includes any load-more item kept
                // in the data list.
                if (contentViewPager.getCurrentItem() == 0 && userAdapter.getItemCount() ==
                        0 || contentViewPager.getCurrentItem() == 1 && systemAdapter.getItemCount() == 0) {
                    APP.showToast(R.string.message_center_no_msg_delete);
                    return;
                }
                SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(), APP.getString
                        (R.string.message_center_delete_dialog_title), APP.getString(R
                        .string.message_center_delete_dialog_content), R.array.alert_btn_d,
                        new Listener_CompoundChange() {
                            @Override
                            public void onCompoundChangeListener(View v, CharSequence buttonName, int
                                    checkBoxIndex, Object extra) {
                                // extra is cast to Boolean, and only true goes on to delete; any
                                // other button closes the dialog with no request.
                                if ((Boolean) extra) {
                                    APP.showProgressDialog(APP.getString(R.string.message_center_deleting_text));
                                    // The progress dialog shown above is hidden by
                                    // onNoticesEmptied or onEmptyFailed when the loader answers.
                                    presenter.emptyNotices(contentViewPager.getCurrentItem() == 0 ? "1" : "0");
                                    BEvent.gaEvent("message", "message_clean", contentViewPager.getCurrentItem() == 0 ? "message_clean_user" : "message_clean_system", null);
                                }
                            }
                        });
            }
        });

        RedPointTabLayout tabLayout = findViewById(R.id.msg_type_tab_layout);
        TabLayoutHelper.init(tabLayout);
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.message_center_tab_user));
        tabTitles.add(getResources().getString(R.string.message_center_tab_system));
        TabLayoutHelper.setTabTitles(tabLayout, tabTitles);
        contentViewPager = findViewById(R.id.msg_content_viewpager);
        contentViewPager.setAdapter(new MessagePagerAdapter());
        TabLayoutHelper.bindViewPager(tabLayout, contentViewPager);

        // Both pages inflate the same layout as separate instances, so the ids inside one
        // container do not clash with the other.
        userPageContainer = (FrameLayout) View.inflate(this, R.layout.message_comment_layout, null);
        RecyclerView userRecyclerView = userPageContainer.findViewById(R.id.message_tab_content_layout);
        userErrorStub = userPageContainer.findViewById(R.id.loading_error_viewstub);

        systemPageContainer = (FrameLayout) View.inflate(this, R.layout.message_comment_layout, null);
        RecyclerView systemRecyclerView = systemPageContainer.findViewById(R.id.message_tab_content_layout);
        systemErrorStub = systemPageContainer.findViewById(R.id.loading_error_viewstub);

        userAdapter = new MessageAdapter(this, true);
        userRecyclerView.setLayoutManager(new ExceptionLinearLayoutManager(this));
        userRecyclerView.setAdapter(userAdapter);

        systemAdapter = new MessageAdapter(this, false);
        systemRecyclerView.setLayoutManager(new ExceptionLinearLayoutManager(this));
        systemRecyclerView.setAdapter(systemAdapter);

        // The user tab is shown first, so its unread count is cleared at once while the system dot
        // stays. For example, userCount 3 and systemCount 2 become userCount 0 and count 2. The
        // stored point is written back only if the user count was nonzero.
        MessageCountInfo countInfo = RedPointManager.getInstance().getPoint("open://message");
        if (countInfo != null) {
            tabLayout.setRedPointVisible(0, countInfo.userCount > 0);
            tabLayout.setRedPointVisible(1, countInfo.systemCount > 0);
            if (countInfo.userCount != 0) {
                countInfo.userCount = 0;
                countInfo.count = countInfo.userCount + countInfo.systemCount;
                RedPointManager.getInstance().setPoint("open://message", countInfo);
            }
        }

        // Only onPageSelected does work. The scroll callbacks are required by the interface and
        // are left empty.
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    // headerEnabled starts false for the system adapter, so the first visit adds
                    // the load-more item and fires the first system request. Later visits skip
                    // both steps, which keeps the first page from loading twice.
                    if (!systemAdapter.isHeaderEnabled()) {
                        systemAdapter.addHeaderItem();
                        presenter.loadPageTypeZero();
                    }
                }

                // Clears the unread count of the tab just selected and recomputes the total from
                // both parts. For example, user 0 and system 4 on selecting page 1 give system 0
                // and count 0.
                MessageCountInfo countInfo = RedPointManager.getInstance().getPoint("open://message");
                if (countInfo != null) {
                    if (position == 0) {
                        countInfo.userCount = 0;
                    } else if (position == 1) {
                        countInfo.systemCount = 0;
                    }
                    countInfo.count = countInfo.userCount + countInfo.systemCount;
                    RedPointManager.getInstance().setPoint("open://message", countInfo);
                }

                if (position == 0) {
                    BEvent.gaEvent("message", "message_mymessage", "click_mymessage", null);
                } else {
                    BEvent.gaEvent("message", "message_system", null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Paging and retry for the system tab both ask for the next system page through
        // loadPageTypeZero.
        systemAdapter.setLoadListener(new BaseRVLoadMoreAdapter.LoadListener() {

            @Override
            public void onItemClick(View view) {
                // The tag is the MessageItem that onBindHolder set on the item view.
                MessageItem item = (MessageItem) view.getTag();
                // When the router cannot open the item's url, a toast showing the url appears and
                // nothing else happens.
                if (!UriRouter.openUri(item.url, "Message")) {
                    APP.showToast("can't parse url " + item.url);
                }
            }

            @Override
            public void onLoadMore() {
                presenter.loadPageTypeZero();
            }

            @Override
            public void onRetry() {
                presenter.loadPageTypeZero();
            }
        });

        // Same wiring for the user tab, which goes through loadPageTypeOne and also logs a click
        // event.
        userAdapter.setLoadListener(new BaseRVLoadMoreAdapter.LoadListener() {

            @Override
            public void onItemClick(View view) {
                MessageItem item = (MessageItem) view.getTag();
                if (!UriRouter.openUri(item.url, "Message")) {
                    APP.showToast("can't parse url " + item.url);
                }
                BEvent.gaEvent("message", "mymessage_click", null, null);
            }

            @Override
            public void onLoadMore() {
                presenter.loadPageTypeOne();
            }

            @Override
            public void onRetry() {
                presenter.loadPageTypeOne();
            }
        });

        // One listener serves both adapters. It works out the tab from the pager, not from the
        // clicked view.
        systemAdapter.setLongClickListener(itemLongClickListener);
        userAdapter.setLongClickListener(itemLongClickListener);

        BEvent.gaEvent("message", "message_mymessage", "default_mymessage", null);
    }

    /**
     * Asks to confirm deleting one message, then sends the tab type with the item's own type and
     * id. onNoticeEmptied later removes the item by that id. It returns true so the long press
     * does not also fire the click.
     */
    public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            final MessageItem item = (MessageItem) v.getTag();
            SimpleMsgDialogUtil.showMsgSelectDialog(MessageCenterActivity.this, APP.getString(R.string.message_center_delete_dialog_title),
                    APP.getString(R.string.message_center_delete_single_dialog), new Listener_CompoundChange() {
                        @Override
                        public void onCompoundChangeListener(View v, CharSequence buttonName, int checkBoxIndex,
                                                             Object extra) {
                            if ((Boolean) extra) {
                                APP.showProgressDialog(APP.getString(R.string.message_center_deleting_text));
                                // The type comes from the current page when the dialog is
                                // answered, not when the long press began.
                                String type = contentViewPager.getCurrentItem() == 0 ? "1" : "0";
                                presenter.emptySingleNotice(type, item.type, item.id);
                                if ("0".equals(type)) {
                                    BEvent.gaEvent("message", "message_delete_system", null, null);
                                } else {
                                    BEvent.gaEvent("message", "message_delete_user", null, null);
                                }
                            }
                        }
                    });
            return true;
        }
    };

    /**
     * setContentView must run before clearCurrentActivity looks up views, and the presenter must
     * exist before the first load. Without a token, login opens after a 300 ms delay, and the user
     * page loads from onActivityResult instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_center_layout);
        presenter = new NoticeLoader(this);

        clearCurrentActivity();
        if (Account.getInstance().hasToken()) {
            presenter.loadPageTypeOne();
        } else {
            getMessageHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MessageCenterActivity.this, LoginActivity.class);
                    // 28672 is the request code that onActivityResult matches.
                    startActivityForResult(intent, 28672);
                }
            }, 300);
        }

        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_mynews_page"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the activity from the loader so no further callbacks reach it.
        presenter.detachCallback();
        presenter = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the exit animation right after the finish call, so every way of closing the screen
        // gets the same transition.
        Util.overridePendingTransition(this, R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * After a successful login, the page now showing is loaded; any other result closes the
     * message center. A result for any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 28672) {
            if (resultCode == Activity.RESULT_OK) {
                if (contentViewPager.getCurrentItem() == 0) {
                    presenter.loadPageTypeOne();
                } else {
                    presenter.loadPageTypeZero();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timer started in onResume, so every start gets a matching end.
        BEvent.umOnPageEnd("me_mynews_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_mynews_page");
        BEvent.umOnPageResume(this);
        BEvent.gaSendScreen("MessageCenterActivity");
    }

    /**
     * With bShow true, the list is marked finished and the full-page error with its tap-to-retry
     * text appears. Otherwise only the footer shows a failed state, and its retry reaches onRetry.
     */
    @Override
    public void onTypeZeroNoticesFailed(final boolean bShow) {
        // Loader callbacks may arrive off the UI thread, so work is posted to the application
        // handler and skipped once the activity is finishing.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (bShow) {
                    systemAdapter.showLoadFinished();
                    inflateErrorStub(systemErrorStub);
                    showErrorState(systemErrorView, systemErrorText,systemErrorIcon);
                } else {
                    systemAdapter.showLoadFailed();
                }
            }
        });
    }
    @Override
    public void onTypeOneNoticesFailed(final boolean bShow) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (bShow) {
                    userAdapter.showLoadFinished();
                    inflateErrorStub(userErrorStub);
                    showErrorState(userErrorView, userErrorText,userErrorIcon);
                } else {
                    userAdapter.showLoadFailed();
                }
            }
        });
    }

    /**
     * Each result is appended. Only when the server reports no more pages is the list marked
     * finished and, if nothing was ever loaded, the empty state shown.
     */
    @Override
    public void onTypeZeroNoticesLoaded(final List<MessageItem> items, final boolean hasMore) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                systemAdapter.addData(items);
                if (!hasMore) {
                    systemAdapter.showLoadFinished();
                    if (systemAdapter.getDataList().size() == 0) {
                        inflateErrorStub(systemErrorStub);
                        showEmptyState(systemErrorView, systemErrorText,systemErrorIcon);
                    }
                    updateEmptyState(systemAdapter);
                }
            }
        });
    }

    /**
     * Same as the system case: items are appended, and once hasMore is false the list is finished
     * and checked for emptiness.
     */
    @Override
    public void onTypeOneNoticesLoaded(final List<MessageItem> items, final boolean hasMore) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                userAdapter.addData(items);
                if (!hasMore) {
                    userAdapter.showLoadFinished();
                    updateEmptyState(userAdapter);
                }
            }
        });
    }

    /**
     * type is the string that emptyNotices was given: "1" clears the user list, and any other
     * value clears the system list.
     */
    @Override
    public void onNoticesEmptied(final String type) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                APP.hideProgressDialog();
                if ("1".equals(type)) {
                    userAdapter.clearData();
                    updateEmptyState(userAdapter);
                } else {
                    systemAdapter.clearData();
                    updateEmptyState(systemAdapter);
                }

                APP.showToast(R.string.message_center_delete_success);
            }
        });
    }
    /**
     * Removes only the first item whose id matches, in the list picked by type. The empty state
     * appears if that was the last item.
     */
    @Override
    public void onNoticeEmptied(final String type, final int id) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                APP.hideProgressDialog();
                if ("1".equals(type)) {
                    userAdapter.removeItem(id);
                    updateEmptyState(userAdapter);
                } else {
                    systemAdapter.removeItem(id);
                    updateEmptyState(systemAdapter);
                }
                APP.showToast(R.string.message_center_delete_success);
            }
        });
    }


    /**
     * The lists are left untouched on failure; only the progress dialog is hidden and a failure
     * toast shown.
     */
    @Override
    public void onEmptyFailed(final String message) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                APP.hideProgressDialog();
                APP.showToast(R.string.message_center_delete_failure);
            }
        });
    }


    /**
     * Picks the page by object identity. It only ever shows the empty state; it never hides one
     * that is already visible.
     */
    private void updateEmptyState(MessageAdapter adapter) {
        if (adapter == userAdapter) {
            if (userAdapter.getDataList().size() == 0) {
                inflateErrorStub(userErrorStub);
                showEmptyState(userErrorView, userErrorText,userErrorIcon);
            }
        } else if (adapter == systemAdapter) {
            if (systemAdapter.getDataList().size() == 0) {
                inflateErrorStub(systemErrorStub);
                showEmptyState(systemErrorView, systemErrorText,systemErrorIcon);
            }
        }
    }

    /**
     * The null checks make repeat calls no-ops, because a ViewStub cannot be inflated a second
     * time. A stub matching neither field does nothing.
     */
    private void inflateErrorStub(ViewStub stub) {
        if (stub == userErrorStub && userErrorView == null) {
            userErrorView = userErrorStub.inflate();
            userErrorText = userErrorView.findViewById(R.id.net_error_tv);
            userErrorIcon = userErrorView.findViewById(R.id.net_error_iv);
        } else if (stub == systemErrorStub && systemErrorView == null) {
            systemErrorView = systemErrorStub.inflate();
            systemErrorText = systemErrorView.findViewById(R.id.net_error_tv);
            systemErrorIcon = systemErrorView.findViewById(R.id.net_error_iv);
        }
    }

    /**
     * Shows the load-error text with a tap-to-retry handler, and shows the icon that
     * showEmptyState hides.
     */
    private void showErrorState(View stub, TextView textView, ImageView iconView) {
        stub.setVisibility(View.VISIBLE);
        stub.setOnClickListener(null);
        String string = APP.getString(R.string.cartoon_chapter_load_error);
        SpannableStringBuilder spannable = new SpannableStringBuilder(string);
        // Colors the text after the first full-width comma. If there is none, indexOf returns -1,
        // the span starts at 0 and covers the whole string.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)), string.indexOf('，') + 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves both pages; it compares the tapped view with the cached text
                // views to choose which list to reload.
                if (v == userErrorText) {
                    userErrorView.setVisibility(View.GONE);
                    userAdapter.showLoading();
                    presenter.loadPageTypeOne();
                } else if (v == systemErrorText) {
                    systemErrorView.setVisibility(View.GONE);
                    systemAdapter.showLoading();
                    presenter.loadPageTypeZero();
                }
            }
        });
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the error views for the empty message and hides the error icon.
     */
    private void showEmptyState(View stub, TextView textView, ImageView iconView) {
        stub.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        textView.setText(R.string.message_center_empty_msg);
    }

    /**
     * Holds one page's MessageItem list, including the inherited load-more item when headerEnabled
     * is set. It picks a row layout from each item's category and type, and sends clicks to the
     * inherited loadListener and long presses to the shared listener.
     */
    public static class MessageAdapter extends BaseRVLoadMoreAdapter<MessageItem> {
        public static final int TYPE_FAVOUR = 1;
        public static final int TYPE_REPLY = 2;
        public static final int TYPE_SYSTEM = 3;
        public View.OnLongClickListener itemLongClickListener;
        public boolean headerEnabled;

        /**
         * Calls go through the listener set by setLoadListener; a click before one is set is
         * ignored.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    loadListener.onItemClick(v);
                }
            }
        };

        /**
         * A linear search that removes only the first match and notifies just that position, so
         * the other rows keep their place.
         */
        private void removeItem(int id) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).id == id) {
                    dataList.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        private boolean isHeaderEnabled() {
            return headerEnabled;
        }

        /**
         * Marks the header as enabled and appends the load-more item, then redraws the whole list
         * because the row count changed.
         */
        private void addHeaderItem() {
            headerEnabled = true;
            dataList.add(loadMoreItem);
            notifyDataSetChanged();
        }

        /**
         * headerEnabled true puts the load-more item in the list right away, as the user adapter
         * does. False leaves the list empty until addHeaderItem runs.
         */
        public MessageAdapter(Activity activity, boolean headerEnabled) {
            super(activity);
            this.headerEnabled = headerEnabled;
            if (this.headerEnabled) {
                dataList.add(loadMoreItem);
            }
        }

        private void setLongClickListener(View.OnLongClickListener listener) {
            itemLongClickListener = listener;
        }

        /**
         * The size of dataList, so any load-more item in it is counted as a row.
         */
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Only items whose category is "remind" can be replies or likes, chosen by the listed type
         * strings. Any other category or type, including a null category, falls through to
         * TYPE_SYSTEM.
         */
        @Override
        public int getItemType(int position) {
            if ("remind".equals(dataList.get(position).category)) {
                switch (dataList.get(position).type) {
                    case "comment_book_reply":
                    case "comment_channel_reply":
                    case "comment_chatstory_reply":
                        return TYPE_REPLY;
                    case "comment_chatstory_favour":
                    case "comment_channel_favour":
                    case "comment_book_favour":
                        return TYPE_FAVOUR;
                }
            }

            return TYPE_SYSTEM;
        }

        @Override
        public MessageItem createLoadMoreItem() {
            MessageItem item = new MessageItem();
            // mLoadStatus starts at 0 on every new load-more item.
            item.mLoadStatus = 0;
            return item;
        }

        /**
         * Views inflated with a null parent have no layout params, so each row is given full width
         * and wrap-content height.
         */
        @Override
        public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == TYPE_FAVOUR || viewType == TYPE_REPLY) {
                view = View.inflate(getContext(), R.layout.msg_center_reply_layout, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (viewType == TYPE_SYSTEM) {
                view = View.inflate(getContext(), R.layout.msg_center_system_layout, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return BaseRVHolder.create(APP.getAppContext(), view);
        }

        @Override
        public void onBindHolder(BaseRVHolder holder, int position) {
            final MessageItem item = dataList.get(position);
            int viewType = getItemType(position);
            switch (viewType) {
                case TYPE_REPLY:
                case TYPE_FAVOUR:
                    String tip = null;
                    // Likes show a fixed tip. Replies format the item's content into the reply
                    // template.
                    if (viewType == TYPE_FAVOUR) {
                        tip = APP.getString(R.string.message_center_comment_tip);
                    }
                    if (tip == null) {
                        tip = String.format(APP.getString(R.string.message_center_reply_user), item.content);
                    }
                    final CircleImageView avatar = (CircleImageView) holder.getView(R.id.msg_reply_avatar);
                    TextView nickname = (TextView) holder.getView(R.id.msg_reply_username);
                    TextView content = (TextView) holder.getView(R.id.msg_reply_content);
                    TextView time = (TextView) holder.getView(R.id.msg_reply_time);
                    nickname.setText(item.userName);
                    content.setText(tip);
                    time.setText(item.getTime());
                    // The avatar is tagged with the cache key before the request, so a recycled
                    // view can tell whether a late response still belongs to it.
                    final String key = FileDownloadConfig.getDownloadFullIconPathHashCode(item.iconUrl);
                    avatar.setTag(key);
                    VolleyLoader.getInstance().get(item.iconUrl, key, new ImageListener() {

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean immediate) {
                            if (BitmapUtil.isInvalid(imageContainer.bitmap)) return;
                            // The bitmap is set only when the response key matches this bind and
                            // the avatar's current tag, so a row rebound to another item keeps its
                            // new image.
                            if (imageContainer.cacheKey.equals(key) && key.endsWith((String) avatar.getTag())) {
                                avatar.setImageBitmap(imageContainer.bitmap);
                            }
                        }

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }
                    });
                    break;
                case TYPE_SYSTEM:
                    TextView msgContent = (TextView) holder.getView(R.id.msg_content_desc);
                    // Feedback and recharge notices show fixed strings; every other system item
                    // shows its own content.
                    if ("user_feedback".equals(item.type)) {
                        msgContent.setText(R.string.msg_center_user_feedback);
                    } else if ("user_charge".equals(item.type)) {
                        msgContent.setText(R.string.msg_center_recharge_notify);
                    } else {
                        msgContent.setText(item.content);
                    }

                    TextView title = (TextView) holder.getView(R.id.msg_content_time);
                    title.setText(item.getTime());
                    break;
            }

            // The tag carries the item to the click and long-press handlers, which read it back
            // with getTag.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setOnLongClickListener(itemLongClickListener);
        }
    }

    /**
     * Always two pages. Position 0 returns the user container and any other position the system
     * container; each is added to the pager when created and removed by destroyItem.
     * isViewFromObject compares identity because each page object is its own root view.
     */
    public class MessagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(userPageContainer);
                return userPageContainer;
            } else {
                container.addView(systemPageContainer);
                return systemPageContainer;
            }
        }
    }
}
