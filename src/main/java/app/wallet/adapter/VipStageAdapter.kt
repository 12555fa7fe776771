/*
 * Shows one auto-pay stage per item. The stage's trade amount is parsed and formatted with the
 * item's pay type and currency, and shown beside the stage's cycle and content texts.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.VipStageItemBinding
import com.torbedor.readnovel.wallet.impl.model.AutoPayVipInfo
import adapter.BaseRecyclerAdapter
import gear.PriceFormatter

/**
 * 阶段信息Adapter
 */
class VipStageAdapter : BaseRecyclerAdapter<AutoPayVipInfo, VipStageAdapter.VipStageViewHolder>() {

    class VipStageViewHolder(val binding: VipStageItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VipStageViewHolder, item: AutoPayVipInfo) {
        /**
         * Items without a vipStage leave the row's views untouched.
         */
        item.vipStage?.let { vipStage ->
            var amount = 0f
            try {
                // A missing amount, or one that fails to parse, falls back to 0. For example,
                // "4.99" gives 4.99f, while "abc" throws, is caught, and leaves 0f.
                amount = vipStage.tradeAmount?.toFloat() ?: 0f
            } catch (e: NumberFormatException) {
            }
            // A missing currency is passed as an empty string rather than null.
            val localCurrencyPrice = PriceFormatter.getPrice(amount, item.payType, vipStage.tradeCurrency ?: "")
            holder.binding.tvPrice.text = localCurrencyPrice
            holder.binding.tvCycle.text = vipStage.cycleStr
            holder.binding.tvContent.text = vipStage.content
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VipStageViewHolder {
        val binding = VipStageItemBinding.inflate(inflater, parent, false)
        return VipStageViewHolder(binding)
    }
}
