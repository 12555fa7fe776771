/*
 * Drives a recharge screen through a ChargeView. It fetches the recharge list and activity window,
 * then renders one clickable row per ChargeBean into a LinearLayout. A row click starts payment
 * through GooglePlayPayManager, or creates a server order whose jump_url opens in a web page.
 * createOrder stores the returned order id in orderId; queryOrder later reads it, asks for the
 * order status, clears it and shows a toast on status 1. Network callbacks post UI work with
 * APP.postToMainThread, and the recharge-list callbacks stop once released is set.
 */
package app.bookstore;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineRelativeLayout;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.GooglePlayPayManager;
import app.stats.LanguageUtil;
import app.store.api.RechargeRepository;
import app.store.view.ChargeView;
import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;
import okhttp3.ResponseBody;
import web.WebNavigator;
import util.StringUtil;

import org.json.JSONObject;

public class ChargePresenter {
    /**
     * Set by createOrder from the server's order_id and cleared by both queryOrder callbacks. Null
     * or empty means queryOrder does nothing.
     */
    public String orderId;
    /**
     * Read by the recharge-list callbacks; once true they return without touching the view.
     */
    public AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Passed to getChargeList and, on row clicks, to getCodaPayInfo; the value 36 instead sends
     * row clicks to GooglePlayPayManager.
     */
    public int payType;

    public String source;
    @NonNull
    public ChargeView view;
    /** 金额字体 */
    public Typeface coinTypeface;

