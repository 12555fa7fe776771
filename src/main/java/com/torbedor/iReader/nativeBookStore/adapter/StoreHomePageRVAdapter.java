/*
 * Feeds a store channel's RecyclerView from a flat list of BaseStoreItemBean rows. Each row's
 * mStyle string becomes one of the TYPE_ constants, onCreateViewHolder builds a view for that
 * type, and onBindViewHolder binds the row's bean into it. setItems replaces the list and redraws,
 * and all three callbacks read that same list, so it must not change between them without a
 * notify. Clicks log events and then go to StoreNavigator, to the StoreChannelView held weakly
 * through setChannelView, or to handler2 as download messages. Comment rows edit the shared list
 * in place. Image loads tag the view with the URL so a late response cannot land on a recycled
 * view.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import app.core.UriRouter;
import app.cartoon.BookDownloadHelper;
import book.comment.BannerPagerAdapter;
import book.comment.StoreHomeCallback;
import app.store.api.RechargeRepository;
import app.stats.LanguageUtil;
import app.analytics.UMengEvents;
import app.store2.EbookPathUtil;
import app.store2.ImageUtil;
import app.store2.LoginGuard;
import app.store2.StoreNavigator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tmall.ultraviewpager.UltraViewPager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.vip.VipAccountHomeActivity;
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.StoreChannelView;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookDownloadBean;
import com.torbedor.iReader.nativeBookStore.model.BookExt;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBookBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.MenuItemsBean;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentItem;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentTypeBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCustomBean;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.nativeBookStore.model.StoreItemGirdBean;
import com.torbedor.iReader.nativeBookStore.model.StoreSectionCustomPDBean;
import com.torbedor.iReader.nativeBookStore.model.StoreVipItem;
import com.torbedor.iReader.nativeBookStore.model.TextAndImageBean;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.ItemSpaceDecor;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.CenterTextImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView;
import com.torbedor.iReader.nativeBookStore.ui.view.SingleCommentItemView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreCartoonFourGirdView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreFlexGirdView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreHorRecycleView;
import com.torbedor.iReader.nativeBookStore.ui.view.TriangleImageView;
import com.torbedor.iReader.nativeBookStore.ui.view.ZYScaleTransformer;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import util.BitmapUtil;
import util.StringUtil;

/**
 * DownloadAbleAdapter provides bindDownloadState, which wires each book row's download control.
 * The handler passed to super is the same one this class later posts download messages to.
 */
public class StoreHomePageRVAdapter extends DownloadAbleAdapter {

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder and onBindViewHolder switch on
     * the same values, so a new style needs a constant here and a case in all three methods. The
     * value -1, used for empty data or out-of-range positions, has no constant and falls into the
     * plain-View default when a holder is created.
     */
    public static final int TYPE_BAR = 0;
    public static final int TYPE_HOR_BOOKS_LIST = 1;
    public static final int TYPE_COMMON_ITEM = 2;
    public static final int TYPE_AD_BANNER = 3;
    public static final int TYPE_HOR_BOOKS_DISCOUNT = 4;
    public static final int TYPE_IMAGE = 5;
    public static final int TYPE_HOR_BOOKS = 6;
    public static final int TYPE_TRIANGLE_IMAGE = 7;
    public static final int TYPE_CENTER_COMMON_ITEM = 8;
    public static final int TYPE_AD_SMALL = 9;
    public static final int TYPE_VIP = 10;
    public static final int TYPE_COMMENT_HEADER = 11;
    public static final int TYPE_COMMENT = 12;
    public static final int TYPE_COMMENT_REPLY = 13;
    public static final int TYPE_COMMENT_MORE_REPLY = 14;
    public static final int TYPE_COMMENT_BOTTOM = 15;
    public static final int TYPE_CENTER_TEXT_IMAGE = 16;
    public static final int TYPE_IMAGE_TEXT_LIST = 17;
    public static final int TYPE_SUBJECT_H1 = 18;
    public static final int TYPE_SUBJECT_H2 = 19;
    public static final int TYPE_SUBJECT_TEXT = 20;
    public static final int TYPE_SUBJECT_IMAGE = 21;
    public static final int TYPE_SUBJECT_TITLE_IMAGE = 22;
    public static final int TYPE_MENU_LABEL = 23;
    public static final int TYPE_CARTOON_ITEM = 24;
    public static final int TYPE_CARTOON_FOUR = 25;
    public static final int TYPE_FLEX_GRID = 26;
    public static final int TYPE_FLEX_GRID_H2 = 27;
    public static final int TYPE_COMMENT_BOOK = 28;
    public static final int TYPE_AD_TOP_BIG = 29;
    public static final int TYPE_PD = 30;
    public static final int TYPE_FLEX_GRID_MENU = 31;
    public static final int TYPE_SINGLE_COMMENT = 32;
    public static final int TYPE_SINGLE_COMMENT_FOUR = 33;
    public static final int TYPE_KR_DESC = 34;
    public static final int TYPE_WEEKLY_UPDATE = 35;

    /**
     * Fraction of the screen width each banner page takes in setupBanner. bindAdBanner also
     * multiplies the banner height by it, so a narrower page gets a matching shorter height.
     */
    public static final float MULTI_SCREEN_RATIO = 0.85f;
    /**
     * Static, so it is computed once from the application context when the class loads.
     * setupBanner uses it as the indicator's bottom margin.
     */
    public static final int itemSpacingPx = Util.dipToPixel(APP.getAppContext(), 10);

    /**
     * Receives download requests with what = 1000001 from the book rows. It is also handed to
     * every StoreHorBookItemAdapter created for horizontal list rows.
     */
    public Handler handler2;

    /**
     * Copied into every BookDownloadBean this class builds and passed to
     * StoreHorBookItemAdapter.setData.
     */
    public boolean fromFront;
    public FragmentActivity activity;
    /**
     * Channel id carried into click logging, navigation calls, nested adapters and the comment
     * topic bundle.
     */
    public String channelKey = "";
    /**
     * The row list read by every callback. setItems keeps the caller's List itself, and the
     * collapse handler in bindMoreReply removes entries from it directly before calling
     * notifyDataSetChanged.
     */
    public List<BaseStoreItemBean> items;
    /**
     * Overwritten by setupBanner with the adapter of the most recently created pager. bindAdBanner
     * reads each pager's own adapter instead of this field.
     */
    public BannerPagerAdapter bannerAdapter;
    /**
     * When true, the row bound at position 0 is tagged store_item_hide_head_offset in
     * onBindViewHolder.
     */
    public boolean hideHeadOffset;

    /**
     * Pixel sizes converted from dp once per adapter: 54, 16, 15, 9 and 5 dp. The last four set
     * the comment and reply padding and line insets.
     */
    public int tabHeight = Util.dipToPixel(APP.getAppContext(), 54);
    public int horizontalPadding = Util.dipToPixel(APP.getAppContext(), 16);
    public int bottomPadding = Util.dipToPixel(APP.getAppContext(), 15);
    public int paddingSmall = Util.dipToPixel(APP.getAppContext(), 9);
    public int paddingTiny = Util.dipToPixel(APP.getAppContext(), 5);
    /**
     * Labels indexed by buildUpdatePlanText. Index 0 is used for the seventh flag and i + 1 for
     * the others, so the array needs at least seven entries.
     */
    public final String[] signDays = APP.getResources().getStringArray(R.array.sign_days);
    /**
     * Starts at -1 so that position 0 already counts as a new position in animateItemIn.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Set to true when the first entrance animation ends. From then on animateItemIn returns at
     * once.
     */
    public boolean animationFinished = false;
    public boolean animateWithDelay = false;
    /**
     * Weak so the adapter does not keep the channel view alive. Click handlers call get() and skip
     * their action when it returns null.
     */
    public WeakReference<StoreChannelView> channelViewRef;

