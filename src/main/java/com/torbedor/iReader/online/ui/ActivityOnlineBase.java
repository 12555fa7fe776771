/*
 * Hosts a web page in a CustomWebView and routes payment, install and download results back into
 * it. onActivityResult, FeeResultReceiver broadcasts and install dialogs all post message codes.
 * onHandleMessage turns those codes into JavaScript callbacks on the page, such as alipay_status
 * or smsSendConfirm. A pay_result returned to onActivityResult is stored in pendingResult and
 * reported only on the next onResume. The fee broadcast receiver is registered by some handler
 * codes and unregistered by the result codes and by onDestroy. The web view must be set before
 * onResume runs, because onResume calls it without a null check.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.catchGift.ActivityUserCameraPermission;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;
import com.torbedor.read.R;

import app.cartoon.BookDownloadHelper;
import app.cartoon2.CartoonHeadEvent;
import app.cartoon2.CartoonTaskManager;
import app.cartoon2.ChapterUpdate;
import coupon.CouponLauncher;
import app.uploadicon.MediaHelper;
import app.online.nav.AlipayPayHelper;
import app.online.nav.AlipayServiceBinder;
import app.payment.DelayedSmsFee;
import app.payment.FeeHuaFuBao;
import app.core.GooglePlayPayManager;
import app.payment.WeChatPayOrder;
import permission.PermissionHelper;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import util.AppInstallHelper;
import util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;

public class ActivityOnlineBase extends ActivityBase {

    public boolean hasLoadError = false;
    public boolean isWebViewPaused = false;
    /**
     * Inflated lazily by showErrorView and reused. It is added beside the web view in the same
     * parent, and the code treats that parent having more than one child as the error view being
     * attached.
     */
    public View errorView = null;
    public FeeResultReceiver feeResultReceiver;
    /**
     * -1 means no result is waiting. 0 or 1 is a failed or successful pay_result from
     * onActivityResult, reported as 602 or 601 on the next onResume and then reset to -1.
     */
    public int pendingResult = -1;    // 支付结果
    /**
     * Passed as the two int arguments of the payment result messages this class sends. The handler
     * cases set them before starting a payment.
     */
    public int payType;
    public int payStatus;
    public ZYContextMenu contextMenu;
    public CustomWebView webView;
    /**
     * Set when an install is started, so that the next onResume rebinds the download receiver to
     * the web view.
     */
    public boolean needsRefresh = false;

    /**
     * Detaches the error view when the web view's parent holds more than one child, then redraws
     * the parent. checkAndShowErrorView cancels this task, so a pending removal cannot take away
     * an error view that was just shown.
     */
    public Runnable removeErrorViewTask = new Runnable() {
        @Override
        public void run() {
            ViewGroup v = (ViewGroup) clearCurrentActivity().getParent();
            if (v.getChildCount() > 1) {
                v.removeView(errorView);
            }
            v.postInvalidate();
        }
    };

    /**
     * Returns the current web view, which stays null until setWebView or a subclass assigns it.
     */
    public CustomWebView clearCurrentActivity() {
        return webView;
    }

    public void checkLanguageChange() {
        // Schedules removeErrorViewTask to run after 200 ms on the activity handler instead of
        // removing the error view at once.
        mHandler.postDelayed(removeErrorViewTask, 200);

    }

    public void showErrorView() {
        if (errorView == null) {
            // Inflated only once and with no parent; checkAndShowErrorView is what attaches it.
            errorView = View.inflate(this, R.layout.online_error, null);
        }
    }

    public void reloadWebView() {
        // Reloads only while the error view is attached, meaning the parent has more than one
        // child; otherwise nothing happens.
        ViewGroup v = (ViewGroup) clearCurrentActivity().getParent();
        if (v.getChildCount() > 1) {
            clearCurrentActivity().reload();
        }
    }

    public void checkAndShowErrorView() {
        // Cancels any pending removal first. It then adds the error view unless the parent already
        // has more than one child, so repeated calls do not add it twice.
        mHandler.removeCallbacks(removeErrorViewTask);
        ViewGroup v = (ViewGroup) clearCurrentActivity().getParent();
        if (v.getChildCount() > 1) {
            return;
        }
        showErrorView();
        v.addView(errorView);
        v.postInvalidate();
    }

    public void setWebView(CustomWebView webView) {
        this.webView = webView;
    }

    /** The fee screen itself runs a fee in place; other pages open the fee screen for it. */
    public boolean isFeeInline() {
        return this instanceof ActivityFee;
    }

    public void installHuaFuBao(String filename) {
        // The flag is set before the asset is opened, so it stays set even when the asset is
        // missing and the method returns early.
        needsRefresh = true;
        InputStream in;
        try {
            in = APP.getAppContext().getAssets().open(filename);
        } catch (Exception e) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }
        // The asset is copied under the same name into the cache directory, and the installer is
        // started on that copy.
        String path = PATH.getCacheDir() + filename;
        FILE.copy(in, path);
        AppInstallHelper.installApk(getApplicationContext(), path);
    }

    public void showContextMenu(String tag) {
        // A menu already on screen is kept rather than replaced.
        if (contextMenu != null && contextMenu.isShowing()) {
            return;
        }
        // When this activity is embedded in a parent activity, the menu is built on the parent.
        if (getParent() != null) {
            contextMenu = new ZYContextMenu(getParent());
        } else {
            contextMenu = new ZYContextMenu(this);
        }
        ArrayList<Aliquot> bookListMenuItems = IMenu.initIconButton();
        contextMenu.build(bookListMenuItems, 19, new ListenerSlideText() {

            @Override
            public void onSlideClick(View slideBT) {
                Aliquot button = (Aliquot) slideBT.getTag();
                getContextMenu(ActivityOnlineBase.this).dismiss();

                // Item 1 opens the camera if CAMERA is granted; otherwise it opens a permission
                // screen that returns no result. Item 2 opens the icon upload screen. Results come
                // back with request codes 186 and 187.
                switch (button.mAliquotId) {
                    case 1: {
                        if (PermissionHelper.checkPermissions(APP.getCurrActivity(),
                                new String[]{"android.permission.CAMERA"})) {
                            Intent intent = MediaHelper.createCameraIntent(ActivityOnlineBase.this);
                            startActivityForResult(intent, 186);
                        } else {
                            Intent intent = new Intent(ActivityOnlineBase.this, ActivityUserCameraPermission.class);
                            startActivity(intent);
                        }
                    }
                    break;
                    case 2:
                        Intent intent = new Intent(ActivityOnlineBase.this, ActivityUploadIcon.class);
                        startActivityForResult(intent, 187);
                        break;
                }
            }
        });
        contextMenu.show();
    }

    public static ZYContextMenu getContextMenu(ActivityOnlineBase activity) {
        return activity.contextMenu;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without extras are ignored. An Alipay action is reported at once through APP:
        // 614 for the exact success action, 615 for any other action containing the prefix. A
        // pay_result extra is only stored for onResume.
        if (data != null && data.getExtras() != null) {
            String msg = null;
            String action = data.getAction();
            if (!StringUtil.isEmpty(action) && action.indexOf("com.alipay.android.app.pay") > -1) {
                if (action.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS")) {
                    msg = "success";
                } else {
                    msg = "fail";
                }
                APP.sendMessage(msg.equals("success") ? 614 : 615, payType, payStatus);
                return;
            } else if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
                msg = data.getExtras().getString("pay_result");
                pendingResult = 0;
                payType = 2;
                if (msg.equalsIgnoreCase("success")) {
                    pendingResult = 1;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the fee receiver and releases the web view. The release is skipped when no
        // web view was ever set.
        unregisterFeeReceivers();
        if (clearCurrentActivity() != null)
            clearCurrentActivity().release();
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Dispatches the message codes posted by this class, its receiver and the payment helpers.
        // Codes not listed here fall to the default case and are ignored.
        switch (msg.what) {
            case 614:
                clearCurrentActivity().loadUrl("javascript:alipay_status(true)");
                hideProgressDialog();
                break;
            case 615:
                clearCurrentActivity().loadUrl("javascript:alipay_status(false)");
                hideProgressDialog();
                break;
            case 613: {
                String content = (String) msg.obj;
                boolean success = false;
                // Success needs a semicolon in the text and a first part that contains 9000. For
                // example, "9000;ok" splits into "9000" and "ok" and sends 614, while text without
                // a semicolon sends 615.
                if (content != null && content.indexOf(";") >= 0) {
                    String[] rets = content.split(";");
                    if (rets != null && rets.length > 0 && rets[0].indexOf("9000") >= 0) {
                        success = true;
                    }
                }
                APP.sendMessage(success ? 614 : 615, payType, payStatus);
            }
                break;
            case 612:
                hideProgressDialog();
                // Without a mounted SD card, a toast is shown and no install dialog opens.
                if (!SDCARD.isMounted()) {
                    APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                    break;
                }
                showInstallDialog(APP.getString(R.string.zhifubao_install_tip), "alipay.apk");
                break;
            case 611:
                APP.hideProgressDialog();
                // Cases 611, 616 and 617 set payType 2 and payStatus 0 before starting, so the
                // later 614 or 615 messages carry these values.
                payType = 2;
                payStatus = 0;
                AlipayServiceBinder.getInstance().bindAppService((String) msg.obj);
                break;
            case 610:
                hideProgressDialog();
                showInstallDialog(APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
                break;
            case 616:
                APP.hideProgressDialog();
                payType = 2;
                payStatus = 0;
                AlipayServiceBinder.getInstance().bindGphoneService((String) msg.obj);
                break;
            case 617: {
                APP.hideProgressDialog();
                payType = 2;
                payStatus = 0;
                AlipayPayHelper hp = new AlipayPayHelper();
                hp.startPay(this, (String) msg.obj, payType, payStatus);
            }
                break;
            case 609: {
                APP.hideProgressDialog();
                // The fee object arrives serialized in the message data. payStatus becomes 1 when
                // isSuccess is false and 0 when it is true, and is set before execute runs.
                FeeHuaFuBao fee = (FeeHuaFuBao) msg.getData().getSerializable("feeHuaFuBao");
                payType = fee.payType;
                payStatus = !fee.isSuccess() ? 1 : 0;
                fee.execute();
            }
                break;
            case 600: {
                APP.hideProgressDialog();
                // Any page other than ActivityFee opens ActivityFee for a result, started from the
                // parent activity when embedded, and stops there. Only ActivityFee itself runs the
                // Google Play payment.
                if (!isFeeInline()) {
                    Activity parent;
                    if (getParent() != null) {
                        parent = getParent();
                    } else {
                        parent = this;
                    }
                    startActivityForResult(new Intent(parent, ActivityFee.class), 4096);
                    Util.overridePendingTransition(parent, R.anim.slide_in_bottom_500, 0);
                    break;
                }
                GooglePlayPayManager.getInstance().execute();
            }
                break;
            case 626:
                APP.hideProgressDialog();
                // Codes 626, 631 and 632 start listening for fee broadcasts. The result codes
                // below stop listening before they update the page.
                registerFeeReceivers();
                break;
            case 624:
                unregisterFeeReceivers();
                hideProgressDialog();
                try {
                    // For both 624 and 625, the waiting URL is loaded once and then cleared. Any
                    // exception here is swallowed.
                    if (!TextUtils.isEmpty(WeChatPayOrder.waitUrl)) {
                        webView.loadUrl(WeChatPayOrder.waitUrl);
                    }
                    WeChatPayOrder.waitUrl = null;
                } catch (Exception e) {
                }
                break;
            case 625:
                unregisterFeeReceivers();
                hideProgressDialog();
                try {
                    if (!TextUtils.isEmpty(WeChatPayOrder.waitUrl)) {
                        webView.loadUrl(WeChatPayOrder.waitUrl);
                    }
                    WeChatPayOrder.waitUrl = null;
                } catch (Exception e) {
                }
                break;
            case 636:
                unregisterFeeReceivers();
                hideProgressDialog();
                break;
            case 631:
                APP.hideProgressDialog();
                registerFeeReceivers();
                break;

            case 632:
                APP.hideProgressDialog();
                registerFeeReceivers();
                break;
            case 633:
                unregisterFeeReceivers();
                hideProgressDialog();
                clearCurrentActivity().loadUrl("javascript:payeco_status(true)");
                break;
            case 634:
                unregisterFeeReceivers();
                hideProgressDialog();
                clearCurrentActivity().loadUrl("javascript:payeco_status(false)");
                break;
            case 629:
                unregisterFeeReceivers();
                hideProgressDialog();
                clearCurrentActivity().loadUrl("javascript:qq_wallet_status(true)");
                break;
            case 630:
                unregisterFeeReceivers();
                hideProgressDialog();
                clearCurrentActivity().loadUrl("javascript:qq_wallet_status(false)");
                break;
            case 628: {
                String token = (String) msg.obj;
                // The token is inserted between single quotes exactly as given.
                clearCurrentActivity().loadUrl("javascript:getTokenResult('" + token + "')");
            }
                break;
            case 602:
            case 603:
                // 602 and 603 both tell the page smsSendConfirm(false); 603 is also what a
                // declined install dialog sends for a file other than alipay.apk.
                if (clearCurrentActivity() != null) {
                    clearCurrentActivity().loadUrl("javascript:smsSendConfirm(false)");
                }
                hideProgressDialog();
                break;
            case 601:
            case 605:
                clearCurrentActivity().loadUrl("javascript:smsSendConfirm(true)");
                hideProgressDialog();
                break;
            case 102:
                // 102 reloads the page; 13 and 100 load the URL carried in msg.obj.
                clearCurrentActivity().reload();
                break;
            case 13:
            case 100:
                clearCurrentActivity().loadUrl((String) msg.obj);
                break;
            case 910027:
                try {
                    // msg.obj is inserted through its toString as the argument of fbAdCallback;
                    // errors are only printed.
                    webView.loadUrl("javascript:fbAdCallback(" + msg.obj.toString() + ")");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

            case 670:
                try {
                    hideProgressDialog();
                    webView.loadUrl((String) msg.obj);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 660:
                try {
                    hideProgressDialog();
                    webView.loadUrl("javascript:getGooglePayResult(" + msg.obj.toString() + ")");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 1111113:
                CouponLauncher.launch(this);
                break;
            case 606: {
                // Each 606 message sends the next SMS of the DelayedSmsFee serialized in its data.
                DelayedSmsFee s = (DelayedSmsFee) msg.getData().getSerializable("feeSMS");
                s.sendNextSms();
            }
                break;
            case 910003: {
                ChapterUpdate u = (ChapterUpdate) msg.obj;
                CartoonTaskManager.getInstance().notifyResult(u);
            }
                break;
            case 910004: {
                ChapterUpdate u = (ChapterUpdate) msg.obj;
                CartoonTaskManager.getInstance().notifyFailure(u);
            }
                break;
            case 910017: {
                CartoonHeadEvent event = (CartoonHeadEvent) msg.obj;
                BookDownloadHelper.handleCartoonEvent(event);
            }
                break;
            case 910018:
                APP.showToast(getString(R.string.network_general_error));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the web view and its timers. A missing web view or any other failure is
            // printed and ignored.
            clearCurrentActivity().onPause();
            clearCurrentActivity().pauseTimers();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the stored pay_result once, as 601 for success or 602 for failure, then clears
        // it.
        if (pendingResult != -1) {
            APP.sendMessage(pendingResult == 1 ? 601 : 602, payType, payStatus);
            pendingResult = -1;
        }
        // After an install started by installHuaFuBao, rebinds the download receiver to the
        // current web view, once per install.
        if (needsRefresh) {
            needsRefresh = false;
            DownloadReceiver.getInstance().bindWebView(clearCurrentActivity());
        }
        clearCurrentActivity().onResume();
        clearCurrentActivity().resumeTimers();
        Device.getDeviceFlagFromApp();
    }

    public void showInstallDialog(String message, String filename) {
        ListenerDialogEvent listener = new ListenerDialogEvent() {
            @Override
            public void onEvent(int type, Object msgContent, Object tag, int arg2) {
                // tag carries the file name passed to showConfirmDialog. Declining the Alipay
                // install reports failure with 615; declining any other install sends 603.
                Boolean confirm = (Boolean) msgContent;
                // Events that lack a tag or a Boolean content are ignored.
                if (tag != null && confirm != null) {
                    String cmd = (String) tag;
                    if (confirm) {
                        installHuaFuBao(cmd);
                    } else if (cmd.equals("alipay.apk")) {
                        APP.sendEmptyMessage(615);
                    } else {
                        APP.sendEmptyMessage(603);
                    }
                }
            }
        };
        APP.showConfirmDialog(message, listener, filename);
    }

    /**
     * Maps seven fee broadcast actions to handler codes. The WX OK, FAIL and CANCEL actions become
     * 624, 625 and 636; QQ OK and FAIL become 629 and 630; PAYECO OK and FAIL become 633 and 634.
     * The WX and QQ actions must match case exactly, while the PAYECO ones ignore case.
     */
    public class FeeResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK")) {
                mHandler.sendEmptyMessage(624);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL")) {
                mHandler.sendEmptyMessage(625);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_CANCEL")) {
                mHandler.sendEmptyMessage(636);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK")) {
                mHandler.sendEmptyMessage(629);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL")) {
                mHandler.sendEmptyMessage(630);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK")) {
                mHandler.sendEmptyMessage(633);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL")) {
                mHandler.sendEmptyMessage(634);
            }
        }
    }

    private void registerFeeReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_CANCEL");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");
        // Any receiver left from an earlier call is unregistered first, so only one receiver
        // instance listens at a time.
        unregisterFeeReceivers();
        feeResultReceiver = new FeeResultReceiver();
        registerReceiver(feeResultReceiver, intentFilter);
    }

    private void unregisterFeeReceivers() {
        try {
            // Exceptions are ignored, so this can run when nothing is registered, as it does from
            // onDestroy and from the result codes.
            unregisterReceiver(feeResultReceiver);
        } catch (Exception e) {

        }
    }
}
