/*
 * A compact coin-pack price option that inflates its own layout, crosses out the original-price
 * label once bound, and on each bind shows the coin total, a deadline line and the price per
 * cycle. The base class's generic GearUI entry points cast to CoinPackGearSubUI and forward to the
 * typed overloads. Any other GearUI subtype therefore throws ClassCastException. Theming is a
 * no-op, and there is no timer to release.
 */
package com.torbedor.readnovel.vip.widget

import binding.CoinPackGearSubBinding
import gear.GearUI
import gear.PriceFormatter
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res.StringIds
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI
import com.torbedor.readnovel.vip.model.PayGear
import vip.gear.ui.GearPriceBaseView

class CoinPackGearSubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : GearPriceBaseView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = CoinPackGearSubBinding.inflate(
        LayoutInflater.from(context), this
    )

    override fun onBound() {
        // OR-ing keeps the existing paint flags and adds strike-through, so the original price
        // stays crossed out whatever text is bound later.
        binding.sourcePrice.paintFlags = binding.sourcePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun applyTheme(uiData: GearUI) {
        // Throws ClassCastException if a different GearUI subtype is passed.
        applyUiData(uiData as CoinPackGearSubUI)
    }

    override fun bindData(
        uiData: GearUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?,
        removePayDetainmentStatus: ((String) -> Unit)?
    ) {
        bindData(uiData as CoinPackGearSubUI, gearData, onCountDownFinish, removePayDetainmentStatus)
    }

    protected open fun applyUiData(uiData: CoinPackGearSubUI) {
        // The sub gear has no themed styling.
    }

    open fun bindData(
        uiData: CoinPackGearSubUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?,
        removePayDetainmentStatus: ((String) -> Unit)?
    ) {
        // The base binding runs first, and the fields below are then written over it.
        super.bindData(uiData, gearData, onCountDownFinish, removePayDetainmentStatus)

        binding.coinTotal.text = gearData.coinPackTotal().toString()
        // Produces the localized label, a space, then the raw deadline value.
        binding.deadline.text = "${context.getString(StringIds.deadlineLabel)} ${gearData.deadline}"

        // Unlike the source-price call below, the trade amount passes true and the gear itself as
        // extra arguments.
        val tradeAmountText = PriceFormatter.getPrice(
            gearData.tradeAmountToFloat(),
            uiData.payType,
            gearData.tradeCurrency ?: "",
            true,
            gearData
        )
        val sourcePriceText = PriceFormatter.getPrice(
            gearData.sourcePriceToFloat(),
            uiData.payType,
            gearData.tradeCurrency ?: ""
        )

        // For example, a price text "4.99" and a cycleStr "month" give "4.99/month".
        binding.price.text = tradeAmountText + "/" + gearData.cycleStr
        // Visibility is set in both branches, so a reused view never keeps the previous gear's
        // state.
        if (shouldShowSourcePrice(gearData)) {
            binding.sourcePrice.visibility = View.VISIBLE
            binding.sourcePrice.text = sourcePriceText + "/" + gearData.cycleStr
        } else {
            binding.sourcePrice.visibility = View.GONE
        }
    }

    override fun releaseResource() {
    }
}
