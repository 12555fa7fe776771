/*
 * Hosts the feedback screens inside a single container. A launch intent whose "id" extra parses as
 * an int opens the detail fragment for that id. A missing, empty or non-numeric id opens the main
 * feedback fragment instead. Messages are delegated to BookStoreFragmentManager. The back key
 * closes the screen once at most one back-stack entry remains. Resume and pause record page
 * analytics under a fixed page name.
 */
package com.torbedor.iReader.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.CommonFragmentActivityBase;
import com.torbedor.iReader.feedback.fragment.FeedbackDetailFragment;
import com.torbedor.iReader.feedback.fragment.FeedbackMainFragment;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ActivityFeedBack extends CommonFragmentActivityBase {
    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the slide-right exit animation replaces the default
        // transition.
        Util.overridePendingTransition(ActivityFeedBack.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in effect during base initialisation; the
        // status bar is then configured explicitly right after.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.initBaseStatusBar(this, -12184, false);
        setContentView(R.layout.feedback_layout);

        Intent intent = getIntent();
        if (intent != null) {
            String id = intent.getStringExtra("id");

            if (!TextUtils.isEmpty(id)) {
                // A non-numeric id throws NumberFormatException, which is caught and logged, and
                // control falls through to the main fragment.
                try {
                    int feedbackId = Integer.parseInt(id);
                    FeedbackDetailFragment detailFragment = new FeedbackDetailFragment();
                    Bundle args = new Bundle();
                    args.putInt("fb_id", feedbackId);
                    detailFragment.setArguments(args);
                    BookStoreFragmentManager.getInstance().addFragment(this, R.id.feedback_root_layout, detailFragment, null);
                    // Returning here keeps the main fragment from also being added to the same
                    // container.
                    return;
                } catch (Exception e) {
                    LOG.E("ActivityFeedback", e.getMessage());
                }
            }
        }

        FeedbackMainFragment mainFragment = new FeedbackMainFragment();
        BookStoreFragmentManager.getInstance().addFragment(this, R.id.feedback_root_layout, mainFragment, null);
    }

    @Override
    public void onHandleMessage(Message msg) {
        BookStoreFragmentManager.getInstance().handleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // With one or zero entries left, back closes the whole activity; deeper stacks go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentManager != null && fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_account_service_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with umOnPageEnd in onPause under the same page name, so each visible period is
        // recorded once.
        BEvent.umOnPageStart("me_account_service_page");
        BEvent.umOnPageResume(this);
    }
}
