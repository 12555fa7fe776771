/*
 * Hosts the search screen. onCreate builds a plugin platform for web search and registers it with
 * the SearchManager singleton before the base onCreate runs. On a fresh start it adds
 * SearchDefaultFragment into the content root, then hands the same platform to attachPlatform
 * through a zero-delay posted task. Back handling logs an analytics event when one back-stack
 * entry remains. It then lets a visible BackPressHandler fragment consume the press, or collapses
 * the result stack through SearchResultFragment#1, and otherwise falls back to the default
 * behaviour.
 */
package com.torbedor.iReader.search.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.search.listener.BackPressHandler;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.search.R;

import app.plugin.PluginPlatform;

import app.search.SearchManager;

import java.util.List;

public class SearchFragmentActivity extends FragmentActivityBase {

    public static final String TAG = "SearchFragmentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PluginPlatform platform = new PluginPlatform("pluginweb_search");
        SearchManager.getInstance().setPlatform(platform);
        // setPlatform runs before super.onCreate, so the manager already holds the platform during
        // base-class setup.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_main_view);

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate on top.
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SearchDefaultFragment fragment = new SearchDefaultFragment();
            fragment.setPlatform(platform);
            transaction.add(com.torbedor.read.R.id.search_main_view__content_root_view, fragment);
            // Unlike commit, this does not throw if the activity's state has already been saved.
            transaction.commitAllowingStateLoss();
        }
        APP.postTaskDelayed(() -> SearchManager.getInstance().attachPlatform(platform), 0L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is logged only when exactly one back-stack entry exists; the key is still
        // passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            BEvent.gaEvent(TAG, "search", "searchback_back", null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager() == null) {
            super.onBackPressed();
            return;
        }

        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean deal = false;
        // Fragments are asked in the manager's list order, and the first visible handler that
        // returns true ends the back handling.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof BackPressHandler) {
                    deal = ((BackPressHandler) fragment).onBackPressed();
                    if (deal) {
                        return;
                    }
                }
            }
        }

        // When the top entry is named SearchResultFragment#1 and a fragment with that tag exists,
        // its popAllBackStack handles the press instead of a single-entry pop.
        if (backStackEntryCount > 0) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
            if (!TextUtils.isEmpty(backStackEntry.getName()) && backStackEntry.getName().equals("SearchResultFragment#1")) {
                SearchResultFragment fragment = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("SearchResultFragment#1");
                if (fragment != null) {
                    fragment.popAllBackStack();
                    return;
                }
            }
        }

        super.onBackPressed();
    }
}
