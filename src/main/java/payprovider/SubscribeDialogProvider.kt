/*
 * Declares the router contract for the subscription dialog. instOrNull may return null, and
 * isLoadingReward lets callers check reward loading before they show the dialog.
 */
package payprovider

import com.torbedor.router.api.insOrNull
import androidx.fragment.app.FragmentManager
import com.torbedor.router.api.IProvider

interface SubscribeDialogProvider : IProvider {

    fun showSubscribeDialog(fm: FragmentManager, subType: Int, delay: Long)

    val isLoadingReward: Boolean

    fun setSubRewardNextDay()

    companion object {
        fun instOrNull(): SubscribeDialogProvider? {
            return SubscribeDialogProvider::class.insOrNull(
                "/main/wallet/subscribe_dialog"
            )
        }
    }

}
