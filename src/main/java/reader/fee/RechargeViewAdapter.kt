/*
 * Lets the reader's ReaderPanel contract drive a RechargeViewProvider2 controller that is taken
 * from RechargeViewProvider2.insWithNpe in onInit. View creation, auto-order queries and
 * pay-detainment gear calls are all passed on to that controller. Every method tolerates a null
 * controller, which is the case before onInit or when the holder yields none. In that case they
 * fall back to (-1, -1), false or an empty LinearLayout, or they do nothing. onInit must therefore
 * run before onCreateView, or the panel shows an empty layout.
 */
package reader.fee

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import app.reader.browser.ReaderPanel
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.vip.model.PayGear
import log.Logger
import payprovider.RechargeViewProvider2

class RechargeViewAdapter : ReaderPanel {
    private var controller: RechargeViewProvider2? = null
    /**
     * The pair comes straight from the controller, and (-1, -1) means no controller is set.
     */
    fun findPayDetainmentGear(payDetainment: String?, countDownTime: Int): Pair<Int, Int> {
        return controller?.findPayDetainmentGear(payDetainment, countDownTime) ?: Pair(-1, -1)
    }

    /**
     * The setter only logs the flag, so the getter keeps returning whatever the controller holds.
     */
    override var autoOrder: Boolean
        get() = controller?.autoOrder ?: false
        set(flag) {
            Logger.d("RechargeViewAdapter", flag.toString())
        }

    /**
     * The caller always receives a View, because a bare LinearLayout on the container's context
     * stands in when there is no controller.
     */
    override fun onCreateView(container: ViewGroup): View {
        return controller?.onCreateView(container) ?: LinearLayout(container.context)
    }

    override fun onInit(initInfo: ReaderPanel.InitInfo) {
        // Each call replaces the controller that all later forwarding methods use.
        controller = RechargeViewProvider2.insWithNpe()
        // toInt() drops any fractional part before the prices become text, so 12.9 turns into
        // "12". No countdown is passed, and night mode counts as false when no theme is given.
        controller?.onInit(
            RechargeViewProvider2.InitInfo(
                fragment = initInfo.fragment,
                vmStoreOwner = initInfo.vmStoreOwner,
                lifecycleOwner = initInfo.lifecycleOwner,
                bookId = initInfo.bookId,
                bookName = initInfo.bookName,
                chapIndex = initInfo.chapIndex,
                form = initInfo.form,
                originPrice = "${initInfo.originalPrice.toInt()}",
                price = "${initInfo.price.toInt()}",
                countDownTime = 0L,
                isDark = initInfo.theme?.isNightMode ?: false,
                position = initInfo.position,
                isBraneTo = initInfo.isBraneTo,
                onPurchaseFinished = initInfo.onPurchaseFinished,
                onPayDataUpdate = initInfo.onPayDataUpdate,
                onClickClose = initInfo.onClickClose,
            )
        )
    }

    /**
     * Theme changes are ignored here, and night mode is read only once during onInit.
     */
    override fun onReadThemeChanged(theme: ThemeBean) {

    }

    fun setIsLastChapter(isLastChapter: Boolean) {
        controller?.setIsLastChapter(isLastChapter)
    }

    fun updateGearByPayDetainment(gear: PayGear, countDownTime: Long) {
        controller?.updateGearByPayDetainment(gear, countDownTime)
    }
}
