/*
 * Renders auto-pay amount rows whose title and description both come from string resources. Each
 * text joins a shared prefix string and its own string with one space between them.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaypalItemBinding2
import app.res.StringIds
import com.torbedor.readnovel.wallet.impl.model.AutoPayVipInfo
import adapter.BaseRecyclerAdapter

/**
 * 自动续费金额 adapter
 */
class AutoPayAmountAdapter : BaseRecyclerAdapter<AutoPayVipInfo, AutoPayAmountAdapter.AmountViewHolder>() {

    class AmountViewHolder(val binding: PaypalItemBinding2) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: AmountViewHolder, item: AutoPayVipInfo) {
        /**
         * Both texts are rebuilt on every bind from the holder's context. For example, prefix "P"
         * and title "T" give "P T".
         */
        holder.binding.tvAmountTitle.text = "${holder.itemView.context.getString(StringIds.autoPayPrefix)} ${holder.itemView.context.getString(StringIds.autoPayAmountTitle)}"
        holder.binding.tvAmountDesc.text = "${holder.itemView.context.getString(StringIds.autoPayPrefix)} ${holder.itemView.context.getString(StringIds.autoPayAmountDesc)}"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AmountViewHolder {
        val binding = PaypalItemBinding2.inflate(inflater, parent, false)
        return AmountViewHolder(binding)
    }
}
