/*
 * Implements PrivacyProvider by forwarding each call to the PrivacyDialogImpl singleton. Every
 * instance shows the same dialog and observes the same network and privacy LiveData.
 */
package com.torbedor.readnovel.main.impl

import android.app.Activity
import androidx.lifecycle.LiveData
import reader.chapter.PrivacyOptions
import app.main.route.PrivacyProvider

class PrivacyDialogDelegate : PrivacyProvider {
    private val delegate = PrivacyDialogImpl
    override fun showPrivacyDialog(
        activity: Activity,
        options: PrivacyOptions?,
        onBtnClicked: (Int) -> Unit,
    ) {
        delegate.showPrivacyDialog(activity, options, onBtnClicked)
    }

    /**
     * Typed as read-only LiveData here, although the singleton returns MutableLiveData.
     */
    override fun isNetworkAllowed(): LiveData<Boolean> {
        return delegate.isNetworkAllowed()
    }

    override fun isPrivacyAgreed(): LiveData<Boolean> {
        return delegate.isPrivacyAgreed()
    }
}
