/*
 * Hosts the asset record screen: onCreate adds AssetDetailFragment into
 * account_asset_main_container, the same container that fragment uses for book detail pages, and
 * logs a page_show event. onResume and onPause start and end the me_account_payrecord_page
 * analytics session.
 */
package com.torbedor.iReader.account.ui;

import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.fragment.AssetDetailFragment;
import com.torbedor.iReader.app.ui.CommonFragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.analytics.UMengEvents;

public class ActivityAccountAsset extends CommonFragmentActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_asset_main_layout);
        BookStoreFragmentManager.getInstance().addFragment(this, R.id.account_asset_main_container, new AssetDetailFragment(), null);
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_account_payrecord_page"));
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_payrecord_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_account_payrecord_page");
        BEvent.umOnPageResume(this);
    }

    /**
     * The right-slide exit runs after super.finish, the reverse of the left slide used when
     * ActivityAccountDetail opens this screen.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }
}
