/*
 * Hosts the e-mail login and registration fragments in one container, choosing the first fragment
 * from the launch type and the current login state. showFragment slides later screens onto the
 * back stack, and the back key is offered to each mail fragment first so one can consume it. The
 * launch type survives recreation through saved state, an EmailAccountManager is created on first
 * request, and a keyboard-height observer stays attached until onDestroy.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.login.KeyboardHeightObserver;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import account.login.EmailAccountManager;

public class LoginMailActivity extends FragmentActivityBase {

    public static final  String EXTRA_MAIL_ACCOUNT = "mailAccount";
    public static final String EXTRA_MAIL_PWD = "mailPwd";
    /** Intent：启动类型 */
    public static final String EXTRA_LAUNCH_TYPE = "launchType";
    /** 登录/注册模式 */
    public static final int MODE_LOGIN = 1;
    public static final int MODE_REGISTER = 2;
    public int launchType = MODE_LOGIN;
    public EmailAccountManager mailHelper;
    public KeyboardHeightObserver loginHelper;

    public void showFragment(LoginMailBaseFragment fragment) {
        showFragment(fragment, null);
    }

    /**
     * Adds rather than replaces, so the previous fragment stays beneath and back pops to it.
     * Arguments are set before the commit, while the fragment is still unattached, and
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    public void showFragment(LoginMailBaseFragment fragment, Bundle params) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        transaction.add(R.id.login_mail_root_layout, fragment, fragment.getFragmentTag());
        transaction.addToBackStack(fragment.getFragmentTag());
        if (params != null) {
            fragment.setArguments(params);
        }
        transaction.commitAllowingStateLoss();
    }

    public EmailAccountManager getMailHelper() {
        if (mailHelper == null) {
            mailHelper = new EmailAccountManager();
        }
        return mailHelper;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during its own setup.
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setGuestureEnable(false);
        setContentView(R.layout.login_mail_main_layout);
        launchType = getIntent().getIntExtra(EXTRA_LAUNCH_TYPE, MODE_LOGIN);
        // On recreation the fragment manager restores the saved fragments, so the first fragment
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
        loginHelper = KeyboardHeightObserver.attach(this);
    }

    /**
     * Login mode opens registration with MODE_LOGIN when no login has succeeded, else the mail
     * login fragment; any other mode opens registration with launch type 3. replace clears the
     * container first.
     */
    public void showInitialFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LoginMailBaseFragment fragment;
        if (launchType == MODE_LOGIN) {
            if (!Account.getInstance().getLoginSuccess()) {
                fragment = LoginMailRegFragment.newInstance();
                Bundle arguments = new Bundle();
                arguments.putInt(EXTRA_LAUNCH_TYPE, MODE_LOGIN);
                fragment.setArguments(arguments);
            } else {
                fragment = LoginMailFragment.newInstance();
            }
        } else {
            fragment = LoginMailRegFragment.newInstance();
            Bundle arguments = new Bundle();
            arguments.putInt(EXTRA_LAUNCH_TYPE, 3);
            fragment.setArguments(arguments);
        }
        transaction.replace(R.id.login_mail_root_layout, fragment, fragment.getFragmentTag());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mailHelper = null;
        if (loginHelper != null) {
            loginHelper.detach();
            loginHelper = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered to each mail fragment in the manager's order; the first that returns
        // true consumes it, otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null) {
                return super.onKeyDown(keyCode, event);
            }
            for (Fragment fragment : fragments) {
                if (fragment instanceof LoginMailBaseFragment) {
                    if (((LoginMailBaseFragment) fragment).onBackPressed()) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which chose no first fragment: the saved ones are kept.
        // Anything other than 1 or 2, including the missing-key default of 0, becomes MODE_LOGIN.
        launchType = savedInstanceState.getInt(EXTRA_LAUNCH_TYPE);
        if (launchType != MODE_LOGIN && launchType != MODE_REGISTER) {
            launchType = MODE_LOGIN;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("LoginMailActivity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onRestoreInstanceState can bring back the mode after recreation.
        outState.putInt(EXTRA_LAUNCH_TYPE, launchType);
    }
}
