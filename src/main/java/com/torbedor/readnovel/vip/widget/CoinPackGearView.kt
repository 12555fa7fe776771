/*
 * A full coin-pack price option. It themes itself by dark or light mode and by whether the gear is
 * recommended. It binds the coin total, a coin and bonus breakdown, the price per cycle, an
 * optional struck-through original price, a bonus badge and a selection cover. bindMark then sets
 * up the tag and its count-down view. The generic GearUI entry points cast to CoinPackGearUI, and
 * releaseResource stops the count-down timer, so it should be called when the view goes away.
 */
package com.torbedor.readnovel.vip.widget

import drawables.CoinPackDrawables
import binding.CoinPackGearBinding
import gear.GearUI
import gear.PriceFormatter
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res.ColorIds
import app.res.StringIds
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import vip.gear.ui.GearPriceBaseView

class CoinPackGearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : GearPriceBaseView(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = CoinPackGearBinding.inflate(
        LayoutInflater.from(context), this
    )

    override fun onBound() {
        // OR-ing adds strike-through without clearing other paint flags, so the original price
        // always shows crossed out.
        binding.sourcePrice.paintFlags = binding.sourcePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun applyTheme(uiData: GearUI) {
        // Throws ClassCastException for any GearUI that is not a CoinPackGearUI.
        applyUiData(uiData as CoinPackGearUI)
    }

    override fun bindData(
        uiData: GearUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?,
        removePayDetainmentStatus: ((String) -> Unit)?
    ) {
        bindData(uiData as CoinPackGearUI, gearData, onCountDownFinish, removePayDetainmentStatus)
    }

    protected open fun applyUiData(uiData: CoinPackGearUI) {
        // The four cases give only three looks: recommended gears get the same drawable and colors
        // in both modes, and only non-recommended gears differ by mode. A null data counts as not
        // recommended because null == true is false.
        if (uiData.isDark()) {
            if (uiData.data?.isRecommend == true) {
                binding.gearImage.setImageResource(CoinPackDrawables.recommendBackground)
                binding.coinTotal.setTextColor(context.getColor(ColorIds.recommendCoinText))
                binding.coinLabel.setTextColor(context.getColor(ColorIds.recommendCoinText))
                binding.detailText.setTextColor(context.getColor(ColorIds.recommendDetailText))
                binding.priceText.setTextColor(context.getColor(ColorIds.recommendPriceText))
                binding.sourcePrice.setTextColor(context.getColor(ColorIds.recommendSourcePriceText))
            } else {
                // Dark-mode palette for a non-recommended gear.
                binding.gearImage.setImageResource(CoinPackDrawables.darkBackground)
                binding.coinTotal.setTextColor(context.getColor(ColorIds.darkCoinText))
                binding.coinLabel.setTextColor(context.getColor(ColorIds.darkCoinText))
                binding.detailText.setTextColor(context.getColor(ColorIds.darkDetailText))
                binding.priceText.setTextColor(context.getColor(ColorIds.darkPriceText))
                binding.sourcePrice.setTextColor(context.getColor(ColorIds.darkSourcePriceText))
            }
        } else {
            if (uiData.data?.isRecommend == true) {
                binding.gearImage.setImageResource(CoinPackDrawables.recommendBackground)
                binding.coinTotal.setTextColor(context.getColor(ColorIds.recommendCoinText))
                binding.coinLabel.setTextColor(context.getColor(ColorIds.recommendCoinText))
                binding.detailText.setTextColor(context.getColor(ColorIds.recommendDetailText))
                binding.priceText.setTextColor(context.getColor(ColorIds.recommendPriceText))
                binding.sourcePrice.setTextColor(context.getColor(ColorIds.recommendSourcePriceText))
            } else {
                // Light-mode palette for a non-recommended gear.
                binding.gearImage.setImageResource(CoinPackDrawables.lightBackground)
                binding.coinTotal.setTextColor(context.getColor(ColorIds.lightCoinText))
                binding.coinLabel.setTextColor(context.getColor(ColorIds.lightCoinText))
                binding.detailText.setTextColor(context.getColor(ColorIds.lightDetailText))
                binding.priceText.setTextColor(context.getColor(ColorIds.lightPriceText))
                binding.sourcePrice.setTextColor(context.getColor(ColorIds.lightSourcePriceText))
            }
        }
    }

    override fun releaseResource() {
        // Cancels the count-down timer and clears it, so it stops updating this view.
        binding.countDownView.releaseTimer()
    }

    open fun bindData(
        uiData: CoinPackGearUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?,
        removePayDetainmentStatus: ((String) -> Unit)?
    ) {
        // The base binding runs first, and every field below overrides what it set.
        super.bindData(uiData, gearData, onCountDownFinish, removePayDetainmentStatus)

        binding.coinTotal.text = gearData.coinPackTotal().toString()
        // For example, coinAmount 100 and bonusAmount 20 give "100 <coin unit> + 20 <bonus unit>
        // <bonus label>".
        binding.detailText.text = "${gearData.coinAmount} ${context.getString(StringIds.coinUnit)}" +
            " + ${gearData.bonusAmount} ${context.getString(StringIds.bonusUnit)} ${context.getString(StringIds.bonusLabel)}"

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

        // Trade price and cycle joined by a slash, for example "4.99/month".
        binding.priceText.text = tradeAmountText + "/" + gearData.cycleStr

        // Both branches set visibility, so a reused view never keeps the previous gear's
        // source-price state.
        if (shouldShowSourcePrice(gearData)) {
            binding.sourcePrice.visibility = View.VISIBLE
            binding.sourcePrice.text = sourcePriceText + "/" + gearData.cycleStr
        } else {
            binding.sourcePrice.visibility = View.GONE
        }

        // The badge appears only for a positive ratio; zero or negative hides it. For example, a
        // ratio of 15 gives "+15% <bonus label>".
        if (gearData.bonusRatio > 0) {
            binding.bonusText.visibility = View.VISIBLE
            binding.bonusText.text = "+${gearData.bonusRatio}% ${context.getString(StringIds.bonusLabel)}"
        } else {
            binding.bonusText.visibility = View.GONE
        }

        // The cover is visible only while this gear is selected.
        binding.coverView.visibility = if (uiData.isSelected()) View.VISIBLE else View.GONE

        // Called last, after all other fields are set, with false and 0L plus the tag container,
        // tag text, count-down view and finish callback.
        bindMark(
            uiData, false, 0L, binding.tagLayout, binding.tagText,
            binding.countDownView, onCountDownFinish
        )
    }
}
