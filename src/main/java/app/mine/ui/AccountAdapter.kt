/*
 * Lists linked sign-in platforms: each IAccount.BindPlatform gets a background chosen by its
 * platform name, shows that name and a bind status text, and a click hands the item back through
 * the optional listener.
 */
package app.mine.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.ImageRes
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.StringIds
import adapter.BaseRecyclerAdapter
import com.torbedor.readnovel.common.account.IAccount
import databinding.ItemAccountBinding

/**
 * 账号适配器，用于展示账号列表
 *
 * @param itemClickListener 点击回调
 */
class AccountAdapter(
    private val itemClickListener: ((IAccount.BindPlatform) -> Unit)?
) : BaseRecyclerAdapter<IAccount.BindPlatform, AccountAdapter.AccountViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AccountViewHolder {
        return AccountViewHolder(ItemAccountBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: AccountViewHolder,
        item: IAccount.BindPlatform
    ) {
        // Matching ignores case because both sides are lowercased, so "Facebook" or "FACEBOOK"
        // takes the first branch and "cancel account" the second.
        when (item.platform.lowercase()) {
            "facebook".lowercase() -> {
                holder.viewBinding.root.setBackgroundResource(ImageRes.facebookBackground)
            }
            "Cancel Account".lowercase() -> {
                holder.viewBinding.root.setBackgroundResource(ImageRes.cancelAccountBackground)
            }
            else -> {
                // Every branch sets a background, so a reused holder never keeps the previous
                // row's; itemView is the same view as viewBinding.root.
                holder.itemView.setBackgroundColor(holder.itemView.context.getColor(ColorIds.itemBackground))
            }
        }

        holder.viewBinding.root.withDebounceClick {
            // With a null listener the click does nothing.
            itemClickListener?.invoke(item)
        }
        holder.viewBinding.tvPlatform.text = item.platform
        holder.viewBinding.tvBindStatus.text = when {
            // Items with logOff show an empty status; otherwise the text follows isBind.
            item.logOff -> ""
            else -> getBindStatusText(holder.viewBinding.root.context, item.isBind)
        }
    }

    /**
     * Returns the bound string for true and the unbound string for false.
     */
    private fun getBindStatusText(context: Context, bind: Boolean): String {
        return when (bind) {
            true -> context.getString(StringIds.settingsStatusBind)
            else -> context.getString(StringIds.settingsStatusUnbind)
        }
    }

    /**
     * AccountViewHolder, 账号viewHolder
     *
     * @property viewBinding ItemAccountBinding, viewBinding
     */
    class AccountViewHolder(val viewBinding: ItemAccountBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
