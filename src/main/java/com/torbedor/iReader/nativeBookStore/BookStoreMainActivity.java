package com.torbedor.iReader.nativeBookStore;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.read.R;

/**
 * The store's page host: its pages (BookStoreFragmentManager types) stack in fragment_container.
 * Started with "type" and "bundle" extras it opens that page first; "isSinglePage" goes to the
 * page with its arguments.
 */
public class BookStoreMainActivity extends FragmentActivityBase {

    /**
     * True from onResume to onPause.
     */
    public static boolean isForeground;
    /**
     * True from onCreate to onDestroy.
     */
    public static boolean isRunning;
    /**
     * Screen y of the page container's top, for views that place themselves in screen
     * coordinates.
     */
    public static int topOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        BookStoreFragmentManager.getInstance().init();
        setContentView(R.layout.book_store_main_activity);
        final View container = findViewById(R.id.fragment_container);
        container.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                container.getLocationOnScreen(location);
                topOffset = location[1];
            }
        });
        openPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPage(intent);
    }

    private void openPage(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type <= 0) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (intent.hasExtra("isSinglePage")) {
            bundle.putBoolean("isSinglePage", intent.getBooleanExtra("isSinglePage", false));
        }
        CommonFragmentBase fragment = BookStoreFragmentManager.getInstance().createFragment(type);
        if (fragment == null) {
            return;
        }
        fragment.setArguments(bundle);
        BookStoreFragmentManager.getInstance().addFragment(this, fragment, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    /**
     * Back goes to the top page first; the last page's back closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonFragmentBase top = BookStoreFragmentManager.getInstance().getTopFragment();
        if (top != null && top.handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void removeTopFragment() {
        BookStoreFragmentManager.getInstance().popBack();
    }

    @Override
    public void finish() {
        BookStoreFragmentManager.getInstance().release();
        super.finish();
    }
}
