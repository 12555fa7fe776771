/*
 * Declares a service, found through the router by path, that shows a list of DialogTask items on
 * an activity and shows or hides a shared progress dialog; instOrNull may return null.
 */
package reader.dialog

import androidx.fragment.app.FragmentActivity
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface DialogManagerProvider : IProvider {
    companion object Locator {
        fun instOrNull(): DialogManagerProvider? =
            DialogManagerProvider::class.insOrNull("/main/dialog_manager/provider_dialog_manager")
    }

    fun showDialog(activity: FragmentActivity, list: List<DialogTask>)
    fun showCommonProgressDialog(
        activity: FragmentActivity?,
        title: String,
        leftIcon: Int,
        rightIcon: Int
    )
    fun hideCommonProgressDialog()
}
