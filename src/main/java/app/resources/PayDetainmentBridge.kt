/*
 * Implements PayDetainmentProvider by forwarding data requests to a GearRepo and to
 * PayDetainmentRepo, and by building the detainment dialogs, the repeated-payment dialog and the
 * top-up failure text itself. Detainment dialogs opened by showPayDetainmentDialog are kept in two
 * nullable fields so that forceDismissPayDetainmentDialog can close whichever is open and drop the
 * references. VIP success and failure outcomes go straight to RechargeResultHandler.
 */
package app.resources

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.dialog2.PaymentCheckDialog
import app.payment.RechargeResultHandler
import app.res.StringIds
import billing.BillingResult
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.model.BookStoreVipInfo
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.torbedor.readnovel.wallet.impl.database.PayDetainmentRepo
import com.torbedor.readnovel.wallet.impl.detainment.dialog.ReadOutDetainmentDialog
import com.torbedor.readnovel.wallet.impl.detainment.dialog.VipDetainmentDialog
import com.torbedor.readnovel.wallet.impl.model.repo.GearRepo
import payprovider.PayDetainmentProvider

class PayDetainmentBridge : PayDetainmentProvider {
    /**
     * One repository per bridge instance.
     */
    private val gearRepo = GearRepo()

    override suspend fun requestPayDetainmentDialogInfo(autoHide: Int?): Pair<PayDetainment?, PayDetainment?> {
        return gearRepo.requestPayDetainmentDialogInfo(autoHide)
    }

    override suspend fun requestVipCancelDetainmentDialogData(): PayDetainment? {
        return gearRepo.requestVipCancelDetainmentDialogData()
    }

    override suspend fun requestPayInfoForBookStore(): BookStoreVipInfo? {
        return gearRepo.requestPayInfoForBookStore()
    }

    override suspend fun onPayDetainmentDialogShow(record: PayDetainmentRecord) {
        PayDetainmentRepo.onPayDetainmentDialogShow(record)
    }

    /**
     * Asks PayDetainmentRepo for the records of the given day; onPayDetainmentDialogShow hands
     * shown-dialog records to the same repo.
     */
    override suspend fun requestPayDetainmentDialogRecordToday(day: String): List<PayDetainmentRecord> {
        return PayDetainmentRepo.todayData(day)
    }

    override fun getTopUpFailedTipsBy(context: Context, billingStatus: BillingResult): String {
        // Checks run in this order and the first match wins, so an acknowledged status yields the
        // waiting text even if a later check would also match.
        return if (billingStatus.isAck()) {
            context.getString(StringIds.rechargeResultWaiting)
        } else if (billingStatus.googlePlayServiceNotAvailable()) {
            context.getString(StringIds.googlePlayServiceNotAvailable)
        } else if (billingStatus.isAutoPayFail()) {
            // Auto-pay failures prefer the message carried on the result; the generic failed text
            // appears only when msg is empty.
            billingStatus.msg.ifEmpty { context.getString(StringIds.rechargeResultFailed) }
        } else if (billingStatus.isRepeatedPayment()) {
            ""
        } else {
            // A status matching none of the checks gets the generic failed text, while a repeated
            // payment returns an empty string instead of any tip.
            context.getString(StringIds.rechargeResultFailed)
        }
    }

    override fun showPayDetainmentDialog(
        fragmentManager: FragmentManager,
        data: PayDetainment,
        type: String,
        tdTime: Long,
        onXClick: ((type: Int) -> Unit)?,
        onRechargeClick: ((PayGear, Long) -> Unit)?,
        gear: Int,
        gearFrom: Int
    ) {
        // Dispatches on the attribute's gearType: "purchase" builds a ReadOutDetainmentDialog,
        // "vip" builds a VipDetainmentDialog, and a null attribute, a null type or any other value
        // shows nothing. Each shown dialog overwrites its field, so a later force-dismiss reaches
        // the newest instance.
        when (data.attribute?.gearType) {
            "purchase" -> {
                payDetainmentDialog = ReadOutDetainmentDialog.newInstance(
                    fragmentManager,
                    data,
                    type,
                    tdTime,
                    onXClick,
                    onRechargeClick,
                    gear,
                    gearFrom
                ).apply { show(fragmentManager, "") }
            }

            "vip" -> {
                vipDetainmentDialog = VipDetainmentDialog.newInstance(
                    fragmentManager,
                    data,
                    type,
                    tdTime,
                    onXClick,
                    onRechargeClick,
                    gear,
                    gearFrom
                ).apply { show(fragmentManager, "") }
            }

            else -> {
                // silence
            }
        }
    }

    override fun showRepeatedPaymentDialog(
        fragmentManager: FragmentManager,
        id: String,
        action: (() -> Unit)?
    ) {
        PaymentCheckDialog.show(fragmentManager, id, action)
    }

    override fun onVipSuccess(show: Boolean, isActiveUser: Boolean, callback: FragmentManager?) {
        RechargeResultHandler.onVipSuccess(show, isActiveUser, callback)
    }

    override fun onVipFail(context: Context?, status: BillingResult) {
        RechargeResultHandler.onVipFail(context, status)
    }

    override fun forceDismissPayDetainmentDialog() {
        // Dismisses both kinds because either may be open, and nulls the fields so that a second
        // call does nothing.
        payDetainmentDialog?.dismiss()
        payDetainmentDialog = null
        vipDetainmentDialog?.dismiss()
        vipDetainmentDialog = null
    }

    private var payDetainmentDialog : ReadOutDetainmentDialog? = null
    private var vipDetainmentDialog : VipDetainmentDialog? = null
}
