/*
 * Base fragment for the mail login screens hosted by LoginMailActivity. onCreate caches the host
 * activity, and onCreateView inflates the subclass layout and hands its root to initViews, which
 * subclasses extend after calling super. The navigation helpers and getController all act through
 * that cached activity and report false or null once onDetach has cleared it. A shared tip view
 * shows messages with a shake animation, and notifyLoginSucceeded records the login, broadcasts it
 * locally and closes the activity.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.login.EmailAccountManager;
import app.login.SocialLoginHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityLegalProvision;
import com.torbedor.iReader.app.ui.ActivityPolicy;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

public abstract class LoginMailBaseFragment extends CommonFragmentBase {
    /**
     * Launch types are the consecutive values 1, 2 and 3; isValidLoginType and getTypeName compare
     * loginType against exactly these.
     */
    public static final int LAUNCH_TYPE_REGISTER = 1;
    public static final int LAUNCH_TYPE_FORGET_PWD = LAUNCH_TYPE_REGISTER + 1;
    public static final int LAUNCH_TYPE_BIND = LAUNCH_TYPE_FORGET_PWD + 1;

    /**
     * Nothing in this class assigns it, so it stays at 0 until set elsewhere, and 0 matches no
     * launch type, making getTypeName return "unknow".
     */
    public int loginType;
    /**
     * Set in onCreate and cleared in onDetach, so every helper below checks it for null before
     * use.
     */
    public LoginMailActivity activity;
    public ZYTitleBar titleBar;
    public TextView tipText;
    public View bottomLayout;
    public TextView bottomTextTwo;
    public TextView bottomTextThird;
    public View rootView2;

    public abstract int getLayoutId();

    /**
     * Lets showTip set the tip colour only on the first tip, not on every one.
     */
    public boolean tipColorPending = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hosting this fragment in any activity other than LoginMailActivity throws
        // ClassCastException here.
        activity = (LoginMailActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView2 is assigned before initViews runs, so subclass overrides of initViews can
        // already use it.
        rootView2 = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView2);
        return rootView2;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOG.I("onDetach", "class=" + getClass().getName());
        // After detach, navigation helpers return false, getController returns null and
        // finishActivity does nothing, instead of acting on a stale activity.
        activity = null;
    }

    public void initViews(View root){
        // Every subclass layout must contain this header, because the next line dereferences it
        // without a null check.
        titleBar = root.findViewById(R.id.account_main_header);
        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        tipText = root.findViewById(R.id.input_tip_text);
        bottomLayout = root.findViewById(R.id.login_mail_bottom);
        bottomTextTwo = root.findViewById(R.id.bottom_text_two);
        bottomTextThird = root.findViewById(R.id.bottom_text_third);
        // The legal and policy links are optional: listeners are only set when the layout contains
        // both text views.
        if (bottomTextTwo != null && bottomTextThird !=null) {
            bottomTextTwo.setText(Html.fromHtml("<u>" +getResources().getString(R.string.login_bottom_text_two)+ "</u>" + "&nbsp,&nbsp"));
            bottomTextThird.setText(Html.fromHtml("<u>" +getResources().getString(R.string.login_bottom_text_third)+ "<u>"));
            bottomTextTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityLegalProvision.class);
                    startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            bottomTextThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ActivityPolicy.class);
                    startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
    }

    /**
     * Delegates to the activity, which shows the target with addData; returns false when detached,
     * so the caller can tell that nothing happened.
     */
    public boolean navigateTo(LoginMailBaseFragment target, Bundle addData) {
        if (activity != null) {
            activity.showFragment(target, addData);
            return true;
        }
        return false;
    }

    /**
     * 回退
     */
    public boolean goBack() {
        if (activity != null) {
            // An empty back stack means this is the first fragment, so closing the activity is the
            // only way back.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                activity.finish();
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
            return true;
        }
        return false;
    }

    /**
     * 弹栈到指定Fragment
     *
     * @param tag 目标FragmentTag
     */
    public boolean popBackStackTo(String tag) {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Flag 0 pops every entry above the one named tag and keeps that entry itself.
            fm.popBackStack(tag, 0);
            return true;
        }
        return false;
    }

    /**
     * 弹第一个Fragment之后的所有Fragment
     */
    public boolean popAllBackStack() {
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // The immediate pop is needed here: the asynchronous popBackStack would not lower the
            // count before the next check, so the loop would never end.
            while (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
            }
            return true;
        }
        return false;
    }

    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns null when detached, so callers that chain a request onto it must be attached.
     */
    public EmailAccountManager getController() {
        if (activity != null) {
            return activity.getMailHelper();
        }
        return null;
    }

    public void clearTip() {
        if (tipText != null) {
            tipText.setText("");
        }
    }

    public void showTipById(int stringId) {
        String text = APP.getString(stringId);
        showTip(text);
    }

    public void showTip(String text) {
        if (tipText != null) {
            if (tipColorPending) {
                // 首次显示时设置提示文字颜色
                tipText.setTextColor(getResources().getColor(R.color.color_font_default_title));
                tipColorPending = false;
            }
            tipText.setText(text);
            // Clearing the running animation first restarts the shake when tips come in quick
            // succession.
            tipText.clearAnimation();
            Animation shake = AnimationUtils.loadAnimation(APP.getAppContext(), R.anim.mail_tip_shake);
            tipText.startAnimation(shake);
        }
    }

    public boolean isValidLoginType() {
        return loginType == LAUNCH_TYPE_REGISTER
                || loginType == LAUNCH_TYPE_FORGET_PWD
                || loginType == LAUNCH_TYPE_BIND;
    }

    /**
     * The label is passed as the analytics event label by subclasses.
     */
    public String getTypeName() {
        if (loginType == LAUNCH_TYPE_REGISTER) {
            return "register";
        } else if (loginType == LAUNCH_TYPE_BIND) {
            return "bind";
        } else if (loginType == LAUNCH_TYPE_FORGET_PWD) {
            return "forget";
        } else {
            return "unknow";
        }
    }

    @Override
    public abstract String getFragmentTag();

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Checks the app-wide current activity rather than the cached field, so it stays meaningful
     * even after this fragment has detached.
     */
    public boolean isActivityAlive() {
        return APP.getCurrActivity() != null
                && APP.getCurrActivity() instanceof LoginMailActivity
                && !APP.getCurrActivity().isFinishing();
    }

    public void notifyLoginSucceeded() {
        // Records email as the login method, then sends a local broadcast with loginStatus true
        // before closing the activity; getActivity must still be non-null here for
        // LocalBroadcastManager.
        SocialLoginHelper.saveLogin("email");
        Intent intent = new Intent("com.torbedor.iReader.account.LoginActivity.exit");
        // 登陆成功
        intent.putExtra("loginStatus", true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        finishActivity();
    }

    public void hideKeyboard(View... views) {
        // Guards only against a null varargs array; each view inside is passed through to UiUtil
        // as given.
        if (views == null) {
            return;
        }
        for (View view : views) {
            UiUtil.hideVirtualKeyboard(APP.getAppContext(), view);
        }
    }
}
