/*
 * Shows server-driven tip popups from JSON cached in preferences, and tracks the single visible
 * dialog in a static field. saveTipJson stores incoming tips under dialog_tip_json, first
 * splitting a popType 1 tip's giftInfo into dialog_update_json after a version check. showSavedTip
 * later reads that cache and sends popType 1 to showUpdateDialog and every other type to
 * showDailyDialog; each of these first closes the current dialog and drops tips outside their time
 * window. saveNewUserGift stores the register interval and packed gift states that
 * showNewUserGiftDialog and hasUnclaimedGift read back. getCoupon claims a gift for the daily
 * dialog, and refreshDotStatus sets a menu dot from a store request.
 */
package app.popup;

import app.core.UriRouter;
import app.analytics.UMengEvents;
import app.store.api.CouponRepository;
import app.store.data.BookStoreLoader;
import app.store2.DateRangeUtils;
import app.store2.ImageUtil;
import app.store2.TickCountDown;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.DotLinearLayout;
import com.torbedor.read.R;

import java.util.concurrent.atomic.AtomicBoolean;

import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

import ui.gift.NewUserGiftPopup;

import dialog.AlertGroupDialog;
import dialog.CustomDialog;

import okhttp3.ResponseBody;

import util.AppInstallHelper;
import util.StringUtil;

import coupon.CouponLauncher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹窗提示管理
 */
public class DialogTipManager {
    /**
     * When non-null, dismissDialog cancels this countdown before it closes the dialog.
     */
    public static TickCountDown dismissCallback;
    /**
     * Both show methods dismiss and replace this reference, and every close path in this class
     * dismisses whatever it points to at click time.
     */
    public static CustomDialog currentDialog;
    /**
     * When true, tryShowSavedTip shows the saved tip only if a dialog object exists and is hidden.
     */
    public static boolean suppressed;
    public static AtomicBoolean checking = new AtomicBoolean(false);

