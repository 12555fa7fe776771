/*
 * Defines the router contract for an embeddable recharge view in the reading flow. A host first
 * hands all of its context to onInit through one InitInfo value, then asks onCreateView for a View
 * to add to its container. Retention-dialog results come back through findPayDetainmentGear and
 * updateGearByPayDetainment. The InitInfo callbacks report purchase results, pay data changes and
 * close taps back to the host.
 */
package payprovider

import com.torbedor.router.api.insWithNpe
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.router.api.IProvider
import app.recharge.PayUIData

interface RechargeViewProvider2 : IProvider {

    fun onInit(info: InitInfo)
    fun onCreateView(container: ViewGroup): View
    /**
     * Maps a retention position and index to a pair of ints, the same shape a caller needs for the
     * two gift-position arguments of the retention dialog.
     */
    fun findPayDetainmentGear(payDetainmentPosition: String?, position: Int): Pair<Int, Int>
    fun updateGearByPayDetainment(payGear: PayGear, index: Long)
    fun setIsLastChapter(isLastChapter: Boolean)

    /**
     * 章节购买标记
     */
    var autoOrder: Boolean

    companion object {
        /**
         * Returns a non-null provider, unlike the instOrNull lookups in the other providers, so
         * callers need no null check.
         */
        fun insWithNpe(): RechargeViewProvider2 {
            return RechargeViewProvider2::class.insWithNpe(
                "/main/wallet/provider_recharge_view"
            )
        }
    }

    /**
     * onPurchaseFinished has no default and must always be passed, even as null, while the later
     * callbacks and the two flags can be omitted.
     */
    data class InitInfo(
        val fragment: Fragment,
        val vmStoreOwner: ViewModelStoreOwner,
        val lifecycleOwner: LifecycleOwner,
        val bookId: Int,
        val bookName: String?,
        val chapIndex: Int,
        val form: Int,
        val originPrice: String,
        val price: String,
        val countDownTime: Long,
        val isDark: Boolean = false,
        val position: String,
        val isBraneTo: Boolean = false,
        val onPurchaseFinished: ((purchased: Boolean, currentChapIndex: Int) -> Unit)?,
        val onPayDataUpdate: ((PayUIData) -> Unit)? = null,
        val onClickClose: (() -> Unit)? = null
    )
}
