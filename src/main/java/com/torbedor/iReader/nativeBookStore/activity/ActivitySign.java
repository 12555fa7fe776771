/*
 * Runs the daily sign-in screen. It fetches the sign-in state over HTTP and shows it as a row of
 * day cells, a main sign button and a grid of recommended books; from there the user can sign
 * today, make up a missed day, or draw from six lucky cards. loadSignInfo parses the reply into a
 * SignBean, and applySignBean stores it in the shared signBean field and pushes it into the views;
 * later clicks read and change that same bean. A sign or make-up click runs
 * SignRequestClickListener, whose success opens the card dialog; picking a card calls
 * requestLuckyGift, whose success flips the cards through showLuckyResult and the
 * CardAnimationListener chain. View updates from network callbacks go through runOnUiThread, and
 * the reward-ad button is driven by messages handled in onHandleMessage.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.model.SignBean;
import com.torbedor.iReader.nativeBookStore.model.SignBookItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.LuckLimitGridView;
import com.torbedor.iReader.ui.general.LimitGridView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.schedule.AdScheduleItem;
import ad.schedule.AdScheduleManager;

import dialog.AlertGroupDialog;

import app.store2.RechargeLauncher;

import app.analytics.UMengEvents;

import loading.LoadingErrorView;

public class ActivitySign extends ActivityBase implements OnClickListener {
    /**
     * RESIGN_URL and AD_RECORD end in a query parameter name, so callers append the raw value (a
     * date or an ad id) straight onto the string.
     */
    private static final String SIGN_INFO_URL = "https://api.sign.example/activity/sign/info";
    private static final String SIGN_URL      = "https://api.sign.example/activity/sign/gift";
    private static final String RESIGN_URL    = "https://api.sign.example/activity/sign/resign?rev_sign_date=";
    private static final String GIFT_URL      = "https://api.sign.example/activity/sign/get_gift";
    private static final String AD_RECORD     = "https://api.sign.example/activity/ad/record?ad_id=";

    public View                 topContent;
    public TextView             signToChargeTip;
    public View                 signToCharge;
    public View                 signView;
    public TextView             signBtnText;
    public TextView             signBtnTitle;
    public ViewGroup            signItemContent;
    public TextView             signCountText;
    public LimitGridView        guessLikeGrid;
    public View                 guessLikeContent;
    public View                 bottomContent;
    public View                 signAdButton;
    /**
     * Starts as an empty bean so the static accessors and click handlers never see null before the
     * first load. applySignBean replaces it whole, and the sign and gift flows also change it in
     * place.
     */
    public SignBean             signBean             = new SignBean();
    /**
     * chargeDialog is built once on first use and then reused; signCardDialog is rebuilt on every
     * showLuckyCardDialog call.
     */
    public AlertGroupDialog     chargeDialog;
    public AlertGroupDialog     signCardDialog;
    public SwipeRefreshLayout   refreshLayout;
    /**
     * Set to true in onCreate and after the page's recharge button is used, and cleared only after
     * a successful load.
     */
    public boolean              shouldReloadOnResume; // 是否在resume时刷新界面
    public LoadingErrorView     loadingView;
    public SwitchCompat         notifySwitch;

    /**
     * Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
     * draws nothing for a drawable with empty bounds. Each call returns a fresh drawable.
     */
    private Drawable getSignSuccessDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.sign_success);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }


    /**
     * Shows the ad button only when a schedule of TYPE_SIGN exists; applyAdState then decides
     * whether the button is enabled or greyed out.
     */
    private void refreshAdView() {
        AdScheduleItem schedule = AdScheduleManager.schedules.get(AdScheduleManager.TYPE_SIGN);
        if (schedule != null) {
            signAdButton.setVisibility(View.VISIBLE);
            applyAdState(schedule);
        } else
            signAdButton.setVisibility(View.GONE);
    }

    private void startSignAnimation() {
        // Clearing first keeps repeated applySignBean calls from stacking pulses.
        signView.clearAnimation();
        // Posting waits until the view has been laid out, so the pivot of half its own size lands
        // on its real centre.
        signView.post(() -> {
            ScaleAnimation signAnim = new ScaleAnimation(1.0f, 1.07f, 1.0f, 1.07f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Grows from 1.0 to 1.07 in 1400 ms and then shrinks back; a repeat count of -1 is
            // Animation.INFINITE, so the pulse never stops on its own.
            signAnim.setDuration(1400);
            signAnim.setRepeatMode(Animation.REVERSE);
            signAnim.setRepeatCount(-1);
            signView.startAnimation(signAnim);
        });
    }


    private void initViews() {
        // The error view's retry and the pull-to-refresh both call loadSignInfo.
        loadingView = LoadingErrorView.create(findViewById(R.id.loading_error_view_stub), v -> loadSignInfo());
        bottomContent = findViewById(R.id.bottom_content);
        bottomContent.setBackgroundColor(getResources().getColor(R.color.public_white));

        signItemContent = findViewById(R.id.sign_item_content);
        topContent = findViewById(R.id.top_content);
        signCountText = findViewById(R.id.sign_item_num_count);
        guessLikeGrid = findViewById(R.id.sign_guess_like);
        guessLikeGrid.setMinSpacingY(Util.dipToPixel(this, 10));
        signToCharge = findViewById(R.id.sign_to_charge);
        signView = findViewById(R.id.sign_view);
        signBtnText = findViewById(R.id.sign_btn_text);
        signBtnTitle = findViewById(R.id.sign_btn_title);
        guessLikeContent = findViewById(R.id.guess_like_content);
        // Stays hidden until showGuessLikeBooks receives a non-null list.
        guessLikeContent.setVisibility(View.INVISIBLE);
        signToChargeTip = findViewById(R.id.sign_to_charge_tip);

        refreshLayout = findViewById(R.id.refresh);
        notifySwitch = findViewById(R.id.sign_notify);
        refreshLayout.setOnRefreshListener(this::loadSignInfo);
        signToCharge.setOnClickListener(this);
        // The switch reads and writes only the local noticeSign config; no request is sent.
        notifySwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().noticeSign);
        notifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigMgr.getInstance().getGeneralConfig().setNoticeSign(isChecked));
        // No click listener is set here; applyAdState registers one only while the ad can be used.
        signAdButton = findViewById(R.id.sign_ad_btn);
        findViewById(R.id.sign_to_store).setOnClickListener(this);

        // The sign_days array must have at least as many entries as there are day cells, or the
        // loop indexes past its end.
        String[] signDays = getResources().getStringArray(R.array.sign_days);
        for (int i = 0; i < signItemContent.getChildCount(); i++) {
            TextView day = signItemContent.getChildAt(i).findViewById(R.id.sign_item_day);
            day.setText(signDays[i]);
        }
    }

    /**
     * These static pass-throughs are how SignRequestClickListener and CardAnimationEndListener
     * reach the activity's bean, reload and dialog.
     */
    public static SignBean getSignBean(ActivitySign activity) {
        return activity.signBean;
    }

    public static void applySign(ActivitySign activity, SignBean bean) {
        activity.applySignBean(bean);
    }

    public static void reloadSignInfo(ActivitySign activity) {
        activity.loadSignInfo();
    }

    public static AlertGroupDialog getSignCardDialog(ActivitySign activity) {
        return activity.signCardDialog;
    }

    /**
     * Shows the refresh spinner, then fetches the sign info. Only status 5 carries a body to
     * parse, and status 0 is treated as a network error. Any other status falls through the switch
     * without action.
     */
    private void loadSignInfo() {
        refreshLayout.post(() -> refreshLayout.setRefreshing(true));
        RequestUtil.onGetData(true, false, SIGN_INFO_URL, (isSuccessful, _statusCode, response) -> {
            switch (_statusCode) {
                case 5:
                    String responseData = (String) response;
                    try {
                        JSONObject object = new JSONObject(responseData);
                        int status = object.getInt("code");
                        // Code 0 parses body into a SignBean and applies it on the UI thread.
                        // After that, resuming the page no longer triggers a reload.
                        if (object.getInt("code") == 0) {
                            SignBean bean = SignBean.parase(object.getJSONObject("body"));
                            runOnUiThread(() -> {
                                applySignBean(bean);
                                shouldReloadOnResume = false;
                            });
                        } else if (status == 7) {
                            runOnUiThread(() -> {
                                startActivity(new Intent(this, LoginActivity.class));
                                finish();
                            });
                        } else {
                            runOnUiThread(this::onLoadFailed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(this::onLoadFailed);
                    }
                    break;
                case 0:
                    APP.showToast(R.string.net_error_toast);
                    APP.hideProgressDialog();
                    runOnUiThread(this::onLoadFailed);
                    break;
            }
        });
    }

    /**
     * Stops the spinner and shows the error view, whose retry calls loadSignInfo again.
     */
    private void onLoadFailed() {
        refreshLayout.setRefreshing(false);
        loadingView.showError();
    }

    /**
     * The isFinishing guard drops replies that arrive after the screen is closing. The main button
     * has three states: unsigned asks to sign, signed with draws left offers a draw, and signed
     * with none left is dimmed and not clickable. For example, signed with drawTimes 2 shows the
     * draw title, formats 2 into the remaining-draw text, and a tap posts SIGN_URL again.
     */
    private void applySignBean(SignBean bean) {
        if (isFinishing()) return;
        // Assigned before updateSignItems runs, because that method reads
        // signBean.getResignTimes() for make-up cells.
        signBean = bean;
        refreshLayout.setRefreshing(false);
        topContent.setVisibility(View.VISIBLE);
        startSignAnimation();
        showSignCount(bean.getSignedCount());
        updateSignItems(bean.getItemBeans());
        showGuessLikeBooks(bean.getSignBookItemBeans());
        // A non-zero make-up count is formatted into the tip; zero falls back to the plain
        // recharge prompt.
        if (bean.getResignTimes() != 0) {
            signToChargeTip.setText(String.format(getResources().getString(R.string.sign_resign_tip), bean.getResignTimes()));
        } else {
            signToChargeTip.setText(R.string.sign_tocharge_1);
        }
        // Colours are reset to white on every call because the dimmed branch below changes them
        // and the same views are reused on each reload.
        signBtnTitle.setTextColor(APP.getColor(R.color.public_white));
        signBtnText.setTextColor(APP.getColor(R.color.public_white));
        if (bean.isSigned()) {
            if (bean.getDrawTimes() != 0) {
                signBtnTitle.setText(R.string.sign_draw);
                signBtnText.setText(String.format(getResources().getString(R.string.sign_remain_draw_time), signBean.getDrawTimes()));
                // A draw reuses SIGN_URL with today's date; the listener constructor leaves
                // SIGN_URL without a date suffix.
                signView.setOnClickListener(new SignRequestClickListener(SIGN_URL, signBean.getToday()));
            } else {
                signBtnTitle.setText(R.string.sign_today);
                signBtnText.setText(R.string.sign_signed);
                signView.setOnClickListener(null);
                signBtnTitle.setTextColor(APP.getColor(R.color.color_77ffffff));
                signBtnText.setTextColor(APP.getColor(R.color.color_77ffffff));
            }
        } else {
            signView.setOnClickListener(new SignRequestClickListener(SIGN_URL, bean.getToday()));
            signBtnTitle.setText(R.string.sign);
            signBtnText.setText(R.string.take_voucher);
        }
    }

    /**
     * Only min(cells, items) entries are rendered, so extra items or extra cells are ignored.
     */
    private void updateSignItems(List<SignBean.SignItemBean> itemBeans) {
        int count = Math.min(signItemContent.getChildCount(), itemBeans.size());
        for (int i = 0; i < count; i++) {
            SignBean.SignItemBean itemBean = itemBeans.get(i);
            ImageView bg = signItemContent.getChildAt(i).findViewById(R.id.sign_item_image);
            TextView tip = signItemContent.getChildAt(i).findViewById(R.id.sign_item_state);
            // Cleared first so a cell that is no longer in state 3 does not keep an old make-up
            // handler.
            bg.setOnClickListener((OnClickListener) null);
            switch (itemBean.getState()) {
                // States 0 and 2 share the not-signed image with no tip.
                case 0:
                case 2:
                    bg.setImageResource(R.drawable.icon_no_sign);
                    tip.setVisibility(View.INVISIBLE);
                    break;
                case 1: // 已签
                    bg.setImageResource(R.drawable.icon_signed);
                    tip.setVisibility(View.VISIBLE);
                    // The text is emptied so only the success icon shows.
                    tip.setText("");
                    tip.setCompoundDrawables(getSignSuccessDrawable(), null, null, null);
                    break;
                case 3: // 可补签
                    bg.setImageResource(R.drawable.sign_supplementary);
                    tip.setText(R.string.sign_supplementary);
                    tip.setVisibility(View.VISIBLE);
                    // With make-up credits left, a tap requests RESIGN_URL plus this cell's date.
                    // With none left, a tap opens the recharge dialog instead.
                    if (signBean.getResignTimes() > 0) {
                        bg.setOnClickListener(new SignRequestClickListener(RESIGN_URL, itemBean.getDate()));
                    } else {
                        setSupplementaryChargeClick(bg);
                    }
                    break;
                // State 4 is drawn exactly like state 1.
                case 4:
                    bg.setImageResource(R.drawable.icon_signed);
                    tip.setText("");
                    tip.setVisibility(View.VISIBLE);
                    tip.setCompoundDrawables(getSignSuccessDrawable(), null, null, null);
                    break;
                case 5: // 今日未签
                    bg.setImageResource(R.drawable.icon_sign_today);
                    tip.setVisibility(View.INVISIBLE);
                    break;
                case 6: // 双倍
                    bg.setImageResource(R.drawable.icon_sign_double);
                    tip.setVisibility(View.VISIBLE);
                    tip.setText(R.string.sign_double);
                    break;
                default:
                    break;
            }
            // Each cell's tag holds the date of the item it shows.
            signItemContent.getChildAt(i).setTag(itemBean.getDate());
        }
    }

    /**
     * Styles one character, the first digit of the formatted text, with sign_count_num. If the
     * text were "Signed 7 days", start is 7 and only the '7' is styled. The format must produce a
     * digit; otherwise start equals the length and the span range runs past the end.
     */
    private void showSignCount(int count) {
        String content = String.format(getResources().getString(R.string.sign_day_text), count);
        int start = content.length();
        for (int i = 0; i < content.length(); i++) {
            if (Character.isDigit(content.charAt(i))) {
                start = i;
                break;
            }
        }
        SpannableString msp = new SpannableString(content);
        msp.setSpan(new TextAppearanceSpan(this, R.style.sign_count_num), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signCountText.setText(msp);
    }

    /**
     * A null list hides the whole bottom area. Otherwise a new adapter is built on each call and
     * item taps open the book detail fragment using the captured list.
     */
    private void showGuessLikeBooks(List<SignBookItemBean> list) {
        if (list == null) {
            bottomContent.setVisibility(View.INVISIBLE);
        } else {
            bottomContent.setVisibility(View.VISIBLE);
            guessLikeContent.setVisibility(View.VISIBLE);
            SignBookAdapter adapter = new SignBookAdapter();
            adapter.setBooks(list);
            guessLikeGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            guessLikeGrid.setItemClickListener((adapterView, view, position, id) -> {
                BEvent.gaEvent("guesslike", "click", null, null);
                // The position indexes the same list given to the adapter, so the two stay in
                // step.
                SignBookItemBean bookBena = list.get(position);
                Bundle bd = new Bundle();
                bd.putString(BookDetailFragment.BOOK_ID_KEY, bookBena.mID);
                bd.putString("TITLE_NAME", bookBena.mName);
                bd.putString(BookDetailFragment.COVER_PATH_KEY, bookBena.mCover);
                BookStoreFragmentManager.getInstance().startFragment(1, bd);
                BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_book", "book_id", bookBena.mID));
            });
        }
    }

    /**
     * Shared by the page's store link and the store link inside the lucky-card dialog.
     */
    private void openBookStore() {
        Intent intent = new Intent(this, BookStoreMainActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("isSinglePage", true);
        startActivity(intent);
    }

    /**
     * ButterKnife wires this handler during ButterKnife.bind in onCreate.
     */
    @OnClick(2131297282)
    public void onBackBtnClick() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the base class's
        // onCreate runs.
        statusBarEnabled = false;
        super.onCreate(savedInstanceState);
        // The layout must be set before bind and initViews, since both look up views in it.
        setContentView(R.layout.sign_layout);
        SystemBarUtil.initMainStatusBar(this);
        viewUnbinder = ButterKnife.bind(this);
        // Ensures the onResume that follows creation performs the first load.
        shouldReloadOnResume = true;
        initViews();
        // Runs after initViews because it uses signAdButton.
        refreshAdView();
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "discover_sign_page"));
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("discover_sign_page");
        BEvent.umOnPageResume(this);
        // Without an account and a token the screen closes on every resume. With them it reloads
        // only when the flag is set, so coming back from a book detail keeps the current data but
        // coming back from recharge refetches.
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken()) {
            if (shouldReloadOnResume)
                loadSignInfo();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("discover_sign_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        switch (msg.what) {
            case 11000001:
                if (msg.arg1 != AdScheduleManager.TYPE_SIGN) return;

                if (!AdScheduleManager.hasSchedule(AdScheduleManager.TYPE_SIGN)) return;
                APP.showProgressDialog(APP.getString(R.string.progressing));
                AdScheduleManager.requestSchedule(AD_RECORD + AdScheduleManager.schedules.get(AdScheduleManager.TYPE_SIGN).adId, AdScheduleManager.TYPE_SIGN);
                break;
            case 11000002:
                if (msg.arg1 != AdScheduleManager.TYPE_SIGN) return;
                if (!AdScheduleManager.hasSchedule(AdScheduleManager.TYPE_SIGN)) return;
                APP.showToast(R.string.ad_voucher_get_success);
                if (!AdScheduleManager.hasSchedule(AdScheduleManager.TYPE_SIGN)) return;
                applyAdState(AdScheduleManager.schedules.get(AdScheduleManager.TYPE_SIGN));
                break;
            case 11000003:
                APP.showToast(R.string.ad_voucher_unlock_fail);
                break;
            default:
                break;
        }
    }

    /**
     * The sign_ad_btn case only fires while applyAdState has registered this activity as the
     * button's listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_ad_btn:
                // Passes this activity's message handler to AdScheduleManager together with the
                // sign ad type.
                AdScheduleManager.postMessage(getMessageHandler(), AdScheduleManager.TYPE_SIGN);
                BEvent.gaEvent("ad_gp", "sign", null, null);
                break;
            case R.id.sign_to_charge:
                BEvent.gaEvent("signpage", "charge", null, null);
                RechargeLauncher.openRecharge(this, "sign");
                // Marks the page stale so returning from recharge reloads the sign state.
                shouldReloadOnResume = true;
                BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_recharge"));
                break;
            case R.id.sign_to_store:
                openBookStore();
                BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_bookstore"));
                BEvent.gaEvent("guesslike", "gotostore", null, null);
                break;
            default:
                break;

        }
    }

    /**
     * Recommended-book grid adapter. A new item view is inflated for each position and its cover
     * is loaded asynchronously. Gravity follows the column for three columns: position % 3 gives 0
     * (left), 1 (layout default) or 2 (right). For example, position 4 gives 1 and keeps the
     * default, while position 5 gives 2 and aligns right.
     */
    public class SignBookAdapter extends BaseAdapter {
        public List<SignBookItemBean> books;

        public void setBooks(List<SignBookItemBean> books) {
            this.books = books;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid rather than an exception.
            return books == null ? 0 : books.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SignBookItemBean book = books.get(position);
            View bookView = getLayoutInflater().inflate(R.layout.sign_guess_like_book_item, null);
            final ImageView signBookImg = (ImageView) bookView.findViewById(R.id.iv_sign_book);
            TextView signBookName = (TextView) bookView.findViewById(R.id.tv_sign_book);
            // 获取封面图
            String iconPathMd5 = FileDownloadConfig.getDownloadFullIconPathHashCode(book.mCover);
            VolleyLoader.getInstance().getIntoView(signBookImg, book.mCover, iconPathMd5,
                    new ImageListener() {
                        @Override
                        public void onResponse(ImageContainer response, boolean isCache) {
                            // Null or recycled bitmaps are skipped, because drawing a recycled
                            // bitmap throws.
                            if (response.getBitmap() != null) {
                                if (!response.getBitmap().isRecycled()) {
                                    signBookImg.setImageBitmap(response.getBitmap());
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }
                    });

            signBookName.setText(book.mName);

            View v = bookView.findViewById(R.id.content);

            // The params object is changed in place and then set again on the same view so the new
            // gravity takes effect.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bookView.findViewById(R.id.content).getLayoutParams();
            switch (position % 3) {
                case 0:
                    lp.gravity = Gravity.LEFT;
                    v.setLayoutParams(lp);
                    break;
                case 2:
                    lp.gravity = Gravity.RIGHT;
                    v.setLayoutParams(lp);
                    break;
                default:
                    break;
            }

            return bookView;
        }
    }

    /**
     * The dialog is created on the first tap and reused afterwards. Its width is the display width
     * minus 30 dp on each side: if 30 dp came to 90 px on a 1080 px display, the dialog would be
     * 900 px wide.
     */
    public void setSupplementaryChargeClick(View button) {
        button.setOnClickListener(v -> {
            if (chargeDialog == null) {
                chargeDialog = new AlertGroupDialog(ActivitySign.this);
                chargeDialog.setContentView(R.layout.sign_tocharge_layout);
                chargeDialog.findViewById(R.id.sign_to_charge).setOnClickListener(view -> {
                    BEvent.gaEvent("signpage", "supply", "charge", null);
                    RechargeLauncher.openRecharge(ActivitySign.this, "sign");
                    BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_supplement_recharge"));
                });
                chargeDialog.findViewById(R.id.sign_gift_close).setOnClickListener(view -> {
                    BEvent.gaEvent("signpage", "supply", "close", null);
                    chargeDialog.dismiss();
                });
                chargeDialog.setWidth(DeviceInfor.DisplayWidth() - 2 * Util.dipToPixel(ActivitySign.this, 30));
                chargeDialog.show();
            } else {
                chargeDialog.show();
            }
            BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_supplement"));
        });
    }

    // 页面入口
    public static void start(Context context) {
        // Checks the same account and token condition as onResume and opens LoginActivity instead
        // when it fails.
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken()) {
            context.startActivity(new Intent(context, ActivitySign.class));
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * 点击签到按钮，签到成功之后<br>
     * 1.更新界面显示<br>
     * 2.弹出运气卡窗口
     */
    public class SignRequestClickListener implements OnClickListener {
        public String url;
        public String date;

        /**
         * Any URL other than SIGN_URL gets the date appended, giving for example RESIGN_URL
         * followed by the missed date. SIGN_URL itself stays bare for both today's sign and draws.
         * The comparison uses equals, so the caller need not pass the same string instance.
         */
        public SignRequestClickListener(String url, String date) {
            this.url = url;
            this.date = date;
            if (!url.equals(SIGN_URL)) {
                this.url += date;
            }
        }

        @Override
        public void onClick(View v) {
            // The progress dialog opened here is hidden on every branch of the callback. On code 0
            // with body.successful true, the card values are collected and the UI is updated. If
            // successful is false the page reloads and a toast is shown. A non-zero code or a
            // parse error only shows a toast.
            APP.showProgressDialog(getString(R.string.dealing_tip));
            RequestUtil.onGetData(true, false, url, (isSuccessful, _statusCode, response) -> {
                switch (_statusCode) {
                    case 5:
                        String str = (String) response;
                        try {
                            JSONObject object = new JSONObject(str);
                            int status = object.getInt("code");
                            if (status == 0) {
                                JSONObject bodyObject = object.optJSONObject("body");
                                boolean isSuccess = bodyObject.optBoolean("successful");
                                if (isSuccess) {
                                    JSONObject giftObject = bodyObject.optJSONObject("gift_info");
                                    JSONArray array = giftObject.optJSONArray("json_item_detail");
                                    int luckFlag = giftObject.optInt("current_gift");
                                    // Every entry equal to current_gift is dropped, duplicates
                                    // included. For example, [5,10,20,10] with current_gift 10
                                    // leaves [5,20] as the values for the losing cards.
                                    ArrayList<Integer> luckValues = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        int value = array.getInt(i);
                                        if (value != luckFlag) {
                                            luckValues.add(value);
                                        }
                                    }
                                    // Read before the UI-thread block below sets the signed flag,
                                    // so true here means the click was a draw on a day already
                                    // signed.
                                    if (ActivitySign.getSignBean(ActivitySign.this).isSigned()) {
                                        BEvent.gaEvent("signpage", "draw", null, null);
                                    }
                                    // 更改签到日历
                                    runOnUiThread(() -> {
                                        if (url.equals(SIGN_URL)) {
                                            BEvent.gaEvent("signpage", "sign", null, null);
                                        } else {
                                            BEvent.gaEvent("signpage", "supply", null, null);
                                        }
                                        ActivitySign.showLuckyCard(ActivitySign.this, luckValues, luckFlag, date);
                                        // The local changes let the screen update at once;
                                        // reloadSignInfo then replaces signBean with the server's
                                        // state.
                                        ActivitySign.getSignBean(ActivitySign.this).setIsSigned(true);
                                        if (!url.equals(SIGN_URL)) {
                                            int resignTimes = ActivitySign.getSignBean(ActivitySign.this).getResignTimes();
                                            // Only make-up requests use up a make-up credit.
                                            ActivitySign.getSignBean(ActivitySign.this).setResignTimes(resignTimes - 1);
                                        }
                                        ActivitySign.applySign(ActivitySign.this, ActivitySign.getSignBean(ActivitySign.this));
                                        ActivitySign.reloadSignInfo(ActivitySign.this);
                                    });
                                    APP.hideProgressDialog();
                                } else {
                                    ActivitySign.reloadSignInfo(ActivitySign.this);
                                    APP.showToast(R.string.net_error_toast);
                                    APP.hideProgressDialog();
                                }
                            } else {
                                APP.showToast(R.string.net_error_toast);
                                APP.hideProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            APP.showToast(R.string.net_error_toast);
                            APP.hideProgressDialog();
                        }
                        break;
                    case 0:
                        APP.showToast(R.string.net_error_toast);
                        APP.hideProgressDialog();
                        break;
                }
            });
            // Logged when the click happens, before any reply arrives.
            BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_sign"));
        }
    }

    /**
     * 点击运气卡，返回成功后显示结果窗口<br>
     * 1.更新界面显示<br>
     * 2.展开动画<br>
     *
     * @param index        选中的卡片索引
     * @param giftValue    奖品值数组
     * @param luckIndex    中奖的奖品值
     * @param date         签到日或补签日
     * @param giftGridView 运气卡片表格view
     */
    private void requestLuckyGift(final int index, final List<Integer> giftValue,
                                  final int luckIndex,
                                  final String date, final LimitGridView giftGridView) {
        // On code 0 with successful true, it reveals the cards, uses up one draw locally,
        // re-renders and reloads. A non-zero code or an unsuccessful body throws into the catch.
        // The catch re-arms the grid's one-shot click listener so the user can pick again.
        RequestUtil.onGetData(true, false, GIFT_URL, (isSuccessful, _statusCode, response) -> {
            switch (_statusCode) {
                case 5:
                    String str = (String) response;
                    try {
                        JSONObject object = new JSONObject(str);
                        int status = object.getInt("code");
                        if (status == 0) {
                            JSONObject obj = object.optJSONObject("body");
                            boolean isSuccess = obj.optBoolean("successful");
                            if (!isSuccess) {
                                throw new Exception();
                            }
                            runOnUiThread(() -> {
                                APP.hideProgressDialog();
                                showLuckyResult(index, giftValue, luckIndex);
                                // Counting the draw locally updates the main button before the
                                // reload replaces the bean.
                                signBean.setDrawTimes(signBean.getDrawTimes() - 1);
                                applySignBean(signBean);
                                loadSignInfo();
                            });
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The re-armed listener removes itself on tap, keeping at most one gift
                        // request in flight, the same as the listener set in showLuckyCardDialog.
                        runOnUiThread(() -> giftGridView.setItemClickListener((adapterView, view, i, l) -> {
                            giftGridView.setItemClickListener(null);
                            requestLuckyGift(i, giftValue, luckIndex, date, giftGridView);
                        }));
                        APP.showToast(R.string.net_error_toast);
                        APP.hideProgressDialog();
                    }
                    break;
                case 0:
                    APP.showToast(R.string.net_error_toast);
                    APP.hideProgressDialog();
                    break;
            }
        });
        BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_lucky"));
    }

    private void showLuckyResult(int index, List<Integer> giftValue, int luckIndex) {
        // Collections.copy needs a destination at least as long as the source, hence the
        // null-filled list of equal size. Working on the copy leaves giftValue untouched for
        // retries.
        List<Integer> tmpLuckyValues = new ArrayList<>(Arrays.asList(new Integer[giftValue.size()]));
        Collections.copy(tmpLuckyValues, giftValue);
        Random random = new Random();
        LuckLimitGridView giftGridView = signCardDialog.findViewById(R.id.sign_gift_grid_layout);
        giftGridView.setLuckChildIndex(index);
        giftGridView.setEnableLuckyChild(true);
        View resultContent = signCardDialog.findViewById(R.id.sign_dialog_card_view);
        // The picked card gets state 1 and the winning value. Every other card gets state 2 and a
        // value removed at random from the copy, so no value repeats among them. With six cards
        // the copy must hold at least five values, or nextInt receives 0 and throws.
        for (int i = 0; i < giftGridView.getChildCount(); i++) {
            SignCardView cardView = (SignCardView) giftGridView.getChildAt(i);
            // Each card's listener knows its own position and the picked one, so when its flip
            // ends it can slide toward the result view.
            CardAnimationListener listener = new CardAnimationListener(ActivitySign.this, cardView, resultContent, i, index);
            cardView.setIreaderAnimationListener(listener);
            if (i == index) {
                cardView.setState(1);
                cardView.setValue(luckIndex);
            } else {
                cardView.setState(2);
                int value = random.nextInt(tmpLuckyValues.size());
                cardView.setValue(tmpLuckyValues.remove(value));
            }
            cardView.startFlip();
        }
    }

    /**
     * 显示运气卡弹窗，可选择弹出后，点击进行翻牌
     */
    private void showLuckyCardDialog(final List<Integer> giftValues, final int luckIndex,
                                     final String date) {
        // A new dialog is built for each sign or draw and stored in signCardDialog, which
        // showLuckyResult and CardAnimationEndListener look up later.
        signCardDialog = new AlertGroupDialog(ActivitySign.this);
        signCardDialog.setContentView(R.layout.sign_card_layout);
        signCardDialog.setWidth(DeviceInfor.DisplayWidth() - 2 * Util.dipToPixel(ActivitySign.this, 30));
        signCardDialog.setCanceledOnTouchOutside(false);
        // Dismissing also hides the global progress dialog, so closing during a gift request does
        // not leave it on screen.
        signCardDialog.setOnDismissListener(dialog -> APP.hideProgressDialog());
        signCardDialog.findViewById(R.id.sign_to_store).setOnClickListener(view -> {
            openBookStore();
            BEvent.umEvent("sign_operation", UMengEvents.toParamMap("operation", "click_lucky_bookstore"));
            BEvent.gaEvent("signpage", "flop", "gotostore", null);
        });
        LimitGridView giftGridView = signCardDialog.findViewById(R.id.sign_gift_grid_layout);
        GiftCardAdapter adapter = new GiftCardAdapter();
        adapter.setLuckIndex(luckIndex);
        adapter.setValues(giftValues);
        giftGridView.setMinSpacingX(getResources().getDimensionPixelSize(R.dimen.sign_card_space_x));
        giftGridView.setItemClickListener((adapterView, view, i, l) -> {
            BEvent.gaEvent("signpage", "flop", "click", null);
            // Removed on the first tap so a second tap cannot send another gift request;
            // requestLuckyGift restores it on failure.
            giftGridView.setItemClickListener(null);
            requestLuckyGift(i, giftValues, luckIndex, date, giftGridView);
        });
        signCardDialog.findViewById(R.id.sign_gift_close).setOnClickListener(view -> {
            BEvent.gaEvent("signpage", "flop", "close", null);
            signCardDialog.dismiss();
        });
        giftGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        signCardDialog.show();
    }

    public static void showLuckyCard(ActivitySign activitySign, final List<Integer> giftValues, final int luckIndex,
                                     final String date) {
        activitySign.showLuckyCardDialog(giftValues, luckIndex, date);
    }

    /**
     * Always supplies six SignCardView cells and reuses convertView when given one. Card faces get
     * their values only in showLuckyResult.
     */
    public class GiftCardAdapter extends BaseAdapter {
        public int           luckIndex;
        public List<Integer> values;

        public int getLuckIndex() {
            return luckIndex;
        }

        public void setLuckIndex(int luckIndex) {
            this.luckIndex = luckIndex;
        }

        public List<Integer> getValues() {
            return values;
        }

        public void setValues(List<Integer> values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            SignCardView cardView;
            if (convertView == null) {
                cardView = new SignCardView(ActivitySign.this);
            } else {
                cardView = (SignCardView) convertView;

            }
            return cardView;
        }
    }

    /**
     * An unavailable schedule hides the button but keeps its space (INVISIBLE, whereas
     * refreshAdView uses GONE). With totalDayNum of zero or less the button is greyed out and
     * loses its listener. Otherwise taps go to the sign_ad_btn case of onClick.
     */
    private void applyAdState(AdScheduleItem item) {
        if (!item.isAvailable()) {
            signAdButton.setVisibility(View.INVISIBLE);
            return;
        }

        boolean canUse = item.totalDayNum > 0;
        if (!canUse) {
            View top = findViewById(R.id.sign_ad_top);
            View bottom = findViewById(R.id.sign_ad_bottom);
            View ad_bg = findViewById(R.id.sign_ad_bg);
            top.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_ad_top_disable));
            bottom.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_ad_bottom_disable));
            ad_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_ad_bg_disable));

            signAdButton.setOnClickListener(null);
        } else {
            signAdButton.setOnClickListener(this);
        }
    }
}