    public ChargePresenter(@NonNull ChargeView view, String source, int payType) {
        this.view = view;
        this.source = source;
        this.payType = payType;
        // If the font asset cannot be loaded, coinTypeface stays null and renderChargeItems passes
        // that null to setTypeface.
        try {
            coinTypeface = Typeface.createFromAsset(APP.getAppContext().getAssets(), "CherryDin.OTF");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 显示充值提示信息 */
    public void showChargeTip() {
        // The anchor view holds charge_user_tip_2; without an anchor the tip is left untouched.
        final View view = this.view.getChargeAnchor();
        if (view == null) return;
        final Resources resources = this.view.getChargeResources();
        String text = resources.getString(R.string.charge_tip_2);

        // 充值提示
        TextView chargeUserTip = (TextView) view.findViewById(R.id.charge_user_tip_2);
        // Example: for text ab|cd|e, start is 2 and lastIndexOf gives 5, so end is 4. After both
        // pipes are removed the text is abcde, and the span from 2 to 4 covers cd. The minus one
        // accounts for the first pipe, which is removed ahead of the second.
        int start = text.indexOf("|");
        int end = text.lastIndexOf("|") - 1;
        text = text.replaceAll("\\|", ""); // 过滤掉竖线
        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the feedback activity from whatever APP reports as the current activity,
                // with a left-push transition.
                Intent intent = new Intent(APP.getCurrActivity(), ActivityFeedBack.class);
                APP.getCurrActivity().startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(resources.getColor(R.color.md_text_color));
                super.updateDrawState(ds);
            }
        };
        try {
            // With no pipe, start is -1 and setSpan throws; with a single pipe, end falls before
            // start and it throws too. Either way the method returns without changing the
            // TextView.
            ss.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        chargeUserTip.setText(ss);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        chargeUserTip.setMovementMethod(LinkMovementMethod.getInstance());
        // 去除长按之后的灰色背景
        chargeUserTip.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 获取充值列表
     */
    public void loadRechargeList() {
        // The view's error state is set before the request is queued; the response then either
        // hides the charge section or shows the result and list.
        view.showChargeError();
        RechargeRepository rechargeRepository = new RechargeRepository();
        ApiCall<Result<RechargeListBean>> serviceCall = rechargeRepository.getChargeList("recharge", payType);
        serviceCall.enqueue(new ApiCallback<Result<RechargeListBean>>() {
            @Override
            public void onResponse(ApiCall<Result<RechargeListBean>> call, @NonNull ApiResponse<Result<RechargeListBean>> response) {
                if (getReleased().get()) return;
                Result<RechargeListBean> result = response.body();
                // A null result, a result whose isOk() is false, or a null payload all hide the
                // charge section.
                if (!(result != null && result.isOk() && result.body != null)) {
                    APP.postToMainThread(() -> view.hideCharge());
                    return;
                }

                final RechargeListBean rechargeListBean = result.body;
                // 活动时间
                RechargeListBean.ActiveTime actTime = rechargeListBean.act_time;
                long countTime = 0;
                String startDate = "", endDate = "";
                // The activity window is passed on only when count_down is nonzero; otherwise the
                // view receives a countdown of 0 and empty dates.
                if (actTime != null && actTime.count_down != 0) {
                    countTime = actTime.count_down;
                    try {
                        // Takes the first ten characters and swaps dashes for dots, so a
                        // yyyy-MM-dd prefix becomes yyyy.MM.dd.
                        startDate = actTime.act_start.substring(0, 10).replace("-", ".");
                        endDate = actTime.act_end.substring(0, 10).replace("-", ".");
                    } catch (Throwable e) {
                        // If either string is null or shorter than ten characters, both raw values
                        // are used, even when the start date had already been formatted.
                        startDate = actTime.act_start;
                        endDate = actTime.act_end;
                    }
                }

                // Copied into final locals so the posted lambda can capture them.
                final long finalCountTime = countTime;
                final String finalStartDate = startDate;
                final String finalEndDate = endDate;
                APP.postToMainThread(() -> {
                    view.showChargeResult(finalCountTime, finalStartDate, finalEndDate);
                    view.showChargeList(rechargeListBean.items);
                });
            }

            @Override
            public void onFailure(ApiCall<Result<RechargeListBean>> call, Throwable throwable) {
                if (getReleased().get()) return;
                APP.postToMainThread(() -> view.hideCharge());
            }
        });
    }

    /** 查询订单 */
    public void queryOrder() {
        // Returns without a request when no order id is held, either before any order was created
        // or after a previous query cleared it.
        if (StringUtil.isNotEmpty(orderId)) {
            RechargeRepository rechargeRepository = new RechargeRepository();
            ApiCall<ResponseBody> rechargeChargeResult = rechargeRepository.getChargeResult(orderId);
            rechargeChargeResult.enqueue(new ApiCallback<ResponseBody>() {
                @Override
                public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
                    // Cleared before the body is read, so a later queryOrder does nothing until
                    // createOrder stores a new id.
                    orderId = "";
                    // Status stays -1 when the body is missing, cannot be parsed or has no body
                    // object, and optInt gives 0 for a missing status. The finally block posts the
                    // check even after an exception, but only status 1 shows the success toast.
                    int status = -1;
                    try {
                        if (response.body() != null) {
                            ResponseBody result = response.body();
                            String jsonStr = result.string();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            JSONObject bodyObject = jsonObject.optJSONObject("body");
                            if (bodyObject != null) {
                                status = bodyObject.optInt("status");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        final int finalStatus = status;
                        APP.postToMainThread(() -> {
                            if (finalStatus == 1) {
                                APP.showToast(R.string.vip_buy_succ);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
                    // A failed query also clears orderId, so that order is not queried again.
                    orderId = "";
                }
            });
        }
    }

    public AtomicBoolean getReleased() {
        return released;
    }

    /**
     * 渲染充值列表
     *
     * @param items             充值项目
     * @param chargeRulesLayout 充值项容器
     */
    public void renderCharges(final List<ChargeBean> items, LinearLayout chargeRulesLayout) {
        String currencyCode = "";
        // Delegates with an empty currency code.
        renderChargeItems(items, chargeRulesLayout, currencyCode);
    }

    /**
     * 渲染充值项目
     *
     * @param items             充值项目列表
     * @param chargeRulesLayout 充值项容器
     * @param currencyCode      货币代码（可能为空）
     */
    public void renderChargeItems(final List<ChargeBean> items, LinearLayout chargeRulesLayout, String currencyCode) {
        // Each row is built inside its own try block. An exception on one row is printed, that row
        // is never added, and the loop moves on to the next.
        for (int i = 0; i < items.size(); i++) {
            final ChargeBean bean = items.get(i);
            try {
                // 创建充值项容器
                BottomLineRelativeLayout rl;
                LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
                // Inflated against the container for layout params but not attached; addView at
                // the end of the block attaches it.
                rl = (BottomLineRelativeLayout) inflater.inflate(R.layout.google_charge_layout_item, chargeRulesLayout, false);

                // 初始化视图组件
                TextView coinNum = rl.findViewById(R.id.coin_num);
                TextView coinGift = rl.findViewById(R.id.coin_gift);
                TextView coinGiftActive = rl.findViewById(R.id.coin_gift_active);
                TextView tvCharge = rl.findViewById(R.id.tv_charge);
                LinearLayout giftContent = rl.findViewById(R.id.gift_content);
                View ivChargeTag = rl.findViewById(R.id.iv_charge_tag);
                View activeIv = rl.findViewById(R.id.active_iv);

                // 设置书币数量
                coinNum.setText(String.format(view.getChargeResources().getString(R.string.charge_coin_num), bean.mCoin));

                // 设置充值金额
                tvCharge.setText(String.valueOf(bean.mAmoutShow));
                tvCharge.setTypeface(coinTypeface);

                // 设置充值项点击事件
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pay type 36 purchases through GooglePlayPayManager with the fee id and
                        // dollar price; any other type creates a server order. Either way an
                        // analytics event carrying the fee id is sent.
                        if (payType == 36) {
                            GooglePlayPayManager.getInstance().purchase(false, bean.mFeeID, String.valueOf(bean.mDoloar));
                        } else {
                            createOrder(bean.mFeeID, payType);
                        }
                        BEvent.gaEvent("chargepage", "charge", bean.mFeeID, null);
                    }
                });

                // 处理赠送信息
                ChargeBean.ChargeGift gift = (bean.mGifts != null && !bean.mGifts.isEmpty()) ? bean.mGifts.get(0) : null;
                // 充值有赠
                if (gift != null && gift.mBaseGift != 0) {
                    ivChargeTag.setVisibility(View.VISIBLE);
                    coinGift.setVisibility(View.VISIBLE);
                    coinGift.setText(String.format(view.getChargeResources().getString(R.string.google_charge_gift_tip), gift.mBaseGift));
                }
                // 首笔赠送和活动赠送
                if (gift != null && gift.mVoucher != 0) {
                    ivChargeTag.setVisibility(View.VISIBLE);
                    coinGiftActive.setVisibility(View.VISIBLE);
                    // A null mName shows the campaign tip.
                    if ("first_recharge".equals(gift.mName)) {
                        coinGiftActive.setText(String.format(view.getChargeResources().getString(R.string.google_charge_gift_firtst_tip), gift.mVoucher));
                    } else {
                        coinGiftActive.setText(String.format(view.getChargeResources().getString(R.string.google_charge_gift_active_tip), gift.mVoucher));
                    }
                }

                // 根据语言调整布局方向
                String language = LanguageUtil.resolveSystemLanguage();
                // Languages whose tag starts with zh- lay the gift labels side by side; every
                // other language stacks them.
                if (language.startsWith("zh-")) {
                    giftContent.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    giftContent.setOrientation(LinearLayout.VERTICAL);
                }
                // When both a base gift and a voucher are present, the voucher label gains a
                // leading plus sign so it reads as an addition to the base gift.
                if (gift != null && gift.mBaseGift != 0 && gift.mVoucher != 0) {
                    coinGiftActive.setText("+" + coinGiftActive.getText());
                }

                // 处理推荐项
                if (bean.mIsRecommend == 1) {
                    activeIv.setVisibility(View.VISIBLE);
                    rl.setLineEnable(false);
                    ViewCompat.setBackground(rl, view.getChargeResources().getDrawable(R.drawable.bg_charge_btn_recommend));
                } else {
                    activeIv.setVisibility(View.INVISIBLE);
                }

                // 将充值项视图添加到父容器
                chargeRulesLayout.addView(rl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建订单
     *
     * @param feeID 计费ID
     * @param payId 支付ID
     */
    private void createOrder(String feeID, int payId) {
        // Both callbacks hide the progress dialog first, so it is dismissed whether the request
        // succeeds, fails or returns no body.
        APP.showEmptyProgress();
        RechargeRepository rechargeRepository = new RechargeRepository();
        ApiCall<ResponseBody> codaPayInfo = rechargeRepository.getCodaPayInfo(feeID, payId);
        codaPayInfo.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onResponse(ApiCall<ResponseBody> campaignResultApiCall, ApiResponse<ResponseBody> response) {
                APP.hideProgressDialog();
                if (response.body() != null) {
                    try {
                        ResponseBody result = response.body();
                        String jsonStr = result.string();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        JSONObject bodyObject = jsonObject.optJSONObject("body");
                        if (bodyObject != null) {
                            JSONObject data = bodyObject.optJSONObject("data");
                            if (data != null) {
                                // optString returns an empty string for a missing key, so a
                                // response without order_id leaves orderId empty and queryOrder
                                // later skips the lookup.
                                String orderId = data.optString("order_id");
                                ChargePresenter.this.orderId = orderId;
                                String url = data.optString("jump_url");
                                WebNavigator.open(APP.getCurrActivity(), true, url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ResponseBody> campaignResultApiCall, Throwable throwable) {
                APP.hideProgressDialog();
            }
        });
    }
}
