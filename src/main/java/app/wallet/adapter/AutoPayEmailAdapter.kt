/*
 * Lists the email address of each AutoPayVipInfo, one UserItemBinding row per item.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.UserItemBinding
import com.torbedor.readnovel.wallet.impl.model.AutoPayVipInfo
import adapter.BaseRecyclerAdapter

/**
 * 自动续费邮箱地址adapter
 */
class AutoPayEmailAdapter : BaseRecyclerAdapter<AutoPayVipInfo, AutoPayEmailAdapter.EmailViewHolder>() {

    class EmailViewHolder(val binding: UserItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: EmailViewHolder, item: AutoPayVipInfo) {
        /**
         * The email is set on every bind, so a recycled row shows the address of the item now
         * bound.
         */
        holder.binding.tvEmail.text = item.email
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmailViewHolder {
        val binding = UserItemBinding.inflate(inflater, parent, false)
        return EmailViewHolder(binding)
    }
}
