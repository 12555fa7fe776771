/*
 * Binds the activity's lifecycle to the shared BookStoreFragmentManager singleton: it is
 * initialised in onCreate and released on either finish path before the activity closes. Popping
 * fragments, key handling and the swipe gesture state are all routed through that manager.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

/**
 *	基类
 */
public class CommonFragmentActivityBase extends FragmentActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BookStoreFragmentManager.getInstance().init();
    }

    @Override
    public void finish() {
        BookStoreFragmentManager.getInstance().release();
        super.finish();
    }

    /**
     * 内部使用无动画
     */
    @Override
    public void finishNoAnim() {
        BookStoreFragmentManager.getInstance().release();
        super.finishNoAnim();
    }

    @Override
    public void removeTopFragmentNoAnim() {
        // Pops the top fragment with both animation arguments set to 0.
        BookStoreFragmentManager.getInstance().popWithAnimation(0, 0);
    }

    @Override
    public void removeTopFragment(){
        BookStoreFragmentManager.getInstance().popBack();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The manager gets the key first; the activity's default handling runs only if it returns
        // false.
        boolean result=BookStoreFragmentManager.getInstance().onKeyDown(keyCode, event);
        if(!result){
            result = super.onKeyDown(keyCode,event);
        }
        return result;
    }

    @Override
    public void refreshGuesture() {
        // The gesture is on with at most one fragment, e.g. a count of 1 enables it and a count of
        // 2 disables it.
        if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
            setGuestureEnable(true);
        } else {
            setGuestureEnable(false);
        }
    }
}
