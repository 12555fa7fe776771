/*
 * Binds the section header rows of a cashier list. Each item's gearType picks a title string and
 * decides whether an explain icon shows. Tapping that icon passes the gearType back through the
 * constructor callback.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CashierItemBinding
import app.config3.withDebounceClick
import app.res.StringIds
import cashier.SectionHeaderUI
import adapter.BaseRecyclerAdapter

/**
 * 支付档位
 */
class CashierGearAdapter(
    private val onExplainClicked: (gearType: Int) -> Unit
) : BaseRecyclerAdapter<SectionHeaderUI, CashierGearAdapter.CashierViewHolder>() {

    class CashierViewHolder(val viewBinding: CashierItemBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onBindViewHolder(holder: CashierViewHolder, item: SectionHeaderUI) {
        /**
         * Only gearType 3, 5 and 1 are handled: 3 and 5 show the icon, and 1 hides it. For any
         * other value, the title and the icon's visibility stay as the recycled view last had
         * them.
         */
        when (item.gearType) {
            3 -> {
                holder.viewBinding.tvCashierTitle.text = holder.itemView.context.getString(StringIds.cashierTitleType3)
                holder.viewBinding.ivCashierTitle.visibility = View.VISIBLE
            }

            5 -> {
                holder.viewBinding.tvCashierTitle.text = holder.itemView.context.getString(StringIds.cashierTitleType5)
                holder.viewBinding.ivCashierTitle.visibility = View.VISIBLE
            }

            1 -> {
                holder.viewBinding.tvCashierTitle.text = holder.itemView.context.getString(StringIds.cashierTitleType1)
                holder.viewBinding.ivCashierTitle.visibility = View.GONE
            }
        }
        // 防抖动点击
        holder.viewBinding.ivCashierTitle.withDebounceClick {
            // The listener is set again on every bind, so the callback always receives the
            // gearType of the item now bound to this holder, even after recycling.
            onExplainClicked(item.gearType)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CashierViewHolder {
        val viewBinding = CashierItemBinding.inflate(inflater, parent, false)
        return CashierViewHolder(viewBinding)
    }

}
