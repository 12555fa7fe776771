/*
 * Runs a line-platform bind as a screen with no content of its own and reports the outcome to the
 * activity that started it. `onCreate` starts a `ThirdPartyAuthBinder` wired to `loginCallback`.
 * When the bind completes, it shows a toast, sends an analytics event and returns an intent whose
 * `isLoginSuccess` extra holds the result. A cancel also returns RESULT_OK, but with no intent.
 * Both paths finish 500 ms later without an animation.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.login.DecimalShifter;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.read.R;

import app.auth.AuthToken2;
import app.auth.ShareHelper;

import account.login.AccountBindTask;
import account.login.BindListener;
import account.login.ThirdPartyAuthBinder;
import account.login.ThirdPartyBindTask;

public class ActivityLineLoginBridge extends FragmentActivityBase {
    /**
     * Callbacks post to the application handler, so the dialog, toast and finish run there
     * whichever thread calls them.
     */
    public BindListener loginCallback = new BindListener() {
        @Override
        public void onBundStart() {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(getString(R.string.progressing));
                }
            });
        }

        @Override
        public void onBundComplete(final boolean success, final int code) {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    Intent intent = new Intent();
                    if (success) {
                        APP.showToast(R.string.bind_status_success);
                        // Reads `platform` when the posted task runs; it is set in `onCreate`
                        // right after `startLogin`.
                        if ("weixin".equals(
                                platform)) {
                            BEvent.gaEvent(ActivityAccountSetting.TAG, "add_logindone",
                                    "add_logindone_Wechat", null);
                        } else if ("facebook".equals(platform)) {
                            BEvent.gaEvent(ActivityAccountSetting.TAG, "add_logindone",
                                    "add_logindone_FB", null);
                        } else if ("google_plus".equals(platform)) {
                            BEvent.gaEvent(ActivityAccountSetting.TAG, "add_logindone",
                                    "add_logindone_G+", null);
                        } else if ("line".equals(platform)) {
                            BEvent.gaEvent(ActivityAccountSetting.TAG, "add_logindone",
                                    "add_logindone_Line", null);
                        }
                        intent.putExtra("isLoginSuccess", true);
                    } else {
                        // A new `DecimalShifter` is made for each failure message.
                        String errorMes = ShareHelper
                                .getLoginErrorMessage(new DecimalShifter(), code);
                        String message = APP.getString(R.string.bind_status_fail) + ", " + errorMes;
                        APP.showToast(message);
                        intent.putExtra("isLoginSuccess", false);
                    }
                    onResult(intent);
                }
            });
        }

        @Override
        public void onBundCancel() {
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    APP.showToast(R.string.bind_action_cancel);
                    onCancel();
                }
            });
        }
    };

    /**
     * Platform key for this bind; it is "line" once `onCreate` has run.
     */
    public String platform;

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.setMainStatusBarTransparent(this);
        // The binder starts before `platform` is assigned; the analytics event is sent after both.
        startLogin("line");
        platform = "line";
        onPrepareLogin();
        BEvent.gaEvent(ActivityAccountSetting.TAG, "add_login",
                "add_login_Line", null);
    }

    private void onPrepareLogin() {
    }

    // OK回掉
    private void onResult(final Intent data) {
        // Finishes 500 ms later; RESULT_OK is returned for failures too, and only the
        // `isLoginSuccess` extra tells them apart.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, data);
                finishNoAnim();
            }
        }, 500);
    }

    private void startLogin(String platform) {
        AccountBindTask bindTask = new ThirdPartyBindTask();
        bindTask.setBindListener(loginCallback);
        ThirdPartyAuthBinder tpaBinder = new ThirdPartyAuthBinder(bindTask);
        Context context = this.getApplicationContext();
        tpaBinder.authorize(context, platform);
    }

    private void clearCurrentLogin() {
        ShareHelper.notifyCancel(platform);
    }

    private void saveBindToken(AuthToken2 data) {
        ShareHelper.dispatchResult(platform, data);
    }

    private void reportBindError(String error) {
        ShareHelper.notifyError(platform, error);
    }

    // 取消回掉
    private void onCancel() {
        // Returns RESULT_OK with no data, which `ActivityAccountSetting` treats as nothing to
        // reload.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finishNoAnim();
            }
        }, 500);
    }

}
