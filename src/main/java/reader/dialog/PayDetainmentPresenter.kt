/*
 * Adapts a PayDetainment value to the DetainmentController contract by handing display and forced
 * dismissal to the PayDetainmentProvider service. setParams must run before show, which otherwise
 * returns false without displaying anything. loadDialogData has nothing to fetch and always
 * reports success.
 */
package reader.dialog

import androidx.fragment.app.FragmentManager
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import payprovider.PayDetainmentProvider

class PayDetainmentPresenter(private val fragmentManager: FragmentManager):DetainmentController<PayDetainment> {
    private var params: PayDetainment? = null

    override fun setParams(params: PayDetainment) {
        this.params = params
    }

    override suspend fun loadDialogData(): Boolean {
        return true
    }

    override fun show(): Boolean {
        val params = params ?: return false

        PayDetainmentProvider.instOrNull()?.showPayDetainmentDialog(
            fragmentManager,
            params,
            "pay_detainment_dialog_out_read"
        )

        return true
    }

    override fun forceDismiss() {
        PayDetainmentProvider.instOrNull()?.forceDismissPayDetainmentDialog()
    }
}
