/*
 * The reader's retention dialog for a VIP gear: the gear's cycle, its current price and a
 * struck-through original price, in the cancel-detainment layout. Buying goes through payVip and
 * closing through onCloseClicked, both inherited from the base dialog.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.binding.DialogCancelDetainmentBinding
import app.config3.withDebounceClick
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import gear.PriceFormatter

class VipDetainmentDialog : BasePayDetainmentDialog() {
    private lateinit var binding: DialogCancelDetainmentBinding

    override val rechargeSource: String
        get() = when (dialogType) {
            "pay_detainment_dialog_out_read" -> "prevent_read_out_detain_pop"
            "pay_detainment_dialog_in_read" -> "prevent_read_detain_pop"
            else -> ""
        }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DialogCancelDetainmentBinding.inflate(inflater, container, false)
    }

    override fun getViewBinding(): ViewBinding = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gear = detainmentData?.gear
        val attr = detainmentData?.attribute
        if (gear != null && attr != null) {
            binding.tvVipCancelDetainmentDialogCycle.text = gear.cycleStr
            binding.tvVipCancelDetainmentDialogPrice.text =
                PriceFormatter.getPrice(gear.tradeAmountToFloat(), attr.payType, gear.tradeCurrency.orEmpty(), true, gear)
            if (gear.sourcePrice.isNullOrBlank()) {
                binding.tvVipCancelDetainmentDialogOriginalPrice.text = ""
            } else {
                binding.tvVipCancelDetainmentDialogOriginalPrice.paintFlags =
                    binding.tvVipCancelDetainmentDialogOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.tvVipCancelDetainmentDialogOriginalPrice.text =
                    PriceFormatter.getPrice(gear.sourcePriceToFloat(), attr.payType, gear.tradeCurrency.orEmpty())
            }
        }
        observePurchaseResult()
        binding.tvVipCancelDetainmentDialog.withDebounceClick { payVip() }
        binding.ivVipCancelDetainmentDialogClose.withDebounceClick { onCloseClicked() }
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
        ): VipDetainmentDialog {
            val args = Bundle()
            args.putParcelable("key_detainment_data", data)
            args.putString("key_detainment_type", type)
            args.putLong("key_detainment_limit_time", limitTime)
            args.putInt("key_detainment_target_location_x", targetX)
            args.putInt("key_detainment_target_location_y", targetY)
            val f = VipDetainmentDialog()
            f.arguments = args
            f.setFragmentManager(fragmentManager)
            f.setResultCallback(resultCallback)
            f.setPurchaseCallback(purchaseCallback)
            return f
        }
    }
}
