/*
 * Shows the clause text of each AutoPayVipInfo as one row. Each view holder inflates
 * ClauseItemBinding once, and binding only sets that text.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ClauseItemBinding
import com.torbedor.readnovel.wallet.impl.model.AutoPayVipInfo
import adapter.BaseRecyclerAdapter

/**
 * 支付授权条款 Adapter
 */
class AutoPayClauseAdapter : BaseRecyclerAdapter<AutoPayVipInfo, AutoPayClauseAdapter.ClauseViewHolder>() {

    /**
     * Keeps the binding so bind can reach tvClause without looking up views.
     */
    class ClauseViewHolder(val binding: ClauseItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ClauseViewHolder, item: AutoPayVipInfo) {
        holder.binding.tvClause.text = item.clause
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ClauseViewHolder {
        val binding = ClauseItemBinding.inflate(inflater, parent, false)
        return ClauseViewHolder(binding)
    }
}
