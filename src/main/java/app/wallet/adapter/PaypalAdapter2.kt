/*
 * Shows each PaypalInfo as a row with a coin-plus-bonus amount line and a PayPal account label.
 * onCreateViewHolder inflates one PaypalItemBinding2 per holder, and onBindViewHolder fills its
 * two text views from the item and string resources.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaypalItemBinding2
import app.res.StringIds
import com.torbedor.readnovel.wallet.impl.model.PaypalInfo
import adapter.BaseRecyclerAdapter

class PaypalAdapter2 :
    BaseRecyclerAdapter<PaypalInfo, PaypalAdapter2.PaypalViewHolder>() {

    /**
     * The holder keeps the binding so binding can reach the row's views directly.
     */
    class PaypalViewHolder(
        val binding: PaypalItemBinding2,
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PaypalViewHolder {
        /**
         * attachToParent is false because RecyclerView adds the item view itself; parent only
         * supplies layout params.
         */
        return PaypalViewHolder(PaypalItemBinding2.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: PaypalViewHolder, item: PaypalInfo) {
        // When title is null, tvAmount is left untouched, so a recycled holder keeps its previous
        // text. Example: coinAmount 100 and bonusAmount 20 give "100 <coinUnit> + 20 <bonusUnit>".
        item.title?.let { title ->
            holder.binding.tvAmount.text = title.coinAmount.toString() + " ${holder.itemView.context.getString(StringIds.coinUnit)} " + "+ ${title.bonusAmount.toString()} ${holder.itemView.context.getString(StringIds.bonusUnit)}"
        }
        // The label is the same on every row, built from two string resources joined by a space.
        holder.binding.tvAccountType.text = holder.itemView.context.getString(StringIds.paypalLabel) + " " + holder.itemView.context.getString(StringIds.accountLabel)
    }
}
