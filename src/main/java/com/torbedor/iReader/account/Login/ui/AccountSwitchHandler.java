/*
 * Implements the account-change hook as a blocking confirmation: onBeforeAccountChange resets the
 * shared answered and switchResult flags under lock, registers a DialogListener on the fragment's
 * activity, hands a message to the activity's handler, then waits on lock. DialogListener.onEvent
 * stores the answer, sets answered and wakes the waiter, so the two methods must run on different
 * threads.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import account.login.AccountChangeListener;

/**
 * Asks the user to confirm an account switch and blocks until the dialog is answered.
 */
public class AccountSwitchHandler implements AccountChangeListener {

    /**
     * The user's answer, reset to false before each prompt so an interrupted wait reports a
     * refusal.
     */
    private boolean switchResult;
    /**
     * Set only by DialogListener.onEvent; looping until it is true guards the wait against
     * spurious wake-ups.
     */
    private boolean answered;
    private final Object lock;
    private final LoginMailRegCodeFragment fragment;

    AccountSwitchHandler(LoginMailRegCodeFragment callerFragment) {
        this.fragment = callerFragment;
        lock = new Object();
    }

    @Override
    public boolean onBeforeAccountChange(String currentAccount, String targetAccount) {
        // No logged-in account means nothing to switch away from, so the change proceeds without
        // asking.
        if (TextUtils.isEmpty(currentAccount)) {
            return true;
        } else if (currentAccount.equals(targetAccount)) {
            // 当前已登录账号与目标账号相同，无需执行账号转换操作
            return true;
        }
        // 构造提示语
        String content = String.format(fragment.getString(R.string.login_msg_switch_account), targetAccount);
        // Flags are reset before the listener is registered, so an answer left from an earlier
        // prompt cannot end this wait early.
        if (fragment.activity != null) {
            synchronized (lock) {
                answered = false;
                switchResult = false;
            }
            // 设置对话框事件监听器
            fragment.activity.setDialogEventListener(new DialogListener(this), null);
        } else {
            // Without an activity no prompt can be shown, so the switch is refused.
            return false;
        }
        // The message carries the title and formatted prompt in obj and the button-set array
        // resource in arg1.
        Message message = new Message();
        String[] params = new String[]{fragment.getString(R.string.login_switch_account), content};
        message.what = 3103;
        message.arg1 = R.array.alert_btn_d;
        message.arg2 = 0;
        message.obj = params;
        fragment.activity.mHandler.sendMessage(message);
        synchronized (lock) {
            while (!answered) {
                try {
                    // On interrupt the method returns false unless the answer came first.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        return switchResult;
    }

    @Override
    public boolean onAfterAccountChange(String previousAccount, String currentAccount) {
        // Nothing follows a completed change; the result is always false.
        return false;
    }

    private class DialogListener implements ListenerDialogEvent {

        private final AccountSwitchHandler handler;

        DialogListener(AccountSwitchHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onEvent(int id, Object data, Object extras, int clickType) {
            synchronized (handler.lock) {
                // A null payload counts as a refusal; any other payload is cast to Boolean.
                handler.switchResult = (data == null ? false : (boolean) data);
                handler.answered = true;
                handler.lock.notifyAll();
            }
        }
    }
}