    /**
     * The handler goes both to DownloadAbleAdapter and to the field used for download messages.
     * items stays null until setItems, so the list shows no rows until then.
     */
    public StoreHomePageRVAdapter(FragmentActivity activity, Handler handler2, String channelKey, boolean fromFront) {
        super(handler2);
        this.activity = activity;
        this.handler2 = handler2;
        this.channelKey = channelKey;
        this.fromFront = fromFront;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int i) {
        // Returns -1 for no data or an index past the end. bindBar relies on this when it looks at
        // position + 1 from the last row.
        if (items == null || isEmpty2() || i >= items.size()) {
            return -1;
        }
        BaseStoreItemBean itemBean = items.get(i);
        // The switch matches mStyle by string equality. A null mStyle throws NullPointerException,
        // as any Java string switch does. Unknown non-null styles reach the default branch.
        switch (itemBean.mStyle) {

            case "STYLE_BAR":
                return TYPE_BAR;
            case "SECTION_STYLE_CUSTOM_MANY":
                return TYPE_WEEKLY_UPDATE;
            // Empty case: style "13" falls through and is shown as a horizontal book list, the
            // same as SECTION_STYLE_HORIZON.
            case "13":

            case "SECTION_STYLE_HORIZON":
                return TYPE_HOR_BOOKS_LIST;
            case "SECTION_STYLE_SINGLE":
                return TYPE_COMMON_ITEM;
            case "SECTION_STYLE_HORIZON_DISCOUNT":
                return TYPE_HOR_BOOKS_DISCOUNT;
            case "SECTION_STYLE_SIGLE_BOOK_COMMENT":
                return TYPE_SINGLE_COMMENT;
            case "SECTION_STYLE_SIGLE_BOOK_WEEKLY":
                return TYPE_SINGLE_COMMENT_FOUR;
            case "sps_content":
                return TYPE_SUBJECT_TEXT;
            case "SECTION_STYLE_CUSTOM_PD":
                return TYPE_PD;
            case "STYPE_VIP":
                return TYPE_VIP;
            case "SECTION_STYLE_TEXT":
                return TYPE_CENTER_COMMON_ITEM;
            case "NEW_STYLE67":
                return TYPE_CENTER_TEXT_IMAGE;
            case "STYPE_TITLE_BAR_IMAGE":
                return TYPE_TRIANGLE_IMAGE;
            case "comment":
                return TYPE_COMMENT_HEADER;
            case "comment_item":
                return TYPE_COMMENT;
            case "comment_item_reply":
                return TYPE_COMMENT_REPLY;
            case "comment_bottom":
                return TYPE_COMMENT_BOTTOM;
            case "comment_item_more_reply":
                return TYPE_COMMENT_MORE_REPLY;
            case "NEW_STYLE66":
                return TYPE_IMAGE_TEXT_LIST;
            case "sps_h1":
                return TYPE_SUBJECT_H1;
            case "sps_h2":
                return TYPE_SUBJECT_H2;
            case "menu":
                return TYPE_MENU_LABEL;
            case "SECTION_STYLE_CUSTOM_FOUR":
                return TYPE_CARTOON_FOUR;
            case "15":
                return TYPE_SUBJECT_TITLE_IMAGE;
            case "sps_image":
                return TYPE_SUBJECT_IMAGE;
            case "AD_STYLE_BIG_IMG":
                return TYPE_AD_TOP_BIG;
            case "SECTION_STYLE_CUSTOM_IMAGE":
                return TYPE_IMAGE;
            case "AD_STYLE_TOP_IMAGE":
                return TYPE_AD_BANNER;
            case "SECTION_STYLE_CUSTOM_SIX_MAXCP":
                return TYPE_FLEX_GRID_MENU;
            case "SECTION_STYLE_CUSTOM_SIX":
                return TYPE_FLEX_GRID;
            case "SECTION_STYLE_CUSTOM_BC":
                return TYPE_COMMENT_BOOK;
            case "SECTION_STYLE_CUSTOM_TXT":
                return TYPE_HOR_BOOKS;
            case "AD_STYLE_SMALL_IMAGE":
                return TYPE_AD_SMALL;
            case "SECTION_STYLE_CUSTOM_SINGLE":
                return TYPE_CARTOON_ITEM;
            case "STYLE_KR_DESC":
                return TYPE_KR_DESC;

            // Any unrecognised style is drawn as a section title bar. The row bean must then be a
            // StoreItemBarBean, or the cast in onBindViewHolder fails.
            default:
                return TYPE_BAR;
        }
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        // With no data every holder is an empty View. onBindViewHolder returns early in the same
        // case, so nothing tries to cast these views.
        if (isEmpty2()) {
            return BaseRVHolder.create(activity, new View(activity));
        }
        BaseRVHolder baseRVHolder = null;
        switch (itemViewType) {
            case TYPE_KR_DESC:
                // Layouts inflated against the parent with attachToRoot false get the parent's
                // layout params. The cases further down that inflate with a null parent set
                // RecyclerView.LayoutParams themselves wherever the size matters.
                ViewGroup viewHolder = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.store_item_kr_desc, viewGroup, false);
                baseRVHolder = BaseRVHolder.create(activity, viewHolder);
                break;
            case TYPE_WEEKLY_UPDATE:
                ViewGroup viewHolder2 = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.store_item_cartoon_update_weekly, viewGroup, false);
                baseRVHolder = BaseRVHolder.create(activity, viewHolder2);
                break;
            case TYPE_BAR:
                ViewGroup item = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.store_item_type_bar_layout, viewGroup, false);
                baseRVHolder = BaseRVHolder.create(activity, item);
                break;
            case TYPE_HOR_BOOKS_DISCOUNT:
            case TYPE_HOR_BOOKS_LIST:
                // A nested horizontal list with its own adapter. The discount flag picks the
                // variant StoreHorBookItemAdapter draws. No data goes in here; onBindViewHolder
                // supplies it on each bind.
                StoreHorRecycleView horRecycleView = new StoreHorRecycleView(activity);
                horRecycleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                horRecycleView.setLayoutManager(new ExceptionLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                horRecycleView.addItemDecoration(new ItemSpaceDecor());
                horRecycleView.setAdapter(new StoreHorBookItemAdapter(activity, handler2, itemViewType == TYPE_HOR_BOOKS_DISCOUNT));
                // With accessibility on, the nested list gets a fixed content description.
                if (APP.isAccessibilityEnabled()) {
                    Util.setContentDesc(horRecycleView, "bangdan_list");
                }
                baseRVHolder = BaseRVHolder.create(activity, horRecycleView);
                break;
            case TYPE_COMMON_ITEM:
            case TYPE_CENTER_COMMON_ITEM:
                // The boolean asks CommonItemView for the centered layout used by
                // TYPE_CENTER_COMMON_ITEM. Plain TYPE_COMMON_ITEM passes false.
                CommonItemView commonItemView = new CommonItemView(activity, itemViewType == TYPE_CENTER_COMMON_ITEM);
                commonItemView.setBackgroundResource(R.drawable.bg_store_common_item);
                baseRVHolder = BaseRVHolder.create(activity, commonItemView);
                break;
            case TYPE_AD_BANNER:
            case TYPE_AD_SMALL:
            case TYPE_AD_TOP_BIG:
                // All three ad styles share one banner pager, and only bindAdBanner gives them
                // different heights. The hide-head-offset tag set here stays, because
                // onBindViewHolder never clears it on UltraViewPager items.
                UltraViewPager ultraViewPager = new UltraViewPager(activity);
                setupBanner(ultraViewPager);
                ultraViewPager.setTag(R.id.store_item_hide_head_offset, true);
                baseRVHolder = BaseRVHolder.create(activity, ultraViewPager);
                break;
            case TYPE_IMAGE:
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.store_image_padding));
                // A freshly constructed ImageView has no layout params, so this check always sets
                // the dimen-based height at creation.
                if (null == imageView.getLayoutParams()) {
                    imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDimension(R.dimen.store_image_height))));
                }
                baseRVHolder = BaseRVHolder.create(activity, imageView);
                break;
            case TYPE_HOR_BOOKS:
                // Layout params, padding, text and click are all applied later in bindCustomText.
                TextView horTitle = new TextView(activity);
                baseRVHolder = BaseRVHolder.create(activity, horTitle);
                break;
            case TYPE_TRIANGLE_IMAGE:
                ImageView image = new TriangleImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setPadding(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.store_image_padding));
                baseRVHolder = BaseRVHolder.create(activity, image);
                break;
            case TYPE_VIP:
                // Creating the VIP row calls updateListenerRegistration(true) on the channel view
                // when that view is still alive.
                if (channelViewRef != null && channelViewRef.get() != null) {
                    channelViewRef.get().updateListenerRegistration(true);
                }
                // Inflated without a parent, so the 65 dp row height must come from the params set
                // just below.
                View vip = activity.getLayoutInflater().inflate(R.layout.store_vip_item, null);
                RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(activity, 65));
                vip.setLayoutParams(param);
                baseRVHolder = BaseRVHolder.create(activity, vip);
                break;
            case TYPE_COMMENT_HEADER:
                // No layout params are set here, so the layout manager's defaults apply when the
                // view is added.
                View comment_on = activity.getLayoutInflater().inflate(R.layout.store_channel_comment_header, null);
                baseRVHolder = BaseRVHolder.create(activity, comment_on);
                break;
            case TYPE_COMMENT:
                View item_comment = activity.getLayoutInflater().inflate(R.layout.book_detail_comment_item, null);
                RecyclerView.LayoutParams commentLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                item_comment.setLayoutParams(commentLayoutParams);
                baseRVHolder = BaseRVHolder.create(activity, item_comment);
                break;
            case TYPE_COMMENT_REPLY:
                View item_comment_reply = activity.getLayoutInflater().inflate(R.layout.book_detail_comment_reply_item, null);
                RecyclerView.LayoutParams replyLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                item_comment_reply.setLayoutParams(replyLayoutParams);
                baseRVHolder = BaseRVHolder.create(activity, item_comment_reply);
                break;
            case TYPE_COMMENT_MORE_REPLY:
                View item_comment_more_reply = activity.getLayoutInflater().inflate(R.layout.book_detail_comment_more_reply_item, null);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                item_comment_more_reply.setLayoutParams(layoutParams);
                baseRVHolder = BaseRVHolder.create(activity, item_comment_more_reply);
                break;
            case TYPE_COMMENT_BOTTOM:
                View all_comment_bottom = activity.getLayoutInflater().inflate(R.layout.store_channel_comment_bottom, null);
                // The bottom row gets a fixed 50 dp height. Its button click is attached in
                // onBindViewHolder.
                all_comment_bottom.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(activity, 50)));
                baseRVHolder = BaseRVHolder.create(activity, all_comment_bottom);
                break;
            case TYPE_CENTER_TEXT_IMAGE:
                ImageView centerTextImage = new CenterTextImageView(activity);
                centerTextImage.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDimension(R.dimen.store_image_height))));
                baseRVHolder = BaseRVHolder.create(activity, centerTextImage);
                break;
            case TYPE_IMAGE_TEXT_LIST:
                StoreHorRecycleView recycleView = new StoreHorRecycleView(activity);
                // Fixed height from a dimen. The StoreImageAndTextAdapter set below receives its
                // tag list on each bind.
                recycleView.setHeight((int) (activity.getResources().getDimension(R.dimen.store_mul_text_image_height)));
                recycleView.setLayoutManager(new ExceptionLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                recycleView.addItemDecoration(new ItemSpaceDecor());
                recycleView.setAdapter(new StoreImageAndTextAdapter(activity));
                baseRVHolder = BaseRVHolder.create(activity, recycleView);
                break;
            case TYPE_SUBJECT_H1:
                TextView comment_H1 = new TextView(activity);
                // H1 is 18 sp and fake-bold. H2 keeps the default text size and is also fake-bold.
                // Body text is neither.
                comment_H1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                Paint paintH1 = comment_H1.getPaint();
                paintH1.setFakeBoldText(true);
                comment_H1.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.store_subject_text_padding_left),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_h1_padding_top),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_text_padding_left),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_padding));
                // setLineSpacing adds the dimen in pixels between lines, with a multiplier of 1.
                comment_H1.setLineSpacing(activity.getResources().getDimensionPixelSize(R.dimen.store_subject_line_spacing), 1);
                baseRVHolder = BaseRVHolder.create(activity, comment_H1);
                break;
            case TYPE_SUBJECT_H2:
                TextView comment_H2 = new TextView(activity);
                Paint paintH2 = comment_H2.getPaint();
                paintH2.setFakeBoldText(true);
                comment_H2.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.store_subject_text_padding_left),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_h2_padding_top),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_text_padding_left),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_h2_padding_bottom));
                comment_H2.setLineSpacing(activity.getResources().getDimensionPixelSize(R.dimen.store_subject_line_spacing), 1);
                baseRVHolder = BaseRVHolder.create(activity, comment_H2);
                break;
            case TYPE_SUBJECT_TEXT:
                TextView comment_text = new TextView(activity);
                comment_text.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.store_subject_text_padding_left),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_padding),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_text_padding_left),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_subject_padding));
                comment_text.setLineSpacing(activity.getResources().getDimensionPixelSize(R.dimen.store_subject_line_spacing), 1);

                baseRVHolder = BaseRVHolder.create(activity, comment_text);
                break;
            case TYPE_SUBJECT_IMAGE:
                ImageView comment_image = new ImageView(activity);
                comment_image.setScaleType(ImageView.ScaleType.FIT_XY);
                RecyclerView.LayoutParams commentImageLayout = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDimension(R.dimen.store_subject_image_height)));
                // 15 dp side padding insets the FIT_XY subject image from the screen edges. The
                // height comes from a dimen.
                comment_image.setPadding(Util.dipToPixel(activity, 15), 0, Util.dipToPixel(activity, 15), 0);
                comment_image.setLayoutParams(commentImageLayout);
                baseRVHolder = BaseRVHolder.create(activity, comment_image);
                break;
            case TYPE_SUBJECT_TITLE_IMAGE:
                ImageView comment_title_image = new ImageView(activity);
                comment_title_image.setScaleType(ImageView.ScaleType.FIT_XY);
                comment_title_image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDimension(R.dimen.store_subject_title_height))));
                baseRVHolder = BaseRVHolder.create(activity, comment_title_image);
                break;
            case TYPE_MENU_LABEL:
                View menu_text = activity.getLayoutInflater().inflate(R.layout.store_label_layout, null);
                baseRVHolder = BaseRVHolder.create(activity, menu_text);
                break;
            case TYPE_CARTOON_ITEM:
                // Same view class as TYPE_COMMON_ITEM with the non-centered layout, but bound by
                // bindSimpleBook instead.
                CommonItemView cartoonItem = new CommonItemView(activity, false);
                cartoonItem.setBackgroundResource(R.drawable.bg_store_common_item);
                RecyclerView.LayoutParams cartoonItemParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cartoonItem.setLayoutParams(cartoonItemParams);
                baseRVHolder = BaseRVHolder.create(activity, cartoonItem);
                break;
            case TYPE_FLEX_GRID_MENU:
            case TYPE_FLEX_GRID:
            case TYPE_CARTOON_FOUR:
                View flexViewH2 = null;
                // TYPE_CARTOON_FOUR gets its own grid view. The two flex grid types share
                // StoreFlexGirdView and differ only by the menu flag passed at bind time.
                if (itemViewType == TYPE_CARTOON_FOUR) {
                    flexViewH2 = new StoreCartoonFourGirdView(activity);
                } else {
                    flexViewH2 = new StoreFlexGirdView(activity);
                }
                RecyclerView.LayoutParams flexViewParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                flexViewH2.setLayoutParams(flexViewParams);
                baseRVHolder = BaseRVHolder.create(activity, flexViewH2);
                break;
            case TYPE_COMMENT_BOOK:
                View bookComment = activity.getLayoutInflater().inflate(R.layout.store_comment_book_item, null);
                baseRVHolder = BaseRVHolder.create(activity, bookComment);
                break;
            case TYPE_PD:
                ViewGroup viewHolder1 = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.store_item_section_custom_pd_layout, viewGroup, false);
                // Tagged once at creation. onBindViewHolder does not clear this tag for TYPE_PD,
                // as with the banner pagers.
                viewHolder1.setTag(R.id.store_item_hide_head_offset, true);
                baseRVHolder = BaseRVHolder.create(activity, viewHolder1);
                break;
            case TYPE_SINGLE_COMMENT_FOUR:
            case TYPE_SINGLE_COMMENT:
                // Both single-comment styles share this view and are bound by bindBookItem.
                SingleCommentItemView singleCommentItemView = new SingleCommentItemView(activity);
                singleCommentItemView.setBackgroundResource(R.drawable.bg_store_common_item);
                baseRVHolder = BaseRVHolder.create(activity, singleCommentItemView);
                break;
            default:
                // Reached for -1 and for any value without a case. The result is a blank view.
                baseRVHolder = BaseRVHolder.create(activity, new View(activity));
                break;
        }
        return baseRVHolder;
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        // Nothing to bind when the list is empty. The holder is then the blank view from
        // onCreateViewHolder.
        if (isEmpty2()) {
            return;
        }
        // The last row gets store_tag_last_view = 0 unless the system language starts with "ko-".
        // Every other row has the tag cleared, because holders move between positions.
        if ((position == getItemCount() - 1) && !LanguageUtil.resolveSystemLanguage().startsWith("ko-")) {
            holder.itemView.setTag(R.id.store_tag_last_view, 0);
        } else {
            holder.itemView.setTag(R.id.store_tag_last_view, null);
        }
        // Set here for the first row and cleared for other rows, except banner and PD rows, which
        // keep the tag from creation.
        if (hideHeadOffset && position == 0) {
            holder.itemView.setTag(R.id.store_item_hide_head_offset, true);
        } else if (!(holder.itemView instanceof UltraViewPager) && getItemViewType(position) != TYPE_PD) {
            holder.itemView.setTag(R.id.store_item_hide_head_offset, null);
        }
        // Each case below casts the bean to the class its style implies. A style paired with a
        // bean of another class fails with ClassCastException at that cast.
        BaseStoreItemBean itemBean = items.get(position);
        switch (getItemViewType(position)) {
            case TYPE_WEEKLY_UPDATE:
                bindTrialBook(holder, (SingleBookEntity) itemBean);
                break;
            case TYPE_BAR:
                bindBar(holder, position, (StoreItemBarBean) itemBean);
                break;
            case TYPE_HOR_BOOKS_LIST:
            case TYPE_HOR_BOOKS_DISCOUNT:
                RecyclerView horRecycleView = (RecyclerView) holder.itemView;
                StoreHorBookItemAdapter adapter = (StoreHorBookItemAdapter) horRecycleView.getAdapter();
                // A reused holder keeps its scroll offset, so the nested list is moved back to its
                // first item before the new data goes in.
                horRecycleView.getLayoutManager().scrollToPosition(0);
                adapter.setData((StoreBookMulItemBean) itemBean, channelKey, position, fromFront);
                break;

            case TYPE_COMMON_ITEM:
            case TYPE_CENTER_COMMON_ITEM:
                bindCommonBookItem(holder, position, (SingleBookEntity) itemBean);
                break;

            case TYPE_AD_BANNER:
            case TYPE_AD_SMALL:
            case TYPE_AD_TOP_BIG:
                bindAdBanner(holder, position, itemBean);
                break;

            case TYPE_IMAGE:
                bindCustomImage(holder, position, (StoreCustomBean.ItemEntity) itemBean);
                break;
            case TYPE_HOR_BOOKS:
                bindCustomText(holder, position, (StoreCustomBean.ItemEntity) itemBean);
                break;
            case TYPE_TRIANGLE_IMAGE:
                bindImage(holder, position, (StoreImageBean) itemBean);
                break;
            case TYPE_VIP:
                bindVip(holder, (StoreVipItem) itemBean);
                break;
            case TYPE_COMMENT_HEADER:
                View view = holder.getView(R.id.store_comment_on);
                // The comment window opens only when the channel view still exists and LoginGuard
                // reports a logged-in user.
                view.setOnClickListener(v -> {
                    StoreChannelView channelView = channelViewRef.get();
                    if (channelView != null) {
                        if (LoginGuard.checkLoggedIn(APP.getCurrActivity())) {
                            channelView.getChannelLoader().showCommentWindow();
                        }
                    }
                });
                break;
            case TYPE_COMMENT:
                bindComment(holder, position, (StoreCommentTypeBean) itemBean);
                break;
            case TYPE_COMMENT_REPLY:
                bindCommentReply(holder, position, (StoreCommentTypeBean) itemBean);
                break;
            case TYPE_COMMENT_MORE_REPLY:
                bindMoreReply(holder, position, (StoreCommentTypeBean) itemBean);
                break;
            case TYPE_COMMENT_BOTTOM:
                View allCommentButton = holder.getView(R.id.all_comment_btn);
                // Joins the editor names with commas: ["a", "b"] gives "a,b" by cutting the final
                // comma, and an empty list gives "". The bundle then opens fragment 2 with the
                // channel key as topicId, and a click event is logged.
                allCommentButton.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", channelKey);
                    bundle.putString("channel", "channel");
                    List<String> editors = ((StoreCommentItem) itemBean).mEditors;
                    String users = "";
                    StringBuilder sb = new StringBuilder();
                    for (String user : editors) {
                        sb.append(user).append(",");
                    }
                    users = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                    bundle.putString("editorUser", users);
                    BookStoreFragmentManager.getInstance().startFragment(2, bundle);
                    BEvent.gaEvent("NativeStoreActivity", "homecomment", "homechannel_comment_allcomm_" + channelKey, null);
                });
                break;
            case TYPE_CENTER_TEXT_IMAGE:
                CenterTextImageView imageView = (CenterTextImageView) holder.itemView;
                // Only the first tag of the TextAndImageBean drives this row, so getTags() must
                // hold at least one BaseEntity.
                BaseEntity entity = (BaseEntity) ((TextAndImageBean) itemBean).getTags().get(0);
                imageView.setOnClickListener(new PositionClickListener(channelKey, position) {
                    @Override
                    public void onItemClick(View v) {
                        StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, entity.getValueType(), entity, imageView);
                    }
                });
                imageView.setText(entity.getText());
                ImageUtil.loadIcon(imageView, entity.getImage());
                break;
            case TYPE_IMAGE_TEXT_LIST:
                StoreHorRecycleView imageTextList = (StoreHorRecycleView) holder.itemView;
                StoreImageAndTextAdapter imageAndTextAdapter = (StoreImageAndTextAdapter) imageTextList.getAdapter();
                // The whole tag list goes to the nested adapter, together with the channel key and
                // this row's position.
                imageAndTextAdapter.setData(((TextAndImageBean) itemBean).getTags(), channelKey, position);
                break;

            case TYPE_SUBJECT_H1:
                TextView item_h1 = (TextView) holder.itemView;
                item_h1.setText(((BaseEntity) itemBean).getText());
                // Headings get a fixed dark color on every bind. Body text keeps the TextView's
                // default color.
                item_h1.setTextColor(Color.parseColor("#222222"));
                break;
            case TYPE_SUBJECT_H2:
                TextView item_h2 = (TextView) holder.itemView;
                item_h2.setText(((BaseEntity) itemBean).getText());
                item_h2.setTextColor(Color.parseColor("#222222"));
                break;
            case TYPE_SUBJECT_TEXT:
                TextView item_text = (TextView) holder.itemView;
                item_text.setText(((BaseEntity) itemBean).getText());
                break;

            case TYPE_SUBJECT_IMAGE:
                ImageView item_image = (ImageView) holder.itemView;
                BaseEntity bean = (BaseEntity) itemBean;
                ImageUtil.loadIcon(item_image, bean.getImage());
                item_image.setOnClickListener(v -> {
                    // The pre-page string is set at click time, just before navigation, and
                    // records this subject's id.
                    bean.setPrePageInfo("pp:channel_pt:subject_pi:" + bean.mID);
                    StoreNavigator.handleItemClick(channelKey, bean.getValueType(), bean, item_image);
                });
            case TYPE_SUBJECT_TITLE_IMAGE:
                ImageView item_title_image = (ImageView) holder.itemView;
                BaseEntity titleImageBean = (BaseEntity) itemBean;
                ImageUtil.loadIcon(item_title_image, titleImageBean.getImage());
                item_title_image.setOnClickListener(v -> {
                    // Same click pattern as the subject image: record the subject id as pre-page
                    // info, then navigate with the image view.
                    titleImageBean.setPrePageInfo("pp:channel_pt:subject_pi:" + titleImageBean.mID);
                    StoreNavigator.handleItemClick(channelKey, titleImageBean.getValueType(), titleImageBean, item_title_image);
                });
                break;
            case TYPE_MENU_LABEL:
                MenuItemsBean menuItemsBean = (MenuItemsBean) itemBean;
                bindMenu(holder, menuItemsBean);
                break;
            case TYPE_CARTOON_ITEM:
                bindSimpleBook(holder, position, (SingleBookEntity) itemBean);
                break;
            case TYPE_FLEX_GRID:
            case TYPE_CARTOON_FOUR:
            case TYPE_FLEX_GRID_MENU:
                // Same group as the two flex grid types. The runtime type picks the view class to
                // cast to, matching the choice made in onCreateViewHolder.
                if (getItemViewType(position) == TYPE_CARTOON_FOUR) {
                    StoreCartoonFourGirdView flex_h2 = (StoreCartoonFourGirdView) holder.itemView;
                    flex_h2.setChannelKey(channelKey);
                    flex_h2.bindBooks(((StoreItemGirdBean) itemBean).getItems());
                } else {
                    StoreFlexGirdView flex_h2 = (StoreFlexGirdView) holder.itemView;
                    flex_h2.setChannelKey(channelKey);
                    flex_h2.bindBooks(((StoreItemGirdBean) itemBean).getItems(), getItemViewType(position) == TYPE_FLEX_GRID_MENU);
                }
                break;
            case TYPE_COMMENT_BOOK:
                // Only the first entry of getCommentBookItemBeans() is shown and used for the
                // click. The list must not be empty.
                CommentBookBean.CommentBookItemBean bookItemBean = (CommentBookBean.CommentBookItemBean) ((CommentBookBean) itemBean).getCommentBookItemBeans().get(0);
                bindCommentBook(holder, bookItemBean);
                // A tap opens fragment 1 with the book id and name, then logs a channel_operation
                // event with the book id.
                holder.itemView.setOnClickListener(v -> {
                    String bookId = bookItemBean.getBookId();
                    String bookName = bookItemBean.getBookName();
                    Bundle bundle = new Bundle();
                    bundle.putString(BookDetailFragment.BOOK_ID_KEY, bookId);
                    bundle.putString("TITLE_NAME", bookName);
                    BookStoreFragmentManager.getInstance().showFragment(1, bundle);
                    BEvent.umEvent("channel_operation", UMengEvents.toParamMap("operation", "click_big_banner", "id", bookId));
                });
                break;
            case TYPE_PD:
                bindPdItem(holder, itemBean, position);
                break;
            case TYPE_SINGLE_COMMENT:
            case TYPE_SINGLE_COMMENT_FOUR:
                bindBookItem(holder, position, (SingleBookEntity) itemBean);
                break;
        }
    }

    /**
     * Binds a TYPE_CARTOON_ITEM row. It tags the view with the bean, position type 4 and the
     * bean's position, binds the book into CommonItemView, then sets up the click and the download
     * control.
     */
    private void bindSimpleBook(BaseRVHolder holder, int i, SingleBookEntity bean) {
        CommonItemView commonItemView = (CommonItemView) holder.itemView;
        commonItemView.setTag(R.id.store_download_object_type, bean);
        commonItemView.setTag(R.id.store_home_page_position_type, 4);
        commonItemView.setTag(R.id.store_home_page_position, bean.getPosition());
        commonItemView.bindSingleBook(bean);

        commonItemView.setOnClickListener(new PositionClickListener(channelKey, i) {
            @Override
            public void onItemClick(View v) {
                // On click, the pre-page string records the book id before navigation, and a
                // booklist event is logged after it.
                bean.setPrePageInfo("pp:channel_pt:onebook_pi:" + bean.mID);
                StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, bean.getValueType(), bean, v);
                BEvent.gaEvent("NativeStoreActivity", "home_1_" + StoreHomePageRVAdapter.this.channelKey, "home_1_" + StoreHomePageRVAdapter.this.channelKey + "_booklist_" + bean.mID, null);
            }
        });
        // getExt() is used here without a check, so this row needs a non-null ext.
        String path = EbookPathUtil.buildBookPath(bean.getExt().getBookType(), bean.getExt().getFullName());
        // The untagged setTag slot holds the book path, which is also passed to bindDownloadState.
        commonItemView.setTag(path);
        // The callback posts what = 1000001 with a BookDownloadBean built from the value, book
        // type, full name, fee unit and fromFront. handler2 receives it.
        bindDownloadState(commonItemView, bean, bean.getExt().getBookType(), bean.isDownload(), path, () -> {
            Message message = Message.obtain();
            message.what = 1000001;
            message.obj = new BookDownloadBean(String.valueOf(bean.getValue()), true, 0, bean.getExt().getBookType(), bean.getExt().getFullName(), bean.getExt().getFeeUnit(), fromFront);
            handler2.sendMessage(message);
        });
        // The content description is the title, "_" and a format suffix for book types 0, 1 and 2.
        // Any other type leaves only the trailing underscore, for example "Title_".
        if (APP.isAccessibilityEnabled()) {
            String contentDesc = bean.getText() + "_";
            if (bean.getExt() != null) {
                switch (bean.getExt().getBookType()) {
                    case 0:
                        contentDesc += "ebk3";
                        break;
                    case 1:
                        contentDesc += "epub";
                        break;
                    case 2:
                        contentDesc += "cartoon";
                        break;
                }
            }
            Util.setContentDesc(commonItemView, contentDesc);
        }
    }

    /**
     * Rebuilds the label row on every bind. Old children are removed first, then each label
     * becomes a vertical column of weight 1 and width 0 with the icon above the text, so four
     * labels take a quarter each.
     */
    private void bindMenu(BaseRVHolder holder, MenuItemsBean menuItemsBean) {
        LinearLayout menuLayout = (LinearLayout) holder.getView(R.id.label_content);
        menuLayout.removeAllViews();
        for (BaseEntity entity : menuItemsBean.mLabels) {
            LinearLayout itemLayout = new LinearLayout(activity);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView textView = new TextView(activity);
            textView.setText(entity.getText());
            textView.setGravity(Gravity.CENTER);

            itemLayout.addView(imageView);
            itemLayout.addView(textView);
            // The icon loads through ImageUtil with label_default_iv passed as the default
            // drawable.
            ImageUtil.loadIcon(imageView, entity.getImage(), R.drawable.label_default_iv);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            menuLayout.addView(itemLayout, linearParams);
            // A tap navigates with the label's value type and then logs a category_operation event
            // carrying its value and text.
            itemLayout.setOnClickListener(v -> {
                StoreNavigator.handleItemClick(channelKey, entity.getValueType(), entity, imageView);
                BEvent.umEvent("category_operation", UMengEvents.toParamMap("operation", "click_category", "category_id", entity.getValue(), "category_name", entity.getText()));
            });
            itemLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ripple_rect_bg));
        }
    }

    /**
     * Draws the row under a comment's replies. While a page loads it shows a spinner. Otherwise it
     * shows a more-replies or no-more text, plus a collapse link once more than the first page of
     * replies is listed.
     */
    private void bindMoreReply(BaseRVHolder holder, int position, StoreCommentTypeBean itemBean) {
        CommentMoreReplyBean moreReplyBean = itemBean.mCommentMoreReplyBean;
        TextView more = (TextView) holder.getView(R.id.more_reply_text);
        TextView collapse = (TextView) holder.getView(R.id.collapse_text);
        FrameLayout loadingLayout = (FrameLayout) holder.getView(R.id.comment_loading_layout);
        MaterialProgressBar loadingBar = (MaterialProgressBar) holder.getView(R.id.comment_loading_bar);

        // isLoadingMore is set by the more click below. While it is true the more text has no
        // listener, so a second tap cannot start another load.
        if (moreReplyBean.isLoadingMore) {
            more.setVisibility(View.GONE);
            more.setOnClickListener(null);
            collapse.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);

        } else {
            more.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            // A negative pageCount counts as unknown and always offers more. Otherwise a page past
            // pageCount means every page is in: page 4 with pageCount 3 shows the no-more text.
            if (moreReplyBean.pageCount >= 0 && moreReplyBean.page > moreReplyBean.pageCount) {
                more.setText(R.string.comment_no_more_reply);
                more.setOnClickListener(null);
            } else {
                more.setText(R.string.comment_show_more_reply);
                more.setTag(moreReplyBean);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read from the view tag set just above, not from the captured
                        // variable.
                        CommentMoreReplyBean bean = (CommentMoreReplyBean) v.getTag();
                        bean.isLoadingMore = true;
                        // notifyDataSetChanged redraws this row with the spinner before the
                        // request is sent.
                        notifyDataSetChanged();
                        StoreChannelView channelView = channelViewRef.get();
                        if (channelView != null) {
                            // position - 1 is the index of the row directly above this one. It
                            // goes to loadMoreReplies with the parent id, page and page size.
                            channelView.getChannelLoader().loadMoreReplies(bean.parentId, bean.page, bean.pageSize, position - 1);
                        }
                    }
                });
            }

            // page == 2 means only the first page of replies is listed. Collapse is then hidden
            // but keeps its space (INVISIBLE).
            if (moreReplyBean.page == 2) {
                collapse.setVisibility(View.INVISIBLE);
            } else {
                collapse.setVisibility(View.VISIBLE);
                collapse.setTag(moreReplyBean);
                collapse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentMoreReplyBean bean = (CommentMoreReplyBean) v.getTag();
                        // Finds the parent comment by jumping back over the replies loaded after
                        // the first page, (page - 2) * pageSize rows, then walking up to the
                        // nearest comment_item. Example: comment at 10, pageSize 3, page 3, this
                        // row at 17: start = 17 - 3 = 14, and the walk stops at 10.
                        int start = position - 1;
                        if (bean.page > 2 && bean.pageSize > 0) {
                            start = position - (bean.page - 2) * bean.pageSize;
                        }
                        while (start >= 0 && !"comment_item".equals(items.get(start).mStyle)) {
                            start--;
                        }
                        if (start >= 0) {
                            // Keeps the comment and its first pageSize replies. With the example
                            // above, itemCount starts at 10 + 3 + 1 = 14 and index 14 is removed
                            // three times, for 14, 15 and 16. Each removal shifts the next reply
                            // into that index, so this row ends at 14.
                            int itemCount = start + bean.pageSize + 1;
                            int count = itemCount;
                            while (itemCount < position) {
                                items.remove(count);
                                itemCount++;
                            }
                            bean.resetMoreReply();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds one reply under a comment. It sets its divider and padding from the row that follows,
     * formats the reply text, shows delete for the reader's own reply, and opens a reply window
     * aimed at this reply when tapped.
     */
    private void bindCommentReply(BaseRVHolder holder, int position, StoreCommentTypeBean itemBean) {
        CommentReplyBean commentReplyBean = itemBean.mCommentReplyBean;
        BottomLineLinearLayout replyRv = (BottomLineLinearLayout) holder.itemView;
        // A reply followed by another reply or the more-replies row gets an inset line and no
        // bottom padding. The last reply in a block gets a full-width line and bottomPadding.
        // Padding is set only when it differs, to avoid needless layout passes.
        if (items.size() > position + 1 && (items.get(position + 1).mStyle == "comment_item_reply" || items.get(position + 1).mStyle == "comment_item_more_reply")) {
            replyRv.setLinePaddingRight(horizontalPadding);
            if (replyRv.getPaddingBottom() != 0) {
                replyRv.setPadding(0, 0, 0, 0);
            }
        } else {
            replyRv.setLinePaddingRight(0);
            if (replyRv.getPaddingBottom() != bottomPadding) {
                replyRv.setPadding(0, 0, 0, bottomPadding);
            }
        }
        String replyFirend;
        CommentReplyBean replyBean = commentReplyBean;
        // A parentId that differs from parentCommentId marks a reply to another reply, shown with
        // both nicknames. Otherwise only the replier's name is shown. In both formats a deleted
        // reply shows the deleted text instead of its content.
        if (commentReplyBean.parentId != null && (!commentReplyBean.parentId.equals(commentReplyBean.parentCommentId))) {
            replyFirend = String.format(APP.getString(R.string.comment_reply_other_name),
                    commentReplyBean.nickName, commentReplyBean.repliedNickName,
                    commentReplyBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : commentReplyBean.content);
        } else {
            replyFirend = String.format(APP.getString(R.string.comment_reply_name),
                    commentReplyBean.nickName,
                    commentReplyBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : commentReplyBean.content);
        }

        TextView textView = (TextView) holder.getView(R.id.reply_content_text);
        // The formatted string is parsed as HTML, so any markup inside nicknames or content is
        // interpreted too.
        textView.setText(Html.fromHtml(replyFirend));
        ImageView delete = (ImageView) holder.getView(R.id.comment_reply_delete);
        // Delete is shown only for a reply that is not deleted and whose userName equals the
        // signed-in account's name.
        if (commentReplyBean.isDeleted() || commentReplyBean.userName == null || (!commentReplyBean.userName.equals(Account.getInstance().getUserName()))) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                StoreChannelView channelView = channelViewRef.get();
                if (channelView != null) {
                    channelView.getChannelLoader().confirmDeleteComment(replyBean.id, position);
                }
            });
        }
        View replayLayout = holder.getView(R.id.reply_comment_view_layout);
        replayLayout.setOnClickListener(v -> {
            // Tapping your own reply does nothing. Otherwise the parent comment's index is found
            // by walking up to the nearest comment_item and passed with the reply ids to
            // showReplyWindow, after the login check.
            if (Account.getInstance().getUserName().equals(replyBean.userName)) {
                return;
            }
            int start = position - 1;
            while (start >= 0 && !"comment_item".equals(items.get(start).mStyle)) {
                start--;
            }
            if (start >= 0) {
                StoreChannelView channelView = channelViewRef.get();
                if (channelView != null) {
                    if (LoginGuard.checkLoggedIn(APP.getCurrActivity())) {
                        channelView.getChannelLoader().showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), replyBean.nickName),
                                replyBean.parentCommentId, replyBean.id, replyBean, start);
                    }
                }
            }
        });
    }

    /**
     * Fills the book-comment card. Layout params are replaced on every bind because the view was
     * inflated without a parent.
     */
    private void bindCommentBook(BaseRVHolder holder, CommentBookBean.CommentBookItemBean itemBean) {
        RecyclerView.LayoutParams commentLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(commentLayoutParams);
        //评论人头像
        CircleImageView userAvatar = (CircleImageView) holder.getView(R.id.comment_book_avatar);
        //评论人昵称
        TextView userName = (TextView) holder.getView(R.id.comment_book_username);
        //评论内容
        TextView userComment = (TextView) holder.getView(R.id.comment_book_comment);
        //书籍封面
        ImageView bookCover = (ImageView) holder.getView(R.id.comment_book_cover);
        //书籍名称
        TextView bookName = (TextView) holder.getView(R.id.comment_book_bookname);
        //书籍作者
        TextView bookAuthor = (TextView) holder.getView(R.id.comment_book_author);
        //书籍评分
        RatingBar commentStar = (RatingBar) holder.getView(R.id.comment_book_star);
        TextView commentNum = (TextView) holder.getView(R.id.comment_book_num);

        // Avatar and cover use the same steps. Tag the view with the URL, show a default drawable,
        // then use a live cached bitmap if there is one. Otherwise request the image and apply the
        // response only if the view's tag still equals the request URL, so a recycled card never
        // shows another row's picture.
        String cachePortraitPath = FileDownloadConfig.getDownloadFullIconPathHashCode(itemBean.getUserPortrait());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cachePortraitPath);
        userAvatar.setTag(R.id.store_comment_book_protrait, itemBean.getUserPortrait());
        userAvatar.setImageResource(R.drawable.profile_default_avatar);
        if (bitmap == null || bitmap.isRecycled()) {
            VolleyLoader.getInstance().get(itemBean.getUserPortrait(), cachePortraitPath, new ImageListener() {
                // Load errors are ignored, so the default avatar stays.
                @Override
                public void onErrorResponse(ErrorVolley errorVolley) {

                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(imageContainer.bitmap) && userAvatar.getTag(R.id.store_comment_book_protrait) != null && userAvatar.getTag(R.id.store_comment_book_protrait).equals(imageContainer.getRequestUrl())) {
                        userAvatar.setImageBitmap(imageContainer.getBitmap());
                    }
                }
            });
        } else {
            userAvatar.setImageBitmap(bitmap);
        }
        userName.setText(itemBean.getUserName());
        userComment.setText(itemBean.getUserComment());
        String cacheCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(itemBean.getCover());
        Bitmap cachedCover = VolleyLoader.getInstance().getCachedBitmap(cacheCoverPath);
        bookCover.setTag(R.id.store_comment_book_cover, itemBean.getCover());
        bookCover.setImageResource(R.drawable.store_item_book_default_cover);
        if (cachedCover == null || cachedCover.isRecycled()) {
            VolleyLoader.getInstance().get(itemBean.getCover(), cacheCoverPath, new ImageListener() {
                // Load errors are ignored, so the default cover stays.
                @Override
                public void onErrorResponse(ErrorVolley errorVolley) {

                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(imageContainer.bitmap) && bookCover.getTag(R.id.store_comment_book_cover) != null && bookCover.getTag(R.id.store_comment_book_cover).equals(imageContainer.getRequestUrl())) {
                        bookCover.setImageBitmap(imageContainer.getBitmap());
                    }
                }
            });
        } else {
            bookCover.setImageBitmap(cachedCover);
        }
        bookName.setText(itemBean.getBookName());
        bookAuthor.setText(itemBean.getAuthor());
        // The star bar shows half the score, so 7 becomes 3.5 stars, while commentNum prints the
        // raw 7.
        commentStar.setRating(itemBean.getScore() / 2f);
        commentNum.setText(String.valueOf(itemBean.getScore()));
    }

    /**
     * Binds one top-level comment. It sets the divider and padding, agree state and count, name,
     * date, text, reply count, delete and reply actions, and the VIP avatar.
     */
    private void bindComment(BaseRVHolder holder, int position, StoreCommentTypeBean item) {
        CommentBean commentBean = item.mCommentBean;
        BottomLineLinearLayout commentParent = (BottomLineLinearLayout) holder.itemView;
        // Followed by a reply, the comment hides its bottom line and uses 5 dp bottom padding, so
        // the thread reads as one block. Otherwise the line shows with 9 dp. The left, top and
        // right padding are kept.
        if (items.size() > position + 1 && items.get(position + 1).mStyle == "comment_item_reply") {
            commentParent.setLineEnable(false);
            if (commentParent.getPaddingBottom() != paddingTiny) {
                commentParent.setPadding(commentParent.getPaddingLeft(), commentParent.getPaddingTop(), commentParent.getPaddingRight(), paddingTiny);
            }
        } else {
            commentParent.setLineEnable(true);
            if (commentParent.getPaddingBottom() != paddingSmall) {
                commentParent.setPadding(commentParent.getPaddingLeft(), commentParent.getPaddingTop(), commentParent.getPaddingRight(), paddingSmall);
            }
        }
        AgreeView agree = (AgreeView) holder.getView(R.id.comment_agreeview);
        TextView comment_zan = (TextView) holder.getView(R.id.comment_zan);
        // The agree listener is attached only while the comment can still be agreed to.
        // setClickable(mIsCanAgree) further down decides whether taps reach a listener left over
        // from a previous bind.
        if (commentBean.mIsCanAgree) {
            holder.getView(R.id.comment_agreeview).setOnClickListener(v -> {
                AgreeView agreeView = (AgreeView) holder.getView(R.id.comment_agreeview);
                TextView commentZan = (TextView) holder.getView(R.id.comment_zan);
                // Count, state and color change locally first, so the row updates at once, and the
                // animation plays. likeComment then sends the request if the channel view still
                // exists.
                commentBean.mAgree++;
                commentBean.mIsCanAgree = false;
                agreeView.setClickable(false);
                commentZan.setText(String.valueOf(commentBean.mAgree));
                commentZan.setTextColor(APP.getResources().getColor(R.color.md_text_color));
                agreeView.startAgree();
                StoreChannelView channelView = channelViewRef.get();
                if (channelView != null) {
                    channelView.getChannelLoader().likeComment(commentBean.mId);
                }
            });
        }

        // Resets the agree view's state to match the bean on every bind, because views are reused
        // across comments.
        agree.reset(commentBean.mIsCanAgree);
        agree.setClickable(commentBean.mIsCanAgree);
        comment_zan.setTextColor(APP.getResources().getColor(commentBean.mIsCanAgree ? R.color.book_detail_comment_text_def : R.color.md_text_color));

        ((TextView) holder.getView(R.id.comment_user_name)).setText(commentBean.mUserNick);
        ((TextView) holder.getView(R.id.comment_status)).setText(Util.getMD(commentBean.mCreateTime));
        ((TextView) holder.getView(R.id.comment_text)).setText(commentBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : commentBean.mContent);
        comment_zan.setText(String.valueOf(commentBean.mAgree));
        holder.getView(R.id.comment_ratingbar).setVisibility(View.GONE);

        // The default icon is set first. The avatar load below replaces it only while the view
        // still shows this comment.
        VipAvatarCircleImageView image = (VipAvatarCircleImageView) holder.getView(R.id.comment_icon);
        image.setImageResource(R.drawable.comment_item_user_icon);
        ((TextView) holder.getView(R.id.comment_reply_text)).setText(String.valueOf(commentBean.mReplyAll));
        View delete = holder.getView(R.id.comment_delete);

        // Delete is shown only for a comment that is not deleted and whose mUserName equals the
        // signed-in user name.
        if (commentBean.isDeleted() || commentBean.mUserName == null || !commentBean.mUserName.equals(Account.getInstance().getUserName())) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                StoreChannelView channelView = channelViewRef.get();
                if (channelView != null) {
                    channelView.getChannelLoader().confirmDeleteComment(commentBean.mId, position);
                }
            });
        }
        LinearLayout layout = (LinearLayout) holder.getView(R.id.comment_reply);
        layout.setOnClickListener(v -> {
            StoreChannelView channelView = channelViewRef.get();
            if (channelView != null) {
                if (LoginGuard.checkLoggedIn(APP.getCurrActivity())) {
                    // A top-level reply passes the comment id as both parent and target, no reply
                    // bean, and the comment's own position.
                    channelView.getChannelLoader().showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), commentBean.mUserNick),
                            commentBean.mId, commentBean.mId, null, position);
                }
            }
        });
        image.setVip(commentBean.mIsVip);
        if (!TextUtils.isEmpty(commentBean.mUserAvatar)) {
            final String avatarHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(commentBean.mUserAvatar);
            image.setTag(avatarHashCode);
            VolleyLoader.getInstance().get(commentBean.mUserAvatar, avatarHashCode, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley errorVolley) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    VipAvatarCircleImageView hImage = (VipAvatarCircleImageView) holder.getView(R.id.comment_icon);
                    // The response applies only if its cacheKey is this avatar's hash and that
                    // hash ends with the view's current tag. A later bind changes the tag, so an
                    // older response is dropped.
                    if (!BitmapUtil.isRecycled(response.bitmap) && response.cacheKey.equals(avatarHashCode)) {
                        if (avatarHashCode.endsWith((String) hImage.getTag())) {
                            hImage.setImageBitmap(response.bitmap);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports the clicked item position before handing the click on.
     */
    public abstract static class PositionClickListener implements View.OnClickListener {

        public int position = 0;
        public String channelKey;

        public PositionClickListener(String channelKey, int position) {
            this.position = position;
            this.channelKey = channelKey;
        }

        @Override
        public void onClick(View v) {
            // Logs before delegating, so every subclass click is counted. The label uses position
            // + 1: row 0 in channel c logs "home_2_c_1".
            BEvent.gaEvent("NativeStoreActivity", "home_2_" + channelKey, "home_2_" + channelKey + "_" + (position + 1), null);
            onItemClick(v);
        }

        public abstract void onItemClick(View v);
    }

    /**
     * Sizes and fills one banner pager from a StoreADBean. A null bean leaves the pager as it was.
     */
    private void bindAdBanner(BaseRVHolder holder, int position, BaseStoreItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        StoreADBean storeADBean = (StoreADBean) itemBean;
        UltraViewPager ultraViewPager = (UltraViewPager) holder.itemView;
        // Screen width in pixels comes from the default display.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int defaultHeight = (int) activity.getResources().getDimension(R.dimen.store_top_ad_height);
        if (getItemViewType(position) == TYPE_AD_TOP_BIG) {
            defaultHeight = (int) activity.getResources().getDimension(R.dimen.store_top_big_ad_height);
        } else if (getItemViewType(position) == TYPE_AD_SMALL) {
            defaultHeight = (int) activity.getResources().getDimension(R.dimen.store_small_ad_height);
        }

        // Scales the design height by screen width over design width and by MULTI_SCREEN_RATIO.
        // Example: design height 180 px, design width 360 px, screen 1080 px gives 180 * 1080 *
        // 0.85 / 360 = 459 px.
        final int height = (int) (defaultHeight * point.x * MULTI_SCREEN_RATIO / (int) activity.getResources().getDimension(R.dimen.store_top_ad_default_width));
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // A 3.5 dp bottom margin separates the pager from the next row.
        layoutParams.setMargins(0, 0, 0, Util.dipToPixel(activity, 3.5f));
        ultraViewPager.setLayoutParams(layoutParams);
        // The pager's own adapter is used. With no adapter or no banners the pager is hidden and
        // the click listener is cleared.
        BannerPagerAdapter bannerAdapter = ultraViewPager.getAdapter() instanceof BannerPagerAdapter ? (BannerPagerAdapter) ultraViewPager.getAdapter() : null;
        if (bannerAdapter == null || storeADBean.getItems() == null || storeADBean.getItems().isEmpty()) {
            ultraViewPager.setVisibility(View.GONE);
            if (null != bannerAdapter) {
                bannerAdapter.setOnBannerClickListener(null);
            }
            return;
        }
        ultraViewPager.setVisibility(View.VISIBLE);
        // setBanners is followed by refresh so the pager lays out the new list.
        bannerAdapter.setBanners(storeADBean.getItems());
        ultraViewPager.refresh();
        // The listener is replaced on every bind so it captures this row's bean and position.
        bannerAdapter.setOnBannerClickListener(bannerPosition -> {
            BEvent.gaEvent("NativeStoreActivity", "home_2_" + channelKey, "home_2_" + channelKey + "_" + bannerPosition, null);
            BEvent.gaEvent("NativeStoreActivity", "home_1_" + channelKey, "home_1_" + channelKey + "_ad_" + itemBean.mID, null);
            StoreImageBean item = null;
            // bannerPosition is checked against the current list. Out of range, only the events
            // are logged and no navigation happens.
            if (storeADBean.getItems() != null && storeADBean.getItems().size() > bannerPosition) {
                item = (StoreImageBean) storeADBean.getItems().get(bannerPosition);
            }
            if (item != null) {
                item.setPrePageInfo("pp:channel_pt:banner_pi:" + itemBean.mID);
            }
            // Top banners log banner_operation with the channel name and id. Small and big ads log
            // channel_operation with the ad id only.
            if (getItemViewType(position) == TYPE_AD_BANNER) {
                BEvent.umEvent("banner_operation", UMengEvents.toParamMap("operation", "click_banner", "banner_id", String.valueOf(itemBean.mID), "channel_name", itemBean.mName, "channel_id", channelKey));
            } else {
                BEvent.umEvent("channel_operation", UMengEvents.toParamMap("operation", "click_big_banner", "id", String.valueOf(itemBean.mID)));
            }
            if (item != null) {
                StoreNavigator.handleItemClick(channelKey, item.getValueType(), item, null);
            }
        });
    }

    /**
     * Replaces the whole list and redraws every row. The adapter keeps this exact List object.
     */
    public void setItems(List<BaseStoreItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Binds a section title. Its arrow and click appear only when the bar has more content behind
     * it.
     */
    private void bindBar(BaseRVHolder holder, final int position, final StoreItemBarBean bean) {
        holder.setText(R.id.tv_store_item_bar, bean.mName);
        // The separator is hidden at positions 0, 1 and 2 and shown from position 3 on.
        holder.getView(R.id.v_separator_bar).setVisibility((position == 0 || position == 1 || position == 2) ? View.GONE : View.VISIBLE);
        if (bean.isMore()) {
            holder.itemView.setOnClickListener(new PositionClickListener(channelKey, position) {
                @Override
                public void onItemClick(View v) {
                    // The pre-page label depends on the section below the title. position + 1 is
                    // looked up, and from the last row getItemViewType returns -1, which takes the
                    // default manybooks label.
                    int nextSection = 0;
                    if (position < items.size()) {
                        nextSection = getItemViewType(position + 1);
                    }
                    switch (nextSection) {
                        case TYPE_HOR_BOOKS_LIST:
                            bean.setPrePageInfo("pp:channel_pt:manybooks_pi:" + bean.mID);
                            break;
                        case TYPE_HOR_BOOKS_DISCOUNT:
                            bean.setPrePageInfo("pp:channel_pt:manybooksdiacount_pi:" + bean.mID);
                            break;
                        case TYPE_COMMON_ITEM:
                            bean.setPrePageInfo("pp:channel_pt:onebook_pi:" + bean.mID);
                            break;
                        case TYPE_CENTER_TEXT_IMAGE:
                            bean.setPrePageInfo("pp:channel_pt:imagetext_pi:" + bean.mID);
                            break;
                        case TYPE_IMAGE_TEXT_LIST:
                            bean.setPrePageInfo("pp:channel_pt:imagetextlist_pi:" + bean.mID);
                            break;
                        default:
                            bean.setPrePageInfo("pp:channel_pt:manybooks_pi:" + bean.mID);
                            break;
                    }
                    // Navigation uses the bar's own type rather than a value type, with the whole
                    // bar as the view.
                    StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, bean.getType(), bean, holder.itemView);
                }
            });
            holder.getView(R.id.tv_store_item_more).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_store_item_more_img).setVisibility(View.VISIBLE);
        } else {
            // Bars without more content lose their click. The more text and arrow go INVISIBLE, so
            // the title does not shift.
            holder.itemView.setOnClickListener(null);
            holder.getView(R.id.tv_store_item_more).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_store_item_more_img).setVisibility(View.INVISIBLE);
        }
    }

    private void bindImage(BaseRVHolder holder, int position, final StoreImageBean image) {
        ImageView imageView = (ImageView) holder.itemView;
        // onCreateViewHolder sets no layout params for triangle images, so the first bind gives
        // them the default image height.
        if (imageView.getLayoutParams() == null) {
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDimension(R.dimen.store_image_height))));
        }
        imageView.setOnClickListener(new PositionClickListener(channelKey, position) {
            @Override
            public void onItemClick(View v) {
                if (image != null) {
                    // The pre-page label here records the image's value, and is set only when the
                    // bean is present.
                    image.setPrePageInfo("pp:channel_pt:manybooks_pi:" + image.getValue());
                }
                StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, image.getValueType(), image, imageView);
            }
        });
        // A live cached bitmap is shown at once. Otherwise the placeholder shows until the
        // response arrives and still matches the view's URL tag.
        String cachePath = FileDownloadConfig.getDownloadFullIconPathHashCode(image.getImageUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cachePath);
        imageView.setTag(R.id.store_volley_image_tag, image.getImageUrl());
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.img_store_default_custom);
            VolleyLoader.getInstance().get(image.getImageUrl(), cachePath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley errorVolley) {

                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(imageContainer.bitmap) && imageView.getTag(R.id.store_volley_image_tag) != null && imageView.getTag(R.id.store_volley_image_tag).equals(imageContainer.getRequestUrl())) {
                        imageView.setImageBitmap(imageContainer.getBitmap());
                    }
                }
            });
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void bindCustomImage(BaseRVHolder holder, int position, final StoreCustomBean.ItemEntity item) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setOnClickListener(new PositionClickListener(channelKey, position) {
            @Override
            public void onItemClick(View v) {
                if (item != null) {
                    // The parent section's id goes into the label. Without a parent the id part is
                    // empty, giving "pp:channel_pt:picture_pi:".
                    item.setPrePageInfo("pp:channel_pt:picture_pi:" + (item.getParentBean() == null ? "" : ((BaseStoreItemBean) item.getParentBean()).mID));
                }
                StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, item.getValueType(), item, imageView);
            }
        });
        // The placeholder is set before the cache lookup, so a reused view never shows the
        // previous image while this one loads.
        imageView.setImageResource(R.drawable.img_store_default_custom);
        String cachePath = FileDownloadConfig.getDownloadFullIconPathHashCode(item.getImage());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cachePath);
        imageView.setTag(R.id.store_volley_image_tag, item.getImage());
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.img_store_default_custom);
            VolleyLoader.getInstance().get(item.getImage(), cachePath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley errorVolley) {

                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(imageContainer.bitmap) && imageView.getTag(R.id.store_volley_image_tag) != null && imageView.getTag(R.id.store_volley_image_tag).equals(imageContainer.getRequestUrl())) {
                        imageView.setImageBitmap(imageContainer.getBitmap());
                    }
                }
            });
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void bindCustomText(BaseRVHolder holder, int position, final StoreCustomBean.ItemEntity item) {
        TextView textView = (TextView) holder.itemView;
        // Layout params are created only once per TextView, with 16 dp side margins and
        // wrap-content height. Padding is applied on every bind: 15 dp, with 10 dp at the bottom.
        if (null == textView.getLayoutParams()) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = Util.dipToPixel(activity, 16.0f);
            params.leftMargin = margin;
            params.rightMargin = margin;
            textView.setLayoutParams(params);
        }

        int padding = Util.dipToPixel(activity, 15);
        textView.setPadding(padding, padding, padding, Util.dipToPixel(activity, 10));

        textView.setOnClickListener(new PositionClickListener(channelKey, position) {
            @Override
            public void onItemClick(View v) {
                StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, item.getValueType(), item, textView);
            }
        });
        // The description is parsed as HTML, and getExt() must be non-null here.
        textView.setText(Html.fromHtml(item.getExt().getDescription()));
    }

    /**
     * Binds the VIP row from the signed-in account and the row's VIP info. It picks the buy or
     * member state, its texts and where a tap goes.
     */
    private void bindVip(BaseRVHolder holder, StoreVipItem vipItem) {
        holder.setImageUrl(R.id.store_vip_image_avatar, Account.getInstance().getUserAvatar());
        View vipView = holder.getView(R.id.store_vip_action);
        vipView.setVisibility(View.VISIBLE);
        boolean isLogin = false;
        // Logged in here means a non-empty user name and a token. Only then is the nickname shown
        // and isLogin set.
        if (TextUtils.isEmpty(Account.getInstance().getUserName()) || !Account.getInstance().hasToken()) {
            holder.getView(R.id.store_vip_user_name).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.store_vip_user_name).setVisibility(View.VISIBLE);
            holder.setText(R.id.store_vip_user_name, Account.getInstance().getNickName());
            isLogin = true;
        }
        // Missing VIP info, a negative level or no login each show the buy state with the VIP mark
        // hidden.
        if (vipItem.getVipInfo() == null || vipItem.getVipInfo().getLevel() < 0 || !isLogin) {
            holder.getView(R.id.store_vip_mark).setVisibility(View.GONE);
            holder.setText(R.id.store_vip_action, APP.getString(R.string.vip_channel_buy_text));
            holder.setText(R.id.store_vip_user_info, activity.getResources().getString(R.string.vip_no_buy_welcome));

            // In the buy state, an account with a token and an account record opens the VIP home.
            // Otherwise the tap opens the login screen with startActivityForResult, request code
            // 28672 and LauncherBy Person.
            if (Account.getInstance().hasToken() && Account.getInstance().hasAccount()) {
                holder.itemView.setOnClickListener(v -> {
                    if (APP.getCurrActivity() != null) {
                        Intent intent = new Intent(APP.getCurrActivity(), VipAccountHomeActivity.class);
                        APP.getCurrActivity().startActivity(intent);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(v -> {
                    if (APP.getCurrActivity() != null) {
                        Intent intent_login = new Intent(APP.getCurrActivity(), LoginActivity.class);
                        intent_login.putExtra("LauncherBy", LauncherByType.Person);
                        APP.getCurrActivity().startActivityForResult(intent_login, 28672);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.options_panel_enter, R.anim.options_panel_out);
                    }
                });
            }
        } else {
            holder.getView(R.id.store_vip_mark).setVisibility(View.VISIBLE);
            holder.setText(R.id.store_vip_action, APP.getString(R.string.vip_channel_continue_text));
            // In the member state the text is the renewal or the expiry string, both formatted
            // with getExpireAt(). The tap always opens the VIP home.
            if (vipItem.getVipInfo().isRenewEnable()) {
                String desc_text = String.format(activity.getResources().getString(R.string.vip_renew_desc_text), vipItem.getVipInfo().getExpireAt());
                holder.setText(R.id.store_vip_user_info, desc_text);
            } else {
                String expire_text = String.format(activity.getResources().getString(R.string.vip_expire_date), vipItem.getVipInfo().getExpireAt());
                holder.setText(R.id.store_vip_user_info, expire_text);
            }

            holder.itemView.setOnClickListener(v -> {
                if (APP.getCurrActivity() != null) {
                    Intent intent = new Intent(APP.getCurrActivity(), VipAccountHomeActivity.class);
                    APP.getCurrActivity().startActivity(intent);
                    Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
    }

    /**
     * Binds a weekly-update card. It shows the cover from the cartoon URL, name, chapter count and
     * like info, and opens a trial-read URI when tapped.
     */
    private void bindTrialBook(BaseRVHolder holder, SingleBookEntity entity){
        ImageView image = (ImageView) holder.getView(R.id.iv_cover);
        ImageUtil.loadIcon(image, entity.getExt().getCartoonUrl());
        holder.setText(R.id.tv_book_name, entity.getText());
        holder.setText(R.id.tv_update_to,
                String.format(APP.getString(R.string.update_to), "" + entity.getChapterCount()));
        bindLikeInfo(holder, entity);
        holder.itemView.setOnClickListener((v) -> {
            String bookUrl = null;
            try {
                bookUrl = "native://trialread?id=" + entity.getValue() + "&bookName="
                                + URLEncoder.encode(entity.getText(), "utf-8") + "&bookType="
                        + entity.getExt().getBookType();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            UriRouter.openUri(bookUrl, "storeLink");
        });

    }

    /**
     * Binds a single-comment book card. It tags the view with the bean, position type 5 and the
     * bean's position. It then fills book facts and the update plan, the featured comment with its
     * avatar, the download control and the cover.
     */
    private void bindBookItem(BaseRVHolder holder, int i, SingleBookEntity bean) {
        SingleCommentItemView itemView = (SingleCommentItemView) holder.itemView;
        itemView.setCartoon(BookDownloadHelper.isCartoon(bean));
        // This untagged path is built from getValue. When ext is present it is replaced further
        // down by the book-type path. Without ext it is null.
        itemView.setTag(bean.getExt() != null ? EbookPathUtil.buildBookPath(bean.getValue(), bean.getExt().getFullName()) : null);
        itemView.setTag(R.id.store_download_object_type, bean);
        itemView.setTag(R.id.store_home_page_position_type, 5);
        itemView.setTag(R.id.store_home_page_position, bean.getPosition());
        itemView.setBookID(bean.getValue());
        itemView.setBookNameText(bean.getText());
        itemView.setUpdateCountText(String.format(APP.getString(R.string.update_to), "" + bean.getChapterCount()));
        itemView.setScore(bean.getScore());

        BookExt ext = bean.getExt();
        if (ext != null) {
            // The category name is followed by a spaced bar so the update-count text reads after
            // it.
            itemView.setCategoryName(ext.getCategoryName() + "  |  ");
            itemView.setUpdatePlanText(buildUpdatePlanText(ext.getWeeklyUpdate()));
            itemView.setCornerType(bean.getExt().getCornerType());
            CommentBean commentBean = ext.getComment();
            if (commentBean != null) {
                itemView.setUserNameText(commentBean.mUserNick);
                itemView.setCommentText(commentBean.mContent);
                itemView.setRatingNum(commentBean.mVote);

                if (!StringUtil.isEmpty(commentBean.mUserAvatar)) {
                    String cachePortraitPath = FileDownloadConfig.getDownloadFullIconPathHashCode(commentBean.mUserAvatar);
                    Bitmap cachedAvatar = VolleyLoader.getInstance().getCachedBitmap(cachePortraitPath);
                    itemView.setTag(R.id.store_volley_image_avatar_tag, commentBean.mUserAvatar);
                    // With no usable cached avatar, the default is shown and the avatar is
                    // requested. The response is checked against store_volley_image_avatar_tag, a
                    // different tag from the cover's, so both loads can run on one view.
                    if (BitmapUtil.isRecycled(cachedAvatar)) {
                        itemView.showDefaultAvatar();
                        VolleyLoader.getInstance().get(commentBean.mUserAvatar, cachePortraitPath, new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley errorVolley) {

                            }

                            @Override
                            public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                                Object tag = itemView.getTag(R.id.store_volley_image_avatar_tag);
                                if (!BitmapUtil.isRecycled(imageContainer.bitmap) && tag != null && tag.equals(imageContainer.getRequestUrl())) {
                                    itemView.setAvatarBitmap(imageContainer.getBitmap());
                                }
                            }
                        });
                    } else {
                        itemView.setAvatarBitmap(cachedAvatar);
                    }
                }
            }
            // 上面是评论，下面是下载
            String bookPath = EbookPathUtil.buildBookPath(ext.getBookType(), ext.getFullName());
            itemView.setTag(bookPath);
            // The download callback posts the same what = 1000001 message as the other book rows.
            // It runs only when ext is present.
            bindDownloadState(itemView, bean, ext.getBookType(), bean.isDownload(), bookPath, () -> {
                Message message = Message.obtain();
                message.what = 1000001;
                message.obj = new BookDownloadBean(String.valueOf(bean.getValue()), true, 0, bean.getExt().getBookType(),
                        bean.getExt().getFullName(), bean.getExt().getFeeUnit(), fromFront);
                handler2.sendMessage(message);
            });
        }

        // A cached cover is set without animation. A downloaded one goes through setCover after
        // the URL tag check, and clearCover empties the old cover first.
        String cachePath = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getImage());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cachePath);

        itemView.setTag(R.id.store_volley_image_tag, bean.getImage());
        if (bitmap == null || bitmap.isRecycled()) {
            itemView.clearCover();
            VolleyLoader.getInstance().get(bean.getImage(), cachePath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley errorVolley) {

                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (!BitmapUtil.isRecycled(imageContainer.bitmap) && itemView.getTag(R.id.store_volley_image_tag) != null && itemView.getTag(R.id.store_volley_image_tag).equals(imageContainer.getRequestUrl())) {
                        itemView.setCover(imageContainer.getBitmap());
                    }
                }
            });
        } else {
            itemView.setCoverNoAnimation(bitmap);
        }
        // A tap logs the booklist event, records the book id as pre-page info, then navigates with
        // the card as the view.
        itemView.setOnClickListener(new PositionClickListener(channelKey, i) {
            @Override
            public void onItemClick(View v) {
                BEvent.gaEvent("NativeStoreActivity", "home_1_" + StoreHomePageRVAdapter.this.channelKey, "home_1_" + StoreHomePageRVAdapter.this.channelKey + "_booklist_" + bean.mID, null);
                bean.setPrePageInfo("pp:channel_pt:onebook_pi:" + bean.mID);
                StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, bean.getValueType(), bean, itemView);
            }
        });
        if (APP.isAccessibilityEnabled()) {
            String contentDesc = bean.getText() + "_";
            if (bean.getExt() != null) {
                switch (bean.getExt().getBookType()) {
                    case 0:
                        contentDesc += "ebk3";
                        break;
                    case 1:
                        contentDesc += "epub";
                        break;
                    case 2:
                        contentDesc += "cartoon";
                        break;
                }
            }
            Util.setContentDesc(itemView, contentDesc);
        }
    }

    /**
     * Binds a single book for TYPE_COMMON_ITEM or TYPE_CENTER_COMMON_ITEM. It sets tags, book
     * text, rating, click, accessibility, the cover when the type shows one, and the download
     * control.
     */
    private void bindCommonBookItem(BaseRVHolder holder, int i, SingleBookEntity bean) {
        int itemViewType = getItemViewType(i);
        // positionType is 1 for TYPE_COMMON_ITEM: cover shown, onebook label, view passed to
        // navigation. It is 0 for the centered layout: no cover, onebooktext label, null view. The
        // same value is stored in the position-type tag.
        int positionType = itemViewType == TYPE_COMMON_ITEM ? 1 : 0;
        CommonItemView commonItemView = (CommonItemView) holder.itemView;
        commonItemView.setCartoon(BookDownloadHelper.isCartoon(bean));
        // This untagged path is overwritten by the book-type path near the end of the method.
        // getExt() must be non-null throughout.
        commonItemView.setTag(EbookPathUtil.buildBookPath(bean.getValue(), bean.getExt().getFullName()));
        commonItemView.setTag(R.id.store_download_object_type, bean);
        commonItemView.setTag(R.id.store_home_page_position_type, positionType);
        commonItemView.setTag(R.id.store_home_page_position, bean.getPosition());
        commonItemView.setBookID(bean.getValue());
        commonItemView.setAuthorNameText(bean.getExt().getAuthor());
        commonItemView.setBookNameText(bean.getText());
        commonItemView.setBookDescriptionText(bean.getExt().getDescription());
        commonItemView.setIsShowCover(positionType != 0);
        commonItemView.setCornerType(bean.getExt().getCornerType());
        commonItemView.setRatingNum(bean.getScore());
        final int finalPositionType = positionType;
        commonItemView.setOnClickListener(new PositionClickListener(channelKey, i) {
            @Override
            public void onItemClick(View v) {
                BEvent.gaEvent("NativeStoreActivity", "home_1_" + StoreHomePageRVAdapter.this.channelKey, "home_1_" + StoreHomePageRVAdapter.this.channelKey + "_booklist_" + bean.mID, null);
                if (finalPositionType != 0) {
                    bean.setPrePageInfo("pp:channel_pt:onebook_pi:" + bean.mID);
                } else {
                    bean.setPrePageInfo("pp:channel_pt:onebooktext_pi:" + bean.mID);
                }
                StoreNavigator.handleItemClick(StoreHomePageRVAdapter.this.channelKey, bean.getValueType(), bean, finalPositionType != 0 ? commonItemView : null);
            }
        });
        if (APP.isAccessibilityEnabled()) {
            String contentDesc = bean.getText() + "_";
            if (bean.getExt() != null) {
                switch (bean.getExt().getBookType()) {
                    case 0:
                        contentDesc += "ebk3";
                        break;
                    case 1:
                        contentDesc += "epub";
                        break;
                    case 2:
                        contentDesc += "cartoon";
                        break;
                }
            }
            Util.setContentDesc(commonItemView, contentDesc);
        }
        if (positionType != 0) {
            String cachePath = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getImage());
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cachePath);
            commonItemView.setTag(R.id.store_volley_image_tag, bean.getImage());
            if (bitmap == null || bitmap.isRecycled()) {
                commonItemView.clearCover();
                VolleyLoader.getInstance().get(bean.getImage(), cachePath, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley errorVolley) {

                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (!BitmapUtil.isRecycled(imageContainer.bitmap) && commonItemView.getTag(R.id.store_volley_image_tag) != null && commonItemView.getTag(R.id.store_volley_image_tag).equals(imageContainer.getRequestUrl())) {
                            commonItemView.setCover(imageContainer.getBitmap());
                        }
                    }
                });
            } else {
                commonItemView.setCoverNoAnimation(bitmap);
            }
        } else {
            // Without a cover, resetAnimation clears any cover animation state left from a
            // previous use of the view.
            commonItemView.resetAnimation();
        }

        // 下载
        String path = EbookPathUtil.buildBookPath(bean.getExt().getBookType(), bean.getExt().getFullName());
        commonItemView.setTag(path);
        bindDownloadState(commonItemView, bean, bean.getExt().getBookType(), bean.isDownload(), path, () -> {
            Message message = Message.obtain();
            message.what = 1000001;
            message.obj = new BookDownloadBean(String.valueOf(bean.getValue()), true, 0, bean.getExt().getBookType(),
                    bean.getExt().getFullName(), bean.getExt().getFeeUnit(), fromFront);
            handler2.sendMessage(message);
        });
    }

    /**
     * Turns a comma-separated list of flags into a plan string. Example: "1,0,1,0,0,0,1" picks
     * signDays[1], signDays[3] and signDays[0], joined by 、 and put into update_plan_pre.
     */
    private String buildUpdatePlanText(String weeklyUpdate) {
        StringBuilder weeklyUpdatePlan = new StringBuilder();
        boolean isWeeklyUpdate = false;
        if (!StringUtil.isEmpty(weeklyUpdate)) {
            String[] weekly = weeklyUpdate.split(",");
            for (int i = 0; i < weekly.length; i++) {
                if ("1".equals(weekly[i])) {
                    isWeeklyUpdate = true;
                    // Flag index 6 maps to signDays[0] and any index below 6 to signDays[i + 1].
                    // Flags past index 6 are skipped.
                    if (i == 6) {
                        weeklyUpdatePlan.append("、").append(signDays[0]);
                    } else if (i < 6) {
                        weeklyUpdatePlan.append("、").append(signDays[i + 1]);
                    }
                }
            }
        }
        // substring(1) drops the leading 、. With no "1" flag, or a null or empty input, the result
        // is "", for example "0,0,0" gives "".
        return isWeeklyUpdate ? String.format(APP.getString(R.string.update_plan_pre),
                weeklyUpdatePlan.toString().substring(1)) : "";
    }

    /**
     * True for a null or empty list. getItemViewType, onCreateViewHolder and onBindViewHolder all
     * stop early on it.
     */
    public boolean isEmpty2() {
        return items == null || items.isEmpty();
    }

    /**
     * Sets up a pager once at creation. It scrolls horizontally, gets a new BannerPagerAdapter and
     * a centered bottom indicator with white focus dots of 5 dp radius. It loops without end,
     * auto-scrolls every 2000 ms, and shows 0.85-width pages with the scale transformer.
     */
    private void setupBanner(UltraViewPager ultraViewPager) {
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        bannerAdapter = new BannerPagerAdapter(activity);
        ultraViewPager.setAdapter(bannerAdapter);
        // The indicator is created first, then configured through getIndicator, and the chained
        // settings take effect at build().
        ultraViewPager.initIndicator();
        ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(Color.WHITE).setNormalColor(APP.getColor(R.color.transparent_33)).setRadius((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, APP.getResources().getDisplayMetrics()));

        ultraViewPager.getIndicator().setGravity(Gravity.CENTER | Gravity.BOTTOM);
        ultraViewPager.getIndicator().setMargin(0, 0, 0, itemSpacingPx);
        ultraViewPager.getIndicator().build();

        ultraViewPager.setInfiniteLoop(true);
        ultraViewPager.setAutoScroll(2000);
        ultraViewPager.setMultiScreen(MULTI_SCREEN_RATIO);
        ultraViewPager.setAutoMeasureHeight(true);
        ultraViewPager.setPageTransformer(false, new ZYScaleTransformer());
    }

    /**
     * Returns the live list the adapter draws from, so changes to it show on the next notify.
     */
    public List<BaseStoreItemBean> getItemsList() {
        return items;
    }

    /**
     * Binds a PD row only when the bean is a StoreSectionCustomPDBean.ItemEntity. The view count
     * is hidden when empty and otherwise formatted with view_num_browser.
     */
    private void bindPdItem(BaseRVHolder holder, BaseStoreItemBean itemBean, int position) {
        if (itemBean instanceof StoreSectionCustomPDBean.ItemEntity) {
            final StoreSectionCustomPDBean.ItemEntity item = (StoreSectionCustomPDBean.ItemEntity) itemBean;
            ImageView viewCover = (ImageView) holder.getView(R.id.iv_cover);
            ImageUtil.loadIcon(viewCover, item.getImage());
            holder.setText(R.id.tv_title, item.getText());
            if (item.getExt() != null) {
                holder.setText(R.id.tv_desc, item.getExt().getDescription());
                if (TextUtils.isEmpty(item.getExt().getViewNum())) {
                    holder.getView(R.id.tv_browser_num).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_browser_num).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_browser_num, activity.getString(R.string.view_num_browser, item.getExt().getViewNum()));
                }
            }
            holder.itemView.setOnClickListener(v -> {
                StoreNavigator.handleItemClick(channelKey, item.getValueType(), item, holder.itemView);
            });
        }
    }

    /**
     * Fades a row in once, for positions beyond the last one animated. Each fade runs 350 ms with
     * a decelerate curve. With animateWithDelay, the delay is 20 ms per position, so position 5
     * waits 100 ms. When the first fade ends, no later call animates.
     */
    private void animateItemIn(View view, int position) {
        if (animationFinished) {
            return;
        }
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setAlpha(0.0f);
            view.animate()
                    .alpha(1f)
                    .setStartDelay(animateWithDelay ? (20 * position) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.8f))
                    .setDuration(350)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setAlpha(1);
                            animationFinished = true;
                        }
                    })
                    .start();
        }
    }

    /**
     * Takes effect the next time position 0 is bound.
     */
    public void setHideHeadOffset(boolean hideHeadOffset) {
        this.hideHeadOffset = hideHeadOffset;
    }

    /**
     * Clears the old weak reference before wrapping the new view.
     */
    public void setChannelView(StoreChannelView viewRef){
        if (channelViewRef != null) {
            channelViewRef.clear();
        }
        channelViewRef = new WeakReference<>(viewRef);
    }

    /**
     * Drops the reference and sets the field to null, so the adapter no longer reaches the channel
     * view.
     */
    public void clearChannelView(){
        if (channelViewRef != null) {
            channelViewRef.clear();
            channelViewRef = null;
        }
    }

    /**
     * Shows the like count, in the theme color with the filled icon when liked and in gray with
     * the outline icon otherwise. A tap likes the book once.
     */
    private void bindLikeInfo(BaseRVHolder holder, SingleBookEntity entity){
        BookExt.UserLikeInfo info = entity.getExt().getUserLikeInfo();
        TextView likeText = (TextView) holder.getView(R.id.tv_zan_num);
        if (info != null) {
            likeText.setText("" + info.count);
            if (info.isLike) {
                likeText.setTextColor(APP.getColor(R.color.app_theme_color));
                likeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_detail_zan2, 0);
            } else {
                likeText.setTextColor(APP.getColor(R.color.font_gray));
                likeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_detail_zan1, 0);
            }
            likeText.setOnClickListener((v) -> {
                // A tap after liking returns here, so the count grows by at most one per bean.
                if (info.isLike) {
                    return;
                }
                // Shown as count + 1, and the stored count and like state are updated too.
                long newLikeNum = info.count + 1;
                info.count += 1;
                info.isLike = true;
                likeText.setText("" + newLikeNum);
                likeText.setTextColor(APP.getColor(R.color.app_theme_color));
                likeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_detail_zan2, 0);
                //发送点赞请求
                RechargeRepository repository = new RechargeRepository();
                repository.addBookLike(entity.getValueType(), entity.getValue())
                        .enqueue(new StoreHomeCallback(StoreHomePageRVAdapter.this));
            });
        }
    }
}
