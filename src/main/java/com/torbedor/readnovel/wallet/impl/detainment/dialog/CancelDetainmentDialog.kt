/*
 * Shows a VIP retention dialog offered on cancellation, listing one gear's cycle, its current
 * price and, when one exists, a struck-through original price. onViewCreated first places the
 * cycle text relative to the screen width. It then fills the texts from detainmentData and wires
 * the buy button to payVip and the close icon to dismiss. Factory passes the data and a fixed type
 * through the arguments Bundle.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import common.ScreenUtils
import gear.PriceFormatter
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.binding.DialogCancelDetainmentBinding
import app.config3.withDebounceClick
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import util.dpToPx

class CancelDetainmentDialog : BasePayDetainmentDialog() {
    private lateinit var binding: DialogCancelDetainmentBinding

    /**
     * Always the same source tag, whatever dialogType holds.
     */
    override val rechargeSource: String
        get() = "cancel_user_to_detain_pop"

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DialogCancelDetainmentBinding.inflate(inflater, container, false)
    }

    override fun getViewBinding(): ViewBinding {
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // The top margin is 27% of the screen width minus 40dp on each side; e.g. 1080px at 3px
        // per dp gives 0.27 × (1080 − 240) = 226.8, truncated to 226px.
        val offset = (0.27f * (screenWidth - 40.dpToPx() * 2)).toInt()
        val layoutParams = binding.tvVipCancelDetainmentDialogCycle.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, offset, 0, 0)
        detainmentData?.let { data ->
            val gear = data.gear
            val attr = data.attribute
            // If either gear or attribute is missing, the texts keep their layout defaults, and
            // the buttons are still wired below.
            if (gear != null && attr != null) {
                binding.tvVipCancelDetainmentDialogCycle.text = gear.cycleStr
                // 现价金额
                val price = PriceFormatter.getPrice(gear.tradeAmountToFloat(), attr.payType, gear.tradeCurrency.orEmpty(), true, gear)
                binding.tvVipCancelDetainmentDialogPrice.text = price
                // 原价划线
                if (gear.sourcePrice.isNullOrBlank()) {
                    // The blank case clears the text and leaves the paint flags untouched, so
                    // strike-through is added only when a price is shown.
                    binding.tvVipCancelDetainmentDialogOriginalPrice.text = ""
                } else {
                    val oldPrice = PriceFormatter.getPrice(gear.sourcePriceToFloat(), attr.payType, gear.tradeCurrency.orEmpty())
                    binding.tvVipCancelDetainmentDialogOriginalPrice.paintFlags = binding.tvVipCancelDetainmentDialogOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    binding.tvVipCancelDetainmentDialogOriginalPrice.text = oldPrice
                }
            }
        }
        observePurchaseResult()
        binding.tvVipCancelDetainmentDialog.withDebounceClick {
            payVip()
        }
        binding.ivVipCancelDetainmentDialogClose.withDebounceClick {
            // Closing dismisses directly, without the onCloseClicked path that the read-out dialog
            // uses.
            dismiss()
        }
    }

    companion object Factory {
        /**
         * Unlike the read-out factory, no time limit, target location or callbacks are passed, and
         * the type is fixed to the launch value.
         */
        fun newInstance(fragmentManager: FragmentManager, data: PayDetainment): CancelDetainmentDialog {
            val args = Bundle()
            args.putParcelable("key_detainment_data", data)
            args.putString("key_detainment_type", "pay_detainment_dialog_launch")
            val f = CancelDetainmentDialog()
            f.arguments = args
            f.setFragmentManager(fragmentManager)
            return f
        }
    }
}
