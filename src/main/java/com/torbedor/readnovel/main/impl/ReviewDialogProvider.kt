/*
 * Exposes review dialog behaviour both as a router IProvider and as a ReviewProvider. Each public
 * method forwards to the nested ReviewDialogImpl object. That object passes data updates,
 * eligibility and read-time limit calls to ReviewDialogManager, and shows ReviewDialogFragment on
 * whatever activity is on top of ActivityStack.
 */
package com.torbedor.readnovel.main.impl

import common.ActivityStack
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.readnovel.main.impl.manager.ReviewDialogManager
import com.torbedor.router.api.IProvider
import app.review.ReviewDialogFragment
import app.config2.ReviewDialogData
import app.main.route.ReviewProvider

class ReviewDialogProvider : IProvider, ReviewProvider {

    /**
     * Points at the nested singleton, so every provider instance shares ReviewDialogManager's
     * state.
     */
    private val impl = ReviewDialogImpl

    object ReviewDialogImpl : ReviewProvider {

        override fun updateReviewDialogData(enabled: Boolean, data: ReviewDialogData?) {
            ReviewDialogManager.updateReviewDialogData(enabled, data)
        }

        override fun canShowReviewDialog(): Boolean {
            return ReviewDialogManager.canShowReviewDialog()
        }

        override fun getReadTimeLimit(): Int {
            return ReviewDialogManager.getReadTimeLimit()
        }

        /**
         * Returns null unless the top activity exists, is a FragmentActivity and is not finishing;
         * otherwise it returns whatever ReviewDialogFragment.show gives for that activity's
         * support fragment manager.
         */
        override fun showReviewDialogByTopActivity(): DialogFragment? {
            ActivityStack.getInstance().topActivity?.let {
                if (it is FragmentActivity && !it.isFinishing) {
                    return ReviewDialogFragment.show(it.supportFragmentManager)
                }
            }
            return null
        }
    }

    override fun updateReviewDialogData(enabled: Boolean, data: ReviewDialogData?) {
        impl.updateReviewDialogData(enabled, data)
    }

    override fun canShowReviewDialog(): Boolean {
        return impl.canShowReviewDialog()
    }

    override fun getReadTimeLimit(): Int {
        return impl.getReadTimeLimit()
    }

    override fun showReviewDialogByTopActivity(): DialogFragment? {
        return impl.showReviewDialogByTopActivity()
    }

}
