/*
 * Runs the purchase popup over the current activity's decor view for a whole book, a single
 * chapter, a chapter range or a set of scattered chapters, and starts the matching download.
 * openFeeWindow or openFeeWindowWithTag stores the request in public fields, and requestFeeInfo
 * fetches the fee template that feeType selects. The response either starts a free download at
 * once or builds the popup through showFeeWindow. The confirm button then either opens recharge,
 * when payPrice exceeds the usable balance, or calls a download request that carries couponKey;
 * its handler starts the download and closes the popup. EventBus subscriptions are live only
 * between showFeeWindow and closeWindow, and the coupon list and callback are static, shared by
 * every instance.
 */
package fee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeDownloadInfoChapterBean;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeInfoBean;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.ui.view.FeeShowAnimView;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.nativeBookStore.ui.view.TagChildLinearLayout;
import com.torbedor.read.R;
import com.torbedor.read.kt.ActivityRechargeWithPack;

import app.cartoon.BookDownloadHelper;
import app.cartoon2.CartoonBookTask;
import app.cartoon2.CartoonHeadManager;
import app.cartoon2.CartoonTaskManager;
import app.chapter.ChapterBuyManager;
import app.chapter.ChapterLoader;
import app.chapter.DownloadManager;
import app.payment.AutoOrderManager;
import app.store2.RechargeLauncher;
import app.analytics.UMengEvents;
import app.reader.ui.ReaderViewKeys;
import app.stats.LanguageUtil;
import app.store.api.DownloadRepository;
import app.store.api.FeeTemplateRepository;
import app.bookshelf2.InternalBookManager;
import ad.schedule.AdScheduleItem;
import ad.schedule.AdScheduleManager;
import eventbus.EventBusUtil;
import eventbus.SubsSuccEvent;

import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 付费弹窗：操作/统计入口
 */
public class FeeWindow {
    /**
     * Host activity, used as the context for inflating the popup and for starting the coupon and
     * recharge screens.
     */
    public Activity activity;
    /**
     * Decor view of activity. The popup is added here as the last child, and showFeeWindow first
     * strips children tagged "mCurrWindow" from the top of this view.
     */
    public ViewGroup rootView;

    // 获取请求返回（购买界面）
    public FeeInfoBean feeInfo;
    // UI
    public View feeWindowView;
    /**
     * Animated panel inside feeWindowView. closeWindow waits for the end of its hide animation
     * before removing any view.
     */
    public FeeShowAnimView feeContainer;
    /**
     * Backdrop behind the panel. It fades in with showAnim and out with hideAnim.
     */
    public View windowBackground;
    /**
     * Written only by refreshBalance, which needs both this view and feeInfo to be set.
     */
    public TextView balanceText;
    /**
     * refreshButtons switches its label between buy and recharge. Its click listener is chosen by
     * feeType in showFeeWindow.
     */
    public Button confirmButton;
    /**
     * refreshButtons sets its enable tag to FeeWindowManager.pendingDismiss when the balance is
     * short, and to false otherwise.
     */
    public TagChildLinearLayout buttonLayout;
    /**
     * Built only in the constructor: showAnim fades from 0 to 1 over 250 ms, hideAnim from 1 to 0
     * over 150 ms.
     */
    public Animation showAnim, hideAnim;

    /**
     * needPayText and needOfferText are assigned from coupon_need_pay and coupon_need_offer in
     * showFeeWindow.
     */
    public TextView needPayText;
    public TextView needOfferText;

    /**
     * The same TextView that showFeeWindow passes to updateCouponView as discountView. It keeps
     * pointing at the last popup built.
     */
    public TextView couponTipText;
    /**
     * Static, so shared across instances. openCouponList fills it with the voucher list of the fee
     * response the popup was built from.
     */
    public static List<CouponBean> couponList;
    /**
     * Static. openCouponList installs it; it feeds the chosen coupon back into updateCouponView,
     * and closeWindow sets it to null before anything else.
     */
    public static CouponCallback couponCallback;

    // 折扣
    public float discountRate = 1F;
    /**
     * Count of vouchers in the last non-empty list. It is set only when the list has entries, so
     * an empty response keeps the earlier value; updateCouponView uses it for the "N available"
     * text.
     */
    public int couponCount = 0;
    /**
     * True from openCouponList until the installed callback receives a coupon.
     */
    public boolean couponShowing = false;
    /**
     * Pattern "###" prints no fraction and rounds half-even. formatDiscount relies on this, for
     * example to turn 19.999998 into "20".
     */
    public DecimalFormat discountFormat = new DecimalFormat("###");


    public FeeWindow(Activity activity) {
        // With a null activity, activity, rootView and both animations stay null. showFeeWindow
        // then returns early until setActivity supplies an activity.
        if (activity != null) {
            this.activity = activity;
            this.rootView = (ViewGroup) activity.getWindow().getDecorView();
            showAnim = new AlphaAnimation(0f, 1f);
            showAnim.setDuration(250);
            hideAnim = new AlphaAnimation(1f, 0f);
            hideAnim.setDuration(150);
        }
    }

    /**
     * Receives the coupon picked on the coupon screen. The callback that openCouponList installs
     * reprices the popup through updateCouponView.
     */
    public interface CouponCallback {
        void onCouponSelected(CouponBean bean);
    }

    /**
     * Swaps only activity and rootView; the animations stay as the constructor built them. A null
     * argument changes nothing.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            this.rootView = (ViewGroup) activity.getWindow().getDecorView();
        }
    }

    /**
     * 关闭当前窗口
     * 漫画关闭同时清理线程
     *
     * @return 是否成功关闭当前付费窗口；成功true，失败false
     */
    public boolean cancelWindow() {
        // closeWindow runs first. Cartoon head tasks are cancelled only when a popup really
        // started closing and the current activity is ActivityCartoon.
        boolean result = closeWindow();
        if (APP.getCurrActivity() instanceof ActivityCartoon) {
            if (result) {
                CartoonHeadManager.getInstance().cancelAll();
            }
        }
        return result;
    }

    /**
     * 打开付费详情界面
     *
     * @param bookId      书籍Id
     * @param feeType     类型
     * @param bookPath    保存路径
     * @param chapterId   章节id
     * @param downloadTag 下载标识
     * @param endChapter  终止章节
     */
    public void openFeeWindow(String bookId, int feeType, String bookPath, String chapterId, int downloadTag, int endChapter) {
        // Passes a null sourceTag. onSubsSucc reopens through this overload, so any tag given
        // earlier is dropped on a reopen.
        openFeeWindowWithTag(bookId, feeType, bookPath, chapterId, downloadTag, endChapter, null);
    }

