/*
 * Lists email address strings: each row shows one address in its text view, and a click on that
 * text view passes the same string to onEmailClicked.
 */
package app.mine.ui

import adapter.BaseRecyclerAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config3.withDebounceClick
import databinding.ItemEmailAssociateBinding

/**
 * 邮箱地址列表适配器
 *
 * @param onEmailClicked 点击回调
 */
class EmailAdapter(
    private val onEmailClicked: (String) -> Unit
) : BaseRecyclerAdapter<String, EmailAdapter.EmailViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): EmailViewHolder {
        return EmailViewHolder(ItemEmailAssociateBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: EmailViewHolder,
        item: String
    ) {
        holder.viewBinding.tvItemEmailAssociate.text = item
        // The handler sits on the text view, not the row root, so only taps on the text reach the
        // callback; it is set again on each bind for reused holders.
        holder.viewBinding.tvItemEmailAssociate.withDebounceClick {
            onEmailClicked(item)
        }
    }

    /**
     * EmailViewHolder, 地址viewHolder
     *
     * @property viewBinding ItemEmailAssociateBinding, viewBinding
     */
    class EmailViewHolder(val viewBinding: ItemEmailAssociateBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
