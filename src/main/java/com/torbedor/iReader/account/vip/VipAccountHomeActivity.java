/*
 * Hosts the VIP account home screen in one fragment container and tracks its fragments through the
 * shared BookStoreFragmentManager singleton. onCreate styles the window, initializes that manager
 * and shows the root fragment. Back keys go to the top fragment first. Removing a fragment either
 * pops one level or closes the activity when at most one fragment is counted. Both ways of
 * finishing release the manager, and finish also clears the payment listener. Page start and end
 * analytics events bracket each resume and pause.
 */
package com.torbedor.iReader.account.vip;

import app.core.GooglePlayPayManager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class VipAccountHomeActivity extends FragmentActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false while the base onCreate runs.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_fragment_main);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar exists only from KitKat onward, so older versions are left
            // unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 在根布局设置padding 0
        window.getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);

        // The manager is initialized before it issues the root fragment's tag.
        BookStoreFragmentManager.getInstance().init();

        CommonFragmentBase fragment = new VipAccountHomeFragment();
        fragment.setFragmentTag(BookStoreFragmentManager.getInstance().createFragmentTag());
        // commitAllowingStateLoss lets the commit go through even if the activity's state has
        // already been saved, where a plain commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getFragmentTag())
                .addToBackStack(null)
                .commitAllowingStateLoss();
        // The swipe gesture is enabled only while the manager counts at most one fragment.
        refreshGuesture();
    }

    public BookStoreFragmentBase getCurrentFragment() {
        String tag = BookStoreFragmentManager.getInstance().getTopFragmentTag();
        // With no top tag recorded there is no current fragment; otherwise the fragment found
        // under that tag is cast to BookStoreFragmentBase.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return (BookStoreFragmentBase) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the top fragment consumes stops here; otherwise the default activity handling
        // runs.
        if (dispatchKeyToFragment(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean dispatchKeyToFragment(int keyCode, KeyEvent event) {
        BookStoreFragmentBase fragment = getCurrentFragment();
        if (fragment == null) {
            return false;
        }
        return fragment.handleBackKey(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so every start event has a matching end.
        BEvent.umOnPageEnd("me_myvip_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_myvip_page");
        BEvent.umOnPageResume(this);
    }

    @Override
    public void removeTopFragment() {
        // With one fragment or none, the activity closes instead of removing its last fragment.
        if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {

            finishNoAnim();
        } else {
            BookStoreFragmentBase nowFragment = getCurrentFragment();
            if (nowFragment == null) {
                return;
            }
            // The manager's record is popped before the removal, so later getCurrentFragment calls
            // resolve the new top.
            BookStoreFragmentManager.getInstance().popFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The animations are set before remove, so they apply to this removal.
            ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            ft.remove(nowFragment).commitAllowingStateLoss();
            // After a pop the count may drop to one, which re-enables the swipe gesture.
            refreshGuesture();
        }
    }

    @Override
    public void refreshGuesture(){
        boolean isTopFragment = BookStoreFragmentManager.getInstance().getFragmentCount() <= 1;
        setGuestureEnable(isTopFragment);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied after super.finish, and the payment manager stops calling
        // back into this screen.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        GooglePlayPayManager.getInstance().setListener(null);
        BookStoreFragmentManager.getInstance().release();
    }

    @Override
    public void finishNoAnim(){
        // Skips the exit transition but still releases the shared fragment manager.
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().release();
    }
}