    /**
     * 公共方法之 获取弹窗
     * @return 当前弹窗
     */
    public static CustomDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * 显示升级弹窗
     * @param popData
     */
    public static void showUpdateDialog(JSONObject popData) {
        // 1. 检查当前是否有弹窗已显示，如果有则先关闭
        if (currentDialog != null && currentDialog.isShowing()) {
            // Any visible dialog is closed before the time check, so it goes away even when the
            // new tip turns out to be out of range.
            currentDialog.dismiss();
        }
        // 2. 检查活动是否在有效时间范围内，如果不在则清理缓存并退出
        if (!DateRangeUtils.isNowInRange(popData.optString("startTime"), popData.optString("endTime"))) {
            // When isNowInRange rejects startTime/endTime, the cached tip is cleared so
            // showSavedTip will not parse it again.
            SPHelper.getInstance().setString("dialog_tip_json", "");
            return;
        }
        // 3. 创建新的弹窗并设置布局
        currentDialog = new AlertGroupDialog(APP.getCurrActivity());
        currentDialog.setContentView(R.layout.dialog_update_layout);
        // 4. 调整弹窗大小（宽度为屏幕宽度减去90dp，高度自适应）
        int width = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 90.0F);
        // Example: on a 1080px-wide screen at density 3, 90dp becomes 270px, which gives a dialog
        // width of 810px.
        currentDialog.setSize(width, -2);
        // 5. 初始化弹窗上的各个UI元素
        TextView updateTitle = currentDialog.findViewById(R.id.update_title);
        TextView subTitle = currentDialog.findViewById(R.id.update_sub_title);
        ImageView updateImage = currentDialog.findViewById(R.id.update_image);
        TextView updateContent = currentDialog.findViewById(R.id.update_content);
        TextView confirm = currentDialog.findViewById(R.id.confirm);
        View close = currentDialog.findViewById(R.id.close);
        // 6. 从活动数据中获取各项内容
        String title = popData.optString("title", "");
        String subtitle = popData.optString("subTitle","");
        String content = popData.optString("content");
        // nativeUrl is saved as SoftUpdateDownloadURL before the dialog is shown, so the stored
        // value changes even if the user only closes the dialog.
        String nativeUrl = popData.optString("nativeUrl");
        // 7. 保存下载链接
        SPHelper.getInstance().setString("SoftUpdateDownloadURL", nativeUrl);
        // 8. 加载活动图片
        ImageUtil.loadIcon(updateImage, popData.optString("picAdds"), R.drawable.dialog_tip_default_iv);
        // 9. 获取按钮文本
        String btContent = popData.optString("btContent");
        // 10. 设置UI元素内容
        updateTitle.setText(title);
        subTitle.setText(subtitle);
        updateContent.setText(content);
        confirm.setText(btContent);
        // 11. 尝试设置按钮背景颜色
        try {
            // A missing or malformed colour makes Color.parseColor throw; catching it keeps the
            // button colour from the layout.
            confirm.setBackgroundColor(Color.parseColor(popData.optString("btColor")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 12. 尝试设置按钮文字颜色
        try {
            // The text colour has its own try block, so a bad background value does not stop this
            // one from being applied.
            confirm.setTextColor(Color.parseColor(popData.optString("btTxtColor")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 13. 设置关闭按钮的点击事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
        });
        // 14. 设置确认按钮的点击事件
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nativeUrl runs AppInstallHelper.install(); any non-empty value opens
                // CouponLauncher, whatever its contents.
                if (TextUtils.isEmpty(nativeUrl)) {
                    AppInstallHelper.install();
                } else {
                    CouponLauncher.launch(APP.getAppContext());
                }
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
        });
        // 15. 显示弹窗
        currentDialog.show();
        // 16. 设置点击外部不关闭弹窗
        currentDialog.setCanceledOnTouchOutside(false);
        // 17. 清除本地存储的活动数据缓存
        SPHelper.getInstance().setString("dialog_tip_json", "");
    }

    /**
     * 显示从SharedPreferences中获取的暂存活动信息
     */
    public static void showSavedTip() {
        // A missing popType makes getInt throw. The catch prints it and leaves the cached string
        // in place. Only popType 1 goes to the update dialog; any other value, such as 2, goes to
        // the daily dialog.
        try{
            // 从SharedPreferences中获取保存的活动JSON数据
            String tipJso = SPHelper.getInstance().getString("dialog_tip_json","");
            // 如果数据为空，则直接返回
            if(TextUtils.isEmpty(tipJso)){
                return;
            }
            // 解析活动JSON数据
            JSONObject popData = new JSONObject(tipJso);
            // 根据弹窗类型显示不同的弹窗
            if( popData.getInt("popType") == 1){
                // 显示升级弹窗
                showUpdateDialog(popData);
            }else {
                // 显示日常弹窗
                showDailyDialog(popData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前显示的弹窗并取消相关的定时任务
     */
    public static void dismissDialog() {
        // 如果存在倒计时取消任务，则取消该任务
        if (dismissCallback != null) {
            dismissCallback.cancel();
        }
        // 如果当前弹窗存在且正在显示中，则关闭弹窗
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * 显示新用户礼物弹窗
     * @return 是否显示了弹窗
     */
    public static boolean showNewUserGiftDialog() {
        // 获取用户注册间隔并检查该间隔是否已经显示过弹窗
        int interval = SPHelper.getInstance().getInt("registerInterval", 0);
        // The shown flag is keyed per interval. For example, interval 2 reads IntervalShow_2, so
        // each interval is tracked on its own.
        boolean hasShown = SPHelper.getInstance().getBoolean("IntervalShow_" + interval, false);
        // 如果该间隔已显示过弹窗或者间隔不在1-3之间，则直接返回false
        if (hasShown || interval < 1 || interval > 3) {
            // Interval 0, the default when nothing was saved, returns false, as does any value
            // outside 1 to 3.
            return false;
        }
        // 检查用户礼物状态，满足则显示弹窗
        if (hasUnclaimedGift()) {
            NewUserGiftPopup giftPopup = new NewUserGiftPopup(APP.getCurrActivity());
            giftPopup.showPopup();
            return true;
        }
        return false;
    }

    /**
     * 检查用户礼物状态中是否有值为1的礼物
     * @return
     */
    public static boolean hasUnclaimedGift() {
        // 从SharedPreferences中获取用户的礼物领取状态
        int giftStatus = SPHelper.getInstance().getInt("UserGetGiftStatus", 0);
        // 检查第一个礼物状态是否为1
        boolean firstGift = (giftStatus & 0x3) == 1;
        // 检查第二个礼物状态是否为1
        boolean secondGift = ((giftStatus & 0xC) >> 2) == 1;
        // 检查第三个礼物状态是否为1
        boolean thirdGift = ((giftStatus & 0x30) >> 4) == 1;
        // 任意一个礼物状态为1则返回true
        return firstGift || secondGift || thirdGift;
    }

    /**
     * 尝试显示一个提示对话框
     */
    public static void tryShowTip() {
        // 检查当前对话框是否已显示
        // 如果没有对话框或对话框未显示，则尝试显示保存的提示
        if (currentDialog == null || !currentDialog.isShowing()) {
            // A saved tip is considered only when no dialog is up; tryShowSavedTip then applies
            // the suppressed rule.
            tryShowSavedTip();
        }
    }

    /**
     * 尝试显示保存的提示对话框
     */
    public static void tryShowSavedTip() {
        // 如果对话框存在但未显示，或者提示未被抑制，则显示保存的提示
        if ((currentDialog != null && !currentDialog.isShowing()) || !suppressed) {
            // This passes whenever suppressed is false. When suppressed is true, it passes only
            // for an existing hidden dialog, so a null currentDialog shows nothing.
            showSavedTip();
        }
    }

    /**
     * 刷新红点状态
     */
    public static void refreshDotStatus(DotLinearLayout mainMenuDot) {
        // The dot is shown only when code is 0 and body.info is 1, and hidden for any other info
        // under code 0. It is left unchanged on a non-zero code, an unsuccessful response or a
        // parse error.
        BookStoreLoader bookStoreLoader = new BookStoreLoader();
        ApiCall<ResponseBody> call = bookStoreLoader.fetchStore();
        call.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject obj = new JSONObject(response.body().string());
                        int code = obj.getInt("code");
                        if (code == 0) {
                            JSONObject body = obj.optJSONObject("body");
                            int info = body.optInt("info");
                            if (info == 1) {
                                APP.postToMainThread(() -> {
                                    mainMenuDot.setShowDot(true);
                                });
                            } else {
                                APP.postToMainThread(() -> {
                                    mainMenuDot.setShowDot(false);
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures do nothing, so the dot keeps its last state.
            @Override
            public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 显示每日活动弹窗
     * @param popData
     */
    public static void showDailyDialog(JSONObject popData) {
        // 关闭当前显示的弹窗（如果存在且正在显示）
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        // 检查当前时间是否在弹窗有效时间段内，若不在则清除相关缓存并返回
        if (!DateRangeUtils.isNowInRange(popData.optString("startTime"), popData.optString("endTime"))) {
            SPHelper.getInstance().setString("dialog_tip_json", "");
            return;
        }
        // 创建新的弹窗实例并设置布局
        currentDialog = new AlertGroupDialog(APP.getCurrActivity());
        // Unlike the update dialog, showing this dialog leaves dialog_tip_json cached. It is
        // cleared only by the close button, a non-coupon link click, or a coupon claim that gets
        // an ok response, so an unanswered tip can show again on the next showSavedTip.
        currentDialog.setContentView(R.layout.dialog_daily_layout);
        // 计算弹窗宽度，确保适配不同屏幕尺寸
        int width = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 90.0F);
        currentDialog.setSize(width, -2);

        // 初始化弹窗内的各个UI组件
        TextView content = currentDialog.findViewById(R.id.content);
        ImageView image = currentDialog.findViewById(R.id.image);
        TextView btnContent = currentDialog.findViewById(R.id.btn_content);
        View close = currentDialog.findViewById(R.id.close);

        // 从活动数据中提取各项内容
        String contentText = popData.optString("content");
        String btContent = popData.optString("btContent");
        ImageUtil.loadIcon(image, popData.optString("picAdds"), R.drawable.bg_default_white);
        String nativeUrl = popData.optString("nativeUrl");

        // 设置UI组件的内容
        content.setText(contentText);
        btnContent.setText(btContent);
        try {
            btnContent.setBackgroundColor(Color.parseColor(popData.optString("btColor")));
        } catch (Throwable t) {
        }
        try {
            btnContent.setTextColor(Color.parseColor(popData.optString("btTxtColor")));
        } catch (Throwable t) {
        }
        // 设置关闭按钮的点击事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除本地存储的弹窗数据
                SPHelper.getInstance().setString("dialog_tip_json", "");
                // 如果有native链接且是优惠券相关，则特殊处理
                if (!TextUtils.isEmpty(nativeUrl) && nativeUrl.startsWith("native://mycoupon")) {
                    // The cache was already cleared just above, so even if the user backs out of
                    // this confirmation, the tip will not come back through showSavedTip.
                    APP.showDialogWithArgAndTitle(APP.getString(R.string.tts_dlg_restmind_title), APP.getString(R.string.dialog_coupon_close_tip),
                            R.array.dialog_get_coupon_close, (type, obj, view, data) -> {
                                // Only a Boolean true result closes the tip; any other result
                                // leaves it open.
                                if (obj instanceof Boolean) {
                                    boolean check = (boolean) obj;
                                    if (check) {
                                        if (currentDialog != null && currentDialog.isShowing()) {
                                            currentDialog.dismiss();
                                        }
                                    }
                                }
                            }, null);
                    return;
                }
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
        });
        // 设置按钮的点击事件
        btnContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nativeUrl falls through to the dismiss at the end without clearing the
                // cache.
                if (TextUtils.isEmpty(nativeUrl)) {
                    // 链接为空时直接关闭弹窗
                } else if (nativeUrl.startsWith("native://mycoupon")) {
                    // 如果是领取优惠券操作
                    if (!Account.getInstance().hasToken()) {
                        // 未登录则跳转至登录页面
                        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
                        // The return skips the dismiss, so the tip stays open for another try
                        // after login.
                        APP.startActivity(intent);
                        APP.showToast(R.string.please_login);
                        return;
                    }
                    try {
                        // 获取赠送礼品信息
                        JSONObject giftInfoObj = popData.optJSONObject("giftInfo");
                        // giftInfo may arrive as a nested object or as a JSON string; this line
                        // parses the string form, and a missing key makes the parse fail into the
                        // catch.
                        if (giftInfoObj == null) {
                            giftInfoObj = new JSONObject(popData.optString("giftInfo"));
                        }
                        // 获取礼品列表并调用领取礼品方法
                        JSONArray giftArray = giftInfoObj.optJSONArray("gift_list");
                        // Only the first gift_list entry is claimed. A missing gift_list leaves
                        // giftArray null, and the resulting exception ends in the catch.
                        if (giftArray.length() > 0) {
                            JSONObject giftObj = giftArray.getJSONObject(0);
                            String giftType = giftObj.optString("gift_type");
                            String giftAmount = giftObj.optString("gift_amount");
                            String key = giftObj.optString("gift_key");

                            getCoupon(giftType, giftAmount, key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Coupon clicks return before the final dismiss; getCoupon closes the dialog
                    // once the server returns a body that isOk accepts.
                    return;
                } else {
                    // 处理其他native URL跳转逻辑
                    UriRouter.openUri(nativeUrl, "", true);
                    SPHelper.getInstance().setString("dialog_tip_json", "");
                    BEvent.umEvent("dialog_active_click", UMengEvents.toParamMap("operation", "active_daily", "link_id", nativeUrl));
                }
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
            }
        });
        // 显示弹窗
        currentDialog.show();
        // 设置弹窗不可取消（不能点击外部关闭）
        currentDialog.setCancelable(false);
        currentDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 清除提示缓存信息
     * */
    public static void clearTipCache() {
        // 将SharedPreferences中的标志设置为false
        SPHelper.getInstance().setBoolean("dialog_tip_is_update", false);
        // 清除缓存的活动数据
        SPHelper.getInstance().setString("dialog_update_json", "");
    }

    /**
     * 保存新用户礼物信息
     *
     * @param newUserGiveInfo 新用户礼物信息的JSON字符串
     * @throws Exception 数据解析错误时抛出异常
     */
    public static void saveNewUserGift(String newUserGiveInfo) throws Exception {
        // Only code 0 is handled. A missing body makes the reads below throw, and the exception
        // reaches the caller.
        JSONObject jsonObject = new JSONObject(newUserGiveInfo);
        int code = jsonObject.optInt("code");
        if (code == 0) {
            JSONObject bodyJson = jsonObject.optJSONObject("body");
            // Only exactly 1 counts as valid; 2 or a missing value become 0.
            int area_vaild = bodyJson.optInt("area_vaild") == 1 ? 1 : 0;
            JSONObject new_user_giftJson = bodyJson.optJSONObject("new_user_gift");
            if (new_user_giftJson != null) {
                int register_interval = new_user_giftJson.optInt("register_interval");
                int is_new = new_user_giftJson.optInt("is_new");
                // 存储当前用户的礼物状态
                int fir_gift = new_user_giftJson.optInt("fir_gift");
                int sec_gift = new_user_giftJson.optInt("sec_gift");
                int thir_gift = new_user_giftJson.optInt("thir_gift");
                // Packs three 2-bit states: fir_gift in bits 0–1, sec_gift in bits 2–3, thir_gift
                // in bits 4–5. For example, 1, 0, 2 gives 1 | 0 | 32 = 33, which hasUnclaimedGift
                // reads back as 1, 0, 2 and so returns true. Each state must fit in 0–3, or it
                // overlaps the next field.
                int giftStatus = (fir_gift | sec_gift << 2 | thir_gift << 4);
                String area = bodyJson.optString("area");

                // 保存这些数据
                SPHelper.getInstance().setString("IntervalUser", Account.getInstance().getUserName());
                SPHelper.getInstance().setInt("registerInterval", register_interval);
                SPHelper.getInstance().setInt("UserIsNew", is_new);
                SPHelper.getInstance().setInt("UserGetGiftStatus", giftStatus);
                // The area is stored only when none is saved yet; later calls keep the first
                // value.
                if (TextUtils.isEmpty(SPHelper.getInstance().getString("UserGetGiftArea", ""))) {
                    SPHelper.getInstance().setString("UserGetGiftArea", area);
                }
                // 区域有效、该间隔未显示过且间隔在1-3之间时，在主线程显示新用户礼物弹窗
                boolean hasShow = SPHelper.getInstance().getBoolean("IntervalShow_" + register_interval, false);
                // Same interval rules as showNewUserGiftDialog, plus the requirement that
                // area_vaild is 1.
                if (area_vaild != 0 && !hasShow && register_interval >= 1 && register_interval <= 3) {
                    // With no current activity nothing is shown, but the values above are already
                    // saved, so showNewUserGiftDialog can still show the popup later.
                    if (APP.getCurrActivity() == null) {
                        return;
                    }
                    // The popup is created inside the posted runnable, so it uses whichever
                    // activity is current when the handler runs it.
                    IreaderApplication.getInstance().getHandler().post(() -> {
                        NewUserGiftPopup giftPopup = new NewUserGiftPopup(APP.getCurrActivity());
                        giftPopup.showPopup();
                    });
                }
            }
        }
    }

    /**
     * 保存提示信息
     *
     * @param tipJson 包含提示信息的JSON字符串
     */
    public static void saveTipJson(String tipJson) {
        // 如果提示信息为空，则直接返回
        if (StringUtil.isEmpty(tipJson)) return;
        // Parse errors, a missing popType, or a non-numeric ALT_CUSTOMER_ID are caught here,
        // leaving the previously cached tip as it was.
        try {
            // 解析传入的JSON字符串
            JSONObject jsonContent = new JSONObject(tipJson);
            // 检查弹窗类型
            if (jsonContent.getInt("popType") == 1) {
                // 检查是否存在礼品信息
                String giftJsonStr = jsonContent.optString("giftInfo");
                // A popType 1 tip without giftInfo is not cached at all, so any older cached tip
                // stays.
                if (!TextUtils.isEmpty(giftJsonStr)) {
                    // A target_version below ALT_CUSTOMER_ID clears both caches. For example,
                    // target 5 against 7 drops the tip, while 7 against 7 keeps it.
                    JSONObject giftJson = new JSONObject(giftJsonStr);
                    // 检查目标版本号是否符合要求
                    if (giftJson.getInt("target_version") < Integer.valueOf(Device.ALT_CUSTOMER_ID)) {
                        // 清除提示缓存并重置SP中的JSON数据
                        clearTipCache();
                        SPHelper.getInstance().setString("dialog_tip_json", "");
                        return;
                    }
                    // 将礼品类型和数量信息添加到礼品JSON对象中
                    giftJson.put("giftType", jsonContent.opt("giftType"));
                    // The top-level giftType and giftAmount are copied onto the stored gift JSON,
                    // and the tip itself is then cached without giftInfo.
                    giftJson.put("giftAmount", jsonContent.opt("giftAmount"));
                    // 将礼品信息保存到SP中
                    SPHelper.getInstance().setString("dialog_update_json", giftJson.toString());
                    // 移除原始JSON内容中的礼品信息
                    jsonContent.remove("giftInfo");
                    // 更新SP中的JSON数据
                    SPHelper.getInstance().setString("dialog_tip_json", jsonContent.toString());
                }
            } else {
                // 如果弹窗类型不是1，则直接将JSON内容保存到SP中
                SPHelper.getInstance().setString("dialog_tip_json", jsonContent.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取礼物券
     *
     * @param giftType   礼品类型
     * @param giftAmount 礼品数量
     * @param key        礼品唯一标识键
     */
    public static void getCoupon(String giftType, String giftAmount, String key) {
        // 使用CouponRepository获取礼品的API调用对象
        ApiCall<Result<ResultStatus>> call = new CouponRepository().obtainGift(giftType, giftAmount, key);
        // 显示进度对话框
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        // 将API调用入队列并指定回调处理函数
        call.enqueue(new ApiCallback<Result<ResultStatus>>() {
            // Both callbacks hide the progress dialog first, because it was shown before the call
            // was queued.
            @Override
            public void onResponse(ApiCall<Result<ResultStatus>> call, ApiResponse<Result<ResultStatus>> response) {
                // 隐藏进度对话框
                APP.hideProgressDialog();
                // 检查响应是否成功且具有有效数据
                if (response != null && response.body() != null && response.body().isOk()) {
                    // The tip cache is cleared on any ok response, whether or not the claim
                    // succeeded. An invalid response only shows the failure toast and keeps both
                    // the dialog and the cache.
                    ResultStatus status = response.body().body;
                    // 检查礼品领取是否成功
                    if (status != null && status.successful) {
                        // 如果当前有对话框显示，则关闭它
                        if (getCurrentDialog() != null && getCurrentDialog().isShowing()) {
                            getCurrentDialog().dismiss();
                        }
                        APP.showToast(R.string.dialog_get_coupon_success);
                        // 跳转到礼品券页面
                        Intent intent = new Intent(APP.getCurrActivity(), ActivityCoupon.class);
                        APP.startActivity(intent);
                    } else {
                        // 礼品领取失败提示
                        APP.showToast(R.string.dialog_get_coupon_failure);
                        if (getCurrentDialog() != null && getCurrentDialog().isShowing()) {
                            getCurrentDialog().dismiss();
                        }
                    }
                    // 清除保存的活动信息
                    SPHelper.getInstance().setString("dialog_tip_json", "");
                } else {
                    // 响应无效时显示失败提示
                    APP.showToast(R.string.dialog_get_coupon_failure);
                }
            }

            @Override
            public void onFailure(ApiCall<Result<ResultStatus>> call, Throwable t) {
                // 隐藏进度对话框
                APP.hideProgressDialog();
                // 如果调用未被取消，则显示失败提示
                if (!call.isCanceled()) {
                    APP.showToast(R.string.dialog_get_coupon_failure);
                }
            }
        });
    }
}
