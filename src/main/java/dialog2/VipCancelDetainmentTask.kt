/*
 * Runs the VIP-cancel retention popup as a dialog task. loadDialogData asks the pay provider for
 * data. show hands that data and the given fragment manager to the VIP provider, and forceDismiss
 * asks the VIP provider to close the popup. An absent provider yields no data or no action.
 */
package dialog2

import androidx.fragment.app.FragmentManager
import reader.dialog.DialogTask
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import payprovider.PayDetainmentProvider
import payprovider.VipProvider

class VipCancelDetainmentTask(private val fragmentManager: FragmentManager) : DialogTask {

    private var detainment: PayDetainment? = null

    override fun forceDismiss() {
        VipProvider.instOrNull()?.forceDismissVipCancelDetainmentDialog()
    }

    override suspend fun loadDialogData(): Boolean {
        this.detainment = PayDetainmentProvider.instOrNull()?.requestVipCancelDetainmentDialogData()
        return detainment != null
    }

    override fun show(): Boolean {
        val data = this.detainment
        if (data != null) {
            VipProvider.instOrNull()?.showVipCancelDetainmentDialog(fragmentManager, data)
            // Returns true whenever data exists, even if the VIP provider is absent.
            return true
        }
        return false
    }

    fun getData(): PayDetainment? = detainment

    /**
     * Callers can supply or clear the data directly, so show can work without loadDialogData.
     */
    fun setData(data: PayDetainment?) {
        this.detainment = data
    }

}
