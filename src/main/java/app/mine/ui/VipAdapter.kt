/*
 * Shows rows that carry no data and all lead to the same action: each bound row gets a click
 * handler that calls onVipClicked with no arguments, so every row behaves alike.
 */
package app.mine.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config3.withDebounceClick
import adapter.BaseRecyclerAdapter
import databinding.ItemVipBinding

/**
 * VIP信息列表适配器
 *
 * @param onVipClicked 点击回调
 */
class VipAdapter(
    private val onVipClicked: () -> Unit
) : BaseRecyclerAdapter<VipAdapter.VipItem, VipAdapter.VipViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): VipViewHolder {
        val binding = ItemVipBinding.inflate(inflater, parent, false)
        return VipViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: VipViewHolder,
        item: VipItem
    ) {
        // The item is never read; the handler is set again on every bind because holders are
        // reused for other positions.
        holder.viewBinding.root.withDebounceClick {
            onVipClicked()
        }
    }

    class VipViewHolder(val viewBinding: ItemVipBinding) : RecyclerView.ViewHolder(viewBinding.root)

    class VipItem
}