    /**
     * 打开付费详情界面
     *
     * @param bookId      书籍Id
     * @param feeType     类型
     * @param bookPath    保存路径
     * @param chapterId   章节id
     * @param downloadTag 下载标识
     * @param endChapter  终止章节
     * @param sourceTag   来源标识
     */
    public void openFeeWindowWithTag(String bookId, int feeType, String bookPath, String chapterId, int downloadTag, int endChapter, String sourceTag) {
        // Every argument goes into a field because createFeeRequest, the response handlers, the
        // download methods and onSubsSucc read them later rather than take them as parameters. A
        // second call overwrites them, so one instance follows one request at a time.
        this.feeType = feeType;
        this.bookId = bookId;
        this.filePath = bookPath;
        this.chapterId = chapterId;
        this.downloadType = downloadTag;
        this.endChapter = endChapter;
        this.sourceTag = sourceTag;

        requestFeeInfo();
    }

    private void requestFeeInfo() {
        // A null call means feeType is not 1 to 4. The user sees the network error toast, and no
        // request is made.
        ApiCall<Result<FeeResultBean>> call = createFeeRequest();
        if (call == null) {
            APP.showNetErrorToast();
            return;
        }
        // The dialog stays up until onResponse or onFailure hides it. onFailure shows no toast.
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        call.enqueue(new ApiCallback<Result<FeeResultBean>>() {
            @Override
            public void onResponse(@NonNull ApiCall<Result<FeeResultBean>> call, @NonNull ApiResponse<Result<FeeResultBean>> response) {
                APP.hideProgressDialog();
                if (response.body() == null) {
                    APP.showNetErrorToast();
                    return;
                }
                Result<FeeResultBean> result = response.body();
                // 版权限制
                if (result.code == 100011) {
                    APP.showToast(R.string.copyright_limit);
                    return;
                } else if (result.code == 100012) {
                    APP.showToast(R.string.buy_chapter_lack);
                    return;
                }
                FeeResultBean bean = result.body;
                if (bean == null) {
                    APP.showNetErrorToast();
                    return;
                }
                FeeInfoBean info = bean.fee_info;
                // 自动订阅的单章, 无需充值时直接下载
                if (AutoOrderManager.isAutoOrderBook(bookId) && feeType == 1) {
                    if (info == null || !info.is_recharging_needed) {
                        downloadChapter(false);
                        return;
                    }
                }
                // 免费下载
                if (bean.is_download) {
                    // 整书
                    if (feeType == 3) {
                        downloadBatchBook();
                    } else if (feeType == 1) {
                        downloadChapter(true);
                    } else if (feeType == 2) {
                        batchDownload(endChapter, bean);
                    } else if (feeType == 4) {
                        // Type 4 builds cartoon tasks straight from download_info.chapters with no
                        // further request. The dialog was already hidden at the top of onResponse.
                        APP.hideProgressDialog();
                        batchDownloadCartoon(bean.download_info.chapters);
                    }
                    return;
                }
                // 收费下载
                APP.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showFeeWindow(endChapter, bean);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull ApiCall<Result<FeeResultBean>> call, @NonNull Throwable t) {
                APP.hideProgressDialog();
            }
        });
    }

