/*
 * Holds state and helpers shared by the store's fragments: the root view used for lookups, a
 * handler taken from the host activity, and flags recording whether the page is resumed and
 * visible or stopped. wrapWithGuesture replaces rootView with a gesture wrapper when gestures are
 * enabled, and findView and closeOnBack both work from that stored root. Subclasses supply a page
 * name and must set rootView, normally through wrapWithGuesture, before calling findView.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.GuestureLayout;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.window.WindowControl;

public abstract class CommonFragmentBase extends Fragment {

    public abstract String getPageName();

    public View rootView;

    public String fragmentTag;
    public Handler handler;
    public Unbinder unbinder;
    public boolean visibleResumed = false;
    public WindowControl windowControl;

    public boolean guestureEnabled=true;
    public boolean stopped;

    public String getFragmentTag() {
        return fragmentTag;
    }

    /**
     * True once the context or activity is gone, or the activity is finishing. Posted UI tasks
     * check this before touching views.
     */
    public boolean isFragmentDestroyed() {
        return getContext() == null || getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Only the event's own key code is checked, not the keyCode parameter. The key is consumed
     * when Util.doubleClickFilter(0L) returns true or when the fragment manager goes back;
     * otherwise false lets the caller handle it.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (Util.doubleClickFilter(0L)) {
                return true;
            }
            if (BookStoreFragmentManager.getInstance().goBack()) {
                return true;
            }
        }
        return false;
    }

    /** Resumed and not hidden: the page is on screen. */
    public boolean isPageShown() {
        return visibleResumed;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void handleMessage(Message msg) {

    }


    public void onPageVisible(boolean userVisible) {

    }

    /**
     * The returned view is also stored as rootView, so findView and closeOnBack see the wrapper
     * rather than the inflated layout.
     */
    public View wrapWithGuesture(View rootView) {
        if(guestureEnabled){
            GuestureLayout gesture = new GuestureLayout(getContext());
            this.rootView = gesture.attachFragment(getActivity(), rootView);
        }else{
            this.rootView = rootView;
        }
        return this.rootView;
    }


    public void trackPageStart() {
        if (!TextUtils.isEmpty(getPageName())) {
            BEvent.umOnPageStart(getPageName());
        }
    }

    public void setFragmentTag(String tag) {
        this.fragmentTag = tag;
    }

    public void closeOnBack() {
        // A wrapped root is closed through its gesture layout; otherwise the fragment manager goes
        // back directly.
        if (rootView instanceof GuestureLayout) {
            ((GuestureLayout) rootView).close();
        } else {
            BookStoreFragmentManager.getInstance().goBack();
        }
    }

    public <V extends View> V findView(int viewId) {
        // Returns null until rootView has been set.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(viewId);
    }

    public void ensureWindowControl(){
        if(windowControl==null){
            windowControl=new WindowControl(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be a FragmentActivityBase; any other activity fails this cast.
        // Subclasses post their UI work to this handler.
        handler = ((FragmentActivityBase) getActivity()).mHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped=true;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause and resume only change visibleResumed while the fragment is not hidden, so a
        // hidden fragment keeps its last value.
        if (!isHidden()) {
            visibleResumed = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            visibleResumed = true;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // stopped is false between onStart and onStop, and is set to true again on destroy.
        stopped=false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped=true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void setGuestureEnabled(boolean guestureEnabled) {
        this.guestureEnabled = guestureEnabled;
    }

    public String getLogTag(){
        return "CommonFragmentBase";
    }
}
