/*
 * Hosts one DetailCommentFragment for the topic named by the "topicId" extra. onCreate enters a
 * page in BookStoreFragmentManager, and finish or finishNoAnim leave it, so each entry is paired
 * with an exit. A back press goes first to the fragment whose tag BookStoreFragmentManager reports
 * as the top one. If that fragment does not handle the key and at most one back-stack entry
 * remains, the activity closes.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.fragment.DetailCommentFragment;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ActivityCommentDetail extends FragmentActivityBase
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The page is entered before anything can fail; the early finish for a missing topic still
        // calls exitPage through finish, which keeps the pairing.
        BookStoreFragmentManager.getInstance().enterPage();
        // Assigned before super.onCreate runs.
        mIsInitBaseStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_comment_layout);
        DetailCommentFragment fragment = new DetailCommentFragment();

        String topicId = getIntent().getStringExtra("topicId");
        if (TextUtils.isEmpty(topicId))
        {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        // Tells the fragment not to load the system bar itself.
        bundle.putBoolean("isNeedLoadSystemBar", false);
        fragment.setArguments(bundle);
        fragment.setCommentPage(BookStoreFragmentManager.getInstance().getCommentPage());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds the first back-stack entry, so the back-stack count starts at 1.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.detail_comment_container, fragment, fragment.getFragmentTag());
        // Lets the commit go through even after state has been saved, instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        BookStoreFragmentManager.getInstance().exitPage();
    }

    @Override
    public void finishNoAnim()
    {
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().exitPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (handleKeyDown(keyCode, event))
        {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().getBackStackEntryCount() <= 1)
        {
            finish();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean handleKeyDown(int keycode, KeyEvent event)
    {
        BookStoreFragmentBase fragment = getCurrentFragment();
        if (fragment == null)
        {
            return false;
        }
        return fragment.handleBackKey(keycode, event);
    }

    public BookStoreFragmentBase getCurrentFragment()
    {
        String tag = BookStoreFragmentManager.getInstance().getTopFragmentTag();
        // No top tag gives null, which handleKeyDown treats as not handled; otherwise the fragment
        // found by that tag is cast to BookStoreFragmentBase.
        if (TextUtils.isEmpty(tag))
        {
            return null;
        } else
        {
            return (BookStoreFragmentBase)getSupportFragmentManager().findFragmentByTag(tag);
        }
    }
}
