/*
 * Hosts the welfare home fragment inside the book-store activity frame. start records use time and
 * passes a tab index, which becomes the fragment's pendingTab. Key presses go first to the top
 * fragment held by the shared BookStoreFragmentManager. removeTopFragment pops that manager and
 * removes the fragment, and closes the screen when one or no fragment is left. finish clears the
 * manager so a later screen does not inherit its stack.
 */
package com.torbedor.iReader.active.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.active.welfare.fragment.WelfareHomeFragment;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.usagetime.UseTimeTracker;

public class ActivityUserWelfare extends BookStoreMainActivity {

    public static void start(Context context, int jumpIndex) {
        // Use time is uploaded before the new screen is launched.
        UseTimeTracker.getInstance().uploadUseTime(true);
        Intent intent = new Intent(context, ActivityUserWelfare.class);
        intent.putExtra("jump_index", jumpIndex);
        context.startActivity(intent);
    }

    public CommonFragmentBase getCurrentFragment() {
        return BookStoreFragmentManager.getInstance().getTopFragment();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        // Runs after super.finish and empties the shared manager, because its fragment stack
        // belongs to this screen only.
        BookStoreFragmentManager.getInstance().clear();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtil.initMainStatusBar(this);
        setContentView(R.layout.vip_fragment_main);

        Window window = getWindow();
        // The translucent status bar together with zero content padding lets the layout draw under
        // the status bar on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View content = window.getDecorView().findViewById(android.R.id.content);
        content.setPadding(0, 0, 0, 0);

        // 加载Fragment
        WelfareHomeFragment fragment = new WelfareHomeFragment();
        // Defaults to tab 0 when the extra is missing.
        fragment.pendingTab = getIntent().getIntExtra("jump_index", 0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getFragmentTag())
                .addToBackStack(null)
                .commitAllowingStateLoss();
        refreshGuesture();
    }

    @Override public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the top fragment consumes the key; otherwise the activity's own
        // handling runs.
        if (dispatchFragmentKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean dispatchFragmentKey(int keyCode, KeyEvent event) {
        CommonFragmentBase mCurFragment = getCurrentFragment();
        if (mCurFragment != null) {
            return mCurFragment.handleBackKey(keyCode, event);
        }
        // With no top fragment, nothing consumes the key here.
        return false;
    }

    @Override
    public void refreshGuesture() {
        // Always turns the gesture off, both after creation and after each fragment removal.
        setGuestureEnable(false);
    }

    @Override
    public void removeTopFragment() {
        int num = BookStoreFragmentManager.getInstance().getFragmentCount();
        // With a count of 1 or 0, the last fragment goes by closing the screen. With 3, only the
        // top entry is popped and removed with the slide animation.
        if (num <= 1) {
            finish();
        } else {
            CommonFragmentBase mCurFragment = getCurrentFragment();
            if (mCurFragment == null) {
                return;
            }
            // The manager entry is popped before the removal transaction is committed, so
            // getCurrentFragment already returns the fragment underneath.
            BookStoreFragmentManager.getInstance().popFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            ft.remove(mCurFragment).commitAllowingStateLoss();
            refreshGuesture();
        }
    }
}
