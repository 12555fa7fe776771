/*
 * Screen that shows one welfare gift, chosen by the id and title passed in its arguments. Its
 * SearchBookManager presenter loads the gift on every resume and on error retry, then reports back
 * through the OnUpdateListener methods here: loading state, retry, and onGiftLoaded. onGiftLoaded
 * draws either a per-task daily list or a single claim card into views inflated lazily from two
 * ViewStubs. Claims go through presenter.receiveGift, and success callbacks switch the button to a
 * disabled "got" state. View updates in these callbacks are posted through the inherited handler.
 */
package com.torbedor.iReader.active.welfare.fragment;

import app.analytics.UMengEvents;
import app.core.UriRouter;
import app.store2.ImageUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import model.GiftItem;
import model.GiftTask;
import model.UploaderBase;

import contract.OnUpdateListener;

import loading.LoadingErrorView;

import presenters.SearchBookManager;

public class WelfareGiftFragment extends BookStoreFragmentBase implements OnUpdateListener {
    public static String ARG_ID = "id";
    public static String ARG_TITLE = "title";
    public ZYTitleBar    titleBar;
    public SearchBookManager presenter;
    public LinearLayout  contentLayout;
    public String giftId;
    public View getStyleView;
    public View rootView3;
    public View dayStyleView;
    public View loadingView;
    public ImageView headImage;
    public LoadingErrorView errorView;
    public TextView subTitle;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view inflated earlier, so the stub-backed views and the fields set in
        // onViewCreated still point into the returned tree.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.welfare_gift_layout, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first; presenter is set in onViewCreated, which
        // the fragment lifecycle runs before onResume, and giftId stays null if no arguments were
        // given.
        presenter.loadGift(giftId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = rootView.findViewById(com.torbedor.read.R.id.title);
        titleBar.applyDefaultStyle();
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOnBack();
            }
        });
        contentLayout = rootView.findViewById(R.id.content);
        headImage = rootView.findViewById(R.id.iv_head);
        loadingView = rootView.findViewById(R.id.home_loading_progress);
        subTitle = rootView.findViewById(R.id.sub_title);
        // Created before the retry listener below and before onResume, both of which call loadGift
        // on it.
        presenter = new SearchBookManager(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            giftId = bundle.getString(ARG_ID);
            titleBar.setTitleText(bundle.getString(ARG_TITLE));
        }
        // The retry handler reads giftId at click time, so it uses whatever the arguments set.
        errorView = LoadingErrorView.create((ViewStub) rootView.findViewById(R.id.loading_error_view_stub), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadGift(giftId);
            }
        });
        super.onViewCreated(view, savedInstanceState);
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "welfare_activity_detail_page"));
    }

    /**
     * 显示 加载动画
     */
    @Override
    public void showLoading() {
        // The visibility change is queued on handler rather than applied at once, like every view
        // update in these callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏 加载动画
     */
    @Override
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This is also where the progress dialog shown by handleMessage is dismissed, once
                // the delayed reload reports back through onGiftLoaded, which calls hideLoading.
                APP.hideProgressDialog();
                loadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onRetry() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // hideLoading posts again, so the loading view is hidden on a later pass of the
                // handler, after the error view is shown.
                hideLoading();
                errorView.show();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 13 shows a progress dialog and reloads the gift 2000 ms later; other codes only
        // reach the base class.
        if (msg.what == 13) {
            if (isFragmentDestroyed())
                return;
            APP.showProgressDialog(APP.getString(R.string.progressing));
            // 延迟 2 秒后重新加载礼包
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadGift(giftId);
                }
            }, 2000);
        }
    }

    /**
     * 礼包加载   每日礼包还是专属礼包
     *
     * @param which
     * @param uploader
     */
    @Override
    public void onGiftLoaded(int which, UploaderBase uploader) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted task because the fragment may be destroyed
                // between posting and running.
                if(isFragmentDestroyed())
                    return;
                hideLoading();
                subTitle.setText( uploader.subTitle);
                headImage.setVisibility(View.VISIBLE);
              ImageUtil.loadIcon(headImage, uploader.headImageUrl);
              // which equal to 1 draws the per-task daily list; any other value, such as 2, draws
              // the single claim card.
              if(which == 1)showDayStyle(uploader);
              else
                  showGetStyle(uploader);
            }
        });
    }

    /**
     * Hides the claim card if it exists and rebuilds the daily list from scratch; it returns early
     * without an activity because every row and icon is inflated or created through getActivity().
     */
    private void showDayStyle(final UploaderBase uploaderBase) {
        if (getActivity() == null) return;
        if (getStyleView != null) getStyleView.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the result is kept in dayStyleView and reused
        // on later loads.
        if (dayStyleView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.day_style);
            dayStyleView = viewStub.inflate();
        }
        LinearLayout contentLayout = dayStyleView.findViewById(R.id.content);
        TextView welfareText = dayStyleView.findViewById(R.id.welfare_text);
        welfareText.setText(uploaderBase.description);
        // Clearing first keeps a reload from appending a second copy of every row.
        contentLayout.removeAllViews();
        for (int i = 0; i < uploaderBase.tasks.size(); i++) {
            GiftTask task = uploaderBase.tasks.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.welfare_gift_item_layout, contentLayout, false);
            TextView tv_time = view.findViewById(R.id.tv_time);
            TextView tv_desc = view.findViewById(com.torbedor.read.R.id.text);
            TextView ivButton = view.findViewById(R.id.iv_button);
            LinearLayout itemContent = view.findViewById(R.id.item_content);
            tv_time.setText(task.time);
            tv_desc.setText(task.text);
            // Three button states: available and received shows got with no listener; available
            // and not received shows get and claims on click; unavailable shows get on the
            // not-draw background with no listener.
            if (task.available) {
                if (task.received) {// 已领取
                    ivButton.setBackground(getActivity().getResources().getDrawable(R.drawable.welfare_is_draw));
                    ivButton.setText(R.string.got);
                } else { // 可领取
                    ivButton.setText( R.string.get);
                    ivButton.setBackground(getActivity().getResources().getDrawable(R.drawable.welfare_draw_able));
                    ivButton.setOnClickListener(new GiftClickListener(this, uploaderBase, task, ivButton));
                }
            } else { // 不可领取
                ivButton.setText( R.string.get);
                ivButton.setBackground(getActivity().getResources().getDrawable(R.drawable.welfare_not_draw));
            }
            // Rewards are added from last to first, so they appear in reverse list order; each
            // gets an equal weighted share of itemContent's width with a 53 dp icon centred in it,
            // e.g. three rewards are added as indices 2, 1, 0, each a third wide.
            for (int j = task.rewards.size() - 1; j >= 0; j--) {
                ImageView rewardIcon = new ImageView(getActivity());
                FrameLayout frameLayout = new FrameLayout(getActivity());
                rewardIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
               ImageUtil.loadIcon(rewardIcon, task.rewards.get(j).iconUrl);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(getActivity(), 53.0F), Util.dipToPixel(getActivity(), 53.0F));
                layoutParams.gravity = Gravity.CENTER;
                frameLayout.addView(rewardIcon, layoutParams);
                itemContent.addView(frameLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            contentLayout.addView(view);
        }
    }

    /**
     * Hides the daily list if present, inflates the claim card from its stub once and keeps it in
     * getStyleView, then sets its buttons and reward strip.
     */
    private void showGetStyle(final UploaderBase uploaderBase) {
        if (dayStyleView != null) dayStyleView.setVisibility(View.GONE);
        if (getStyleView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.get_style);
            getStyleView = viewStub.inflate();
        }

        LinearLayout contentLayout = getStyleView.findViewById(R.id.content);
        TextView btn_1 = getStyleView.findViewById(R.id.btn_1);
        TextView btn_2 = getStyleView.findViewById(R.id.btn_2);
        TextView tv = getStyleView.findViewById(R.id.tv);
        tv.setText(uploaderBase.description);
        btn_1.setText(uploaderBase.buttonText);
        // receivable shows btn_2 as the claim button; otherwise btn_1, labelled with buttonText,
        // opens jumpUrl, and btn_2 becomes INVISIBLE so it still takes its layout space.
        if (uploaderBase.receivable) {
            btn_1.setVisibility(View.GONE);
            btn_2.setVisibility(View.VISIBLE);
            // Already claimed: the listener is removed so the grey button cannot start another
            // claim.
            if (uploaderBase.received) {
                btn_2.setOnClickListener(null);
                btn_2.setText(R.string.got);
                btn_2.setBackground(APP.getResources().getDrawable(R.drawable.bg_corner_gray_fill_ddddd));
            } else {
                btn_2.setText(R.string.get);
                btn_2.setBackground(APP.getResources().getDrawable(R.drawable.bg_mdcolor_corner_select));
                btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.receiveGift(uploaderBase.activityId, uploaderBase.rewardId, btn_2, new SearchBookManager.DrawCallback() {
                            @Override
                            public void onDrawn(TextView textView) {
                                // The success callback updates the button through handler and
                                // drops its listener so a second tap cannot claim again.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        btn_2.setOnClickListener(null);
                                        btn_2.setText(R.string.got);
                                        btn_2.setBackground(APP.getResources().getDrawable(R.drawable.bg_corner_gray_fill_ddddd));
                                    }
                                });
                            }
                        });

                    }
                });
            }
        } else {
            btn_1.setVisibility(View.VISIBLE);
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriRouter.openUri(uploaderBase.jumpUrl, null);
                }
            });
            btn_2.setVisibility(View.INVISIBLE);
        }

        // Cleared first so a reload does not duplicate items; each item becomes a vertical column
        // with an 80 dp square icon, a 15 dp gap and a 14 sp grey label, and columns share the
        // width equally with weight 1.
        contentLayout.removeAllViews();
        for (int i = 0; i < uploaderBase.items.size(); i++) {
            GiftItem itemTask = uploaderBase.items.get(i);
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(getActivity());
            TextView textView = new TextView(getActivity());
            textView.setTextColor(Color.parseColor("#565656"));
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel(APP.getAppContext(), 80), Util.dipToPixel(APP.getAppContext(), 80));
            layoutParams.bottomMargin = Util.dipToPixel(APP.getAppContext(), 15);
            linearLayout.addView(imageView, layoutParams);
            linearLayout.addView(textView);
            textView.setText(itemTask.name);
            ImageUtil.loadIcon(imageView, itemTask.iconUrl);
            contentLayout.addView(linearLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

    }

    @Override
    public String getPageName() {
        // Matches the page_name sent with the page_show event in onViewCreated.
        return "welfare_activity_detail_page";
    }
}
