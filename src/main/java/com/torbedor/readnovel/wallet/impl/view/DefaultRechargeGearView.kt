/*
 * Renders one recharge gear: the coin amount, the bonus and bonus-ratio texts, the current price
 * and a struck-through original price, the selection and recommend covers, and a tag with a
 * countdown driven by the base class's bindMark. bindData fills these views from a RechargeGearUI
 * and a PayGear. applyTheme picks text colours and drawables from the dark flag and whether the
 * gear is recommended. When showPayDetainment is set, the price view is given the original price
 * and then the current price using the digit animation, a coin pack image slides across the row,
 * and the gear id is handed back through removePayDetainmentStatus. releaseResource stops the
 * countdown timer.
 */
package com.torbedor.readnovel.wallet.impl.view

import com.yy.mobile.rollingtextview.strategy.Strategy
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import drawables.CoinPackDrawables
import com.torbedor.readnovel.vip.model.PayGear
import app.binding.RechargeGearBinding
import gear.GearUI
import gear.RechargeGearUI
import gear.PriceFormatter
import vip.gear.ui.GearPriceBaseView
import recharge.RechargeDrawables
import app.res.ColorIds
import app.resources.DrawableIds
import app.res.StringIds
import common.ScreenUtils
import util.dpToPx

class DefaultRechargeGearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : GearPriceBaseView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflating with this view as parent attaches the layout's views directly under this gear
     * view.
     */
    private val viewBinding: RechargeGearBinding =
        RechargeGearBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Text colours and backgrounds are independent, so the order of the two calls does not matter.
     */
    override fun applyTheme(uiData: GearUI) {
        applyTextColors(uiData as RechargeGearUI)
        applyBackground(uiData)
    }

    /**
     * OR-ing the flag keeps the view's other paint flags and adds only the strike-through on the
     * original price.
     */
    override fun onBound() {
        with(viewBinding.originPrice) {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * The only colour that depends on the recommend flag is the price. For example, a recommended
     * gear on a light theme gets priceHighlight, while a normal gear on the same theme gets
     * lightPrimaryText. Coin amount, bonus and original price colours follow only the theme.
     */
    private fun applyTextColors(item: RechargeGearUI) {
        if (item.isDark) {
            if (item.data?.isRecommend == true) {
                with(viewBinding.tvRechargeGearViewCoinAmount) {
                    setTextColor(context.getColor(ColorIds.darkPrimaryText))
                }
                viewBinding.tvRechargeGearViewBonus.apply {
                    setTextColor(context.getColor(ColorIds.darkSecondaryText))
                }
                viewBinding.tvRechargeGearViewPrice.apply {
                    setTextColor(context.getColor(ColorIds.priceHighlight))
                }
                viewBinding.originPrice.apply {
                    setTextColor(context.getColor(ColorIds.darkSecondaryText))
                }
            } else {
                viewBinding.tvRechargeGearViewCoinAmount.apply {
                    setTextColor(context.getColor(ColorIds.darkPrimaryText))
                }
                viewBinding.tvRechargeGearViewBonus.apply {
                    setTextColor(context.getColor(ColorIds.darkSecondaryText))
                }
                viewBinding.tvRechargeGearViewPrice.apply {
                    setTextColor(context.getColor(ColorIds.darkPrimaryText))
                }
                viewBinding.originPrice.apply {
                    setTextColor(context.getColor(ColorIds.darkSecondaryText))
                }
            }
        } else {
            if (item.data?.isRecommend == true) {
                viewBinding.tvRechargeGearViewCoinAmount.apply {
                    setTextColor(context.getColor(ColorIds.lightPrimaryText))
                }
                viewBinding.tvRechargeGearViewBonus.apply {
                    setTextColor(context.getColor(ColorIds.lightSecondaryText))
                }
                viewBinding.tvRechargeGearViewPrice.apply {
                    setTextColor(context.getColor(ColorIds.priceHighlight))
                }
                viewBinding.originPrice.apply {
                    setTextColor(context.getColor(ColorIds.lightSecondaryText))
                }
            } else {
                viewBinding.tvRechargeGearViewCoinAmount.apply {
                    setTextColor(context.getColor(ColorIds.lightPrimaryText))
                }
                viewBinding.tvRechargeGearViewBonus.apply {
                    setTextColor(context.getColor(ColorIds.lightSecondaryText))
                }
                viewBinding.tvRechargeGearViewPrice.apply {
                    setTextColor(context.getColor(ColorIds.lightPrimaryText))
                }
                viewBinding.originPrice.apply {
                    setTextColor(context.getColor(ColorIds.lightSecondaryText))
                }
            }
        }
    }

    /**
     * The background varies by both the recommend flag and the theme, but the coin pack and
     * recommend cover images vary only by theme. Whether the recommend cover is visible is decided
     * later, in bindData.
     */
    private fun applyBackground(item: RechargeGearUI) {
        if (item.data?.isRecommend == true) {
            if (item.isDark) {
                viewBinding.clRechargeGearViewBg.setBackgroundResource(RechargeDrawables.bgRecommendDark)
                viewBinding.ivRechargeGearViewCoinPack.setImageResource(CoinPackDrawables.coinPackDark)
                viewBinding.ivRechargeGearViewCoverRecommend.setImageResource(RechargeDrawables.coverRecommendDark)
            } else {
                viewBinding.clRechargeGearViewBg.setBackgroundResource(RechargeDrawables.bgRecommendLight)
                viewBinding.ivRechargeGearViewCoinPack.setImageResource(CoinPackDrawables.coinPackLight)
                viewBinding.ivRechargeGearViewCoverRecommend.setImageResource(RechargeDrawables.coverRecommendLight)
            }
        } else {
            if (item.isDark) {
                viewBinding.clRechargeGearViewBg.setBackgroundResource(RechargeDrawables.bgNormalDark)
                viewBinding.ivRechargeGearViewCoinPack.setImageResource(CoinPackDrawables.coinPackDark)
                viewBinding.ivRechargeGearViewCoverRecommend.setImageResource(RechargeDrawables.coverRecommendDark)
            } else {
                viewBinding.clRechargeGearViewBg.setBackgroundResource(DrawableIds.bgNormalLight)
                viewBinding.ivRechargeGearViewCoinPack.setImageResource(CoinPackDrawables.coinPackLight)
                viewBinding.ivRechargeGearViewCoverRecommend.setImageResource(RechargeDrawables.coverRecommendLight)
            }
        }
    }

    /**
     * Runs on every bind and sets a one-second accelerate-then-decelerate transition that steps
     * through the characters 0 to 9 when the price text changes.
     */
    private fun setupCharAnimation() {
        viewBinding.tvRechargeGearViewPrice.apply {
            animationDuration = 1000L
            charStrategy = Strategy.NormalAnimation()
            addCharOrder("0123456789")
            animationInterpolator = AccelerateDecelerateInterpolator()
        }
    }

    /**
     * Setting the text to empty means the next setText starts its transition from a blank value
     * instead of the previously bound gear's price.
     */
    private fun clearPrice() {
        viewBinding.tvRechargeGearViewPrice.setText("")
    }

    fun bindData(
        uiData: RechargeGearUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?,
        removePayDetainmentStatus: ((String) -> Unit)?
    ) {
        // The base class is called first so its binding is in place before this view's fields are
        // filled.
        super.bindData(uiData, gearData, onCountDownFinish, removePayDetainmentStatus)

        viewBinding.tvRechargeGearViewCoinAmount.setText(gearData.coinAmount)

        // The bonus line is hidden when the voucher amount is zero or negative. Otherwise it
        // reads, for example, "+50 " followed by the bonus label.
        if (gearData.voucherAmountToInt() <= 0) {
            viewBinding.tvRechargeGearViewBonus.visibility = View.GONE
        } else {
            viewBinding.tvRechargeGearViewBonus.visibility = View.VISIBLE
            viewBinding.tvRechargeGearViewBonus.setText(
                "+${gearData.bonusAmount} ${
                    context.getString(
                        StringIds.bonusLabel
                    )
                }"
            )
        }

        setupCharAnimation()
        // A null trade currency is passed as an empty string. Only the current price passes true
        // and the gear itself to the formatter; the source price uses the shorter overload.
        val price = PriceFormatter.getPrice(
            gearData.tradeAmountToFloat(),
            uiData.payType,
            gearData.tradeCurrency ?: "",
            true,
            gearData
        )
        val sourcePrice = PriceFormatter.getPrice(
            gearData.sourcePriceToFloat(),
            uiData.payType,
            gearData.tradeCurrency ?: ""
        )
        // With a discount and detainment active, the view receives the source price and then the
        // current price, so the final text is always the current price. Without them, it goes
        // straight from empty to the current price.
        if (hasDiscount(gearData) && uiData.showPayDetainment) {
            clearPrice()
            viewBinding.tvRechargeGearViewPrice.setText(sourcePrice)
            viewBinding.tvRechargeGearViewPrice.setText(price)
        } else {
            clearPrice()
            viewBinding.tvRechargeGearViewPrice.setText(price)
        }
        // The struck-through original price appears only when the base class's
        // shouldShowSourcePrice allows it, reusing the same formatted sourcePrice string.
        if (shouldShowSourcePrice(gearData)) {
            viewBinding.originPrice.visibility = View.VISIBLE
            viewBinding.originPrice.text = sourcePrice
        } else {
            viewBinding.originPrice.visibility = View.GONE
        }
        // A ratio of, say, 10 shows "+10% " followed by the bonus label. Zero or negative hides
        // the view.
        if (gearData.bonusRatio <= 0) {
            viewBinding.tvRechargeGearViewBonusRatio.visibility = View.GONE
        } else {
            viewBinding.tvRechargeGearViewBonusRatio.visibility = View.VISIBLE
            viewBinding.tvRechargeGearViewBonusRatio.setText(
                "+${gearData.bonusRatio}% ${
                    context.getString(
                        StringIds.bonusLabel
                    )
                }"
            )
        }

        viewBinding.ivRechargeGearViewCover.visibility =
            if (uiData.isSelected) View.VISIBLE else View.GONE
        // This visibility overrides whatever drawable applyBackground chose, so a non-recommended
        // gear never shows the recommend cover.
        viewBinding.ivRechargeGearViewCoverRecommend.visibility =
            if (gearData.isRecommend) View.VISIBLE else View.GONE

        // The base class receives the tag container, tag text and countdown view, together with
        // onCountDownFinish, which it can call with the gear when the countdown ends.
        bindMark(
            uiData,
            uiData.showPayDetainmentCountDown,
            uiData.payDetainmentTime,
            viewBinding.llRechargeGearViewTag,
            viewBinding.tvRechargeGearViewTag,
            viewBinding.gcdvRechargeGearView,
            onCountDownFinish
        )

        // The content width is the screen width minus two 16dp margins. The image width is that
        // value times 0.22560975 times 1.054054 (about 0.2378), truncated to an int. For example,
        // a 1000 px content width gives 237 px.
        if (uiData.showPayDetainment) {
            // Coin pack image width, derived from the gear width minus horizontal margins
            val imageWidthPx = (((ScreenUtils.getScreenWidth(
                context
            ) - 16.dpToPx() - 16.dpToPx()) * 0.22560975f) * 1.054054f).toInt()
            // The image moves from its laid-out position to the content width minus its own width.
            // With the 1000 px example, the move ends at 763 px, so the image finishes flush with
            // the right edge.
            val objectAnimatorX = ObjectAnimator.ofFloat(
                viewBinding.ivRechargeGearViewCoinPack,
                "translationX",
                0f,
                (ScreenUtils.getScreenWidth(
                    context
                ) - 16.dpToPx() - 16.dpToPx() - imageWidthPx).toFloat()
            ).apply {
                duration = 1000
            }

            // The coin pack is visible only while it moves. onAnimationEnd also runs after a
            // cancel, so the image is hidden either way.
            objectAnimatorX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    viewBinding.ivRechargeGearViewCoinPack.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    viewBinding.ivRechargeGearViewCoinPack.visibility = View.GONE
                }
            })

            objectAnimatorX.start()
        }

        // The gear id is passed back once per bind with detainment, so the caller can clear that
        // state for this gear.
        if (uiData.showPayDetainment) {
            removePayDetainmentStatus?.invoke(gearData.id)
        }
    }

    /**
     * Stops the timer of the countdown view that bindMark was given.
     */
    override fun releaseResource() {
        viewBinding.gcdvRechargeGearView.releaseTimer()
    }
}
