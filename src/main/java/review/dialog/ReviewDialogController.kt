/*
 * Adapts the review prompt to DialogTask: show asks the review provider for a dialog over the top
 * activity and keeps the fragment so forceDismiss can close it.
 */
package review.dialog

import androidx.fragment.app.DialogFragment
import app.main.route.ReviewProvider
import reader.dialog.DialogTask

class ReviewDialogController : DialogTask {
    private var dialogFragment: DialogFragment? = null

    override fun forceDismiss() {
        dialogFragment?.dismiss()
    }

    override suspend fun loadDialogData(): Boolean {
        return true
    }

    override fun show(): Boolean {
        val provider = ReviewProvider.insOrNull()
        dialogFragment = provider?.showReviewDialogByTopActivity()
        return dialogFragment != null
    }

    companion object
}
