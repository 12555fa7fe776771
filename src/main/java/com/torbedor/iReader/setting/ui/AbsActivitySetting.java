/*
 * Base for setting screens that show items through `adapter` and run server work behind a progress
 * dialog. `onHandleMessage` reacts to two message codes. On 128 it removes pending message 3,
 * hides the dialog, refreshes `adapter` and calls `clearCurrentActivity`. On 131 it hides the
 * dialog and shows a network error tip. `adapter` must be set before 128 arrives.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public abstract class AbsActivitySetting extends ActivityBase implements View.OnClickListener, APP.ResultCallback {
    public BaseAdapter adapter;

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause keeps the dialog from staying up over a screen that is no longer
        // visible.
        hideProgressDialog();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(AbsActivitySetting.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 128:
                mHandler.removeMessages(3);
                hideProgressDialog();
                adapter.notifyDataSetChanged();
                clearCurrentActivity();
                break;
            case 131:
                hideProgressDialog();
                APP.showToast(R.string.tip_internet_error);
                break;
        }
    }

    /**
     * Called after `adapter` is refreshed on message 128.
     */
    public abstract void clearCurrentActivity();
}
