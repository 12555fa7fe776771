/*
 * Shows a recharge retention dialog for one payment gear, sized to the screen, whose price rolls
 * from the struck-through original price to the current price and then settles into static price
 * views. All setup happens in onViewCreated in a fixed order: item widths are computed, the
 * rolling view is configured and given an end listener, and only then is detainmentData used to
 * fill the texts and start the countdown. The price image starts payRecharge and the close icon
 * calls onCloseClicked. Both are inherited from the base dialog. Factory builds an instance from
 * an arguments Bundle plus setters.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import com.yy.mobile.rollingtextview.strategy.Strategy as CharAnimations
import common.ScreenUtils
import gear.PriceFormatter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.binding.DialogRechargeDetainmentBinding
import app.config3.withDebounceClick
import app.res.StringIds
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import util.dpToPx

class ReadOutDetainmentDialog : BasePayDetainmentDialog() {
    private lateinit var binding: DialogRechargeDetainmentBinding

    /**
     * Maps dialogType to the source tag sent with the recharge; any other type yields an empty
     * string.
     */
    override val rechargeSource: String
        get() = when (dialogType) {
            "pay_detainment_dialog_out_read" -> {
                "prevent_read_out_detain_pop"
            }
            "pay_detainment_dialog_in_read" -> {
                "prevent_read_detain_pop"
            }
            else -> ""
        }

    /**
     * Returns -1, the value Android uses for MATCH_PARENT, instead of a pixel width.
     */
    override fun getDialogWidth(): Int {
        return -1
    }

    /**
     * Must run before getViewBinding or onViewCreated reads binding, because a lateinit property
     * throws if read before assignment.
     */
    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DialogRechargeDetainmentBinding.inflate(inflater, container, false)
    }

    override fun getViewBinding(): ViewBinding {
        return binding
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // Subtracts fixed dp spacing totalling 196dp from the screen width and splits the rest
        // between the two items; e.g. a 1080px screen at 3px per dp gives (1080 - 588) / 2 = 246px
        // each.
        val buttonWidth = (screenWidth - 50.dpToPx() - 50.dpToPx() - 23.dpToPx() - 23.dpToPx() - 18.dpToPx() - 18.dpToPx() - 14.dpToPx()) / 2f
        binding.layoutRechargeDetainmentDialogFirstItem.layoutParams.width = buttonWidth.toInt()
        binding.layoutRechargeDetainmentDialogSecondItem.layoutParams.width = buttonWidth.toInt()
        // 价格划线
        binding.tvRechargeDetainmentDialogOriginalPrice.paintFlags = binding.tvRechargeDetainmentDialogOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // 数字动效文案
        binding.tvRechargeDetainmentDialogRollingPrice.animationDuration = 1000
        // The rolling view is configured before any text is assigned below, so the first price
        // change already uses this duration, strategy, digit order and interpolator.
        binding.tvRechargeDetainmentDialogRollingPrice.charStrategy = CharAnimations.NormalAnimation()
        binding.tvRechargeDetainmentDialogRollingPrice.addCharOrder("0123456789")
        binding.tvRechargeDetainmentDialogRollingPrice.animationInterpolator = AccelerateDecelerateInterpolator()
        // When the roll finishes, the rolling view is hidden (INVISIBLE keeps its space) and the
        // static current and original prices take its place.
        binding.tvRechargeDetainmentDialogRollingPrice.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 数字动画模块动画完成后，展示价格和一条划线
                binding.tvRechargeDetainmentDialogRollingPrice.visibility = View.INVISIBLE
                binding.tvRechargeDetainmentDialogCurrentPrice.visibility = View.VISIBLE
                binding.tvRechargeDetainmentDialogOriginalPrice.visibility = View.VISIBLE
                // 划线原价上移 3dp
                val initialY = binding.ivRechargeDetainmentDialogPrice.bottom
                // Only the difference matters: translationY becomes finalY - initialY = -3dp, e.g.
                // -9px at 3px per dp, whatever the price image's bottom is.
                val finalY = initialY - 3.dpToPx()
                val animTranslationY = ObjectAnimator.ofFloat(
                    binding.tvRechargeDetainmentDialogOriginalPrice,
                    "translationY",
                    (finalY - initialY).toFloat()
                )
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animTranslationY)
                animatorSet.setDuration(300)
                animatorSet.start()
            }
        })
        // Nothing is filled and no countdown starts unless both gear and attribute are present;
        // the click handlers below are attached either way.
        detainmentData?.let { data ->
            val gear = data.gear
            if (gear != null) {
                val attr = detainmentData?.attribute
                if (attr != null) {
                    binding.tvRechargeDetainmentDialogBonusRatio.text = resources.getString(StringIds.rechargeDetainmentBonusRatio, gear.bonusRatio)
                    binding.tvRechargeDetainmentDialogCoin.text = gear.coinAmount.toString()
                    binding.tvRechargeDetainmentDialogBonus.text = gear.bonusAmount.toString()
                    // The current price passes true and the gear to the formatter, while the
                    // original price below uses the shorter call.
                    val newPrice = PriceFormatter.getPrice(gear.tradeAmountToFloat(), attr.payType, gear.tradeCurrency.orEmpty(), true, gear)
                    binding.tvRechargeDetainmentDialogCurrentPrice.text = newPrice
                    if (!gear.sourcePrice.isNullOrBlank()) { // ①原价非空时展示数字动画模块
                        val oldPrice = PriceFormatter.getPrice(gear.sourcePriceToFloat(), attr.payType, gear.tradeCurrency.orEmpty())
                        // The current price stays INVISIBLE and the original GONE until the roll
                        // ends, when the listener above reveals both.
                        binding.tvRechargeDetainmentDialogCurrentPrice.visibility = View.INVISIBLE
                        binding.tvRechargeDetainmentDialogOriginalPrice.visibility = View.GONE
                        binding.tvRechargeDetainmentDialogRollingPrice.visibility = View.VISIBLE
                        binding.tvRechargeDetainmentDialogOriginalPrice.text = oldPrice
                        // Assigning oldPrice and then newPrice gives the rolling view a start and
                        // a target value, so it rolls from the original price to the current one;
                        // swapping the two lines would reverse the animation.
                        binding.tvRechargeDetainmentDialogRollingPrice.text = oldPrice
                        binding.tvRechargeDetainmentDialogRollingPrice.text = newPrice
                    } else { // ②原价为空或空白串（隐藏划线和动画模块）
                        // Without an original price no roll runs, so the end listener never fires
                        // and the current price must be shown here directly.
                        binding.tvRechargeDetainmentDialogCurrentPrice.visibility = View.VISIBLE
                        binding.tvRechargeDetainmentDialogOriginalPrice.visibility = View.GONE
                        binding.tvRechargeDetainmentDialogRollingPrice.visibility = View.INVISIBLE
                    }

                    // 展示倒计时
                    refreshCountdown(binding.tvRechargeDetainmentDialogTimer)
                }
            }
        }
        observePurchaseResult()
        binding.ivRechargeDetainmentDialogPrice.withDebounceClick {
            payRecharge()
        }
        binding.ivRechargeDetainmentDialogClose.withDebounceClick {
            onCloseClicked()
        }
    }

    companion object Factory {
        fun newInstance(
            fragmentManager: FragmentManager,
            data: PayDetainment,
            type: String,
            limitTime: Long,
            resultCallback: ((Int) -> Unit)?,
            purchaseCallback: ((PayGear, Long) -> Unit)?,
            targetX: Int,
            targetY: Int
        ): ReadOutDetainmentDialog {
            // Data, type, time limit and target coordinates go into the arguments Bundle, while
            // the fragment manager and callbacks are handed over through setters and are not part
            // of it.
            val args = Bundle()
            args.putParcelable("key_detainment_data", data)
            args.putString("key_detainment_type", type)
            args.putLong("key_detainment_limit_time", limitTime)
            args.putInt("key_detainment_target_location_x", targetX)
            args.putInt("key_detainment_target_location_y", targetY)
            val f = ReadOutDetainmentDialog()
            f.arguments = args
            f.setFragmentManager(fragmentManager)
            f.setResultCallback(resultCallback)
            f.setPurchaseCallback(purchaseCallback)
            return f
        }
    }
}
