/*
 * Abstract base for the price cards in a panel: bindData applies the subclass theme and then calls
 * the onBound hook. Helpers decide whether a gear shows a discount and its source price, and
 * bindMark lays out the corner mark and hands it to a GearCountDownView that can later hide either
 * part.
 */
package vip.gear.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.vip.model.PayGear
import gear.GearUI
import com.torbedor.readnovel.vip.widget.GearCountDownView

/**
 * 面板中的卡片基类
 */
abstract class GearPriceBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Runs applyTheme before onBound, so an onBound override sees the view already themed.
     */
    open fun bindData(
        uiData: GearUI,
        gearData: PayGear,
        onSelectGearCallback: ((PayGear) -> Unit)? = null,
        onMarkSelectCallback: ((String) -> Unit)? = null,

    ) {
        applyTheme(uiData)

        onBound()
    }

    protected open fun onBound() {}

    protected abstract fun applyTheme(uiData: GearUI)
    abstract fun releaseResource()

    /**
     * True only when both prices are nonzero and sourcePriceToFloat() is strictly greater than
     * tradeAmountToFloat(); for example 9.99 against 4.99 gives true, while equal values, a zero
     * price or null data give false.
     */
    protected fun hasDiscount(data: PayGear?): Boolean {
        if (data != null) {
            val sourcePrice = data.tradeAmountToFloat()
            val tradePrice = data.sourcePriceToFloat()
            if (sourcePrice != 0F && tradePrice != 0F) {
                if (tradePrice <= sourcePrice) {
                    return false
                }
                return true
            }
        }
        return false
    }

    protected fun shouldShowSourcePrice(data: PayGear?): Boolean {
        return if (data != null) {
            // Needs both the showSourcePrice flag equal to 1 and a real discount, so a flag of 1
            // with equal prices still hides it.
            data.showSourcePrice == 1 && hasDiscount(data)
        } else false
    }
    /**
     * 绑定角标.
     * @param uiData
     * @param showCountDown 是否显示倒计时
     * @param countDownTime 倒计时时间
     * @param container 包裹角标的外部 view
     * @param textView 角标 text
     * @param countDownView 倒计时面板
     * @param onMarkSelectCallback 点击倒计时回调
     */
    protected fun bindMark(
        uiData: GearUI,
        showCountDown: Boolean,
        countDownTime: Long,
        container: LinearLayout,
        textView: TextView,
        countDownView: GearCountDownView,
        onMarkSelectCallback: ((PayGear) -> Unit)?,
    ) {
        // Both parts start hidden so a reused card never keeps the previous gear's mark; with no
        // data in uiData they stay hidden.
        container.visibility = View.GONE
        countDownView.visibility = View.GONE
        val data = uiData.data ?: return
        // 绑定角标
        if (data.markStr.isNotBlank()) {
            container.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            textView.text = data.markStr
        } else {
            textView.visibility = View.GONE
        }

        // 处理倒计时
        countDownView.bindData(
            showPayDetainmentCountDown = showCountDown,
            payDetainmentTime = countDownTime,
            gear = data,
            container = container,
            onCountDownFinish = onMarkSelectCallback,
        ) {
            // When GearCountDownView invokes this, a card with mark text keeps the text and drops
            // only the countdown, while one without text hides the whole wrapper.
            if (data.markStr.isNotBlank()) {
                countDownView.visibility = View.GONE
            } else {
                container.visibility = View.GONE
            }
        }
    }
}