    /**
     * Runs on an EventBus background thread while the popup is registered. It refetches with the
     * stored fields and replaces only feeInfo. payPrice, the coupon and the price labels stay as
     * they were, and only the balance text and the button label are refreshed on the main thread.
     * Failed or non-ok responses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecallFeeTplEvent(SubsSuccEvent event) {
        // 重新获取 fee info
        ApiCall<Result<FeeResultBean>> call = createFeeRequest();
        if (call != null) {
            call.enqueue(new ApiCallback<Result<FeeResultBean>>() {
                @Override
                public void onResponse(@NonNull ApiCall<Result<FeeResultBean>> call, @NonNull ApiResponse<Result<FeeResultBean>> response) {
                    Result<FeeResultBean> result = response.body();
                    if (result != null && result.isOk() && result.body != null) {
                        feeInfo = result.body.fee_info;
                        APP.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshBalance();
                                refreshButtons();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(@NonNull ApiCall<Result<FeeResultBean>> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * POSTING delivers on the poster's thread. For the string "E_SUBS_SUCC", the close goes
     * through closeWindowSafely, and the whole flow reruns from a new fee request that builds a
     * new popup.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSubsSucc(String result) {
        LOG.I("onSubsSucc", "" + result);
        if ("E_SUBS_SUCC".equals(result)) {
            closeWindowSafely();
            // Reuses the stored fields, so chapterId, endChapter and downloadType carry over while
            // sourceTag becomes null.
            this.openFeeWindow(bookId, feeType, filePath,
                    chapterId, downloadType, endChapter);
        }
    }

    private void refreshBalance() {
        // Example: with coin_balance 80 and vouchers_balance 50 the text reads "80 <icoins> + 50
        // <vouchers>". Nothing happens before showFeeWindow has set both fields.
        if (feeInfo != null && balanceText != null) {
            String text = String.format(
                    "%d %s + %d %s", feeInfo.coin_balance, APP.getString(R.string.icoins),
                    feeInfo.vouchers_balance, APP.getString(R.string.fee_vouchers));
            balanceText.setText(text);
        }
    }

    private void refreshButtons() {
        // Returns until showFeeWindow has looked up both views. Click listeners are not touched
        // here, because each confirm handler rechecks the balance itself.
        if (confirmButton == null || buttonLayout == null) {
            return;
        }
        if (isBalanceInsufficient()) {
            confirmButton.setText(APP.getString(R.string.fee_recharge));
            buttonLayout.setEnableTag(FeeWindowManager.pendingDismiss);
        } else {
            confirmButton.setText(APP.getString(R.string.fee_buy));
            buttonLayout.setEnableTag(false);
        }
    }

    private boolean isBalanceInsufficient() {
        // With no fee info, the balance counts as enough and the button reads buy.
        if (feeInfo == null) {
            return false;
        }
        // payPrice already includes any coupon. Example: payPrice 120, coins 80, vouchers 50. With
        // vouchers allowed, 120 > 130 is false, so the user can buy; without them, 120 > 80 is
        // true, so the button leads to recharge.
        if (feeInfo.is_vouchers_allowed) {
            return payPrice > feeInfo.coin_balance + feeInfo.vouchers_balance;
        } else {
            return payPrice > feeInfo.coin_balance;
        }
    }

    @Nullable
    private ApiCall<Result<FeeResultBean>> createFeeRequest() {
        ApiCall<Result<FeeResultBean>> call = null;

        FeeTemplateRepository repo = new FeeTemplateRepository();
        // getFee
        if (feeType == 3) {
            call = repo.getFeeTemplateBook(bookId, this.sourceTag);
        } else if (feeType == 1) {
            call = repo.getFeeTemplateChapter(bookId, chapterId, this.sourceTag);
        } else if (feeType == 2) {
            // chapterId "15" is sent as the start. "0", a negative number or unparsable text such
            // as "" gives a null start, and endChapter is passed unchanged.
            int startChapter = 0;
            try {
                startChapter = Integer.parseInt(chapterId);
            } catch (NumberFormatException ignored) {
                LOG.E("showFeeDetailWindow", "batch startChapter id error");
            }
            String startId = startChapter > 0 ? chapterId : null;
            call = repo.getFeeTemplateChapterBatch(bookId, startId, endChapter, this.sourceTag);
        } else if (feeType == 4) {
            call = repo.getFeeTemplateChaptersDiscrete(bookId, chapterId, this.sourceTag);
        }
        return call;
    }

    /**
     * 打开充值界面，并上报充值打点
     */
    private void rechargeAndReport() {
        // In ActivityCartoon, message 11200000 goes to the app before recharge opens. The popup
        // itself stays open.
        if (APP.getCurrActivity() instanceof ActivityCartoon) {
            APP.sendEmptyMessage(11200000);
        }
        RechargeLauncher.openRecharge(activity);
        // Reported on every recharge opened from a confirm button.
        BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                "operation", "purchase_pop_recharge",
                "book_id", bookId
        ));
    }

    public boolean closeWindow() {
        // The callback is cleared and EventBus is unregistered immediately, even though the views
        // disappear only after the hide animation ends.
        couponCallback = null;
        if (EventBusUtil.isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
        // First case: the full popup is still attached, so the panel hides, the backdrop fades,
        // and after the animation the whole feeWindowView is removed and set to null. True means a
        // close was started, not that removal has happened yet.
        if (feeWindowView != null && feeWindowView.getParent() != null) {
            this.feeContainer.hide(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    APP.postToMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Rechecked because closeWindow can run several times before
                                    // an animation ends, for example from cancel and then from a
                                    // download handler. Only the first run removes the view and
                                    // reports the page end.
                                    if (feeWindowView != null && feeWindowView.getParent() != null) {
                                        rootView.removeView(feeWindowView);
                                        feeWindowView = null;
                                        BEvent.umOnPageEnd("store_bookdetails_order_box");
                                    }
                                }

                            });
                }
            });
            // The backdrop fade runs in parallel with the panel hide. The cancel event is reported
            // on every close through this branch, including closes that follow a purchase.
            windowBackground.startAnimation(hideAnim);
            BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                    "operation", "purchase_pop_cancel",
                    "book_id", bookId
            ));
            return true;
        } else if (feeContainer != null && feeContainer.getParent() instanceof ViewGroup) {
            this.feeContainer.hide(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    APP.postToMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The parent is read again when the posted runnable runs,
                                    // after the animation ends.
                                    ViewGroup parent = ((ViewGroup) feeContainer.getParent());
                                    parent.removeView(feeContainer);
                                    BEvent.umOnPageEnd("store_bookdetails_order_box");
                                }

                            });
                }
            });
            return true;
        } else {
            return false;
        }
    }

    public void closeWindowSafely() {
        // Acts only if the popup is attached at call time. The real close is posted to the main
        // thread, where closeWindow checks attachment again. Network callbacks and the reopen in
        // onSubsSucc use this entry.
        if (feeWindowView != null && feeWindowView.getParent() != null) {
            APP.postToMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            closeWindow();
                        }

                    });
        }
    }

    public boolean closeWindowFromBack() {
        // Opens recharge and then closes, like rechargeAndReport but without its analytics event.
        // In ActivityCartoon it sends message 11200000 first. Returns closeWindow's result.
        if (APP.getCurrActivity() instanceof ActivityCartoon) {
            APP.sendEmptyMessage(11200000);
        }
        RechargeLauncher.openRecharge(activity);
        return closeWindow();
    }

    //==============================
    //<editor-fold defaultstate="collapsed" desc="显示付费窗口, 设置数据">
    private void showFeeWindow(int endChapter, FeeResultBean bean) {
        // No popup for a missing or finishing activity or a null response bean; no toast is shown
        // either.
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        //=== 清理当前缓存`弹窗`==================================================
        // 提前移除顶部已有的付费弹窗
        if ( rootView != null ) {
            int count = rootView.getChildCount();
            if ( count > 0 ) {
                for ( int idx = count - 1 ; idx >= 0 && idx < rootView.getChildCount()
                        && "mCurrWindow".equals(rootView.getChildAt(idx).getTag()) ; ) {
                    rootView.removeViewAt(idx);
                    if ( rootView.getChildCount() > 0 ) {
                        idx -= 1;
                    }
                }
            }
        }
        //=== 收费详情fee_info解析==========================================
        FeeInfoBean feeInfo = this.feeInfo = bean.fee_info;
        if (feeInfo == null) {
            APP.showNetErrorToast();
            return;
        }
        //=== 创建付费总界面（收费）==================================================
        feeWindowView = View.inflate(activity, R.layout.new_fee_window_detail, null);
        feeWindowView.setTag("mCurrWindow");
        feeContainer = (FeeShowAnimView) feeWindowView.findViewById(R.id.fee_container);
        balanceText = (TextView) feeWindowView.findViewById(R.id.balance_text);
        TextView chapterNameText = (TextView) feeWindowView.findViewById(R.id.chapter_name_text);
        TextView bookNameHint = (TextView) feeWindowView.findViewById(R.id.book_name_hint);
        View adChapterUnlock = feeWindowView.findViewById(R.id.ad_chapter_unlock);
        TextView couponNeedPay = (TextView) feeWindowView.findViewById(R.id.coupon_need_pay);//优惠券实际支付
        TextView couponNeedOffer = (TextView) feeWindowView.findViewById(R.id.coupon_need_offer);//优惠券实际优惠
        View couponLayout = feeWindowView.findViewById(R.id.coupon_layout);
        View container = feeWindowView.findViewById(R.id.container);
        View progress = feeWindowView.findViewById(R.id.loading_progress);
        AppCompatCheckBox autoBuyBox = (AppCompatCheckBox) feeWindowView.findViewById(R.id.fee_auto_buy_check);//自动支付
        View autoBuyBoxLayout = feeWindowView.findViewById(R.id.fee_auto_buy_check_layout);//自动支付
        // 优惠券点击事件ui
        BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        List<CouponBean> couponBeans = bean.voucher_list;
        TextView availableCoupon = (TextView) feeWindowView.findViewById(R.id.coupon_available_tip);
        TextView tv_nowPrice = (TextView) feeWindowView.findViewById(R.id.tv_nowPrice);
        TextView tv_originalPriceTv = (TextView) feeWindowView.findViewById(R.id.tv_originalPrice);
        // Collections.min needs CouponBean to be Comparable. The smallest coupon by its compareTo
        // is preselected, so the first price shown already includes it and couponKey holds its
        // key.
        CouponBean coupon = couponBeans == null || couponBeans.size() == 0 ? null : Collections.min(couponBeans);
        updateCouponView(coupon, availableCoupon, tv_nowPrice, tv_originalPriceTv);
        // Runs after updateCouponView and overwrites its text. A non-empty list shows the
        // preselected coupon's discount; an empty or null list shows the unavailable text and
        // clears the compound drawables.
        if ( couponBeans != null && couponBeans.size() != 0 ) {
            couponCount = couponBeans.size();
            availableCoupon.setText(formatDiscount(Collections.min(couponBeans).discount));
            couponLayout.setOnClickListener(new FeeResultClickListener(this, bean, availableCoupon, tv_nowPrice, tv_originalPriceTv));
        } else {
            //没有可用优惠劵
            availableCoupon.setText(R.string.fee_detail_coupon_unavailable);
            availableCoupon.setCompoundDrawables(null, null, null, null);
        }
        discountRate = 1F;
        couponTipText = availableCoupon;
        // Defaults to checked when the book has no record or mAutoOrder is -1; otherwise it
        // mirrors AutoOrderManager. Confirm saves it for types 1, 2 and 4.
        if ( null == item || item.mAutoOrder == -1 ) {
            autoBuyBox.setChecked(true);
        } else {
            autoBuyBox.setChecked(AutoOrderManager.isAutoOrderById(Integer.parseInt(bookId)));
        }
        TextView tvNovip = (TextView) feeWindowView.findViewById(R.id.no_vouchers);
        // Only reports analytics. The preference is saved later, on confirm.
        autoBuyBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if ( isChecked ) {
                BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                        "operation", "purchase_pop_auto_pay",
                        "book_id", bookId
                ));
            } else {
                BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                        "operation", "purchase_pop_close_auto_pay",
                        "book_id", bookId
                ));
            }
            BEvent.gaEvent("readingprocess", "autobuy", isChecked ? "Checked" : "Unchecked", null);
        });
        TextView tvGoUerWelfare = (TextView) feeWindowView.findViewById(R.id.tv_goUerWelfare);
        tvGoUerWelfare.setOnClickListener(v -> {
            ActivityUserWelfare.start(v.getContext(), 0);
        });
        View cancelButton = feeWindowView.findViewById(R.id.fee_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelWindow();
                BEvent.gaEvent("readingprocess", "close", null, null);
            }
        });
        buttonLayout = (TagChildLinearLayout) feeWindowView.findViewById(R.id.fee_btn_layout);
        confirmButton = (Button) feeWindowView.findViewById(R.id.fee_ok);
        windowBackground = feeWindowView.findViewById(R.id.window_bg);
        // Even a null listener makes the view clickable, so taps on the backdrop are consumed and
        // do not reach the page underneath.
        windowBackground.setOnClickListener(null);
        //加入窗口界面
        rootView.addView(feeWindowView);
        //动画, 支付弹窗，配合动画类型修改此处实现打开动画
        windowBackground.startAnimation(showAnim);
        feeContainer.show();
        // 注册监听事件
        if ( !EventBusUtil.isRegistered(this) ) {
            EventBusUtil.register(this);
        }
        // 购买超级VIP
        View buyPackBtn = feeWindowView.findViewById(R.id.mbtn_buy_pack);
        final RechargeListBean.VipItem itemVip = bean.super_vip;
        ArrayList<RechargeListBean.VipSubItem> list;
        // The button appears only when super_vip has a non-empty item_list.
        if ( itemVip == null || (list = itemVip.item_list) == null || list.isEmpty() ) {
            buyPackBtn.setVisibility(View.GONE);
        } else {
            buyPackBtn.setVisibility(View.VISIBLE);
            buyPackBtn.setOnClickListener(v -> {
                Activity ctx = APP.getCurrActivity();
                if ( ctx != null ) {
                    // Started from the current activity, not from the host field. putExtra accepts
                    // itemVip only as Serializable or Parcelable.
                    Intent in = new Intent(ctx, ActivityRechargeWithPack.class);
                    in.putExtra("P_VIP_DATA", itemVip);
                    ctx.startActivity(in);
                }
            });
        }
        container.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        if (!feeInfo.is_vouchers_allowed) {
            tvNovip.setText(R.string.fee_no_vouchers);
        } else {
            tvNovip.setText(R.string.priority_consume_voucher);
        }
        TextView tvDisCountTips = (TextView) feeWindowView.findViewById(R.id.no_discount_tip);
        // The tip shows only for discounted books. A discount of 1 or more means no reduction, and
        // the no-discount text is filled with fee_chapter_count.
        if (feeInfo.is_book_discounted) {
            tvDisCountTips.setVisibility(View.VISIBLE);
            if (feeInfo.discount >= 1) {
                tvDisCountTips.setVisibility(View.VISIBLE);
                String text = String.format(APP.getString(R.string.fee_detail_no_discount_tip), feeInfo.fee_chapter_count);
                tvDisCountTips.setText(text);
            } else {
                String discount;
                // Example with discount 0.75: the Chinese unit prints 0.75 * 10 as "7.5". Other
                // languages print the percentage off: (int)(75.0) is 75, 100 - 75 is 25, and it
                // prints "25.0".
                boolean isChinese = LanguageUtil.resolveSystemLanguage().startsWith("zh");
                if (isChinese) {
                    //中文单位为折
                    discount = feeInfo.discount * 10 + "";
                } else {
                    int intDis = (int) (feeInfo.discount * 100);
                    intDis = 100 - intDis;
                    discount = (float) intDis + "";
                }
                String text = String.format(APP.getString(R.string.fee_detail_discount_tip), feeInfo.fee_chapter_count + "", discount);
                tvDisCountTips.setText(text);
            }
        } else {
            tvDisCountTips.setVisibility(View.GONE);
        }
        int realpayPrice = feeInfo.is_book_discounted ? feeInfo.original_price : feeInfo.price;
        SpannableString priceString = new SpannableString(realpayPrice + " " + APP.getString(R.string.icoins));
        priceString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5050")), 0, priceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Both coupon labels are kept on the instance once the popup is built.
        needPayText = couponNeedPay;
        needOfferText = couponNeedOffer;

        //余额提示
        refreshBalance();
        refreshButtons();
        // Book-level trade, taken when feeType is 3 or fee_unit is 10. In the second case even
        // feeType 1 or 2 ends in downloadBatchBook, and the auto-buy option is hidden.
        if (feeType == 3 || feeInfo.fee_unit == 10) {
            // 交易单位为书
            autoBuyBoxLayout.setVisibility(View.GONE);
            bookNameHint.setText(APP.getString(R.string.fee_book_name));
            chapterNameText.setText(feeInfo.book_name);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 按钮点击
                    if (isBalanceInsufficient()) {
                        rechargeAndReport();
                        return;
                    }
                    // This branch closes the popup before the request. The close that
                    // handleFullDownload makes later finds nothing attached and does nothing.
                    container.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    closeWindow();
                    // 下载数据
                    downloadBatchBook();
                    // 埋点
                    BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                            "operation", "purchase_pop_confirm",
                            "book_id", bookId,
                            "purchase_coins", String.valueOf(purchaseCoins),
                            "puchase_vouchers", String.valueOf(purchaseVouchers)
                    ));
                }
            });
        } else if (feeType == 1 || feeType == 2) {
            // The ad unlock entry appears only when end_chapter_id is 0 and an available
            // TYPE_ORDER schedule exists. Tapping it posts that type with chapterId to the current
            // handler and closes the popup.
            if ( feeInfo.end_chapter_id == 0 && AdScheduleManager.hasSchedule(AdScheduleManager.TYPE_ORDER)) {
                AdScheduleItem adScheduleItem = AdScheduleManager.schedules.get(AdScheduleManager.TYPE_ORDER);
                if (adScheduleItem != null && adScheduleItem.isAvailable()) {
                    adChapterUnlock.setVisibility(View.VISIBLE);
                    adChapterUnlock.setOnClickListener(v -> {
                        BEvent.gaEvent("ad_gp", "charge", null, null);
                        AdScheduleManager.postMessageWithData(APP.getCurrHandler(), AdScheduleManager.TYPE_ORDER, chapterId);
                        closeWindow();
                        BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                                "operation", "purchase_pop_ad",
                                "book_id", bookId
                        ));
                    });
                }
            }
            // 交易单位为章节
            autoBuyBoxLayout.setVisibility(View.VISIBLE);
            bookNameHint.setText(APP.getString(R.string.fee_buy_chapter));
            // A single chapter shows its name. A range fills start_chapter_id and end_chapter_id
            // into the cartoon text when book_type is 2 and the book text otherwise.
            if (feeType == 1) {
                // 单章
                chapterNameText.setText(feeInfo.chapter_name);
            } else {
                // 批量
                String title = String.format(
                        APP.getString(feeInfo.book_type == 2 ? R.string.fee_detail_chapter_cartoon : R.string.fee_detail_chapter_book),
                        feeInfo.start_chapter_id, feeInfo.end_chapter_id);
                chapterNameText.setText(title);
            }
            if (feeInfo.fee_unit == 10) {
                // 交易单位为书
                bookNameHint.setText(APP.getString(R.string.fee_book_name));
                chapterNameText.setText(feeInfo.book_name);
                autoBuyBoxLayout.setVisibility(View.GONE);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 按钮点击
                    if (isBalanceInsufficient()) {
                        rechargeAndReport();
                        return;
                    }
                    // The popup stays open showing the spinner. The auto-order choice is saved
                    // before the download, and the download handler closes the popup when done.
                    container.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    // 更新订阅设置
                    AutoOrderManager.updateAutoOrder(Integer.parseInt(bookId), autoBuyBox.isChecked());
                    // 下载数据
                    if (feeType == 1) {
                        downloadChapter(false);
                    } else if (feeType == 2) {
                        batchDownload(endChapter, bean);
                    }
                    // 埋点
                    BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                            "operation", "purchase_pop_confirm",
                            "book_id", bookId,
                            "purchase_coins", String.valueOf(purchaseCoins),
                            "puchase_vouchers", String.valueOf(purchaseVouchers)
                    ));
                }
            });
        } else if (feeType == 4) {
            // 不连续批量
            autoBuyBoxLayout.setVisibility(View.VISIBLE);
            // Scattered chapters have no single name, so both title views are hidden.
            bookNameHint.setVisibility(View.GONE);
            chapterNameText.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 按钮点击
                    if (isBalanceInsufficient()) {
                        //跳转购买界面
                        rechargeAndReport();
                        BEvent.gaEvent("readingprocess", "clickcharge", null, null);
                        return;
                    }
                    // downloadWholeBook requests the scattered chapters held in chapterId,
                    // together with couponKey.
                    container.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    // 更新订阅设置
                    AutoOrderManager.updateAutoOrder(Integer.parseInt(bookId), autoBuyBox.isChecked());
                    downloadWholeBook();
                    // 埋点
                    BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                            "operation", "purchase_pop_confirm",
                            "book_id", bookId,
                            "purchase_coins", String.valueOf(purchaseCoins),
                            "puchase_vouchers", String.valueOf(purchaseVouchers)
                    ));
                }
            });
        }
        // Pairs with the page-end report made when closeWindow removes the popup.
        BEvent.umOnPageStart("store_bookdetails_order_box");
    }

    /**
     * Price after any coupon, written by updateCouponView and compared by isBalanceInsufficient.
     * It is 0 until the first popup is built.
     */
    public int payPrice;
    /**
     * purchaseCoins and purchaseVouchers are only read, as analytics parameters on confirm.
     */
    public int purchaseCoins;
    public int purchaseVouchers;
    /**
     * Key of the applied coupon, or null when none is applied. Every download request carries it.
     */
    public String couponKey;

    private void updateCouponView(CouponBean bean, TextView discountView, TextView priceTv, TextView priceOriTv) {
        // An original_price of 0 means none was given, so the current price stands in as the
        // original.
        int priceOri = feeInfo.original_price == 0 ? feeInfo.price : feeInfo.original_price;
        int price = feeInfo.price;
        // No coupon: payPrice is the plain price and couponKey is cleared.
        if (bean == null) {
            //没有可用的优惠券
            String couponText = String.format(APP.getString(R.string.fee_detail_coupon_available_num), couponCount);
            // A positive couponCount shows "N available"; zero shows the unavailable text.
            discountView.setText(couponCount > 0 ? couponText : APP.getString(R.string.fee_detail_coupon_unavailable));
            discountView.setTextColor(Color.parseColor("#999999"));
            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                discountView.setBackground(null);
            } else {
                discountView.setBackgroundDrawable(null);
            }
            // A price of 0 or less shows the free text instead of a number.
            if ( price <= 0 ) {
                priceTv.setText(R.string.free);
            } else {
                SpannableString priceString = new SpannableString(String.format("%d %s", price, APP.getString(R.string.icoins)));
                // Only the unit is shrunk to 60%. Example: "30 " plus a 5-character unit is 8
                // characters long, so the span covers characters 3 to 8.
                int length = priceString.length() - APP.getString(R.string.icoins).length();
                priceString.setSpan(new RelativeSizeSpan(0.6f), length, priceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTv.setText(priceString);
            }
            // The struck-through original appears only when it is higher than what is charged.
            if (priceOri > price) {
                priceOriTv.setVisibility(View.VISIBLE);
                priceOriTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                priceOriTv.setText(String.format("%d %s", priceOri, APP.getString(R.string.icoins)));
                priceTv.setGravity(Gravity.END);
            } else {
                priceOriTv.setVisibility(View.GONE);
                priceTv.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            this.couponKey = null;
            this.payPrice = price;
            return;
        }
        //有可用优惠劵
        couponKey = bean.key;
        discountView.setText(formatDiscount(bean.discount));
        discountView.setBackgroundResource(R.drawable.batch_fee_window_dis_bg);
        discountView.setTextColor(Color.parseColor("#ffffff"));
        // The price is truncated to an int and then rounded down to a multiple of 6. Example:
        // price 100 with discount 0.8 gives 80, and 80 - 80 % 6 gives 78. Price 95 with 0.85 gives
        // 80.75, truncated to 80, then 78.
        int priceTvIntContent = (int) (price * bean.discount);
        priceTvIntContent = priceTvIntContent - (priceTvIntContent % 6);
        // Compared against the discounted price, so a coupon alone can make the struck-through
        // original appear.
        if (priceOri > priceTvIntContent) {
            priceOriTv.setVisibility(View.VISIBLE);
            priceOriTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceOriTv.setText(String.format("%d %s", priceOri, APP.getString(R.string.icoins)));
            priceTv.setGravity(Gravity.END);
        } else {
            priceOriTv.setVisibility(View.GONE);
            priceTv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Rounding can reach zero. Example: price 5 with discount 0.9 gives 4, and 4 - 4 % 6 is 0,
        // so the free text shows and payPrice becomes 0.
        if ( priceTvIntContent <= 0 ) {
            priceTv.setText(R.string.free);
        } else {
            SpannableString priceString = new SpannableString(String.format("%d %s", priceTvIntContent, APP.getString(R.string.icoins)));
            int length = priceString.length() - APP.getString(R.string.icoins).length();
            priceString.setSpan(new RelativeSizeSpan(0.6f), length, priceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTv.setText(priceString);
        }
        // The button label is not refreshed here. The confirm click still rechecks
        // isBalanceInsufficient with the new payPrice.
        this.payPrice = priceTvIntContent;
    }

    public void openCouponList(final FeeResultBean bean, final TextView availableCoupon, final TextView tv_nowPrice, final TextView tv_originalPrice, View couponView) {
        // Both statics are replaced on each call, so they follow the most recently opened list.
        couponList = bean.voucher_list;
        couponCallback = new CouponCallback() {
            //当前选择的优惠劵
            @Override
            public void onCouponSelected(CouponBean couponBean) {
                updateCouponView(couponBean, availableCoupon, tv_nowPrice, tv_originalPrice);
                couponShowing = false;
            }
        };
        couponShowing = true;

        // The isFromFee extra is set to true.
        Intent intent = new Intent(activity, ActivityCoupon.class);
        intent.putExtra("isFromFee", true);
        activity.startActivity(intent);
        BEvent.gaEvent("list", "clickcoupon", null, null);
        BEvent.umEvent("click_consumption_product", UMengEvents.toParamMap(
                "operation", "purchase_pop_coupon"
        ));
    }

    private void showThanksTips(String userName, TextView tv_thanks) {
        userName = "<font color='#333333'>" + TextUtils.htmlEncode(userName) + "</font>";
        tv_thanks.setText(Html.fromHtml(String.format(APP.getString(R.string.fee_thanks_tips), userName)));
    }
    //</editor-fold>

    private String formatDiscount(float discount) {
        // A resource flag selects the unit. Example with 0.8: the Chinese style gives 0.8 * 10,
        // printed as "8" plus the postfix. The other style gives (1 - 0.8f) * 100 = 19.999998,
        // printed as "20" plus the postfix.
        String postfix = APP.getString(R.string.fee_discount);
        boolean cnDiscount = APP.getResources().getBoolean(R.bool.is_china_discount);
        if (cnDiscount) {
            return discountFormat.format(discount * 10F) + postfix;
        } else {
            return discountFormat.format((1 - discount) * 100) + postfix;
        }
    }

    /**
     * 请求不连续章节的下载链接，并创建漫画下载任务
     */
    private void downloadWholeBook() {
        // On an ok result, cartoon tasks are built from the returned chapters; null chapters leave
        // batchDownloadCartoon doing nothing. Every path ends with closeWindowSafely, including
        // non-ok results, exceptions and failures.
        new DownloadRepository().downloadChaptersDiscrete(bookId, chapterId, couponKey).enqueue(new ApiCallback<Result<DownloadBookBean>>() {
            @Override
            public void onResponse(ApiCall<Result<DownloadBookBean>> call, ApiResponse<Result<DownloadBookBean>> response) {
                try {
                    if (response.body() == null) {
                        return;
                    }
                    Result<DownloadBookBean> result = response.body();
                    if (result.isOk()) {
                        DownloadBookBean downbook = result.body;
                        // 解析漫画下载数据
                        batchDownloadCartoon(downbook.chapters);
                    }
                    closeWindowSafely();
                } catch (Exception e) {
                    closeWindowSafely();
                }
            }

            @Override
            public void onFailure(ApiCall<Result<DownloadBookBean>> call, Throwable t) {
                closeWindowSafely();
            }
        });
    }

    public String filePath;
    public String bookId;
    public int feeType;
    public int downloadType;
    public String chapterId;
    public int endChapter;
    public String sourceTag;

    private void downloadBatchBook() {
        // couponKey is null when no coupon was applied. Both the response and failure paths hide
        // the progress dialog.
        new DownloadRepository().downloadBook(bookId, couponKey).enqueue(new ApiCallback<Result<DownloadBookBean>>() {
            @Override
            public void onResponse(ApiCall<Result<DownloadBookBean>> call, ApiResponse<Result<DownloadBookBean>> response) {
                handleFullDownload(response);
            }

            @Override
            public void onFailure(ApiCall<Result<DownloadBookBean>> call, Throwable t) {
                APP.hideProgressDialog();
                closeWindowSafely();
            }
        });
    }

    private void handleFullDownload(ApiResponse<Result<DownloadBookBean>> response) {
        // Hidden first, so every exit below leaves no dialog showing.
        APP.hideProgressDialog();
        try {
            // 没有数据，直接退出付费窗口
            if (response == null || response.body() == null) {
                closeWindowSafely();
                return;
            }
            Result<DownloadBookBean> result = response.body();
            if (result.isOk()) {
                DownloadBookBean downbook = result.body;
                // downloadType 2 is the cartoon-style path. chapterIndex stays 0 when chapterId
                // does not parse. In ActivityCartoon the heads are cancelled and message 910028 is
                // sent; elsewhere BookDownloadHelper starts at chapterIndex.
                if (downloadType == 2) {
                    int chapterIndex = 0;
                    try {
                        chapterIndex = Integer.parseInt(chapterId);
                    } catch (Exception e) {
                        LOG.E("fullDownload", e.getMessage());
                    }
                    if (APP.getCurrActivity() instanceof ActivityCartoon) {
                        CartoonHeadManager.getInstance().cancelAll();
                        APP.sendEmptyMessage(910028);
                    } else {
                        BookDownloadHelper.downloadBook(Integer.parseInt(bookId), chapterIndex, 1);
                    }
                    closeWindowSafely();
                    return;
                }
                // 文件已存在，提示重新下载
                if (FILE.isExist(filePath)) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("bookId", bookId);
                        json.put("filePathName", filePath);
                        json.put("feeURL", "");
                        json.put("downloadURL", downbook.url);
                        json.put("Version", downbook.drm_version);
                        json.put("getDrmAuth", downbook.is_need_drm);
                        showRedownloadDialog(json);
                    } catch (Exception e) {
                        LOG.E("fullDownload", e.getMessage());
                    }
                    return;
                }
                // 开始下载
                if (!TextUtils.isEmpty(filePath) && DownloadManager.getInstance().isRunning(filePath)) {
                    APP.showToast(R.string.downloadeding);
                    ReaderViewKeys.logDebug("toast2Log", filePath + " " + APP.getString(R.string.downloadeding));
                }
                HashMap<String, Object> extras = new HashMap<String, Object>();
                extras.put("getDRMAuth", downbook.is_need_drm);
                extras.put("bookVersion", downbook.drm_version);
                String taskId = DownloadManager.getInstance().addBookTaskSync(
                        Integer.parseInt(bookId), filePath, downbook.file_size, "", downbook.url, extras);
                if ( !DownloadManager.getInstance().isRunning(taskId) && !DownloadManager.getInstance().isQueued(taskId)) {
                    DownloadManager.openWithTip(APP.getString(R.string.opening_tip), filePath);
                }
                // A TXT reader that is the current activity is finished after the task is added.
                if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                    APP.getCurrActivity().finish();
                }
            }
        } catch (Exception e) {
            LOG.E("fullDownload", e.getMessage());
        }
        // Reached after success and after caught exceptions. The two early returns above close the
        // popup themselves.
        closeWindowSafely();
    }

    private void batchDownload(int endChapter, FeeResultBean bean) {
        DownloadRepository repo = new DownloadRepository();
        // Same start rule as createFeeRequest: an unparsable or non-positive chapterId sends a
        // null start.
        int chapterIndex = 0;
        try {
            chapterIndex = Integer.parseInt(chapterId);
        } catch (NumberFormatException e) {
            LOG.E("batchDownload", e.getMessage());
        }
        String startId = chapterIndex > 0 ? chapterId : null;
        repo.downloadChapterBatch(bookId, startId, endChapter, couponKey).enqueue(new ApiCallback<Result<DownloadBookBean>>() {
            @Override
            public void onResponse(ApiCall<Result<DownloadBookBean>> call, ApiResponse<Result<DownloadBookBean>> response) {
                handleBatchDownload(response, bean);
            }

            @Override
            public void onFailure(ApiCall<Result<DownloadBookBean>> call, Throwable t) {
                APP.hideProgressDialog();
                closeWindowSafely();
            }
        });
    }

    private void handleBatchDownload(ApiResponse<Result<DownloadBookBean>> response, FeeResultBean bean) {
        APP.hideProgressDialog();
        try {
            // 没有数据，直接退出付费窗口
            if (response == null || response.body() == null) {
                closeWindowSafely();
                return;
            }
            Result<DownloadBookBean> result = response.body();
            if (result.isOk()) {
                DownloadBookBean downbook = result.body;
                // Chapter-divided results go to cartoon tasks; otherwise one download covers the
                // range.
                if (downbook.is_chapter_divided) {
                    batchDownloadCartoon(downbook.chapters);
                } else {
                    // 开始下载
                    String downUrl = downbook.url;
                    // 打开失败过的书，删除旧文件后重新下载
                    if (!TextUtils.isEmpty(filePath) && FILE.isExist(PATH.getOpenFailPath(filePath)) && Device.getDeviceFlagFromApp() != -1) {
                        FILE.delete(PATH.getCacheFileForBook(filePath));
                        FILE.delete(filePath);
                    }
                    String newDownUrl = InternalBookManager.getInstance().appendSrcParam(downUrl, Integer.parseInt(bookId));
                    // In a TXT reader the user gets a toast instead of the progress dialog.
                    if (!(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
                        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
                    } else {
                        APP.showToast(APP.getString(R.string.pack_accept_success));
                    }

                    // The paid path has fee_info with a price; the free path may not, so the range
                    // comes from download_info and the price stays 0. The price is passed as a
                    // string.
                    int price = 0;
                    int startChapterId;
                    int endChapterId;
                    if ( bean.fee_info != null ) {
                        FeeInfoBean info = bean.fee_info;
                        price = info.price;
                        startChapterId = info.start_chapter_id;
                        endChapterId = info.end_chapter_id;
                    } else {
                        startChapterId = bean.download_info.start_chapter_id;
                        endChapterId = bean.download_info.end_chapter_id;
                    }
                    ChapterBuyManager.getInstance().startDownload(Integer.parseInt(bookId), "" + price, startChapterId, endChapterId, "", newDownUrl, filePath);
                }
            }
        } catch (Exception e) {
            LOG.E("handleBatchDownload", e.getMessage());
        }
        closeWindowSafely();
    }

    //==============================
    //<editor-fold defaultstate="collapsed" desc="下载单章">
    private void downloadChapter(final boolean hasAddTask) {
        // hasAddTask is true only from the free-download path in requestFeeInfo. The auto-order
        // path and the confirm button pass false.
        new DownloadRepository().downloadChapter(bookId, chapterId, couponKey).enqueue(new ApiCallback<Result<DownloadBookBean>>() {
            @Override
            public void onResponse(ApiCall<Result<DownloadBookBean>> call, ApiResponse<Result<DownloadBookBean>> response) {
                handleChapterDownload(response, hasAddTask);
            }

            @Override
            public void onFailure(ApiCall<Result<DownloadBookBean>> call, Throwable t) {
                APP.hideProgressDialog();
                closeWindowSafely();
            }
        });
    }

    private void handleChapterDownload(ApiResponse<Result<DownloadBookBean>> response, boolean hasAddTask) {
        APP.hideProgressDialog();
        try {
            // 没有数据，直接退出付费窗口
            if (response == null || response.body() == null) {
                closeWindowSafely();
                return;
            }
            Result<DownloadBookBean> result = response.body();
            if (result.isOk()) {
                String downUrl = result.body.url;
                // chapterId must parse. A failure is caught below and logged, and the popup still
                // closes.
                int downChapterId = Integer.parseInt(chapterId);
                // Example: chapterId "12" yields currChapter 11 and that chapter's path. Any task
                // already on the path is removed from AutoOrderManager and ChapterLoader before a
                // new one starts.
                if (downloadType == 0) {
                    int currChapter = downChapterId - 1;
                    String currPath = PATH.getChapter2Path(Integer.parseInt(bookId), currChapter);
                    if (ChapterLoader.getInstance().hasTask(currPath)) {
                        AutoOrderManager.getInstance().removeTask(currPath);
                        ChapterLoader.getInstance().forget(currPath);
                    }
                    ChapterLoader.showDownloadProgress(APP.getString(R.string.opening_tip), currPath);
                    ChapterLoader.getInstance().startDownloadTask(
                            Integer.parseInt(bookId), currChapter, filePath, null, downUrl);
                } else if (downloadType == 2) {
                    // In ActivityCartoon the URL is attached to the head task file. The page count
                    // is recorded only when no task was added earlier and attachTaskFile returned
                    // a non-empty origin.
                    if (APP.getCurrActivity() instanceof ActivityCartoon) {
                        String origin = CartoonHeadManager.getInstance().attachTaskFile(downUrl, bookId, downChapterId, true);
                        if (!hasAddTask && !TextUtils.isEmpty(origin)) {
                            CartoonHeadManager.getInstance().recordPageCount(origin);
                        }
                    } else {
                        BookDownloadHelper.downloadBook(Integer.parseInt(bookId), downChapterId, 1);
                    }
                }
            }
        } catch (Exception e) {
            LOG.E("handleChapterDownload", e.getMessage());
        }
        closeWindowSafely();
    }
    //</editor-fold>

    //==============================
    //<editor-fold defaultstate="collapsed" desc="漫画批量下载，创建Task任务">
    private void batchDownloadCartoon(List<FeeDownloadInfoChapterBean> chapters) {
        // A null list returns at once and an empty list does nothing; either way no download
        // starts.
        if (chapters == null) {
            return;
        }
        try {
            int length = chapters.size();
            if (length > 0) {
                ArrayList<CartoonBookTask> list = new ArrayList<CartoonBookTask>();
                for (int i = 0; i < length; i++) {
                    // One task per chapter, built with the decorated URL and an empty third
                    // argument.
                    int chapterID = chapters.get(i).id;
                    String url = chapters.get(i).url;
                    list.add(CartoonTaskManager.getInstance().createTask(bookId, chapterID, "", URL.decorateUrl(url)));
                }
                // The task list is handed over first, then one download call is made for the book.
                CartoonTaskManager.getInstance().updateTaskList(bookId, list);
                BookDownloadHelper.downloadBook(bookId, "", 1, true);
            }
        } catch (Exception e) {
            LOG.E("batchDownloadCartoon", e.getMessage());
        }
    }
    //</editor-fold>

    //==============================
    //<editor-fold defaultstate="collapsed" desc="重新下载">
    private void showRedownloadDialog(JSONObject json) {
        // The popup closes before the dialog. The TXT reader gets the down_chap2Pack text and
        // strict getters; any other activity gets redown_exist_book and opt getters.
        closeWindowSafely();
        if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
            APP.showDialogWithTitle(APP.getString(R.string.tanks_tip), APP.getString(R.string.down_chap2Pack), (which, checkState, data, dataIndex) -> {
                JSONObject params = (JSONObject) data;
                try {
                    // handleFullDownload puts no bookCatalog, so for that caller these stay "" and
                    // 0.
                    JSONObject bookCatalog = params.optJSONObject("bookCatalog");
                    String resourceName = "";
                    int resourceId = 0;
                    int type = 0;
                    int version = 0;
                    if (bookCatalog != null) {
                        JSONObject catalogData = bookCatalog.optJSONObject("data");
                        type = bookCatalog.optInt("type");
                        if (catalogData != null) {
                            resourceName = catalogData.optString("genreName");
                            resourceId = catalogData.optInt("genreId");
                            version = catalogData.optInt("orderId");
                        }
                    }
                    // getString and getInt throw on a missing key, and the empty catch then
                    // swallows it, so the dialog takes no action.
                    String filePathName = params.getString("filePathName");
                    int bookId = params.getInt("bookId");
                    String feeURL = params.getString("feeURL");
                    String downloadURL = params.getString("downloadURL");
                    int Version = params.optInt("Version");
                    boolean getDrmAuth = params.optBoolean("getDrmAuth", true);
                    Boolean checked = (Boolean) checkState;
                    // which == 2 ends without action. Otherwise checkState must be a non-null
                    // Boolean, or unboxing throws and the empty catch swallows it.
                    if (which == 2) {
                        return;
                    }
                    // The reader is finished first. Then the file, its cache and its database
                    // record are deleted, and a task with size 0 is added.
                    if (checked) {
                        // 下载
                        APP.getCurrActivity().finish();
                        FILE.delete(filePathName);
                        FILE.delete(PATH.getCacheFileForBook(filePathName));
                        DBAdapter.getInstance().deleteBook(filePathName);
                        HashMap<String, Object> extras = new HashMap<String, Object>();
                        extras.put("getDRMAuth", getDrmAuth);
                        extras.put("bookVersion", Version);
                        extras.put("resourceName", resourceName);
                        extras.put("resourceId", resourceId);
                        extras.put("resourceType", type);
                        extras.put("resourceVersion", version);
                        String taskId = DownloadManager.getInstance().addBookTaskSync(bookId, filePathName, 0, feeURL, downloadURL, extras);
                        if ( !DownloadManager.getInstance().isRunning(taskId) && !DownloadManager.getInstance().isQueued(taskId)) {
                            DownloadManager.openWithTip(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
                        }
                    }
                } catch (Exception e) {
                }
            }, json);
        } else {
            APP.showDialogWithTitle(APP.getString(R.string.tanks_tip), APP.getString(R.string.redown_exist_book), (which, checkState, data, dataIndex) -> {
                JSONObject params = (JSONObject) data;
                try {
                    JSONObject bookCatalog = params.optJSONObject("bookCatalog");
                    String resourceName = "";
                    int resourceId = 0;
                    int type = 0;
                    int version = 0;
                    if (bookCatalog != null) {
                        JSONObject catalogData = bookCatalog.optJSONObject("data");
                        type = bookCatalog.optInt("type");
                        if (catalogData != null) {
                            resourceName = catalogData.optString("genreName");
                            resourceId = catalogData.optInt("genreId");
                            version = catalogData.optInt("orderId");
                        }
                    }
                    // The opt getters fall back to "" and 0 instead of throwing.
                    String filePathName = params.optString("filePathName");
                    int bookId = params.optInt("bookId");
                    String feeURL = params.optString("feeURL");
                    String downloadURL = params.optString("downloadURL");
                    int Version = params.optInt("Version");
                    boolean getDrmAuth = params.optBoolean("getDrmAuth", true);
                    Boolean checked = (Boolean) checkState;
                    if (which == 2) {
                        return;
                    }
                    if (checked) {
                        // 下载
                        FILE.delete(filePathName);
                        FILE.delete(PATH.getCacheFileForBook(filePathName));
                        DBAdapter.getInstance().deleteBook(filePathName);
                        HashMap<String, Object> extras = new HashMap<String, Object>();
                        extras.put("getDRMAuth", getDrmAuth);
                        extras.put("bookVersion", Version);
                        extras.put("resourceName", resourceName);
                        extras.put("resourceId", resourceId);
                        extras.put("resourceType", type);
                        extras.put("resourceVersion", version);
                        String taskId = DownloadManager.getInstance().addBookTaskSync(bookId, filePathName, 0, feeURL, downloadURL, extras);
                        if ( !DownloadManager.getInstance().isRunning(taskId) && !DownloadManager.getInstance().isQueued(taskId)) {
                            DownloadManager.openWithTip(APP.getAppContext().getResources().getString(R.string.opening_tip), filePathName);
                        }
                        // Message 10110 is sent after the task is added, and only in this variant.
                        Message message = Message.obtain();
                        message.what = 10110;
                        APP.sendMessage(message);
                    }
                } catch (Exception e) {
                }
            }, json);
        }
    }
    //</editor-fold>
}
