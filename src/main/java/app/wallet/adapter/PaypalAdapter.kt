/*
 * Plain recycler adapter for PayPal entries with no exposure tracking. Each row shows its gear's
 * price and the fixed PayPal label string.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaypalItemBinding
import com.torbedor.readnovel.wallet.impl.model.PaypalInfo
import adapter.BaseRecyclerAdapter
import app.res.StringIds

internal class PaypalAdapter : BaseRecyclerAdapter<PaypalInfo, PaypalAdapter.PaypalHolder>() {

    override fun onBindViewHolder(holder: PaypalHolder, item: PaypalInfo) {
        // Items without a gear skip binding, so a reused row keeps the price and label it showed
        // before.
        item.gear?.let { gear ->
            holder.binding.price.text = gear.price
            holder.binding.label.setText(
                holder.itemView.context.getString(StringIds.paypalLabel)
            )
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = PaypalHolder(
        PaypalItemBinding.inflate(inflater, parent, false)
    )

    class PaypalHolder(val binding: PaypalItemBinding) : RecyclerView.ViewHolder(binding.root)

}
